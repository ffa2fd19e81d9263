/*
 * Thin wrapper over one Hibernate Session: every transaction and SQL query it creates runs on that
 * session, and close ends it.
 */
package com.dorretra;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class DatabaseSession {

	private Session session = null;

	public DatabaseSession(Session session) {
		this.session = session;
	}

	public DatabaseTransaction createNewDatabaseTrasaction() {
		return new DatabaseTransaction(session);
	}

	public SQLQuery createSQLQuery(String sQuery) {
		return session.createSQLQuery(sQuery);
	}

	public void close() {
		session.close();
	}
	
	/**
	 * A failed reconnect is reported as false instead of thrown.
	 */
	public boolean reconnect() {
		try {
			session.reconnect();
			return true;
		} catch (Exception e) {
			return false;   
		}
	}
}

package com.dorretra;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * This class does the transaction for writing and deleting
 * objects to the persistence layer.
 *
 */
public class DatabaseTransaction {

	private Transaction transaction = null;
	private Session session = null;
	
	public DatabaseTransaction(Session s) {
		session = s;
		// The transaction begins immediately, so each instance covers exactly one transaction on
		// its session.
		transaction = session.beginTransaction();
	}
	
	/**
	 * Write data to the database.
	 */
	public synchronized void writeObject(final Object o) {
		// Inserts or updates depending on the object's state; changes reach the database when the
		// session flushes, at the latest on commit.
		session.saveOrUpdate(o);
	}
	
	/**
	 * Delete data from the database.
	 */
	public synchronized void deleteObject(final Object o) {
		session.delete(o);
	}
	
	/**
	 * Commit all actions.
	 */
	public synchronized boolean commit() {
		transaction.commit();
		return transaction.wasCommitted();
	}
	
	/**
	 * Rollback all actions.
	 */
	public synchronized boolean rollback() {
		transaction.rollback();
		return transaction.wasRolledBack();
	}
	
	/**
	 * Dispose this object (currently does nothing).
	 */
	public void dispose() {
		
	}
}

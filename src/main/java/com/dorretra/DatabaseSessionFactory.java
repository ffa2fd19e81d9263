/*
 * Builds one Hibernate SessionFactory when the class loads, from the configuration URL in the
 * system property "Hibernate-Url", and wraps each session opened from it in a DatabaseSession.
 * Construction errors are rethrown unchecked.
 */
package com.dorretra;

import java.net.URL;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

/**
 * This class creates a connection to the (Hibernate) database.
 * It is a singleton: Only one instance should be kept.
 *
 */
public class DatabaseSessionFactory {

	private SessionFactory hibernateSessionFactory = null;
	
	/**
	 * Created eagerly at class load, so a constructor failure surfaces as an
	 * ExceptionInInitializerError on first use of the class.
	 */
	private static DatabaseSessionFactory instance = new DatabaseSessionFactory();
	
	private DatabaseSessionFactory() {
		try {
			// A missing property passes null here, which throws MalformedURLException.
			final URL url = new URL(System.getProperty("Hibernate-Url"));
			System.out.println("URL ->" + url);
			final AnnotationConfiguration configuration = new AnnotationConfiguration().configure(url);
			System.out.println("Conf ->" + configuration);
	        hibernateSessionFactory = configuration.buildSessionFactory();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static DatabaseSessionFactory getInstance() {
		return instance;
	}
	
	/**
	 * Each call opens a fresh Hibernate session.
	 */
	public DatabaseSession newDatabaseSession() {
		return new DatabaseSession(hibernateSessionFactory.openSession());
	}

	@Override
	public void finalize() {
		hibernateSessionFactory.close();
	}
}

/*
 * Static database helpers in which each call opens its own DatabaseSession from the shared factory
 * and closes it before returning, except the single-value queries, which use a session the caller
 * owns. Writes run through performAction, one transaction per call. Reads build native SQL from
 * the class's @Table name, with an alias of two underscores plus the lowercased name. They map
 * {alias.*} to the entity and append caller condition strings as given.
 */
package com.dorretra;

import java.lang.annotation.Annotation;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Table;

import org.hibernate.SQLQuery;
import org.hibernate.exception.JDBCConnectionException;

public class DBCommonOpertion {
	
	public static final int SAVE = 0;
	public static final int DELETE = 1;

	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
	
	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only strings count as empty.
		return str == null || str.trim().length() == 0;
	}
	
	/**
	 * Method to save objects
	 */
	public static void saveObject(Object... obs) {
		performAction(SAVE, obs);
	}

	/**
	 * Method to delete objects
	 */
	public static void deleteObject(Object... obs) {
		performAction(DELETE, obs);
	}

	/**
	 * All objects share one transaction and one commit, so a failure on any object undoes the
	 * earlier ones of the same call. An action other than SAVE or DELETE writes nothing but still
	 * commits.
	 */
	private static void performAction(int action, Object... obs) {
		// Get  Session 
		DatabaseSession session = sessionFactory.newDatabaseSession();
		// Get transaction
		DatabaseTransaction trans = session.createNewDatabaseTrasaction();
		try {
			// Write Objects
			for (Object ob: obs) {
				switch (action){
					case SAVE:
						trans.writeObject(ob);
						break;
					case DELETE:
						trans.deleteObject(ob);
						break;
				}
			}
			// Commit Transaction
			trans.commit();
		} catch (RuntimeException e) {
			// Undo what was written, so the connection holds no locks
			trans.rollback();
			throw e;
		} finally {
			// Runs on success and on failure, so transaction and session are released even when
			// the exception is rethrown.
			trans.dispose();
			// Close session
			session.close();
		}
	}
	
	public static List<?> getDatabaseObjects(Class<? extends BaseDatabaseObject> classType,  String sConditions){
		String sType = null;
		List<?> list = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
			Annotation anno = classType.getAnnotation(Table.class);
			sType = ((Table)anno).name();
			// Example: table Member gives alias __member and select {__member.*} from Member
			// __member, followed by where and the condition when that is not blank.
			sType = "__" + sType.toLowerCase();
			String sQuery = "select  {" + sType + ".*}  from " + ((Table)anno).name() + " " + sType 
						 + ((sConditions != null && sConditions.trim().length() > 0)?" where " + sConditions:"");
			SQLQuery query = session.createSQLQuery(sQuery).addEntity(sType, classType);
			list = query.list();
		} catch (JDBCConnectionException ce) {
			ce.printStackTrace();
			return new ArrayList();
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList();
		} finally {
			session.close();
		}
		return list;
	}
	
	public static List<?> getDatabaseObjectsWithoutWhere(Class<? extends BaseDatabaseObject> classType,  String sConditions){
		String sType = null;
		List<?> list = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
			Annotation anno = classType.getAnnotation(Table.class);
			sType = ((Table)anno).name();
			sType = "__" + sType.toLowerCase();
			// sConditions follows the alias directly, with no space or where added, so it must
			// start with its own leading space.
			String sQuery = "select  {" + sType + ".*}  from " + ((Table)anno).name() + " " + sType + sConditions;
			SQLQuery query = session.createSQLQuery(sQuery).addEntity(sType, classType);
			list = query.list();
		} catch (JDBCConnectionException ce) {
			ce.printStackTrace();
			return new ArrayList();
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList();
		} finally {
			session.close();
		}
		return list;
	}
	
	/**
	 * To get objects filtered by a date field, a status condition and an order
	 */
	public static List<?> getDatabaseObjects(Class<? extends BaseDatabaseObject> classType, String sDateField, String sCompare, Date sDate, boolean bCheckSYSSPEC, boolean bCheckActive, int limit, String statusCondition, String sOrder){
		// Read before the session opens, so a class without @Table throws here with no session to
		// close.
		String sType = ((Table)classType.getAnnotation(Table.class)).name();

		DatabaseSession session = sessionFactory.newDatabaseSession();
		sType = "__" + sType.toLowerCase();
		

		String sWhere = "";
		if(bCheckActive)
			sWhere = "DisplayInSocietyUpdates=true";
		boolean bAddDateFilter = false;
		if((sDate != null) && (sDateField != null))
			bAddDateFilter = true;
		// Example: bCheckActive, field created, compare >= and bCheckSYSSPEC give
		// DisplayInSocietyUpdates=true and  (created>= :DT or created is null).
		if(bAddDateFilter){
			if(!isNullOrEmpty(sWhere))
				sWhere += (" and ");
			sWhere += (" (");
			sWhere += sDateField + sCompare + " :DT";
			if(bCheckSYSSPEC) {
				sWhere += (" or " + sDateField + " is null");
			}
			sWhere += (")");
		}
		if(!isNullOrEmpty(statusCondition)) {
			if(!isNullOrEmpty(sWhere))
				sWhere += (" and ");
			sWhere += statusCondition;
		}
		String sQuery = "";
		// Without order text, rows are sorted by sDateField; otherwise sOrder is appended as given
		// and must bring its own leading space. A limit of -1 adds no LIMIT, and any other n adds
		// LIMIT 0,n.
		if(isNullOrEmpty(sOrder)) {
		  sQuery = "select  {" + sType + ".*}  from " + ((Table)classType.getAnnotation(Table.class)).name() + " " + sType + (isNullOrEmpty(sWhere) ? "" : " where " + sWhere) + " order by " + sDateField + (limit != -1 ? " LIMIT 0,"+ limit:"") ;

		} else {
			  sQuery = "select  {" + sType + ".*}  from " + ((Table)classType.getAnnotation(Table.class)).name() + " " + sType + (isNullOrEmpty(sWhere) ? "" : " where " + sWhere) + sOrder + (limit != -1 ? " LIMIT 0,"+ limit:"") ;

		}
		List<?> list;
		// Unlike the other readers, errors here reach the caller, after the session is closed.
		try {
			SQLQuery query = session.createSQLQuery(sQuery).addEntity(sType, classType);
			if(bAddDateFilter)
				query.setParameter("DT", sDate);
			list = query.list();
		} finally {
			session.close();
		}
		return list;	
	}
	
	/**
	 * To get single object for a given criteria.
	 * @param classType
	 * @param sWhere	subquery condition
	 */
	public static Object getSingleDatabaseObject(Class<? extends BaseDatabaseObject> classType, String sWhere){
		String sType = null;
		List<?> list = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
			Annotation anno = classType.getAnnotation(Table.class);
			sType = ((Table)anno).name();
			sType = "__" + sType.toLowerCase();
		
			String sQuery = "select  {" + sType + ".*}  from " + ((Table)anno).name() + " " + sType + " where " + sWhere;
		
			SQLQuery query = session.createSQLQuery(sQuery).addEntity(sType, classType);
			list = query.list();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			session.close();
		}
	
		// Only the first row is returned, and an empty result gives null.
		if(list.size() <= 0)
			return null;
		else
			return list.get(0);
	}
	
	public static Object deleteDatabaseObject(Class<? extends BaseDatabaseObject> classType, String sWhere){
		String sType = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
			
		Annotation anno = classType.getAnnotation(Table.class);
		sType = ((Table)anno).name();
		sType = "__" + sType.toLowerCase();
	
		String sQuery = "delete  {" + sType + "}  from " + ((Table)anno).name() + " " + sType + " where " + sWhere;
	
		SQLQuery query = session.createSQLQuery(sQuery).addEntity(sType, classType);
		// Returns the affected row count as an Integer; the session closes after the update, and
		// any exception gives null.
		return query.executeUpdate();
		
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			session.close();
		}
	}
	
	/**
	 * The caller owns the session and closes it. The first column of the first row goes through
	 * getIntValue, and no rows give 0.
	 */
	public static int executeSingleIntValueQuery(DatabaseSession session, String sQuery) {
		SQLQuery query = session.createSQLQuery(sQuery);
		List lst = query.list();
		int nRetValue = 0;
		if(lst.size() > 0) {
			Object obTemp = lst.get(0);
			nRetValue = getIntValue(obTemp);
		}
		return nRetValue;
	}
	
	public static int executeSingleIntValueQuery(DatabaseSession session, String sQuery, String[] params, Object[] values) {
		SQLQuery query = session.createSQLQuery(sQuery);
		Object obValue = null;
		int iCount = 0;
		if(params != null) {
			for(iCount = 0 ; iCount < params.length; iCount++) {
				// Names not written as :name in the query are skipped; values is read at the same
				// index as params, so it must be at least as long.
				if(sQuery.indexOf(":" + params[iCount]) == -1)
					continue;
				obValue = values[iCount];
				query.setParameter(params[iCount], obValue);
			}
		}
		List lst = query.list();
		int nRetValue = 0;
		if(lst.size() > 0) {
			Object obTemp = lst.get(0);
			nRetValue = getIntValue(obTemp);
		}
		return nRetValue;
	}
	
	public static float executeSingleFloatValueQuery(DatabaseSession session, String sQuery) {
		SQLQuery query = session.createSQLQuery(sQuery);
		List lst = query.list();
		float fRetValue = 0;
		if(lst.size() > 0) {
			Object obTemp = lst.get(0);
			fRetValue = getFloatValue(obTemp);
		}
		return fRetValue;
	}
	
	public static int getIntValue(Object obTemp){
		// A BigInteger keeps its low 32 bits and other Numbers drop any fraction, e.g. a Double
		// 2.9 gives 2. A String must parse as an int or it throws, and null or other types give 0.
		if(obTemp instanceof BigInteger) {
			return ((BigInteger)obTemp).intValue();
		} else if(obTemp instanceof Integer) {
			return ((Integer)obTemp).intValue();
		} else if(obTemp instanceof String) {
			return Integer.parseInt(obTemp.toString());
		} else if(obTemp instanceof Number) {
			return ((Number)obTemp).intValue();
		} else {
			return 0;
		}
	}
	
	public static float getFloatValue(Object obTemp){
		// A String must parse as a float or it throws; null or non-numeric types give 0.
		if(obTemp instanceof Float) {
			return ((Float)obTemp).floatValue();
		} else if(obTemp instanceof String) {
			return Float.parseFloat(obTemp.toString());
		} else if(obTemp instanceof Double) {
			return ((Double)obTemp).floatValue();
		} else if(obTemp instanceof Number) {
			return ((Number)obTemp).floatValue();
		}	else {
			return 0;
		}
	}
}

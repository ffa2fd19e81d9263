/*
 * Integration tests of DBCommonOpertion's save, delete, listing, single-object and scalar helpers,
 * and of DatabaseSession and DatabaseTransaction, against a live Notice table. clear empties the
 * table before each test, so no test sees another's rows. Most tests then load four notices with
 * saveFour and compare the returned titles in order. Dates are whole days after one fixed instant,
 * so date bounds fall between rows.
 */
package com.dorretra;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import example.Notice;

/**
 * Runs against the MariaDB of hibernate.cfg.xml, to which Hibernate-Url points.
 */
public class DBCommonOpertionTest {

	private static final long DAY = 86400000L, BASE = 1767225600000L;

	private static Date day(int n) {
		// The long DAY makes n * DAY a long product, so day(10) is BASE + 864000000 with no int
		// overflow.
		return new Date(BASE + n * DAY);
	}

	private static List<String> titles(List<?> notices) {
		List<String> titles = new ArrayList<String>();
		for (Object o : notices)
			titles.add(((Notice) o).getTitle());
		return titles;
	}

	@Before
	public void clear() {
		DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
		// Raw SQL keeps the cleanup independent of the delete helpers under test.
		session.createSQLQuery("delete from Notice").executeUpdate();
		session.close();
	}

	/** A with day 10, B with day 40 not displayed, C without date, D with day 70 */
	private void saveFour() {
		// Amounts 1 to 4 make each Amount filter pick a known subset.
		DBCommonOpertion.saveObject(new Notice("A", day(10), true, 1f), new Notice("B", day(40), false, 2f),
				new Notice("C", null, true, 3f), new Notice("D", day(70), true, 4f));
	}

	@Test
	public void saveWritesNewAndChangedObjects() {
		Notice a = new Notice("A", day(1), true, 1.5f), b = new Notice("B", null, false, 2f);
		DBCommonOpertion.saveObject(a, b);
		a.setTitle("A2");
		a.save();
		// saveObject has given a its generated id, and the two titles listed below show that save
		// updated that row rather than adding one.
		Notice read = (Notice) DBCommonOpertion.getSingleDatabaseObject(Notice.class, "Id = " + a.getId());
		assertEquals("A2", read.getTitle());
		// Rewrapping as a plain Date compares the millisecond value, whatever Date type the read
		// returns.
		assertEquals(day(1), new Date(read.getEventDate().getTime()));
		assertEquals(1.5f, read.getAmount(), 0f);
		assertEquals(asList("A2", "B"), titles(DBCommonOpertion.getDatabaseObjects(Notice.class, null)));
	}

	@Test
	public void failedSaveRollsBack() {
		try {
			// The second title is 300 x characters and the first notice is valid, so any row for
			// the first would show that the call was not undone as a whole.
			DBCommonOpertion.saveObject(new Notice("A", null, true, 1f), new Notice(new String(new char[300]).replace('\0', 'x'), null, true, 1f));
			fail("a 300 character title fits no column");
		} catch (RuntimeException expected) {}
		// A row or lock left by the failed save would show here
		DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
		// SET STATEMENT limits this delete's lock wait to one second in MariaDB. A lock held by a
		// leftover transaction then makes it fail instead of hang, and 0 rows shows nothing was
		// written.
		assertEquals(0, session.createSQLQuery("SET STATEMENT innodb_lock_wait_timeout = 1 FOR delete from Notice").executeUpdate());
		session.close();
	}

	@Test
	public void deleteRemovesObjects() {
		Notice a = new Notice("A", null, true, 1f), b = new Notice("B", null, true, 2f);
		DBCommonOpertion.saveObject(a, b, new Notice("C", null, true, 3f));
		DBCommonOpertion.deleteObject(a);
		b.delete();
		assertEquals(asList("C"), titles(DBCommonOpertion.getDatabaseObjects(Notice.class, "")));
	}

	@Test
	public void getDatabaseObjectsSelectsByCondition() {
		saveFour();
		assertEquals(asList("C", "D"), titles(DBCommonOpertion.getDatabaseObjects(Notice.class, "Amount > 2")));
		// A blank condition also lists all four, and an unknown column gives an empty list instead
		// of an exception.
		assertEquals(4, DBCommonOpertion.getDatabaseObjects(Notice.class, " ").size());
		assertTrue(DBCommonOpertion.getDatabaseObjects(Notice.class, "NoSuchColumn = 1").isEmpty());
	}

	@Test
	public void getDatabaseObjectsWithoutWhereAppendsTail() {
		saveFour();
		// The tail goes straight after the table, so amounts 4, 3, 2 and 1 give D, C, B and A.
		assertEquals(asList("D", "C", "B", "A"),
				titles(DBCommonOpertion.getDatabaseObjectsWithoutWhere(Notice.class, " order by Amount desc")));
	}

	@Test
	public void getDatabaseObjectsFiltersByDate() {
		saveFour();
		Class<Notice> n = Notice.class;
		// The expected lists show these arguments at work: the date bounds EventDate, and true
		// fourth adds rows without a date. True fifth drops B, which is not displayed, the seventh
		// caps the count, the eighth adds a condition and the last replaces the date order. A null
		// date keeps all four, with the dateless C first.
		assertEquals(asList("C", "A", "B", "D"), titles(DBCommonOpertion.getDatabaseObjects(n, "EventDate", ">=", null, false, false, -1, null, null)));
		assertEquals(asList("B", "D"), titles(DBCommonOpertion.getDatabaseObjects(n, "EventDate", ">=", day(20), false, false, -1, null, null)));
		assertEquals(asList("C", "B", "D"), titles(DBCommonOpertion.getDatabaseObjects(n, "EventDate", ">=", day(20), true, false, -1, null, null)));
		assertEquals(asList("C", "D"), titles(DBCommonOpertion.getDatabaseObjects(n, "EventDate", ">=", day(20), true, true, -1, null, "")));
		assertEquals(asList("D"), titles(DBCommonOpertion.getDatabaseObjects(n, "EventDate", ">=", day(20), true, true, -1, "Amount > 3", null)));
		assertEquals(asList("C", "B"), titles(DBCommonOpertion.getDatabaseObjects(n, "EventDate", ">=", day(20), true, false, 2, null, null)));
		assertEquals(asList("D", "C", "B"), titles(DBCommonOpertion.getDatabaseObjects(n, "EventDate", ">=", day(20), true, false, -1, null, " order by Amount desc")));
	}

	@Test
	public void getSingleDatabaseObjectGivesFirstMatchOrNull() {
		saveFour();
		// Amounts 3 and 4 pass, and order by Amount puts C first.
		assertEquals("C", ((Notice) DBCommonOpertion.getSingleDatabaseObject(Notice.class, "Amount > 2 order by Amount")).getTitle());
		assertNull(DBCommonOpertion.getSingleDatabaseObject(Notice.class, "Amount > 9"));
		assertNull(DBCommonOpertion.getSingleDatabaseObject(Notice.class, "NoSuchColumn = 1"));
	}

	@Test
	public void deleteDatabaseObjectCountsDeletedRows() {
		saveFour();
		// A with amount 1 and B with amount 2 go. An unknown column gives null rather than a
		// count.
		assertEquals(2, DBCommonOpertion.deleteDatabaseObject(Notice.class, "Amount <= 2"));
		assertEquals(asList("C", "D"), titles(DBCommonOpertion.getDatabaseObjects(Notice.class, null)));
		assertNull(DBCommonOpertion.deleteDatabaseObject(Notice.class, "NoSuchColumn = 1"));
	}

	@Test
	public void scalarQueries() {
		saveFour();
		DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
		assertEquals(4, DBCommonOpertion.executeSingleIntValueQuery(session, "select count(*) from Notice"));
		assertEquals(0, DBCommonOpertion.executeSingleIntValueQuery(session, "select Id from Notice where 1 = 0"));
		// Names and values pair by position, and a name absent from the query is accepted. Amount
		// above 1.5 leaves B, C and D, and the shown flag drops B, giving 2.
		assertEquals(2, DBCommonOpertion.executeSingleIntValueQuery(session, "select count(*) from Notice where Amount > :min and DisplayInSocietyUpdates = :shown",
				new String[] { "min", "unused", "shown" }, new Object[] { 1.5f, "x", true }));
		assertEquals(10f, DBCommonOpertion.executeSingleFloatValueQuery(session, "select sum(Amount) from Notice"), 0f);
		assertEquals(4f, DBCommonOpertion.executeSingleFloatValueQuery(session, "select max(Amount) from Notice"), 0f);
		// In MariaDB, sum(1) comes back as a decimal, so both converters are checked on that type
		// too.
		assertEquals(4, DBCommonOpertion.executeSingleIntValueQuery(session, "select sum(1) from Notice"));
		assertEquals(4f, DBCommonOpertion.executeSingleFloatValueQuery(session, "select sum(1) from Notice"), 0f);
		session.close();
	}

	@Test
	public void scalarConversions() {
		// getIntValue accepts BigInteger, Integer, String and Long alike. getFloatValue accepts
		// Float, String, Double and Integer.
		assertEquals(7, DBCommonOpertion.getIntValue(BigInteger.valueOf(7)));
		assertEquals(7, DBCommonOpertion.getIntValue(7));
		assertEquals(7, DBCommonOpertion.getIntValue("7"));
		assertEquals(7, DBCommonOpertion.getIntValue(7L));
		assertEquals(1.5f, DBCommonOpertion.getFloatValue(1.5f), 0f);
		assertEquals(1.5f, DBCommonOpertion.getFloatValue("1.5"), 0f);
		assertEquals(1.5f, DBCommonOpertion.getFloatValue(1.5d), 0f);
		assertEquals(7f, DBCommonOpertion.getFloatValue(7), 0f);
	}

	@Test
	public void transactionCommitsOrRollsBack() {
		DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
		DatabaseTransaction trans = session.createNewDatabaseTrasaction();
		trans.writeObject(new Notice("kept", null, true, 1f));
		assertTrue(trans.commit());
		trans = session.createNewDatabaseTrasaction();
		trans.writeObject(new Notice("dropped", null, true, 1f));
		assertTrue(trans.rollback());
		// reconnect succeeds on an open session but returns false once the session is closed.
		assertTrue(session.reconnect());
		session.close();
		assertFalse(session.reconnect());
		// Only the committed notice stays.
		assertEquals(asList("kept"), titles(DBCommonOpertion.getDatabaseObjects(Notice.class, null)));
	}
}

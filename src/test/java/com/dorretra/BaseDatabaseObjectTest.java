/*
 * Checks BaseDatabaseObject's persistence string and its by-name field access on Notice and on
 * Counter, a subclass with long and char fields. Values go in as strings or objects and must come
 * back typed. Nulls, the null marker string and unknown names are covered.
 */
package com.dorretra;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

import example.Notice;

public class BaseDatabaseObjectTest {

	/** Field types that Notice lacks */
	static class Counter extends BaseDatabaseObject {
		private long views;
		private char grade;
		public long getViews() { return views; }
		public void setViews(long views) { this.views = views; }
		public char getGrade() { return grade; }
		public void setGrade(char grade) { this.grade = grade; }
	}

	@Test
	public void persistenceStringRoundTrips() {
		// The instant has nonzero milliseconds, so the round trip must keep them.
		Notice n = new Notice("Meeting", new Date(1767225600123L), true, 2.5f);
		n.setId(5);
		n.setNote("private");
		// The title holds a colon and a semicolon, the characters that frame each value in the
		// string, yet it must read back whole.
		n.setTitle("12:30; http://x");
		String s = n.toPersistenceString();
		assertFalse(s, s.contains("note"));
		// back starts with other values, so each matching field shows that it was overwritten.
		Notice back = new Notice("old", new Date(), false, 0f);
		back.fromPersistenceString(s);
		assertEquals(s, back.toPersistenceString());
		assertEquals(new Date(1767225600123L), back.getEventDate());
		assertEquals("12:30; http://x", back.getTitle());

		n.setTitle(null);
		n.setEventDate(null);
		s = n.toPersistenceString();
		// A null field is written as NULL_VALUE_STR between its name's colon and the semicolon.
		assertTrue(s, s.contains("title:" + BaseDatabaseObject.NULL_VALUE_STR + ";"));
		back.fromPersistenceString(s);
		assertNull(back.getTitle());
		assertNull(back.getEventDate());
	}

	@Test
	public void fieldValuesByName() {
		Notice n = new Notice();
		// Strings are parsed to each field's type, so getFieldValue returns a boxed Float, Boolean
		// and Integer.
		n.setFieldValue("amount", "1.5");
		n.setFieldValue("displayInSocietyUpdates", "true");
		n.setFieldValue("id", "3");
		n.setFieldObjectValue("title", "T");
		assertEquals(1.5f, n.getFieldValue("amount"));
		assertEquals(true, n.getFieldValue("displayInSocietyUpdates"));
		assertEquals(3, n.getFieldValue("id"));
		assertEquals("T", n.getFieldValue("title"));
		assertNull(n.getFieldValue("noSuchField"));
		// The marker string passed as an object value clears the field rather than being stored as
		// text.
		n.setFieldObjectValue("title", BaseDatabaseObject.NULL_VALUE_STR);
		assertNull(n.getTitle());
		n.setFieldValue("title", "T");
		n.setFieldValue("title", null);
		assertNull(n.getTitle());
		n.setFieldObjectValue("title", "T");
		n.setFieldObjectValue("title", null);
		assertNull(n.getTitle());
		Counter c = new Counter();
		// 5000000000 is beyond the int range, so only parsing as a long keeps it.
		c.setFieldValue("views", "5000000000");
		c.setFieldValue("grade", "B");
		assertEquals(5000000000L, c.getViews());
		assertEquals('B', c.getGrade());
	}
}

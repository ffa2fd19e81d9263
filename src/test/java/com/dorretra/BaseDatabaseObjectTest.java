package com.dorretra;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

import example.Notice;

public class BaseDatabaseObjectTest {

	@Test
	public void persistenceStringRoundTrips() {
		Notice n = new Notice("Meeting", new Date(1767225600123L), true, 2.5f);
		n.setId(5);
		n.setNote("private");
		String s = n.toPersistenceString();
		assertFalse(s, s.contains("note"));
		Notice back = new Notice("old", new Date(), false, 0f);
		back.fromPersistenceString(s);
		assertEquals(s, back.toPersistenceString());
		assertEquals(new Date(1767225600123L), back.getEventDate());

		n.setTitle(null);
		n.setEventDate(null);
		s = n.toPersistenceString();
		assertTrue(s, s.contains("title:" + BaseDatabaseObject.NULL_VALUE_STR + ";"));
		back.fromPersistenceString(s);
		assertNull(back.getTitle());
		assertNull(back.getEventDate());
	}

	@Test
	public void fieldValuesByName() {
		Notice n = new Notice();
		n.setFieldValue("amount", "1.5");
		n.setFieldValue("displayInSocietyUpdates", "true");
		n.setFieldValue("id", "3");
		n.setFieldObjectValue("title", "T");
		assertEquals(1.5f, n.getFieldValue("amount"));
		assertEquals(true, n.getFieldValue("displayInSocietyUpdates"));
		assertEquals(3, n.getFieldValue("id"));
		assertEquals("T", n.getFieldValue("title"));
		assertNull(n.getFieldValue("noSuchField"));
		n.setFieldObjectValue("title", BaseDatabaseObject.NULL_VALUE_STR);
		assertNull(n.getTitle());
	}
}

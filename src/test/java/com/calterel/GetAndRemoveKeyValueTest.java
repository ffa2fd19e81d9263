/*
 * Checks key lookup and key removal on the nested map that GroupzBaseXML.parseXml builds. Keys are
 * read at several depths, and one key is removed deep in the tree and one at the top.
 */
package com.calterel;

import static org.junit.Assert.*;

import org.apache.commons.collections.map.MultiValueMap;
import org.junit.Test;

public class GetAndRemoveKeyValueTest {

	/**
	 * Here no lies under request, data, flats and flat, user lies under request and data, and id
	 * lies directly under request.
	 */
	private static final String XML = "<request><data><user>alice</user><flats><flat><no>B-12</no></flat></flats></data><id>7</id></request>";

	@Test
	public void getMVPKeyValueFindsKeyAtAnyDepth() throws Exception {
		MultiValueMap request = new GroupzBaseXML().parseXml(XML);
		GetAndRemoveKeyValue keys = new GetAndRemoveKeyValue();
		assertEquals("B-12", keys.getMVPKeyValue(request, "no"));
		assertEquals("alice", keys.getMVPKeyValue(request, "user"));
		// A key found at no depth gives null, not an exception.
		assertNull(keys.getMVPKeyValue(request, "missing"));
	}

	@Test
	public void removeMVPKeyRemovesAtTopAndDepth() throws Exception {
		GroupzBaseXML xml = new GroupzBaseXML();
		GetAndRemoveKeyValue keys = new GetAndRemoveKeyValue();
		MultiValueMap request = xml.parseXml(XML);
		keys.removeMVPKey(request, "no");
		assertNull(keys.getMVPKeyValue(request, "no"));
		assertEquals("alice", keys.getMVPKeyValue(request, "user"));
		// With its only child removed, flat is written back as an empty self-closing element.
		assertTrue(xml.createXmlStr(request).contains("<flats><flat/></flats>"));
		MultiValueMap top = new MultiValueMap();
		top.put("id", "7");
		top.put("user", "bob");
		// The returned map shows only the entry that was not removed.
		assertEquals("{user=[bob]}", keys.removeMVPKey(top, "id").toString());
	}
}

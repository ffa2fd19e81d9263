/*
 * Checks GroupzBaseXML in both directions between XML text and nested MultiValueMaps. Parsing is
 * tested with indentation, repeated elements, empty elements, CDATA and malformed input. Writing
 * is tested with repeated maps, which become sibling elements.
 */
package com.calterel;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.collections.map.MultiValueMap;
import org.junit.Test;

public class GroupzBaseXMLTest {

	/**
	 * Takes alternating keys and values, so the count must be even. A repeated key collects its
	 * values in order, so map("i", "1", "i", "2") gives i=[1, 2].
	 */
	private static MultiValueMap map(Object... keyValues) {
		MultiValueMap m = new MultiValueMap();
		for (int i = 0; i < keyValues.length; i += 2)
			m.put(keyValues[i], keyValues[i + 1]);
		return m;
	}

	@Test
	public void parseXmlNestsElements() throws Exception {
		String xml = "<r>\n\t<q>\n\t\t<a>x|</a>\n\t\t<b>1|2</b>\n\t\t<i>1</i><i>2</i>\n\t\t<e/>\n\t\t<p>\n\t\t\t<c><![CDATA[y]]></c>\n\t\t</p>\n\t</q>\n</r>";
		// Text keeps its pipe characters whole, the empty e maps to null and the CDATA content
		// loses its wrapper.
		MultiValueMap q = map("a", "x|", "b", "1|2", "i", "1", "i", "2", "e", null, "p", map("c", "y"));
		assertEquals(map("r", map("q", q)), new GroupzBaseXML().parseXml(xml));
		// Two-space indentation must give the same map as tabs.
		assertEquals(map("r", map("q", q)), new GroupzBaseXML().parseXml(xml.replace("\t", "  ")));
	}

	@Test
	public void parseXmlGroupsRepeatedTopElements() throws Exception {
		MultiValueMap parsed = new GroupzBaseXML().parseXml("<r><q><a>1</a></q><q><a>2</a></q><q/></r>");
		MultiValueMap top = (MultiValueMap) ((ArrayList<?>) parsed.get("r")).get(0);
		// Three q elements under one parent become one list in document order, with the empty one
		// as null.
		assertEquals(Arrays.asList(map("a", "1"), map("a", "2"), null), top.get("q"));
		// a nested element named like a top one stays nested
		assertEquals(map("r", map("a", map("a", "1")), "r", map("b", map("a", "2"))),
				new GroupzBaseXML().parseXml("<r><a>1</a><b><a>2</a></b></r>"));
	}

	@Test(expected = Exception.class)
	public void parseXmlRejectsMalformedXml() throws Exception {
		// q is never closed before r ends.
		new GroupzBaseXML().parseXml("<r><q></r>");
	}

	@Test
	public void createXmlStrWritesSiblingsForRepeatedMaps() throws Exception {
		MultiValueMap q = map("q", map("a", "1"), "q", map("a", "2", "e", null, "i", "1", "i", "2"));
		String xml = new GroupzBaseXML().createXmlStr(map("r", q));
		// endsWith leaves whatever precedes the root element unchecked.
		assertTrue(xml, xml.endsWith("<r><q><a>1</a></q><q><a>2</a><e/><i>1</i><i>2</i></q></r>"));
	}
}

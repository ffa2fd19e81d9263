package com.calterel;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.collections.map.MultiValueMap;
import org.junit.Test;

public class GroupzBaseXMLTest {

	private static MultiValueMap map(Object... keyValues) {
		MultiValueMap m = new MultiValueMap();
		for (int i = 0; i < keyValues.length; i += 2)
			m.put(keyValues[i], keyValues[i + 1]);
		return m;
	}

	@Test
	public void parseXmlNestsElements() throws Exception {
		MultiValueMap parsed = new GroupzBaseXML().parseXml(
				"<r>\n\t<q>\n\t\t<a>x|</a>\n\t\t<b>1|2</b>\n\t\t<i>1</i><i>2</i>\n\t\t<e/>\n\t\t<p><c>y</c></p>\n\t</q>\n</r>");
		MultiValueMap q = map("a", "x|", "b", "1|2", "i", "1", "i", "2", "e", null, "p", map("c", "y"));
		assertEquals(map("r", map("q", q)), parsed);
	}

	@Test
	public void parseXmlGroupsRepeatedTopElements() throws Exception {
		MultiValueMap parsed = new GroupzBaseXML().parseXml("<r><q><a>1</a></q><q><a>2</a></q></r>");
		MultiValueMap top = (MultiValueMap) ((ArrayList<?>) parsed.get("r")).get(0);
		assertEquals(Arrays.asList(map("a", "1"), map("a", "2")), top.get("q"));
	}

	@Test(expected = Exception.class)
	public void parseXmlRejectsMalformedXml() throws Exception {
		new GroupzBaseXML().parseXml("<r><q></r>");
	}

	@Test
	public void createXmlStrWritesSiblingsForRepeatedMaps() throws Exception {
		MultiValueMap q = map("q", map("a", "1"), "q", map("a", "2", "e", null));
		String xml = new GroupzBaseXML().createXmlStr(map("r", q));
		assertTrue(xml, xml.endsWith("<r><q><a>1</a></q><q><a>2</a><e/></q></r>"));
	}
}

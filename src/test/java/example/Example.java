/*
 * Runs each helper once in sequence, printing each result. It saves two notices, lists, fetches
 * and deletes them by condition, and counts rows with a raw query. It then parses an XML request,
 * reads one key, removes another and writes the XML back. The Hibernate-Url property must be set
 * before the data layer loads, so setting it is the first step.
 */
package example;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.map.MultiValueMap;

import com.calterel.GetAndRemoveKeyValue;
import com.calterel.GroupzBaseXML;
import com.dorretra.DBCommonOpertion;
import com.dorretra.DatabaseSession;
import com.dorretra.DatabaseSessionFactory;

/**
 * Runs each job of the library once against the MariaDB of hibernate.cfg.xml.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// The configuration is the caller's: point Hibernate-Url at it before the data layer loads
		System.setProperty("Hibernate-Url", Example.class.getResource("/hibernate.cfg.xml").toString());

		Notice meeting = new Notice("Meeting", new Date(), true, 12.5f);
		Notice repairs = new Notice("Repairs", new Date(), false, 40f);
		// saveObject fills in the generated ids printed next.
		DBCommonOpertion.saveObject(meeting, repairs);
		System.out.println("saved ids " + meeting.getId() + ", " + repairs.getId());

		// Both new notices pass Amount > 10.
		for (Object o : DBCommonOpertion.getDatabaseObjects(Notice.class, "Amount > 10"))
			System.out.println("listed " + ((Notice) o).toPersistenceString());

		// The result is used without a check, so no match here would fail on the next line.
		Notice found = (Notice) DBCommonOpertion.getSingleDatabaseObject(Notice.class, "Title = 'Repairs'");
		System.out.println("fetched " + found.getTitle() + " amount " + found.getAmount());

		System.out.println("deleted rows " + DBCommonOpertion.deleteDatabaseObject(Notice.class, "Title = 'Meeting'"));

		DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
		System.out.println("rows left " + DBCommonOpertion.executeSingleIntValueQuery(session, "select count(*) from Notice"));
		// The session is opened just for the scalar query and closed after it.
		session.close();

		// The tabs and line breaks are indentation that the parser drops, as the tests show.
		String xml = "<request>\n\t<data>\n\t\t<user>alice</user>\n\t\t<flat>B-12</flat>\n\t</data>\n</request>";
		GroupzBaseXML parser = new GroupzBaseXML();
		MultiValueMap request = parser.parseXml(xml);
		System.out.println("parsed " + request);
		GetAndRemoveKeyValue keys = new GetAndRemoveKeyValue();
		System.out.println("user is " + keys.getMVPKeyValue(request, "user"));
		// Removal changes request itself, so the XML written next lacks flat.
		keys.removeMVPKey(request, "flat");
		System.out.println("written back " + parser.createXmlStr(request));
	}
}

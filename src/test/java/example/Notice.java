/*
 * JPA entity for the Notice table, used by the example and the tests through BaseDatabaseObject's
 * save, delete and text helpers. Annotations sit on the fields, so JPA reads and writes the fields
 * directly rather than through the accessors.
 */
package example;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.dorretra.BaseDatabaseObject;
import com.dorretra.DontPersistWhenSerializing;

/**
 * The caller's entity shared by the example and the tests.
 */
@Entity
@Table(name = "Notice")
public class Notice extends BaseDatabaseObject {
	/**
	 * Stays 0 until a save fills in the generated key.
	 */
	@Id @GeneratedValue @Column(name = "Id")
	private int id;
	@Column(name = "Title")
	private String title;
	/**
	 * TIMESTAMP keeps the time of day, which the date round trips rely on.
	 */
	@Temporal(TemporalType.TIMESTAMP) @Column(name = "EventDate")
	private Date eventDate;
	@Column(name = "DisplayInSocietyUpdates")
	private boolean displayInSocietyUpdates;
	@Column(name = "Amount")
	private float amount;
	/**
	 * Still a mapped column, but left out of the persistence string.
	 */
	@DontPersistWhenSerializing @Column(name = "Note")
	private String note;

	/**
	 * JPA needs a no-argument constructor to build instances read from the table.
	 */
	public Notice() {}

	/**
	 * Leaves id at 0 and note null.
	 */
	public Notice(String title, Date eventDate, boolean displayInSocietyUpdates, float amount) {
		this.title = title;
		this.eventDate = eventDate;
		this.displayInSocietyUpdates = displayInSocietyUpdates;
		this.amount = amount;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public Date getEventDate() { return eventDate; }
	public void setEventDate(Date eventDate) { this.eventDate = eventDate; }
	public boolean isDisplayInSocietyUpdates() { return displayInSocietyUpdates; }
	public void setDisplayInSocietyUpdates(boolean displayInSocietyUpdates) { this.displayInSocietyUpdates = displayInSocietyUpdates; }
	public float getAmount() { return amount; }
	public void setAmount(float amount) { this.amount = amount; }
	public String getNote() { return note; }
	public void setNote(String note) { this.note = note; }
}

/*
 * Maps one entry of the sent-message status list: a status code with its description.
 * OutgoingMessageEnvelopeEntity refers to these rows, and MessageEnvelopeDAO finds or creates them
 * by code.
 */
package cz.solrero.wsds.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Status of an outgoing data message (L017 code list): kod is the data-box message status number
 * (dmMessageStatus), text its description.
 */
@Entity
@Table(name = "L017OUTMESSAGESTATUS")
public class OutgoingMessageEnvelopeStatusEntity {

	@Id
	@Column(name = "L017_ID")
	@SequenceGenerator(name = "SEQ_L017OUTMSGSTATUS_L017_ID", sequenceName = "SEQ_L017OUTMSGSTATUS_L017_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_L017OUTMSGSTATUS_L017_ID")
	private Integer id;

	/**
	 * The code is text, so a numeric status must be compared as a string. The same code may also
	 * appear in the incoming list as a separate row.
	 */
	@Column(name = "L017_STATUS_KOD")
	private String kod;

	@Column(name = "L017_STATUS_TEXT")
	private String text;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getKod() { return kod; }
	public void setKod(String kod) { this.kod = kod; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }

	/**
	 * Returns the text unchanged, so it is null when no description is stored.
	 */
	public String toString() {
		return text;
	}
}

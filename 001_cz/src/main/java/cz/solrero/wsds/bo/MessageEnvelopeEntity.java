/*
 * Maps one received data message. The envelope fields inherited from AbstractMessageEnvelopeEntity
 * are bound to this table's columns through the attribute overrides. The entity links to its box
 * and status row, and owns its attachment rows, which are saved and deleted with it. Two boolean
 * flags in the same table use different encodings: "Y"/"N" for deleted and "A"/"N" for read.
 */
package cz.solrero.wsds.bo;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Type;

/**
 * Received data message (L005): envelope fields as delivered by the data-box service, the
 * box it came to, its status and attachments, plus local flags (read, deleted) and notes.
 */
@Entity
@Table(name = "L005MESSAGE")
@AttributeOverrides({
		// Each override binds a property inherited from AbstractMessageEnvelopeEntity to a column
		// of this table. A property missing from this list would use its default column name,
		// which this table may not have.
		@AttributeOverride(name = "messageId", column = @Column(name = "L005_ID_MESSAGE")),
		@AttributeOverride(name = "senderId", column = @Column(name = "L005_L001_ID_SENDER")),
		@AttributeOverride(name = "sender", column = @Column(name = "L005_SENDER")),
		@AttributeOverride(name = "senderAddress", column = @Column(name = "L005_SENDER_ADDRESS")),
		@AttributeOverride(name = "senderIdent", column = @Column(name = "L005_SENDER_IDENT")),
		@AttributeOverride(name = "senderRefNumber", column = @Column(name = "L005_SENDER_REF_NUMBER")),
		@AttributeOverride(name = "recipientId", column = @Column(name = "L005_L001_ID_RECIPIENT")),
		@AttributeOverride(name = "recipient", column = @Column(name = "L005_RECIPIENT")),
		@AttributeOverride(name = "recipientAddress", column = @Column(name = "L005_RECIPIENT_ADDRESS")),
		@AttributeOverride(name = "recipientIdent", column = @Column(name = "L005_RECIPIENT_IDENT")),
		@AttributeOverride(name = "recipientRefNumber", column = @Column(name = "L005_RECIPIENT_REF_NUMBER")),
		@AttributeOverride(name = "annotation", column = @Column(name = "L005_ANNOTATION")),
		@AttributeOverride(name = "sent", column = @Column(name = "L005_MESSAGE_SENT")),
		@AttributeOverride(name = "received", column = @Column(name = "L005_MESSAGE_RECEIVED")),
		@AttributeOverride(name = "allowPersonalDelivery", column = @Column(name = "L005_ALLOW_PERSONAL_DELIVERY")),
		@AttributeOverride(name = "personalDelivery", column = @Column(name = "L005_PERSONAL_DELIVERY")),
		@AttributeOverride(name = "toHands", column = @Column(name = "L005_TO_HANDS")),
		@AttributeOverride(name = "legalTitleYear", column = @Column(name = "L005_LEGAL_TITLE_YEAR")),
		@AttributeOverride(name = "legalTitleSect", column = @Column(name = "L005_LEGAL_TITLE_SECT")),
		@AttributeOverride(name = "legalTitlePar", column = @Column(name = "L005_LEGAL_TITLE_PAR")),
		@AttributeOverride(name = "legalTitlePoint", column = @Column(name = "L005_LEGAL_TITLE_POINT")) })
public class MessageEnvelopeEntity extends AbstractMessageEnvelopeEntity {

	@Id
	@Column(name = "L005_ID")
	@SequenceGenerator(name = "SEQ_L005MESSAGE_L005_ID", sequenceName = "SEQ_L005MESSAGE_L005_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_L005MESSAGE_L005_ID")
	private Integer id;

	@Column(name = "L005_TYPE")
	private String type;

	// An eager fetch means each loaded message also loads its DataBoxEntity row.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "L005_L001_DATABOX_ID")
	private DataBoxEntity dataBox;

	@Column(name = "L005_LEGAL_TITLE_LAW")
	private String legalTitleLaw;

	// Points to a row of the status list. MessageEnvelopeDAO.incomingStatus finds or creates that
	// row by its code, so status rows are shared between messages.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "L005_L007_STATUS_ID")
	private MessageEnvelopeStatusEntity status;

	// Cascade ALL with orphanRemoval means that removing an attachment from this set deletes its
	// row on flush. On a loaded entity, change the set in place: replacing it with setAttachments
	// makes Hibernate refuse the flush for an orphan-removal collection. FetchMode.SELECT loads
	// the attachments in a separate query, so the message rows are not repeated as a join would
	// do.
	@OneToMany(mappedBy = "messageEnvelopeEntity", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SELECT)
	private Set<AttachmentEntity> attachments = new HashSet<AttachmentEntity>();

	// Stored as 'Y'/'N': the message list filters on L005_MESSAGE_DELETED <> 'Y'.
	@Column(name = "L005_MESSAGE_DELETED")
	@Type(type = "yes_no")
	private Boolean messageDeleted = Boolean.FALSE;

	// Stored through BooleanChar as "A" or "N", unlike messageDeleted in the same table. A blank
	// column reads back as null, so isRead() may return null.
	@Column(name = "L005_READ")
	@Type(type = "cz.solrero.wsds.bo.BooleanChar")
	private Boolean read = Boolean.FALSE;

	// Addresses the message was forwarded to by e-mail.
	@Column(name = "L005_EMAIL")
	private String email;

	@Column(name = "L005_CUSTOM_NOTE")
	private String customNote;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public DataBoxEntity getDataBox() { return dataBox; }
	public void setDataBox(DataBoxEntity dataBox) { this.dataBox = dataBox; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getLegalTitleLaw() { return legalTitleLaw; }
	public void setLegalTitleLaw(String legalTitleLaw) { this.legalTitleLaw = legalTitleLaw; }
	public MessageEnvelopeStatusEntity getStatus() { return status; }
	public void setStatus(MessageEnvelopeStatusEntity status) { this.status = status; }
	public Set<AttachmentEntity> getAttachments() { return attachments; }
	public void setAttachments(Set<AttachmentEntity> attachments) { this.attachments = attachments; }
	public Boolean getMessageDeleted() { return messageDeleted; }
	public void setMessageDeleted(Boolean messageDeleted) { this.messageDeleted = messageDeleted; }
	public Boolean isRead() { return read; }
	// This takes a primitive boolean, so null can be read but never set. Any call stores true or
	// false.
	public void setRead(boolean read) { this.read = Boolean.valueOf(read); }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getCustomNote() { return customNote; }
	public void setCustomNote(String customNote) { this.customNote = customNote; }
}

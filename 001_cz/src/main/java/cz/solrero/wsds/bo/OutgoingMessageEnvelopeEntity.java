/*
 * Maps one sent data message, the counterpart of MessageEnvelopeEntity. Its inherited envelope
 * fields are bound to this table's columns. It links to the sending box and to a status row from
 * the outgoing list, and owns its attachment rows, which are cascaded with it. It has no type,
 * read, deleted, email or note columns.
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

/**
 * Sent data message (L015): envelope fields, the sending box, its delivery status and
 * attachments.
 */
@Entity
@Table(name = "L015OUTMESSAGE")
@AttributeOverrides({
		// Uses the same inherited properties as the incoming entity, remapped to this table's
		// column prefix. A property left out of this list would use its default column name.
		@AttributeOverride(name = "messageId", column = @Column(name = "L015_ID_MESSAGE")),
		@AttributeOverride(name = "senderId", column = @Column(name = "L015_L001_ID_SENDER")),
		@AttributeOverride(name = "sender", column = @Column(name = "L015_SENDER")),
		@AttributeOverride(name = "senderAddress", column = @Column(name = "L015_SENDER_ADDRESS")),
		@AttributeOverride(name = "senderIdent", column = @Column(name = "L015_SENDER_IDENT")),
		@AttributeOverride(name = "senderRefNumber", column = @Column(name = "L015_SENDER_REF_NUMBER")),
		@AttributeOverride(name = "recipientId", column = @Column(name = "L015_L001_ID_RECIPIENT")),
		@AttributeOverride(name = "recipient", column = @Column(name = "L015_RECIPIENT")),
		@AttributeOverride(name = "recipientAddress", column = @Column(name = "L015_RECIPIENT_ADDRESS")),
		@AttributeOverride(name = "recipientIdent", column = @Column(name = "L015_RECIPIENT_IDENT")),
		@AttributeOverride(name = "recipientRefNumber", column = @Column(name = "L015_RECIPIENT_REF_NUMBER")),
		@AttributeOverride(name = "annotation", column = @Column(name = "L015_ANNOTATION")),
		@AttributeOverride(name = "sent", column = @Column(name = "L015_MESSAGE_SENT")),
		@AttributeOverride(name = "received", column = @Column(name = "L015_MESSAGE_RECEIVED")),
		@AttributeOverride(name = "allowPersonalDelivery", column = @Column(name = "L015_ALLOW_PERSONAL_DELIVERY")),
		@AttributeOverride(name = "personalDelivery", column = @Column(name = "L015_PERSONAL_DELIVERY")),
		@AttributeOverride(name = "toHands", column = @Column(name = "L015_TO_HANDS")),
		@AttributeOverride(name = "legalTitleYear", column = @Column(name = "L015_LEGAL_TITLE_YEAR")),
		@AttributeOverride(name = "legalTitleSect", column = @Column(name = "L015_LEGAL_TITLE_SECT")),
		@AttributeOverride(name = "legalTitlePar", column = @Column(name = "L015_LEGAL_TITLE_PAR")),
		@AttributeOverride(name = "legalTitlePoint", column = @Column(name = "L015_LEGAL_TITLE_POINT")) })
public class OutgoingMessageEnvelopeEntity extends AbstractMessageEnvelopeEntity {

	@Id
	@Column(name = "L015_ID")
	@SequenceGenerator(name = "SEQ_L015OUTMESSAGE_L015_ID", sequenceName = "SEQ_L015OUTMESSAGE_L015_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_L015OUTMESSAGE_L015_ID")
	private Integer id;

	// The box the message was sent from; loading the message also loads that box row.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "L015_L001_DATABOX_ID")
	private DataBoxEntity dataBox;

	// Refers to the outgoing status list, not the incoming one. MessageEnvelopeDAO.outgoingStatus
	// finds or creates these rows by code.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "L015_L017_STATUS_ID")
	private OutgoingMessageEnvelopeStatusEntity status;

	// Cascade ALL with orphanRemoval deletes attachment rows that are removed from this set.
	// Change the loaded set in place rather than replacing it. A separate select loads the
	// attachments, so message rows are not multiplied by a join.
	@OneToMany(mappedBy = "messageEnvelopeEntity", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SELECT)
	private Set<OutgoingAttachmentEntity> attachments = new HashSet<OutgoingAttachmentEntity>();

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public DataBoxEntity getDataBox() { return dataBox; }
	public void setDataBox(DataBoxEntity dataBox) { this.dataBox = dataBox; }
	public OutgoingMessageEnvelopeStatusEntity getStatus() { return status; }
	public void setStatus(OutgoingMessageEnvelopeStatusEntity status) { this.status = status; }
	public Set<OutgoingAttachmentEntity> getAttachments() { return attachments; }
	// Replacing the set on a managed instance conflicts with orphanRemoval; use this setter for
	// new, unsaved messages.
	public void setAttachments(Set<OutgoingAttachmentEntity> attachments) { this.attachments = attachments; }
}

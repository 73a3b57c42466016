package cz.solrero.wsds.bo;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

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
 * Sent data message (L015): envelope fields, the sending box, its delivery status and
 * attachments.
 */
@Entity
@Table(name = "L015OUTMESSAGE")
public class OutgoingMessageEnvelopeEntity {

	@Id
	@Column(name = "L015_ID")
	@SequenceGenerator(name = "SEQ_L015OUTMESSAGE_L015_ID", sequenceName = "SEQ_L015OUTMESSAGE_L015_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_L015OUTMESSAGE_L015_ID")
	private Integer id;

	@Column(name = "L015_ID_MESSAGE")
	private String messageId;

	@Column(name = "L015_L001_ID_SENDER")
	private String senderId;

	@Column(name = "L015_SENDER")
	private String sender;

	@Column(name = "L015_SENDER_ADDRESS")
	private String senderAddress;

	@Column(name = "L015_SENDER_IDENT")
	private String senderIdent;

	@Column(name = "L015_SENDER_REF_NUMBER")
	private String senderRefNumber;

	@Column(name = "L015_L001_ID_RECIPIENT")
	private String recipientId;

	@Column(name = "L015_RECIPIENT")
	private String recipient;

	@Column(name = "L015_RECIPIENT_ADDRESS")
	private String recipientAddress;

	@Column(name = "L015_RECIPIENT_IDENT")
	private String recipientIdent;

	@Column(name = "L015_RECIPIENT_REF_NUMBER")
	private String recipientRefNumber;

	@Column(name = "L015_ANNOTATION")
	private String annotation;

	@Column(name = "L015_MESSAGE_SENT")
	private Date sent;

	@Column(name = "L015_MESSAGE_RECEIVED")
	private Date received;

	@Column(name = "L015_ALLOW_PERSONAL_DELIVERY")
	@Type(type = "cz.solrero.wsds.bo.BooleanChar")
	private Boolean allowPersonalDelivery;

	@Column(name = "L015_PERSONAL_DELIVERY")
	@Type(type = "cz.solrero.wsds.bo.BooleanChar")
	private Boolean personalDelivery;

	@Column(name = "L015_TO_HANDS")
	private String toHands;

	@Column(name = "L015_LEGAL_TITLE_YEAR")
	private String legalTitleYear;

	@Column(name = "L015_LEGAL_TITLE_SECT")
	private String legalTitleSect;

	@Column(name = "L015_LEGAL_TITLE_PAR")
	private String legalTitlePar;

	@Column(name = "L015_LEGAL_TITLE_POINT")
	private String legalTitlePoint;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "L015_L001_DATABOX_ID")
	private DataBoxEntity dataBox;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "L015_L017_STATUS_ID")
	private OutgoingMessageEnvelopeStatusEntity status;

	@OneToMany(mappedBy = "messageEnvelopeEntity", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SELECT)
	private Set<OutgoingAttachmentEntity> attachments = new HashSet<OutgoingAttachmentEntity>();

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getMessageId() { return messageId; }
	public void setMessageId(String messageId) { this.messageId = messageId; }
	public String getSenderId() { return senderId; }
	public void setSenderId(String senderId) { this.senderId = senderId; }
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public String getSenderAddress() { return senderAddress; }
	public void setSenderAddress(String senderAddress) { this.senderAddress = senderAddress; }
	public String getSenderIdent() { return senderIdent; }
	public void setSenderIdent(String senderIdent) { this.senderIdent = senderIdent; }
	public String getSenderRefNumber() { return senderRefNumber; }
	public void setSenderRefNumber(String senderRefNumber) { this.senderRefNumber = senderRefNumber; }
	public String getRecipientId() { return recipientId; }
	public void setRecipientId(String recipientId) { this.recipientId = recipientId; }
	public String getRecipient() { return recipient; }
	public void setRecipient(String recipient) { this.recipient = recipient; }
	public String getRecipientAddress() { return recipientAddress; }
	public void setRecipientAddress(String recipientAddress) { this.recipientAddress = recipientAddress; }
	public String getRecipientIdent() { return recipientIdent; }
	public void setRecipientIdent(String recipientIdent) { this.recipientIdent = recipientIdent; }
	public String getRecipientRefNumber() { return recipientRefNumber; }
	public void setRecipientRefNumber(String recipientRefNumber) { this.recipientRefNumber = recipientRefNumber; }
	public String getAnnotation() { return annotation; }
	public void setAnnotation(String annotation) { this.annotation = annotation; }
	public Date getSent() { return sent; }
	public void setSent(Date sent) { this.sent = sent; }
	public Date getReceived() { return received; }
	public void setReceived(Date received) { this.received = received; }
	public Boolean getAllowPersonalDelivery() { return allowPersonalDelivery; }
	public void setAllowPersonalDelivery(Boolean allowPersonalDelivery) { this.allowPersonalDelivery = allowPersonalDelivery; }
	public Boolean getPersonalDelivery() { return personalDelivery; }
	public void setPersonalDelivery(Boolean personalDelivery) { this.personalDelivery = personalDelivery; }
	public String getToHands() { return toHands; }
	public void setToHands(String toHands) { this.toHands = toHands; }
	public String getLegalTitleYear() { return legalTitleYear; }
	public void setLegalTitleYear(String legalTitleYear) { this.legalTitleYear = legalTitleYear; }
	public String getLegalTitleSect() { return legalTitleSect; }
	public void setLegalTitleSect(String legalTitleSect) { this.legalTitleSect = legalTitleSect; }
	public String getLegalTitlePar() { return legalTitlePar; }
	public void setLegalTitlePar(String legalTitlePar) { this.legalTitlePar = legalTitlePar; }
	public String getLegalTitlePoint() { return legalTitlePoint; }
	public void setLegalTitlePoint(String legalTitlePoint) { this.legalTitlePoint = legalTitlePoint; }
	public DataBoxEntity getDataBox() { return dataBox; }
	public void setDataBox(DataBoxEntity dataBox) { this.dataBox = dataBox; }
	public OutgoingMessageEnvelopeStatusEntity getStatus() { return status; }
	public void setStatus(OutgoingMessageEnvelopeStatusEntity status) { this.status = status; }
	public Set<OutgoingAttachmentEntity> getAttachments() { return attachments; }
	public void setAttachments(Set<OutgoingAttachmentEntity> attachments) { this.attachments = attachments; }
}

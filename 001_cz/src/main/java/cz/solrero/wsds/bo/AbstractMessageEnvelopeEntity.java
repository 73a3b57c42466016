/*
 * Holds the envelope of a data message as plain properties with getters and setters. These cover
 * the ids, names, addresses and reference numbers of sender and recipient, the annotation, the
 * sent and received times, two delivery flags, the to-hands text, and the four parts of the legal
 * title. As a @MappedSuperclass it has no table of its own; its fields become columns in the table
 * of each subclass entity. The accessors only read and write the fields, with no checks or
 * conversion.
 */
package cz.solrero.wsds.bo;

import java.util.Date;

import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Type;

/**
 * Envelope fields of a data message as the data-box service gives them, the same for a received
 * (L005) and a sent (L015) message; each entity names their columns by @AttributeOverrides.
 */
@MappedSuperclass
public abstract class AbstractMessageEnvelopeEntity {

	/**
	 * Only a plain string here; nothing in this class marks it as an identifier of the entity.
	 */
	private String messageId;
	private String senderId;
	private String sender;
	private String senderAddress;
	private String senderIdent;
	private String senderRefNumber;
	private String recipientId;
	private String recipient;
	private String recipientAddress;
	private String recipientIdent;
	private String recipientRefNumber;
	private String annotation;
	/**
	 * Kept as java.util.Date objects; the getters and setters pass the same object in and out
	 * without copying it.
	 */
	private Date sent;
	private Date received;
	@Type(type = "cz.solrero.wsds.bo.BooleanChar")
	private Boolean allowPersonalDelivery;
	@Type(type = "cz.solrero.wsds.bo.BooleanChar")
	private Boolean personalDelivery;
	private String toHands;
	/**
	 * The four legal title parts are strings, not numbers, so they keep whatever text was set,
	 * including an empty value.
	 */
	private String legalTitleYear;
	private String legalTitleSect;
	private String legalTitlePar;
	private String legalTitlePoint;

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
	/**
	 * Returns the wrapper, so null means the flag was never set; unboxing such a value into a
	 * boolean throws NullPointerException.
	 */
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
}

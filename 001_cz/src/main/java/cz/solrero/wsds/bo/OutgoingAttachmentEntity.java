/*
 * Maps one file of a sent message, with the same path and storage scheme as AttachmentEntity. It
 * also has two transient fields that carry content in memory but are never written to the table.
 * Once loaded from the database, those fields are null. OutgoingMessageEnvelopeEntity reaches
 * these rows through its attachments set, and this class owns the foreign key.
 */
package cz.solrero.wsds.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Attachment of a sent data message (L016): the file itself lies in the attachment storage at
 * locationInStorage (a path relative to the storage folder), fileDescr is its original name.
 */
@Entity
@Table(name = "L016OUTATTACHMENT")
public class OutgoingAttachmentEntity {

	@Id
	@Column(name = "L016_ID")
	@SequenceGenerator(name = "SEQ_L016OUTATTACHMENT_L016_ID", sequenceName = "SEQ_L016OUTATTACHMENT_L016_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_L016OUTATTACHMENT_L016_ID")
	private Integer id;

	/**
	 * This is the owning side of OutgoingMessageEnvelopeEntity.attachments. The back-reference
	 * must be set for L016_L015_ID to be written when the attachment is stored.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "L016_L015_ID")
	private OutgoingMessageEnvelopeEntity messageEnvelopeEntity;

	/**
	 * Uses the same storage table as received attachments, so both directions share the base
	 * folder settings.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "L016_L004_ID")
	private AttachStorageEntity attachStorageEntity;

	@Column(name = "L016_LOCATION_IN_STORAGE")
	private String locationInStorage;

	@Column(name = "L016_FILE_DESCR")
	private String fileDescr;

	@Column(name = "L016_MIME_TYPE")
	private String mimeType;

	@Column(name = "L016_FILE_META_TYPE")
	private String fileMetaType;

	// File content to send; kept only until the message is sent and the file stored.
	@Transient
	private byte[] dmEncodedContent;

	/**
	 * Like dmEncodedContent, this is not persisted, so it is lost once the entity is reloaded.
	 */
	@Transient
	private String dmXMLContent;

	/**
	 * The getter and setter pass the array reference itself. A caller that changes the array
	 * afterwards changes the content this entity holds.
	 */
	public byte[] getDmEncodedContent() { return dmEncodedContent; }
	public void setDmEncodedContent(byte[] dmEncodedContent) { this.dmEncodedContent = dmEncodedContent; }
	public String getDmXMLContent() { return dmXMLContent; }
	public void setDmXMLContent(String dmXMLContent) { this.dmXMLContent = dmXMLContent; }
	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public OutgoingMessageEnvelopeEntity getMessageEnvelopeEntity() { return messageEnvelopeEntity; }
	public void setMessageEnvelopeEntity(OutgoingMessageEnvelopeEntity messageEnvelopeEntity) { this.messageEnvelopeEntity = messageEnvelopeEntity; }
	public AttachStorageEntity getAttachStorageEntity() { return attachStorageEntity; }
	public void setAttachStorageEntity(AttachStorageEntity attachStorageEntity) { this.attachStorageEntity = attachStorageEntity; }
	public String getLocationInStorage() { return locationInStorage; }
	public void setLocationInStorage(String locationInStorage) { this.locationInStorage = locationInStorage; }
	public String getFileDescr() { return fileDescr; }
	public void setFileDescr(String fileDescr) { this.fileDescr = fileDescr; }
	public String getMimeType() { return mimeType; }
	public void setMimeType(String mimeType) { this.mimeType = mimeType; }
	public String getFileMetaType() { return fileMetaType; }
	public void setFileMetaType(String fileMetaType) { this.fileMetaType = fileMetaType; }
}

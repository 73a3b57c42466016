/*
 * Maps one stored file of a received message: the file's row links to its message and to the
 * storage folder, and holds the file's relative path, original name and type strings.
 * MessageEnvelopeEntity reaches these rows through its attachments set. This class is the owning
 * side of that link, so the foreign key is written from here.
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

/**
 * Attachment of a received data message (L006): the file itself lies in the attachment storage at
 * locationInStorage (a path relative to the storage folder), fileDescr is its original name.
 */
@Entity
@Table(name = "L006ATTACHMENT")
public class AttachmentEntity {

	@Id
	@Column(name = "L006_ID")
	@SequenceGenerator(name = "SEQ_L006ATTACHMENT_L006_ID", sequenceName = "SEQ_L006ATTACHMENT_L006_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_L006ATTACHMENT_L006_ID")
	private Integer id;

	/**
	 * This is the owning side of MessageEnvelopeEntity.attachments (mappedBy
	 * "messageEnvelopeEntity"). Adding an attachment to that set without also setting this field
	 * leaves L006_L005_ID null when it is stored. Eager fetching loads the whole message, and its
	 * attachments in turn, whenever an attachment is loaded.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "L006_L005_ID")
	private MessageEnvelopeEntity messageEnvelopeEntity;

	/**
	 * Together with locationInStorage, this locates the file on disk. If the storage's fileBaseDir
	 * is null, only the relative path is known.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "L006_L004_ID")
	private AttachStorageEntity attachStorageEntity;

	/**
	 * The path is relative to attachStorageEntity.getFileBaseDir(), so moving the base folder
	 * needs no update to these rows.
	 */
	@Column(name = "L006_LOCATION_IN_STORAGE")
	private String locationInStorage;

	@Column(name = "L006_FILE_DESCR")
	private String fileDescr;

	@Column(name = "L006_MIME_TYPE")
	private String mimeType;

	@Column(name = "L006_FILE_META_TYPE")
	private String fileMetaType;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public MessageEnvelopeEntity getMessageEnvelopeEntity() { return messageEnvelopeEntity; }
	public void setMessageEnvelopeEntity(MessageEnvelopeEntity messageEnvelopeEntity) { this.messageEnvelopeEntity = messageEnvelopeEntity; }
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

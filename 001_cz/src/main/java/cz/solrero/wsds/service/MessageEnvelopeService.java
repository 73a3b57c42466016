package cz.solrero.wsds.service;

import cz.solrero.wsds.bo.DataBoxEntity;
import cz.solrero.wsds.bo.MessageEnvelopeEntity;
import cz.solrero.wsds.bo.MessageEnvelopeStatusEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeStatusEntity;

import java.util.List;

/**
 * Data messages: stored received and sent messages, their download from and sending through the
 * data-box service.
 */
public interface MessageEnvelopeService {

	/** Login and password used by sendMessage (when set; otherwise those of the box). */
	void setLogin(String login);

	/**
	 * Used only while a login is set. In the implementation, a password without a login is ignored
	 * by sendMessage.
	 */
	void setPassword(String password);

	/**
	 * Listeners are called during synchronising, after each message is stored.
	 */
	void addMessageEnvelopeServiceListener(MessageEnvelopeServiceListener listener);

	void removeMessageEnvelopeServiceListener(MessageEnvelopeServiceListener listener);

	List<MessageEnvelopeEntity> allIncomingMessageEnvelope() throws Exception;

	List<MessageEnvelopeEntity> noDeletedIncomingMessageEnvelope() throws Exception;

	List<OutgoingMessageEnvelopeEntity> allOutgoingMessageEnvelope() throws Exception;

	MessageEnvelopeEntity getIncomingMessageById(Integer id) throws Exception;

	/**
	 * The status id's toString must parse as an integer; null gives null.
	 */
	MessageEnvelopeStatusEntity getIncomingStatus(Object statusId);

	OutgoingMessageEnvelopeStatusEntity getOutgoingStatus(Object statusId);

	/**
	 * Inserts or updates the message by merge.
	 */
	void saveIncomingMessages(MessageEnvelopeEntity message);

	/** Marks the messages (L005_ID values) deleted, optionally removing their files. */
	void zneplatniPrichoziZpravy(List<String> messageIds, boolean deleteAttachmentsFromDisk) throws Exception;

	/**
	 * Downloads the box's received messages not yet stored and updates the status of stored ones;
	 * with downloadAgain also downloads the stored ones again.
	 */
	void synchronizingIncomingDatabase2(Object dataBoxId, boolean downloadAgain) throws Exception;

	/** Stores the box's sent messages not yet stored and updates the status of stored ones. */
	void synchronizingOutgoingDatabase(Object dataBoxId) throws Exception;

	/**
	 * Downloads the message again by its dmID. Replaces its stored files and fields and keeps its
	 * id.
	 */
	void downloadIncomingMessageAgain(MessageEnvelopeEntity message) throws Exception;

	/** Sends the message from the box; returns null when sent, else the error text. */
	String sendMessage(DataBoxEntity dataBox, OutgoingMessageEnvelopeEntity message) throws Exception;
}

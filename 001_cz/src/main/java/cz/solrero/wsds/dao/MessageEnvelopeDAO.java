package cz.solrero.wsds.dao;

import cz.solrero.wsds.bo.DataBoxEntity;
import cz.solrero.wsds.bo.MessageEnvelopeEntity;
import cz.solrero.wsds.bo.MessageEnvelopeStatusEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeStatusEntity;

import java.util.List;

/**
 * Access to received (L005, L006) and sent (L015, L016) data messages and their status lists
 * (L007, L017).
 */
public interface MessageEnvelopeDAO {

	/**
	 * With withDeleted false, messages marked deleted are left out. Newest received first.
	 */
	List<MessageEnvelopeEntity> allIncoming(boolean withDeleted);

	/**
	 * All sent messages, newest sent first.
	 */
	List<OutgoingMessageEnvelopeEntity> allOutgoing();

	MessageEnvelopeEntity getIncoming(Integer id);

	/** The stored received message with this data-box message id in the box, or null. */
	MessageEnvelopeEntity findIncoming(DataBoxEntity dataBox, String messageId);

	/**
	 * Same as findIncoming(), for sent messages.
	 */
	OutgoingMessageEnvelopeEntity findOutgoing(DataBoxEntity dataBox, String messageId);

	/** Saves the message with its attachments; returns the stored instance. */
	MessageEnvelopeEntity merge(MessageEnvelopeEntity message);

	OutgoingMessageEnvelopeEntity merge(OutgoingMessageEnvelopeEntity message);

	MessageEnvelopeStatusEntity getIncomingStatus(Integer id);

	OutgoingMessageEnvelopeStatusEntity getOutgoingStatus(Integer id);

	/** The status row with this code, created with the given text when missing. */
	MessageEnvelopeStatusEntity incomingStatus(String kod, String text);

	/**
	 * Same as incomingStatus(), on the L017 list.
	 */
	OutgoingMessageEnvelopeStatusEntity outgoingStatus(String kod, String text);
}

package cz.solrero.wsds.service;

import cz.solrero.wsds.bo.MessageEnvelopeEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeEntity;

/**
 * Told by the message envelope service about messages stored or changed while synchronising
 * with the data-box service.
 */
public interface MessageEnvelopeServiceListener {

	/**
	 * Called after the message has been stored.
	 */
	void messageInserted(MessageEnvelopeEntity messageEnvelopeEntity);

	/**
	 * The message argument is a short text for the user, such as a status change or a repeated
	 * download.
	 */
	void messageChanged(MessageEnvelopeEntity messageEnvelopeEntity, String message);

	void outgoingMessageInserted(OutgoingMessageEnvelopeEntity messageEnvelopeEntity);

	void outgoingMessageChanged(OutgoingMessageEnvelopeEntity messageEnvelopeEntity, String message);
}

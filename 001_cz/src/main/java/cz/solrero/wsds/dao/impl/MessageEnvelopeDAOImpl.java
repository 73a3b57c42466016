/*
 * Queries and merges incoming and outgoing message envelopes and their status code lists through
 * the WsdsDAOSupport helpers. The status methods look a code up and insert it when it is absent,
 * so callers get back a stored status row.
 */
package cz.solrero.wsds.dao.impl;

import cz.solrero.wsds.bo.DataBoxEntity;
import cz.solrero.wsds.bo.MessageEnvelopeEntity;
import cz.solrero.wsds.bo.MessageEnvelopeStatusEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeStatusEntity;
import cz.solrero.wsds.dao.MessageEnvelopeDAO;

import java.util.List;

/**
 * Hibernate access to the data messages and their status lists.
 */
public class MessageEnvelopeDAOImpl extends WsdsDAOSupport implements MessageEnvelopeDAO {

	public List<MessageEnvelopeEntity> allIncoming(boolean withDeleted) {
		// With withDeleted false, the filter keeps rows whose messageDeleted is null or false and
		// binds Boolean.FALSE to the single ?; with true there is no WHERE and the array is empty,
		// so nothing is bound.
		return list("FROM MessageEnvelopeEntity m"
				+ (withDeleted ? "" : " WHERE m.messageDeleted IS NULL OR m.messageDeleted = ?")
				+ " ORDER BY m.received DESC", withDeleted ? new Object[0] : new Object[] {Boolean.FALSE});
	}

	public List<OutgoingMessageEnvelopeEntity> allOutgoing() {
		return list("FROM OutgoingMessageEnvelopeEntity m ORDER BY m.sent DESC");
	}

	public MessageEnvelopeEntity getIncoming(Integer id) {
		return find(MessageEnvelopeEntity.class, id);
	}

	public MessageEnvelopeEntity findIncoming(DataBoxEntity dataBox, String messageId) {
		// Matches on the box id, so dataBox must not be null; if several rows share the message
		// id, the first one in result order wins.
		return first("FROM MessageEnvelopeEntity m WHERE m.dataBox.id = ? AND m.messageId = ?", dataBox.getId(), messageId);
	}

	public OutgoingMessageEnvelopeEntity findOutgoing(DataBoxEntity dataBox, String messageId) {
		return first("FROM OutgoingMessageEnvelopeEntity m WHERE m.dataBox.id = ? AND m.messageId = ?", dataBox.getId(), messageId);
	}

	/**
	 * Returns the merged managed copy; the argument itself is not made persistent.
	 */
	public MessageEnvelopeEntity merge(MessageEnvelopeEntity message) {
		return store(message);
	}

	public OutgoingMessageEnvelopeEntity merge(OutgoingMessageEnvelopeEntity message) {
		return store(message);
	}

	public MessageEnvelopeStatusEntity getIncomingStatus(Integer id) {
		return find(MessageEnvelopeStatusEntity.class, id);
	}

	public OutgoingMessageEnvelopeStatusEntity getOutgoingStatus(Integer id) {
		return find(OutgoingMessageEnvelopeStatusEntity.class, id);
	}

	public MessageEnvelopeStatusEntity incomingStatus(String kod, String text) {
		// The text is used only when the code is new; an existing status keeps its stored text
		// even if the given one differs.
		MessageEnvelopeStatusEntity status = first("FROM MessageEnvelopeStatusEntity s WHERE s.kod = ?", kod);
		if (status == null) {
			status = new MessageEnvelopeStatusEntity();
			status.setKod(kod);
			status.setText(text);
			status = store(status);
		}
		return status;
	}

	public OutgoingMessageEnvelopeStatusEntity outgoingStatus(String kod, String text) {
		OutgoingMessageEnvelopeStatusEntity status = first("FROM OutgoingMessageEnvelopeStatusEntity s WHERE s.kod = ?", kod);
		if (status == null) {
			status = new OutgoingMessageEnvelopeStatusEntity();
			status.setKod(kod);
			status.setText(text);
			status = store(status);
		}
		return status;
	}
}

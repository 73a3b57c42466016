/*
 * Keeps a local database of data-box messages in step with the remote message service and sends
 * new messages through it. The sync methods fetch a list of message records for the last LIST_DAYS
 * days and look up each record's stored row by data box and dmID. For each record they download
 * the full message, download it again, or update only its status, and they report each change to
 * the registered listeners. download writes attachment files to the storage service and merges the
 * entity through the DAO. sendMessage builds the create request, then stores the returned id and
 * the attachment files once the call succeeds. Collaborators come from setters or are created on
 * first use.
 */
package cz.solrero.wsds.service.impl;

import cz.solrero.wsds.bo.AttachStorageEntity;
import cz.solrero.wsds.bo.AttachmentEntity;
import cz.solrero.wsds.bo.DataBoxEntity;
import cz.solrero.wsds.bo.MIMEType;
import cz.solrero.wsds.bo.MessageEnvelopeEntity;
import cz.solrero.wsds.bo.MessageEnvelopeStatusEntity;
import cz.solrero.wsds.bo.OutgoingAttachmentEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeStatusEntity;
import cz.solrero.wsds.dao.MessageEnvelopeDAO;
import cz.solrero.wsds.dao.impl.MessageEnvelopeDAOImpl;
import cz.solrero.wsds.service.AttachStorageService;
import cz.solrero.wsds.service.DataBoxService;
import cz.solrero.wsds.service.MessageEnvelopeService;
import cz.solrero.wsds.service.MessageEnvelopeServiceListener;

import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/**
 * Spring bean "messageEnvelopeService": lists, downloads (and marks downloaded), sends and
 * stores data messages. The SOAP operations and XML element names are listed in IsdsClient:
 * dx GetListOfReceivedMessages / GetListOfSentMessages / MarkMessageAsDownloaded,
 * dz MessageDownload / CreateMessage. Attachment files go to the AttachStorageService folder.
 */
public class MessageEnvelopeServiceImpl implements MessageEnvelopeService {

	/**
	 * Length of the listing window in days. Being a long, it keeps the millisecond product in
	 * listRequest in long arithmetic: 90 × 24 × 3600 × 1000 = 7,776,000,000 ms, which would not
	 * fit in an int.
	 */
	private static final long LIST_DAYS = 90;

	private DataBoxService dataBoxService;
	private AttachStorageService attachStorageService;
	private MessageEnvelopeDAO messageEnvelopeDAO;
	/**
	 * Copy-on-write list, so listeners can be added or removed while a sync loop is iterating over
	 * them without a ConcurrentModificationException.
	 */
	private final List<MessageEnvelopeServiceListener> listeners = new CopyOnWriteArrayList<MessageEnvelopeServiceListener>();
	/**
	 * When login is set, sendMessage uses login and password instead of the data box's own
	 * credentials; the sync and download paths always use the data box's credentials.
	 */
	private String login;
	private String password;

	public void setDataBoxService(DataBoxService dataBoxService) {
		this.dataBoxService = dataBoxService;
	}

	public void setAttachStorageService(AttachStorageService attachStorageService) {
		this.attachStorageService = attachStorageService;
	}

	public void setMessageEnvelopeDAO(MessageEnvelopeDAO messageEnvelopeDAO) {
		this.messageEnvelopeDAO = messageEnvelopeDAO;
	}

	/**
	 * Each of these getters returns the injected collaborator or, when none was set, creates a
	 * default instance once and keeps it for later calls.
	 */
	private DataBoxService getDataBoxService() {
		if (dataBoxService == null) {
			dataBoxService = new DataBoxServiceImpl();
		}
		return dataBoxService;
	}

	private AttachStorageService getStorage() {
		if (attachStorageService == null) {
			attachStorageService = new AttachStorageService();
		}
		return attachStorageService;
	}

	private MessageEnvelopeDAO getDAO() {
		if (messageEnvelopeDAO == null) {
			messageEnvelopeDAO = new MessageEnvelopeDAOImpl();
		}
		return messageEnvelopeDAO;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void addMessageEnvelopeServiceListener(MessageEnvelopeServiceListener listener) {
		listeners.add(listener);
	}

	public void removeMessageEnvelopeServiceListener(MessageEnvelopeServiceListener listener) {
		listeners.remove(listener);
	}

	public List<MessageEnvelopeEntity> allIncomingMessageEnvelope() {
		return getDAO().allIncoming(true);
	}

	public List<MessageEnvelopeEntity> noDeletedIncomingMessageEnvelope() {
		return getDAO().allIncoming(false);
	}

	public List<OutgoingMessageEnvelopeEntity> allOutgoingMessageEnvelope() {
		return getDAO().allOutgoing();
	}

	public MessageEnvelopeEntity getIncomingMessageById(Integer id) {
		return getDAO().getIncoming(id);
	}

	/**
	 * Accepts any object whose toString is a decimal integer, e.g. the Integer 3 or the string
	 * "3". Null gives null without a DAO call, and a non-numeric value makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public MessageEnvelopeStatusEntity getIncomingStatus(Object statusId) {
		return statusId == null ? null : getDAO().getIncomingStatus(Integer.valueOf(statusId.toString()));
	}

	public OutgoingMessageEnvelopeStatusEntity getOutgoingStatus(Object statusId) {
		return statusId == null ? null : getDAO().getOutgoingStatus(Integer.valueOf(statusId.toString()));
	}

	public void saveIncomingMessages(MessageEnvelopeEntity message) {
		getDAO().merge(message);
	}

	/**
	 * Marks each listed incoming message deleted and merges it. Ids are trimmed before parsing, so
	 * " 12" finds row 12, and ids with no stored row are skipped. With deleteAttachmentsFromDisk
	 * the attachment files are removed from storage first, but the attachment entries stay on the
	 * entity.
	 */
	public void zneplatniPrichoziZpravy(List<String> messageIds, boolean deleteAttachmentsFromDisk) throws Exception {
		for (String id : messageIds) {
			MessageEnvelopeEntity message = getDAO().getIncoming(Integer.valueOf(id.trim()));
			if (message == null) {
				continue;
			}
			message.setMessageDeleted(Boolean.TRUE);
			if (deleteAttachmentsFromDisk) {
				for (AttachmentEntity attachment : message.getAttachments()) {
					getStorage().delete(message.getDataBox(), attachment.getLocationInStorage());
				}
			}
			getDAO().merge(message);
		}
	}

	/**
	 * An unknown dmID is downloaded, marked as downloaded and reported as inserted. A known one is
	 * downloaded again when downloadAgain is set; otherwise only its status code is compared and,
	 * if it differs or was unset, updated and reported. A missing data box throws before any
	 * remote call.
	 */
	public void synchronizingIncomingDatabase2(Object dataBoxId, boolean downloadAgain) throws Exception {
		DataBoxEntity dataBox = existingDataBox(dataBoxId);
		IsdsClient client = new IsdsClient(dataBox, dataBox.getLogin(), dataBox.getPassword());
		for (Element record : IsdsClient.elements(client.call("dx", listRequest("GetListOfReceivedMessages")), "dmRecord")) {
			String dmId = IsdsClient.text(record, "dmID");
			MessageEnvelopeEntity stored = getDAO().findIncoming(dataBox, dmId);
			if (stored == null) {
				MessageEnvelopeEntity message = download(client, dataBox, new MessageEnvelopeEntity(), dmId);
				// Marking runs after download has already stored the message, and a failure here
				// is only printed, so the message stays stored and listeners are still told about
				// it.
				try {
					Element mark = IsdsClient.request("MarkMessageAsDownloaded");
					IsdsClient.add(mark, "dmID", dmId);
					client.call("dx", mark);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (MessageEnvelopeServiceListener l : listeners) {
					l.messageInserted(message);
				}
			} else if (downloadAgain) {
				MessageEnvelopeEntity message = download(client, dataBox, stored, dmId);
				for (MessageEnvelopeServiceListener l : listeners) {
					l.messageChanged(message, "Zpráva byla znovu stažena");
				}
			} else {
				// A record without a status code leaves the stored status unchanged.
				String kod = IsdsClient.text(record, "dmMessageStatus");
				if (kod != null && (stored.getStatus() == null || !kod.equals(stored.getStatus().getKod()))) {
					stored.setStatus(getDAO().incomingStatus(kod, statusText(kod)));
					stored = getDAO().merge(stored);
					for (MessageEnvelopeServiceListener l : listeners) {
						l.messageChanged(stored, "Změna stavu zprávy");
					}
				}
			}
		}
	}

	/**
	 * An unknown dmID is built from the list record alone, without fetching files, and reported as
	 * inserted. A known one is updated and reported only when its status code changed, and then
	 * its received time is refreshed too.
	 */
	public void synchronizingOutgoingDatabase(Object dataBoxId) throws Exception {
		DataBoxEntity dataBox = existingDataBox(dataBoxId);
		IsdsClient client = new IsdsClient(dataBox, dataBox.getLogin(), dataBox.getPassword());
		for (Element record : IsdsClient.elements(client.call("dx", listRequest("GetListOfSentMessages")), "dmRecord")) {
			String dmId = IsdsClient.text(record, "dmID");
			String kod = IsdsClient.text(record, "dmMessageStatus");
			OutgoingMessageEnvelopeEntity stored = getDAO().findOutgoing(dataBox, dmId);
			if (stored == null) {
				OutgoingMessageEnvelopeEntity message = new OutgoingMessageEnvelopeEntity();
				message.setDataBox(dataBox);
				message.setMessageId(dmId);
				fillOutgoing(message, record);
				// statusText supplies the text passed to the DAO together with the code.
				message.setStatus(kod == null ? null : getDAO().outgoingStatus(kod, statusText(kod)));
				message = getDAO().merge(message);
				for (MessageEnvelopeServiceListener l : listeners) {
					l.outgoingMessageInserted(message);
				}
			} else if (kod != null && (stored.getStatus() == null || !kod.equals(stored.getStatus().getKod()))) {
				stored.setStatus(getDAO().outgoingStatus(kod, statusText(kod)));
				// Keeps the stored received time when the record has neither an acceptance nor a
				// delivery time.
				stored.setReceived(receivedTime(record, stored.getReceived()));
				stored = getDAO().merge(stored);
				for (MessageEnvelopeServiceListener l : listeners) {
					l.outgoingMessageChanged(stored, "Změna stavu zprávy");
				}
			}
		}
	}

	/**
	 * Refreshes the given entity in place from the server. A message without a data box reaches
	 * existingDataBox with null and throws.
	 */
	public void downloadIncomingMessageAgain(MessageEnvelopeEntity message) throws Exception {
		DataBoxEntity dataBox = existingDataBox(message.getDataBox() != null ? message.getDataBox().getId() : null);
		IsdsClient client = new IsdsClient(dataBox, dataBox.getLogin(), dataBox.getPassword());
		download(client, dataBox, message, message.getMessageId());
	}

	/**
	 * Returns null on success and the error text when the remote call fails. On failure nothing is
	 * stored and the message gets no id, though the MIME and meta types of its attachments have
	 * already been set on the entities.
	 */
	public String sendMessage(DataBoxEntity dataBox, OutgoingMessageEnvelopeEntity message) throws Exception {
		Element request = IsdsClient.request("CreateMessage");
		Element envelope = IsdsClient.addElement(request, "dmEnvelope");
		IsdsClient.add(envelope, "dbIDRecipient", message.getRecipientId());
		IsdsClient.add(envelope, "dmAnnotation", message.getAnnotation());
		IsdsClient.add(envelope, "dmToHands", message.getToHands());
		IsdsClient.add(envelope, "dmSenderRefNumber", message.getSenderRefNumber());
		IsdsClient.add(envelope, "dmSenderIdent", message.getSenderIdent());
		IsdsClient.add(envelope, "dmRecipientRefNumber", message.getRecipientRefNumber());
		IsdsClient.add(envelope, "dmRecipientIdent", message.getRecipientIdent());
		IsdsClient.add(envelope, "dmLegalTitleYear", message.getLegalTitleYear());
		IsdsClient.add(envelope, "dmLegalTitleSect", message.getLegalTitleSect());
		IsdsClient.add(envelope, "dmLegalTitlePar", message.getLegalTitlePar());
		IsdsClient.add(envelope, "dmLegalTitlePoint", message.getLegalTitlePoint());
		// Delivery flags are sent as plain booleans, with null treated as false.
		IsdsClient.add(envelope, "dmPersonalDelivery", Boolean.TRUE.equals(message.getPersonalDelivery()));
		IsdsClient.add(envelope, "dmAllowSubstDelivery", Boolean.TRUE.equals(message.getAllowPersonalDelivery()));
		Element files = IsdsClient.addElement(request, "dmFiles");
		// The first attachment in the collection's iteration order becomes the main file, and
		// every later one an enclosure.
		boolean main = true;
		for (OutgoingAttachmentEntity attachment : message.getAttachments()) {
			String mimeType = attachment.getMimeType();
			// A value with no slash, such as a bare extension, is passed to MIMEType.getMimeType,
			// and so is null.
			if (mimeType == null || mimeType.indexOf('/') < 0) {
				mimeType = MIMEType.getMimeType(mimeType);
			}
			attachment.setMimeType(mimeType);
			attachment.setFileMetaType(main ? "main" : "enclosure");
			Element file = IsdsClient.addElement(files, "dmFile");
			file.setAttribute("dmMimeType", mimeType);
			file.setAttribute("dmFileMetaType", attachment.getFileMetaType());
			file.setAttribute("dmFileDescr", attachment.getFileDescr());
			// An attachment without content is sent as an empty Base64 string rather than left
			// out.
			byte[] content = attachment.getDmEncodedContent() != null ? attachment.getDmEncodedContent() : new byte[0];
			IsdsClient.add(file, "dmEncodedContent", Base64.getEncoder().encodeToString(content));
			main = false;
		}
		String dmId;
		try {
			// Both credentials switch on login alone: once login is set, the password also comes
			// from this service, even when it is null.
			String user = login != null ? login : dataBox.getLogin();
			String pwd = login != null ? password : dataBox.getPassword();
			dmId = IsdsClient.text(new IsdsClient(dataBox, user, pwd).call("dz", request), "dmID");
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}
		message.setDataBox(dataBox);
		message.setMessageId(dmId);
		message.setSenderId(dataBox.getCode());
		// A send time already set on the entity is kept; otherwise the local current time is used.
		if (message.getSent() == null) {
			message.setSent(new Date());
		}
		// A freshly sent message gets status code "1" locally; later changes come from
		// synchronizingOutgoingDatabase.
		message.setStatus(getDAO().outgoingStatus("1", statusText("1")));
		AttachStorageEntity storage = getStorage().getDefaultAttachStorage();
		// Files are written only after the server has returned a dmID, because the storage
		// location is derived from that id and the file description. Attachments with null content
		// get no file and no location.
		for (OutgoingAttachmentEntity attachment : message.getAttachments()) {
			attachment.setMessageEnvelopeEntity(message);
			if (attachment.getAttachStorageEntity() == null) {
				attachment.setAttachStorageEntity(storage);
			}
			if (attachment.getDmEncodedContent() != null) {
				String location = AttachStorageService.location(dmId, attachment.getFileDescr());
				getStorage().save(dataBox, location, attachment.getDmEncodedContent());
				attachment.setLocationInStorage(location);
			}
		}
		getDAO().merge(message);
		return null;
	}

	/** Downloads the message with its files into the entity and stores it. */
	private MessageEnvelopeEntity download(IsdsClient client, DataBoxEntity dataBox, MessageEnvelopeEntity message, String dmId) throws Exception {
		Element request = IsdsClient.request("MessageDownload");
		IsdsClient.add(request, "dmID", dmId);
		// Every envelope field below is overwritten from the response. Only received time and
		// status keep their old values when the response has none.
		Element response = client.call("dz", request);
		message.setDataBox(dataBox);
		message.setMessageId(dmId);
		message.setType(IsdsClient.text(response, "dmType"));
		message.setSenderId(IsdsClient.text(response, "dbIDSender"));
		message.setSender(IsdsClient.text(response, "dmSender"));
		message.setSenderAddress(IsdsClient.text(response, "dmSenderAddress"));
		message.setSenderIdent(IsdsClient.text(response, "dmSenderIdent"));
		message.setSenderRefNumber(IsdsClient.text(response, "dmSenderRefNumber"));
		message.setRecipientId(IsdsClient.text(response, "dbIDRecipient"));
		message.setRecipient(IsdsClient.text(response, "dmRecipient"));
		message.setRecipientAddress(IsdsClient.text(response, "dmRecipientAddress"));
		message.setRecipientIdent(IsdsClient.text(response, "dmRecipientIdent"));
		message.setRecipientRefNumber(IsdsClient.text(response, "dmRecipientRefNumber"));
		message.setAnnotation(IsdsClient.text(response, "dmAnnotation"));
		message.setToHands(IsdsClient.text(response, "dmToHands"));
		message.setPersonalDelivery(IsdsClient.bool(response, "dmPersonalDelivery"));
		message.setAllowPersonalDelivery(IsdsClient.bool(response, "dmAllowSubstDelivery"));
		message.setLegalTitleLaw(IsdsClient.text(response, "dmLegalTitleLaw"));
		message.setLegalTitleYear(IsdsClient.text(response, "dmLegalTitleYear"));
		message.setLegalTitleSect(IsdsClient.text(response, "dmLegalTitleSect"));
		message.setLegalTitlePar(IsdsClient.text(response, "dmLegalTitlePar"));
		message.setLegalTitlePoint(IsdsClient.text(response, "dmLegalTitlePoint"));
		message.setSent(IsdsClient.date(response, "dmDeliveryTime"));
		message.setReceived(receivedTime(response, message.getReceived()));
		String kod = IsdsClient.text(response, "dmMessageStatus");
		if (kod != null) {
			message.setStatus(getDAO().incomingStatus(kod, statusText(kod)));
		}
		// Old files are deleted before the collection is cleared, because clearing it would lose
		// their storage locations.
		for (AttachmentEntity old : message.getAttachments()) {
			getStorage().delete(dataBox, old.getLocationInStorage());
		}
		message.getAttachments().clear();
		AttachStorageEntity storage = getStorage().getDefaultAttachStorage();
		for (Element file : IsdsClient.elements(response, "dmFile")) {
			AttachmentEntity attachment = new AttachmentEntity();
			attachment.setMessageEnvelopeEntity(message);
			attachment.setAttachStorageEntity(storage);
			attachment.setFileDescr(file.getAttribute("dmFileDescr"));
			attachment.setMimeType(file.getAttribute("dmMimeType"));
			attachment.setFileMetaType(file.getAttribute("dmFileMetaType"));
			String location = AttachStorageService.location(dmId, attachment.getFileDescr());
			String content = IsdsClient.text(file, "dmEncodedContent");
			// The MIME decoder accepts line breaks inside the Base64 text, and a missing content
			// element is saved as an empty file.
			getStorage().save(dataBox, location, content == null ? new byte[0] : Base64.getMimeDecoder().decode(content));
			attachment.setLocationInStorage(location);
			message.getAttachments().add(attachment);
		}
		// The caller's instance takes the stored id and attachments, so a later save of it
		// updates these rows instead of inserting copies.
		MessageEnvelopeEntity stored = getDAO().merge(message);
		message.setId(stored.getId());
		message.setAttachments(new HashSet<AttachmentEntity>(stored.getAttachments()));
		return message;
	}

	/**
	 * Copies envelope fields from a list record. Unlike download, it sets no type, legal-title
	 * law, status or attachments, and received time falls back to null.
	 */
	private void fillOutgoing(OutgoingMessageEnvelopeEntity message, Element record) {
		message.setSenderId(IsdsClient.text(record, "dbIDSender"));
		message.setSender(IsdsClient.text(record, "dmSender"));
		message.setSenderAddress(IsdsClient.text(record, "dmSenderAddress"));
		message.setSenderIdent(IsdsClient.text(record, "dmSenderIdent"));
		message.setSenderRefNumber(IsdsClient.text(record, "dmSenderRefNumber"));
		message.setRecipientId(IsdsClient.text(record, "dbIDRecipient"));
		message.setRecipient(IsdsClient.text(record, "dmRecipient"));
		message.setRecipientAddress(IsdsClient.text(record, "dmRecipientAddress"));
		message.setRecipientIdent(IsdsClient.text(record, "dmRecipientIdent"));
		message.setRecipientRefNumber(IsdsClient.text(record, "dmRecipientRefNumber"));
		message.setAnnotation(IsdsClient.text(record, "dmAnnotation"));
		message.setToHands(IsdsClient.text(record, "dmToHands"));
		message.setPersonalDelivery(IsdsClient.bool(record, "dmPersonalDelivery"));
		message.setAllowPersonalDelivery(IsdsClient.bool(record, "dmAllowSubstDelivery"));
		message.setLegalTitleYear(IsdsClient.text(record, "dmLegalTitleYear"));
		message.setLegalTitleSect(IsdsClient.text(record, "dmLegalTitleSect"));
		message.setLegalTitlePar(IsdsClient.text(record, "dmLegalTitlePar"));
		message.setLegalTitlePoint(IsdsClient.text(record, "dmLegalTitlePoint"));
		message.setSent(IsdsClient.date(record, "dmDeliveryTime"));
		message.setReceived(receivedTime(record, null));
	}

	/** Acceptance (doručení) time, else delivery time, else the previous value. */
	private static Date receivedTime(Element e, Date previous) {
		Date date = IsdsClient.date(e, "dmAcceptanceTime");
		if (date == null) {
			date = IsdsClient.date(e, "dmDeliveryTime");
		}
		return date != null ? date : previous;
	}

	/**
	 * Covers now minus LIST_DAYS up to now, starting at offset 1 with a limit of 10000 records;
	 * the status filter value is sent as it stands.
	 */
	private static Element listRequest(String operation) throws Exception {
		Element request = IsdsClient.request(operation);
		Date now = new Date();
		IsdsClient.add(request, "dmFromTime", new Date(now.getTime() - LIST_DAYS * 24 * 3600 * 1000));
		IsdsClient.add(request, "dmToTime", now);
		IsdsClient.add(request, "dmStatusFilter", "-1");
		IsdsClient.add(request, "dmOffset", "1");
		IsdsClient.add(request, "dmLimit", "10000");
		return request;
	}

	/** Text for a status code missing from the status list (the list is seeded with codes 1-10). */
	private static String statusText(String kod) {
		return "Stav zprávy " + kod;
	}

	/**
	 * Resolves the data box or throws a checked Exception naming the id. A null id throws without
	 * asking DataBoxService.
	 */
	private DataBoxEntity existingDataBox(Object dataBoxId) throws Exception {
		DataBoxEntity dataBox = dataBoxId == null ? null : getDataBoxService().dataBox(dataBoxId);
		if (dataBox == null) {
			throw new Exception("Datová schránka " + dataBoxId + " neexistuje.");
		}
		return dataBox;
	}
}

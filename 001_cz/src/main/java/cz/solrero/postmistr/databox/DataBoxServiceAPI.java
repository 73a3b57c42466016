/*
 * Connects the UI's key-value elements with the persistence services for data boxes, incoming and
 * outgoing messages, and attachment storage. A single shared instance looks up three service beans
 * from the application's Spring context on first use and keeps them. Most public methods convert
 * elements to entities, or entities to elements, around one service call. Sending gets credentials
 * either from a login dialog or from the stored box, and a successful send increments the
 * correspondence counter. Downloads run on a background thread while a progress monitor shows log
 * lines; this object feeds that monitor by acting as the service's listener. initDataBoxService
 * sets up the attachment base directory and the JVM proxy properties.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.filestorage.FileFileStorage;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.LicenceElement;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.KorespCounterAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.korespcounter.KorespCounter;
import cz.solrero.postmistr.nastaveni.databox.DataBoxProxySettingsModel;
import cz.solrero.postmistr.security.auth.PostmistrLoginDialog;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.tools.FileUtils;
import cz.solrero.tools.NetUtils;
import cz.solrero.tools.SPConfigure;
import cz.solrero.wsds.bo.AttachStorageEntity;
import cz.solrero.wsds.bo.AttachmentEntity;
import cz.solrero.wsds.bo.DataBoxEntity;
import cz.solrero.wsds.bo.MessageEnvelopeEntity;
import cz.solrero.wsds.bo.MessageEnvelopeStatusEntity;
import cz.solrero.wsds.bo.OutgoingAttachmentEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeEntity;
import cz.solrero.wsds.bo.OutgoingMessageEnvelopeStatusEntity;
import cz.solrero.wsds.dao.AttachStorageDAO;
import cz.solrero.wsds.dao.impl.AttachStorageDAOImpl;
import cz.solrero.wsds.service.AttachStorageService;
import cz.solrero.wsds.service.DataBoxService;
import cz.solrero.wsds.service.MessageEnvelopeService;
import cz.solrero.wsds.service.MessageEnvelopeServiceListener;
import cz.solrero.wsds.service.OwnerInfo;

import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.context.ApplicationContext;

/**
 * Singleton pro praci s datovymi schrankami.
 */
public class DataBoxServiceAPI implements MessageEnvelopeServiceListener {

	/**
	 * Appended to the user's home directory by getDefaultDataHeapPath. For example, home "/home/a"
	 * gives "/home/a/pm_databox".
	 */
	private static final String DATABOX_DIRECTORY = "/pm_databox";
	public static final String DATABOX_HEAP_PATH_KEY = "databox.heap.path";

	/**
	 * Created lazily by getInstance. The static convert methods also reach it to read the default
	 * attachment storage.
	 */
	private static DataBoxServiceAPI instance = null;

	/**
	 * The object is created on the first call and returned on every later call. The cached service
	 * beans and the progress monitor are therefore shared by all callers.
	 */
	public static DataBoxServiceAPI getInstance(){
		if(instance == null){
			instance = new DataBoxServiceAPI();
		}
		return instance;
	}

	/**
	 * The main frame must already hold the Spring context before any of the service getters below
	 * is called.
	 */
	private ApplicationContext getAplicationContext(){
		return PostmistrFrame.getApliactionContext();
	}

	/**
	 * Uses the full element-to-entity copy, including the id, so the service can identify the
	 * stored box to delete.
	 */
	public void deleteDataBox(DataBoxElement dataBoxElement) throws Exception {
		getDataBoxService().delete(convertDataBox(dataBoxElement));
	}

	/**
	 * The IDs are passed through unchanged. The flag decides whether the stored attachment files
	 * are removed from disk as well as the records being invalidated.
	 */
	public void deleteIncomingMessage(List<String> messagesId, boolean deleteAttachmentsFromDisk) throws Exception{
		getMessageEnvelopeService().zneplatniPrichoziZpravy(messagesId, deleteAttachmentsFromDisk);
	}

	/**
	 * Saves the messages one at a time, in list order. Elements that do not wrap an entity are
	 * skipped by saveIncomingMessage.
	 */
	public void saveIncomingMessages(List<IncomingMessageElement> messages){
		for(IncomingMessageElement message : messages){
			saveIncomingMessage(message);
		}
	}

	/**
	 * Only elements that wrap an entity, such as those produced from service data, can be saved.
	 * An element with a null inner entity is ignored and nothing is written.
	 */
	public void saveIncomingMessage(IncomingMessageElement message){
		MessageEnvelopeEntity entity = (MessageEnvelopeEntity)message.getInnerEntity();
		if(entity != null){
			getMessageEnvelopeService().saveIncomingMessages(entity);
		}
	}

	/**
	 * The read flag is set on the wrapped entity itself before saving, so the element's in-memory
	 * entity reflects the new value.
	 */
	public void saveIncomingMessageAsRead(IncomingMessageElement message, boolean read){
		MessageEnvelopeEntity entity = (MessageEnvelopeEntity)message.getInnerEntity();
		if(entity != null){
			entity.setRead(read);
			getMessageEnvelopeService().saveIncomingMessages(entity);
		}
	}

	/**
	 * Reads the default storage, changes its base directory, and writes it back. Every attachment
	 * that falls back to the default storage then resolves files under the new path.
	 */
	public void setAttachStoragePath(String path) throws Exception{
		AttachStorageEntity entita = getDefaultAttachStorage();
		entita.setFileBaseDir(path);
		getAttachStorageService().put(entita);
	}

	public AttachStorageEntity getDefaultAttachStorage() throws Exception{
		return this.getAttachStorageService().getDefaultAttachStorage();
	}

	/**
	 * initDataBoxService treats a null or empty result here as "not configured yet".
	 */
	public String getAttachStoragePath() throws Exception{
		AttachStorageEntity entita = this.getAttachStorageService().getDefaultAttachStorage();
		return entita.getFileBaseDir();
	}

	/**
	 * Sends the full entity, including the id, to the service's mergeAndPut.
	 */
	public void putDataBox(DataBoxElement dataBoxElement) throws Exception {
		getDataBoxService().mergeAndPut(convertDataBox(dataBoxElement));
	}

	/**
	 * Stays null until getDataBoxService is first called, and is reused after that.
	 */
	private DataBoxService dataBoxService = null;

	/**
	 * Looks up the bean by the name "dataBoxService". The two getters below follow the same lazy
	 * pattern.
	 */
	private DataBoxService getDataBoxService() {
		if (dataBoxService == null){
			dataBoxService = (DataBoxService)getAplicationContext().getBean("dataBoxService");
		}
		return dataBoxService;
	}

	private AttachStorageService attachStorageService = null;

	private AttachStorageService getAttachStorageService() {
		if (attachStorageService == null) {
			attachStorageService = (AttachStorageService)getAplicationContext().getBean("attachStorageService");
		}
		return attachStorageService;
	}

	private MessageEnvelopeService messageEnvelopeService = null;

	private MessageEnvelopeService getMessageEnvelopeService() {
		if (messageEnvelopeService == null){
			messageEnvelopeService = (MessageEnvelopeService)getAplicationContext().getBean("messageEnvelopeService");
		}
		return messageEnvelopeService;
	}

	/**
	 * The status id is passed to the service as it is, and the result is mapped into an element
	 * with the L017 keys.
	 */
	public OutgoingMessageStatusElement getOutgoingMessageStatus(Object statusId){
		return convert(getMessageEnvelopeService().getOutgoingStatus(statusId));
	}

	public IncomingMessageStatusElement getIncomingMessageStatus(Object statusId){
		return convert(getMessageEnvelopeService().getIncomingStatus(statusId));
	}

	/**
	 * Copies only the status code and text; the status id is not copied.
	 */
	public IncomingMessageStatusElement convert(MessageEnvelopeStatusEntity entity){
		IncomingMessageStatusElement element = new IncomingMessageStatusElement();
		element.set("L007_STATUS_KOD", entity.getKod());
		element.set("L007_STATUS_TEXT", entity.getText());
		return element;
	}
	private OutgoingMessageStatusElement convert(OutgoingMessageEnvelopeStatusEntity entity){
		OutgoingMessageStatusElement element = new OutgoingMessageStatusElement();
		element.set("L017_STATUS_KOD", entity.getKod());
		element.set("L017_STATUS_TEXT", entity.getText());
		return element;
	}

	/**
	 * Returns the first box, in service order, whose L001_ACTIVE flag is true. Returns null when
	 * no box is active.
	 */
	public DataBoxElement getUsedDatabox() throws Exception{
		List<DataBoxElement> boxes = this.getDataBoxes();
		for(DataBoxElement box : boxes){
			if(box.getB("L001_ACTIVE").booleanValue()){
				return box;
			}
		}
		return null;
	}

	public DataBoxElement getDataBox(Object id) throws Exception{
		return convertDataBox(getDataBoxService().dataBox(id));
	}

	public List<DataBoxElement> getDataBoxes() throws Exception{
		List<DataBoxEntity> dataBoxes = this.getDataBoxService().allDataBoxes();
		List<DataBoxElement> dataBoxElements = new ArrayList<DataBoxElement>();
		for(DataBoxEntity dataBox : dataBoxes){
			dataBoxElements.add(convertDataBox(dataBox));
		}
		return dataBoxElements;
	}

	/**
	 * Uses the partial convert(DataBoxElement), which copies only non-blank fields and never the
	 * id. The check therefore works on the entered values, not on a stored record.
	 */
	public boolean checkDataBox(DataBoxElement dataBox){
		return getDataBoxService().checkDataBox(convert(dataBox));
	}

	/**
	 * The search criteria come from the owner-info form. Each owner found is printed to the
	 * console and mapped to a contact. When nothing is found, the result is an empty list, not
	 * null.
	 */
	public List<KontaktElement> findDataBoxOwnerContacts(DataBoxElement dataBox, DataBoxOwnerInfoElement ownerInfoElement) throws Exception{
		OwnerInfo ownerInfo = convert(ownerInfoElement);
		List<OwnerInfo> owners = getDataBoxService().findDataBoxOwners(dataBox.getId(), ownerInfo);
		List<KontaktElement> contacts = new ArrayList<KontaktElement>();
		if(owners != null && !owners.isEmpty()){
			for(OwnerInfo owner : owners){
				System.out.println("Byl nalezen kontakt: " + owner.getFirmName() + " " + owner.getFirstName() + " " + owner.getLastName());
				contacts.add(convert(owner));
			}
		}
		return contacts;
	}

	/**
	 * Returns null when the service finds no owner for the box's login.
	 */
	public KontaktElement getOwnerInfoFromLogin(DataBoxElement dataBox) throws Exception{
		OwnerInfo owner = getDataBoxService().getOwnerInfoFromLogin(dataBox.getId());
		if(owner != null){
			System.out.println("Byl nalezen kontakt: " + owner.getFirmName() + " " + owner.getFirstName() + " " + owner.getLastName());
			return convert(owner);
		}
		return null;
	}

	/**
	 * Builds a one-line address in the form "street number, postcode city, country". For example,
	 * street "Main", CISO "5", CISP "120", postcode "11000", city "Praha" and state "CZ" give
	 * "Main 5/120, 11000 Praha, CZ".
	 */
	public static String getAddressOfContact(KontaktElement contact){
		String ulice = contact.gets("A001_ULICE");
		String cisloOrientacni = contact.gets("A001_CISO");
		String cisloPopisne = contact.gets("A001_CISP");
		String cislo = null;
		// A number is built only when at least one part is present, and the slash appears only
		// when both are present. For example, CISP "120" alone gives "120".
		if(!isEmpty(cisloOrientacni) || !isEmpty(cisloPopisne)){
			cislo = (!isEmpty(cisloOrientacni)?cisloOrientacni:"")
			+ ((!isEmpty(cisloOrientacni) && !isEmpty(cisloPopisne))?"/":"")
			+ (!isEmpty(cisloPopisne)?cisloPopisne:"");
		}
		String psc = contact.gets("A001_PSC");
		String obec = contact.gets("A001_OBEC");
		String stat = contact.gets("A900_ID_STAT");
		// Each blank part is left out together with its separator. A result with no state ends
		// with the ", " added after the street or the city.
		String result = "";
		if (!isEmpty(ulice)){
			result += ulice;
			if(!isEmpty(cislo)){
				result += " " + cislo;
			}
			result+=", ";
		}
		if(!isEmpty(psc)){
			result += psc + " ";
		}
		if(!isEmpty(obec)){
			result += obec;
			// When there is no street, the house number is attached directly after the city name
			// instead.
			if(isEmpty(ulice) && !isEmpty(cislo)){
				result +=cislo;
			}
			result+=", ";
		}
		if(!isEmpty(stat)){
			result += stat;
		}
		return result;
	}

	/**
	 * A string containing only whitespace counts as empty.
	 */
	private static boolean isEmpty(String string){
		return string== null || string.trim().isEmpty();
	}

	/**
	 * The value "*" is also treated as missing. This is used only when mapping owner data returned
	 * by the service.
	 */
	private static boolean isAlmostEmpty(String string){
		return isEmpty(string) || string.equals("*");
	}

	/**
	 * Partial copy: blank strings and null booleans are skipped, so those entity fields keep their
	 * defaults. The id is never copied, unlike in convertDataBox(DataBoxElement).
	 */
	private DataBoxEntity convert(DataBoxElement element){
		if(element == null){
			return null;
		}
		DataBoxEntity entity = new DataBoxEntity();
		String param = null;
		param = element.gets("L001_CODE");
		if(!isEmpty(param)){
			entity.setCode(param);
		}
		param = element.gets("L001_LOGIN");
		if(!isEmpty(param)){
			entity.setLogin(param);
		}
		param = element.gets("L001_PASSWORD");
		if(!isEmpty(param)){
			entity.setPassword(param);
		}
		param = element.gets("L001_PATH");
		if(!isEmpty(param)){
			entity.setPath(param);
		}
		Boolean bParam = null;
		bParam = element.getB("L001_ACTIVE");
		if(bParam != null){
			entity.setActive(bParam);
		}
		param = element.gets("L001_DELETED");
		if(!isEmpty(param)){
			entity.setDeleted(param);
		}
		param = element.gets("L001_DESC");
		if(!isEmpty(param)){
			entity.setDescription(param);
		}
		bParam = element.getB("L001_TEST");
		if(bParam != null){
			entity.setTestingDataBox(bParam);
		}
		param = element.gets("L001_TYPE");
		if(!isEmpty(param)){
			entity.setType(param);
		}
		return entity;
	}

	/**
	 * The contact name is the firm name when present. Otherwise it is the first, middle and last
	 * name joined with single spaces. For example, "Jan", "*" and "Novak" give "Jan Novak", and if
	 * all three are missing the name is set to "".
	 */
	private KontaktElement convert(OwnerInfo owner){
		KontaktElement kontakt = new KontaktElement();
		String firstName = owner.getFirstName();
		String middleName = owner.getMiddleName();
		String lastName = owner.getLastName();
		String firmName = owner.getFirmName();
		if(!isAlmostEmpty(firmName)){
			kontakt.set("A001_NAZEV", firmName);
		} else {
			String person = "";
			if(!isAlmostEmpty(firstName)){
				person += firstName;
			}
			if(!isAlmostEmpty(middleName)){
				person += (person.isEmpty()?"":" ") + middleName;
			}
			if(!isAlmostEmpty(lastName)){
				person += (person.isEmpty()?"":" ") + lastName;
			}
			kontakt.set("A001_NAZEV", person);
		}
		// First and last names are stored separately even when the firm name was used as the
		// contact name.
		if(!isAlmostEmpty(firstName)){
			kontakt.set("A001_JMENO", firstName);
		}
		if(!isAlmostEmpty(lastName)){
			kontakt.set("A001_PRIJMENI", lastName);
		}
		String phoneNumber = owner.getPhoneNumber();
		if(!isAlmostEmpty(phoneNumber)){
			kontakt.set("A001_TELEFON", phoneNumber);
		}
		String ic = owner.getIc();
		if(!isAlmostEmpty(ic)){
			kontakt.set("A001_ICO", ic);
		}
		String email = owner.getEmail();
		if(!isAlmostEmpty(email)){
			kontakt.set("A001_EMAIL", email);
		}
		String dataBoxType = owner.getDataBoxType();
		if(!isAlmostEmpty(dataBoxType)){
			kontakt.set("typ", dataBoxType);
		}
		String dataBoxId = owner.getDataBoxId();
		if(!isAlmostEmpty(dataBoxId)){
			kontakt.set("A001_DATABOX_ID", dataBoxId);
		}
		String birthday = owner.getBirthday();
		if(!isAlmostEmpty(birthday)){
			kontakt.set("A001_DATUMNAROZENI", birthday);
		}
		// The birth city is used as the municipality only when the city is missing or "*".
		String city = owner.getCity();
		String birthCity = owner.getBirthCity();
		if(!isAlmostEmpty(city)){
			kontakt.set("A001_OBEC", city);
		} else if (!isAlmostEmpty(birthCity)){
			kontakt.set("A001_OBEC", birthCity);
		}
		String country = owner.getCountry();
		if(!isAlmostEmpty(country)){
			kontakt.set("A900_ID_STAT", country);
		}
		String street = owner.getStreet();
		if(!isAlmostEmpty(street)){
			kontakt.set("A001_ULICE", street);
		}
		String cisloPopisne = owner.getCisloPoipsne();
		if(!isAlmostEmpty(cisloPopisne)){
			kontakt.set("A001_CISP", cisloPopisne);
		}
		String cisloOrientacni = owner.getCisloOrientacni();
		if(!isAlmostEmpty(cisloOrientacni)){
			kontakt.set("A001_CISO", cisloOrientacni);
		}
		String psc = owner.getPsc();
		if(!isAlmostEmpty(psc)){
			kontakt.set("A001_PSC", psc);
		}
		// Every converted contact gets the fixed value 1 for A901_ID.
		kontakt.set("A901_ID", 1);
		return kontakt;
	}

	/**
	 * Loads every incoming envelope the service returns and converts each one with the static
	 * convert method.
	 */
	public List<IncomingMessageElement> getIncomingMessageElements(ElementFilter[] filter) throws Exception {
		List<MessageEnvelopeEntity> incomingMessageEnvelopes = getMessageEnvelopeService().allIncomingMessageEnvelope();
		return convertElements(incomingMessageEnvelopes);
	}

	/**
	 * Same as above, but limited to the service's non-deleted subset.
	 */
	public List<IncomingMessageElement> getNoDeletedIncomingMessageElements(ElementFilter[] filter) throws Exception {
		List<MessageEnvelopeEntity> incomingMessageEnvelopes = getMessageEnvelopeService().noDeletedIncomingMessageEnvelope();
		return convertElements(incomingMessageEnvelopes);
	}


	/**
	 * The service result is mapped by the static envelope converter, so its attachments are
	 * converted as well.
	 */
	public IncomingMessageElement getIncomingMessageElementById(Integer id) throws Exception {
		return (convert(getMessageEnvelopeService().getIncomingMessageById(id)));
	}

	/**
	 * Each outgoing envelope is mapped in service order by convertOutgoingMessage.
	 */
	public List<OutgoingMessageElement> getOutgoingMessageElements(ElementFilter[] filter) throws Exception {
		List<OutgoingMessageEnvelopeEntity> outgoingMessageEnvelopes = getMessageEnvelopeService().allOutgoingMessageEnvelope();
		List<OutgoingMessageElement> outgoingMessageEnvelopeElements = new ArrayList<OutgoingMessageElement>();
		for (OutgoingMessageEnvelopeEntity messageEnvelope : outgoingMessageEnvelopes) {
			OutgoingMessageElement el = convertOutgoingMessage(messageEnvelope);
			outgoingMessageEnvelopeElements.add(el);
		}
		return outgoingMessageEnvelopeElements;
	}


	/**
	 * Copies the envelope fields into L005 keys. The data box and status are stored only as their
	 * ids, and only when present. Attachments are converted right away, which may look up the
	 * default storage through the singleton.
	 */
	public static IncomingMessageElement convert(MessageEnvelopeEntity envelope) throws Exception {
		IncomingMessageElement element = new IncomingMessageElement();
		element.set("L005_ID", envelope.getId());
		element.set("L005_TYPE", envelope.getType());
		element.set("L005_ID_MESSAGE", envelope.getMessageId());
		element.set("L005_L001_ID_SENDER", envelope.getSenderId());
		element.set("L005_L001_ID_RECIPIENT", envelope.getRecipientId());
		element.set("L005_RECIPIENT", envelope.getRecipient());
		element.set("L005_RECIPIENT_ADDRESS", envelope.getRecipientAddress());
		element.set("L005_RECIPIENT_IDENT", envelope.getRecipientIdent());
		element.set("L005_RECIPIENT_REF_NUMBER", envelope.getRecipientRefNumber());
		element.set("L005_SENDER", envelope.getSender());
		element.set("L005_SENDER_ADDRESS", envelope.getSenderAddress());
		element.set("L005_SENDER_IDENT", envelope.getSenderIdent());
		element.set("L005_SENDER_REF_NUMBER", envelope.getSenderRefNumber());
		element.set("L005_ANNOTATION", envelope.getAnnotation());
		element.set("L005_MESSAGE_SENT", envelope.getSent());
		element.set("L005_MESSAGE_RECEIVED", envelope.getReceived());
		element.set("L005_ALLOW_PERSONAL_DELIVERY", envelope.getAllowPersonalDelivery());
		element.set("L005_PERSONAL_DELIVERY", envelope.getPersonalDelivery());
		element.set("L005_TO_HANDS", envelope.getToHands());
		element.set("L005_LEGAL_TITLE_LAW", envelope.getLegalTitleLaw());
		element.set("L005_LEGAL_TITLE_YEAR", envelope.getLegalTitleYear());
		element.set("L005_LEGAL_TITLE_SECT", envelope.getLegalTitleSect());
		element.set("L005_LEGAL_TITLE_PAR", envelope.getLegalTitlePar());
		element.set("L005_LEGAL_TITLE_POINT", envelope.getLegalTitlePoint());
		DataBoxEntity dataBox = envelope.getDataBox();
		if(dataBox != null){
			element.set("L005_L001_DATABOX_ID", dataBox.getId());
		}
		MessageEnvelopeStatusEntity status = envelope.getStatus();
		if(status != null){
			element.set("L005_L007_STATUS_ID", status.getId());
		}
		// Each attachment reads its data box back through its own envelope. The attachment
		// entities must therefore already be linked to this envelope.
		element.setAttachments(convert(envelope.getAttachments()));
		element.set("L005_MESSAGE_DELETED", envelope.getMessageDeleted());
		element.set("L005_READ", envelope.isRead());
		return element;
	}

	/**
	 * Outgoing counterpart of the incoming converter, using L015 keys. Attachments go through
	 * convertOutgoingAttachments.
	 */
	private OutgoingMessageElement convertOutgoingMessage(OutgoingMessageEnvelopeEntity envelope) throws Exception {
		OutgoingMessageElement element = new OutgoingMessageElement();
		element.set("L015_ID", envelope.getId());
		element.set("L015_ID_MESSAGE", envelope.getMessageId());
		element.set("L015_L001_ID_SENDER", envelope.getSenderId());
		element.set("L015_L001_ID_RECIPIENT", envelope.getRecipientId());
		element.set("L015_RECIPIENT", envelope.getRecipient());
		element.set("L015_RECIPIENT_ADDRESS", envelope.getRecipientAddress());
		element.set("L015_RECIPIENT_IDENT", envelope.getRecipientIdent());
		element.set("L015_RECIPIENT_REF_NUMBER", envelope.getRecipientRefNumber());
		element.set("L015_SENDER", envelope.getSender());
		element.set("L015_SENDER_ADDRESS", envelope.getSenderAddress());
		element.set("L015_SENDER_IDENT", envelope.getSenderIdent());
		element.set("L015_SENDER_REF_NUMBER", envelope.getSenderRefNumber());
		element.set("L015_ANNOTATION", envelope.getAnnotation());
		element.set("L015_MESSAGE_SENT", envelope.getSent());
		element.set("L015_MESSAGE_RECEIVED", envelope.getReceived());
		element.set("L015_ALLOW_PERSONAL_DELIVERY", envelope.getAllowPersonalDelivery());
		element.set("L015_PERSONAL_DELIVERY", envelope.getPersonalDelivery());
		element.set("L015_TO_HANDS", envelope.getToHands());
		element.set("L015_LEGAL_TITLE_YEAR", envelope.getLegalTitleYear());
		element.set("L015_LEGAL_TITLE_SECT", envelope.getLegalTitleSect());
		element.set("L015_LEGAL_TITLE_PAR", envelope.getLegalTitlePar());
		element.set("L015_LEGAL_TITLE_POINT", envelope.getLegalTitlePoint());
		DataBoxEntity dataBox = envelope.getDataBox();
		if(dataBox != null){
			element.set("L015_L001_DATABOX_ID", dataBox.getId());
		}
		OutgoingMessageEnvelopeStatusEntity status = envelope.getStatus();
		if(status != null){
			element.set("L015_L017_STATUS_ID", status.getId());
		}
		element.setAttachments(convertOutgoingAttachments(envelope.getAttachments()));
		return element;
	}

	/**
	 * Builds a new entity with no id, data box or attachments; sendMessage fills in the box and
	 * attachments afterwards. The status is looked up from the service by id, and is null when the
	 * element has no status id.
	 */
	private OutgoingMessageEnvelopeEntity convert(OutgoingMessageElement element) throws Exception{
		OutgoingMessageEnvelopeEntity entity = new OutgoingMessageEnvelopeEntity();
		entity.setSent(element.getD("L015_MESSAGE_SENT"));
		entity.setSenderId(element.gets("L015_L001_ID_SENDER"));
		entity.setSender(element.gets("L015_SENDER"));
		entity.setSenderAddress(element.gets("L015_SENDER_ADDRESS"));
		entity.setRecipientId(element.gets("L015_L001_ID_RECIPIENT"));
		entity.setRecipient(element.gets("L015_RECIPIENT"));
		entity.setRecipientAddress(element.gets("L015_RECIPIENT_ADDRESS"));
		entity.setAnnotation(element.gets("L015_ANNOTATION"));
		entity.setToHands(element.gets("L015_TO_HANDS"));
		entity.setPersonalDelivery(element.getB("L015_PERSONAL_DELIVERY"));
		entity.setAllowPersonalDelivery(element.getB("L015_ALLOW_PERSONAL_DELIVERY"));
		entity.setSenderRefNumber(element.gets("L015_SENDER_REF_NUMBER"));
		entity.setSenderIdent(element.gets("L015_SENDER_IDENT"));
		entity.setRecipientRefNumber(element.gets("L015_RECIPIENT_REF_NUMBER"));
		entity.setRecipientIdent(element.gets("L015_RECIPIENT_IDENT"));
		OutgoingMessageEnvelopeStatusEntity statusEntity = null;
		Integer statusId = element.geti("L015_L017_STATUS_ID");
		if(statusId != null){
			statusEntity = getMessageEnvelopeService().getOutgoingStatus(statusId);
		}
		entity.setStatus(statusEntity);
		return entity;
	}

	/**
	 * The attachment list follows the iteration order of the set.
	 */
	private OutgoingAttachmentsElement convertOutgoingAttachments(Set<OutgoingAttachmentEntity> entits) throws Exception {
		OutgoingAttachmentsElement element = new OutgoingAttachmentsElement();
		ArrayList<OutgoingAttachmentElement> attachments = new ArrayList<OutgoingAttachmentElement>();
		for (OutgoingAttachmentEntity attachmentEntity : entits) {
			attachments.add(convert(attachmentEntity));
		}
		element.setElements(attachments);
		return element;
	}

	/**
	 * The L016_L004_ID key receives a whole AttachStorageElement, not a plain id. The MIME key
	 * receives the file extension taken from the file description.
	 */
	private OutgoingAttachmentElement convert(OutgoingAttachmentEntity entita) throws Exception {
		OutgoingAttachmentElement pom = new OutgoingAttachmentElement();
		DataBoxEntity dataBox = entita.getMessageEnvelopeEntity().getDataBox();
		pom.set("L016_L004_ID", convert(entita.getAttachStorageEntity(), dataBox));
		pom.set("L016_LOCATION_IN_STORAGE", entita.getLocationInStorage());
		pom.set("L016_FILE_DESCR", entita.getFileDescr());
		pom.set("L016_MIME_TYPE", FileUtils.getExtension(entita.getFileDescr()));
		return pom;
	}

	/**
	 * Static so the static envelope converter can call it. The list order follows the set's
	 * iteration order.
	 */
	public static AttachmentsElement convert(Set<AttachmentEntity> entits) throws Exception {
		AttachmentsElement element = new AttachmentsElement();
		ArrayList<AttachmentElement> attachments = new ArrayList<AttachmentElement>();
		for (AttachmentEntity attachmentEntity : entits) {
			attachments.add(convert(attachmentEntity));
		}
		element.setElements(attachments);
		return element;
	}

	/**
	 * When the message's box has a non-empty path, the element's storage is cast to a file storage
	 * and its root directory is replaced with that path. The file is then read from the box's own
	 * directory instead of the default base directory.
	 */
	public static AttachmentElement convert(AttachmentEntity entita) throws Exception {
		DataBoxEntity dataBox = entita.getMessageEnvelopeEntity().getDataBox();
		AttachmentElement pom = new AttachmentElement();
		AttachStorageElement attachStorageElement = convert(entita.getAttachStorageEntity(), dataBox);
		pom.set("L006_L004_ID", attachStorageElement);
		pom.set("L006_LOCATION_IN_STORAGE", entita.getLocationInStorage());
		pom.set("L006_FILE_DESCR", entita.getFileDescr());
		pom.set("L006_MIME_TYPE", FileUtils.getExtension(entita.getFileDescr()));
		if(dataBox != null && dataBox.getPath() != null && !dataBox.getPath().isEmpty()){
			((FileFileStorage)pom.getStorage()).setRootDirPath(dataBox.getPath());
		}
		return pom;
	}

	/**
	 * A missing storage falls back to the default storage. The base directory is the box path when
	 * it is non-empty, and the storage's own directory otherwise. For example, a box path
	 * "/data/box1" takes the place of "/home/a/pm_databox".
	 */
	public static AttachStorageElement convert(AttachStorageEntity entita, DataBoxEntity dataBox) throws Exception{
		if(entita == null){
			entita =  getInstance().getDefaultAttachStorage();
		}
		AttachStorageElement pom = new AttachStorageElement();
		pom.set("L004_CLASSNAME", entita.getClassName());
		if(dataBox != null && dataBox.getPath() != null && !dataBox.getPath().isEmpty()){
			pom.set("L004_FILE_BASEDIR", dataBox.getPath());
		} else {
			pom.set("L004_FILE_BASEDIR", entita.getFileBaseDir());
		}
		pom.set("L004_ID", entita.getId());
		return pom;
	}

	/**
	 * Copies every column, including id and password, even when a value is null.
	 */
	public DataBoxElement convertDataBox(DataBoxEntity dataBox) {
		DataBoxElement pom = new DataBoxElement();
		pom.set("L001_ID", dataBox.getId());
		pom.set("L001_CODE", dataBox.getCode());
		pom.set("L001_TYPE", dataBox.getType());
		pom.set("L001_LOGIN", dataBox.getLogin());
		pom.set("L001_PASSWORD", dataBox.getPassword());
		pom.set("L001_DESC", dataBox.getDescription());
		pom.set("L001_DELETED", dataBox.getDeleted());
		pom.set("L001_TEST", dataBox.isTestingDataBox());
		pom.set("L001_ACTIVE", dataBox.isActive());
		pom.set("L001_PATH", dataBox.getPath());
		return pom;
	}

	/**
	 * Full copy that includes the id, as needed by putDataBox, deleteDataBox and getDataBox.
	 */
	private DataBoxEntity convertDataBox(DataBoxElement dataBox) {
		DataBoxEntity pom = new DataBoxEntity();
		pom.setId(dataBox.getInteger("L001_ID"));
		pom.setCode(dataBox.getS("L001_CODE"));
		pom.setType(dataBox.getS("L001_TYPE"));
		pom.setLogin(dataBox.getS("L001_LOGIN"));
		pom.setPassword(dataBox.getS("L001_PASSWORD"));
		pom.setDescription(dataBox.getS("L001_DESC"));
		pom.setDeleted(dataBox.getS("L001_DELETED"));
		pom.setTestingDataBox(dataBox.getB("L001_TEST"));
		pom.setActive(dataBox.getB("L001_ACTIVE"));
		pom.setPath(dataBox.getS("L001_PATH"));
		return pom;
	}

	/**
	 * Maps only the six search-form fields. All other OwnerInfo fields stay unset for the search.
	 */
	private OwnerInfo convert(DataBoxOwnerInfoElement ownerElement) {
		OwnerInfo ownerInfo = new OwnerInfo();
		ownerInfo.setFirstName(ownerElement.gets("JMENO"));
		ownerInfo.setLastName(ownerElement.gets("PRIJMENI"));
		ownerInfo.setIc(ownerElement.gets("IC"));
		ownerInfo.setFirmName(ownerElement.gets("NAZEV_ORGANIZACE"));
		ownerInfo.setDataBoxId(ownerElement.gets("ID_SCHRANKY"));
		ownerInfo.setDataBoxType(ownerElement.gets("TYP_DATOVE_SCHRANKY"));
		return ownerInfo;
	}

	/**
	 *	Posli datovou zpravu.
	 */
	public String sendMessage(DataBoxElement dataBox, OutgoingMessageElement message) throws Exception {
		// The box entity is reloaded from the service by id, so its stored login, password and
		// path are used rather than values edited in the element.
		OutgoingMessageEnvelopeEntity messageEntity = this.convert(message);
		DataBoxEntity dataBoxEntity = getDataBoxService().dataBox(dataBox.get("L001_ID"));
		messageEntity.setDataBox(dataBoxEntity);
		Set<OutgoingAttachmentEntity> attachmentsEntities = new HashSet<OutgoingAttachmentEntity>();
		List<OutgoingAttachmentElement> attachmentElements = message.getAttachments().getElements();
		for(OutgoingAttachmentElement attachment : attachmentElements){
			OutgoingAttachmentEntity entity = convert(attachment);
			// The back reference is needed because the attachment converters read the data box
			// through the attachment's envelope.
			entity.setMessageEnvelopeEntity(messageEntity);
			attachmentsEntities.add(entity);
		}
		messageEntity.setAttachments(attachmentsEntities);
		boolean doSendMessage = false;
		// When this customization is active, a login dialog opens prefilled with the stored login.
		// The entered name and password are handed to the service before the dialog result is
		// checked. Only result 0 allows sending.
		if(PostmistrCustomizations.isLinaset()){
			PostmistrLoginDialog postmistrLoginDialog = new PostmistrLoginDialog(null);
			postmistrLoginDialog.setMainPanelForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			postmistrLoginDialog.setLocationRelativeTo(PostmistrFrame.getInstance());
			String login = "";
			if(dataBoxEntity.getLogin() != null){
				login = dataBoxEntity.getLogin();
			}
			postmistrLoginDialog.setLoginName(login);
			postmistrLoginDialog.repaint();
			postmistrLoginDialog.show();
			getMessageEnvelopeService().setLogin(postmistrLoginDialog.getUserName());
			getMessageEnvelopeService().setPassword(String.valueOf(postmistrLoginDialog.getUserPassword()));
			if(postmistrLoginDialog.getResult() == 0){
				doSendMessage = true;
			}
		} else {
			// Otherwise the service uses the login and password stored with the box.
			getMessageEnvelopeService().setLogin(dataBoxEntity.getLogin());
			getMessageEnvelopeService().setPassword(dataBoxEntity.getPassword());
			doSendMessage = true;
		}
		// The service returns null on success and error text otherwise. The counter is incremented
		// with the message's sent date only on success. A declined dialog also returns null, but
		// the counter is not incremented.
		if(doSendMessage){
			String error = getMessageEnvelopeService().sendMessage(dataBoxEntity, messageEntity);
			if(error == null){
				KorespCounter.increment(message.getD("L015_MESSAGE_SENT"));
			}
			return error;
		}
		return null;
	}

	/**
	 * The file description and MIME extension both come from the file name. The whole file is read
	 * into memory as encoded content. The storage comes from a newly created DAO's default
	 * storage, and the XML content is explicitly set to null.
	 */
	private OutgoingAttachmentEntity convert(OutgoingAttachmentElement attachment) throws Exception {
		OutgoingAttachmentEntity attachmentEntity = new OutgoingAttachmentEntity();
		attachmentEntity.setFileDescr(attachment.loadFile().getName());
		AttachStorageDAO attachStorageDAO = new AttachStorageDAOImpl();
		attachmentEntity.setAttachStorageEntity(attachStorageDAO.getDefaultAttachStorage());
		attachmentEntity.setMimeType(FileUtils.getExtension(attachment.loadFile().getName()));
		attachmentEntity.setDmEncodedContent(FileUtils.getBytesFromFile(attachment.loadFile()));
		attachmentEntity.setDmXMLContent(null);
		return attachmentEntity;
	}

	/**
	 * Incoming variant of the shared download routine.
	 */
	public void downloadNewIncomingMessages() throws Exception{
		this.downloadNewMessages(true);
	}

	/**
	 * Outgoing variant of the shared download routine.
	 */
	public void downloadNewOutgoingMessages() throws Exception{
		this.downloadNewMessages(false);
	}

	/**
	 * One monitor is reused for every download and cleared at the start of each one. The listener
	 * callbacks below write their log lines into it.
	 */
	final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();

	/**
	 * Does nothing when the correspondence counter does not allow another record. Otherwise it
	 * registers this object as the service listener and loops over the boxes on a new thread while
	 * the monitor is shown. The listener is removed once setVisible returns.
	 */
	private void downloadNewMessages(boolean incomingMessages) throws Exception {
		// kontrola, zda je mozne stahnout zpravu
		if (!KorespCounterAPI.canCreateRecord()) {
			return;
		}
		List<DataBoxElement> dataBoxes = getInstance().getDataBoxes();
		final MessageEnvelopeService messageEnvelopeService = getMessageEnvelopeService();
		messageEnvelopeService.addMessageEnvelopeServiceListener(this);
		final boolean incoming = incomingMessages;
		ppm.clear();
		ppm.setIcon(PostmistrIcon.GEAR);
		ppm.setTitle("Datové schránky");
		ppm.setHeaderText("Stahování datových zpráv");
		ppm.setDescText("Právě se provádí stahování nových zpráv.");
		ppm.setVisibleAbortButton(false);
		final List<DataBoxElement> dataBoxes2 = dataBoxes;
		Thread thr = new Thread(){
			public void run() {
				super.run();
				try {
					for(DataBoxElement dataBoxElement : dataBoxes2){
						// Boxes without a login or password, or not active, are skipped.
						if(dataBoxElement.gets("L001_LOGIN") != null && dataBoxElement.gets("L001_PASSWORD") != null && dataBoxElement.isActive()){
							ppm.logPrubehBold("Připojuji s k datové schránce " + dataBoxElement.getDisplayName());
							try {
								if(incoming){
									// For incoming messages, the box id is passed to
									// synchronizingIncomingDatabase2 with the flag set to false.
									// Outgoing messages use synchronizingOutgoingDatabase instead.
									messageEnvelopeService.synchronizingIncomingDatabase2(dataBoxElement.getId(), false);
								} else {
									messageEnvelopeService.synchronizingOutgoingDatabase(dataBoxElement.getId());
								}
							} catch (Exception e) {
								// A failure for one box is logged, and the loop continues with the
								// next box.
								ppm.logError(e.getLocalizedMessage());
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					ppm.logError(e.getLocalizedMessage());
					e.printStackTrace();
				} finally {
					// Runs even when the loop itself fails, so the completion line is logged and
					// the monitor is always marked finished.
					ppm.logPrubehBold("Stahování zpráv je dokončeno.");
					ppm.finished();
				}
			};
		};
		thr.start();
		// Shows the monitor on the calling thread after the worker thread has started.
		ppm.setVisible(true);
		messageEnvelopeService.removeMessageEnvelopeServiceListener(this);
	}


	/**
	 * The element must wrap an entity, which is handed to the service to download again.
	 */
	public void downloadIncomingMessageAgain(IncomingMessageElement message) throws Exception{
		MessageEnvelopeEntity entity = (MessageEnvelopeEntity)message.getInnerEntity();
		getMessageEnvelopeService().downloadIncomingMessageAgain(entity);
	}

	/**
	 * Called by the service for each incoming message it stores; it logs the annotation. With a
	 * credit licence, the counter is incremented with the current time, but only while the current
	 * credit is above zero.
	 */
	public void messageInserted(MessageEnvelopeEntity messageEnvelopeEntity) {
		ppm.logPrubeh("Byla stažena datová zpráva: " + messageEnvelopeEntity.getAnnotation());
		if(LicenceElement.getInstance().isCreditLicence()){
			int currentCredit = PostmistrAPI.getKorespCounterAPI().getCurrentCredit();
			if(currentCredit > 0){
				KorespCounter.increment(Calendar.getInstance().getTime());
			}
		}
		System.out.println(" Problehlo ulozeni do db + DataBoxServiceAPI.messageInserted()");
	}

	/**
	 * The service supplies the description text, which is logged in front of the message
	 * annotation.
	 */
	public void messageChanged(MessageEnvelopeEntity messageEnvelopeEntity, String message) {
		ppm.logPrubeh(message + ": " + messageEnvelopeEntity.getAnnotation());
		System.out.println(" Problehlo zmena entity v db + DataBoxServiceAPI.messageChanged()");
	}

	/**
	 * Same counter rule as messageInserted, applied to outgoing messages downloaded during
	 * synchronization.
	 */
	public void outgoingMessageInserted(OutgoingMessageEnvelopeEntity messageEnvelopeEntity) {
		ppm.logPrubeh("Byla stažena datová zpráva: " + messageEnvelopeEntity.getAnnotation());
		if(LicenceElement.getInstance().isCreditLicence()){
			int currentCredit = PostmistrAPI.getKorespCounterAPI().getCurrentCredit();
			if(currentCredit > 0){
				KorespCounter.increment(Calendar.getInstance().getTime());
			}
		}
		System.out.println(" Problehlo ulozeni do db + DataBoxServiceAPI.messageInserted()");
	}

	/**
	 * Logs the service's description and the annotation to the monitor, and prints the description
	 * to the console.
	 */
	public void outgoingMessageChanged(OutgoingMessageEnvelopeEntity messageEnvelopeEntity, String message) {
		ppm.logPrubeh(message + ": " + messageEnvelopeEntity.getAnnotation());
		System.out.println(" Problehla zmena entity s popisem: " + message);
	}

	/**
	 * Returns the same value as getAttachStoragePath.
	 */
	public String getDataHeapPath() throws Exception {
		return getAttachStoragePath();
	}

	/**
	 * Rejects null with an exception. Otherwise it stores the absolute path as the default
	 * storage's base directory.
	 */
	public void updateDataHeapPath(File newPath) throws Exception{
		if(newPath == null){
			throw new Exception("Cesta nemůže být null");
		}
		getInstance().setAttachStoragePath(newPath.getAbsolutePath());
	}

	/**
	 * Only null or zero length counts as not set; unlike isEmpty, a string of spaces counts as
	 * set.
	 */
	private boolean dataHeapIsNotSet(String path) {
		return ((path == null) || (path.length() == 0));
	}

	/**
	 * For example, home "/home/a" gives "/home/a/pm_databox". Any missing parent directories are
	 * created as well.
	 */
	private File getDefaultDataHeapPath() throws Exception {
		File newFile = new File(System.getProperty("user.home") + DataBoxServiceAPI.DATABOX_DIRECTORY);
		// test, zda existuje adresar, vytvori
		if (!newFile.isDirectory()) {
			newFile.mkdirs();
		}
		return newFile;
	}

	/**
	 * The default directory is stored only when no path has been saved yet. The proxy setup runs
	 * on every call.
	 */
	public void initDataBoxService() throws Exception {
		String path = getAttachStoragePath();
		if(path == null || path.equals("")){
			setAttachStoragePath(getDefaultDataHeapPath().getAbsolutePath());
		}
		this.setupProxy();
	}

	/**
	 * Applies the proxy configuration to JVM-wide system properties, so it affects all HTTP and
	 * HTTPS connections in the process.
	 */
	public void setupProxy(){
		boolean useProxy = SPConfigure.getConfig().getBoolean(DataBoxProxySettingsModel.USE_PROXY_CONFIG_KEY, false);
		System.out.println("setup proxy: useProxy: " + useProxy);
		// With the proxy turned off, the host, port, user and password properties for both schemes
		// are cleared before returning.
		if(!useProxy){
			System.setProperty("http.useProxy", "false");
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("http.proxyUser");
			System.clearProperty("http.proxyPassword");
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			System.clearProperty("https.proxyUser");
			System.clearProperty("https.proxyPassword");
			NetUtils.printAllProxyProperties();
			return;
		}
		String host = SPConfigure.getConfig().get("http.proxyHost");
		String port = SPConfigure.getConfig().get("http.proxyPort");
		System.out.println("setup proxy host: " + host);
		System.out.println("setup proxy port: " + port);
		Boolean auth	= SPConfigure.getConfig().getBoolean(DataBoxProxySettingsModel.USE_AUTHENTICATION_CONFIG_KEY, Boolean.FALSE);
		final String user = SPConfigure.getConfig().get("http.proxyUser");
		final String pwd  = SPConfigure.getConfig().get("http.proxyPassword");
		// A host that is blank after trimming counts as missing. The same host is then used for
		// both HTTP and HTTPS.
		if(host != null && host.trim().length() > 0){
			System.setProperty("http.useProxy", "true");
			System.setProperty("http.proxySet", "true");
			System.setProperty("http.proxyHost", host);
			System.setProperty("https.proxyHost", host);
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("https.proxyHost");
		}
		// The port is applied to both schemes whenever it is non-null. Unlike the host, it is not
		// checked for blank text.
		if(port != null){
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyPort", port);
		} else {
			System.clearProperty("http.proxyPort");
			System.clearProperty("https.proxyPort");
		}
		// With authentication turned on, a default Authenticator is installed that returns the
		// user and password read above. Otherwise the user and password properties are cleared.
		if(auth){
			Authenticator.setDefault(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					// The JDK networking layer calls this when a server or proxy asks for
					// credentials.
					return new PasswordAuthentication (user, pwd.toCharArray());
				}
			});
		} else {
			System.clearProperty("http.proxyUser");
			System.clearProperty("http.proxyPassword");
			System.clearProperty("https.proxyUser");
			System.clearProperty("https.proxyPassword");
		}
		NetUtils.printAllProxyProperties();
	}

	/**
	 * Keeps the service's order and converts each envelope with the static convert method.
	 */
	private List<IncomingMessageElement> convertElements(List<MessageEnvelopeEntity> entities) throws Exception {
		List<IncomingMessageElement> incomingMessageEnvelopeElements = new ArrayList<IncomingMessageElement>();
		for (MessageEnvelopeEntity messageEnvelope : entities) {
			IncomingMessageElement el = convert(messageEnvelope);
			incomingMessageEnvelopeElements.add(el);
		}
		return incomingMessageEnvelopeElements;
	}
}

/*
 * Turns shipments into one XML import request built on the XMLPostExporter base class.
 * initializeExport prepares the root request element with an import name, a login read from
 * configuration and fixed option elements. exportZasilkaToElement then builds one article element
 * from one shipment: receiver, sender (taken from the contact of the shipment's stredisko),
 * additional services and parcel data. Required values go through checkParameter, which throws
 * ExportBadFormatException with a localized message, so one bad field stops the method. Phone
 * numbers are rewritten by telefonFormatConverter using a prefix held in shared configuration, and
 * it stores a default there when none is set.
 */
package cz.solrero.postmistr.intime.export;

import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.file.XMLPostExporter;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Exporter whose element and attribute names are fixed below. Building is done through the
 * base-class helpers createElement, createTextElementIntoElement and
 * createAttributesElementIntoElement.
 */
public class ExportXMLDoAZ extends XMLPostExporter {

    /* XML tagy exportu do In Time */

    //hlavni element
    public static final String ELEMENT_ROOT = "request";

    /**
     * Child of the root that carries the username and password attributes.
     */
    public static final String ELEMENT_AUTH = "auth";

    /**
     * Repeated child of the root; each instance has a name and value attribute pair.
     */
    public static final String ELEMENT_OPTION = "option";

    //atributy v elementu option
    public static final String ATTRIBUTE_TRANSACTION = "transaction";
    public static final String ATTRIBUTE_AUTO_COMPLETE = "auto_complete";
    public static final String ATTRIBUTE_CUSTOMER = "customer";
    public static final String ATTRIBUTE_DEPARTMENT = "department";
    public static final String ATTRIBUTE_ZPL_CODE = "zpl_code";

    /**
     * One article element is produced for each exported shipment.
     */
    public static final String ELEMENT_MAIL = "article";

    public static final String ELEMENT_RECEIVER = "receiver";
    public static final String ELEMENT_EXTERNAL_ID_RECEIVER = "external_id";
    public static final String ELEMENT_NAME_RECEIVER = "name";
    public static final String ELEMENT_STREET_RECEIVER = "street";
    public static final String ELEMENT_CITY_RECEIVER = "city";
    public static final String ELEMENT_POSTAL_CODE_RECEIVER = "postal_code";
    public static final String ELEMENT_STATE_RECEIVER = "state";
    /**
     * The person string is split at spaces into these two elements.
     */
    public static final String ELEMENT_FISRT_NAME_RECEIVER = "firstname";
    public static final String ELEMENT_SURNAME_RECEIVER = "surname";
    public static final String ELEMENT_EMAIL_RECEIVER = "email";
    public static final String ELEMENT_PHONE_RECEIVER = "phone";
    public static final String ELEMENT_MOBILE_RECEIVER = "mobile";
    public static final String ELEMENT_FAX_RECEIVER = "fax";
    public static final String ELEMENT_NOTE_RECEIVER = "note";

    public static final String ELEMENT_SENDER = "sender";
    public static final String ELEMENT_EXTERNAL_ID_SENDER = "external_id";
    public static final String ELEMENT_NAME_SENDER = "name";
    public static final String ELEMENT_STREET_SENDER = "street";
    public static final String ELEMENT_CITY_SENDER = "city";
    public static final String ELEMENT_POSTAL_CODE_SENDER = "postal_code";
    public static final String ELEMENT_STATE_SENDER = "state";
    public static final String ELEMENT_FISRT_NAME_SENDER = "firstname";
    public static final String ELEMENT_SURNAME_SENDER = "surname";
    public static final String ELEMENT_EMAIL_SENDER = "email";
    public static final String ELEMENT_PHONE_SENDER = "phone";
    public static final String ELEMENT_MOBILE_SENDER = "mobile";
    public static final String ELEMENT_FAX_SENDER = "fax";
    public static final String ELEMENT_NOTE_SENDER = "note";

    public static final String ELEMENT_REFERENCE_NUMBER = "reference_number";

    public static final String ELEMENT_REFERENCE_NUMBER2 = "reference_number2";

    public static final String ELEMENT_PACKAGE_COUNT = "package_count";

    public static final String ELEMENT_PACKAGE_NUMBER = "package_number";

    public static final String ELEMENT_WEIGHT = "weight";

    public static final String ELEMENT_VOLUMETRIC_WEIGHT = "volumetric_weight";

    public static final String ELEMENT_VALUE = "value";

    public static final String ELEMENT_COMMENT = "comment";

    public static final String ELEMENT_ADDITIVE = "additive";

    public static final String ELEMENT_PRODUCT = "product";


    /**
     * Each service becomes a separate additional_service element whose name attribute is one of
     * the constants below and whose value attribute is the setting.
     */
    public static final String ELEMENT_ADDITIONAL_SERVICE = "additional_service";

    //atributy a hlavni elementy additional_service
    public static final String CASH_ON_DELIVERY = "cash_on_delivery";
    public static final String REVERSE_ORDER = "reverse_order";
    public static final String DIRECT_ORDER = "direct_order";
    public static final String EXCHANGE_ORDER = "exchange_order";
    public static final String EXCHANGE_ORDER_NOTE = "exchange_order_note";
    public static final String DOCUMENT_BACK = "document_back";
    public static final String DOCUMENT_BACK_NOTE = "dokument_back_note";
    public static final String INSURANCE = "insurance";
    public static final String PHONE_NOTIFICATION = "phone_notification";
    public static final String PHONE_NOTIFICATION_NUMBER_DIRECT = "phone_notification_number_direct";
    public static final String PHONE_NOTIFICATION_NUMBER = "phone_notification_number";
    public static final String PHONE_NOTIFICATION_NOTE = "phone_notification_note";
    public static final String SMS_NOTIFICATION = "sms_notification";
    public static final String SMS_NOTIFICATION_NUMBER_DIRECT = "sms_notification_number_direct";
    public static final String SMS_NOTIFICATION_NUMBER = "sms_notification_number";
    public static final String EMAIL_NOTIFICATION = "email_notification";
    public static final String EMAIL_NOTIFICATION_ADRESS_DIRECT = "email_notification_address_direct";
    public static final String EMAIL_NOTIFICATION_ADRESS = "email_notification_address";
    public static final String CARRY = "carry";
    public static final String LOSS = "loss";
    public static final String PAY_BY_RECEIVER = "pay_by_receiver";
    public static final String AUTHENTICATION = "authentication";
    public static final String AUTHENTICATION_NOTE = "authentication_note";

    // konec XML tagu exportu

    @Override
    protected String getRootElementName() throws Exception {
        // The request element serves both as the document root and as the shipment container.
        return ELEMENT_ROOT;
    }

    @Override
    protected Element createZasilkyElement() throws Exception {
        // Returning the root rather than a new child places every article directly under request.
        return getRootElement();
    }


    /**
     * Element order inside the article is receiver, sender, additional services, reference number,
     * package count, weight, volumetric weight, value, comment, additive. The sequence number is
     * not used.
     */
    @Override
    protected Element exportZasilkaToElement(Zasilka zasilka, int poradoveCislo) throws Exception {

        //ulozeni parametru
        Element mailElement = createElement(ELEMENT_MAIL);

        // Name, street, city, postal code and state are required; limits are 100, 100, 50, 5 and 5
        // characters, measured after trimming.
        Element receiverElement = createElement(ELEMENT_RECEIVER);
        String receiverName = checkStringParameter(zasilka.getNazev(), getMessage("prijemceJmeno"), true, 100);
        createTextElementIntoElement(receiverElement, ELEMENT_NAME_RECEIVER, receiverName);

        String receiverCisloPopisne = null;
        // The orientation number stands in for the house number only when the house number is
        // missing. With both present, the house number wins.
        if (zasilka.getCisloPopisne() == null && zasilka.getCisloOrientacni() != null) {
            receiverCisloPopisne = zasilka.getCisloOrientacni();
        } else {
            receiverCisloPopisne = zasilka.getCisloPopisne();
        }

        // A missing street leaves this value null, so the required check fails. A missing number
        // leaves the street alone. The check also limits it to 100 characters.
        String receiverUliceACisloPopisne = zasilka.getUlice() == null ? null
                : (receiverCisloPopisne == null ? zasilka.getUlice() : zasilka.getUlice() + " " + receiverCisloPopisne);
        receiverUliceACisloPopisne = checkStringParameter(receiverUliceACisloPopisne, getMessage("prijemceUlice"), true, 100);
        createTextElementIntoElement(receiverElement, ELEMENT_STREET_RECEIVER, receiverUliceACisloPopisne);

        String receiverCity = checkStringParameter(zasilka.getObec(), getMessage("prijemceMesto"), true, 50);
        createTextElementIntoElement(receiverElement, ELEMENT_CITY_RECEIVER, receiverCity);

        // Five characters allows a postal code such as 11000 but rejects one written with a space
        // and more digits.
        String receiverPostalCode = checkStringParameter(zasilka.getPsc(), getMessage("prijemcePsc"), true, 5);
        createTextElementIntoElement(receiverElement, ELEMENT_POSTAL_CODE_RECEIVER, receiverPostalCode);

        String receiverState = checkStringParameter(zasilka.getKodStatu(), getMessage("prijemceStat"), true, 5);
        createTextElementIntoElement(receiverElement, ELEMENT_STATE_RECEIVER, receiverState);

        // A null person still writes empty firstname and surname elements, so both tags appear in
        // the output.
        String osobaReceiver = zasilka.getOsoba();
        if (osobaReceiver != null) {
            // Splitting at single spaces takes the first two parts. Jan Novak gives Jan and Novak,
            // Jan Karel Novak drops Novak, and a one-word name writes no surname element.
            String[] jmenoPrijmeniReceiver = osobaReceiver.split(" ");
            createTextElementIntoElement(receiverElement, ELEMENT_FISRT_NAME_RECEIVER, jmenoPrijmeniReceiver[0]);
            if (jmenoPrijmeniReceiver.length >= 2) {
                createTextElementIntoElement(receiverElement, ELEMENT_SURNAME_RECEIVER, jmenoPrijmeniReceiver[1]);
            }
        } else {
            createTextElementIntoElement(receiverElement, ELEMENT_FISRT_NAME_RECEIVER, "");
            createTextElementIntoElement(receiverElement, ELEMENT_SURNAME_RECEIVER, "");
        }

        createTextElementIntoElement(receiverElement, ELEMENT_EMAIL_RECEIVER, zasilka.getEmail());

        // State code has already passed the required check above, so the converter gets a non-null
        // code for nine-digit numbers.
        createTextElementIntoElement(receiverElement, ELEMENT_PHONE_RECEIVER, telefonFormatConverter(zasilka.getTelefon(), zasilka.getKodStatu()));

        createTextElementIntoElement(receiverElement, ELEMENT_MOBILE_RECEIVER, telefonFormatConverter(zasilka.getMobil(), zasilka.getKodStatu()));

        insertElementIntoElement(mailElement, receiverElement);

        Element senderElement = createElement(ELEMENT_SENDER);

        //musim zjistit stredisko
        Object strediskoId = zasilka.getStrediskoId();
        // Sender data comes from configuration rather than the shipment. The stredisko found by
        // the shipment's id supplies the sender contact.
        StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
        KontaktElement contact = stredisko.getOdesilatel();


        // Sender fields use the same required checks and limits as the receiver fields.
        String senderName = checkStringParameter(contact.gets("A001_NAZEV"), getMessage("odesilatelJmeno"), true, 100);
        createTextElementIntoElement(senderElement, ELEMENT_NAME_SENDER, senderName);

        String senderCisloPopisne = null;
        // Same house-number fallback as for the receiver, read from the contact's address.
        if (contact.getAdresa().getCisloPopisne() == null && contact.getAdresa().getCisloOrientacni() != null) {
            senderCisloPopisne = contact.getAdresa().getCisloOrientacni();
        } else {
            senderCisloPopisne = contact.getAdresa().getCisloPopisne();
        }

        String senderUliceACisloPopisne = contact.getAdresa().getUlice() == null ? null
                : (senderCisloPopisne == null ? contact.getAdresa().getUlice() : contact.getAdresa().getUlice() + " " + senderCisloPopisne);
        senderUliceACisloPopisne = checkStringParameter(senderUliceACisloPopisne, getMessage("odesilatelUlice"), true, 100);
        createTextElementIntoElement(senderElement, ELEMENT_STREET_SENDER, senderUliceACisloPopisne);

        String senderCity = checkStringParameter(contact.getAdresa().getMesto(), getMessage("odesilatelMesto"), true, 50);
        createTextElementIntoElement(senderElement, ELEMENT_CITY_SENDER, senderCity);

        String senderPostalCode = checkStringParameter(contact.getAdresa().getPsc(), getMessage("odesilatelPsc"), true, 5);
        createTextElementIntoElement(senderElement, ELEMENT_POSTAL_CODE_SENDER, senderPostalCode);

        String senderState = checkStringParameter(contact.getAdresa().getStat(), getMessage("odesilatelStat"), true, 5);
        createTextElementIntoElement(senderElement, ELEMENT_STATE_SENDER, senderState);

        // Person is split the same way as the receiver's, so only the first two words are used.
        String osobaSender = contact.gets("A001_OSOBA");
        if (osobaSender != null) {
            String[] jmenoPrijmeniSender = osobaSender.split(" ");
            createTextElementIntoElement(senderElement, ELEMENT_FISRT_NAME_SENDER, jmenoPrijmeniSender[0]);
            if (jmenoPrijmeniSender.length >= 2) {
                createTextElementIntoElement(senderElement, ELEMENT_SURNAME_SENDER, jmenoPrijmeniSender[1]);
            }
        } else {
            createTextElementIntoElement(senderElement, ELEMENT_FISRT_NAME_SENDER, "");
            createTextElementIntoElement(senderElement, ELEMENT_SURNAME_SENDER, "");
        }
        createTextElementIntoElement(senderElement, ELEMENT_EMAIL_SENDER, contact.gets("A001_EMAIL"));

        // Sender numbers are completed with the receiver's state code from the shipment, not with
        // the contact's own state.
        createTextElementIntoElement(senderElement, ELEMENT_PHONE_SENDER, telefonFormatConverter(contact.gets("A001_TELEFON"), zasilka.getKodStatu()));

        createTextElementIntoElement(senderElement, ELEMENT_MOBILE_SENDER, telefonFormatConverter(contact.gets("A001_MOBIL"), zasilka.getKodStatu()));

        insertElementIntoElement(mailElement, senderElement);


        // Services are written after the sender and before the reference number, which fixes their
        // position in the article.
        createDoplnkoveSluzbyElement(mailElement, zasilka);

        // Reference number is required and may hold up to 200 trimmed characters.
        String referenceNumber = checkStringParameter(zasilka.getReferencniCislo(), getMessage("referencniCislo"), true, 200);
        createTextElementIntoElement(mailElement, ELEMENT_REFERENCE_NUMBER, referenceNumber);

        // Package count must be present and greater than zero, otherwise checkParameter throws.
        Integer packageCount = checkIntegerParameter(zasilka.getPocetColli(), getMessage("pocetColli"));
        createTextElementIntoElement(mailElement, ELEMENT_PACKAGE_COUNT, packageCount.toString());

        // Weight is required; a null input weight yields null from getHmotnost and fails the
        // check.
        String hmotnost = checkStringParameter(getHmotnost(zasilka.getHmotnost()), getMessage("hmotnost"), true, 999);
        createTextElementIntoElement(mailElement, ELEMENT_WEIGHT, hmotnost);

        // Volumetric weight is always written empty.
        createTextElementIntoElement(mailElement, ELEMENT_VOLUMETRIC_WEIGHT, "");

        if (zasilka.getUdanaCena() != null) {
            // Decimal point becomes a comma, so 1500.5 is written as 1500,5.
            String value = zasilka.getUdanaCena().toString().replace(".",",");
            value = checkStringParameter(value, getMessage("udanaCena"), true, 1000000);
            createTextElementIntoElement(mailElement, ELEMENT_VALUE, value);
        } else {
            // A missing declared value reaches the required check with null, so the method throws
            // the null-input error for it.
            checkStringParameter(null, getMessage("udanaCena"), true, 1000000);
        }

        createTextElementIntoElement(mailElement, ELEMENT_COMMENT, zasilka.getPoznamka());

        // Additive is always N.
        createTextElementIntoElement(mailElement, ELEMENT_ADDITIVE, "N");

        return mailElement;
    }


    /**
     * Vspolu musime poskladat element s doplnkovymi sluzbami
     *
     * @param mailElement - odkaz na element ve kterem se nachazi
     * @param zasilka     - zdrojovy objeket z ktereho se doplnkove sluzby berou
     */
    private void createDoplnkoveSluzbyElement(Element mailElement, Zasilka zasilka) throws ExportBadFormatException {

        // Every service value is the string yes or no, except cash on delivery and the number and
        // address entries.
        String doplSluzbaAktivni = "no";
        List<String> namesOfAttributes = Arrays.asList(new String[]{"name", "value"});

        // Null or zero cash on delivery writes an empty value; 250.0 is written as 250,0.
        Double dobirkaDouble = zasilka.getDobirka();
        String dobirka = null;
        if (dobirkaDouble == null || dobirkaDouble == 0.0) {
            dobirka = "";
        } else {
        	dobirka = zasilka.getDobirka().toString().replace(".", ",");
        }

        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{CASH_ON_DELIVERY, dobirka}));

        // Most services are on when their exact code appears in the shipment's service list, via
        // doplSluzbaConverter.
        doplSluzbaAktivni = doplSluzbaConverter(zasilka, "reverse_order");
        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{REVERSE_ORDER, doplSluzbaAktivni}));

        // Either code 38C or 38CSE switches on SMS notification; 38CSE also appears in the e-mail
        // check, so it turns on both.
        if (zasilka.getDoplnkoveSluzby().contains("38C") || zasilka.getDoplnkoveSluzby().contains("38CSE")) {
            doplSluzbaAktivni = "yes";
        } else {
            doplSluzbaAktivni = "no";
        }
        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{SMS_NOTIFICATION, doplSluzbaAktivni}));

        // The number element is written only when SMS is active. Otherwise it is left out.
        if (doplSluzbaAktivni.equals("yes")) {
            String telefon;
            // Landline number is preferred; the mobile is used, and then required, only when no
            // landline exists.
            if (zasilka.getTelefon() != null) {
                telefon = zasilka.getTelefon();
            } else {
                telefon = checkStringParameter(zasilka.getMobil(), getMessage("mobil"), true, 999);
            }

            telefon = telefonFormatConverter(telefon, zasilka.getKodStatu());

            createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{SMS_NOTIFICATION_NUMBER, telefon}));
        }

        // Codes 38CE or 38CSE switch on e-mail notification.
        if (zasilka.getDoplnkoveSluzby().contains("38CE") || zasilka.getDoplnkoveSluzby().contains("38CSE")) {
            doplSluzbaAktivni = "yes";
        } else {
            doplSluzbaAktivni = "no";
        }
        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{EMAIL_NOTIFICATION, doplSluzbaAktivni}));

        if (doplSluzbaAktivni.equals("yes")) {
            // The check only makes a blank e-mail throw; the untrimmed value is what gets written.
            checkStringParameter(zasilka.getEmail(), getMessage("email"), true, 999);
            createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{EMAIL_NOTIFICATION_ADRESS, zasilka.getEmail()}));
        }

        doplSluzbaAktivni = doplSluzbaConverter(zasilka, "direct_shipment");
        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{DIRECT_ORDER, doplSluzbaAktivni}));

        doplSluzbaAktivni = doplSluzbaConverter(zasilka, "verifing_identity");
        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{AUTHENTICATION, doplSluzbaAktivni}));

        doplSluzbaAktivni = doplSluzbaConverter(zasilka, "return_documents");
        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{DOCUMENT_BACK, doplSluzbaAktivni}));

        doplSluzbaAktivni = doplSluzbaConverter(zasilka, "exchange_shipment");
        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{EXCHANGE_ORDER, doplSluzbaAktivni}));

        doplSluzbaAktivni = doplSluzbaConverter(zasilka, "additional_insurance");
        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{INSURANCE, doplSluzbaAktivni}));

        doplSluzbaAktivni = doplSluzbaConverter(zasilka, "personal_delivery");
        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{CARRY, doplSluzbaAktivni}));

        doplSluzbaAktivni = doplSluzbaConverter(zasilka, "wrap_disposal");
        createAttributesElementIntoElement(mailElement, ELEMENT_ADDITIONAL_SERVICE, namesOfAttributes, Arrays.asList(new String[]{LOSS, doplSluzbaAktivni}));
    }

    /**
     * Returns null for a null number, which leaves the element text empty through the base helper.
     */
    private String telefonFormatConverter(String telefon, String kodStatu) {
        if (telefon == null) {
            return null;
        } else {

            // A missing or empty prefix setting is written back into configuration as 00, so later
            // calls read it as set.
            if (SPConfigure.getConfig().get("ExportXMLInTime.format.predvolbaTelCisla") == null || SPConfigure.getConfig().get("ExportXMLInTime.format.predvolbaTelCisla").isEmpty()) {
                SPConfigure.getConfig().set("ExportXMLInTime.format.predvolbaTelCisla", "00");
            }

            // A number starting 00 is rewritten only when the configured prefix differs. With
            // prefix + the number 00420601234567 becomes +420601234567.
            if (telefon.startsWith("00") && !SPConfigure.getConfig().get("ExportXMLInTime.format.predvolbaTelCisla").equals("00")) {
                // nahradit jen uvodni predvolbu, ne dalsi vyskyty "00" v cisle
                telefon = SPConfigure.getConfig().get("ExportXMLInTime.format.predvolbaTelCisla") + telefon.substring(2);
            } else if (telefon.startsWith("+") && !SPConfigure.getConfig().get("ExportXMLInTime.format.predvolbaTelCisla").equals("+")) {
                // With prefix 00, +420601234567 becomes 00420601234567.
                telefon = telefon.replace("+", SPConfigure.getConfig().get("ExportXMLInTime.format.predvolbaTelCisla"));
            } else if (!telefon.startsWith("+") || !telefon.startsWith("00")) {

                // Only nine-digit numbers without a prefix get a country code. With prefix 00 and
                // state CZ, 601234567 becomes 00420601234567; for SK the code is 421. Other states
                // keep the number as it is.
                if (telefon.length() == 9) {
                    if (kodStatu.equals("CZ")) {
                        telefon = SPConfigure.getConfig().get("ExportXMLInTime.format.predvolbaTelCisla") + "420" + telefon;
                    } else if (kodStatu.equals("SK")) {
                        telefon = SPConfigure.getConfig().get("ExportXMLInTime.format.predvolbaTelCisla") + "421" + telefon;
                    }
                }
            }
            return telefon;
        }
    }

    /**
     * Cast holds because checkParameter returns its argument unchanged or null.
     */
    private String checkStringParameter(Object parameter, String parameterName, boolean checkNull, Integer length) throws ExportBadFormatException {
        return (String) checkParameter(parameter, parameterName, checkNull, length);
    }

    private Integer checkIntegerParameter(Integer parameter, String parameterName) throws ExportBadFormatException {
        return (Integer) checkParameter(parameter, parameterName, true, null);
    }

    private Double checkNullDouble(Double parameter, String parameterName) throws ExportBadFormatException {
        return (Double) checkParameter(parameter, parameterName, true, null);
    }

    /**
     * Blank means null or a whitespace-only string. With checkNull set, it throws the localized
     * null error; otherwise it returns null. Integers at or below zero throw the zero error.
     * Strings whose trimmed length exceeds the limit throw the length error, and the untrimmed
     * string is returned.
     */
    private Object checkParameter(Object parameter, String parameterName, boolean checkNull, Integer length) throws ExportBadFormatException {
        if (isEmpty(parameter)) {
            if (checkNull) {
                String errorMessage = getMessage("error.input.null", parameterName);
                throw new ExportBadFormatException(errorMessage);
            } else {
                return null;
            }
        }
        if (parameter instanceof Integer) {
            if (((Integer)parameter).intValue() <= 0) {
                String errorMessage = getMessage("error.input.zero", parameterName);
                throw new ExportBadFormatException(errorMessage);
            }
        } else if (parameter instanceof String) {
            String parameterString = (String)parameter;
            // A null length skips the length test. Example: limit 5 with value 110 00 passes
            // because trimming does not remove inner spaces and the length is 6? No, it fails at
            // length 6.
            if (length != null && parameterString.trim().length() > length) {
                String errorMessage = getMessage("error.input.length", parameterName, String.valueOf(length));
                throw new ExportBadFormatException(errorMessage);
            }
        }
        return parameter;
    }

    /**
     * Every message key is looked up under the InTimeExport prefix, so error.input.null becomes
     * InTimeExport.error.input.null, with the arguments filling its parameters.
     */
    private static String getMessage(String code, String... args) {
        return PostmistrI18nMessage.getInstance().getMessageWithParams("InTimeExport." + code, args);
    }

    /**
     * Input is taken as grams and written in kilograms with two decimals and a comma. For example,
     * 1500 gives 1,50.
     */
    private String getHmotnost(Double hmotnost) {
        if (hmotnost != null) {
            Double hmotnostDouble = hmotnost / 1000;
            DecimalFormat df = new DecimalFormat("0.00");
            String formate = df.format(hmotnostDouble);
            // The replace covers a default locale whose format produces a dot.
            return formate.replace(".",",");
        } else {
            return null;
        }
    }

    private boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof String) {
            return ((String)object).trim().isEmpty();
        }
        return false;
    }

    /**
     * Linear search for an exact, case-sensitive code match in the shipment's service list. It
     * returns yes on the first hit and no when there is none.
     */
    private String doplSluzbaConverter(Zasilka zasilka, String kodDoplnSluzba) {
        List<String> doplnSluzList = zasilka.getDoplnkoveSluzby();
        for (int i = 0; i < doplnSluzList.size(); i++) {
            if (doplnSluzList.get(i).equals(kodDoplnSluzba)) {
                return "yes";
            }
        }
        return "no";
    }

    /**
     * Username and password must both be non-empty in configuration, otherwise no element is added
     * beyond the root name attribute and the export fails. Returning null passes no list back to
     * the base class.
     */
    @Override
    protected List<String> initializeExport(KonvertorZasilek zasilky) throws Exception {
        //inicializace elementu
        insertAttributeIntoElement(getRootElement(), "name", "import_article");

        //atributy do elemetu
        String name = SPConfigure.getConfig().get("inTime.prihlasovaci.jmeno");
        String password = SPConfigure.getConfig().get("inTime.prihlasovaci.heslo");

        if (name != null && !name.equals("") && password != null && !password.equals("")) {
            createAttributesElementIntoElement(getRootElement(), ELEMENT_AUTH, Arrays.asList(new String[]{"username", "password"}), Arrays.asList(new String[]{name,password}));


            // inicializovat elementy Option
            List<String> namesOfAttributes = Arrays.asList(new String[]{"name", "value"});
            // The three options transaction, auto_complete and zpl_code are all sent as no.
            createAttributesElementIntoElement(getRootElement(), ELEMENT_OPTION, namesOfAttributes, Arrays.asList(new String[]{ATTRIBUTE_TRANSACTION, "no"}));
            createAttributesElementIntoElement(getRootElement(), ELEMENT_OPTION, namesOfAttributes, Arrays.asList(new String[]{ATTRIBUTE_AUTO_COMPLETE, "no"}));
            createAttributesElementIntoElement(getRootElement(), ELEMENT_OPTION, namesOfAttributes, Arrays.asList(new String[]{ATTRIBUTE_ZPL_CODE, "no"}));

            return null;
        } else {
            throw new ExportBadFormatException("V nastavení odchozí pošty je potřebavyplnit jméno a heslo pro přístup do In Time.");
        }

    }

    @Override
    protected String finishExportProcess() {
        // Nothing is added when the export finishes.
        return null;
    }
}

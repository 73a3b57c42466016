/*
 * Builds the In Time "complete_article" XML request. The root "request" element gets a name
 * attribute, an auth element with the configured login, and an option that turns off the
 * transaction flag. Each shipment then becomes an "article" element carrying only its validated
 * order number. The shipment container is the root element itself. Validation failures and missing
 * credentials surface as ExportBadFormatException with a localized message.
 */
package cz.solrero.postmistr.intime.export;

import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.file.XMLPostExporter;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

public class ExportXMLZasilekZAZdoInTime extends XMLPostExporter {
    public static final String ELEMENT_ROOT = "request";

    public static final String ELEMENT_AUTH = "auth";

    public static final String ELEMENT_OPTION = "option";

    public static final String ATTRIBUTE_TRANSACTION = "transaction";

    public static final String ELEMENT_MAIL = "article";

    public static final String ELEMENT_ORDER_NUMBER = "order_number";

    /**
     * Method createZasilkyElement.
     *
     * @return Element
     * @throws Exception
     * @see cz.solrero.export.generalExport.file.XMLPostExporter#createZasilkyElement()
     */
    protected Element createZasilkyElement() throws Exception {
        // The root element itself is returned as the shipment container, so no wrapper element is
        // created between "request" and the shipment elements.
        return getRootElement();
    }
    /**
     * Method exportZasilkaToElement.
     *
     * @param zasilka      Zasilka
     * @param poradoveCislo int
     * @return Element
     * @throws Exception
     */
    protected Element exportZasilkaToElement(Zasilka zasilka, int poradoveCislo) throws Exception {

        // Each shipment maps to one article element. Its order number is the only data sent for
        // this request type.
        Element mailElement = createElement(ELEMENT_MAIL);

        // The order number is required. Null or whitespace-only input throws with the
        // "error.input.null" message, and input longer than 200 characters after trimming throws
        // with "error.input.length". The untrimmed value is what gets written, so "  123 " keeps
        // its spaces.
        String referenceNumber = checkStringParameter(zasilka.getOrderNumber(), getMessage("cisloZasilky"), true, 200);
        createTextElementIntoElement(mailElement, ELEMENT_ORDER_NUMBER, referenceNumber);
        return mailElement;
    }

    /**
     * Method finishExportProcess.
     *
     * @see cz.solrero.export.generalExport.file.XMLPostExporter#finishExportProcess()
     */
    protected String finishExportProcess() {

        // Always returns null; nothing is added after the shipments.
        return null;
    }

    /**
     * Method getRootElementName.
     *
     * @return String
     * @throws Exception
     * @see cz.solrero.export.generalExport.file.XMLPostExporter#getRootElementName()
     */
    protected String getRootElementName() throws Exception {
        return ELEMENT_ROOT;
    }

    /**
     * Method initializeExport.
     *
     * @param zasilky KonvertorZasilek
     * @return List
     * @throws Exception
     * @see cz.solrero.export.generalExport.file.XMLPostExporter#initializeExport(KonvertorZasilek)
     */
    protected List<String> initializeExport(KonvertorZasilek zasilky) throws Exception {
    	 //vlozim atribut name
        insertAttributeIntoElement(getRootElement(), "name", "complete_article");
        
    	//vlozim element auth
        String name = SPConfigure.getConfig().get("inTime.prihlasovaci.jmeno");
        // The name attribute is already on the root at this point, even if the credential check
        // below throws.
        String password = SPConfigure.getConfig().get("inTime.prihlasovaci.heslo");
        // Both values must be non-null and not exactly empty. A value made only of spaces still
        // passes, because there is no trim.
        if (name != null && !name.equals("") && password != null && !password.equals("")) {
        	createAttributesElementIntoElement(getRootElement(), ELEMENT_AUTH, Arrays.asList("username", "password"), Arrays.asList(name, password));
		} else {
			// This message is a fixed literal rather than a key looked up through getMessage.
			throw new ExportBadFormatException("V nastavení odchozí pošty je potřebavyplnit jméno a heslo pro přístup do In Time.");
		}
        
    	//vlozim element option
    	List<String> namesOfAttributes = Arrays.asList("name", "value");
    	// The option element is written as name="transaction" value="no".
    	createAttributesElementIntoElement(getRootElement(), ELEMENT_OPTION, namesOfAttributes, Arrays.asList(ATTRIBUTE_TRANSACTION, "no"));
		// Returns null instead of a list of lines.
		return null;
    }


    /**
     * Every key is looked up under the "ExportZasilekZASdoInTimeXML." prefix, with args filling
     * the message parameters.
     */
    private static String getMessage(String code, String... args) {
        return PostmistrI18nMessage.getInstance().getMessageWithParams("ExportZasilekZASdoInTimeXML." + code, args);
    }

    /**
     * The result is cast to String, so callers must pass a String or null.
     */
    private String checkStringParameter(Object parameter, String parameterName, boolean checkNull, Integer length) throws ExportBadFormatException {
        return (String) checkParameter(parameter, parameterName, checkNull, length);
    }

    /**
     * Empty input throws only when checkNull is set; otherwise it returns null. An Integer must be
     * positive, and a String's trimmed length must not exceed length when length is given. Any
     * other type passes through unchecked. For example, with length 200, a 201-character string
     * throws.
     */
    private Object checkParameter(Object parameter, String parameterName, boolean checkNull, Integer length) throws ExportBadFormatException {
        String errorMessage;
        if (isEmpty(parameter)) {
            if (checkNull) {
                errorMessage = getMessage("error.input.null", parameterName);
                throw new ExportBadFormatException(errorMessage);
            } else {
                return null;
            }
        } else if (parameter instanceof Integer) {
            if (((Integer) parameter) <= 0) {
                errorMessage = getMessage("error.input.zero", parameterName);
                throw new ExportBadFormatException(errorMessage);
            }
        } else if (parameter instanceof String) {
            String parameterString = (String) parameter;
            if (length != null && parameterString.trim().length() > length) {
                errorMessage = getMessage("error.input.length", parameterName, String.valueOf(length));
                throw new ExportBadFormatException(errorMessage);
            }
        }
        return parameter;
    }

    /**
     * Only null and whitespace-only strings count as empty. An Integer 0 is not empty, so it
     * reaches the positive-value check instead.
     */
    private boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        } else if (object instanceof String) {
            return ((String) object).trim().isEmpty();
        } else {
            return false;
        }
    }

}

/*
 * Builds the In Time "edit_article" XML request. The root element, auth element and transaction
 * option are set up as for the completion request, plus an auto_complete option set to "no". Each
 * shipment becomes an article element with its order number, weight, declared value and
 * cash-on-delivery amount. Numbers are written with a decimal comma. A missing order number,
 * weight or declared value aborts the export with ExportBadFormatException.
 */
package cz.solrero.postmistr.intime.export;

import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.file.XMLPostExporter;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

public class UpdateZasilekVAZ extends XMLPostExporter {
    public static final String ELEMENT_ROOT = "request";

    public static final String ELEMENT_AUTH = "auth";

    public static final String ELEMENT_OPTION = "option";

    public static final String ATTRIBUTE_TRANSACTION = "transaction";
    public static final String ATTRIBUTE_AUTO_COMPLETE = "auto_complete";
    
    public static final String ELEMENT_MAIL = "article";

    public static final String ELEMENT_ORDER_NUMBER = "order_number";
	public static final String ELEMENT_WEIGHT = "weight";
	public static final String ELEMENT_VALUE = "value";

	public static final String CASH_ON_DELIVERY = "cash_on_delivery";

    /**
     * Method createZasilkyElement.
     *
     * @return Element
     * @throws Exception
     * @see cz.solrero.export.generalExport.file.XMLPostExporter#createZasilkyElement()
     */
    protected Element createZasilkyElement() throws Exception {
        // The root element serves as the shipment container, so articles are not wrapped in a
        // separate element.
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

        Element mailElement = createElement(ELEMENT_MAIL);

        // The order number is required and limited to 200 characters after trimming. The untrimmed
        // value is what gets written.
        String referenceNumber = checkStringParameter(zasilka.getOrderNumber(), getMessage("cisloZasilky"), true, 200);
        createTextElementIntoElement(mailElement, ELEMENT_ORDER_NUMBER, referenceNumber);

        // The weight is divided by 1000 and formatted with two decimals, so 1250.0 becomes "1,25".
        // A null weight yields null, and the required check then throws "error.input.null".
        String hmotnost = checkStringParameter(getHmotnost(zasilka.getHmotnost()),getMessage("hmotnost"), true, 999);
        createTextElementIntoElement(mailElement,ELEMENT_WEIGHT, hmotnost);
        if (zasilka.getUdanaCena() != null) {
        	// The value's toString output gets a comma in place of the dot, so 150.5 becomes
        	// "150,5".
        	String value = zasilka.getUdanaCena().toString().replace(".", ",");
        	value = checkStringParameter(value,getMessage("udanaCena"), true, 1000000);
            createTextElementIntoElement(mailElement,ELEMENT_VALUE, value);
        } else {
        	// Passing null with checkNull set always throws, so a shipment without a declared
        	// value stops the export.
        	checkStringParameter(null,getMessage("udanaCena"), true, 1000000);
        }        
        String dobirka = null;
        Double dobirkaDouble = zasilka.getDobirka();
        // A missing cash-on-delivery amount is treated like zero. Zero
        // is sent as an empty element rather than "0".
        if (dobirkaDouble == null || dobirkaDouble == 0) {
        	dobirka = "";
		} else {
			// A non-zero amount is written the same way as the declared value, so 250.0 becomes
			// "250,0".
			dobirka = zasilka.getDobirka().toString().replace(".", ",");			
		}
		createTextElementIntoElement(mailElement,CASH_ON_DELIVERY, dobirka);
        return mailElement;
    }
    
    
    /**
     * Method finishExportProcess.
     *
     * @see cz.solrero.export.generalExport.file.XMLPostExporter#finishExportProcess()
     */
    protected String finishExportProcess() {
        // Always returns null; nothing is appended after the shipments.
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
        insertAttributeIntoElement(getRootElement(), "name", "edit_article");
        
    	//vlozim element auth
        String name = SPConfigure.getConfig().get("inTime.prihlasovaci.jmeno");
        // The credentials come from the same configuration keys as the completion request. A value
        // of only spaces passes this check.
        String password = SPConfigure.getConfig().get("inTime.prihlasovaci.heslo");
        if (name != null && !name.equals("") && password != null && !password.equals("")) {
        	createAttributesElementIntoElement(getRootElement(), ELEMENT_AUTH, Arrays.asList("username", "password"), Arrays.asList(name, password));
		} else {
			throw new ExportBadFormatException("V nastavení odchozí pošty je potřebavyplnit jméno a heslo pro přístup do In Time.");
		}
        
    	//vlozim element option
    	List<String> namesOfAttributes = Arrays.asList("name", "value");
    	// Both option elements share the name/value attribute pair. They are added in the order
    	// transaction, then auto_complete.
    	createAttributesElementIntoElement(getRootElement(), ELEMENT_OPTION, namesOfAttributes, Arrays.asList(ATTRIBUTE_TRANSACTION, "no"));
    	createAttributesElementIntoElement(getRootElement(), ELEMENT_OPTION, namesOfAttributes, Arrays.asList(ATTRIBUTE_AUTO_COMPLETE, "no"));
		// Returns null rather than a list of lines.
		return null;
    }


    private static String getMessage(String code, String... args) {
        // Keys are looked up under the "InTimeUpdateZasilekExport." prefix.
        return PostmistrI18nMessage.getInstance().getMessageWithParams("InTimeUpdateZasilekExport." + code, args);
    }

    private String checkStringParameter(Object parameter, String parameterName, boolean checkNull, Integer length) throws ExportBadFormatException {
        return (String) checkParameter(parameter, parameterName, checkNull, length);
    }

    /**
     * Null throws "error.input.null" and a value of zero or less throws "error.input.zero".
     */
    private Integer checkIntegerParameter(Integer parameter, String parameterName) throws ExportBadFormatException {
        return (Integer) checkParameter(parameter, parameterName, true, null);
    }

    /**
     * Only null is rejected here. checkParameter has no Double branch, so 0.0 and negative values
     * pass.
     */
    private Double checkNullDouble(Double parameter, String parameterName) throws ExportBadFormatException {
        return (Double) checkParameter(parameter, parameterName, true, null);
    }

    /**
     * Empty input throws only when checkNull is set; otherwise it returns null. An Integer must be
     * positive, and a String's trimmed length must not exceed length. Any other type is returned
     * unchanged.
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
    private String getHmotnost(Double hmotnost) {
    	if (hmotnost != null) {
    		Double hmotnostDouble = hmotnost/1000;
    		// The "0.00" pattern always gives two decimals with DecimalFormat's default half-even
    		// rounding, so 1234.5 becomes 1.2345 and then "1.23".
    		DecimalFormat df = new DecimalFormat("0.00");
    		String formate = df.format(hmotnostDouble);
    		// The separator produced depends on the default locale. Replacing the dot makes the
    		// output use a comma either way.
    		return formate.replace(".", ",");
    	} else {
    		return null;
    	}
    }

    /**
     * Only null and whitespace-only strings are empty. Numbers are never treated as empty, so zero
     * reaches the range checks.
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

/*
 * Reads an In Time edit response file with Digester. Each response/article element becomes an
 * AZUpdateZasilekAnswer. When the element closes, a rule looks for the outgoing shipment in the
 * current explorer view with the same order number and today's date. If the response code is "0",
 * that shipment's state becomes "Updatováno v AZ". setZasilkyElement must be called before parse,
 * because parse hands the current value to the rule. Parse failures are printed and not rethrown.
 */
package cz.solrero.postmistr.intime.info;

import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.ui.OdchoziZasilkyViewMode;
import cz.solrero.tools.DateUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ExtendedBaseRules;
import org.apache.commons.digester.Rule;
import org.xml.sax.SAXException;

public class AZUpdateZasilekSource {
	/**
	 * Read once per parse call and passed to the rule, so it must be set before parsing.
	 */
	private OdchoziZasilkyElement zasilkyElement = null;

	public void parse(File intTimeXml) {
		
		Digester digester = new Digester();
		digester.setRules(new ExtendedBaseRules());
		digester.setValidating(false);		
		// Nenačítat externí entity
		try {
			// External entities are not loaded. If setting these features fails, the stack trace
			// is printed and parsing still goes ahead.
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
				
		digester.addObjectCreate("response/article", AZUpdateZasilekAnswer.class);
        digester.addBeanPropertySetter("response/article/order_number", "orderNumber");
        digester.addBeanPropertySetter("response/article/product_name", "productName");
        digester.addBeanPropertySetter("response/article/code", "code");
        
        // Přidání rule pro Zasilka
        ZasilkaRule zasRule = new ZasilkaRule();
        zasRule.setDefaultElement(zasilkyElement);
        // Digester runs end methods in reverse order of registration. This rule therefore ends
        // before the object-create rule pops the answer, and peek still returns the current
        // article.
        digester.addRule("response/article", zasRule);
        
		try {
			// I/O and SAX errors are only printed. The caller gets no exception, and states
			// changed for articles read earlier stay changed.
			digester.parse(intTimeXml);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
   private static class ZasilkaRule extends Rule {
   	
   	public OdchoziZasilkyElement zasilkyElement = null; 
   	
   	public void setDefaultElement(OdchoziZasilkyElement zasilkyElement) {
   		this.zasilkyElement = zasilkyElement;
   	}
	   
	   public OdchoziZasilkyElement getDefaultElement() {
		   return zasilkyElement;
	   }
	   
	   public void end() {
		   AZUpdateZasilekAnswer zasilka = (AZUpdateZasilekAnswer) getDigester().peek();
			   OdchoziZasilkaElement odchoziZasilkaElement = null;
			   // The first supported view mode is cast to OdchoziZasilkyViewMode. Its visual's
			   // current children are the shipments searched.
			   ViewMode[] viewMode = getDefaultElement().getSupportedViewModes();
			   OdchoziZasilkyViewMode odchoziZasViewMode = (OdchoziZasilkyViewMode) viewMode[0];
			   OdchoziZasilkyExplorerVisual odchoziZasExplorerVisual = (OdchoziZasilkyExplorerVisual) odchoziZasViewMode.getVisual();
			   Date dateNow = DateUtil.getDateNow();
			   ElementEnumeration zasilkyList = odchoziZasExplorerVisual.getCurrentChildren();
			   for (int i = 0; i < zasilkyList.getSize(); i++) {
				   OdchoziZasilkaElement odchZasEl = (OdchoziZasilkaElement) zasilkyList.getElementAt(i);
				   // A shipment matches only with an equal order number and a date on the same day
				   // as now. If several match, the last one in the list is used.
				   if (odchZasEl.getOrderNumber() != null && odchZasEl.getOrderNumber().equals(zasilka.getOrderNumber()) && DateUtil.equalsDate(dateNow, (Date) odchZasEl.getDatum())) {
					   odchoziZasilkaElement = odchZasEl;
				   }
			   }
			   if (odchoziZasilkaElement != null) {
				   // Only code "0" changes the state. Other codes, or no match, leave the shipment
				   // as it was.
				   if (zasilka.getOrderNumber() != null && zasilka.getCode().equals("0")) {
					   StavZasilky vyexportovana = StavZasilkyAPI.getStavZasilkyByNameAndType("Updatováno v AZ", StavZasilky.TYPE_ODCHOZI_POSTA);
					   odchoziZasilkaElement.setStavZasilky(vyexportovana);
				   }
			   }
	   }
   }

	public void setZasilkyElement(OdchoziZasilkyElement zasilkyElement) {
		this.zasilkyElement = zasilkyElement;
	}

	public OdchoziZasilkyElement getZasilkyElement() {
		return zasilkyElement;
	}
}

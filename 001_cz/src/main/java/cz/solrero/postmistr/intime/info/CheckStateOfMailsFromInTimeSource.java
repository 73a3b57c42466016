/*
 * Parses an In Time status response for one shipment number. It writes the reported delivery state
 * into the matching outgoing shipment shown in the explorer view, then fires a change event. The
 * shipment number sits in a static field set by the constructor, so all instances share it, and
 * the last constructed value is the one any parse uses. setZasilkyElement must be called before
 * parse, since parse passes the element to the rule.
 */
package cz.solrero.postmistr.intime.info;

import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.ui.OdchoziZasilkyViewMode;
import cz.solrero.tools.DateUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ExtendedBaseRules;
import org.apache.commons.digester.Rule;
import org.xml.sax.SAXException;

public class CheckStateOfMailsFromInTimeSource {
	
	/**
	 * Static, so constructing another instance before an earlier one parses changes which shipment
	 * that parse updates.
	 */
	static String cisloZasilky = null;
	
	private OdchoziZasilkyElement zasilkyElement = null;
	
	public CheckStateOfMailsFromInTimeSource(String cisloZasilky) {
		CheckStateOfMailsFromInTimeSource.cisloZasilky = cisloZasilky;
	}
	
	public void parse(InputStream url) {
		
		Digester digester = new Digester();
		digester.setRules(new ExtendedBaseRules());
		digester.setValidating(false);		
		// Nenačítat externí entity
		try {
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
				
		// The whole response maps to a single answer object. Status and article values are all set
		// on that one object.
		digester.addObjectCreate("response", CheckStateOfMailsFromInTimeAnswer.class);
        digester.addBeanPropertySetter("response/status/code", "code");
        digester.addBeanPropertySetter("response/status/message", "message");
        digester.addBeanPropertySetter("response/article/reference_number", "referenceNumber");
        digester.addBeanPropertySetter("response/article/state", "state");

        // Přidání rule pro Zasilka
        ZasilkaRule zasRule = new ZasilkaRule();
        zasRule.setDefaultElement(zasilkyElement);
        // Bound to "response", so end runs once, when the document closes. It is registered after
        // object creation, so it runs before the answer is popped.
        digester.addRule("response", zasRule);
        
		try {
			// Read and parse errors are only printed, and the caller gets no exception.
			digester.parse(url);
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
		   CheckStateOfMailsFromInTimeAnswer zasilka = (CheckStateOfMailsFromInTimeAnswer) getDigester().peek();
		   // With no shipment number set, the response is parsed but no shipment is updated.
		   if (cisloZasilky != null) {
			   OdchoziZasilkaElement odchoziZasilkaElement = null;
			   ViewMode[] viewMode = getDefaultElement().getSupportedViewModes();
			   OdchoziZasilkyViewMode odchoziZasViewMode = (OdchoziZasilkyViewMode) viewMode[0];
			   OdchoziZasilkyExplorerVisual odchoziZasExplorerVisual = (OdchoziZasilkyExplorerVisual) odchoziZasViewMode.getVisual();
			   DateUtil.getDateNow();
			   ElementEnumeration zasilkyList = odchoziZasExplorerVisual.getCurrentChildren();
			   for (int i = 0; i < zasilkyList.getSize(); i++) {
				   OdchoziZasilkaElement odchZasEl = (OdchoziZasilkaElement) zasilkyList.getElementAt(i);
				   // With no match the element stays null and the calls below throw.
				   if (cisloZasilky.equals(odchZasEl.getOrderNumber())) {
					   odchoziZasilkaElement = odchZasEl;
				   }
			   }
			   // With code "1", the status message is stored as the delivery state. Otherwise the
			   // article's state is stored.
			   if (zasilka.getCode().equals("1")) {
				   System.out.println("CheckStateOfMailsFromInTimeSource. Stav zasilky je: " + zasilka.getMessage());
				   odchoziZasilkaElement.setStavDoruceni(zasilka.getMessage());
			   } else {
				   System.out.println("CheckStateOfMailsFromInTimeSource. Stav zasilky je: " + zasilka.getState());
				   odchoziZasilkaElement.setStavDoruceni(zasilka.getState());
			   }
			   // The change event lets listeners of this shipment element react to the new
			   // delivery state.
			   odchoziZasilkaElement.fireElementChanged(new ElementEvent(odchoziZasilkaElement));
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

/*
 * Reads an InTime export response and marks the matching outgoing shipments as exported. parse
 * registers two Digester handlers: each response/article becomes an ExportZasilekZAZdoInTimeAnswer
 * checked by ZasilkaRule, and response/batch becomes a batch answer checked by BatchRule.
 * ZasilkaRule searches the children currently shown in the outgoing-shipments explorer for today's
 * shipment with the article's order number. When the article code is "0", it sets that shipment's
 * state and fires a change event. BatchRule then stores the returned protocol link on the shipment
 * matched last and shows the link in a notice.
 */
package cz.solrero.postmistr.intime.info;

import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.ui.OdchoziZasilkyViewMode;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.DateUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ExtendedBaseRules;
import org.apache.commons.digester.Rule;
import org.xml.sax.SAXException;

public class ExportZasilekZAZdoInTimeSource {
	/**
	 * Static and shared by both rules, so the batch rule uses the shipment matched by the last
	 * article of the current parse; it is reset to null per parse and per article.
	 */
	private static OdchoziZasilkaElement odchoziZasilkaElement = null;
	/**
	 * Parent element whose first view mode supplies the shipments to search. Set it before parse,
	 * because the article rule reads it for every article whose code is not "1".
	 */
	private OdchoziZasilkyElement zasilkyElement = null;

	public ExportZasilekZAZdoInTimeSource() {
	}

	public void parse(File intTimeXml) {
		// Clears any match left from an earlier parse, so a batch element does not write to a
		// shipment from a previous document.
		odchoziZasilkaElement = null;
		Digester digester = new Digester();
		digester.setRules(new ExtendedBaseRules());
		// Initialize the parser
		digester.setValidating(false);
		digester.addObjectCreate("response/article", ExportZasilekZAZdoInTimeAnswer.class);
		digester.addBeanPropertySetter("response/article/order_number","orderNumber");
		digester.addBeanPropertySetter("response/article/code","code");
		digester.addBeanPropertySetter("response/article/error","error");
		ZasilkaRule zasRule = new ZasilkaRule();
		zasRule.setDefaultElement(this.zasilkyElement);
		digester.addRule("response/article", zasRule);
		
		// The batch rule stores the protocol link on the shipment matched by the last article
		// of this document, if any.
		digester.addObjectCreate("response/batch", ExportZasilekZAZdoInTimeBatchAnswer.class);
		digester.addBeanPropertySetter("response/batch/code","code");
		digester.addBeanPropertySetter("response/batch/protocol_url","protocol_url");
		BatchRule batchRule = new BatchRule();
		digester.addRule("response/batch", batchRule);
		
		try {
			// IO and SAX errors are only printed. The caller gets no signal, and changes made for
			// articles before the error remain.
			digester.parse(intTimeXml);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs at the end of the batch element, before the object-create rule pops, so peek returns
	 * the batch answer. Any code except "1" counts as success, and the notice is shown even when
	 * no shipment was matched.
	 */
	private static class BatchRule extends Rule {
		public void end() {
			ExportZasilekZAZdoInTimeBatchAnswer batch = (ExportZasilekZAZdoInTimeBatchAnswer) digester.peek();
			if(!batch.getCode().equals("1")) {
				if (odchoziZasilkaElement != null) {
					odchoziZasilkaElement.setOdkazSvozovehoProtokolu(batch.getProtocol_url());
				}
				PostmistrDialogFactory.notice("Odkaz pro vytisknutí svozového protokolu: ", batch.getProtocol_url());
			}
		}
	}
	
	/**
	 * Handles each article. Its zasilkyElement must hold the explorer element, because end
	 * dereferences it for every article whose code is not "1".
	 */
	private static class ZasilkaRule extends Rule {
		public OdchoziZasilkyElement zasilkyElement = null;
		
		public void setDefaultElement(OdchoziZasilkyElement zasilkyElement) {
			this.zasilkyElement = zasilkyElement;
		}
		public OdchoziZasilkyElement getDefaultElement() {
			return zasilkyElement;
		}
		public void end() {
			ExportZasilekZAZdoInTimeAnswer zasilka = (ExportZasilekZAZdoInTimeAnswer) digester.peek();

			if(zasilka.getCode().equals("1")) {
				PostmistrDialogFactory.show(zasilka.getError());
			} else {

				// Expects the first supported view mode to be an OdchoziZasilkyViewMode whose
				// visual is an OdchoziZasilkyExplorerVisual; otherwise the casts throw
				// ClassCastException. Only the shipments loaded in that visual are searched.
				ViewMode[] viewMode = this.getDefaultElement().
					getSupportedViewModes();
				OdchoziZasilkyViewMode odchoziZasViewMode = (
					OdchoziZasilkyViewMode) viewMode[0];
				OdchoziZasilkyExplorerVisual odchoziZasExplorerVisual = (
					OdchoziZasilkyExplorerVisual)
					odchoziZasViewMode.getVisual();

				Date dateNow = DateUtil.getDateNow();
				ElementEnumeration zasilkyList =
					odchoziZasExplorerVisual.getCurrentChildren();


				// Example: if article A matches a shipment and a later article B matches none, the
				// field is null after B, so BatchRule stores no link anywhere.
				odchoziZasilkaElement = null;
				// Children without an order number are skipped. Among those with the same order
				// number that are dated today, the last one in the list is kept.
				for(int i=0;i < zasilkyList.getSize();i++){
					OdchoziZasilkaElement odchZasEl =
						(OdchoziZasilkaElement)zasilkyList.getElementAt(i);
					//kontrola
					if(odchZasEl.getOrderNumber()!=null){
						if(odchZasEl.getOrderNumber().equals(zasilka.
							getOrderNumber()) && DateUtil.
								equalsDate(dateNow, (Date) odchZasEl.
							getDatum())) {
							odchoziZasilkaElement = odchZasEl;
						}
					}
				}
				// Codes other than "0" and "1" still leave the match in place for BatchRule but do
				// not change the state.
				if (odchoziZasilkaElement!=null && zasilka.getOrderNumber()!=null){
					//export zasielky
					if (zasilka.getCode().equals("0")){
						// vyexportovane do InTime
						StavZasilky vyexportovana = StavZasilkyAPI.getStavZasilkyByNameAndType
						("Vyexportováno do In time", StavZasilky.TYPE_ODCHOZI_POSTA);
						odchoziZasilkaElement.setStavZasilky(vyexportovana);
						// Fired after the state is set, so listeners see the new value.
						odchoziZasilkaElement.fireElementChanged(new ElementEvent(odchoziZasilkaElement));
					}
				}
			}
		}
	}

	/** Setter for property zasilkyElement.
	 *@param zasilkyElement New value of property zasilkyElement.
	 *
	 */
	public void setZasilkyElement(OdchoziZasilkyElement zasilkyElement) {
		this.zasilkyElement = zasilkyElement;
	}

	/** Getter for property zasilkyElement.
	 *@return Value of property zasilkyElement.
	 *
	 */
	public OdchoziZasilkyElement getZasilkyElement() {
		return zasilkyElement;
	}

}

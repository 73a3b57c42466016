/*
 * Adds copy handling to the shipments data source: it registers itself as its own copy listener.
 * After a row copy, afterCopy maps the source and target row indexes to elements through the
 * ElementDataServer. When both are outgoing shipments and the source has a non-blank podaci cislo,
 * the target gets one assigned too. Whether the assignment dialog is shown is read from, and
 * written back to, the stored configuration.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DataServer;
import cz.solrero.db.DataSourceCopyEvent;
import cz.solrero.db.DataSourceCopyListener;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.postmistr.odchozizasilka.predplneni.PredplneniAPI;
import cz.solrero.tools.SPConfigure;

/**
 * Kopirovani polozek
 */

public class OdchoziZasilkyDataSource
		extends
			ZasilkyDataSource implements DataSourceCopyListener {

	public OdchoziZasilkyDataSource(DataServer dataServer) {
		super(dataServer);
		// Self-registration is what makes afterCopy run after each copy in this data source.
		this.addDataSourceCopyListener(this);
	}

    /**
     * Pokud ma zdrojova zasilka podaci cislo, prideli se podaci cislo
     * i zkopirovane zasilce.
     */
	public void afterCopy(DataSourceCopyEvent evt) {
		
		if (evt==null) return;
		
		if (getDataServer() instanceof ElementDataServer){
			ElementDataServer eds = (ElementDataServer)getDataServer();
			
			Element sourceElement = eds.getElementAt(evt.getSourceRowIndex());
			Element targetElement = eds.getElementAt(evt.getTargetRowIndex());
			
			// Rows that are not outgoing shipments, or that resolve to null, are left untouched.
			if (!(sourceElement instanceof OdchoziZasilkaElement) || !(targetElement instanceof OdchoziZasilkaElement)){
				return;
			}
			
			OdchoziZasilkaElement sourceZasilka = (OdchoziZasilkaElement)sourceElement;
			OdchoziZasilkaElement targetZasilka = (OdchoziZasilkaElement)targetElement;
			
			// Kopirovani Podaciho cisla
			
			if (sourceZasilka.getPodaciCislo() != null &&  sourceZasilka.getPodaciCislo().toString().trim().length() > 0){
				
				// The stored "PodaciCisloDialog.showDialogNextTime" flag, default true, is passed
				// in. The returned boolean is saved under the same key, so the next copy uses the
				// updated choice.
				boolean zobrazovatDialogPrideleniPodacihoCisla = targetZasilka.pridelitPodaciCislo(SPConfigure.getConfig()
						.getBoolean("PodaciCisloDialog.showDialogNextTime",Boolean.valueOf(true))
						.booleanValue()); 
				

				SPConfigure.getConfig()
						.set("PodaciCisloDialog.showDialogNextTime",
								Boolean.valueOf(zobrazovatDialogPrideleniPodacihoCisla));
				
				
				
				// The center and type values are cast to Integer, which throws ClassCastException
				// if they hold another type.
				Integer strediskoId = (Integer)targetZasilka.getStredisko();
				Integer typZasilkyId = (Integer)targetZasilka.getTypZasilky();
				boolean fulfilVSFromPodaciCislo = PredplneniAPI.isPredplneniCheckedFulfillingVS(strediskoId, typZasilkyId);
				// When prefilling reports this option as checked for the center and type,
				// setVSFromPodaciCislo(false) is called on the copy.
				if (fulfilVSFromPodaciCislo){
					
					targetZasilka.setVSFromPodaciCislo(false);
					
				}
				
				
			}
			
			
		}

	}

	/**
	 * Nothing needs to happen before a copy. Only afterCopy does any work.
	 */
	public void beforeCopy(DataSourceCopyEvent evt) {

	}

}

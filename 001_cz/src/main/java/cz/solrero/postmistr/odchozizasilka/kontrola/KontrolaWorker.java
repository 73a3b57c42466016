/*
 * Runs a list of checks over all child elements of a shipment container on a background thread.
 * First, every check gets beforeExecBatch with the enumeration so it can build batch-wide state.
 * Then each element runs through every check, and its ERROR results, or a single success, are
 * published. process forwards them on the Swing event thread to the registered listeners.
 * setZasilky and setControlsList must be called before execute.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.control.ControlElement;
import cz.solrero.postmistr.control.ControlsList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

public class KontrolaWorker extends SwingWorker<List<KontrolaResult>,KontrolaResult> {
	
	private Element zasilky = null;
	
	private ControlsList controlsList = null;
	public ControlsList getControlsList() {
		return controlsList;
	}
	public void setControlsList(ControlsList controlsList) {
		this.controlsList = controlsList;
	}



	private List<KontrolaListener> listeners = new ArrayList<KontrolaListener>();
	
	
	private List<KontrolaResult> resultKontrolaWorker = new ArrayList<KontrolaResult>();
	

	
	
	

	public Element getZasilky() {
		return zasilky;
	}

	public void setZasilky(Element zasilky) {
		this.zasilky = zasilky;
	}

	public void addKontrolaListener(KontrolaListener listener){
		this.listeners.add(listener);
	}
	public void removeKontrolaListener(KontrolaListener listener){
		this.listeners.remove(listener);
	}
	public void fireKontrolaExec(List<KontrolaResult> result){
		for (KontrolaListener listener : listeners) {
			listener.exec(result);
		}
	}

	@Override
	protected List<KontrolaResult> doInBackground() throws Exception {
                AbstractElementEnumeration enumPom;
		enumPom = (AbstractElementEnumeration)this.getZasilky().getChildren((ElementFilter)null);
		enumPom.ensureInitialized();
		ArrayList<ControlElement> kontrolyPom = getControlsList();
		
		
		// Total used for progress. With 4 elements and 5 checks it is 20, and after 7 checks the
		// progress is 7 / 20 * 100 = 35.
		int pocetProvadenychKontrol = enumPom.getSize() * kontrolyPom.size();
		int pocetJizProvedenychKontrol = 0;
		
		KontrolaResult pomKontrolaResult = null;
		
		for (int i = 0; i < kontrolyPom.size(); i++) {
			ControlElement kontrola =  kontrolyPom.get(i);
			kontrola.beforeExecBatch(enumPom);
		}
		
		for (int i = 0; i < enumPom.getSize(); i++) {
			Element pom = (Element) enumPom.getElementAt(i);
			
			List<KontrolaResult> result = new ArrayList<KontrolaResult>();

			enumPom.reset();
			
			for (ControlElement kontrola : kontrolyPom) {
                                System.err.println("Provadim kontrolu: " + kontrola.getClass());
				pomKontrolaResult = kontrola.exec(pom);
				// Only ERROR results are kept; any other result from a single check is dropped.
				if(KontrolaResultType.ERROR.equals(pomKontrolaResult.get(KontrolaResultItemModel.TYPE))) {
					result.add(pomKontrolaResult);
				}
				
				pocetJizProvedenychKontrol++;
				setProgress((int) (pocetJizProvedenychKontrol / (double)pocetProvadenychKontrol*100));
			}
			
			// An element with no errors still yields one success result, so listeners hear about
			// every element.
			if(result.isEmpty()){
				result.add(KontrolaResult.factorySuccess("Záznam je správně zadán.", pom));
			} 
			publish(result.toArray(new KontrolaResult[0]));
			
		}
		
		return resultKontrolaWorker;
	}
	
	
	
	@Override
	protected void process(List<KontrolaResult> chunks) {
		// SwingWorker may merge several publish calls into one chunks list, so a listener can
		// receive results for more than one element at once.
		super.process(chunks);
		this.fireKontrolaExec(chunks);
	}	
}

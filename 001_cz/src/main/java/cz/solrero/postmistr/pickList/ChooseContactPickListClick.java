/*
 * Connects a popup pick list of address-book rows to an AdresniElement and writes the chosen
 * contact into it as its address. The constructor and rebuild assemble a database-backed
 * asynchronous source and a popup view, and then call init. performSelection, the F6 dialog and
 * the "..." dialog all end in setAdresa on the same targetElement, so that element must be set
 * first. getDataForTextField maps a chosen KontaktElement onto form columns, and
 * fireSelectAndScrollEvent preselects a matching row when the full address dialog opens.
 */
package cz.solrero.postmistr.pickList;

import cz.solrero.db.DataSource;
import cz.solrero.db.PickList;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.ui.DBComplexTable;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.SelectAndScrollToElementListener;
import cz.solrero.postmistr.AdresniElement;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.adresar.AdresarKontaktuAPI;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.pickList.source.PickListSourceAsynchronousMap;
import cz.solrero.postmistr.pickList.source.iterator.PickListItemIteratorDB;
import cz.solrero.postmistr.pickList.view.PickListView;
import cz.solrero.postmistr.pickList.view.PickListViewPopup;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.postmistr.viewmode.ComparableViewMode;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ChooseContactPickListClick extends ViewablePickListClick implements TargetableViewablePickListClick {
	/**
	 * Receives every chosen contact; setTargetElement accepts only AdresniElement instances, and
	 * null keeps the previous value.
	 */
	private AdresniElement targetElement;
	
	public ChooseContactPickListClick() {
		build();
		init();
	}
	
	/*
	 * Zopakovane sestaveni komponent pickListClicku.
	 */
	public void rebuild() {
		// Rebuilding rereads the NastaveniOdchoziElement flags, so a changed choice of optional
		// columns shows up after this call; as in the constructor, init runs only once the new
		// source and view are in place.
		build();
		init();
	}
	
	/**
	 * Column order is fixed: A001_NAZEV first, then A001_OSOBA and A001_EMAIL only when their
	 * settings are on, then A001_ULICE and A001_OBEC. With both flags on, the popup gets five
	 * columns; with both off, it gets three.
	 */
	private void build() {
		final String tableName = "A001ADRESA";
		final String idColumnName = "A001_ID";
		
		List<String> fieldsToShow = new ArrayList<String>();
		fieldsToShow.add("A001_NAZEV");
		
		NastaveniOdchoziElement noe =  NastaveniOdchoziElement.getInstance();
		boolean showPersonName = noe.isZobrazujPoleOsobaPriZobrazeniPopupOknaAdresare();
		if (showPersonName) {
			fieldsToShow.add("A001_OSOBA");
		}
		
		boolean showEmailName = noe.isZobrazujPoleEmailPriZobrazeniPopupOknaAdresare();
		if (showEmailName) {
			fieldsToShow.add("A001_EMAIL");
		}
		
		fieldsToShow.add("A001_ULICE");
		fieldsToShow.add("A001_OBEC");
		
		final String[] showedColumnNames = fieldsToShow.toArray(new String[]{});
		
		// Rows come from table A001ADRESA, keyed by A001_ID, and that id is what performSelection
		// later reads back as an Integer.
		PickListItemIteratorDB itemIterator = new PickListItemIteratorDB(tableName, idColumnName, showedColumnNames);
		
		PickListSourceAsynchronousMap source = new PickListSourceAsynchronousMap();
		source.setItemIterator(itemIterator);
		setSource(source);
		
		PickListView view = new PickListViewPopup();
		setView(view);
	}
	
	/**
	 * Null is ignored, so the current target stays; any other value that is not an AdresniElement
	 * raises IllegalArgumentException here instead of failing at a later cast.
	 */
	public void setTargetElement(Object targetElement) {
		if (targetElement == null) {
			return;
		}
		
		if (targetElement instanceof AdresniElement == false) {
			throw new IllegalArgumentException("nekompatibilni typ target elementu pro pickList s adresama");
		}
		
		this.targetElement = (AdresniElement) targetElement;
	}

	/**
	 * Maps the popup row index to its A001_ID through the source, looks the contact up by that id
	 * and writes it into the target. A row with no id, or an id with no contact, returns null and
	 * leaves the target unchanged.
	 */
	protected Object performSelection(int selectedIndex) {
		
		Integer selectedRowId = (Integer) getSource().getElementIdAt(selectedIndex);
		if (selectedRowId == null) {
			return null;
		}
		
		// vyhledat adresu odpovidajici zadanemu ID a prirovnat k ni element
		KontaktElement kontakt = AdresarKontaktuAPI.getContactWithID(selectedRowId);
		if (kontakt != null) {
			targetElement.setAdresa(kontakt);
			return kontakt;
		}
		return null;
	}

	/**
	 * Strips the matching form prefix (p000_ad_, p000_od_ or r402_pr_, compared
	 * case-insensitively) to get the contact field name, and the rest keeps its original case. For
	 * example, P000_AD_A001_ULICE loses its eight-character prefix and reads A001_ULICE. If no
	 * prefix matches, get is called with null; sources that are not a KontaktElement go to the
	 * superclass.
	 */
	protected Object getDataForTextField(Object sourceObject, String targetColumnName) {
		if (sourceObject instanceof KontaktElement && targetColumnName != null) {
			String sourceFieldName = null;
			if (targetColumnName.toLowerCase().startsWith("p000_ad_")) {
				sourceFieldName = targetColumnName.substring("p000_ad_".length());
			}
			if (targetColumnName.toLowerCase().startsWith("p000_od_")) {
				sourceFieldName = targetColumnName.substring("p000_od_".length());
			}
			if (targetColumnName.toLowerCase().startsWith("r402_pr_")) {
				sourceFieldName = targetColumnName.substring("r402_pr_".length());
			}
			return ((KontaktElement)sourceObject).get(sourceFieldName);
		}
		return super.getDataForTextField(sourceObject, targetColumnName);
	}
	
	/**
	 * Opens the full address-book dialog with the first row preselected; non-blank text becomes an
	 * A001_KODZNAK where-pair filter on its children.
	 */
	protected void performF6Function(String text) {
		// zobrazit dialog pro vyber kontaktu, pripadne filtrovany podle zadaneho textu
		AdresarKontaktuElement ake = new AdresarKontaktuElement();
		
		if (text != null && !text.trim().isEmpty()) {
			BasicElementFilter filter = new BasicElementFilter();
			String query = SQLBuilder.getWherePair("A001_KODZNAK" ,text);
			filter.setQuery(query);
			ake.setCustomChildrenFilter(filter);
		}
		
		PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
		dlg.setWindowName("vyberKontaktu");
		dlg.setElement(ake);
		dlg.setSelection(new int[] {0});
		dlg.setVisible(true);

		
		// The result is read after setVisible returns, and only OK with a selected contact changes
		// the target.
		if (dlg.getReturnValue() == PickListDialog.RETURN_OK ) {
			KontaktElement contact = (KontaktElement) dlg.getSelectedElement();
			if (contact != null) {
				targetElement.setAdresa(contact);
				
				// po vyplneni adresy se v tabulce modulu znovu spusti editacni mod
				AbstractElement zasilkaElement = (AbstractElement)targetElement;
				ComparableViewMode viewMode = null;
				Element modul = zasilkaElement.getParentElement();
				if (modul instanceof OdchoziZasilkyElement) {
					OdchoziZasilkyElement oze = (OdchoziZasilkyElement) modul;
					viewMode = (ComparableViewMode) oze.getSupportedViewModes()[0];	
				}
				else {
					DosleZasilkyElement dze = (DosleZasilkyElement)modul;
					viewMode = (ComparableViewMode) dze.getSupportedViewModes()[0];
				}
				DBComplexTable complexTable = (DBComplexTable)viewMode.getVisual();
				try {
					complexTable.getDBScrollTable().getDBTable().startEditMode();
				}
				catch (Exception e) {
					System.out.println("Nepodarilo se po vyplneni adresata editovat dane pole");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Opens the address book for the "..." button. Once the dialog is shown, the preselection is
	 * posted with invokeLater so that it runs after the showing event, and it uses currentText
	 * plus the street, person and PSC of the target's current address. On OK the chosen contact
	 * becomes the address and the table gets tabPressed(false); the source is then rebuilt, and
	 * currentText is returned unchanged.
	 */
	public Object managePickListClick(PickList pl, DataSource dataSource, int columnIndex, String currentText) {
		AdresarKontaktuElement ake = new AdresarKontaktuElement();
		
		final PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
		dlg.setWindowName("vyberKontaktu");
		dlg.setElement(ake);
		try {
		dlg.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						KontaktElement kel = targetElement.getAdresa();
						fireSelectAndScrollEvent(currentText, kel.gets("A001_ULICE") ,
								  kel.gets("A001_OSOBA") ,
								  kel.gets("A001_PSC") ,
								  ake
								);
					}
				});
			}
		});
		}
		catch (Exception e) {
			System.out.println("Chyba pri oznacovani radku pri vyberu kontaktu pomoci tlacitka \"...\"");
			e.printStackTrace();
		}

		dlg.setVisible(true);
		
		if (dlg.getReturnValue() == PickListDialog.RETURN_OK ) {
			Element selectedElement = dlg.getSelectedElement();
			if (selectedElement instanceof KontaktElement) {
				targetElement.setAdresa((KontaktElement)selectedElement);
				dataSource.getTable().tabPressed(false);
			}
		}
		
		buildSource();
		
		return currentText;
	}

	/**
	 * Searches first by name, person, street and PSC, and if nothing matches, searches again by
	 * name alone; the first hit is then sent to the dialog element as a select-and-scroll event.
	 * findKontakt takes the person before the street, the reverse of this method's parameters.
	 */
	public static void fireSelectAndScrollEvent(String selectedContactName, String ulice, String osoba, String psc, AdresarKontaktuElement ake) {
		List<KontaktElement> contacts = PostmistrAPI.getKontaktAPI().findKontakt(selectedContactName, osoba, ulice , psc, false);
		if (contacts.size() < 1) {
			contacts = PostmistrAPI.getKontaktAPI().findKontakt(selectedContactName, null, null , null, false);
		}
		if (contacts.size() < 1) {
			return;
		}
		// With no hit, nothing is selected, and a null first entry is only reported on stderr.
		Element kontaktToSelect = contacts.get(0);
		if (kontaktToSelect == null) {
			System.err.println("ChooseContactPickListClick.managePickListClick(): nebylo mozne zjistit element vybrany v pick listu.");
			return;
		}
		ake.fireElementChildrenChanged(SelectAndScrollToElementListener.createSelectAndScrollElementEvent(kontaktToSelect));
	}
	
	public boolean isClickManaged() {
		return true;
	}
}

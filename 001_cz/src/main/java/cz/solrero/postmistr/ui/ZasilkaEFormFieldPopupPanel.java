/*
 * Abstract popup panel for a form field that puts a contact into the address element given by
 * setZasilkaElement. The contact comes either from a selection in the popup or from a pick list
 * opened with F6. The constructor registers the panel as its own listener, so selectedChange
 * receives the panel's own selection events.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.EFormFieldPopupPanel;
import cz.solrero.explorer.ui.EFormFieldPopupPanelListener;
import cz.solrero.postmistr.AdresniElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;

import java.awt.Container;
import java.awt.event.KeyEvent;

public abstract class ZasilkaEFormFieldPopupPanel extends EFormFieldPopupPanel implements EFormFieldPopupPanelListener {



	public ZasilkaEFormFieldPopupPanel() {
		addEFormFieldPopupPanelListener(this);
	}

	private AdresniElement zasilkaElement = null;

	public AdresniElement getZasilkaElement() {
		return zasilkaElement;
	}

	public void setZasilkaElement(AdresniElement zasilkaElement) {
		this.zasilkaElement = zasilkaElement;
	}

	/**
	 * Other element types are ignored, and zasilkaElement must already be set.
	 */
	public void selectedChange(Element newElement) {
		if (newElement instanceof KontaktElement) {
			KontaktElement ke = (KontaktElement)newElement;
			zasilkaElement.setAdresa(ke);
		}		
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only F6 with no modifiers is intercepted; every other key goes to the inherited
		// handling.
		if (e.getKeyCode() == KeyEvent.VK_F6 && e.getModifiers() == 0) {
			handleSearchByCode();
		} else {
			super.keyPressed(e);
		}
	}
	
	private void handleSearchByCode() {
		Container cont = this.getParentFiled().getParent();
		String text = this.getParentFiled().getText();
		AdresarKontaktuElement ake = new AdresarKontaktuElement();
		// Blank text opens the full contact list. Otherwise the list is limited to rows whose
		// A001_KODZNAK equals the untrimmed text, with single quotes doubled; for example, O'K
		// becomes 'O''K'.
		if (text != null && text.trim().length() > 0) {
			BasicElementFilter filter = new BasicElementFilter();
			String query = "A001_KODZNAK='" + text.replace("'", "''") + "'";
			filter.setQuery(query);
			ake.setCustomChildrenFilter(filter);
		}
		PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
		dlg.setWindowName("vyberKontaktu");
		dlg.setElement(ake);
		dlg.setVisible(true);
		if (dlg.getReturnValue() == PickListDialog.RETURN_OK) {
			Element selectedElement = dlg.getSelectedElement();
			if (selectedElement instanceof KontaktElement) {
				this.getZasilkaElement().setAdresa((KontaktElement)selectedElement);
				this.hiddePopup();
			}
		}
		// Focus returns to the field's container whether or not a contact was chosen.
		if (cont != null) { 
			cont.requestFocusInWindow();
		}
	}

}

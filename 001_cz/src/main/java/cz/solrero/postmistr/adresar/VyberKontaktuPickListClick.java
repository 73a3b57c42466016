/*
 * Lets the user pick a contact for a form field from a pick-list dialog over the contact address
 * book. The constructor gives the popup panel a parent element whose children come from
 * SimpleAdresarKontaktuEnumerationDBImpl with the SimpleKontaktModel property model.
 * managePickListClick opens a PickListDialog on a new AdresarKontaktuElement. Once the dialog is
 * shown, fireSelectAndScrollEvent asks that element to select and scroll to the contact at the
 * panel's selected index. On OK with a KontaktElement chosen, that contact becomes the address of
 * the zasilka element, the popup is hidden and the table's tabPressed(false) is called.
 */
package cz.solrero.postmistr.adresar;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.PickList;
import cz.solrero.db.PickListClick;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.SelectAndScrollToElementListener;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.SimpleKontaktModel;
import cz.solrero.postmistr.api.SimpleAdresarKontaktuEnumerationDBImpl;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.postmistr.ui.ZasilkaEFormFieldPopupPanel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

public class VyberKontaktuPickListClick extends ZasilkaEFormFieldPopupPanel implements PickListClick {

	public VyberKontaktuPickListClick() {
		DefaultPropertyElement elementPom = new DefaultPropertyElement();
		elementPom.setChildren(SimpleAdresarKontaktuEnumerationDBImpl.class);
		elementPom.setChildrenPropertyModel(SimpleKontaktModel.getInstance());
		this.setParentDataElement(elementPom);
	}

	@Override
	public String getShowValue(PickList pl, Object value) {
		// toString is called directly here, so value must not be null for this overload.
		return value.toString();
	}

	@Override
	public String getShowValue(PickList pl, Object value, Column targetColumn, int row, DataSource targetDataSource) {
		// An empty cell shows as an empty string, where calling toString on null would throw.
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	@Override
	public Object managePickListClick(PickList pl, DataSource dataSource, int columnIndex, String currentText) {
		final AdresarKontaktuElement ake = new AdresarKontaktuElement();
		PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
		dlg.setWindowName("vyberKontaktu");
		dlg.setElement(ake);
		// Read once and kept in a final local so the listener below can use it after the dialog
		// appears.
		final int selectedKontaktIndex = this.getSelectedElementIndex();
		dlg.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				// invokeLater defers the selection until the events already queued are handled, so
				// the dialog's view exists when the select-and-scroll event reaches it.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						System.err.println("Component shown: Select and scroll listener has been set...");
						fireSelectAndScrollEvent(selectedKontaktIndex, ake);
					}
				});
			}
		});
		dlg.setVisible(true);
		// The return value is read right after setVisible, so this relies on the dialog having
		// been closed by the time setVisible returns.
		if (dlg.getReturnValue() == PickListDialog.RETURN_OK) {
			Element selectedElement = dlg.getSelectedElement();
			// Any other selected element type is ignored and the field stays unchanged.
			if (selectedElement instanceof KontaktElement) {
				this.getZasilkaElement().setAdresa((KontaktElement)selectedElement);
				this.hiddePopup();
				dataSource.getTable().tabPressed(false);
			}
		}
		// The typed text is returned as it was; the chosen contact reaches the form through the
		// zasilka element, not through this return value.
		return currentText;
	}

	@Override
	public Object setValue(DataSource source, Object value, DataSource dataSource, int columnIndex) {
		System.err.println("Set value: " + value);
		return null;
	}

	private void fireSelectAndScrollEvent(int selectedKontaktIndex, AdresarKontaktuElement ake) {
		ElementEnumeration kontaktyEnumeration = ake.getChildren((ElementFilter) null);
		// ensureInitialized runs before getElementAt so the enumeration has its rows when the
		// index is looked up.
		kontaktyEnumeration.ensureInitialized();
		Element kontaktToSelect = (Element)kontaktyEnumeration.getElementAt(selectedKontaktIndex);
		// If no element comes back for the index, only a message is logged and no event is fired.
		if (kontaktToSelect == null) {
			System.err.println("VyberKontaktuPickListClick.managePickListClick(): nebylo mozne zjistit element vybrany v pick listu.");
			return;
		}
		// The selection travels as a children-changed event built by
		// SelectAndScrollToElementListener, so whatever listens on the element does the selecting
		// and scrolling.
		ake.fireElementChildrenChanged(SelectAndScrollToElementListener.createSelectAndScrollElementEvent(kontaktToSelect));
	}

	@Override
	public boolean isClickManaged() {
		return true;
	}

}

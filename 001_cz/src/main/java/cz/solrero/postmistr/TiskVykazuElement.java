/*
 * Carries the data for the shipment-report print dialog: an enumeration over all shipments and a
 * fixed element holding the selection. showDialog wraps the selection, builds the element through
 * factory and opens a TiskVykazuZasilekDialog for the given report type. getZasilky builds a
 * further enumeration of shipments filtered by centre and optional status. Both enumerations get
 * comparators taken from the current shipment table order, so they can be sorted the way that
 * table is ordered.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.LiveElementEnumerationElement;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.api.ZasilkaAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.status.StatusEntity;
import cz.solrero.postmistr.ui.TiskVykazuZasilekDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TiskVykazuElement extends AbstractPropertyElement {

	/**
	 * Always a LiveElementEnumerationElement when built through factory, wrapping the element
	 * passed in.
	 */
	private Element vsechnyZasilky;
	private DefaultPropertyElement vybraneZasilky;

	public TiskVykazuElement() {
		setIcon(PostmistrIcon.TISK);
		setName(PostmistrI18nMessage.getInstance().getMessage("TiskVykazuElement.name"));
	}

    public static TiskVykazuElement factory(Element vsechnyZasilky, DefaultPropertyElement vybraneZasilky) {
		TiskVykazuElement zasilky = new TiskVykazuElement();
		LiveElementEnumerationElement liveEEnum = new LiveElementEnumerationElement(vsechnyZasilky);
		setCurrentOrderToEnumeration(liveEEnum);
		zasilky.setVsechnyZasilky(liveEEnum);
		zasilky.setVybraneZasilky(vybraneZasilky);
    	return zasilky;
    }

	/**
	 * A failure while reading the order is printed and ignored, and the enumeration gets no
	 * comparators from this call.
	 */
	private static void setCurrentOrderToEnumeration(LiveElementEnumerationElement liveEEnum) {
		try {
		    Element zasilkyElement = liveEEnum.getLiveEnumParentElement();
		    ElementComparator[] comparators =
		        ZasilkaAPI.getComparatorReflectingCurrentTableOrder(zasilkyElement);
			liveEEnum.setSupportedComparators(comparators);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Element getVsechnyZasilky() {
		return vsechnyZasilky;
	}

	/**
	 * Filters on P002_ID_DOSLAKOMU and, when a status is given, also on P000_P140_ID equal to the
	 * status id; a null status matches every status. Example: strediskoId 5 with a status of id 2
	 * queries both attributes with the values {5, 2}.
	 */
	public Element getZasilky(Integer strediskoId, StatusEntity status) {
        String[] attributeNames = null;
        Object[] attributeValues = null;
        if (status != null) {
            attributeNames = new String[]{
                    "P002_ID_DOSLAKOMU", "P000_P140_ID"};
            attributeValues = new Object[]{strediskoId, status.getId()};
        } else {
            attributeNames = new String[]{
                    "P002_ID_DOSLAKOMU"};
            attributeValues = new Object[]{strediskoId};
        }
        List<ZasilkaElement> zasilkyList = PostmistrAPI.getDoslaZasilkaAPI().getZasilkyBySpecificAttribute(
				attributeNames, attributeValues);
        // Copies the typed list into an Element array so it can be set as the children of a plain
        // DefaultPropertyElement.
        Element[] element = new Element[zasilkyList.size()];
        for (int i = 0; i < zasilkyList.size(); i++) {
            element[i] = zasilkyList.get(i);
        }
			DefaultPropertyElement zasilkyPodleStrediska = new DefaultPropertyElement();
			zasilkyPodleStrediska.setElements(new ArrayList<Element>(Arrays.asList(element)));
			LiveElementEnumerationElement liveEEnum = new LiveElementEnumerationElement(zasilkyPodleStrediska);
			setCurrentOrderToEnumeration(liveEEnum);
			return liveEEnum;
    }

	private void setVsechnyZasilky(Element vsechnyZasilky) {
		this.vsechnyZasilky = vsechnyZasilky;
	}

	public DefaultPropertyElement getVybraneZasilky() {
		return vybraneZasilky;
	}

	private void setVybraneZasilky(DefaultPropertyElement vybraneZasilky) {
		this.vybraneZasilky = vybraneZasilky;
	}

	/**
	 * Shows the dialog only when at least one shipment is selected; a null or empty array returns
	 * without showing anything.
	 */
	public static void showDialog(Element[] selectedZasilky, Element allZasilky,
	        final TiskVykazuZasilekDialog.TiskVykazuZasilekType type) {
		TiskVykazuZasilekDialog dialog = new TiskVykazuZasilekDialog(type);
		if (selectedZasilky == null || selectedZasilky.length == 0) {
			return;
		}
        DefaultPropertyElement vybraneZasilky = new DefaultPropertyElement();
        // The selection is copied into a new list, so later changes to the array do not reach the
        // element.
        vybraneZasilky.setElements(new ArrayList<Element>(Arrays.asList(selectedZasilky)));
        Element vsechnyZasilky = allZasilky;
        dialog.setElement(factory(vsechnyZasilky, vybraneZasilky));
		dialog.setVisible(true);
	}
}

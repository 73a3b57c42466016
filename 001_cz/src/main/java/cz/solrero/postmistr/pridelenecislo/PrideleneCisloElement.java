/*
 * Represents one numbering record keyed by P125_ID that owns a FormatPridelenehoCislaElement under
 * KEY_FORMAT_CISLA_MODEL. newFactory creates it with an empty format list. put saves the record,
 * calls smazFormatPridelenehoCisla on the API, then numbers each current item, links it to this
 * record and saves it. delete runs the inherited delete and then the API delete, showing any
 * failure in a dialog.
 */
package cz.solrero.postmistr.pridelenecislo;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.PrideleneCisloActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.util.ArrayList;

public class PrideleneCisloElement extends AbstractPropertyElement {

	public PrideleneCisloElement() {
		super();
		setPropertyModel(PrideleneCisloModel.getInstance());
		setIcon(PostmistrIcon.PRIDELENA_CISLA);
		setActions(UIActionProvider.getInstance(PrideleneCisloActions.class));
		setPropertyModel(PrideleneCisloModel.getInstance());
	}

	private static Object[][] typyRad = null;
	/**
	 * Built on the first call and reused afterwards; each row pairs a code with its label.
	 */
	public static Object[][] getTypyRad() {
		if (typyRad == null) {
			typyRad = new Object[][]{
					{"DOSLE","Došlé zásilky"},
					{"ODCHD","Odchozí zásilky"}
			};
		}
		return typyRad;
	}

	public static PrideleneCisloElement newFactory() {
		PrideleneCisloElement newElement = new PrideleneCisloElement();
		newElement.set(PrideleneCisloModel.KEY_FORMAT_CISLA_MODEL, FormatPridelenehoCislaElement.newInstance());
		return newElement;
	}

	@Override
	public void put() throws Exception {
		
		
		// Runs before any item is written; each item later takes this record's getId() value as
		// read at that point.
		PostmistrAPI.getDoslaZasilkaAPI().put(this);

		
		
		PostmistrAPI.getDoslaZasilkaAPI().smazFormatPridelenehoCisla(this);


		// Without a format element only the two API calls above take effect.
		if (get(PrideleneCisloModel.KEY_FORMAT_CISLA_MODEL) == null || 
				!(get(PrideleneCisloModel.KEY_FORMAT_CISLA_MODEL) instanceof FormatPridelenehoCislaElement)
				) return;

		FormatPridelenehoCislaElement pom = (FormatPridelenehoCislaElement)get(PrideleneCisloModel.KEY_FORMAT_CISLA_MODEL);

		Object pomModel = pom.get(FormatPridelenehoCislaModel.KEY_MODEL);

		// A format element whose slot holds no list writes no items.
		if (pomModel != null && 
				( pomModel instanceof ArrayList<?> ))
		{
			ArrayList<FormatPridelenehoCislaPolozkaElement> list = (ArrayList<FormatPridelenehoCislaPolozkaElement>)pom.get(FormatPridelenehoCislaModel.KEY_MODEL);

			FormatPridelenehoCislaPolozkaElement pomPolozka = null;

			// The order is the list index, so positions 0, 1 and 2 are stored as order 0, 1 and 2,
			// and a reordered list saves its new order.
			for (int i = 0; i < list.size(); i++) {
				Object object = list.get(i);
				pomPolozka = (FormatPridelenehoCislaPolozkaElement)object;
				pomPolozka.set("P125_ID", getId());
				pomPolozka.set("P126_PORADI", i);
				// Each item's put also runs the inherited save before its API call.
				pomPolozka.put();
			}
		}

		
		
	}

	/**
	 * An API failure is shown in a dialog instead of being thrown to the caller.
	 */
	public void delete() {
		super.delete();
		try {
			PostmistrAPI.getDoslaZasilkaAPI().delete(this);
		} catch (Exception e) {
			PostmistrDialogFactory.exception(e);
		}
	}

	@Override
	public Object getId() {
		return get("P125_ID");
	}

	@Override
	public void setId(Object id) {
		super.set("P125_ID", id);
	}

}

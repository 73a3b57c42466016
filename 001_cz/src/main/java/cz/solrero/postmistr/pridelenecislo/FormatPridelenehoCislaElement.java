/*
 * Holds an ordered list of format items under KEY_MODEL and turns it into one preview string by
 * joining each item's getPreview result. newInstance gives an element whose list is present but
 * empty, while the plain constructor only names the element and attaches the shared model.
 */
package cz.solrero.postmistr.pridelenecislo;

import cz.solrero.explorer.AbstractPropertyElement;

import java.util.ArrayList;

public class FormatPridelenehoCislaElement extends AbstractPropertyElement {
	
	
	public FormatPridelenehoCislaElement() {
		super();
		
		
		setName("Formát jednacího čísla");
		super.setPropertyModel(FormatPridelenehoCislaModel.getInstance());
	}

	public String getFormatPridelenehoCisla() {

		// A null or empty list returns the fixed placeholder text instead of an empty string.
		if (((ArrayList<AbstractPropertyElement>)get(FormatPridelenehoCislaModel.KEY_MODEL) ) == null || 
				((ArrayList<AbstractPropertyElement>)get(FormatPridelenehoCislaModel.KEY_MODEL) ).size() == 0 ) return "Není zadán";
		// Every list entry must be a FormatPridelenehoCislaPolozkaElement, or reading it below
		// throws ClassCastException.
		ArrayList<FormatPridelenehoCislaPolozkaElement> model = (ArrayList<FormatPridelenehoCislaPolozkaElement>) get(FormatPridelenehoCislaModel.KEY_MODEL);

		StringBuilder pom = new StringBuilder();

		// Items are joined in list order, so previews "RR" and "NNNN" give "RRNNNN".
		for (int i = 0; i < model.size(); i++) {
			FormatPridelenehoCislaPolozkaElement pomItem = model.get(i);
			pom.append(pomItem.getPreview());

		}

		return pom.toString();

	}

	public static FormatPridelenehoCislaElement newInstance() {		
		FormatPridelenehoCislaElement el = new FormatPridelenehoCislaElement();
		el.set(FormatPridelenehoCislaModel.KEY_MODEL,new ArrayList<AbstractPropertyElement>());
		return el;
	}

	@Override
	public void setId(Object id) {
		set("P126_ID", id);

	}

	@Override
	public Object getId() {
		return get("P126_ID");
	}




}

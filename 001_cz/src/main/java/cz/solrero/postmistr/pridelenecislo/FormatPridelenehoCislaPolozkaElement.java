/*
 * Represents one item of a number format: a type plus a stored symbol and digit count. All items
 * share one view mode. factoryNewInstance copies the type's symbol and database id into the
 * properties and attaches a parent, and getPreview repeats the symbol up to the digit count. put
 * runs the inherited save first and then passes the item to the API.
 */
package cz.solrero.postmistr.pridelenecislo;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.ui.pridelenecislo.FormatPridelenehoCislaPolozkaFEV;

public class FormatPridelenehoCislaPolozkaElement extends AbstractPropertyElement {

	private FormatPridelenehoCislaPolozkaType type = null;

	/**
	 * One view-mode object serves every item as both the preferred and the only supported mode.
	 */
	static private FormatPridelenehoCislaPolozkaFEV formatCiselneRadyItemFEV = new FormatPridelenehoCislaPolozkaFEV();

	static ViewMode[] viewModes = new ViewMode[]{formatCiselneRadyItemFEV};

	private FormatPridelenehoCislaPolozkaElement() {
		super();
		setPropertyModel(FormatPridelenehoCislaPolozkaModel.getInstance());

	}

	@Override
	public ViewMode getPreferredViewMode() {
		return formatCiselneRadyItemFEV;
	}
	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	private FormatPridelenehoCislaPolozkaElement(FormatPridelenehoCislaPolozkaType type) {
		this();
		this.type = type;
	}

	@Override
	public Object getId() {
		return get("P126_ID");
	}

	@Override
	public void setId(Object id) {
		super.set("P126_ID", id);
	}



	/**
	 * The type is kept only in a field, while its symbol and id are copied into properties; a null
	 * type throws NullPointerException at the symbol lookup.
	 */
	public static FormatPridelenehoCislaPolozkaElement factoryNewInstance(FormatPridelenehoCislaPolozkaType type, Element parent) {
		FormatPridelenehoCislaPolozkaElement pom = new FormatPridelenehoCislaPolozkaElement(type);
		pom.set("P126_SYMBOL", type.getZastupujiciZnak());
		pom.set("P925_ID", type.getIdDB());
		pom.setParentElement(parent);
		return pom;
	}

	public FormatPridelenehoCislaPolozkaType getType() {
		return type;
	}

	public void setType(FormatPridelenehoCislaPolozkaType type) {
		this.type = type;
	}

	/**
	 * Needs a type set through the factory or setType, otherwise this throws NullPointerException.
	 */
	@Override
	public String toString() {
		return type.toString();
	}


	@Override
	public void put() throws Exception {
		super.put();
		PostmistrAPI.getDoslaZasilkaAPI().put(this);
	}
	
	@SuppressWarnings("unused")
	public String getPreview() {

		Integer pCiferO = geti("P126_POCETMIST");
		
		// Without a stored digit count the preview is one character long.
		int pocetCifer = 1;
		if (pCiferO != null ) {
			pocetCifer = pCiferO.intValue();
		}

		String symbol = gets("P126_SYMBOL");
		if ( symbol != null && symbol.trim().length() == 0) {
		}
		
		String partLabel = "";
		
		// symbol se opakuje, dokud není dosažen počet míst
		while (partLabel.length() < pocetCifer ) {
			partLabel+= symbol;
		}
		
		// Cutting is needed when the symbol length does not divide the count, as in "ABAB" cut to
		// "ABA".
		partLabel = partLabel.substring(0, pocetCifer);
		
		return partLabel;

	}



		



}

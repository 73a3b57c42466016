/*
 * Describes one closing group by its date, shipment or voucher type, centre and closing number,
 * stored as named properties. It serves both as an ElementFilter for shipments and vouchers and as
 * the source of a SQL WHERE fragment built by getQuery. The poukazka flag switches every key to
 * the R402 column set, and doslaZasilka redirects the centre lookup to P002_ID_DOSLAKOMU. Because
 * the setters and getters always use the current names, the flags must be set before values are
 * stored.
 */
package cz.solrero.postmistr.uzaverky;

import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.postmistr.PostmistrBaseCommonAPI;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.ui.SPIcon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

public class UzaverkaElement extends AbstractPropertyElement implements ElementFilter {
	private boolean selected = false;
	private boolean doslaZasilka = false;
	private boolean poukazka = false;
	SPIcon lockUnlockedIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_open_48.png"));
	SPIcon lockLockedIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png"));

	/**
	 * These names are used both as property keys and as SQL column names, so renaming them changes
	 * storage and queries together.
	 */
	protected String FIELD_DATUM = "P000_DATUM";
	protected String FIELD_TYP = "P911_ID_TYP_ZASILKY";
	protected String FIELD_UZAVERKA = "P000_UZAVERKA";
	protected String FIELD_STREDISKO = "P002_ID";
	/**
	 * Stays null until the first addFilter call; getQuery checks for null before adding extra
	 * conditions.
	 */
	private List<ElementPropertyFilter> filters;

	public UzaverkaElement() {
		super();
	}

	public static UzaverkaElement createNewElement() {
		return new UzaverkaElement();
	}

	public void addFilter(ElementPropertyFilter filter) {
		if(filters == null) {
			filters = new ArrayList<ElementPropertyFilter>();
		}
		filters.add(filter);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setDoslaZasilka(boolean doslaZasilka) {
		this.doslaZasilka = doslaZasilka;
	}

	public boolean isPoukazka() {
		return poukazka;
	}

	/**
	 * Values already stored keep their old keys; from now on, the getters look under the new
	 * names.
	 */
	public void setPoukazka(boolean poukazka) {
		this.poukazka = poukazka;
		initFieldNames();
	}

	/**
	 * Names only ever move to the R402 set. A false flag leaves the current names as they are, so
	 * a switch made earlier is not undone.
	 */
	protected void initFieldNames() {
		if(isPoukazka()) {
			FIELD_DATUM = "R402_DATUM";
			FIELD_TYP = "R402_R450_ID";
			FIELD_UZAVERKA = "R402_UZAVERKA";
			FIELD_STREDISKO = "R402_P002_ID";
		}
	}

	protected void setDatum(Date datum) {
		set(FIELD_DATUM, datum);
	}

	protected void setType(int type) {
		set(FIELD_TYP, type);
	}

	protected void setCisloUzaverky(int uzaverka) {
		set(FIELD_UZAVERKA, uzaverka);
	}

	/**
	 * Always writes FIELD_STREDISKO, even though getStredisko reads P002_ID_DOSLAKOMU when
	 * doslaZasilka is set.
	 */
	protected void setStredisko(int stredisko) {
		set(FIELD_STREDISKO, stredisko);
	}

	@Override
	public void set(String propertyName, Object value) {
		super.set(propertyName, value);
	}

	public boolean isDoslaZasilka() {
		return this.doslaZasilka;
	}

	public void toggleSelection() {
		setSelected(! isSelected());
	}

	public Date getDatum() {
		// Returns null both when nothing is stored and when the stored value is not a Date.
		Object date = super.get(FIELD_DATUM);
		if(date instanceof Date) {
			return (Date)date;
		} else {
			return null;
		}
	}

	public String getDatumAsString() {
		Date date = getDatum();
		if(date != null) {
			// Uses the default locale's date format; a missing date gives an empty string, so
			// labels never show "null".
			return SimpleDateFormat.getDateInstance().format(date);
		} else {
			return "";
		}
	}

	public Object getStredisko() {
		return super.get(getStrediskoFieldName());
	}

	public String getStrediskoAsString() {
		String value = PostmistrBaseCommonAPI.getNazevStrediska(super.get(getStrediskoFieldName()));
		if(value == null) {
			return "";
		} else {
			return value;
		}
	}

	public Object getTyp() {
		return super.get(FIELD_TYP);
	}

	/**
	 * Voucher names come from the voucher lookup, with null mapped to ""; shipment type names are
	 * returned as the lookup gives them.
	 */
	public String getTypAsString() {
		Object id = getTyp();
		if(id == null) {
			return "";
		} else if(isPoukazka()) {
			String nazev = PostmistrBasePostAPI.getNazevPenezniPoukazky(id);
			return nazev != null ? nazev : "";
		} else {
			return PostmistrBasePostAPI.getNazevZasilkyById(id);
		}
	}

	public int getCisloUzaverky() {
		Integer cislo = super.geti(FIELD_UZAVERKA);
		// A missing closing number counts as 0, which the icon, the accept rules and getQuery
		// treat as not yet closed.
		return (cislo == null ? 0 : cislo.intValue());
	}

	public Object getCount() {
		return super.geti("POCET");
	}

	@Override
	public Icon getIcon() {
		// Any closing number above 0 shows the locked icon; 0 or a missing number shows the open
		// one.
		if(getCisloUzaverky() > 0) {
			return lockLockedIcon;
		} else {
			return lockUnlockedIcon;
		}
	}

	@Override
	public Icon getIcon(int size) {
		// The cast holds because getIcon only returns one of the two SPIcon fields. Image icons
		// are rescaled to the requested size; others are returned unscaled.
		SPIcon spIcon = (SPIcon)getIcon();
		if(spIcon == null) {
			return null;
		} else if(spIcon.isImageIcon()) {
			return spIcon.getScaledInstance(size);
		} else {
			return spIcon.getIcon();
		}
	}

	@Override
	public boolean accept(Element element) {
		if(element instanceof ZasilkaElement) {
			return acceptZasilka((ZasilkaElement)element);
		} else if(element instanceof VydejovaPoukazkaElement) {
			return acceptVydajovaPoukazka((VydejovaPoukazkaElement)element);
		}
		return false;
	}

	/**
	 * Type, date and centre must each be equal by equals or both null, so the value classes must
	 * match: an Integer 5 does not equal a Long 5.
	 */
	protected boolean acceptVydajovaPoukazka(VydejovaPoukazkaElement poukazka) {
		// typ
		if((poukazka.getTyp() !=null && poukazka.getTyp().equals(getTyp())) || (poukazka.getTyp() == null && getTyp() == null)) {
			// datum
			if((poukazka.getDatum() !=null && poukazka.getDatum().equals(getDatum())) || (poukazka.getDatum() == null && getDatum() == null)) {
				// stredisko
				if((poukazka.getStredisko() != null && poukazka.getStredisko().equals(getStredisko()))
					|| (poukazka.getStredisko() == null && getStredisko() == null)) {

					// For a received shipment, key matches are enough and the closing number is
					// not checked.
					if(isDoslaZasilka()) {
						return true;
					} else {
						// Numeric closings are compared by intValue, so 3L matches closing 3. A
						// null closing matches only closing 0, and any other value type is
						// rejected.
						if(poukazka.getUzaverka() instanceof Number) {
							if(((Number)poukazka.getUzaverka()).intValue() == getCisloUzaverky()) {
								return true;
							}
						} else if(poukazka.getUzaverka() == null) {
							if(getCisloUzaverky() == 0) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same rules as for poukazky.
	 */
	private boolean acceptZasilka(ZasilkaElement zasilka) {
		// typ
		if((zasilka.getTypZasilky() !=null && zasilka.getTypZasilky().equals(getTyp())) || (zasilka.getTypZasilky() == null && getTyp() == null)) {
			// datum
			if((zasilka.getDatum() !=null && zasilka.getDatum().equals(getDatum())) || (zasilka.getDatum() == null && getDatum() == null)) {
				// stredisko
				if((zasilka.getStredisko() != null && zasilka.getStredisko().equals(getStredisko()))
					|| (zasilka.getStredisko() == null && getStredisko() == null)) {

					if(isDoslaZasilka()) {
						return true;
					} else {
						if(zasilka.getUzaverka() instanceof Number) {
							if(((Number)zasilka.getUzaverka()).intValue() == getCisloUzaverky()) {
								return true;
							}
						} else if(zasilka.getUzaverka() == null) {
							if(getCisloUzaverky() == 0) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean acceptsNothing() {
		return false;
	}

	public String getFilterClass() {
		return "uzaverkaFilter";
	}

	/**
	 * Received shipments are grouped by the receiving centre column instead of the sending one.
	 */
	protected String getStrediskoFieldName() {
		if(isDoslaZasilka())
			return "P002_ID_DOSLAKOMU";
		else
			return FIELD_STREDISKO;
	}

	public String getQuery() {
		return getQuery(false);
	}

	public String getQuery(boolean forceTablePrefix) {
		String navrat = "";
		// Conditions are ANDed: date range, centre, type, closing number, then each extra filter.
		// Only the centre and type pairs get the forceTablePrefix flag.
		navrat = "(" + SQLBuilder.getRozsahDatumWhereCast(getDatum(), FIELD_DATUM) + ")"
			+ " AND (" + SQLBuilder.getWherePair(getStrediskoFieldName(), getStredisko(), forceTablePrefix) + ")"
			+ " AND (" + SQLBuilder.getWherePair(FIELD_TYP, getTyp(), forceTablePrefix) + ")";

		// For closing 0, rows with 0 or NULL in the closing column both match, mirroring the
		// accept rule. For closing 7, only value 7 matches.
		if(getCisloUzaverky() == 0) {
			navrat += " AND (";
			navrat+= "(" + SQLBuilder.getWherePair(FIELD_UZAVERKA, getCisloUzaverky()) + ") OR (" + SQLBuilder.getWherePair(FIELD_UZAVERKA, null) + ")";
			navrat += ")";
		} else {
			navrat+= " AND (" + SQLBuilder.getWherePair(FIELD_UZAVERKA, getCisloUzaverky()) + ")";
		}

		if(filters != null) {
			for(ElementPropertyFilter filter : filters) {
				navrat += " AND (" + filter.getQuery() + ")";
			}
		}
		return navrat;
	}

	@Override
	public String toString() {
		// Builds both query variants, so each call runs the SQL builder twice.
		StringBuffer result = new StringBuffer();
		result.append("UzaverkaElement# ");
		result.append("datum: " + getDatum() + ", ");
		result.append("cislo uzaverky: " + getCisloUzaverky() + ", ");
		result.append("typ: " + getTyp() + ", ");
		result.append("query(false): " + getQuery(false) + ", ");
		result.append("query(true): " + getQuery(true));
		return result.toString();
	}
}

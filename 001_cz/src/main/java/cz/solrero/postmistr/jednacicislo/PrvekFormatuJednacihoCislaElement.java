/*
 * One element of a reference-number format, stored as a row of P263PRVEKFORMATU and turned into
 * text. getValue first takes raw text by type: the day, month or year of a date fixed on first
 * use, the symbol, or a passed-in station or sequence number. zarovnat then shortens that text
 * from the left to the maximum length and, when padding is on, pads it to the minimum length. The
 * type is not read from the row; it must be set through setType or newInstance, because getValue
 * and getSymbol use it.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.db.DBUtil;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.ui.jednacicislo.PrvekFormatuJednacihoCislaFEV;

import java.util.Arrays;
import java.util.Date;

public class PrvekFormatuJednacihoCislaElement extends AbstractPropertyElement {

    private PrvekFormatuJednacihoCislaType type = null;
    /**
     * Padding character used when P263_DOPLNITZNAK is null or blank.
     */
    private static final char DEFAULT_DOPLN_ZNAK = '.';
    /**
     * One shared view serves every element as both its preferred and its only supported view mode.
     */
    private static PrvekFormatuJednacihoCislaFEV prvekFormatuJednacihoCislaFEV = new PrvekFormatuJednacihoCislaFEV();
    static ViewMode[] viewModes = {PrvekFormatuJednacihoCislaElement.prvekFormatuJednacihoCislaFEV};
    private Date today;

    /**
     * Urcuje, zda se ma uzantek retezec zarovnat doleva nebo doprava.
     */
    public static enum Zarovnani {

        LEFT("L"),
        RIGHT("R");
        private String id;

        Zarovnani(String id) {
            this.id = id;
        }

        /**
         * Matches the stored codes "L" and "R" exactly with equals; any other value, a lower-case
         * letter or a non-String object, throws.
         */
        public static Zarovnani getZarovnani(Object id) {
            for (Zarovnani z : Zarovnani.values()) {
                if (z.id.equals(id)) {
                    return z;
                }
            }
            throw new IllegalArgumentException("Nezname zarovnani.");
        }
    }

    public PrvekFormatuJednacihoCislaElement() {
        setPropertyModel(PrvekFormatuJednacihoCislaModel.getInstance());
    }

    /**
     * Used by newInstance so the type is set right after the property model.
     */
    private PrvekFormatuJednacihoCislaElement(PrvekFormatuJednacihoCislaType type) {
        this();

        this.type = type;
    }

    @Override
    public ViewMode getPreferredViewMode() {
        return prvekFormatuJednacihoCislaFEV;
    }

    @Override
    public ViewMode[] getSupportedViewModes() {
        return viewModes;
    }

    @Override
    public Object getId() {
        return get("P263_ID");
    }

    @Override
    public void setId(Object id) {
        super.set("P263_ID", id);
    }

    /**
     * Raw type id from P266_ID; JednaciCislaAPI converts it with getTypeFromIdDB and passes the
     * result to setType after loading a row.
     */
    public Integer getTypId() {
        return super.geti("P266_ID");
    }

    /**
     * Vraci typ formatovaciho prvku, jednoho z typu definovanych v
     * PrvekFormatuJednacihoCislaType.
     *
     * @return
     */
    public PrvekFormatuJednacihoCislaType getType() {
        return type;
    }

    public void setType(PrvekFormatuJednacihoCislaType type) {
        this.type = type;
    }

    public void setPoradi(Integer poradi) {
        super.set("P263_PORADI", poradi);
    }

    public Integer getMinDelka() {
        Integer result = super.geti("P263_MINDELKA");
        // A missing value counts as 1, so this never returns null.
        return result != null ? result : 1;
    }

    public void setMinDelka(Integer minDelka) {
        super.set("P263_MINDELKA", minDelka);
    }

    
    /**
     * Vraci defaultní délku prvku podle jeho typu.
     *
     * @return
     */
    public Integer getDefaultDelka() {
	// Null when no type is set, otherwise the type's own length.
	if (getType() == null) {
	    return null;
	}

	return getType().getDelka();
    }
    
    
    /**
     * Vrací maximální délku prvku; delší hodnota se zkrátí zleva.
     * @return 
     */
    public Integer getMaxDelka() {
        return super.geti("P263_MAXDELKA");
    }

    public void setMaxDelka(Integer maxDelka) {
        super.set("P263_MAXDELKA", maxDelka);
    }

    /**
     * Zastupující znak. Pokud není zadán, použije se zastupující znak typu.
     *
     * @return
     */
    public String getSymbol() {
        String symbol = super.gets("P263_SYMBOL");
        // An empty symbol counts as missing and the type's placeholder is used, so a missing type
        // throws here.
        if (symbol == null || symbol.isEmpty()){
            System.err.println("Neni zadan zastupny symbol");
            return getType().getZastupujiciZnak();
        } else {
            return symbol;
        }
    }
    
    /**
     * Vybuduje řetězec, který obsahuje celou výplň prvku.
     * Pokud je symbol kratší než výchozí délka prvku, opakuje se až do této délky.
     * Jinak se vrátí symbol bez změn.
     * @return 
     */
    public String getSymbols() {
        String symbol = getSymbol();
        if (symbol == null) {
            return "";
        } else {
            // Example: symbol "#" with default length 4 gives "####"; "ab" with length 3 builds
            // "abab" and cuts it to "aba". A symbol at least that long, or no positive default
            // length, comes back unchanged.
            int delka = (getDefaultDelka() != null) ? getDefaultDelka() : -1;
            if (delka > 0 && symbol.length() < delka){
            	StringBuilder sb = new StringBuilder();
            	while (sb.length() < delka){
            	    sb.append(symbol);
            	}
        	return sb.toString().substring(0, delka);
            } else {
	        return symbol;
	    }
        }
    }

    public Zarovnani getZarovnani() {
        Object id = super.get("P263_ZAROVNANI");
        // No stored alignment means right alignment, so padding goes in front.
        if (id == null) {
            return Zarovnani.RIGHT;
        }
        return Zarovnani.getZarovnani(id);
    }

    public char getDoplnZnak() {
        String znak = super.gets("P263_DOPLNITZNAK");

        if (znak == null || znak.trim().isEmpty()) {
            return DEFAULT_DOPLN_ZNAK;
        } else {
            // Only the first non-blank character is used: " 0x" gives '0'.
            return znak.trim().charAt(0);
        }
    }

    public boolean isDoplnovat() {
        return super.getB("P263_DOPLNIT");
    }

    public Object getFormatId() {
        return super.get("P262_ID");
    }

    public void setFormatId(Object id) {
        super.set("P262_ID", id);
    }

    @Override
    public String toString() {
        if (type == null) {
            return "Prvek neznámého typu.";
        }
        return type.toString();
    }

    /**
     * Example with maximum 3, minimum 5, padding on with '0' and right alignment: "12345" keeps
     * its last three characters "345" and becomes "00345"; left alignment would give "34500".
     */
    private String zarovnat(String input) {
        if (input == null) {
            return null;
        }

        if (getMaxDelka() != null && input.length() > getMaxDelka()) {
            int start = input.length() - getMaxDelka();
            input = input.substring(start, input.length());
        }

        // Padding happens only when P263_DOPLNIT is set; otherwise shorter values stay as they
        // are.
        if (getMinDelka() != null && input.length() < getMinDelka() && isDoplnovat()) {
            char[] symbols = new char[getMinDelka() - input.length()];
            Arrays.fill(symbols, getDoplnZnak());
            String padding = new String(symbols);
            input = getZarovnani() == Zarovnani.LEFT ? input + padding : padding + input;
        }

        return input;
    }

    /**
     * Datum se získá při prvním použití a dále se drží, aby více prvků
     * s datem zobrazených v jednom průchodu mělo stejné datum.
     *
     * @return
     */
    private Date getDate() {
        if (today == null) {
            today = new Date();
        }
        return today;
    }

    private String getAktualniDen() {
        // Two-digit day such as "05"; the month below is two-digit too and the year four-digit.
        return String.format("%1$td", getDate());
    }

    private String getAktualniMesic() {
        return String.format("%1$tm", getDate());
    }

    private String getAktualniRok() {
        return String.format("%1$tY", getDate());
    }

    
    /**
     * Vrací řetězec prvku podle typu a symbolu, upravený na nastavenou délku.
     * U formátovacích prvků typu PORADOVE_CISLO a CISLO_STANICE se použije
     * předaná hodnota input.
     * 
     * @param input
     * @return 
     */
    public String getValue(Object input) {
        String result = null;

        // A null type makes this switch throw NullPointerException.
        switch (getType()) {
            case AKTUALNI_DEN:
                result = getAktualniDen();
                break;
            case AKTUALNI_MESIC:
                result = getAktualniMesic();
                break;
            case AKTUALNI_ROK:
                result = getAktualniRok();
                break;
            case OBECNY_RETEZEC:
                result = getSymbol();
                break;
            case PORADOVE_CISLO:
            case CISLO_STANICE:
                // A null input becomes the text "null", which is then cut and padded like any
                // other value.
                result = String.valueOf(input);
                break;
            default:
                // Unhandled types give null, which zarovnat passes through unchanged.
                result = null;
        }

        return zarovnat(result);
    }

    @Override
    public void put() throws Exception {
        // Every model property is written, P263_ID included, and the returned id is stored back.
        String[] propertyNames = getPropertyModel().getPropertyNames();

        Object id = DBUtil.insertOrUpdate(
            "P263PRVEKFORMATU",
            propertyNames,
            getPropertyValues(propertyNames),
            "P263_ID",
            getId()
        );
        setId(id);
    }

    public String getPreview() {
        // Shows placeholder symbols instead of real values, cut and padded the same way as
        // getValue.
        return zarovnat(getSymbols());
    }

    /**
     * Vytvari novou instanci prvku.
     *
     * @param type
     */
    public static PrvekFormatuJednacihoCislaElement newInstance(PrvekFormatuJednacihoCislaType type, Element parent) {
        PrvekFormatuJednacihoCislaElement pom = new PrvekFormatuJednacihoCislaElement(type);
        // Seeds the stored symbol and type id from the type, so a saved element can be rebuilt
        // with getTypeFromIdDB.
        pom.set("P263_SYMBOL", type.getZastupujiciZnak());
        pom.set("P266_ID", type.getIdDB());
        pom.setParentElement(parent);

        return pom;
    }
}

/*
 * Lists the six kinds of format item, each with a display name, a one-letter symbol and a database
 * id from 0 to 5. getTypeFromIdDB maps a stored id back to its constant, and toString and getTitle
 * both return the name.
 */
package cz.solrero.postmistr.pridelenecislo;

public enum FormatPridelenehoCislaPolozkaType {
	OBECNY_RETEZEC("Obecný řetězec","X",0),
	PORADOVE_CISLO("Pořadové číslo","N",1),
	CISLO_STANICE("Číslo stanice","S",2),
	AKTUALNI_ROK("Aktualní rok","R",3),
	AKTUALNI_MESIC("Aktualní měsíc","M",4),
	AKTUALNI_DEN("Aktualní den","D",5);
	;


	private String name;
	private String zastupujiciZnak;
	private Integer idDB;

	private FormatPridelenehoCislaPolozkaType(String name, String zastupujiciZnak, Integer idDB) {
		this.name = name;
		this.zastupujiciZnak = zastupujiciZnak;
		this.idDB = idDB;
	}

	public String toString() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public String getZastupujiciZnak() {
		return zastupujiciZnak;
	}

	/**
	 * The setters change the shared constant itself, so every user of it sees the new value, and
	 * after setIdDB the lookup finds the constant only by its new id.
	 */
	public void setZastupujiciZnak(String zastupujiciZnak) {
		this.zastupujiciZnak = zastupujiciZnak;
	}


	/**
	 * @return <code>null</code> pokud nenalezen takový typ
	 * nebo argument je <code>null</code>
	 */
	public static FormatPridelenehoCislaPolozkaType getTypeFromIdDB(Integer db) {

		// Linear search over values(): 3 returns AKTUALNI_ROK, and 9 returns null.
		if (db == null) return null;

		for (FormatPridelenehoCislaPolozkaType p : FormatPridelenehoCislaPolozkaType.values()) {
			if (p.getIdDB().equals(db)) return p;
		}
		return null;
	}

	public Integer getIdDB() {
		return idDB;
	}

	public void setIdDB(Integer idDB) {
		this.idDB = idDB;
	}

}

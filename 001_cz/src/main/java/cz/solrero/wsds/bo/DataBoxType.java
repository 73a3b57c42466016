package cz.solrero.wsds.bo;

/**
 * Types of data boxes (dbType of the data-box service); the key is what the service expects.
 */
public enum DataBoxType {

	OVM("OVM", "Orgán veřejné moci"),
	OVM_NOTAR("OVM_NOTAR", "Notář (OVM)"),
	OVM_EXEKUT("OVM_EXEKUT", "Exekutor (OVM)"),
	OVM_REQ("OVM_REQ", "OVM na žádost"),
	PO("PO", "Právnická osoba"),
	PO_ZAK("PO_ZAK", "Právnická osoba ze zákona"),
	PO_REQ("PO_REQ", "Právnická osoba na žádost"),
	PFO("PFO", "Podnikající fyzická osoba"),
	PFO_ADVOK("PFO_ADVOK", "Advokát"),
	PFO_DANPOR("PFO_DANPOR", "Daňový poradce"),
	PFO_INSSPR("PFO_INSSPR", "Insolvenční správce"),
	FO("FO", "Fyzická osoba");

	private final String key;
	private final String description;

	DataBoxType(String key, String description) {
		this.key = key;
		this.description = description;
	}

	public String getKey() {
		return key;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the type with the given key, or null for an unknown key.
	 */
	public static DataBoxType getDataBoxTypeByKey(String key) {
		for (DataBoxType type : values()) {
			// A null key matches no type and gives null; it never throws.
			if (type.key.equals(key)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Lists and combo boxes show the Czech description. Use getKey() for the value sent to the
	 * service.
	 */
	public String toString() {
		return description;
	}
}

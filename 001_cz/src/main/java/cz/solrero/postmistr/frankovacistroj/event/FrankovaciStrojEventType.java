/*
 * Kinds of franking-machine events, each with a display text. Five texts are looked up under
 * "FrankovaciStrojEventType." keys when the enum class is initialised, so they are fixed from then
 * on. ZAZNAMENANO_DO_STATISTIK has a fixed Czech text.
 */
package cz.solrero.postmistr.frankovacistroj.event;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public enum FrankovaciStrojEventType {

	ZADOST_FRANKOVANI_EVIDOVANE(getMessage("evidovaneZadostOFrankovani")),
	ZADOST_FRANKOVANI_NEEVIDOVANE(getMessage("neevidovaneZadostOFrankovani")),
	VYFRANKOVONO_EVIDOVANE(getMessage("vyfrankovanoEvidovane")),
	NEVYFRANKOVONO_NEEVIDOVANE(getMessage("nevyfrankovanoNeevidovane")),
	ZAZNAMENANO_DO_STATISTIK("Zaznamen\u00e1no do statistik"),
	CHYBA(getMessage("chyba"));

	String message;

	/**
	 * Holds five of the six constants and leaves out ZAZNAMENANO_DO_STATISTIK.
	 */
	public static final FrankovaciStrojEventType[] types;

	static {
		types = new FrankovaciStrojEventType[] { 
				ZADOST_FRANKOVANI_EVIDOVANE, 
				ZADOST_FRANKOVANI_NEEVIDOVANE,
				VYFRANKOVONO_EVIDOVANE,
				NEVYFRANKOVONO_NEEVIDOVANE,
				CHYBA 
		};
	}

	public String getMessage() {
		return message;
	}

	FrankovaciStrojEventType(String message) {
		this.message = message;
	}

	//<editor-fold defaultstate="collapsed" desc="i18n messages">
	public static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(FrankovaciStrojEventType.class.getSimpleName()+ "." + code);
	}
	//</editor-fold>
}

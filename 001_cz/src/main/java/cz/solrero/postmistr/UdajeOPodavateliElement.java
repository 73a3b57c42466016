/*
 * Holds a type letter, a district number and a sender number copied from a SmlouvaZasilkyElement,
 * and derives fixed-width digit groups from them. getCisloPodavatele3 and getCisloPodavatele2
 * split the numeric sender number at a point chosen by the type letter. getCisloObvodu2 pads the
 * district number to two characters.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultElement;

public class UdajeOPodavateliElement extends DefaultElement {
	/**
	 * The default 'M' applies only to instances not made through createFromSmlouva.
	 */
	char typPodavatele = 'M';
	String cisloObvodu = null;
	String cisloPodavatele = null;

	public static UdajeOPodavateliElement createFromSmlouva(
			SmlouvaZasilkyElement smlouvaZasilky) {
		// A null source gives null rather than an empty instance.
		if (smlouvaZasilky == null) {
			return null;
		}
		UdajeOPodavateliElement podavatel = new UdajeOPodavateliElement();
		podavatel.typPodavatele = smlouvaZasilky.getTypPodavatele();
		podavatel.cisloObvodu = smlouvaZasilky.getCisloObvodu();
		podavatel.cisloPodavatele = smlouvaZasilky.getCisloPodavatele();
		return podavatel;
	}

	public char getTypPodavatele() {
		return typPodavatele;
	}

	public String getCisloObvodu() {
		return cisloObvodu;
	}

	public String getCisloPodavatele() {
		return cisloPodavatele;
	}

	/**
	 * Vrati trimistni cislo.<br>
	 * Pro typy F, E a P vraci "000".
	 */
	public String getCisloPodavatele3() {
		String navr = "";
		// Types F, E and P give "000"; U and T keep the last digit, C and B the last two, and
		// every other type the last three. Integer.parseInt throws on a null or non-numeric
		// number.
		if (getTypPodavatele() != 'F' && getTypPodavatele() != 'E' && getTypPodavatele() != 'P') {
			if (getTypPodavatele() != 'U' && getTypPodavatele() != 'T') {
				if (getTypPodavatele()  != 'C' && getTypPodavatele() != 'B') {
					navr = String.valueOf(Integer.parseInt(getCisloPodavatele()) % 1000);
				} else {
					navr = String.valueOf(Integer.parseInt(getCisloPodavatele()) % 100);
				}
			} else {
				navr = String.valueOf(Integer.parseInt(getCisloPodavatele()) % 10);
			}
		} else {
			navr = "000";
		}
		// Left-padding keeps the digits at their width: for 'M' and "12007", 12007 % 1000 is 7,
		// which becomes "007".
		if ((getTypPodavatele() == 'M') || (getTypPodavatele() == 'L')) {
			navr = "000" + navr;
			navr = navr.substring(navr.length() - 3);
		}
		if ((getTypPodavatele() == 'C') || (getTypPodavatele() == 'B')) {
			navr = "00" + navr;
			navr = navr.substring(navr.length() - 2);
		}
		if ((getTypPodavatele() == 'U') || (getTypPodavatele() == 'T')) {
			navr = "0" + navr;
			navr = navr.substring(navr.length() - 1);
		}
		// Right-pads to three characters: 'C' with "12345" gives 45, then "450"; 'U' gives 5, then
		// "500"; a type outside the listed letters with number 7 gives "700".
		return (navr + "000").substring(0, 3);
	}

	/**
	 * Returns the last two digits of the part above the split: 'M' with "12345" gives 12, so "12";
	 * 'C' gives 123, so "23"; 'U' gives 1234, so "34". Types F, E and P also divide by 1000 here.
	 */
	public String getCisloPodavatele2() {
		String nav = "";
		if (getTypPodavatele() != 'U' && getTypPodavatele() != 'T') {
			if (getTypPodavatele() != 'C' && getTypPodavatele() != 'B') {
				nav = String.valueOf(Integer.parseInt(getCisloPodavatele()) / 1000);
			} else {
				nav = String.valueOf(Integer.parseInt(getCisloPodavatele()) / 100);
			}
		} else {
			nav = String.valueOf(Integer.parseInt(getCisloPodavatele()) / 10);
		}
		nav = "00" + nav;

		return (nav.substring(nav.length() - 2));
	}

	public String getCisloObvodu2() {
		String cisloObvodu = getCisloObvodu();
		if (cisloObvodu == null) {
			cisloObvodu = "";
			// Without a district number, types E, F and P reuse the sender number; other types use
			// an empty string.
			if ((getTypPodavatele() == 'E' || getTypPodavatele() == 'F' || getTypPodavatele() == 'P') && getCisloPodavatele() != null) {
				cisloObvodu = getCisloPodavatele();
			}
		}
		// Left-pads to two and keeps the last two: "5" gives "05", empty gives "00", and "123"
		// gives "23".
		String nav = "00" + cisloObvodu;
		return nav.substring(nav.length() - 2);
	}
}

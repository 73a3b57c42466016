/*
 * Supplies per-row values to a Jasper report of outgoing parcels. Each method first checks that
 * the data source is a JasperElementRoot whose current object is an OdchoziZasilkaElement, and
 * returns null when it is not. doplnkoveSluzby reads the extra-services text stored on that
 * element. The two price methods run the element's Zasilka calculator against its ZadaneUdaje. For
 * them, a weight of 0 gives 0, and any exception is printed and gives null.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.calc.ZadaneUdaje;
import cz.solrero.calc.Zasilka;
import cz.solrero.postmistr.JasperElementRoot;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postoffice.tisk.VykazOdchoziData;

/**
 * Pomocné metody pro tisk výkazu odchozích zásilek.
 */
public class VykazOdchoziInjection implements VykazOdchoziData {

	/**
	 * Vrátí doplňkové služby aktuální zásilky z datového zdroje.
	 */
	public String doplnkoveSluzby(Object jasperDataSource, Number row) {
		if (jasperDataSource instanceof JasperElementRoot) {
			Object current = ((JasperElementRoot) jasperDataSource).getCurrentObject();
			if (current instanceof OdchoziZasilkaElement) {
				// The stored value is cast to String, so a non-String value under this key throws
				// ClassCastException to the report.
				return (String) ((OdchoziZasilkaElement) current).get(OdchoziZasilkaModel.DOPLNKOVE_SLUZBY);
			}
		}
		return null;
	}

	public Number getCenaDoplSluzby(Object jasperDataSource, Number row) {
		if (jasperDataSource instanceof JasperElementRoot) {
			Object current = ((JasperElementRoot) jasperDataSource).getCurrentObject();
			if (current instanceof OdchoziZasilkaElement) {
				try {
					ZadaneUdaje zu = ((OdchoziZasilkaElement)current).getZadaneUdaje();
					// A zero-weight parcel short-circuits to 0 before the calculator is touched.
					if (zu.hmotnost==0) {
						return 0;
					}
					Zasilka kalkZasilka = ((OdchoziZasilkaElement)current).getZasilkaKalkulator();
					// The conditions check runs first; if it throws, the catch below prints the
					// trace and the method returns null.
					kalkZasilka.zkontrolujPodminky();
					kalkZasilka.getCena(zu);
					// The result is the service price plus the cash-on-delivery fee. For example,
					// 20 and 15 give 35.0.
					double cena1 = kalkZasilka.getCenaSluzeb(zu);
					cena1+=kalkZasilka.getCenaZaDobirku(zu);
					return new Double(cena1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public Number getCenaZaklSazba(Object jasperDataSource, Number row) {
		if (jasperDataSource instanceof JasperElementRoot) {
			Object current = ((JasperElementRoot) jasperDataSource).getCurrentObject();
			if (current instanceof OdchoziZasilkaElement) {
				try {
					ZadaneUdaje zu = ((OdchoziZasilkaElement)current).getZadaneUdaje();
					if (zu.hmotnost==0) {
						return 0;
					}
					Zasilka kalkZasilka = ((OdchoziZasilkaElement)current).getZasilkaKalkulator();
					double cena =  kalkZasilka.getZaklSazba(zu);
					// getZaklSazba returning -999 yields 0 directly, and no price-based surcharge
					// is added.
					if (cena==-999) {
						return 0;
					}
					// Base rate and price-based surcharge are summed. For example, 50 + 10 gives
					// 60.0.
					cena += kalkZasilka.getPriplatekDleCeny(zu);
					return new Double(cena);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}

/*
 * Walks the outgoing shipments that belong to a list of closures and converts each one into the
 * generic Zasilka type used by the general export. The constructor builds an element enumeration
 * over the closures. The iterator reads that enumeration by index through a cursor kept on the
 * converter itself, so all returned iterators share one position and a second pass needs init()
 * first. Each conversion copies addressee, address, contact, price, weight, service and identifier
 * fields, most of them through ExportElementuZasilekAPI.
 */
package cz.solrero.postmistr.export.fileExport;

import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.export.ExportElementuZasilekAPI;
import cz.solrero.postmistr.export.epa.ElektronickyPodaciArch;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;

import java.util.Iterator;
import java.util.List;

/**
 * daná třída se využívá pro konverzi z jednotlivých zásilek typu OdchoziZasilkaElement do interního reprezentačního typu,
 * který je získáván/použit napříč celým exportním. 
 */
public class KonvertorElementuZasilek extends KonvertorZasilek {

	/**
	 * Database-backed enumeration of the shipments under the given closures; size() and next()
	 * read it by index.
	 */
	private ElementEnumeration enumeration;
	/**
	 * Index of the next shipment to convert, shared by every iterator and reset to zero only by
	 * the constructor and init().
	 */
	private int cursor;
	
	
	/**
	 * konstruktor
	 * 
	 * @param uzaverky seznam uzávěrek
	 */
    public KonvertorElementuZasilek(List<UzaverkaElement> uzaverky) {
    	AppElement e = new AppElement();
    	e.setCustomChildren(OdchoziZasilkyEnumerationDBImpl.class);
    	// The closures are passed as an array of parents whose child shipments are enumerated; the
    	// enumeration is then initialised and the cursor starts at zero.
    	this.enumeration = e.getChildren(uzaverky.toArray(new UzaverkaElement[0]));
    	this.enumeration.init();
    	this.cursor = 0;
	}

    
	@Override
	public Iterator<Zasilka> iterator() {
		return new Iterator<Zasilka>() {

			@Override
			public boolean hasNext() {
				// With size 3, cursor values 0, 1 and 2 report another element; after the third
				// successful next() the cursor is 3 and iteration ends.
				return cursor < size();
			}

			@Override
			public Zasilka next() {
				if( hasNext() ) {
					Object o = enumeration.getElementAt(cursor);
					if( o != null ) {
						cursor++;
						return convert((OdchoziZasilkaElement)o);
					} else {
						return null;
					}
				} else {
					return null;
				}
			}

			@Override
			public void remove() {
			}
		};
	}

	@Override
	public int size() {
		return enumeration.getSize();
	}

	/**
	 * Re-initialises the enumeration and rewinds the shared cursor, so the converter can be
	 * iterated again after a full pass.
	 */
	public void init() {
		this.enumeration.init();
		this.cursor = 0;
	}

	/**
	 * konvertuje zásilku do daného interního typu.
	 */
	private Zasilka convert(OdchoziZasilkaElement zasilka) {
		final Zasilka z = new Zasilka();
		z.setNazev(ExportElementuZasilekAPI.getNazevZasilky(zasilka));
		z.setOsoba(ExportElementuZasilekAPI.getOsobaZasilky(zasilka));
		z.setObec(ExportElementuZasilekAPI.getObecZasilky(zasilka));
		z.setPsc(ExportElementuZasilekAPI.getPSCZasilky(zasilka));
		z.setCastObce(ExportElementuZasilekAPI.getCastObceZasilky(zasilka));
		z.setUlice(ExportElementuZasilekAPI.getUliceZasilky(zasilka));
		z.setCisloOrientacni(ExportElementuZasilekAPI.getCisloOrientacniZasilky(zasilka));
		z.setCisloPopisne(ExportElementuZasilekAPI.getCisloPopisneZasilky(zasilka));
		z.setKodStatu(ExportElementuZasilekAPI.getKodZemeZasilky(zasilka));
		z.setEmail(ExportElementuZasilekAPI.getEmailZasilky(zasilka));
		z.setTelefon(ExportElementuZasilekAPI.getTelefonZasilky(zasilka));
		z.setMobil(ExportElementuZasilekAPI.getMobil(zasilka));
		z.setPodaciCislo(ExportElementuZasilekAPI.getPodaciCisloZasilky(zasilka));
		z.setDatum(ExportElementuZasilekAPI.getDatumZasilky(zasilka));
		z.setTypPoukazky(ExportElementuZasilekAPI.getDobirkovaPoukazka(zasilka));
		z.setTypZasilky(ExportElementuZasilekAPI.getKodTypuZasilky(zasilka));
		z.setVariabilniSymbol(ExportElementuZasilekAPI.getVariabilniSymbolZasilky(zasilka));
		z.setDobirka(zasilka.getDobirkaDouble());
		z.setCastkaVyplatneho(ExportElementuZasilekAPI.getCenaVyplatnehoZasilky(zasilka));
		z.setUdanaCena(zasilka.getUdanaCenaDouble());
		// Weight may be any Number and is converted to double; a null weight stays null and does
		// not become zero.
		z.setHmotnost(zasilka.getHmotnost() == null ? null : ((Number) zasilka.getHmotnost()).doubleValue());
		// Supplementary service codes come from the ePA helper, so this export uses the same codes
		// as the electronic posting sheet.
		z.setDoplnkoveSluzby(ElektronickyPodaciArch.getSeznamKoduDoplnkovychSluzeb(zasilka));
		z.setStrediskoId(zasilka.geti("P002_ID"));
		z.setPoznamka(ExportElementuZasilekAPI.getPoznamka(zasilka));
		z.setPrideleneCislo(zasilka.getPrideleneCislo());
		z.setPocetColli(zasilka.getPocetColli());
		z.setCarovyKod(ExportElementuZasilekAPI.getCarovyKodZasilky(zasilka));
		z.setPoznamka(ExportElementuZasilekAPI.getPoznamkaZasilky(zasilka));
		z.setOrderNumber(zasilka.getOrderNumber());
		z.setReferencniCislo(zasilka.getReferencniCislo());
		// The cast assumes the element stores the id as Integer; any other type throws
		// ClassCastException.
		z.setIdZasilky((Integer) zasilka.getId());
		return z;
	}
    
}

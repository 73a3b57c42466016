/*
 * Checks that multi-parcel services match how many BODR or NADROZM parcels in a batch go to the
 * same recipient. beforeExecBatch must run first for each batch: it counts parcels per key of
 * shipment type, seven recipient address fields and contract id. exec then rebuilds that key for
 * one parcel and looks up its count. An active service with a count of one is an error, and so is
 * no service with a count above one.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postoffice.PostOfficePredplneni;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class KontrolaViceZasilekProAdresata extends KontrolaZasilky {

	/**
	 * Map key for the per-recipient count. Type and address must be non-null. A null contract id
	 * is allowed but logged, and two null contract ids count as equal.
	 */
	private class TypZasilkyAdresatSmlouva {
		private Object typZasilky;
		private String[] adresa;
		private Object smlouvaId;
		
		
		public TypZasilkyAdresatSmlouva(Object typZasilky,
				String[] adresa, Object smlouvaId) {
			if(typZasilky==null) throw new NullPointerException("typZasilky");
			if(adresa==null) throw new NullPointerException("adresa");
			if(smlouvaId==null) System.err.println("Vytvarim adresata, jehoz smlouvaId je null");
			this.typZasilky = typZasilky;
			this.adresa = adresa;
			this.smlouvaId = smlouvaId;
		}
		
		public Object getTypZasilky() {
			return typZasilky;
		}
		public String[] getAdresa() {
			return adresa;
		}
		public Object getSmlouvaId() {
			return smlouvaId;
		}

		@Override
		public boolean equals(Object o){
			if(this== o) return true;
			if(!(o instanceof TypZasilkyAdresatSmlouva)) return false;
			TypZasilkyAdresatSmlouva jiny = (TypZasilkyAdresatSmlouva)o;
			String[] adresa = jiny.getAdresa();

			// Fast path: the same type object, the same address array and the same contract object
			// make the keys equal without comparing values.
			if((
				this.typZasilky == jiny.getTypZasilky() &&
				adresa == this.getAdresa() &&
				this.smlouvaId == jiny.getSmlouvaId())) return true;

			if(this.typZasilky == null ? jiny.getTypZasilky() != null : !this.typZasilky.equals(jiny.getTypZasilky())) return false;
			
			// Addresses compare element by element with nulls included, so a null name and an
			// empty name give different keys.
			if(!Arrays.equals(this.adresa, adresa)) return false;
			
			if(this.smlouvaId == null || jiny.getSmlouvaId()==null) System.err.println("ID smlouvy je null");
			if(this.smlouvaId == null ? jiny.getSmlouvaId() != null : !this.smlouvaId.equals(jiny.getSmlouvaId())) return false;
			
			return true;
		}

		@Override
		public int hashCode() {
			// Uses the usual 17/37 scheme and skips null address elements. This stays consistent
			// with equals because equal arrays have their nulls in the same positions.
			int result = 17;
			if(typZasilky != null){
				result = 37 * result + typZasilky.hashCode();
			} else {
				System.err.println("Typ zasilky je null");
			}
			for(int i = 0; i < adresa.length; ++i){
				if(adresa[i] != null){
					result = 37 * result + adresa[i].hashCode();
				}
			}
			if(smlouvaId != null){
				result = 37 * result + smlouvaId.hashCode();
			} else {
				System.err.println("ID smlouvy je null");
			}
			return result;
		}
		
	}

	@Override
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
		Object typZasilky = zasilka.getTypZasilkyText();

		// Only BODR and NADROZM are checked, and they are matched case-sensitively. The seven
		// fields are read in the same order as in beforeExecBatch, so the key matches the one that
		// was counted.
		if(typZasilky!=null && (typZasilky.equals("BODR") || typZasilky.equals("NADROZM"))){
			String[] adresa = new String[7];
			
			adresa[0] = (String)zasilka.get("P000_AD_A001_NAZEV");
			adresa[1] = (String)zasilka.get("P000_AD_A001_ULICE");
			adresa[2] = (String)zasilka.get("P000_AD_A001_CISO");
			adresa[3] = (String)zasilka.get("P000_AD_A001_CISP");
			adresa[4] = (String)zasilka.get("P000_AD_A001_OBEC");
			adresa[5] = (String)zasilka.get("P000_AD_A001_PSC");
			adresa[6] = (String)zasilka.get("P000_AD_A001_OSOBA");
			
			Object strediskoId = zasilka.getStredisko();
			// The contract id here comes from PostOfficePredplneni, while beforeExecBatch takes it
			// from the centre element. A count is found only when both give equal ids.
			TypZasilkyAdresatSmlouva adresat = new TypZasilkyAdresatSmlouva(typZasilky, adresa, PostOfficePredplneni.getSmlouvaIdProStredisko(strediskoId));

			// An addressee beforeExecBatch skipped (no known centre) has no count and is not checked.
			Integer pocet = pocetBaliku.get(adresat);
			if(pocet == null) return KontrolaResult.factorySuccess("Středisko zásilky není známo ... více zásilek není kontrolováno", zasilka);
			
			// BODR counts as active with service 28CBO or 70BO, and NADROZM with 69C. If neither
			// applies, isVicekusova decides.
			Boolean aktivni = null;
			if(typZasilky.equals("BODR")){
				aktivni = zasilka.isSluzbaChecked(KOD_SLUZBY_VICE_BALIKU_BO);
				if(!aktivni)	aktivni = zasilka.isSluzbaChecked(KOD_SLUZBA_VICEKUSOVA_ZASILKA);
			} else if(typZasilky.equals("NADROZM")){
				aktivni = zasilka.isSluzbaChecked(KOD_SLUZBA_VICEKUSOVA_ZASILKAII);
			}
			
			if(aktivni == false) aktivni = zasilka.isVicekusova();

			// Example: a BODR parcel with 28CBO active whose key was counted once fails here. With
			// a count of 3 and neither a service nor the multi-piece flag, it fails in the next
			// branch instead.
			if(aktivni && pocet == 1){

				if(typZasilky.equals("BODR")) return KontrolaResult.factoryError("Zásilka má aktivní službu Více balíků, ale v dávce nejsou další zásilky pro tohoto adresáta", zasilka);
				else if(typZasilky.equals("NADROZM")) return KontrolaResult.factoryError("Zásilka má aktivní službu Vícekusová zásilka, ale v dávce nejsou další zásilky pro tohoto adresáta", zasilka);

			} else if(!aktivni && pocet > 1){

				if(typZasilky.equals("BODR")) return KontrolaResult.factoryError("Zásilka nemá aktivní službu Více balíků ani Vícekusová zásilka, ale v dávce je více zásilek pro tohoto adresáta", zasilka);
				else if(typZasilky.equals("NADROZM")) return KontrolaResult.factoryError("Zásilka nemá aktivní službu Vícekusová zásilka, ale v dávce je více zásilek pro tohoto adresáta", zasilka);

			}
			
		} else {
			return KontrolaResult.factorySuccess("Není BODR nebo NADROZM ... více zásilek není kontrolováno", zasilka);
		}
		
		return KontrolaResult.factorySuccess("Zásilka je správně zadaná", zasilka);
	}

	/**
	 * Parcel count per recipient key for the current batch. beforeExecBatch fills it and exec
	 * reads it.
	 */
	private Map<TypZasilkyAdresatSmlouva, Integer> pocetBaliku;
	
	/**
	 * Service codes that mark a parcel as one of several: the first two apply to BODR, the third
	 * to NADROZM.
	 */
	private String KOD_SLUZBY_VICE_BALIKU_BO = "28CBO";
	private String KOD_SLUZBA_VICEKUSOVA_ZASILKA = "70BO";
	private String KOD_SLUZBA_VICEKUSOVA_ZASILKAII = "69C";

	@Override
	public void beforeExecBatch(AbstractElementEnumeration enumeration) {
		Object typZasilky;
		// A fresh map for each batch, so counts from an earlier batch do not carry over.
		pocetBaliku = new HashMap<TypZasilkyAdresatSmlouva, Integer>();
		while(enumeration.hasMoreElements()){
			OdchoziZasilkaElement oze = (OdchoziZasilkaElement)enumeration.nextElement();
			
			typZasilky = oze.getTypZasilkyText();
			
			if(typZasilky==null || !(typZasilky.equals("BODR") || typZasilky.equals("NADROZM"))) continue;
			
			String adresa[] = new String[7];
			adresa[0] = (String)oze.get("P000_AD_A001_NAZEV");
			adresa[1] = (String)oze.get("P000_AD_A001_ULICE");
			adresa[2] = (String)oze.get("P000_AD_A001_CISO");
			adresa[3] = (String)oze.get("P000_AD_A001_CISP");
			adresa[4] = (String)oze.get("P000_AD_A001_OBEC");
			adresa[5] = (String)oze.get("P000_AD_A001_PSC");
			adresa[6] = (String)oze.get("P000_AD_A001_OSOBA");

			Object strediskoId = oze.getStredisko();
			
			StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
			if(stredisko==null){
				// Skips a parcel with no known centre; counting goes on with the parcels after it.
				continue;
			}
			Object smlouvaId = stredisko.getSmlouvaId();

			TypZasilkyAdresatSmlouva adresat = new TypZasilkyAdresatSmlouva(typZasilky, adresa, smlouvaId);
			
			// Example: three BODR parcels with identical address fields and the same contract end
			// with a count of 3. If one field differs, such as PSC, that parcel starts its own
			// count of 1.
			if(pocetBaliku.containsKey(adresat)){
				int pocet = (pocetBaliku.get(adresat)).intValue();
				pocet++;
				pocetBaliku.put(adresat, pocet);
			} else {
				pocetBaliku.put(adresat, 1);
			}
		}
	}
		

}

/*
 * Checks that cash on delivery of type E is used only on allowed shipment types. It applies when
 * KalkApi knows no shipment for the code, or when the carrier is PPL and either PPL or the
 * PPL-and-in-time customization is off. It also applies only when the shipment's cash-on-delivery
 * type id equals the id of type E. In that case the shipment type code must be in a set built from
 * the package codes plus fixed extra codes.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.TypDobirkovePoukazkyElement;
import cz.solrero.postmistr.nastaveniDopravcu.NastaveniDopravcuElement;

import java.util.HashSet;
import java.util.Set;

//kontroluje, zda dobirka typu E (bezdokladova) je zadana pouze u povolenych typu zasilek
public class KontrolaDobirkyE extends KontrolaZasilky {

	public KontrolaDobirkyE()
	{
        super();
	}
	
	@Override	
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
        TypDobirkovePoukazkyElement typPoukazkyElement = PostmistrBasePostAPI.getTypPoukazkyByCode("E");
        
        Object idZasilky = zasilka.get("P911_ID_TYP_ZASILKY");
        String typZasilky = PostmistrBasePostAPI.getCodeZasilkyById(idZasilky);
        Number typDobirky = zasilka.getn( "P910_ID_DOBIRKA" );
        Zasilka zas=KalkApi.getZasilka(zasilka.getKodZasilky());
        //kontrola se provadi jen bez znameho dopravce nebo pro PPL, ktere neni povolene
        if ( (zas==null || zas.getDopravce()!=null && zas.getDopravce().equals("PPL") && 
                        (!NastaveniDopravcuElement.isPPLEnabled() || !PostmistrCustomizations.isPplAndInTimeEnabled()))
                && typDobirky != null && typDobirky.equals( typPoukazkyElement.getId() ) ) {
            
            Set<String> typy = new HashSet<>();
            // The API's package type codes form the base of the allowed set; the fixed codes below
            // widen it.
            Set<String> kodyBalikovychZasilek = PostmistrBasePostAPI.getKodyTypuBalikovychZasilek();//Contract: all postal packages 

            typy.addAll( kodyBalikovychZasilek );
            typy.add( "CB" );
            typy.add( "CPS" );
            typy.add( "Dops" );
            typy.add( "EMS" );
            typy.add( "EXPR" );
            typy.add( "NADROZM" );
            typy.add( "BOC" ); //obchodni balik
            // Removal comes after every addition, so "BO" stays excluded even when the API's
            // package codes contain it.
            typy.remove("BO");
            
            // A null type code is not in the set, so it also fails the check.
            if ( !typy.contains( typZasilky ) ) {
                return KontrolaResult.factoryError( "Bezdokladová dobírka (E) může být "
                        + "pouze u zásilek BODR, BODRDV, BODE, BONP, BONPNV, NADROZM, CB, CPS, EMS, EXPR, BOC a EPG "
                        + "(balík do ruky, balík na poštu, "
                        + "cenný balík, cenné psaní, doporučená zásilka, balík expres, balík nadrozměr, obchodní balík, EPG)",
                        zasilka);
            }
        }
		
        return KontrolaResult.factorySuccess( SUCCESS_DEFAULT_TEXT ,zasilka);
	}

}//end KontrolaDobirkyE

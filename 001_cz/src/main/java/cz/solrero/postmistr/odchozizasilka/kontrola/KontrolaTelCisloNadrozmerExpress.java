/*
 * Requires a recipient phone number for SMS notice on EXPR and NADROZM shipments, with the type
 * matched case-insensitively. Every other type passes.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;


public class KontrolaTelCisloNadrozmerExpress extends KontrolaZasilky
{
    @Override
    KontrolaResult exec(OdchoziZasilkaElement zasilka)
    {
        String tel = zasilka.gets("KEY_ADRESAT_TELEFON_PRO_AVIZO_SMS");
        // Only spaces are stripped, so a value of "  " counts as empty but a value holding a tab
        // does not.
        boolean telIsEmpty = tel == null || tel.replace(" ", "").isEmpty();
        if (telIsEmpty && ("EXPR".equalsIgnoreCase((String) zasilka.getTypZasilkyText()) || "NADROZM".equalsIgnoreCase((String) zasilka.getTypZasilkyText())))
        {
            return KontrolaResult.factoryError("Zásilka typu " + zasilka.getNazevTypuZasilky() + " musí mít vyplněno telefonní číslo.",zasilka);
        }
        return KontrolaResult.factorySuccess(KontrolaZasilky.SUCCESS_DEFAULT_TEXT, zasilka);
    }
}

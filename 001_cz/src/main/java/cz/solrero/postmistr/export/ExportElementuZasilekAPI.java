package cz.solrero.postmistr.export;

import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TypZasilkyElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.AdvancedFileChooser;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import java.io.File;
import java.util.Date;

/**
 * Static helpers that read values from an outgoing parcel element and its addressee for export,
 * plus the dialog that picks the target file. Text getters return null rather than blank, and trim
 * whatever they return.
 */
public class ExportElementuZasilekAPI {

    /**
     * Zobrazi dialog pro vyber souboru. Pokud uzivatel jako cil zvoli existujici soubor, zepta se na jeho prepsani; pri odmitnuti se dialog zobrazi znovu. Pokud uzivatel cil exportu neurci, vrati null.
     *
     * @param fileName nazev exportovaneho souboru
     * @return cilovy soubor pro export nebo null pokud uzivatel sve rozhodnuti zrusil.
     */
    public static File chooseDestinationFile(String fileName) {
        AdvancedFileChooser fileChooser = createFileChooser(fileName);
        File file = null;
        boolean terminateLoop = false;
        do {
            int answer = fileChooser.showDialog(PostmistrFrame.getInstance(), "Uložit");
            // Any answer other than approve, including closing the window, means the user gave no
            // target, so null is returned.
            if (answer != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            file = fileChooser.getSelectedFile();
            if (file == null) {
                return null;
            }
            // A file that does not exist yet is returned at once, without asking about
            // overwriting.
            if (!file.exists()) {
                return file;
            }
            // Declining the overwrite leaves terminateLoop false, so the dialog opens again with
            // the same chooser instead of cancelling the export. Cancelling the dialog is the only
            // way to get null back from that point.
            answer = PostmistrDialogFactory.showAnoNe("Soubor už existuje. Chcete jej přepsat?", "Varování");
            if (answer == JOptionPane.YES_OPTION) {
                terminateLoop = true;
            }
        } while (!terminateLoop);

        return file;
    }

    /**
     * Vytvori a vrati nakonfigurovanou instanci AdvancedFileChooseru.
     *
     * @param fileName nazev soubor ke ktereho exportujeme
     * @return nakonfigurovana instance AdvancedFileChooseru
     */
    private static AdvancedFileChooser createFileChooser(String fileName) {
        AdvancedFileChooser fileChooser = new AdvancedFileChooser("ElektronickyPodaciArch");
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle("Výběr souboru");
        File currentDirectory = fileChooser.getCurrentDirectory();
        if (currentDirectory != null) {
            // The path is built by joining strings with a backslash separator, so fileName must be
            // a bare name without a directory part. The suggestion is only set when the chooser
            // reports a current directory.
            File file = new File(currentDirectory.getAbsoluteFile().toString() + "\\" + fileName);
            fileChooser.setSelectedFile(file);
        }
        return fileChooser;
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return nazev zasilky
     */
    public static String getNazevZasilky(OdchoziZasilkaElement zasilka) {
        // A filled-in name (A001_NAZEV) takes priority, and first name and surname are combined
        // only when it is missing.
        String nazev = getPropertyZasilky(zasilka.getAdresat(), "A001_NAZEV");
        if (nazev != null) {
            return nazev;
        }
        String firstName = getPropertyZasilky(zasilka.getAdresat(), "A001_JMENO");
        String surName = getPropertyZasilky(zasilka.getAdresat(), "A001_PRIJMENI");
        // Either part may be missing. Only a surname gives " Novak", which trim() cleans to
        // "Novak"; only a first name gives it unchanged. When both are missing the result is empty
        // and null is returned.
        String result = "";
        if (firstName != null) {
            result = firstName;
        }
        if (surName != null) {
            result = result + " " + surName;
        }
        if (isEmpty(result)) {
            return null;
        }
        return result.trim();
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return jmeno osoby
     */
    public static String getOsobaZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka.getAdresat(), "A001_OSOBA");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return psc
     */
    public static String getPSCZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka.getAdresat(), "A001_PSC");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return kod zeme
     */
    public static String getKodZemeZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka.getAdresat(), "A900_ID_STAT");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return obec
     */
    public static String getObecZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka.getAdresat(), "A001_OBEC");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return cast obce
     */
    public static String getCastObceZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka.getAdresat(), "A001_CASTOBCE");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return ulice
     */
    public static String getUliceZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka.getAdresat(), "A001_ULICE");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return cislo popisne
     */
    public static String getCisloPopisneZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka.getAdresat(), "A001_CISP");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return cislo orientacni
     */
    public static String getCisloOrientacniZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka.getAdresat(), "A001_CISO");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return telefon
     */
    public static String getTelefonZasilky(OdchoziZasilkaElement zasilka) {
        // Fallback order: A001_TELEFON, then A001_TELEFONDOMU, then A001_TELEFONZAM. The first
        // non-blank one wins, already trimmed.
        String telefon = getPropertyZasilky(zasilka.getAdresat(), "A001_TELEFON");
        if (telefon == null) {
            telefon = getPropertyZasilky(zasilka.getAdresat(), "A001_TELEFONDOMU");
        }
        if (telefon == null) {
            telefon = getPropertyZasilky(zasilka.getAdresat(), "A001_TELEFONZAM");
        }
        return telefon;
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return mobil
     */
    public static String getMobil(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka.getAdresat(), "A001_MOBIL");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return email
     */
    public static String getEmailZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka.getAdresat(), "A001_EMAIL");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return datum
     */
    public static Date getDatumZasilky(OdchoziZasilkaElement zasilka) {
        // The cast throws ClassCastException if getDatum() holds something other than a Date. A
        // null value passes through as null.
        return (Date) zasilka.getDatum();
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return typ dobirkove poukazky
     */
    public static String getDobirkovaPoukazka(OdchoziZasilkaElement zasilka) {
        ElementPickList epl = PickListFactory.typDobirkovePoukazkyPickList(false);
        // The stored ID is turned into its display text from the picklist. A blank display text
        // gives null, but a non-blank one is returned untrimmed.
        String poukazka = epl.getShowValueFor(zasilka.geti("P910_ID_DOBIRKA"));
        if (!isEmpty(poukazka)) {
            return poukazka;
        }
        return null;
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return kod typu zasilky
     */
    public static String getKodTypuZasilky(OdchoziZasilkaElement zasilka) {
        // Null is returned whenever the type ID is missing, the type cannot be found, or its code
        // is blank. A non-blank code is returned untrimmed.
        Object typId = zasilka.getTypZasilky();
        if (typId == null) {
            return null;
        }
        TypZasilkyElement typZasilky = PostmistrBasePostAPI.getTypZasilkyById(typId);
        if (typZasilky == null) {
            return null;
        }

        String typKod = typZasilky.getKod();
        if (isEmpty(typKod)) {
            return null;
        }
        return typKod;
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return variabilni symbol
     */
    public static String getVariabilniSymbolZasilky(OdchoziZasilkaElement zasilka) {
        // These three read properties of the parcel itself, not of its addressee.
        return getPropertyZasilky(zasilka, "P000_VS");
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return castka zasilky
     */
    public static Double getCenaVyplatnehoZasilky(OdchoziZasilkaElement zasilka) {
        // The cast throws ClassCastException if getCastka() is not a Double, for example an
        // Integer or BigDecimal. A null value passes through as null.
        return (Double) zasilka.getCastka();
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return poznamka
     */
    public static String getPoznamka(OdchoziZasilkaElement zasilka) {
        // Unlike getPoznamkaZasilky, this returns the raw value, so blank text is neither turned
        // into null nor trimmed.
        return zasilka.getPoznamka();
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return podaci cislo
     */
    public static String getPodaciCisloZasilky(OdchoziZasilkaElement zasilka) {
        // The number is turned into text with String.valueOf, for example 12345 gives "12345". It
        // is not checked for being blank.
        if (zasilka.getPodaciCislo() != null) {
            return String.valueOf(zasilka.getPodaciCislo());
        }
        return null;
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return carovy kod
     */
    public static String getCarovyKodZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka, OdchoziZasilkaModel.COLUMN_CAROVY_KOD);
    }

    /**
     * Naplni hodnotu odpovidajiciho tagu vzhledem k elementu zaslky.
     *
     * @param zasilka element zasilky
     * @return poznamka
     */
    public static String getPoznamkaZasilky(OdchoziZasilkaElement zasilka) {
        return getPropertyZasilky(zasilka, "P000_POZNAMKA");
    }

    /**
     * Bezpecne ziska vlastnost elementu, ktera je Stringem. Metoda je null bezpecna. Pokud je element null nebo je hodnota vlastnosti prazdny retezec, je vracen null. Jinak je hodnota otrimovana.
     *
     * @param element      element
     * @param propertyName jmeno vlastnosti na elementu
     * @return hodnota vlastnosti nebo null.
     */
    private static String getPropertyZasilky(AbstractPropertyElement element, String propertyName) {
        if (element == null) {
            return null;
        }
        String propertyValue = element.gets(propertyName);
        if (isEmpty(propertyValue)) {
            return null;
        }
        return propertyValue.trim();
    }

    /**
     * Vrati true pokud s je null nebo je po .trim() prazdny.
     *
     * @param s retezec
     * @return true pokud s == null nebo s.trim() je prazdny retezec.
     */
    private static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty, for example "  " gives true.
        return s == null || s.trim().length() == 0;
    }
}

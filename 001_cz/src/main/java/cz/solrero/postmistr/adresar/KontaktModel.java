/*
 * Defines the property schema of an address-book contact: the string keys naming each field, the
 * localized label and Java type of each field, and which fields are keys, hidden, required or
 * specially rendered. init registers every property and ends by fixing the default table column
 * order. The address-check status column gets a renderer that turns its numeric status into text
 * through CheckAdresyElement. getInstance hands out one lazily created shared model, and the key
 * constants are read by other classes such as KontaktyElement and SimpleKontaktElement to get and
 * set contact values.
 */
package cz.solrero.postmistr.adresar;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.actions.checkAdresy.CheckAdresyElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class KontaktModel extends ElementPropertyModel {

    // modul A - adresar
    private static ElementPropertyModel instance;
    /**
     * Each constant is both the property id passed to ElementProperty and the key other classes
     * use with gets and set on contact elements, so renaming a value changes which stored field is
     * read.
     */
    public static final String A001_ID = "A001_ID";
    public static final String A001_NAZEV = "A001_NAZEV";
    public static final String A001_PRIJMENI = "A001_PRIJMENI";
    public static final String A001_JMENO = "A001_JMENO";
    public static final String A001_ORGJEDNOTKA = "A001_ORGJEDNOTKA";
    public static final String A001_OSOBA = "A001_OSOBA";
    public static final String A001_TITULPRED = "A001_TITULPRED";
    public static final String A001_TITULZA = "A001_TITULZA";
    public static final String A001_OSLOVENI = "A001_OSLOVENI";
    public static final String A001_ULICE = "A001_ULICE";
    public static final String A001_CISO = "A001_CISO";
    public static final String A001_CISP = "A001_CISP";
    public static final String A001_OBEC = "A001_OBEC";
    public static final String A001_CASTOBCE = "A001_CASTOBCE";
    public static final String A001_KRAJ = "A001_KRAJ";
    public static final String A001_OKRES = "A001_OKRES";
    public static final String A001_PSC = "A001_PSC";
    public static final String A900_ID_STAT = "A900_ID_STAT";
    public static final String A900_NAZEV = "A900_NAZEV";
    public static final String A901_ID = "A901_ID";
    public static final String A001_POSTA = "A001_POSTA";
    public static final String A001_EMAIL = "A001_EMAIL";
    public static final String A001_REP = "A001_REP";
    public static final String A001_WWW = "A001_WWW";
    public static final String A001_TELEFON = "A001_TELEFON";
    public static final String A001_TELEFONDOMU = "A001_TELEFONDOMU";
    public static final String A001_TELEFONZAM = "A001_TELEFONZAM";
    public static final String A001_MOBIL = "A001_MOBIL";
    public static final String A001_FAX = "A001_FAX";
    public static final String A001_UCET = "A001_UCET";
    public static final String A001_UCET_NAZEV = "A001_UCET_NAZEV";
    public static final String A903_ID = "A903_ID";
    public static final String A001_UCET_ABO = "A001_UCET_ABO";
    public static final String A001_UCET_IBAN = "A001_UCET_IBAN";
    public static final String A001_RODNECISLO = "A001_RODNECISLO";
    public static final String A001_DATUMNAROZENI = "A001_DATUMNAROZENI";
    public static final String A001_PREZDIVKA = "A001_PREZDIVKA";
    public static final String A001_ICO = "A001_ICO";
    public static final String A001_DIC = "A001_DIC";
    public static final String A001_POZNAMKA = "A001_POZNAMKA";
    public static final String A001_HASH = "A001_HASH";
    public static final String A001_ID_RODIC = "A001_ID_RODIC";
    public static final String A001_KODZNAK = "A001_KODZNAK";
    public static final String A001_KODCISLO = "A001_KODCISLO";
    public static final String A006_NAZEV = "A006_NAZEV";
    public static final String A006_POPIS = "A006_POPIS";
    public static final String A007_TYP = "A007_TYP";
    public static final String D000_ID = "D000_ID";
    public static final String A902_ID = "A902_ID";
    public static final String A001_DODACIPOSTAPSC = "A001_DODACIPOSTAPSC";
    public static final String A001_DODACIPOSTANAZEV = "A001_DODACIPOSTANAZEV";
    public static final String A001_LOCATION_ID = "A001_LOCATION_ID";
    public static final String A001_DATABOX_TYP = "typ";
    public static final String A001_DATABOX_ID = "A001_DATABOX_ID";

    /**
     * Labels come from the Postmistr message bundle under a "KontaktModel." prefix, so
     * getMessage("ulice") looks up "KontaktModel.ulice"; adding a property needs a matching bundle
     * entry.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("KontaktModel." + code);
    }

    @Override
    public void init() {
        setModelName("adresarModel");

        // The ID column is labelled with the literal "ID" rather than a bundle text and is the
        // only property marked as primary key.
        p = add(new ElementProperty(A001_ID, "ID", String.class));
        p.setPrimaryKey(true);

        // The name column is made non-switchable; further down it is also marked as the name
        // column, so these two settings belong together.
        p = add(new ElementProperty(A001_NAZEV, getMessage("nazev"), String.class));
        p.setSwitchable(false);

        add(new ElementProperty(A001_PRIJMENI, getMessage("prijmeni"), String.class));

        add(new ElementProperty(A001_JMENO, getMessage("jmeno"), String.class));

        add(new ElementProperty(A001_ORGJEDNOTKA, getMessage("orgjednotka"), String.class));

        // Person, phone and ICO start hidden by default but stay in the table column list below,
        // so they can still be shown.
        p = add(new ElementProperty(A001_OSOBA, getMessage("osoba"), String.class));
        p.setDefaultVisible(false);

        add(new ElementProperty(A001_TITULPRED, getMessage("titulpred"), String.class));

        add(new ElementProperty(A001_TITULZA, getMessage("titulza"), String.class));

        add(new ElementProperty(A001_OSLOVENI, getMessage("osloveni"), String.class));

        add(new ElementProperty(A001_ULICE, getMessage("ulice"), String.class));

        add(new ElementProperty(A001_CISO, getMessage("ciso"), String.class));

        add(new ElementProperty(A001_CISP, getMessage("cisp"), String.class));

        add(new ElementProperty(A001_OBEC, getMessage("obec"), String.class));

        add(new ElementProperty(A001_CASTOBCE, getMessage("castobce"), String.class));

        add(new ElementProperty(A001_KRAJ, getMessage("kraj"), String.class));

        add(new ElementProperty(A001_OKRES, getMessage("okres"), String.class));

        add(new ElementProperty(A001_PSC, getMessage("psc"), String.class));

        // Country id gets the shared country pick list so the value is chosen from a list rather
        // than typed freely.
        p = add(new ElementProperty(A900_ID_STAT, getMessage("stat.id"), String.class));
        p.setPickList(PickListFactory.countryPickList(false));

        add(new ElementProperty(A900_NAZEV, getMessage("stat.nazev"), String.class));

        // typ kontaktu
        p = add(new ElementProperty(A901_ID, getMessage("typKontaktu"), Integer.class));
        p.setVisible(false);
        p.setRequired(true);
        p.setDefaultValue(1);

        add(new ElementProperty(A001_POSTA, getMessage("posta"), String.class));

        add(new ElementProperty(A001_EMAIL, getMessage("email"), String.class));

        add(new ElementProperty(A001_REP, getMessage("rep"), String.class));

        add(new ElementProperty(A001_WWW, getMessage("www"), String.class));

        p = add(new ElementProperty(A001_TELEFON, getMessage("telefon"), String.class));
        p.setDefaultVisible(false);

        add(new ElementProperty(A001_TELEFONDOMU, getMessage("telefondomu"), String.class));

        add(new ElementProperty(A001_TELEFONZAM, getMessage("telefonzam"), String.class));

        add(new ElementProperty(A001_MOBIL, getMessage("mobil"), String.class));

        add(new ElementProperty(A001_FAX, getMessage("fax"), String.class));

        add(new ElementProperty(A001_UCET, getMessage("ucet"), String.class));

        add(new ElementProperty(A001_UCET_NAZEV, getMessage("ucet.nazev"), String.class));

        // Bank code is stored as an Integer, unlike the account number fields around it, which are
        // all Strings.
        add(new ElementProperty(A903_ID, getMessage("kodBanky"), Integer.class));

        add(new ElementProperty(A001_UCET_ABO, getMessage("ucet.abo"), String.class));

        add(new ElementProperty(A001_UCET_IBAN, getMessage("ucet.iban"), String.class));

        add(new ElementProperty(A001_RODNECISLO, getMessage("rodneCislo"), String.class));

        add(new ElementProperty(A001_DATUMNAROZENI, getMessage("datumNarozeni"), String.class));

        add(new ElementProperty(A001_PREZDIVKA, getMessage("prezdivka"), String.class));

        p = add(new ElementProperty(A001_ICO, getMessage("ico"), String.class));
        p.setDefaultVisible(false);

        add(new ElementProperty(A001_DIC, getMessage("dic"), String.class));

        add(new ElementProperty(A001_POZNAMKA, getMessage("poznamka"), String.class));

        add(new ElementProperty(A001_HASH, getMessage("hash"), String.class));

        // id rodicovskeho kontaktu
        add(new ElementProperty(A001_ID_RODIC, getMessage("rodic.id"), Integer.class));

        p = add(new ElementProperty(A001_KODZNAK, getMessage("kod.znak"), String.class));

        p = add(new ElementProperty(A001_KODCISLO, getMessage("kod.cislo"), Integer.class));

        add(new ElementProperty(A006_NAZEV, getMessage("adresa.nazev"), String.class));

        add(new ElementProperty(A006_POPIS, getMessage("adresa.popis"), String.class));

        add(new ElementProperty(A007_TYP, getMessage("adresa.typ"), String.class));

        add(new ElementProperty(D000_ID, getMessage("idSlozky"), Integer.class));

        add(new ElementProperty(A001_DATABOX_ID, getMessage("dataBoxId"), String.class));

        get(A001_NAZEV).setNameColumn(true);

        // stav kontroly adresy
        p = add(new ElementProperty(A902_ID, getMessage("kontrola"), Integer.class));
        p.setTableCellRenderer(getKontrolaAdresyRenderer());

        add(new ElementProperty(A001_DODACIPOSTANAZEV, getMessage("adresa.posta.nazev"), String.class));
        add(new ElementProperty(A001_DODACIPOSTAPSC, getMessage("adresa.posta.psc"), String.class));

        // Gives the ordered list of keys used as table columns. It puts the name first and
        // includes several properties that were marked default-hidden above, while properties such
        // as first name and surname are absent from it.
        setTableColumns(new String[]{A001_NAZEV, A001_OBEC, A001_ULICE, A001_CISO, A001_CISP, A001_PSC, A001_EMAIL, A001_POZNAMKA, A001_OSOBA, A001_PSC, A001_TELEFON, A001_ICO,
                    A001_KODCISLO, A001_KODZNAK, A900_ID_STAT, A001_RODNECISLO, A001_DATUMNAROZENI, A902_ID, A001_DATABOX_ID, A001_MOBIL, A001_DODACIPOSTANAZEV, A001_DODACIPOSTAPSC, A001_CASTOBCE
                });
    }

    /**
     * Builds a renderer that converts the status value into the text from
     * CheckAdresyElement.getPopisStavuKontroly and then draws that text with Swing's standard
     * String renderer.
     */
    private TableCellRenderer getKontrolaAdresyRenderer() {
        return new TableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                // An Integer status is passed through to get its description; any other value,
                // null included, is passed on as null, so empty cells still get whatever text the
                // status lookup gives for null.
                if (value instanceof Integer) {
                    value = CheckAdresyElement.getPopisStavuKontroly((Integer) value);
                } else {
                    value = CheckAdresyElement.getPopisStavuKontroly(null);
                }
                // Borrows the default String renderer of a fresh JTable so the description looks
                // like an ordinary text cell, keeping the caller's table, selection and focus
                // state.
                return new JTable().getDefaultRenderer(String.class).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        };
    }

    /**
     * Creates the model on first call and returns the same instance afterwards; there is no
     * locking, so the first call decides which instance all callers share.
     */
    public static ElementPropertyModel getInstance() {
        if (instance == null) {
            instance = new KontaktModel();
        }
        return instance;
    }
}

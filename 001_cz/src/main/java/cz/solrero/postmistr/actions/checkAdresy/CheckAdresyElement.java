/*
 * Holds the contacts whose postal addresses are checked: the whole address book element and a
 * wrapper around the elements currently selected in the UI. Both are resolved from an ExecEnv in
 * createCheckAdresyElement. checkAdresy(type, flag) chooses one of the two sets and passes it to
 * checkAdresy(Element, flag). That method walks its children with a cancellable progress dialog,
 * counts correct, wrong, skipped and unchecked addresses, shows a summary dialog and then notifies
 * listeners of the address book. The integer constants are per-contact check states, which
 * getPopisStavuKontroly turns into localized text.
 */
package cz.solrero.postmistr.actions.checkAdresy;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.ProgressDialog;
import cz.solrero.ui.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Element pro kontrolu adres kontaktu.
 */
public class CheckAdresyElement extends AbstractPropertyElement {

    /**
     * Check-state codes; getPopisStavuKontroly maps a null value the same way as
     * ADRESA_NEZKONTROLOVANA.
     */
    public final static int ADRESA_NEZKONTROLOVANA = 1;
    public final static int ADRESA_CHYBNA = 2;
    public final static int ADRESA_SPRAVNA = 3;
    public final static int ADRESA_NELZE_OVERIT = 4;

    /**
     * Either field may be null when the environment gives no address book or no selection.
     */
    private AdresarKontaktuElement vsechnyKontakty;
    private DefaultPropertyElement vybraneKontakty;

    /**
     * Typy kontrol adres.
     */
    public static enum CheckAdresyType {
        VYBRANE, VSECHNY
    }

    /**
     * Vraci instanci CheckAdresyElementu.
     * Pokud je env viz. {@link ExecEnv}) instanci {@link ElementPanel}, pak vsechny kontakty jsou
     * {@link ElementPanel#getElement()}.
     * Pokud je env viz. {@link ExecEnv}) instanci {@link PostmistrFrame}, pak vsechny kontakty jsou
     * {@link ElementPanel#getElement()}, kde {@link ElementPanel} je {@link PostmistrFrame#getElementPanel()}.
     * Seznam vybranych kontaktu se vzdy nastavi podle vyberu v ovladacim prvku.
     *
     * @param env - environment.
     * @return instance konkretniho CheckAdresyElementu dle popisku metody.
     */
    public static CheckAdresyElement createCheckAdresyElement(ExecEnv env) {
        // Goes through the private constructor, which sets the name and icon; the public
        // two-argument constructor sets only the two fields.
        CheckAdresyElement checkAdresyElement = new CheckAdresyElement();
        checkAdresyElement.setVsechnyKontakty(getVsechnyKontakty(env));
        checkAdresyElement.setVybraneKontakty(getVybraneKontakty(env));
        return checkAdresyElement;
    }

    private CheckAdresyElement() {
        setName(getMessage("name"));
        setIcon(PostmistrIcon.KONTROLA_ADRES_48);
    }

    public CheckAdresyElement(AdresarKontaktuElement vsechnyKontakty, DefaultPropertyElement vybraneKontakty) {
        this.vsechnyKontakty = vsechnyKontakty;
        this.vybraneKontakty = vybraneKontakty;
    }

    /**
     * For example, null or 1 gives the "not checked" text, 4 gives the "cannot verify" text, and
     * any unknown code such as 7 gives null.
     */
    public static String getPopisStavuKontroly(Integer stavKontroly) {
        if (stavKontroly == null || ADRESA_NEZKONTROLOVANA == stavKontroly) {
            return getMessage("stavKontroly.neskontrolovano");
        } else if (ADRESA_CHYBNA == stavKontroly) {
            return getMessage("stavKontroly.chybna");
        } else if (ADRESA_SPRAVNA == stavKontroly) {
            return getMessage("stavKontroly.spravna");
        } else if (ADRESA_NELZE_OVERIT == stavKontroly) {
            return getMessage("stavKontroly.nelzeOverit");
        }
        return null;
    }

    public Element getVsechnyKontakty() {
        return vsechnyKontakty;
    }

    public void setVsechnyKontakty(AdresarKontaktuElement vsechnyKontakty) {
        this.vsechnyKontakty = vsechnyKontakty;
    }

    public DefaultPropertyElement getVybraneKontakty() {
        return vybraneKontakty;
    }

    public void setVybraneKontakty(DefaultPropertyElement vybraneKontakty) {
        this.vybraneKontakty = vybraneKontakty;
    }

    /**
     * Zkontroluje adresy ve vsech nebo vybranych kontaktech.
     * @param checkType - ktere kontakty se kontroluji.
     * @param pouzeNezkontrolovane - zda kontrolovat pouze nezkontrolovane adresy.
     */
    public void checkAdresy(CheckAdresyType checkType, boolean pouzeNezkontrolovane) {
        // Any other value, including null, checks nothing and shows no dialogs.
        if (CheckAdresyType.VYBRANE == checkType) {
            checkAdresy(getVybraneKontakty(), pouzeNezkontrolovane);
        } else if (CheckAdresyType.VSECHNY == checkType) {
            checkAdresy(getVsechnyKontakty(), pouzeNezkontrolovane);
        }
    }

    /**
     * Contacts are the unfiltered children of the given element. ensureInitialized runs before
     * getSize, so the total used for the progress maximum and the summary counts the loaded
     * children.
     */
    public void checkAdresy(Element kontakty, boolean pouzeNezkontrolovane) {
        ElementEnumeration kontaktyEnum = kontakty.getChildren((ElementFilter) null);
        kontaktyEnum.ensureInitialized();

        int pocetKontaktu = kontaktyEnum.getSize();
        int pocetSkontrolovanychAdres = 0;
        int pocetNeskontrolovanychAdres = 0;
        int pocetPreskocenychAdres = 0;
        int pocetSpravnychAdres = 0;
        int pocetNespravnychAdres = 0;

        ProgressDialog progressDialog = startProgressDialog(pocetKontaktu);

        int progress = 0;
        // Cancelling the progress dialog ends the loop early; contacts not reached are reported
        // below as unchecked.
        while (kontaktyEnum.hasMoreElements() && !progressDialog.isCanceled()) {
            progress++;
            progressDialog.setVal(progress);
            Object kontakt = kontaktyEnum.nextElement();
            if (kontakt instanceof KontaktElement) {
                KontaktElement ke = (KontaktElement) kontakt;
                // preskakuji nelze overit
                if (ke.isAdresaNelzeOverit()) {
                    pocetPreskocenychAdres++;
                    continue;
                }
                // pokud mam preskocit zkontrolovane, tak preskocim
                if (pouzeNezkontrolovane && ke.isAdresaZkontrolovana()) {
                    pocetPreskocenychAdres++;
                    continue;
                }
                // kontrola adresy
                if (ke.checkAdresa()) {
                    pocetSpravnychAdres++;
                } else {
                    pocetNespravnychAdres++;
                }
                pocetSkontrolovanychAdres++;
            } else {
                // Children that are not KontaktElement count toward the total but are neither
                // checked nor skipped, so they end up in the unchecked figure.
                System.err.println("Ingoruji potomka elementu kontakty: jeho typ neni KontaktElement!");
                continue;
            }
        }
        progressDialog.stop();

        // spocitam zbyvajici (tj. nezkontrolovane z uzivatelova pohledu)
        pocetNeskontrolovanychAdres = pocetKontaktu - (pocetSkontrolovanychAdres + pocetPreskocenychAdres);

        displayCheckResult(pocetKontaktu,
                pocetSkontrolovanychAdres,
                pocetPreskocenychAdres,
                pocetNeskontrolovanychAdres,
                pocetSpravnychAdres,
                pocetNespravnychAdres);
        refreshKontakty(kontakty);
    }

    /**
     * Obnovi vizualni prezentaci seznamu kontaktu.
     * @param kontakty - seznam kontaktu
     */
    private void refreshKontakty(Element kontakty) {
        // Always notifies the all-contacts element, even when only the selected contacts were
        // checked; the kontakty argument is not used. Nothing happens when that element is null.
        if (getVsechnyKontakty() != null) {
            getVsechnyKontakty().fireElementChildrenChanged(new ElementEvent(getVsechnyKontakty()));
        }
    }

    /**
     * The range runs from 0 to the contact count; the loop sets values 1 to count, one per contact
     * read.
     */
    private ProgressDialog startProgressDialog(int pocetKontaktu) {
        ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setMinimum(0);
        progressDialog.setMaximum(pocetKontaktu);
        progressDialog.start();
        return progressDialog;
    }

    /**
     * The argument order is the order of the placeholders passed to the "vysledekKontroly.message"
     * text; the first argument is the total number of contacts.
     */
    private void displayCheckResult(int pocetKontrolovanychAdres, // = pocetVsechnychAdres
                                                                  int pocetSkontrolovanychAdres,
                                                                  int pocetPreskocenychAdres,
                                                                  int pocetNeskontrolovanychAdres,
                                                                  int pocetSpravnychAdres,
                                                                  int pocetChybnychAdres
    ) {
        CustomDialog.show(PostmistrFrame.getInstance(),
                getMessageWithParams("vysledekKontroly.message",
                        pocetKontrolovanychAdres,
                        pocetSkontrolovanychAdres,
                        pocetPreskocenychAdres,
                        pocetNeskontrolovanychAdres,
                        pocetSpravnychAdres,
                        pocetChybnychAdres),
                PostmistrI18nMessage.getInstance().getItems("CheckAdresyElement.vysledekKontroly.buttons"),
                getMessage("vysledekKontroly.title"),
                0,
                PostmistrIcon.KONTROLA_ADRES_48);
    }

    /**
     * The selection comes from the frame's element panel when the control is the PostmistrFrame,
     * and otherwise from the control taken as an ElementPanel. Each selected element is cast to
     * KontaktElement. A null selection returns null, while an empty array gives a wrapper with no
     * elements.
     */
    private static DefaultPropertyElement getVybraneKontakty(ExecEnv env) {
        KontaktElement[] selectedKontakty = null;

        // zdroj vybranych kontaktu je ruzny podle toho, kde je spusteno (v okne nebo v menu)
        Element[] selectedElements = null;
        if (env.getControl() instanceof PostmistrFrame) {
            selectedElements = ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual().getSelectedElements();
        } else {
            selectedElements = ((ElementPanel) env.getControl()).getMainVisual().getSelectedElements();
        }

        if (selectedElements != null) {
            selectedKontakty = new KontaktElement[selectedElements.length];
            for (int i = 0; i < selectedElements.length; i++) {
                selectedKontakty[i] = (KontaktElement) selectedElements[i];
            }
        }

        if (selectedKontakty == null) {
            return null;
        }

        DefaultPropertyElement selectedKontaktyElement = new DefaultPropertyElement();
        selectedKontaktyElement.setElements(new ArrayList<Element>(Arrays.asList(selectedKontakty)));

        return selectedKontaktyElement;
    }

    /**
     * A ZasilkyElement reference is used directly. Otherwise the element shown in the frame's
     * panel or in the control's ElementPanel is kept only if it is an AdresarKontaktuElement; in
     * every other case the result is null.
     */
    private static AdresarKontaktuElement getVsechnyKontakty(ExecEnv env) {
        AdresarKontaktuElement vsechnyKontakty = null;
        // 1. Ze zasilky:
        if (env.getRef() instanceof ZasilkyElement) {
            vsechnyKontakty = (AdresarKontaktuElement) env.getRef();
        } else {
            // 2. Z okna adresare:
            Element kontaktyElement = null;
            if (env.getControlAsComponent() instanceof PostmistrFrame) {
                ElementPanel postmistrPanel = PostmistrFrame.getInstance().getElementPanel();
                kontaktyElement = postmistrPanel.getElement();
            } else if (env.getControlAsComponent() instanceof ElementPanel) {
                kontaktyElement = ((ElementPanel) env.getControlAsComponent()).getElement();
            } else {
                String errorMessage = "Neni mozne ziskat kontakty z env, protoze nemame prislusny ElementPanel.";
                System.err.println(errorMessage);
            }

            if (kontaktyElement instanceof AdresarKontaktuElement) {
                vsechnyKontakty = (AdresarKontaktuElement) kontaktyElement;
            } else {
                vsechnyKontakty = null;
            }
        }
        return vsechnyKontakty;
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("CheckAdresyElement." + code);
    }

    /**
     * The arguments are filled into the message found under the class-prefixed key.
     */
    private static String getMessageWithParams(String code, Object... args) {
        return PostmistrI18nMessage.getInstance().getMessageWithParams("CheckAdresyElement." + code, args);
    }

}

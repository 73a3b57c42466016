/*
 * Supplies the menu actions for a single evidence slip (EvidencniListekElement): edit, create and
 * remove, plus the AutoSelectAction class. Each exec reads the selected elements from
 * ExecEnv.getRefElements() and, when present, the parent EvidencniListkyElement from
 * ExecEnv.getParams(). The two static helpers turn the selection into one slip or an array of
 * slips. Edit and Add open an EvidencniListekWindow tagged with an event type. Add saves further
 * slips through EvidencniListekElement.put and Remove deletes through
 * EvidencniADekadniListkyAPI.remove, and both then call
 * EvidencniListkyElement.refreshEvidencniListkyPanel so the list view shows the change.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.edl.ui.EvidencniADekadniListkyForm;
import cz.solrero.postmistr.edl.ui.EvidencniListekWindow;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.CustomDialog;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Action set that EvidencniListekElement installs in its constructor through UIActionProvider.
 */
public class EvidencniListekActions extends UIActionEnumeration {


    /**
     * 
     * Metoda zajistujici registraci vsech akci
     * 
     * @see cz.solrero.actions.UIActionEnumeration#init()
     * 
     */
    @Override
    public void init() {
        // setDefault marks Edit as the element's default action;
        // EvidencniListekElement.modifyActions later drops it for slips not dated today.
        a = adda(new EditEvidencniListekAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
        a.setDefault();
        a = adda(new AddEvidencniListekAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
        // Only Remove is also offered in the multipopup environment, which fits its use of the
        // array helper getEvidencniListkyFromEnv.
        a = adda(new RemoveEvidencniListekAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
        a.addEnv(null, null, "multipopup");
    }

    /**
     * Metoda pro ziskani aktivniho objektu typu {@link cz.solrero.postmistr.edl.EvidencniListekElement}
     * 
     * @param env
     *            {@link ExecEnv}
     * @return {@link cz.solrero.postmistr.edl.EvidencniListekElement}
     */
    private static EvidencniListekElement getEvidencniListekFromEnv(ExecEnv env) {
        Object envParams = env.getParams();
        EvidencniListkyElement evidListky;
        if (envParams instanceof EvidencniListkyElement) {
            evidListky = (EvidencniListkyElement) envParams;
        }
        // Takes the first referenced element, and an exception from getRefElements leaves ref
        // null. The finally block shows an error dialog whenever the result is not a slip,
        // including an empty selection, and the method then returns null for that empty selection.
        Element ref = null;
        try {
            ref = env.getRefElements().length > 0 ? env.getRefElements()[0] : null;
        } catch (Exception e) {
        } finally {
            if (!(ref instanceof EvidencniListekElement)) {
                CustomDialog.exception(new Exception("Nemám žádný evidenční lístek!"));
            }
        }
        EvidencniListekElement ele = (EvidencniListekElement) ref;
        return ele;
    }

    /**
     * 
     * Metoda pro ziskani aktivni pole objektu typu {@link cz.solrero.postmistr.edl.EvidencniListekElement}
     * 
     * @param env
     *            {@link ExecEnv}
     * 
     * @return pole {@link cz.solrero.postmistr.edl.EvidencniListekElement}
     * 
     */
    private static EvidencniListekElement[] getEvidencniListkyFromEnv(ExecEnv env) {
        Object envParams = env.getParams();
        EvidencniListkyElement evidListky;
        if (envParams instanceof EvidencniListkyElement) {
            evidListky = (EvidencniListkyElement) envParams;
        }
        // Casts every referenced element to a slip. The finally block returns that array when
        // getRefElements succeeded, and null comes back only when no array was obtained.
        Element ref[] = null;
        try {
            ref = env.getRefElements();
        } catch (Exception e) {

            if (ref != null) {
                EvidencniListekElement listky[] = new EvidencniListekElement[ref.length];
                for (int i = 0; i < ref.length; i++) {
                    listky[i] = (EvidencniListekElement) ref[i];
                }
                return listky;

            } else {
                return null;
            }

        } finally {

            if (ref != null) {
                EvidencniListekElement listky[] = new EvidencniListekElement[ref.length];
                for (int i = 0; i < ref.length; i++) {

                    listky[i] = (EvidencniListekElement) ref[i];
                }
                return listky;

            }
        }
        return null;
    }

    /**
     * 
     * Trida vracejici action pro upravu zvoleneho evidencniho listku
     * 
     */
    public static class EditEvidencniListekAction extends UIAction {

        public EditEvidencniListekAction() {
            setName("Upravit");
        }

        /**
         * @see cz.solrero.actions.UIAction#exec(cz.solrero.actions.ExecEnv)
         */
        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            // The parent list from getParams is attached so the slip carries its
            // EvidencniListkyElement into the window.
            EvidencniListekElement ele = getEvidencniListekFromEnv(env);
            EvidencniListkyElement evidListky;
            Object evidListkyObj = env.getParams();
            if (evidListkyObj instanceof EvidencniListkyElement) {
                evidListky = (EvidencniListkyElement) evidListkyObj;
                ele.setEvidencniListky(evidListky);
            }

            // EVL_CHANGED tags the window as editing an existing slip; the same element goes to
            // the constructor, setupElement and setElement, and the calling env is handed over as
            // well.
            EvidencniListekWindow evlWin = new EvidencniListekWindow(PostmistrFrame.getInstance(), ele,
                    EvidencniListkyElement.EVLEventType.EVL_CHANGED);
            evlWin.setupElement(ele);
            evlWin.setElement(ele);
            evlWin.setCallerEnv(env);
            evlWin.setVisible(true);

        }
    }

    /**
     * 
     * Trida vracejici action pro pridani noveho evidencniho listku
     * 
     */

    public static class AddEvidencniListekAction extends UIAction {

        /**
         * Window of the first slip built in exec; kept so later loop iterations can ask whether
         * the user cancelled it.
         */
        EvidencniListekWindow evlWin = null;

        public AddEvidencniListekAction() {
            setName("Nový");
        }

        /**
         * @see cz.solrero.actions.UIAction#exec(cz.solrero.actions.ExecEnv)
         */
        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            // Chooses the stredisko list: a referenced EvidencniListkyElement supplies its whole
            // list, and a referenced StrediskoElement gives a one-item list. Otherwise the list
            // comes from the parent in getParams, and failing that exec throws
            // IllegalStateException.
            Element ref = env.getRefElements().length > 0 ? env.getRefElements()[0] : null;

            // test jestli ref je EvidencniListkyElement nebo StrediskoElement
            List<StrediskoElement> stredisko = null;
            if (ref instanceof EvidencniListkyElement) {
                stredisko = ((EvidencniListkyElement) ref).getStredisko();
            } else if (ref instanceof StrediskoElement) {
                stredisko = new ArrayList<StrediskoElement>();
                stredisko.add((StrediskoElement) ref);
            }
            
            EvidencniListkyElement evidListky;
            Object evidListkyObj = env.getParams();

            if (stredisko == null) {
                if (evidListkyObj instanceof EvidencniListkyElement) {
                    EvidencniListkyElement evidencniListky = (EvidencniListkyElement) evidListkyObj;
                    if (evidencniListky != null) {
                        stredisko = evidencniListky.getStredisko();
                    }
                }
                if (stredisko == null) {
                    throw new IllegalStateException("Nelze ziskat stredisko pro novy evidencni listek");
                }
            }
            EvidencniListekElement ele = null;
            // "-1" marks that no code has been chosen yet, and it must stay numeric to pass the
            // isNumber check below.
            String codeCache = "-1";
            int count = 0;
            boolean openedBefore = false;
            // One new slip is built per stredisko, each dated now. For example, with three
            // strediska the first slip is shown in the window and the other two are saved directly
            // with the code left on the first.
            for (int i = 0; i < stredisko.size(); i++) {
                ele = new EvidencniListekElement();
                ele.setStredisko(stredisko.get(i));
                if (evidListkyObj instanceof EvidencniListkyElement) {
                    evidListky = (EvidencniListkyElement) evidListkyObj;
                    ele.setEvidencniListky(evidListky);
                }
                ele.set(EvidencniListekModel.EVL_DATUM, new Date());
                // A code is computed only while codeCache parses as a negative number and a parent
                // list is present. The result is the next free number if slip numbering is enabled
                // in NastaveniOdchoziElement, and "0" otherwise. Without a parent list the slip
                // keeps "-1".
                if (isNumber(codeCache)) {
                    if (Integer.parseInt(codeCache) < 0) {
                        if (evidListkyObj instanceof EvidencniListkyElement) {
                            NastaveniOdchoziElement noe = NastaveniOdchoziElement.getInstance();
                            if (noe.isCislovaniEvidencnichListkuEnabled()) {
                                codeCache = getNewEvidencniListenNumber().toString();
                            } else {

                                codeCache = "0";
                            }
                        }
                    }
                }
                count++;

                ele.set(EvidencniListekModel.EVL_KOD, codeCache);

                // Only the first iteration opens the window. Afterwards codeCache is read back
                // from that slip's code, so the remaining slips share it.
                if (!openedBefore) {
                    evlWin = new EvidencniListekWindow(PostmistrFrame.getInstance(), ele,
                            EvidencniListkyElement.EVLEventType.EVL_ADD);
                    evlWin.setEnv(env);
                    evlWin.setupElement(ele);
                    evlWin.setElement(ele);
                    evlWin.setCallerEnv(env);
                    evlWin.setVisible(true);

                    EvidencniADekadniListkyForm.setWaitCursor(true);

                    codeCache = ele.getKod().toString();

                    openedBefore = true;

                } else if (evlWin.isWindowCancelled()) {

                    continue;
                } else {

                    // A failing put is printed, and the loop goes on with the next stredisko.
                    try {
                        ele.set(EvidencniListekModel.EVL_KOD, codeCache);
                        ele.put();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The refresh uses the last slip built and runs only when a parent list is known; the
            // wait cursor set after the window is cleared afterwards.
            if (evidListkyObj instanceof EvidencniListkyElement && ele != null) {
                EvidencniListkyElement.refreshEvidencniListkyPanel(ele, EvidencniListkyElement.EVLEventType.EVL_ADD);
            }
            EvidencniADekadniListkyForm.setWaitCursor(false);
        }

        /**
         * True when the string parses as an int. For example "-1" and "0" pass, while an empty
         * string or a value beyond int range does not.
         */
        private boolean isNumber(String stringNumber) {
            try {
                Integer.parseInt(stringNumber);
                return true;
            } catch (NumberFormatException nfe) {
                return false;
            }
        }

        /**
         * Takes the code of the last slip in the list returned for all strediska, parses it and
         * adds one. For example, a last code of "41" gives 42, and no slips gives 1. A non-numeric
         * code shows the errorDialog.spatnyFormatCisla message and returns 0.
         */
        private Integer getNewEvidencniListenNumber() {
            List<EvidencniListekElement> existingEvidencniListky = EvidencniADekadniListkyAPI.getEvidencneListky(
                    EvidencniADekadniListkyAPI.getStrediska(), EvidencniListekModel.EVL_KOD, true, true);
            String evidencniListekKod = "0";
            if (!existingEvidencniListky.isEmpty()) {
                evidencniListekKod = (String) existingEvidencniListky.get(existingEvidencniListky.size() - 1).getKod();
            }
            int evidencniListekNumber;
            try {
                evidencniListekNumber = Integer.parseInt(evidencniListekKod);
            } catch (Exception ex) {
                ex.printStackTrace();
                PostmistrDialogFactory.error(EvidencniListekActions.getMessage("errorDialog.spatnyFormatCisla"));
                return 0;
            }
            return evidencniListekNumber + 1;
        }

        private void setWaitCursor(boolean wait, ExecEnv env) {
            Object win = env.getControl();
            ElementPanel elementPanel = null;
            if (win instanceof ElementPanel) {
                elementPanel = (ElementPanel) win;
            }
            if (wait && elementPanel != null) {
                elementPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            } else if (elementPanel != null) {
                elementPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * 
     * Trida vracejici action pro vyber evidencnich listku se stejnym kodem
     * 
     */
    public static class AutoSelectAction extends UIAction {

        public AutoSelectAction() {
            setName("Označit lístky se stejným kódem");
            setDescription("Označit vše se stejným kódem");
        }

        @Override
        public void exec(ExecEnv env) {
            // A null slip ends the action before the wait cursor is set.
            EvidencniListekElement evidencniListek = getEvidencniListekFromEnv(env);
            if (evidencniListek == null) {
                return;
            }
            EvidencniADekadniListkyForm.setWaitCursor(true);
            // A slip without a parent list takes it from the source ElementPanel's element, which
            // is cast to EvidencniListkyElement.
            if (evidencniListek.getEvidencniListky() == null) {
                if (env.getSource() instanceof ElementPanel) {
                    evidencniListek.setEvidencniListky(
                            (EvidencniListkyElement) ((ElementPanel) env.getSource()).getElement());
                }
            }
            EvidencniListkyElement.refreshEvidencniListkyPanel(evidencniListek,
                    EvidencniListkyElement.EVLEventType.EVL_SELECT_SAME_CODE);
            EvidencniADekadniListkyForm.setWaitCursor(false);
        }

    }

    /**
     * 
     * Trida vracejici action pro desktruci zoleneho evidencniho listku.
     * 
     */
    public static class RemoveEvidencniListekAction extends UIAction {

        public RemoveEvidencniListekAction() {
            setName("Odstranit");
        }

        /**
         * @see cz.solrero.actions.UIAction#exec(cz.solrero.actions.ExecEnv)
         */
        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            // A null or empty selection does nothing.
            EvidencniListekElement ele[] = getEvidencniListkyFromEnv(env);
            if (ele == null || ele.length == 0) {
                return;
            }
            // res starts at 1 and is compared with 0, the position of "OK" in the button array, so
            // only that button leads to deletion.
            int res = 1;
            if (ele.length == 1)
                res = CustomDialog.show(null, "Přejete si odstranit zvolený evidenční lístek č."
                        + ele[0].get(EvidencniListekModel.EVL_KOD), new String[] { "OK", "Cancel" });
            else
                res = CustomDialog.show(null, "Přejete si odstranit zvolené evidenční lístky?",
                        new String[] { "OK", "Cancel" });

            if (res == 0) {
                try {

                    // All selected slips go to the API in one call. A failure is reported in a
                    // dialog, but the panel refresh below still runs.
                    EvidencniADekadniListkyAPI.remove(ele);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    CustomDialog.show(null, "Chyba při mazání evidenčního lístku", new String[] { "OK" });
                }
                EvidencniListkyElement evidListky;
                Object evidListkyObj = env.getParams();
                if (evidListkyObj instanceof EvidencniListkyElement) {
                    evidListky = (EvidencniListkyElement) evidListkyObj;
                    // The first slip, given the parent list, stands for the whole removal in the
                    // EVL_REMOVE refresh.
                    ele[0].setEvidencniListky(evidListky);

                    EvidencniListkyElement.refreshEvidencniListkyPanel(ele[0],
                            EvidencniListkyElement.EVLEventType.EVL_REMOVE);
                }
            }
        }
    }

    /**
     * Keys get the class prefix. For example "errorDialog.spatnyFormatCisla" is looked up as
     * "EvidencniListekActions.errorDialog.spatnyFormatCisla".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("EvidencniListekActions." + code);

    }
}

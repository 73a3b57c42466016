/*
 * Shows and edits the default numbering series for one branch (strediskoId) and shipment type
 * (zasilkaId), one NastaveniCislaRadek row per loaded CisloKZasilceElement. Setting the shipment
 * type or the branch calls refresh, which loads the numbering, rebuilds the header, rows and
 * optional checkbox, and then runs fillData to copy the currently valid numbering into the rows.
 * Rows call back into setRowEnabled and setSpolecenEnabled so that conflicting rows of the same
 * rowGroup are greyed out. isCorrect validates the rows before updateDB writes each one. Three
 * static read-only code tables, loaded once in init, serve the static description lookups for
 * every instance.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditModeModel;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.configuration.SharedConfigurationManager;
import cz.solrero.ui.CustomDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Tato třída reprezentuje celý panel pro editaci výchozího číslování.
 */
public class NastaveniCislovaniPanel extends JPanel
{
    /**
     * Lazily filled by getSpolecneDo10000Id and getSpolecneNad10000Id, which compare these ids
     * with a row's typRadyId in isSpolecne.
     */
    private static Object spolecneDo10000 = null;
    private static Object spolecneNad10000 = null;
    /**
     * Static code tables loaded by init and positioned by the static lookup methods; they stay
     * null only if init never ran.
     */
    static DataSource typRady;
    static DataSource typCislovani;
    static DataSource formatCisla;

    /**
     * Positions the shared formatCisla source on the row whose P924_ID equals formatId and returns
     * that row's P924_TVAR. It returns an empty string when the source is missing or no row
     * matches.
     */
    static String getPodaciCisloFormat(Object formatId)
    {
        if ((formatCisla != null) && formatCisla.setActualRow("P924_ID", formatId))
        {
            return (String) formatCisla.getActualValue("P924_TVAR");
        }
        else
        {
            return "";
        }
    }

    /**
     * Same lookup as getPodaciCisloFormat, on the P923 table, returning P923_POPIS or an empty
     * string.
     */
    static String getTypCislovani(Object typCislovaniId)
    {
        if ((typCislovani != null) && typCislovani.setActualRow("P923_ID", typCislovaniId))
        {
            return (String) typCislovani.getActualValue("P923_POPIS");
        }
        else
        {
            return "";
        }
    }

    /**
     * A series id equal to Integer 0 means no series type, so the numbering type's description is
     * used instead. For example, getTypRady(0, 5) returns getTypCislovani(5). typRadyId must not
     * be null, and a Long 0 does not equal nula, so it takes the P922 branch.
     */
    static String getTypRady(Object typRadyId, Object typCislovaniId)
    {
        if (typRadyId.equals(nula))
        {
            return getTypCislovani(typCislovaniId);
        }
        else
        {
            if ((typRady != null) && typRady.setActualRow("P922_ID", typRadyId))
            {
                return (String) typRady.getActualValue("P922_POPIS");
            }
            else
            {
                return "";
            }
        }
    }

    /**
     * Static initializers run in textual order, so init runs before nula is assigned; init does
     * not read nula.
     */
    static
    {
        init();
    }
    // -------------------------------------------------------------------------
    // PRIVATE ATTRIBUTES
    // -------------------------------------------------------------------------
    static Object nula = new Integer(0);

    static
    {
        spolecneDo10000 = null;
        spolecneNad10000 = null;
    }
    /**
     * In the shown code this is only stored and returned by its getter and setter.
     */
    Color backgroundColor = Color.orange;
    // Obsahuje elementy typu CisloKZasilceElement, ze kterých se vytvářejí
    // jednotlivé řádky panelu.
    DefaultElement cislovani = null;
    /**
     * Passed to the header and to every row only inside build, so changing it takes effect on the
     * next rebuild. setZasilkaId turns it off for the SK customization before its refresh.
     */
    private boolean datovyPodej = true;
    private boolean interval = true;

    /**
     * Opens the three code tables in turn and switches each to EDIT_MODE_NO so the lookups never
     * edit them. A failed open is only printed, and getDataSource is still called on that server.
     */
    static void init()
    {
        // Pøipravíme si data
        DBDataServer server = null;
        server = new DBDataServer("*", "P924CFRMATCISLA", "", "", "");
        try
        {
            server.open();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        formatCisla = server.getDataSource();
        formatCisla.getEditModeModel().setModeType(EditModeModel.EDIT_MODE_NO);

        server = new DBDataServer("*", "P922CTYPRADY", "", "", "");
        try
        {
            server.open();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        typRady = server.getDataSource();
        typRady.getEditModeModel().setModeType(EditModeModel.EDIT_MODE_NO);

        server = new DBDataServer("*", "P923CTYPCISL", "", "", "");
        try
        {
            server.open();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        typCislovani = server.getDataSource();
        typCislovani.getEditModeModel().setModeType(EditModeModel.EDIT_MODE_NO);



    }
    // V tomhle poli budou jednotlivé øádky reprezentované konkrétními instancemi 
    // objektu NastaveniCislaRadek. 
    private NastaveniCislaRadek[] radky = null;
    // Ke které smlouvě se toto přednastavení vztahuje
    private Object smlouvaId = null;
    // Ke kterému středisku se toto přednastavení vztahuje
    private Object strediskoId = null;
    // Ke které zásilce se toto èíslování vztahuje.
    private Object zasilkaId = null;
    /**
     * Created in build only for the four listed shipment codes; otherwise null, which
     * storePouzijStejnouRadu checks.
     */
    private JCheckBox stejnaRadaCheckBox;

    // -------------------------------------------------------------------------
    // CONSTRUCTORS
    // -------------------------------------------------------------------------
    /** Creates a new instance of NastaveniCislovaniPanel */
    public NastaveniCislovaniPanel()
    {
    }

    /**
     * setZasilkaId ends with refresh, so the panel is built right away while strediskoId is still
     * null; getStrediskoId then reports 0.
     */
    public NastaveniCislovaniPanel(Object zasilkaId)
    {
        setZasilkaId(zasilkaId);
    }

    /**
     * Builds the panel from the cislovani field without touching data. It expects removeAll to
     * have been called already, as rebuild does.
     */
    protected void build()
    {
        FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
        fl.setHgap(0);
        fl.setVgap(0);
        this.setLayout(fl);

        // Zjistíme si pøed snímek, jak si panel pøeje být velký, a tuhle informaci
        // v nìm uložíme
        int pocetRad = (cislovani != null && cislovani.getElements() != null) ? cislovani.getElements().size() : 0;
        // Height is a 25 px header plus 23 px per row. For example, 3 rows give 25 + 3 * 23 = 94
        // px, and the checkbox adds 25 more, giving 119.
        Dimension preferredSize = new Dimension(610, 25 + (18 + 5) * pocetRad);
        // Jestliže máme co zobrazit, vytvoøíme samotný obsah
        if (cislovani != null && cislovani.getElements() != null && cislovani.getElements().size() > 0)
        {
            // Vytvoøíme hlavièkový øádek
            add(NastaveniCislaRadek.getHeaderPanel(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG, isInterval(), isDatovyPodej()));
            // Vytvoøíme jednotlivé øádky
            radky = new NastaveniCislaRadek[cislovani.getElements().size()];
            // Each element must be a CisloKZasilceElement, or the cast throws. Each row gets this
            // panel as its owner so it can call setRowEnabled and setSpolecenEnabled.
            for (int i = 0; i < cislovani.getElements().size(); i++)
            {
                radky[i] = new NastaveniCislaRadek(this, (CisloKZasilceElement) cislovani.getElements().get(i),
                        isInterval(), isDatovyPodej(), getSmlouvaId());
                add(radky[i]);
            }
            // + pøidávám checkbox - pouze pro tyto: Dops DoZS DOZE DOZP       
            String kod = PostmistrBasePostAPI.getCodeZasilkyById(getZasilkaId());
            if ("Dops".equals(kod) || "DoZS".equals(kod) || "DOZE".equals(kod) || "DOZP".equals(kod))
            {
                stejnaRadaCheckBox = new JCheckBox("Pou\u017e\u00edt stejn\u00e9 \u010d\u00edslov\u00e1n\u00ed pro tuzemsk\u00e9 i zahrani\u010dn\u00ed");
                stejnaRadaCheckBox.setOpaque(false);
                this.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
                this.add(stejnaRadaCheckBox);
                // The cast requires strediskoId to be an Integer or null.
                boolean pouzijStejnouRadu = isPouzijStejnouRadu((Integer) strediskoId);
                stejnaRadaCheckBox.setSelected(pouzijStejnouRadu);
                //zjistit, k jake smlouve patrim podle strediska
                StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
                // When the branch uses its owner's contract, the checkbox is read-only and shows
                // the value stored under branch id 0 by isPouzijStejnouRadu. With no listener
                // attached, that shared value is never overwritten from here.
                if (stredisko != null && stredisko.isPouzitSmlouvuVlastnika())
                {
                    stejnaRadaCheckBox.setEnabled(false);
                }
                else
                {
                    // The setting is stored before the refresh, because the numbering loaded by
                    // refreshIfChanged may depend on it.
                    stejnaRadaCheckBox.addActionListener(new ActionListener()
                            {
                                public void actionPerformed(ActionEvent arg0)
                                {
                                    storePouzijStejnouRadu();
                                    refreshIfChanged();
                                }
                            });
                }
                preferredSize.setSize(preferredSize.getWidth(), preferredSize.getHeight() + 25.0d);
            }
            // After the row count, the width is replaced by the first row's preferred width.
            if (cislovani.getElements().size() > 0)
            {
                preferredSize.setSize(
                        radky[0].getPreferredSize().getWidth(),
                        preferredSize.getHeight()
                        );
            }
        }
        setPreferredSize(preferredSize);
        // The layout is redone and the panel repainted so the newly added children appear without
        // waiting for a parent revalidation.
        doLayout();
        repaint();
    }

    /**
     * Writes the checkbox state twice: per branch through SharedConfigurationManager, and under a
     * single key through SPConfigure. It does nothing when build created no checkbox.
     */
    public void storePouzijStejnouRadu()
    {
        if (stejnaRadaCheckBox != null)
        {
            boolean value = stejnaRadaCheckBox.isSelected();
            String[] klice = {"pouzitSpolecnouRaduDoporucenychZasilek"};
            SharedConfigurationManager.getConfig().setBoolean((Integer) strediskoId, klice, Boolean.valueOf(value));
            SPConfigure.getConfig().setBoolean("podaciRady.doporuceneZasilky.spolecneCislovani", value);
        }
    }

    /**
     * Reads the key written by storePouzijStejnouRadu. For branches that use the owner's contract
     * it reads the entry under id 0 instead of the branch's own, so all such branches see one
     * value.
     */
    public static boolean isPouzijStejnouRadu(Integer strediskoId)
    {
        String[] klice =
        {
            "pouzitSpolecnouRaduDoporucenychZasilek"
        };
        StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
        if (stredisko != null && stredisko.isPouzitSmlouvuVlastnika())
        {
            return SharedConfigurationManager.getConfig().getBoolean(Integer.valueOf(0), klice, Boolean.valueOf(true));
        }
        else
        {
            return SharedConfigurationManager.getConfig().getBoolean(strediskoId, klice, Boolean.valueOf(true));
        }
    }

    /** Tato metoda naplní jednotlivé øádky daty */
    protected void fillData()
    {
        // Uses getStrediskoId, so an unset branch is looked up as 0.
        System.out.println("NastaveniCislovaniPanel.fillData() Stredisko:" + this.getStrediskoId());
        // smlouvaId by se mìlo odvodit podle strediskoId, které je (doufejmì) 
        // korektní.
        StrediskoElement sel = PostmistrAPI.getNastaveniAPI().getStredisko(this.getStrediskoId());
        // If no branch is found, smlouvaId keeps whatever value it had before.
        if (sel != null)
        {
            smlouvaId = sel.get("P011_ID");
        }

        // Without a contract or built rows, the method stops before loading numbering or touching
        // any row.
        if (smlouvaId == null)
        {
            System.err.println("SmlouvaID je NULL");
            return;
        }
        if (radky == null)
        {
            return;
        }


        // Získáme vlastní èíslování platné pro dané støedisko
        DefaultElement cisla = PostmistrAPI.getCislovaniAPI().getCislovani(strediskoId, this.getZasilkaId(), smlouvaId, true);

        // Pro evidenci jsme si pole, aby nedocházelo k duplicitnímu plnìní.
        // Máme k dispozici dva pole boolean[] s testovací informací, zda je 
        // odpovídající èíslo vzlu použito.
        boolean[] nastaveneRadky = new boolean[radky.length];
        boolean[] pouzitaCisla = new boolean[cisla.getElements().size()];

        for (int i = 0; i < nastaveneRadky.length; i++)
        {
            nastaveneRadky[i] = false;
        }
        for (int i = 0; i < pouzitaCisla.length; i++)
        {
            pouzitaCisla[i] = false;
        }


        // procházíme cyklem všechny aktuàlní èíslování...
        for (int i = 0; i < cisla.getElements().size(); i++)
        {
            // Only CislovaniElement entries take part; other element types in the list are
            // skipped.
            if (cisla.getElements().get(i) instanceof CislovaniElement)
            {
                CislovaniElement cel = (CislovaniElement) cisla.getElements().get(i);
                // Jedinou identifikací, která považuje elementy za rovnocenné je
                // typ rady definující daný element. Porovnáme tedy typ rady zde,
                // u jednotlivého platným èíslování a u elementu.
                Object p016 = cel.get("P016_ID");

                // Pokud je tento údaj prázdný, dalí element nedává velký smysl,
                // proto jej budeme ignorovat        		
                if (p016 != null)
                {
                    // Each row is filled at most once, by the first matching element, but the
                    // inner loop does not stop after a match. With elements A and B both having
                    // P016_ID 7 and rows r0 and r1 both having p016_id 7, A fills both rows and B
                    // fills none.
                    for (int j = 0; j < radky.length; j++)
                    {
                        if (!nastaveneRadky[j])
                        {
                            // Jestliže je navíc typ rady shodný (a všechno je OK)
                            if (p016.equals(radky[j].p016_id))
                            {
                                // Dle prapradávného pøísloví: první pøišel, kostku
                                // dostal...
                                radky[j].fillFromCislovaniElement(cel);
                                pouzitaCisla[i] = true;
                                nastaveneRadky[j] = true;
                            }
                        }
                    }
                }
            }
        }
        // A missing branch is treated like one that uses the owner's contract, so
        // setPouzijVlastnika(true) is called. radky is non-null here because of the earlier
        // return.
        if (sel != null && !sel.isPouzitSmlouvuVlastnika())
        {
            setPouzijVlastnika(false);
        }
        else
        {
            setPouzijVlastnika(true);
        }

    }

    // -------------------------------------------------------------------------
    // GETTERS AND SETTERS
    // -------------------------------------------------------------------------
    /**
     * Getter for property backgroundColor.
     * @return Value of property backgroundColor.
     */
    public Color getBackgroundColor()
    {
        return this.backgroundColor;
    }

    /**
     * Null before the first build, and after a rebuild with no elements.
     */
    NastaveniCislaRadek[] getRadky()
    {
        return radky;
    }

    /**
     * getter pro smlouvaId
     * @return Hodnota smlouvaId.
     */
    public Object getSmlouvaId()
    {
        return smlouvaId;
    }

    /**
     * getter pro strediskoId
     * @return Hodnota strediskoId.
     */
    public Object getStrediskoId()
    {
        // Substitutes Integer 0 for an unset branch. The fields themselves stay null, and refresh
        // passes the raw null to the API.
        if (strediskoId == null)
        {
            return new Integer(0);
        }
        else
        {
            return strediskoId;
        }
    }

    /**
     * getter pro zasilkaId
     * @return Hodnota zasilkaId.
     */
    public Object getZasilkaId()
    {
        return zasilkaId;
    }

    /**
     * Tato metoda otestuje, zda jsou všechna èíselné údaje zadaná správnì
     */
    public boolean isCorrect()
    {
        // A panel without rows has nothing to check and passes.
        if (radky == null)
        {
            return true;
        }
        boolean ok = true;
        String err = null;
        int i = 0;
        // The loop stops at the first row whose isCorrect returns a message, so at most one error
        // dialog is shown. The row name and that message fill the localized text.
        while (i < radky.length && err == null)
        {
            if ((err = radky[i].isCorrect()) != null)
            {
                ok = false;
                String name = radky[i].getName();
                // I18n
                String message = PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniCislovaniPanel.messages.chyba", new Object[]
                        {
                            name, err
                        });
                System.out.println(message);
                CustomDialog.show(this, message,
                        new String[]
                        {
                            "OK"
                        }, "Chyba", 0, CustomDialog.ERROR_ICON);
            }
            i++;
        }

        // The interval check runs only when every row passed, and it too stops after the first row
        // that needs the warning.
        if (ok)
        {
            i = 0;
            while (i < radky.length && ok)
            {
                if (radky[i].isIntervalWarningNeeded())
                {
                    CustomDialog.show(this,
                            "Nelze použít interval, pokud interval nepoužívá i vlastník licence",
                            new String[]
                            {
                                "OK"
                            }, "Chyba", 0, CustomDialog.ERROR_ICON);
                    ok = false;
                }
                i++;
            }
        }
        return ok;
    }

    /**
     * Getter for property datovyPodej.
     * @return Value of property datovyPodej.
     */
    public boolean isDatovyPodej()
    {

        return this.datovyPodej;
    }

    /**
     * Getter for property interval.
     * @return Value of property interval.
     */
    public boolean isInterval()
    {

        return this.interval;
    }

    /**
     * Znovu vytvoøí obsah celého panelu.
     */
    protected void rebuild()
    {
        // radky is cleared before build, so when no elements are loaded it stays null and
        // fillData, isCorrect and updateDB treat the panel as empty.
        removeAll();
        radky = null;
        build();
    }

    /**
     * Unlike refresh, this keeps the old rows on screen when the new numbering counts as empty,
     * although the cislovani field already holds the new result.
     */
    private void refreshIfChanged()
    {
        this.cislovani = PostmistrAPI.getCislovaniAPI().getCislovaniKZasilce(this.strediskoId, this.zasilkaId);
        if (this.cislovaniIsEmpty(cislovani))
        {
            return;
        }
        rebuild();
        fillData();
    }

    /**
     * Returns true for null or for an element with no children. Otherwise it returns false as soon
     * as radaIsEmpty reports a child as non-empty.
     */
    private boolean cislovaniIsEmpty(DefaultElement cislovani)
    {
        if (cislovani == null)
        {
            return true;
        }
        ArrayList<CisloKZasilceElement> rady = cislovani.getElements();
        if (rady != null && !rady.isEmpty())
        {
            for (CisloKZasilceElement rada : rady)
            {
                if (!this.radaIsEmpty(rada))
                {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean radaIsEmpty(CisloKZasilceElement rada)
    {
        return false;
    }

    /**
     * Always rebuilds, even when nothing is loaded; fillData then returns early because radky is
     * null.
     */
    public void refresh()
    {
        this.cislovani = PostmistrAPI.getCislovaniAPI().getCislovaniKZasilce(this.strediskoId, this.zasilkaId);
        rebuild();
        fillData();
    }

    /**
     * Setter for property backgroundColor.
     * @param backgroundColor New value of property backgroundColor.
     */
    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Setter for property datovyPodej.
     * @param datovyPodej New value of property datovyPodej.
     */
    public void setDatovyPodej(boolean datovyPodej)
    {

        this.datovyPodej = datovyPodej;
    }

    /**
     * Setter for property interval.
     * @param interval New value of property interval.
     */
    public void setInterval(boolean interval)
    {

        this.interval = interval;
    }

    /**
     * Passes the flag to every row. radky must already be built, which fillData ensures before
     * calling it.
     */
    public void setPouzijVlastnika(boolean pouzij)
    {
        System.out.println("*** NastaveniCislovaniPanel.setPouzijVlastnika(pouzij) *** " + pouzij);
        for (int i = 0; i < radky.length; i++)
        {
            radky[i].setPouzijVlastnika(pouzij);
        }

    }

    /**
     * Assigned on first use and then reused by isSpolecne.
     */
    private static Object getSpolecneDo10000Id()
    {
        if (NastaveniCislovaniPanel.spolecneDo10000 == null)
        {
            //TODO dynamika?
            NastaveniCislovaniPanel.spolecneDo10000 = 18;
        }
        return spolecneDo10000;
    }

    private static Object getSpolecneNad10000Id()
    {
        if (NastaveniCislovaniPanel.spolecneNad10000 == null)
        {
            NastaveniCislovaniPanel.spolecneNad10000 = 20;
        }
        return spolecneNad10000;
    }

    /**
     * typRadyId must be non-null, and it matches only if it is an Integer equal to one of the two
     * stored ids.
     */
    private boolean isSpolecne(NastaveniCislaRadek radek)
    {
        return radek.typRadyId.equals(getSpolecneDo10000Id()) || radek.typRadyId.equals(getSpolecneNad10000Id());
    }

    /**
     * getKolidujiciRadky keeps a null slot out of the result.
     */
    private void addIfNotNull(Collection<NastaveniCislaRadek> collection, NastaveniCislaRadek radek)
    {
        if (radek != null)
        {
            collection.add(radek);
        }
    }

    /**
     * Vrátí množinu øádkù, které kolidují s daným øádkem.
     */
    private Collection<NastaveniCislaRadek> getKolidujiciRadky(NastaveniCislaRadek row)
    {
        // A set, so a row found through two paths counts once in the size that setRowEnabled
        // switches on.
        Collection<NastaveniCislaRadek> result = new HashSet<NastaveniCislaRadek>();

        Object rowGroup = row.rowGroup;
        // For CB, the selected rows of the same group are sorted into general, shared and other.
        // If there are several general or shared rows, the last one wins. The row itself is
        // counted when it is already selected.
        if (row.typZasilkyId.equals(PostmistrBasePostAPI.getIdZasilkyByCode("CB")))
        {
            List<NastaveniCislaRadek> prideleneNeSpolecne = new LinkedList<NastaveniCislaRadek>();
            NastaveniCislaRadek radek;
            NastaveniCislaRadek obecnaRow = null;
            NastaveniCislaRadek spolecneRow = null;
            for (int i = 0; i < radky.length; i++)
            {
                radek = radky[i];
                if (radek.rowGroup.equals(rowGroup))
                {
                    if (radek.isSelected())
                    {
                        if (radek.isObecna())
                        {
                            obecnaRow = radek;
                        }
                        else if (isSpolecne(radek))
                        {
                            spolecneRow = radek;
                        }
                        else
                        {
                            prideleneNeSpolecne.add(radek);
                        }
                    }
                }
            }
            // A general row conflicts with the shared row, and with the others only when exactly
            // two are selected.
            if (row.isObecna())
            {

                this.addIfNotNull(result, spolecneRow);
                if (prideleneNeSpolecne.size() == 2)
                {
                    result.addAll(prideleneNeSpolecne);
                }
            }
            else
            {
                // A shared row conflicts with all other selected rows and the general row. Any
                // other row conflicts with the shared row, plus the general row when more than one
                // other row is selected.
                if (isSpolecne(row))
                {
                    result.addAll(prideleneNeSpolecne);
                    this.addIfNotNull(result, obecnaRow);
                }
                else
                {
                    // For example, a selected general row G with two other selected rows and no
                    // shared row gives a result of {G}.
                    this.addIfNotNull(result, spolecneRow);
                    if (prideleneNeSpolecne.size() > 1)
                    {
                        this.addIfNotNull(result, obecnaRow);
                    }
                }
            }
        }
        else if (row.typZasilkyId.equals(PostmistrBasePostAPI.getIdZasilkyByCode("EMS")))
        {
            for (int i = 0; i < radky.length; i++)
            {
                NastaveniCislaRadek radek = radky[i];
                if (radek.rowGroup.equals(rowGroup) && radek.isSelected() && radek != row)
                {
                    result.add(radek);
                }
            }
        }
        return result;
    }

    /**
     * Ověří, zda lze daný řádek povolit, a případně zašedí řádky, které s ním kolidují.
     */
    public boolean setRowEnabled(NastaveniCislaRadek row, boolean enabled)
    {
        // Turning a row off is always allowed and changes nothing else.
        if (!enabled)
        {
            return true;
        }

        Object rowGroup = row.rowGroup;

        if (row.typZasilkyId.equals(PostmistrBasePostAPI.getIdZasilkyByCode("CB"))
                || row.typZasilkyId.equals(PostmistrBasePostAPI.getIdZasilkyByCode("EMS")))//workaround CB a EMS separátně od ostatních
        {
            Collection<NastaveniCislaRadek> kolidujiciRadky = this.getKolidujiciRadky(row);
            // One conflicting row is greyed out and the change is allowed; two or more make the
            // caller's change fail.
            switch (kolidujiciRadky.size())
            {
                case 0:
                    return true;
                case 1:
                    kolidujiciRadky.iterator().next().disable();
                    return true;
                default:
                    return false;
            }

        }
        else
        {


            // Counts the non-general rows of the row's group and how many of them are selected;
            // the row itself counts if already selected.
            int pridelenychCelkem = 0;
            int pridelenychSelected = 0;
            NastaveniCislaRadek radek;

            //spoèítat, kolik øádkù té samé skupiny je pøidáno -> pokud je jen jeden + to je obecná: zrušit pøidání, pokud pøidaná není zároveò obecná: pøidat a ostatním zašedit
            for (int i = 0; i < radky.length; i++)
            {
                radek = radky[i];
                if (radek.rowGroup.equals(rowGroup) && !radek.isObecna())
                {
                    pridelenychCelkem++;
                    if (radek.isSelected())
                    {
                        pridelenychSelected++;
                    }
                }//else nic                                                                                                                                             
            }//for

            if (row.isObecna())
            {
                //pokud je pøedìlených víc než jedno a je pøideleno celkem + tato není pøidìlená, tak zkazit akci :)
                if ((pridelenychCelkem > 1) && (pridelenychCelkem == pridelenychSelected))
                {
                    return false;
                }
                else if ((pridelenychCelkem == 1) && (pridelenychSelected == 1))//zašedit právì tu...
                {
                    for (int i = 0; i < radky.length; i++)
                    {
                        radek = radky[i];
                        if (radek.rowGroup.equals(rowGroup) && !radek.isObecna())
                        {
                            radek.disable();
                        }//if
                    }//for
                }//elseif               

                //zašedit ostatní volné...
                for (int i = 0; i < radky.length; i++)
                {
                    radek = radky[i];
                    if (radek.rowGroup.equals(rowGroup) && radek.isObecna() && row != radek)
                    {
                        radek.disable();
                    }//if da obecná ale není ta, co právì vybíráme
                }//for
            }//if               
            else if ((pridelenychCelkem > 0) && (pridelenychCelkem == pridelenychSelected))
            {
                //zašedit obecné        
                for (int i = 0; i < radky.length; i++)
                {
                    radek = radky[i];
                    if (radek.rowGroup.equals(rowGroup) && radek.isObecna())
                    {
                        radek.disable();
                    }//if
                }//for
            }
        }//else            
        return true;
    }

    /**
     * Setter pro smlouvaId
     * @param smlouvaId ID smlouvy
     */
    public void setSmlouvaId(Object smlouvaId)
    {
        this.smlouvaId = smlouvaId;
    }

    /**
     * Enabling a shared row hard-disables every other row of its group, and disabling it
     * hard-enables them again. The row itself is left unchanged.
     */
    public void setSpolecenEnabled(NastaveniCislaRadek row, boolean enabled)
    {
        Object rowGroup = row.rowGroup;
        NastaveniCislaRadek radek;

        //v každém jiném řádku té samé skupiny přepnout dostupnost
        for (int i = 0; i < radky.length; i++)
        {
            radek = radky[i];
            if ((radek != row) && radek.rowGroup.equals(rowGroup))
            {
                if (enabled)
                {
                    radek.disableHard();
                }
                else
                {
                    radek.enableHard();
                }
            }//if
        }//for
    }

    /**
     * Setter pro strediskoId
     * @param strediskoId ID støediska
     */
    public void setStrediskoId(Object strediskoId)
    {
        this.strediskoId = strediskoId;
        refresh();
    }

    /**
     * Setter pro zasilkaId
     * @param zasilkaId ID druhu zásilky, ke kterému se hledá výchozí číslování
     */
    public void setZasilkaId(Object zasilkaId)
    {
        // DoZS is stored as the Dops id, so both use the same default numbering. Under the SK
        // customization, LDT and BDT are likewise stored as LPT and BPT, and the flag is cleared
        // before refresh builds the rows.
        if (zasilkaId != null)
        {
            String kod = PostmistrBasePostAPI.getCodeZasilkyById(zasilkaId);

            if (kod != null && kod.equals("DoZS"))
            {
                this.zasilkaId = PostmistrBasePostAPI.getIdZasilkyByCode("Dops");
            }
            else
            {
                this.zasilkaId = zasilkaId;
            }
            if (PostmistrCustomizations.isSK())
            {
                setDatovyPodej(false);
                if (kod != null)
                {
                    if (kod.equals("LDT"))
                    {
                        this.zasilkaId = PostmistrBasePostAPI.getIdZasilkyByCode("LPT");
                    }

                    if (kod.equals("BDT"))
                    {
                        this.zasilkaId = PostmistrBasePostAPI.getIdZasilkyByCode("BPT");
                    }
                }
            }
        }
        else
        {
            this.zasilkaId = zasilkaId;
        }
        refresh();
    }

    /**
     * Uloží změny všech řádků do databáze.
     */
    public void updateDB()
    {
        // Nothing is saved when no rows were built. Otherwise each row saves itself in panel
        // order.
        if (radky == null)
        {
            return;
        }
        for (int i = 0; i < radky.length; i++)
        {
            radky[i].updateDB();
        }
    }
}

/*
 * Builds the voucher settings form from two stacked panels: an upper one for choosing a crypto
 * directory, a user profile and two recipient lists, and a lower one hosting an account element
 * panel with add, edit and delete buttons. The chosen directory is stored in SPConfigure under
 * "cestaCrypta". getUzivatel fills the user combo from the keys subdirectory, and getPrijemci
 * fills the recipient model from the certs subdirectory. Selection listeners write choices back to
 * the config as semicolon-terminated strings. isDirCrypta both validates the path and enables or
 * disables the dependent components, so the panels must exist before initialize populates them.
 */
package cz.solrero.postmistr.nastaveniPoukazek;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.poukazky.account.PoukazkyAccountActions;
import cz.solrero.postmistr.poukazky.account.PoukazkyAccountElement;
import cz.solrero.postmistr.ui.PostmistrStrokeLabel;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.SPFile;
import cz.solrero.ui.AdvancedFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Konkretni vizualni komponenta pro zobrazeni formu nastaveni poukazek.
 */
public class NastaveniPoukazekFormExplorerVisual extends FormExplorerVisual {

    private FlowLayout flowLayout1 = new FlowLayout();
    
    private JLabel kreditLabel = new JLabel();
    private JLabel aktivacniKodValueL = new JLabel(getMessage("cryptaValueL"));
    private Font boldFont = new Font("Tahoma", Font.BOLD, 12);
    /**
     * Shared width for the stroke header labels and the panel bounds in both sub-panels.
     */
    private int widthStrokeLabel = 750;
    JLabel validityValueL = new JLabel(getMessage("uctyValueL"));
    private JLabel errorCrypta = new JLabel();
    /**
     * Read once when the form is created; initialize reselects this user after the combo is
     * filled.
     */
    private String uziv = SPConfigure.getConfig().get("uzivatelCrypta");
    
    /**
     * One model backs both recipient lists, so they always show the same certificate names and
     * differ only in their selections.
     */
    public DefaultListModel listModel = new DefaultListModel();
    private JList prijemciB = new JList(listModel);
    private JList prijemciA = new JList(listModel);
    
    public JButton pridatUcet = new JButton();
    public JButton editUcet = new JButton();
    public JButton smazatUcet = new JButton();
    public JTextField cestaCryptaField = new JTextField();
    /**
     * Created once and reused, so each click on the choose button opens the same chooser instance.
     */
    private AdvancedFileChooser sendFCH = new cz.solrero.ui.AdvancedFileChooser("cesta.Crypta");
    
    public JComboBox uzivatelCombo = new JComboBox();    
    
    /**
     * Hosts the account element; createNastaveniUctuPanel configures it and getPanelUctu exposes
     * it.
     */
    private ElementPanel elPanel = new ElementPanel();

    /**
     * Konstruktor tridy
     */
    public NastaveniPoukazekFormExplorerVisual() {
        super();

        // Message keys are prefixed with this class name by getMessage, so this reads
        // "NastaveniPoukazekFormExplorerVisual.name".
        setName(getMessage("name"));

        // Sestaveni komponenty
        initialize();
        
    }

    /**
     * Inicializuje komponenty
     */
    private void initialize() {
        
        setLayout(new BorderLayout());
        setOpaque(false);
        setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

        // The crypto panel goes north and the accounts panel fills the centre of the BorderLayout.
        add(createNastaveniCryptaPanel(), BorderLayout.NORTH);
        add(createNastaveniUctuPanel(), BorderLayout.CENTER);
        
        setSize(new java.awt.Dimension(658, 451));
        
        
        // Je nastavena cesta do crypty? pokud ano, naplnim uzivatele a prijemce
        if (isDirCrypta(SPConfigure.getConfig().get("cestaCrypta"))){
            // Population runs only if the stored path passes isDirCrypta, and that call also sets
            // the component state. With no valid path, the lists and combo stay disabled and the
            // error label shows. getUzivatel and getPrijemci read the path from cestaCryptaField,
            // which createNastaveniCryptaPanel filled from the same config key.
            getUzivatel();
            getPrijemci();
            uzivatelCombo.setSelectedItem(uziv);
            // Reapplies the saved selections; the selection listeners registered in
            // createNastaveniCryptaPanel react to these programmatic changes too.
            setPrijemce(prijemciB, SPConfigure.getConfig().get("prijemceBCrypta"));
            setPrijemce(prijemciA, SPConfigure.getConfig().get("prijemceACrypta"));
        }
            
    }

    /**
     * Oznaci v listu prijemce ulozene v retezci oddelenem strednikem.
     * @param lPrijemce
     * @param sPrijemce 
     */
    public void setPrijemce(JList lPrijemce, String sPrijemce){
        // Null or empty means nothing is stored, and the list's current selection is left
        // untouched.
        if (sPrijemce == null || sPrijemce.equals(""))
            return;
        
        // Stored values end with ";", e.g. "a;c;"; split drops the trailing empty string, giving
        // ["a","c"].
        String tmpPrijemce[] = sPrijemce.split(";");
        List<String> vybraniPrijemci = Arrays.asList(tmpPrijemce);
        
        ArrayList<Integer> checked = new ArrayList<Integer>();
         
        for(int i =0; i < lPrijemce.getModel().getSize(); i++) {
            // Matches model entries by equals against the stored names. For model [a,b,c] and
            // "a;c;", the checked indices are [0,2]. Stored names not present in the model are
            // ignored.
            if (vybraniPrijemci.indexOf(lPrijemce.getModel().getElementAt(i)) > -1)
                checked.add(i);
        }
        
        int indices[] = new int[checked.size()];
        for (int i=0; i < checked.size(); i++)
            indices[i] = checked.get(i);
                   
        // Replaces the whole selection; an empty array clears it.
        lPrijemce.setSelectedIndices(indices);
    }
    
    /**
     * Overi, zda cesta vede do adresare crypty (obsahuje keys a certs).
     * @param path
     */
    public Boolean isDirCrypta(String path){
        // A null path is treated as invalid: components are disabled and the error label is shown.
        if (path == null) {disableKomponenty(false); return false;}
        // Paths are joined with a backslash. For "C:\x", both "C:\x\keys" and "C:\x\certs" must be
        // directories for the path to count as valid.
        File testDirCryptaKeys = new File(path + "\\keys");
        File testDirCryptaCerts = new File(path + "\\certs");
        if (testDirCryptaKeys.isDirectory() && testDirCryptaCerts.isDirectory()){
            // Every call toggles the dependent components, so callers rely on it for UI state as
            // well as for the boolean result.
            disableKomponenty(true);
            return true;
        }
        disableKomponenty(false);
        return false;
    }
    
    /**
     * Disable navazujicych komponent na cestu do crypty, pokud cesta neni ok.
     * @param stav 
     */
    public void disableKomponenty(Boolean stav){
        // true enables both lists and the user combo and hides the error label; false does the
        // reverse.
        prijemciA.enable(stav);
        prijemciB.enable(stav);
        errorCrypta.setVisible(!stav);
        uzivatelCombo.enable(stav);
    }
    
    /**
     * Komponenta "Nastaveni uctu"
     */
    public JPanel createNastaveniUctuPanel() {
        // The panel uses absolute positioning (layout set to null below), so every child is placed
        // by its setBounds call.
        JPanel uctyPanel = new JPanel();
        
        PostmistrStrokeLabel ucetkodSL = new PostmistrStrokeLabel(getMessage("nastaveniUctu"));
        uctyPanel.setBounds(10, 2, widthStrokeLabel, 16);
        ucetkodSL.setBounds(new Rectangle(10, 2, widthStrokeLabel, 16));
        uctyPanel.add(ucetkodSL, null);

        elPanel.setBounds(10, 30, 750, 140);
        // A fresh account element is shown in elPanel with a "properties" environment whose source
        // is this form.
        PoukazkyAccountElement paEl = new PoukazkyAccountElement();        
        
        elPanel.setEnv(new ExecEnv(null, "properties", null, this));
        elPanel.setElement(paEl);        
        
        uctyPanel.add(elPanel, null);
       
        pridatUcet.setBounds(360, 190, 130, 21);
        editUcet.setBounds(495, 190, 130, 21);
        smazatUcet.setBounds(630, 190, 130, 21);
        
        pridatUcet.setText(getMessage("pridatUcet"));
        editUcet.setText(getMessage("editUcet"));
        smazatUcet.setText(getMessage("smazatUcet"));
        
        // Each button delegates to a private handler that runs the matching account action.
        pridatUcet.addActionListener(
            new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    novyUcet_actionPerformed();
                }
            }
        );
        
        editUcet.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    upravUcet_actionPerformed();
                }
            }
        );
        
        smazatUcet.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    smazUcet_actionPerformed();
                }
            }
        );
        
        uctyPanel.add(pridatUcet, null);
        uctyPanel.add(editUcet, null);
        uctyPanel.add(smazatUcet, null);
        
        // Stays 0, so the preferred height is fixed at 180.
        int appendToHeight = 0;
        
        uctyPanel.setLayout(null);
        uctyPanel.setOpaque(false);
        uctyPanel.setPreferredSize(new Dimension(158, 180 + appendToHeight));
        
        return uctyPanel;
    }    
    
    
    /**
     * Komponenta nastaveni crypty
     */
    public JPanel createNastaveniCryptaPanel() {
        JPanel cryptaPanel = new JPanel();
        
        // The header reuses the same message key as the aktivacniKodValueL label.
        PostmistrStrokeLabel cryptakodSL = new PostmistrStrokeLabel(getMessage("cryptaValueL"));
        cryptaPanel.setBounds(10, 2, widthStrokeLabel, 16);
        cryptakodSL.setBounds(new Rectangle(10, 2, widthStrokeLabel, 16));
        cryptaPanel.add(cryptakodSL, null);
        
                
        JLabel cestaCryptaL = new JLabel();
        cestaCryptaL.setText(getMessage("cestaCrypta"));        
        cestaCryptaL.setBounds(15, 20, 150, 21);        
        
        cryptaPanel.add(cestaCryptaL, null);
        
        cestaCryptaField.setBounds(15, 40, 300, 21);
        // The field is read-only, so the path changes only through the choose button.
        cestaCryptaField.setEditable(false);
        // Initial text comes from the config; the later getUzivatel and getPrijemci calls read
        // this field, not the config.
        cestaCryptaField.setText(SPConfigure.getConfig().get("cestaCrypta"));        
        cryptaPanel.add(cestaCryptaField, null);
        
        // Visibility of this label is controlled by disableKomponenty.
        errorCrypta.setText(getMessage("errorCrypta"));
        errorCrypta.setForeground(Color.red);
        errorCrypta.setBounds(15, 65, 250, 21);
        cryptaPanel.add(errorCrypta, null);
        
        JButton cestaCryptaButton = new JButton();
        cestaCryptaButton.setText(getMessage("vybrat"));
        cestaCryptaButton.setBounds(315, 40, 80, 21);
        cryptaPanel.add(cestaCryptaButton, null);
        cestaCryptaButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jcestaCryptaButton_actionPerformed(e);
            }
        });        
        
        
        JLabel prijemciBLabel = new JLabel();
        prijemciBLabel.setText(getMessage("prijemciB"));
        prijemciBLabel.setBounds(420, 20, 150, 21);
        cryptaPanel.add(prijemciBLabel, null);
        
        // Multiple-interval selection lets the user pick any subset of certificates.
        prijemciB.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        prijemciB.setLayoutOrientation(JList.VERTICAL);
        JScrollPane prijemciBScroller = new JScrollPane(prijemciB);
        prijemciBScroller.setBounds(420, 40, 150, 100);
        prijemciBScroller.setPreferredSize(new Dimension(80, 80));
        cryptaPanel.add(prijemciBScroller, null);
        prijemciB.addListSelectionListener(new ListSelectionListener(){            
            public void valueChanged(ListSelectionEvent evt) {
                // Adjusting events are skipped, so the config is written once per finished
                // selection gesture rather than on every intermediate change.
                if (evt.getValueIsAdjusting()) return;
                jcestaCryptaPrijemceB_actionPerformed(evt);                
            }
        });
        
        prijemciA.addListSelectionListener(new ListSelectionListener(){            
            public void valueChanged(ListSelectionEvent evt) {
                if (evt.getValueIsAdjusting()) return;
                jcestaCryptaPrijemceA_actionPerformed(evt);                
            }
        });
        
        
        
        JLabel prijemciALabel = new JLabel();
        prijemciALabel.setText(getMessage("prijemciA"));
        prijemciALabel.setBounds(580, 20, 150, 21);
        prijemciA.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        prijemciA.setLayoutOrientation(JList.VERTICAL);
        JScrollPane prijemciAScroller = new JScrollPane(prijemciA);
        prijemciAScroller.setBounds(580, 40, 150, 100);
        prijemciAScroller.setPreferredSize(new Dimension(80, 80));
        
        JLabel uzivatelLabel = new JLabel();
        uzivatelLabel.setText(getMessage("uzivatel"));
        uzivatelLabel.setBounds(15, 90, 150, 21);
        cryptaPanel.add(uzivatelLabel, null);
        
        uzivatelCombo.setBounds(15, 110, 300, 21);
               
        cryptaPanel.add(uzivatelCombo, null);
        // Also fires when getUzivatel or initialize calls setSelectedItem; the handler only writes
        // when the value differs.
        uzivatelCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jcestaCryptaUzivatel_actionPerformed(e);
            }
        });
        
        JLabel infoPrijemci = new JLabel();
        // Italic hint font, derived from the panel's current font name at size 10.
        Font infoFond = new Font(this.getFont().getName(), Font.ITALIC, 10);
        infoPrijemci.setFont(infoFond);
        infoPrijemci.setText(getMessage("infoPrijemci"));
        infoPrijemci.setBounds(420, 145, 300, 21);
        cryptaPanel.add(infoPrijemci, null);
        
        JLabel infoPrijemciNext = new JLabel();
        infoPrijemciNext.setFont(infoFond);
        infoPrijemciNext.setText(getMessage("infoPrijemciNext"));
        infoPrijemciNext.setBounds(420, 160, 300, 21);
        cryptaPanel.add(infoPrijemciNext, null);
        
        int appendToHeight = 0;
        
        cryptaPanel.setLayout(null);
        cryptaPanel.setOpaque(false);
        cryptaPanel.setPreferredSize(new Dimension(158, 180 + appendToHeight));
        
        return cryptaPanel;
        
    }    
    
    
    
    /**
     * Clears the combo and, if the path is valid, adds every file in keys whose extension is
     * exactly "profile", without its extension; e.g. "jan.profile" becomes "jan". It then
     * reselects the saved user, if one is set.
     */
    private void getUzivatel(){
        String ulozenyUzivatel = SPConfigure.getConfig().get("uzivatelCrypta");
        uzivatelCombo.removeAllItems();
        if (isDirCrypta(cestaCryptaField.getText())){
            File cryptaDataDir = new File(cestaCryptaField.getText() + "\\keys");
            File strFilesDirs[] = cryptaDataDir.listFiles();
            for(int i=0; i < strFilesDirs.length; i++) {
                String ext = SPFile.getExtension(strFilesDirs[i].getName());
                if (ext != null && ext.equals("profile")) 
                    uzivatelCombo.addItem(SPFile.getNameWithoutExt(strFilesDirs[i].getName().toString()));
            } 
        }
        if (ulozenyUzivatel != null)
            uzivatelCombo.setSelectedItem(ulozenyUzivatel);
    }
    
    /**
     * Saved selections are read before the model is cleared. Removing elements clears the list
     * selections, and the selection listeners then store that empty selection in the config.
     */
    private void getPrijemci(){
        String ulozeniB = SPConfigure.getConfig().get("prijemceBCrypta");
        String ulozeniA = SPConfigure.getConfig().get("prijemceACrypta");
        listModel.removeAllElements();
        if (isDirCrypta(cestaCryptaField.getText())){
            File cryptaDataDir = new File(cestaCryptaField.getText() + "\\certs");
            File strFilesDirs[] = cryptaDataDir.listFiles();
            for(int i=0; i < strFilesDirs.length; i++) {
                String ext = SPFile.getExtension(strFilesDirs[i].getName());
                // Only the extensions "crt" and "CRT" are accepted; other case mixes are skipped.
                if (ext != null && (ext.equals("crt") || ext.equals("CRT"))) 
                    listModel.addElement(SPFile.getNameWithoutExt(strFilesDirs[i].getName().toString()));
            }            
        }             
        // Restores both lists' saved selections onto the reloaded names.
        setPrijemce(prijemciB, ulozeniB);
        setPrijemce(prijemciA, ulozeniA);
        
        
    }
    
    
    void jcestaCryptaButton_actionPerformed(ActionEvent e){
        sendFCH.setFileSelectionMode(AdvancedFileChooser.DIRECTORIES_ONLY);
        sendFCH.showOpenDialog(this);
        // The path is updated and persisted immediately whenever the chooser reports a selected
        // file.
        if (sendFCH.getSelectedFile() != null){
            cestaCryptaField.setText(sendFCH.getSelectedFile().toString());
            SPConfigure.getConfig().set("cestaCrypta", sendFCH.getSelectedFile().toString());
        } 
        // The lists are reloaded after the dialog either way, which also reruns isDirCrypta and
        // refreshes the component state.
        getUzivatel();
        getPrijemci();
             
    }
    
    void jcestaCryptaPrijemceB_actionPerformed(ListSelectionEvent evt){
        Object selectedPrijemceB[] = prijemciB.getSelectedValues();
        String stringPrijemciB = "";
        for (int i = 0; i < selectedPrijemceB.length; i++) {
            // Every selected name is followed by ";", e.g. a and c give "a;c;", the format
            // setPrijemce parses. An empty selection stores "".
            stringPrijemciB += selectedPrijemceB[i].toString()+";";
        }
        SPConfigure.getConfig().set("prijemceBCrypta", stringPrijemciB);    
    }
    
    void jcestaCryptaPrijemceA_actionPerformed(ListSelectionEvent evt){
        Object selectedPrijemceA[] = prijemciA.getSelectedValues();
        String stringPrijemciA = "";
        for (int i = 0; i < selectedPrijemceA.length; i++) {
            stringPrijemciA += selectedPrijemceA[i].toString()+";";
        }
        // Same format as recipients B, stored under a separate key.
        SPConfigure.getConfig().set("prijemceACrypta", stringPrijemciA);
    }
    
    void jcestaCryptaUzivatel_actionPerformed(ActionEvent e){
        // The default "" makes a missing key count as a change, so the first real selection is
        // always saved.
        if (uzivatelCombo.getSelectedItem() != null)
            // Ulozeni vybraneho uzivatele jen pri zmene
            if (!SPConfigure.getConfig().get("uzivatelCrypta", "").equals(uzivatelCombo.getSelectedItem().toString()))
                SPConfigure.getConfig().set("uzivatelCrypta", uzivatelCombo.getSelectedItem().toString());
    }
    
    
    private void novyUcet_actionPerformed()
    {
        // The handler takes the current environment and marks this form as its source before
        // executing the action.
        ExecEnv env = getEnv();
        env.setSource(this);
        
        // The new-account action is looked up by class in a fresh element's action list.
        new cz.solrero.postmistr.poukazky.account.PoukazkyAccountElement().getActions().getActionByClass(PoukazkyAccountActions.NewUcetAction.class).exec( env );
    }
    
    private void upravUcet_actionPerformed()
    {        
        ExecEnv env = getEnv();
        env.setSource(this);
        
        // The edit action is instantiated directly rather than looked up.
        new cz.solrero.postmistr.poukazky.account.PoukazkyAccountActions.EditUcetAction().exec(env);
    }

    private void smazUcet_actionPerformed()
    {
        ExecEnv env = getEnv();
        env.setSource(this);
        
        new cz.solrero.postmistr.poukazky.account.PoukazkyAccountActions.RemoveUcetAction().exec(getEnv() );
    }
    
    public ElementPanel getPanelUctu(){
        return elPanel;
    }
    
    /**
     * Left empty: the form does not read anything from the element it is set up with.
     */
    @Override
    public void setup(Element element) {

    }

    /**
     * Vraci i18n zprávu
     * @param code
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniPoukazekFormExplorerVisual." + code);
    }
}

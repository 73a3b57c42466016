/*
 * Edit form for one series of assigned numbers. Five bound fields (three combo boxes filled from
 * SimpleSelectFactory lists and two checkboxes) are loaded from the element by setup through
 * setupUtils and written back by apply through applyUtils. A read-only text field beside them
 * shows the formatted number. setup fills it from the element's "FORMAT_CISLA_STRING" entry, and
 * the button fills it again from the "FORMAT_CISLA_MODEL" entry after the format dialog closes.
 * verify asks PostmistrAPI whether the element duplicates a stored series and throws an
 * HTML-formatted exception when it does.
 */
package cz.solrero.postmistr.ui.pridelenecislo;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaElement;
import cz.solrero.postmistr.pridelenecislo.PrideleneCisloElement;
import cz.solrero.tools.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrideleneCisloForm extends FormExplorerVisual {
    private JPanel northPanel;

    private JPanel centerPanel;
    
    private EComboBox radaCB = new EComboBox(SimpleSelectFactory.radaPridelenychCiselFactory());
    private EComboBox strediskoCB = new EComboBox(SimpleSelectFactory.strediskaFactory());
    private EComboBox typCB = new EComboBox(SimpleSelectFactory.typPridelenychCiselFactory());
    private ECheckBox doplnovatChB = new ECheckBox("P125_AUTOMATICKY");
    private ECheckBox duplicitiChB = new ECheckBox("P125_KONTRDUPL");
    private ETextField prideleneCislo = new ETextField();
    /**
     * Only these five fields pass through setupUtils and applyUtils. prideleneCislo is left out,
     * so it is never written back to the element and changes only through upravPrideleneCislo.
     */
    private EFormField[] elements = new EFormField[] {radaCB, strediskoCB, typCB, doplnovatChB, duplicitiChB};
    
    public PrideleneCisloForm() {
        initGUI();
        setName("Řada jednacích čísel");
    }

    private void initGUI() {
        this.setLayout(new BorderLayout());
        this.setPreferredSize(new java.awt.Dimension(482, 296));
        
        northPanel = new JPanel();
        this.add(northPanel, BorderLayout.CENTER);
        // With a null layout, Swing places and sizes nothing itself, so each child added below
        // needs its own setBounds call or it stays zero-sized and unseen.
        northPanel.setLayout(null);
        
        JLabel iconLabel = new JLabel(PostmistrIcon.PRIDELENA_CISLA_BIG);
        iconLabel.setBounds(10, 10, 64, 64);
        northPanel.add(iconLabel);
        
        JLabel radaText = new JLabel("Řada");
        radaText.setBounds(83, 13, 170, 21);
        radaCB.setBounds(83, 35, 170, 21);
        // The property name is the key in the element that this field is bound to when setupUtils
        // and applyUtils copy values.
        radaCB.setPropertyName("P915_ID");
        northPanel.add(radaCB);
        northPanel.add(radaText);
        
        JLabel strediskoText = new JLabel("Středisko");
        strediskoText.setBounds(15, 80, 150, 21);
        strediskoCB.setBounds(15, 103, 150, 21);
        strediskoCB.setPropertyName("P002_ID");
        northPanel.add(strediskoCB);
        northPanel.add(strediskoText);
        
        JLabel typText = new JLabel("Typ");
        typText.setBounds(15, 128, 150, 21);
        typCB.setBounds(15, 148, 150, 21);
        typCB.setPropertyName("P125_TYP");
        northPanel.add(typCB);
        northPanel.add(typText);
        
        doplnovatChB.setText("Doplňovat automaticky jednací číslo");
        doplnovatChB.setBounds(15, 177, 250, 21);
        northPanel.add(doplnovatChB);

        duplicitiChB.setText("Kontrolovat duplicitu při přidělení jednacího čísla");
        duplicitiChB.setBounds(15, 200, 350, 21);
        northPanel.add(duplicitiChB);
    
        prideleneCislo.setEditable(false);
        prideleneCislo.setBounds(15, 223, 170, 21);
        northPanel.add(prideleneCislo);
        
        JButton button = new JButton("Změnit číselnou řadu", PostmistrIcon.PRIDELENA_CISLA.getScaledInstance(16));
        button.setBounds(187, 223, 150, 21);
        northPanel.add(button);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormatPridelenehoCislaDialog dialog = new FormatPridelenehoCislaDialog();
                // The casts require the current element to be an AbstractPropertyElement whose
                // "FORMAT_CISLA_MODEL" entry is both an Element and a
                // FormatPridelenehoCislaElement, otherwise a ClassCastException is thrown here or
                // below.
                Element el = (Element)((AbstractPropertyElement)getElement()).get("FORMAT_CISLA_MODEL");
                dialog.setElement(el);
                dialog.setVisible(true);
                // The format is read from the same model object the dialog was given, after
                // setVisible returns, so the text field shows whatever the dialog left in it.
                upravPrideleneCislo( ((FormatPridelenehoCislaElement)el).getFormatPridelenehoCisla());
            }
        });
    }

    private void upravPrideleneCislo(Object value) {
        // A null value leaves the previous text in place instead of clearing the field.
        if ( value != null) {
            prideleneCislo.setText(value.toString());
        }
    }
    
    public void setup(Element element) {
        setupUtils(elements, element);
        upravPrideleneCislo(((AbstractPropertyElement)element).get("FORMAT_CISLA_STRING"));
    }
    
    /**
     * The field values are copied into the element before super.apply runs. The method returns
     * true whenever no exception is thrown.
     */
    public boolean apply() throws Exception {
        applyUtils(elements, getElement());
        super.apply();
        return true;
    }
    
    public boolean verify() throws Exception {
        // A duplicate series produces an exception rather than a false result, so the caller gets
        // the HTML message to show.
        if (PostmistrAPI.getDoslaZasilkaAPI().duplicitniPrideleneCislo((PrideleneCisloElement)getElement())){
            throw new Exception( StringUtil.getHtmlText("<strong>Duplicitní řada jednací číslo</strong><br><p>Řadu kterou se právě pokoušíte uložit je již v systému uložena.</p>"));
        }
        return true;
    }
}

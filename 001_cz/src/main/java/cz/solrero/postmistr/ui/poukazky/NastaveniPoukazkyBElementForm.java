/*
 * Swing form for editing one voucher B settings element: a contract number field, three check
 * boxes and a radio group that picks how the person is specified. setup copies the element's
 * values into the controls. apply runs verify, writes the controls back into the element and saves
 * it through the voucher API. The radio buttons can only be used while the additional
 * specification box is ticked; setup and actionPerformed both keep that rule.
 */
package cz.solrero.postmistr.ui.poukazky;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.poukazky.NastaveniPoukazkyBElement;
import cz.solrero.postmistr.poukazky.NastaveniPoukazkyBModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NastaveniPoukazkyBElementForm extends FormExplorerVisual implements ActionListener {

    /**
     * Filled in initUI with the crypta, export and specification check boxes, in that order.
     */
    ArrayList<ECheckBox> checkBoxList = new ArrayList<ECheckBox>();
    
    /**
     * Each E* field is built with the model key it reads and writes, so setupUtils and applyUtils
     * can move values without code for each field.
     */
    private ETextField numberField = new ETextField(NastaveniPoukazkyBModel.R401_SMLOUVA);
    private ECheckBox cryptaBox = new ECheckBox(NastaveniPoukazkyBModel.R401_CRYPTA);
    private ECheckBox exportBox = new ECheckBox(NastaveniPoukazkyBModel.R401_PERSON_EXPORT);
    private ECheckBox specificationBox = new ECheckBox(NastaveniPoukazkyBModel.R401_ADD_SPEC);    
    private JRadioButton radAutomatic = new JRadioButton();
    private JRadioButton radBirthNumber = new JRadioButton();
    private JRadioButton radDOB = new JRadioButton();
    /**
     * The four key-bound fields handed to setupUtils and applyUtils; the radio buttons are not in
     * this array and are mapped by hand to the person specification key.
     */
    private EFormField[] elements = new EFormField[]{numberField, cryptaBox, exportBox, specificationBox};

    public NastaveniPoukazkyBElementForm() {
        super();
        setName(getMessage("name"));
        initUI();
    }

    private void initUI() {
        // Empties the list first, so running initUI again does not add the check boxes twice.
        checkBoxList.clear();
        setBackground(ColorScheme.LEFT_PANEL_BG);
        setGradient(null);
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // Outer panel: a header strip with its own colours at NORTH, and the content in the
        // centre.
        JPanel poukazkyBPanel = new JPanel(new BorderLayout());
        poukazkyBPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
        JPanel poukBHeader = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JLabel poukBHeaderLabel = new JLabel(getMessage("poukazkyB.posta"));
        poukBHeaderLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
        poukBHeader.add(poukBHeaderLabel);
        poukBHeader.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        poukazkyBPanel.add(poukBHeader, BorderLayout.NORTH);

        JPanel poukBMainPanel = new JPanel();
        poukBMainPanel.setLayout(new BoxLayout(poukBMainPanel, BoxLayout.X_AXIS));
        poukBMainPanel.setOpaque(false);

        // Vertical stack of rows; each row is a BorderLayout panel with the control at WEST and
        // its label filling CENTER.
        JPanel typPanel = new JPanel();
        typPanel.setOpaque(false);
        typPanel.setLayout(new BoxLayout(typPanel, BoxLayout.Y_AXIS));
        typPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));

        JLabel typHeader = new JLabel();
        typHeader.setFont(typHeader.getFont().deriveFont(Font.BOLD));
        typHeader.setText(getMessage("header"));
        JPanel typHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        typHeaderPanel.add(typHeader);
        typHeaderPanel.setOpaque(false);
        typPanel.add(typHeaderPanel);
        
        JPanel poukazkaBPanel = new JPanel(new BorderLayout());
        poukazkaBPanel.setOpaque(false);
        // The 50 pixel right border keeps the number field from running to the panel edge.
        poukazkaBPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 50));
        JLabel label = new JLabel(getMessage("contractNumber"));
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 25));
        poukazkaBPanel.add(label,BorderLayout.WEST);
        numberField.setPreferredSize(new Dimension(21,8));
        poukazkaBPanel.add(numberField, BorderLayout.CENTER);
        typPanel.add(poukazkaBPanel);

        poukazkaBPanel = new JPanel(new BorderLayout());
        poukazkaBPanel.setOpaque(false);
        poukazkaBPanel.add(new JLabel(getMessage("crypta")),BorderLayout.CENTER);
        cryptaBox.setOpaque(false);
        checkBoxList.add(cryptaBox);
        poukazkaBPanel.add(cryptaBox,BorderLayout.WEST);
        typPanel.add(poukazkaBPanel);

        poukazkaBPanel = new JPanel(new BorderLayout());
        poukazkaBPanel.setOpaque(false);
        poukazkaBPanel.add(new JLabel(getMessage("export")),BorderLayout.CENTER);
        exportBox.setOpaque(false);
        checkBoxList.add(exportBox);
        poukazkaBPanel.add(exportBox,BorderLayout.WEST);
        typPanel.add(poukazkaBPanel);

        poukazkaBPanel = new JPanel(new BorderLayout());
        poukazkaBPanel.setOpaque(false);
        poukazkaBPanel.add(new JLabel(getMessage("specification")),BorderLayout.CENTER);
        specificationBox.setOpaque(false);
        checkBoxList.add(specificationBox);
        // Ticking or clearing this box fires actionPerformed, which turns the radio buttons on or
        // off.
        specificationBox.addActionListener(this);
        poukazkaBPanel.add(specificationBox, BorderLayout.WEST);
        typPanel.add(poukazkaBPanel);
        
        typHeader = new JLabel();
        typHeader.setFont(typHeader.getFont().deriveFont(Font.BOLD));
        typHeader.setText(getMessage("specification2"));
        typHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        typHeaderPanel.add(typHeader);
        typHeaderPanel.setOpaque(false);
        typPanel.add(typHeaderPanel);
        
        poukazkaBPanel = new JPanel(new BorderLayout());
        poukazkaBPanel.setOpaque(false);
        poukazkaBPanel.add(new JLabel(getMessage("automatic")),BorderLayout.CENTER);
        radAutomatic.setOpaque(false);
        radAutomatic.addActionListener(this);
        // Automatic is the default choice until setup loads a stored value.
        radAutomatic.setSelected(true);
        poukazkaBPanel.add(radAutomatic, BorderLayout.WEST);
        typPanel.add(poukazkaBPanel);
        
        poukazkaBPanel = new JPanel(new BorderLayout());
        poukazkaBPanel.setOpaque(false);
        poukazkaBPanel.add(new JLabel(getMessage("birthNumber")),BorderLayout.CENTER);
        radBirthNumber.setOpaque(false);
        radBirthNumber.addActionListener(this);
        poukazkaBPanel.add(radBirthNumber, BorderLayout.WEST);
        typPanel.add(poukazkaBPanel);
        
        poukazkaBPanel = new JPanel(new BorderLayout());
        poukazkaBPanel.setOpaque(false);
        poukazkaBPanel.add(new JLabel(getMessage("dateOfBirth")),BorderLayout.CENTER);
        radDOB.setOpaque(false);
        radDOB.addActionListener(this);
        poukazkaBPanel.add(radDOB, BorderLayout.WEST);
        typPanel.add(poukazkaBPanel);
        
        // The group makes the three choices exclusive, so apply finds at most one of them
        // selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(radAutomatic);
        bg.add(radBirthNumber);
        bg.add(radDOB);

        typPanel.add(Box.createHorizontalGlue());

        poukBMainPanel.add(typPanel);
        poukazkyBPanel.add(poukBMainPanel);
        // Fixes the panel's preferred size at 350 by 250, which is the size the dialog's pack()
        // works from.
        poukazkyBPanel.setPreferredSize(new Dimension(350, 250));
        this.add(poukazkyBPanel);        
    }

    @Override
    public boolean apply() throws Exception {
        // A failed check either returns false or lets verify's exception propagate; either way the
        // element is not changed or saved.
        if (!verify()) {
            return false;
        }
        super.apply();
        // Writes the contract number and the three check boxes into the element under their model
        // keys.
        FormExplorerVisual.applyUtils(elements, getElement());
        // Only the selected radio button writes its code under the person specification key, so
        // the element holds exactly one of the three codes.
        if(radAutomatic.isSelected()) ((NastaveniPoukazkyBElement)getElement()).set(NastaveniPoukazkyBModel.R401_PER_SPEC, NastaveniPoukazkyBModel.PER_SPEC_AUTOM);
        if(radBirthNumber.isSelected()) ((NastaveniPoukazkyBElement)getElement()).set(NastaveniPoukazkyBModel.R401_PER_SPEC, NastaveniPoukazkyBModel.PER_SPEC_BIRTH_NUMBER);
        if(radDOB.isSelected()) ((NastaveniPoukazkyBElement)getElement()).set(NastaveniPoukazkyBModel.R401_PER_SPEC, NastaveniPoukazkyBModel.PER_SPEC_BIRTH_DATE);
        
        // A failed save is printed and passed on to the caller, so the dialog does not treat the
        // settings as applied.
        try {
            PostmistrAPI.getPenezniPoukazkaAPI().saveNastaveniPoukazkaB((NastaveniPoukazkyBElement) getElement());
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        return true;
    }

    /**
     * Throws an exception with a localized message instead of returning false, so the caller gets
     * the reason.
     */
    @Override
    public boolean verify() throws Exception {
        String cislo= numberField.getText();
        if(cislo == null )throw new Exception(getMessage("message.smlouva.zadneCislo"));
        // An empty number is accepted; any other value must be exactly six characters that
        // Integer.valueOf can parse, for example "12345" fails on length and "12a456" fails on
        // parsing, while "123456" passes.
        if(!cislo.equals("")){
            if(cislo.length() != 6) throw new Exception (getMessage("message.smlouva.spatnyFormat"));
            try{
                Integer.valueOf(cislo);
            }catch(Exception e) {
                throw new Exception(getMessage("message.smlouva.spatnyFormat"));
            }
        }
        return true;
    }

    @Override
    public void setup(Element grEl) {
        if (grEl instanceof NastaveniPoukazkyBElement) {
            FormExplorerVisual.setupUtils(elements, grEl);            
            String addSpec = ((NastaveniPoukazkyBElement) grEl).gets(NastaveniPoukazkyBModel.R401_ADD_SPEC);
            String personSpec = ((NastaveniPoukazkyBElement)grEl).gets(NastaveniPoukazkyBModel.R401_PER_SPEC);            
            // The radio buttons are enabled only when a person specification is stored and the
            // additional specification is not the "no" value.
            if(personSpec != null && (!addSpec.equals(NastaveniPoukazkyBModel.ADD_SPEC_NE))) {
                radAutomatic.setEnabled(true);
                radBirthNumber.setEnabled(true);
                radDOB.setEnabled(true);
                // A stored code that matches none of the three constants leaves the current
                // selection as it is.
                if(personSpec.equals(NastaveniPoukazkyBModel.PER_SPEC_AUTOM)) radAutomatic.setSelected(true);
                if(personSpec.equals(NastaveniPoukazkyBModel.PER_SPEC_BIRTH_NUMBER)) radBirthNumber.setSelected(true);
                if(personSpec.equals(NastaveniPoukazkyBModel.PER_SPEC_BIRTH_DATE)) radDOB.setSelected(true);
            }
            else {
                // When disabled, the buttons keep their selection, so apply still writes that
                // choice into the element.
                radAutomatic.setEnabled(false);
                radBirthNumber.setEnabled(false);
                radDOB.setEnabled(false);
            }
        }
    }

    /**
     * Called by the specification check box and by each of the three radio buttons.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        //Volba specifikace osoby je dostupna jen pri zaskrtnute doplnkove specifikaci
        if(specificationBox.isSelected()){
            radAutomatic.setEnabled(true);
            radBirthNumber.setEnabled(true);
            radDOB.setEnabled(true);
        }else{
            radAutomatic.setEnabled(false);
            radBirthNumber.setEnabled(false);
            radDOB.setEnabled(false);
        }        
    }
        
    /**
     * Looks up a localized text under the key "NastaveniPoukazkyBElementForm." plus the given
     * code.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniPoukazkyBElementForm." + code);
    }

}

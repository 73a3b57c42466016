/*
 * A form with a bold header naming one centre and two combo boxes that choose that centre's
 * odchozi and dosla series. Both combos are filled and rendered by the same ValueConverter
 * obtained for CiselneRadyDataProvider. setup shows the element's centre and current series. apply
 * writes the chosen items back and then returns the result of the base apply.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.RadyStrediskaElement;
import cz.solrero.postmistr.jednacicislo.StrediskaDataProvider;
import cz.solrero.postmistr.jednacicislo.ValueConverter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RadyStrediskaForm extends FormExplorerVisual {

    private JPanel centerPanel;
    private JComboBox odchoziCombo;
    private JComboBox doslaCombo;
    private JLabel strediskoLabel;
    
    /**
     * Creates a new instance of <code>RadyStrediskaForm</code>
     */
    public RadyStrediskaForm() {
        super();
        initGUI();
        setName(PostmistrI18nMessage.getInstance().getMessage("RadyStrediskaForm.name"));
    }

    
    private void initGUI() {
        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(482,296));
        
        // One converter serves both combos. Each combo takes the result of its own
        // createComboBoxModel call and the converter's renderer, so both list the same choices.
        ValueConverter converter = ValueConverter.getInstance(CiselneRadyDataProvider.class); 
        odchoziCombo = new JComboBox(converter.createComboBoxModel());
        odchoziCombo.setRenderer(converter.getListCellRenderer());
        doslaCombo = new JComboBox(converter.createComboBoxModel());
        doslaCombo.setRenderer(converter.getListCellRenderer());
        
        {
            centerPanel = new JPanel();
            this.add(centerPanel, BorderLayout.CENTER);
            // Null layout in the centre panel; the rows below sit at y 20 and y 50, with labels at
            // x 10 and combos at x 140.
            centerPanel.setLayout(null);
        }
        {
            strediskoLabel = new JLabel();
            strediskoLabel.setBackground(Color.WHITE);
            // The header is opaque so its white background shows, with 10-pixel vertical and
            // 20-pixel horizontal padding.
            strediskoLabel.setBorder(BorderFactory.createEmptyBorder(10,20,10,20));
            strediskoLabel.setOpaque(true);
            strediskoLabel.setFont(strediskoLabel.getFont().deriveFont(Font.BOLD));
            this.add(strediskoLabel, BorderLayout.NORTH);
        }
        {
            JLabel odchoziLabel = new JLabel(PostmistrI18nMessage.getInstance().getMessage("RadyStrediskaForm.odchoziLabel.text"));
            odchoziLabel.setBounds(10, 20, 120, 21);
            centerPanel.add(odchoziLabel);
            odchoziCombo.setBounds(140, 20, 240, 21);
            centerPanel.add(odchoziCombo);
        }
        {
            JLabel doslaLabel = new JLabel(PostmistrI18nMessage.getInstance().getMessage("RadyStrediskaForm.doslaLabel.text"));
            doslaLabel.setBounds(10, 50, 120, 21);
            centerPanel.add(doslaLabel);
            doslaCombo.setBounds(140, 50, 240, 21);
            centerPanel.add(doslaCombo);
        }
    }


    @Override
    public void setup(Element element) {
        // Elements of any other type leave the form unchanged.
        if(element instanceof RadyStrediskaElement) {
            RadyStrediskaElement el = (RadyStrediskaElement)getElement();
            // The header shows the centre id converted to text by the StrediskaDataProvider
            // converter.
            strediskoLabel.setText(ValueConverter.getInstance(StrediskaDataProvider.class).convertToString(el.getStrediskoId()));
            // Because the combo is not editable, setSelectedItem keeps the current selection if
            // the series is not in the model.
            this.odchoziCombo.setSelectedItem(el.getOdchoziRada());
            this.doslaCombo.setSelectedItem(el.getDoslaRada());
        }
    }
    
    @Override
    public boolean apply() throws Exception {
        // The element is written only when it is a RadyStrediskaElement; the base apply runs
        // either way and its result is returned.
        if(getElement() instanceof RadyStrediskaElement) {
            RadyStrediskaElement el = (RadyStrediskaElement)getElement();
            el.setOdchoziRada(this.odchoziCombo.getSelectedItem());
            el.setDoslaRada(this.doslaCombo.getSelectedItem());
        }
        return super.apply();
    }
}

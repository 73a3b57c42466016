/*
 * Form tab holding two flags for automatic franking: whether to frank, and whether to save the
 * franking mode. setup copies both values from AutomatickeZpracovaniZasilekAPI into the
 * checkboxes. apply writes them back unless the form is disabled; it does no validation and
 * returns true on every path.
 */
package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

//=============================================== AutomatickeZpracovaniNastaveniFrankovaniFrom
public class AutomatickeZpracovaniNastaveniFrankovaniFrom extends FormExplorerVisual
//=============================================== AutomatickeZpracovaniNastaveniFrankovaniFrom
{
    private JCheckBox frankovatCheckBox = new JCheckBox();
    private JCheckBox saveFrankingModeCheckBox = new JCheckBox();
    
    //--------------------------------------------------------------------------
    // AutomatickeZpracovaniNastaveniFrankovaniFrom Constructor
    //--------------------------------------------------------------------------
    public AutomatickeZpracovaniNastaveniFrankovaniFrom()
    //--------------------------------------------------------------------------
    {
        super();
        this.setName(getMessage("title"));
        initializeGUI();
    }
    
    /**
     * Reads from AutomatickeZpracovaniZasilekAPI regardless of the element passed in.
     */
    public void setup(Element e)
    {
        frankovatCheckBox.setSelected(AutomatickeZpracovaniZasilekAPI.isFrankovat());
        saveFrankingModeCheckBox.setSelected(AutomatickeZpracovaniZasilekAPI.isSaveFrankingMode());
    }
    
    public boolean apply() throws java.lang.Exception
    {
        // When the form is disabled, neither flag is written.
        if (!isEnabled()) return true;
        
        AutomatickeZpracovaniZasilekAPI.setFrankovat(frankovatCheckBox.isSelected());
        AutomatickeZpracovaniZasilekAPI.setSaveFrankingMode(saveFrankingModeCheckBox.isSelected());
        
        return true;
    }
    
    /**
     * With a null layout manager, each checkbox is placed only by setBounds, the second 22 pixels
     * below the first, so resizing or adding controls needs new bounds.
     */
    public void initializeGUI()
    {
        JPanel mainPanel = new JPanel(null);
        mainPanel.setOpaque(false);
        mainPanel.setLayout(null);
        
        frankovatCheckBox.setText(getMessage("frankovat"));
        frankovatCheckBox.setBounds(10, 20, 200, 18);
        frankovatCheckBox.setOpaque(false);
        mainPanel.add(frankovatCheckBox);
        
        saveFrankingModeCheckBox.setText(getMessage("saveMode.text"));
        saveFrankingModeCheckBox.setBounds(10, 42, 200, 18);
        saveFrankingModeCheckBox.setOpaque(false);
        saveFrankingModeCheckBox.setToolTipText(getMessage("saveMode.tooltip"));
        mainPanel.add(saveFrankingModeCheckBox);
        
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(mainPanel);
    }
    
    /**
     * Keys use the prefix AutomatickeZpracovaniNastaveniFrankovaniForm., whose spelling differs
     * from the class name, so bundle entries must match this prefix.
     */
    private static String getMessage( String code ) {
        return PostmistrI18nMessage.getInstance().getMessage( 
                "AutomatickeZpracovaniNastaveniFrankovaniForm." + code );
    } 
//=============================================== AutomatickeZpracovaniNastaveniFrankovaniFrom
}
//=============================================== AutomatickeZpracovaniNastaveniFrankovaniFrom

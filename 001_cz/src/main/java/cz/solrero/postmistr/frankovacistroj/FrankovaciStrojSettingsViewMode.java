/*
 * Shows a read-only summary of the franking machine settings held by a
 * FrankovaciStrojSettingsElement, with a bold status line on top and a two-column grid of names
 * and values below. The constructor builds the widgets through jbInit and createLabels. setup then
 * binds the element, and elementChanged and elementChildrenChanged re-read it. Each refresh goes
 * through useFrankovaciStroj, which reads the active flag, rewrites the status text, enables or
 * disables the EditSettings actions of this visual to match, and fills or hides the grid. A
 * refresh requested before setup has bound an element throws NullPointerException.
 */
package cz.solrero.postmistr.frankovacistroj;

import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.actions.FrankovaciStrojSettingsActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPAction;
import cz.solrero.ui.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

//=============================================== FrankovaciStrojSettingsViewMode
public class FrankovaciStrojSettingsViewMode extends FormExplorerVisual
//=============================================== FrankovaciStrojSettingsViewMode
{
    /**
     * Element bound by setup; every refresh reads from it and throws while it is still null.
     */
    private FrankovaciStrojSettingsElement fse;
    
    /**
     * Status line whose text is rewritten on every refresh, whether the machine is active or not.
     */
    private JLabel FrankovaciStrojInfo = new JLabel();
    private JPanel FrankovaciStrojPanel = new JPanel();
    
    /**
     * Runs the EditSettings action in this visual's environment when triggered.
     */
    private class SettingsButtonAction extends SPAction
    {
        public void actionPerformed(ActionEvent ae)
        {
            FrankovaciStrojSettingsActions.EditSettings action =
                new FrankovaciStrojSettingsActions.EditSettings();
            action.exec(getEnv());
        }
    }
    
    //--------------------------------------------------------------------------
    // FrankovaciStrojSettingsViewMode Constructor
    //--------------------------------------------------------------------------
    public FrankovaciStrojSettingsViewMode()
    //--------------------------------------------------------------------------
    {
        super();
        new JButton(new SettingsButtonAction());
        // Runs after the instance field initializers, so the labels and labelsValues arrays
        // declared at the bottom already have labelsNames.length slots when jbInit fills them.
        jbInit();
    }
    
    //--------------------------------------------------------------------------
    // Create GUI function
    //--------------------------------------------------------------------------
    private void jbInit()
    //--------------------------------------------------------------------------
    {
        System.out.println("jbInit()");
        this.setLayout(new BorderLayout(5,5));
        
        // Derives a bold variant of the label's current font instead of naming a font family or
        // size.
        this.FrankovaciStrojInfo.setFont(FrankovaciStrojInfo.getFont().deriveFont(Font.BOLD));
        this.add(FrankovaciStrojInfo, BorderLayout.NORTH);
        
        FrankovaciStrojPanel.setOpaque(false);
        FrankovaciStrojPanel.setLayout(new SpringLayout());
        createLabels(FrankovaciStrojPanel);
        // The SpringLayout grid needs exactly labels.length rows times 2 columns of children,
        // which createLabels supplies as one name label and one value label per row.
        SpringUtilities.makeCompactGrid(FrankovaciStrojPanel, labels.length, 2, 6, 6, 6, 6);
        this.add(FrankovaciStrojPanel, BorderLayout.CENTER);
        
        // Refreshes only when an element is already bound, since useFrankovaciStroj throws
        // otherwise.
        if( this.fse != null )
            useFrankovaciStroj();
    }
    
    /**
     * For each entry of labelsNames, adds a left-aligned name label and then an empty value label
     * in that order, so the grid reads row by row; both arrays keep the labels by index for later
     * text updates.
     */
    private void createLabels(JPanel panel)
    {
        JLabel tempLabel;
        JLabel tempValue;
        
        for(int i=0; i < labels.length; i++)
        {
            tempLabel = new JLabel( labelsNames[i], SwingConstants.LEFT );
            labels[i] = tempLabel;
            panel.add(tempLabel);
            
            tempValue = new JLabel();
            labelsValues[i] = tempValue;
            tempLabel.setLabelFor(tempValue);
            panel.add(tempValue);
        }
    }
    
    //--------------------------------------------------------------------------
    // setup 
    //--------------------------------------------------------------------------
    public void setup(Element e)
    //--------------------------------------------------------------------------
    {
        // Elements of any other type are ignored, and any previously bound element and the current
        // display stay as they were.
        if (e instanceof FrankovaciStrojSettingsElement)
        {
            this.fse = (FrankovaciStrojSettingsElement)e;
            useFrankovaciStroj();
        }
    }
    
    //--------------------------------------------------------------------------
    // ElementChildrenChanged
    //--------------------------------------------------------------------------
    public void elementChildrenChanged(cz.solrero.explorer.ElementEvent evt)
    {
        this.useFrankovaciStroj();
    }
    
    //--------------------------------------------------------------------------
    // ElementChanged
    //--------------------------------------------------------------------------
    public void elementChanged(cz.solrero.explorer.ElementEvent evt)
    {
        this.useFrankovaciStroj();
    }
    
    /**
     * Reads the frankovaci_stroj.active flag, applies it to the view and returns it to the caller.
     */
    private boolean useFrankovaciStroj()
    //--------------------------------------------------------------------------
    {
        if( fse == null)
            throw new NullPointerException("Element FrankovaciStrojSettingsElement nie je nastaveny");
        
        boolean useFS = fse.getB("frankovaci_stroj.active");
        useFrankovaciStroj(useFS);
        return useFS;
    }
    
    private void useFrankovaciStroj(boolean useFS)
    //--------------------------------------------------------------------------
    {
        if( fse == null)
            throw new NullPointerException("Element FrankovaciStrojSettingsElement nie je nastaveny");
        
        // The message receives 1 when the machine is active and 0 otherwise, so one message key
        // renders both states.
        this.FrankovaciStrojInfo.setText(
            PostmistrI18nMessage.getInstance().getMessageWithParams("FrankovaciStrojSettingsViewMode.frankovaciStroj.pouzivani",
            new Object[]{useFS?1:0}));
        
        // getActions may return null. Otherwise each EditSettings action is enabled only while the
        // machine is active, and other actions are left untouched.
        UIActionEnumeration uac = this.getActions();
        UIAction ua;
        
        if( uac != null )
        for( int i=0; i < uac.getSize(); i++)
        {
            ua = uac.getElementAt(i);
            if( ua instanceof FrankovaciStrojSettingsActions.EditSettings )
            {
                ua.setEnabled(useFS);
            }
        }
        
        if(useFS == true)
        {
            FrankovaciStrojPanel.setVisible(true);
            // Value rows are filled by fixed index: row 0 gets the machine name from P065_NAME and
            // row 1 the port, so labelsNames must have at least two entries.
            String nazovStroja = fse.gets("P065_NAME");
            this.labelsValues[0].setText(nazovStroja);
            
            String port = fse.gets("frankovaci_stroj.port");
            // A stored port that is not in getAvailablePorts is still shown, wrapped in a marker
            // text; for example, port COM3 absent from the list is displayed as <Port COM3
            // nenalezen>.
            if( ! fse.getAvailablePorts().contains( port ) ){
                port = "<Port " + port + " nenalezen>";
            }
            labelsValues[1].setText(port);
        }
        else
        {
            // Hiding the panel leaves the previous name and port texts in place until the next
            // active refresh.
            FrankovaciStrojPanel.setVisible(false);
        }
    }
    
    //==========================================================================
    // Variables
    //==========================================================================
    private static final String[] labelsNames = 
            PostmistrI18nMessage.getInstance().getItems("FrankovaciStrojSettingsViewMode.labels.names");
    private JLabel[] labels = new JLabel[labelsNames.length];
    private JLabel[] labelsValues = new JLabel[labelsNames.length];
    JButton settingsButton;
    //==========================================================================
}
//=============================================== FrankovaciStrojSettingsViewMode

/*
 * Swing form that lets the user switch scale use on or off, pick a scale from the database, pick a
 * serial port and set two yes/no options, then writes these into a ScaleSettingsElement. The
 * constructor gathers port id strings and the id-to-name scale map, and jbInit builds the controls
 * from them. setup must run before anything that touches sse: it stores the element and copies its
 * values into the controls. apply turns the controls back into element values, writing flags as
 * "A" or "N" and finding the scale id from the displayed name. Listeners keep the controls'
 * enabled state in step with the checkbox and guard the ustaleni option for two particular scale
 * types.
 */
package cz.solrero.postmistr.scale;

import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.comm.Port;
import cz.solrero.comm.service.ConnectionService;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.ScaleSettingsActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postoffice.scale.scales.ScaleType;
import cz.solrero.ui.CustomDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ScaleSettingsForm extends FormExplorerVisual
{
	/**
	 * Element being edited; it stays null until setup receives a ScaleSettingsElement, and both
	 * setPanelActive and apply dereference it.
	 */
	private ScaleSettingsElement sse;

    JPanel settingsPanel = new JPanel();
    private final JComboBox     portComboBox = new JComboBox();
    private final JLabel        portLabel = new JLabel(getMessage("portLabel"));
    private JCheckBox           useScaleCheckBox = new JCheckBox(getMessage("useScaleCheckBox"));
    private JComboBox           selectScaleComboBox = new JComboBox();
    private JLabel              selectScaleLabel = new JLabel(getMessage("selectScaleLabel"));
    private JCheckBox           ustaleniCheckBox = new JCheckBox(getMessage("ustaleniCheckBox"));
    private JCheckBox           odvazovaniCheckBox = new JCheckBox(getMessage("odvazovaniCheckBox"));
    
    /**
     * Port id strings, in the order the connection service returns them; they become the port
     * combo's items.
     */
    private List<String> availablePorts = new ArrayList<String>();
    /**
     * Map from scale id to name, read from the database; apply uses it to turn the chosen name
     * back into an id.
     */
    private Map<Integer,String> availableScales = new HashMap<Integer,String>();

	public ScaleSettingsForm()
	{
        // Each list entry is a Port, and only its identifier's id string is kept, so the combo
        // shows and stores plain strings.
        List ports = ConnectionService.serialPortIdentifierUtilizable();
        for(int i = 0; i < ports.size(); i++)
        {
            availablePorts.add(((Port)ports.get(i)).getPortIdentifier().getId());
        }
        
        availableScales = ScaleSettingsUtil.getAvailableScales();
		jbInit();
        setName(getMessage("name"));
	}
    
    public boolean useScale()
    {
        return useScaleCheckBox.isSelected();
    }
   
    /**
     * The result is the zero-based position of the selection in the combo list, or -1 with nothing
     * selected, not a key of availableScales; it is null when the scale checkbox is off.
     */
    public Integer getActiveScale()
    {
        if(useScale())
        {
            return selectScaleComboBox.getSelectedIndex();
        }
        
        return null;
    }
    
    public String getSelectedPort()
    {
        return (String)portComboBox.getSelectedItem();
    }
    
    public boolean isUstaleniSelected()
    {
        return ustaleniCheckBox.isSelected();
    }
    
    public boolean isOdvazovaniSelected()
    {
        return odvazovaniCheckBox.isSelected();
    }
    
    public void setup(Element element)
	{
		if (element instanceof ScaleSettingsElement)
		{
			sse = (ScaleSettingsElement) element;
            // The scale is selected by its name, looked up in the database from the stored id. A
            // name or port that is not among a non-editable combo's items leaves that combo's
            // previous selection in place.
            selectScaleComboBox.setSelectedItem(ScaleSettingsUtil.getScaleName(sse.geti(ScaleSettingsModel.SCALE_ID)));
            portComboBox.setSelectedItem(sse.get(ScaleSettingsModel.SCALE_PORT));
            ustaleniCheckBox.setSelected(sse.getB(ScaleSettingsModel.SCALE_USTALENI));
            odvazovaniCheckBox.setSelected(sse.getB(ScaleSettingsModel.SCALE_ODVAZOVANI));
            boolean isActive = sse.getB(ScaleSettingsModel.SCALE_ACTIVE);
            useScaleCheckBox.setSelected(isActive);
            // setSelected fires no item event when the state does not change, so setPanelActive is
            // called directly to make the enabled state follow the stored flag in every case.
            setPanelActive(isActive);
			return;
		}
	}

	/** este jednou zkontrolujeme vyplneno... */
	public boolean apply() throws Exception
	{
        // The active flag is written before verify runs, so it reaches the element even when
        // verify returns false.
        if(useScaleCheckBox.isSelected())
        {
            sse.set(ScaleSettingsModel.SCALE_ACTIVE, "A");
        }
        else
        {
            sse.set(ScaleSettingsModel.SCALE_ACTIVE, "N");
        }
        
		if (!verify())
		{
			return false;
		}
            
        Integer scaleID = null;
        String scaleName = (String)selectScaleComboBox.getSelectedItem();

        // With no name selected (an empty table), scaleName is null and no entry matches.
        for(Map.Entry<Integer, String> scale : availableScales.entrySet()) {
            if(scaleName != null && scaleName.equals(scale.getValue())) {
                // The loop does not stop at a match, so if two ids share a name, the last one in
                // HashMap iteration order wins.
                scaleID = scale.getKey();
            }
        }

		// Example: with the map {1=A, 2=B} and B selected, the id is 2. The name and mnemonic are
		// then read again from the database by that id, and both are null when the id is null.
		sse.set(ScaleSettingsModel.SCALE_ID, scaleID);        
        sse.set(ScaleSettingsModel.SCALE_NAME, ScaleSettingsUtil.getScaleName(scaleID));
        sse.set(ScaleSettingsModel.SCALE_MNEMONIC, ScaleSettingsUtil.getScaleMnemonic(scaleID));
        String comPort = (String)portComboBox.getSelectedItem();
        sse.set(ScaleSettingsModel.SCALE_PORT, comPort);
        
        String ustaleni = ustaleniCheckBox.isSelected()? "A" : "N";
        sse.set(ScaleSettingsModel.SCALE_USTALENI, ustaleni);
        
        String odvazovani = odvazovaniCheckBox.isSelected()? "A" : "N";
        sse.set(ScaleSettingsModel.SCALE_ODVAZOVANI, odvazovani);

		return true;
	}

	/**
	 * Always accepts, so apply returns true unless an exception is thrown.
	 */
	public boolean verify() throws Exception
	{
		return true;
	}

	private void jbInit()
	{
		// panel na kartu se settings
		JPanel mainPanel = new JPanel(new BorderLayout());

		// Vertical stack of the checkbox, the scale row, the port row and the two option
		// checkboxes, with glue at the end taking up spare height.
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));

        // Items are scale names ordered by id, so both the selection and the lookup in apply work
        // on names.
        selectScaleComboBox.setModel(new DefaultComboBoxModel(ScaleSettingsUtil.getAvailableScalesNames()));
        selectScaleComboBox.addItemListener(new SelectScaleItemListener());
        
        portComboBox.setModel(new DefaultComboBoxModel(availablePorts.toArray()));
                
        setListeners();
        
        settingsPanel.setOpaque(false);
        useScaleCheckBox.setOpaque(false);

		settingsPanel.add(useScaleCheckBox);
		// settingsPanel has not been laid out yet, so getWidth() is 0 here and these rigid areas
		// add only vertical gaps of 20 and 15 pixels.
		settingsPanel.add(Box.createRigidArea(new Dimension(settingsPanel.getWidth(), 20)));
		settingsPanel.add(createSimplePanel(selectScaleLabel, selectScaleComboBox));
        settingsPanel.add(Box.createRigidArea(new Dimension(settingsPanel.getWidth(), 15)));
		settingsPanel.add(createSimplePanel(portLabel, portComboBox));
		settingsPanel.add(Box.createRigidArea(new Dimension(settingsPanel.getWidth(), 15)));
		ustaleniCheckBox.setOpaque(false);
        ustaleniCheckBox.addItemListener(new UstaleniItemListener());
		settingsPanel.add(ustaleniCheckBox);                                                                    
		odvazovaniCheckBox.setOpaque(false);
		settingsPanel.add(odvazovaniCheckBox);                                                                    
		settingsPanel.add(Box.createVerticalGlue());

        JLabel scaleIcon = new JLabel(PostmistrIcon.SCALE_128);

        // Absolute positioning: the settings panel sits at (30, 30) at its preferred size, and the
        // 128-pixel icon sits at x = panel width + 80. For example, a 250-wide panel ends at x =
        // 280 and puts the icon at x = 330.
        setLayout(null);

        int setPanWidth = settingsPanel.getPreferredSize().width;
        int setPanHeight = settingsPanel.getPreferredSize().height;

		settingsPanel.setBounds(new Rectangle(30, 30, setPanWidth, setPanHeight));
		add(settingsPanel);

        scaleIcon.setBounds(setPanWidth + 80, 50, 128, 128);
		add(scaleIcon);
	}

    /**
     * Places any number of components in a FlowLayout panel. A call with exactly two components
     * resolves to the two-argument overload below, because Java prefers a fixed-arity match over
     * varargs.
     */
    private JPanel createSimplePanel(JComponent... components)
    {
        JPanel panel = new JPanel();
        
        for(int i = 0; i < components.length; i++)
        {
            panel.add(components[i]);
        }

        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.setOpaque(false);

        return panel;
    }

    /**
     * Builds a label-and-field row from left to right: a 4-pixel strut, the first component, then
     * glue that pushes the second component to the far edge. LEFT_ALIGNMENT keeps the rows flush
     * in the Y-axis BoxLayout.
     */
    private JPanel createSimplePanel(JComponent comp1, JComponent comp2)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(Box.createRigidArea(new Dimension(4, 1)));
        panel.add(comp1);
        panel.add(Box.createHorizontalGlue());
        panel.add(comp2);
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.setOpaque(false);

        return panel;
    }
    
    private void setListeners()
    {
        useScaleCheckBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                // setPanelActive changes the controls before it uses sse, so an exception here,
                // such as sse still being null before setup, only skips the test action and is
                // printed.
                try {
                    if(useScaleCheckBox.isSelected()) {
                        setPanelActive(true);
                    }
                    else {
                        setPanelActive(false);
                    }
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Enables or disables all six scale controls together, then does the same for each TestPerform
     * action the element offers, so the test action is enabled only while the scale is in use.
     */
    private void setPanelActive(boolean isActive)
    {
        selectScaleComboBox.setEnabled(isActive);
        selectScaleLabel.setEnabled(isActive);
        portComboBox.setEnabled(isActive);
        portLabel.setEnabled(isActive);
        ustaleniCheckBox.setEnabled(isActive);
        odvazovaniCheckBox.setEnabled(isActive);
        
        // Nastavim teze tlacitka
        UIActionEnumeration actionEnum = sse.getActions();
        if(actionEnum != null)
        {
            for(int i = 0; i < actionEnum.getSize(); i++)
            {
                UIAction action = actionEnum.getElementAt(i);
                if(action instanceof ScaleSettingsActions.TestPerform)
                {
                    action.setEnabled(isActive);
                }
            }
        }
    }
    
    /**
     * Item events arrive for both deselection and selection. Comparing the event's item with the
     * current selection singles out the selection of the LESAK_ZEMAN_CSS scale, which clears
     * ustaleni and disables it; every other event re-enables the checkbox.
     */
    private class SelectScaleItemListener implements ItemListener {
        
        public void itemStateChanged(ItemEvent e) {
            final Object scale = e.getItem();
            if((ScaleType.LESAK_ZEMAN_CSS.getName().equals(scale.toString())) && (selectScaleComboBox.getSelectedItem() == scale)) {
                ustaleniCheckBox.setSelected(false);
                ustaleniCheckBox.setEnabled(false);
            }
            else {
                ustaleniCheckBox.setEnabled(true);
            }
           
        }

    }
    
    /**
     * Runs on every change of the ustaleni checkbox, including changes made in code by setup and
     * by the listener above. When the selected scale is LESAK_ZEMAN_CAS and the box ends up
     * unchecked, it shows a dialog with one OK button and a message naming that scale.
     */
    private class UstaleniItemListener implements ItemListener {
        
        public void itemStateChanged(ItemEvent e) {
            final Object scale = selectScaleComboBox.getSelectedItem();
            if(ScaleType.LESAK_ZEMAN_CAS.getName().equals(scale.toString()) && (!ustaleniCheckBox.isSelected())) {
                CustomDialog.show(ScaleSettingsForm.this, 
                                           PostmistrI18nMessage.getInstance().getMessageWithParams("ScaleSettingsForm.lesakZemanCAS.doporuceni.cekatNaUstaleni.message", new Object[]{ScaleType.LESAK_ZEMAN_CAS.getName()}),
                                           new String[] {"OK"},
                                           getMessage("lesakZemanCAS.doporuceni.cekatNaUstaleni.title"));
            }
        }
        
    }
    
    /**
     * Message keys get the ScaleSettingsForm. prefix; for example, "name" reads
     * ScaleSettingsForm.name.
     */
    private static String getMessage(String code)
    {
		return PostmistrI18nMessage.getInstance().getMessage("ScaleSettingsForm." + code);
	}
}

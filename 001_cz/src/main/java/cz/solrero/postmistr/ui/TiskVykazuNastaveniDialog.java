/*
 * Modal dialog for a print form's settings: which overprint items (dotisk) and which print
 * parameters are switched on, and how far the print is shifted horizontally and vertically.
 * setupElement registers the OK and Cancel actions, builds a heading and bordered sections, and
 * fills check boxes and two offset fields from the form, but only when the element is a
 * PrintFormElement. Those controls are kept in instance fields so that storeData, run by the OK
 * action, can copy their state back onto the same form. It then writes every overprint item,
 * parameter and offset into the "printConfig" custom configuration. Cancel only disposes the
 * dialog.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrMainActionGroupViewMode;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.tisk.DotiskElement;
import cz.solrero.postmistr.tisk.PrintFormElement;
import cz.solrero.postmistr.tisk.PrintParameterElement;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.BackgroundPanel;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TiskVykazuNastaveniDialog extends ElementDialog{
	
	/**
	 * Created lazily by getHeading and null until its first call.
	 */
	ElementWindowHead dialogHeading;	
	
	/**
	 * One check box per overprint item, in the form's order; each action command holds the item id
	 * that storeData uses to find the item again.
	 */
	ArrayList<JCheckBox> dotiskCheckBoxList = new ArrayList<>();
	
	/**
	 * Holds the parameter check boxes; it is typed as JComponent, and storeData copies back only
	 * entries that are JCheckBox instances.
	 */
	ArrayList<JComponent> paramComponentList = new ArrayList<>();	
	
	/**
	 * Offset fields start at "0"; setupElement overwrites them with the form's offsets and
	 * storeData parses them as int.
	 */
	JTextField vlevoField = new JTextField("0");
	JTextField doluField = new JTextField("0");
		
	/**
	 * Modal, so showing the dialog blocks the caller until OK or Cancel disposes it.
	 */
	public TiskVykazuNastaveniDialog(JDialog parent) {
		super(parent);
		setWindowName("tiskVykazuNastaveni");
		setWindowClass("TiskVykazuNastaveniDialog");
		setMinimumSize(new Dimension(250,300));
		setModal(true);
		setSize(360, 440);
	}
	
	/**
	 * The class name is prefixed, so "action_ok" is looked up as
	 * "TiskVykazuNastaveniDialog.action_ok".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("TiskVykazuNastaveniDialog."+code);
	}

	@Override
	public void setupElement(Element element) {
		
		// The actions are set on the element before super.setupElement runs, so they are in place
		// while the base dialog sets up; only a DefaultElement can take them, other element types
		// get no action list.
		UIActionEnumeration actions = new UIActionEnumeration();
		UIAction action = actions.adda(ACTION_OK);
		action.addEnv(new ExecEnv(null, null, "buttons"));
		action = actions.adda(ACTION_CANCEL);
		action.addEnv(new ExecEnv(null, null, "buttons"));
		if (element instanceof DefaultElement) {
			((DefaultElement)element).setActions(actions);
		}
		super.setupElement(element);
		
		// getElement returns the element just stored by super.setupElement.
		getHeading().setElement(getElement());
		
		getMainPanel().setLayout(new BorderLayout());
		getMainPanel().add(getHeading(), BorderLayout.NORTH);						
		getMainPanel().setBackground(ColorScheme.LEFT_PANEL_BG);
		
		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.setOpaque(false);		
		
		//
		// dotisk
		//
		BackgroundPanel dotiskPanel = new BackgroundPanel();		
		dotiskPanel.setLayout(new BoxLayout(dotiskPanel, BoxLayout.Y_AXIS));
		dotiskPanel.setHeaderSize(25);
		dotiskPanel.setHeaderColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		dotiskPanel.setLayout(new BorderLayout());
		dotiskPanel.setOpaque(true);
		dotiskPanel.setGradient(null);
		dotiskPanel.setBorder(PostmistrMainActionGroupViewMode.BORDER);
		
		JLabel titleLabel = new JLabel("title");			
		titleLabel.setText(getMessage("titleLabel.text1"));			
		titleLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		
		JLabel iconLabel = new JLabel();
		iconLabel.setIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/ok_48.png")).getScaledInstance(32));
		
		JPanel dotiskHeaderPanel = new JPanel(new BorderLayout());
		dotiskHeaderPanel.setPreferredSize(new Dimension(250, 30));
		dotiskHeaderPanel.add(titleLabel, BorderLayout.CENTER);
		dotiskHeaderPanel.add(iconLabel, BorderLayout.EAST);
		dotiskHeaderPanel.setOpaque(false);		
		dotiskPanel.add(dotiskHeaderPanel, BorderLayout.NORTH);
						
		//
		// čísla od shora a zleva
		//
		BackgroundPanel posuvyPanel = new BackgroundPanel();		
		posuvyPanel.setLayout(new BoxLayout(posuvyPanel, BoxLayout.Y_AXIS));
		posuvyPanel.setHeaderSize(25);
		posuvyPanel.setHeaderColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		posuvyPanel.setLayout(new BorderLayout());
		posuvyPanel.setOpaque(true);
		posuvyPanel.setGradient(null);
		posuvyPanel.setBorder(PostmistrMainActionGroupViewMode.BORDER);
		
		titleLabel = new JLabel("title");			
		titleLabel.setText(getMessage("titleLabel.text2"));			
		titleLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		
		iconLabel = new JLabel();
		iconLabel.setIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/geometry_48.png")).getScaledInstance(32));
		
		JPanel posuvyHeaderPanel = new JPanel(new BorderLayout());
		posuvyHeaderPanel.setPreferredSize(new Dimension(250, 30));
		posuvyHeaderPanel.add(titleLabel, BorderLayout.CENTER);
		posuvyHeaderPanel.add(iconLabel, BorderLayout.EAST);
		posuvyHeaderPanel.setOpaque(false);		
		posuvyPanel.add(posuvyHeaderPanel, BorderLayout.NORTH);
		
		//
		// další tiskové parametry
		//
		BackgroundPanel paramsPanel = new BackgroundPanel();		
		paramsPanel.setLayout(new BoxLayout(paramsPanel, BoxLayout.Y_AXIS));
		paramsPanel.setHeaderSize(25);
		paramsPanel.setHeaderColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		paramsPanel.setLayout(new BorderLayout());
		paramsPanel.setOpaque(true);
		paramsPanel.setGradient(null);
		paramsPanel.setBorder(PostmistrMainActionGroupViewMode.BORDER);
		
		titleLabel = new JLabel("title");			
		titleLabel.setText(getMessage("titleLabel.text3"));			
		titleLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		
		iconLabel = new JLabel();
		iconLabel.setIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/application_list_48.png")).getScaledInstance(32));
		
		JPanel paramsHeaderPanel = new JPanel(new BorderLayout());
		paramsHeaderPanel.setPreferredSize(new Dimension(250, 30));
		paramsHeaderPanel.add(titleLabel, BorderLayout.CENTER);
		paramsHeaderPanel.add(iconLabel, BorderLayout.EAST);
		paramsHeaderPanel.setOpaque(false);		
		paramsPanel.add(paramsHeaderPanel, BorderLayout.NORTH);
		
		// The overprint section height starts at 50 and grows 16 per check box; three items give
		// 50 + 3*16 = 98, used as preferred, minimum and maximum height.
		int size=50;
		// For any other element type the center panel stays empty and only the heading is shown.
		if (element instanceof PrintFormElement){
			
			PrintFormElement form = (PrintFormElement)element;
			
			DotiskElement[] dotisk = form.getDotisk();
			
			JPanel mainDotiskPanel = new JPanel();
			mainDotiskPanel.setOpaque(false);
			
			BoxLayout bl = new BoxLayout(mainDotiskPanel, BoxLayout.Y_AXIS);
			mainDotiskPanel.setLayout(bl);
			
			mainDotiskPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
			
			// A null array is treated like an empty one: no check boxes, and the section is later
			// left out.
			for (int i=0; dotisk!=null && i<dotisk.length; i++){				
				JCheckBox chb = new JCheckBox(dotisk[i].getName());
				// The id is cast to String, so an id of another type throws ClassCastException
				// here.
				chb.setActionCommand((String)dotisk[i].getId());
				chb.setSelected(dotisk[i].isSelected());
				chb.setOpaque(false);
				
				// Each check box is fixed at 16 pixels high so the summed height matches; the
				// width stays at its natural preferred width.
				chb.setPreferredSize(new Dimension(chb.getPreferredSize().width, 16));
				chb.setMaximumSize(new Dimension(chb.getPreferredSize().width,16));				
				size += 16;
				
				dotiskCheckBoxList.add(chb);				
				mainDotiskPanel.add(chb);				
			}
			
			dotiskPanel.add(mainDotiskPanel, BorderLayout.CENTER);
			dotiskPanel.setPreferredSize(new Dimension(250, size));
			dotiskPanel.setMinimumSize(new Dimension(250, size));
			dotiskPanel.setMaximumSize(new Dimension(500, size));			
										
			JPanel mainPosuvyPanel = new JPanel();
			mainPosuvyPanel.setOpaque(false);
			
			mainPosuvyPanel.setLayout(new BoxLayout(mainPosuvyPanel, BoxLayout.Y_AXIS));

			mainPosuvyPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
			
			//
			// vlevo
			//
			JPanel vlevo = new JPanel(new FlowLayout(FlowLayout.LEADING));
			vlevo.setOpaque(false);
			JLabel title = new JLabel(getMessage("vlevoVpravoLabel"));
			vlevo.add(title);
			
			// The form's offsets are shown as decimal text.
			vlevoField.setText(""+form.getOffsetX());
			vlevo.add(vlevoField);
			title.setPreferredSize(new Dimension(100, 21));
			vlevoField.setPreferredSize(new Dimension(60, 23));
			
			mainPosuvyPanel.add(vlevo);
			
			//
			// dolu
			//
			JPanel dolu = new JPanel(new FlowLayout(FlowLayout.LEADING));
			dolu.setOpaque(false);
			title = new JLabel(getMessage("nahoruDoluLabel"));
			dolu.add(title);
			doluField.setText(""+form.getOffsetY());
			dolu.add(doluField);
			title.setPreferredSize(new Dimension(100, 21));
			doluField.setPreferredSize(new Dimension(60, 23));
			
			mainPosuvyPanel.add(dolu);
			posuvyPanel.add(mainPosuvyPanel, BorderLayout.CENTER);
			posuvyPanel.setOpaque(false);
			// The offsets section is fixed at 100 pixels high.
			posuvyPanel.setPreferredSize(new Dimension(500, 100));
			posuvyPanel.setMinimumSize(new Dimension(200, 100));
			posuvyPanel.setMaximumSize(new Dimension(500, 100));
	
			PrintParameterElement[] params = form.getParams();	
			JPanel mainParamsPanel = new JPanel();
			mainParamsPanel.setOpaque(false);			
			mainParamsPanel.setLayout(new BoxLayout(mainParamsPanel, BoxLayout.Y_AXIS));
			
			mainParamsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
						
			// Sized like the overprint section: 50 plus 16 per parameter check box.
			int sizeParams = 50;
			for (int i=0; params!=null && i<params.length; i++){
				JCheckBox chb = new JCheckBox(params[i].getName());
				chb.setActionCommand((String)params[i].getId());
				chb.setSelected(params[i].isSelected());
				chb.setOpaque(false);
				
				chb.setPreferredSize(new Dimension(chb.getPreferredSize().width, 16));
				chb.setMaximumSize(new Dimension(chb.getPreferredSize().width,16));				
				sizeParams += 16;
				
				paramComponentList.add(chb);				
				mainParamsPanel.add(chb);				
			}
			paramsPanel.add(mainParamsPanel, BorderLayout.CENTER);
			paramsPanel.setPreferredSize(new Dimension(250, sizeParams));
			paramsPanel.setMinimumSize(new Dimension(250, sizeParams));
			paramsPanel.setMaximumSize(new Dimension(500, sizeParams));
			
			// The overprint and parameter sections are added only when they have items, while the
			// offsets section always appears; 5-pixel struts separate them and the final glue
			// keeps them at the top.
			if (dotisk!=null && dotisk.length > 0){
				centerPanel.add(dotiskPanel);
				centerPanel.add(Box.createVerticalStrut(5));
			}
			centerPanel.add(posuvyPanel);
			
			if (params!=null && params.length > 0){
				centerPanel.add(Box.createVerticalStrut(5));			
				centerPanel.add(paramsPanel);
			}			
			centerPanel.add(Box.createVerticalGlue());
			
		}
		
		getMainPanel().add(centerPanel, BorderLayout.CENTER);					
	}	
	
	/**
	 * The preferred size is copied from the main frame's heading, so PostmistrFrame.getInstance
	 * must already return a frame.
	 */
	protected ElementWindowHead getHeading() {
		if (dialogHeading==null) {
			dialogHeading = new ElementWindowHead();
			dialogHeading.setGradient(ColorScheme.BROWN_GRADIENT);
			dialogHeading.setPreferredSize(PostmistrFrame.getInstance().getHeading().getPreferredSize());
		}	
		
		return dialogHeading;
	}
	
	/**
	 * Requires the element to be a PrintFormElement, otherwise the cast throws; only the OK action
	 * calls it.
	 */
	protected void storeData(){
		
		PrintFormElement form = (PrintFormElement)getElement();
		
		for (int i=0; i<dotiskCheckBoxList.size();i++){
			JCheckBox chb = dotiskCheckBoxList.get(i);
			// The id stored in the action command finds the matching item again; if getDotisk
			// returned null for it, setSelected would throw.
			form.getDotisk(chb.getActionCommand()).setSelected(chb.isSelected());
		}
		
		for (int i=0; i<paramComponentList.size();i++){
			if (paramComponentList.get(i) instanceof JCheckBox){
				JCheckBox chb = (JCheckBox)(paramComponentList.get(i));
				form.getParam(chb.getActionCommand()).setSelected(chb.isSelected());
			}
		}
		
		// Text such as "12a" or an empty field makes parseInt throw; the stack trace is printed,
		// the form keeps its previous offset and the remaining steps still run.
		int offsetX;
		try {
			offsetX = Integer.parseInt(vlevoField.getText());
			form.setOffsetX(offsetX);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		int offsetY;
		try {
			offsetY = Integer.parseInt(doluField.getText());
			form.setOffsetY(offsetY);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// Iterates the form's own arrays rather than the check boxes, writing each item under
		// formId + "." + itemId; form "F" with item "D1" selected gives key "F.D1" = "true".
		DotiskElement[] dotisk = form.getDotisk();
		
		for (int j=0; dotisk!=null && j<dotisk.length; j++){				
			SPConfigure.getConfig().setCustomConfig("printConfig", form.getId()+"."+dotisk[j].getId(), dotisk[j].isSelected() ? "true" : "false");
		}
		
		PrintParameterElement[] param = form.getParams();		

		for (int j=0; param!=null && j<param.length; j++){				
			// Parameters are stored through getValueAsString rather than as a fixed
			// "true"/"false".
			SPConfigure.getConfig().setCustomConfig("printConfig", form.getId()+"."+param[j].getId(), param[j].getValueAsString());
		}
		
		// The offsets are read back from the form, so a rejected entry stores the old offset
		// rather than the typed text.
		SPConfigure.getConfig().setCustomConfig("printConfig", form.getId()+".offsetX", ""+form.getOffsetX());
		SPConfigure.getConfig().setCustomConfig("printConfig", form.getId()+".offsetY", ""+form.getOffsetY());		
	}
		

	/**
	 * Stores before disposing, so the form and configuration are updated only on OK.
	 */
	public UIAction ACTION_OK = new UIAction(getMessage("action_ok")) {
		public void exec(ExecEnv env) {
			storeData();
			dispose();
		}					
	};	
	
	/**
	 * Discards all edits: neither the form nor the configuration is touched.
	 */
	public UIAction ACTION_CANCEL = new UIAction(getMessage("action_cancel")) {
		public void exec(ExecEnv env) {
			dispose();
		}					
	};	
}

/*
 * Dialog listing every element of a pick list as a checkbox, with given elements preselected, so
 * the user can pick several. init copies the unfiltered enumeration into prvky and creates
 * checkBoxy in the same order, so index i of one list matches index i of the other. apply and
 * getSelectedElements both rely on that pairing. Checkboxes are laid out in columns of 25 side by
 * side inside a scroll pane.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.ui.CenterDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class VybratMultipleDialog extends CenterDialog {

	ElementPickList epl = null;
	ArrayList<AbstractElement> prvky = new ArrayList<AbstractElement>();
	ArrayList<JCheckBox> checkBoxy = new ArrayList<JCheckBox>();
	
	public VybratMultipleDialog(ElementPickList epl, ArrayList<AbstractElement> selected) {
		super("OK CANCEL");
		
		setSize(350, 400);
		setMaximumSize(new Dimension(1300, 900));
		
		this.epl = epl;
		init(selected);
		pack();
	}
	
	
	protected void init(ArrayList<AbstractElement> selected) {

        getContentPane().setLayout(new BorderLayout());

        
        PostmistrWindowHead pwh = new PostmistrWindowHead();
        pwh.setPreferredSize(new Dimension(350, (int)pwh.getPreferredSize().getHeight()));
        pwh.setTitle1(PostmistrI18nMessage.getInstance().getMessage("DefaultPickListHeaderFilter.title1"));
        pwh.setTitle2(PostmistrI18nMessage.getInstance().getMessage("DefaultPickListHeaderFilter.title2"));
        getContentPane().add(pwh, BorderLayout.NORTH);
        
        // Without a pick list no elements are listed, so the dialog shows no checkboxes and apply
        // cannot succeed.
        if (epl != null) {
        	ElementEnumeration ee =  epl.getUnfiltredEnum();
        	ee.reset();
        	while(ee.hasMoreElements()) {
        		AbstractElement el = (AbstractElement)ee.nextElement();
        		prvky.add(el);
        	}
        }
        
        // list
        JPanel topPane = new JPanel();
        topPane.setLayout(new BoxLayout(topPane, BoxLayout.X_AXIS));
        topPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        topPane.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
        
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
        topPane.add(pane);
        
        for (int i=0; i<prvky.size(); i++) {
        	Element el = prvky.get(i);

        	// A selected box renders its label in bold, because getFont derives a bold font on
        	// each call.
        	JCheckBox box = new JCheckBox(el.getName()) {
        		
        		@Override
        		public Font getFont() {
        			if (this.isSelected()) {
                		Font f = super.getFont();
                		return f.deriveFont(Font.BOLD);
        			} else {
        				return super.getFont();
        			}
        		}
        	};
        	
        	// preselect
        	if ((selected != null) && (selected.contains(el))) {
        		box.setSelected(true);
        	}
        	
        	checkBoxy.add(box);
        	box.setOpaque(false);
        	box.setPreferredSize(new Dimension(330, 17));
        	box.setMaximumSize(new Dimension(330, 17));
        	
        	// A new column starts before elements 25, 50 and so on, so each column holds 25 boxes:
        	// 60 elements give columns of 25, 25 and 10. Vertical glue closes each finished column
        	// so its boxes stay at the top.
        	if ((i % 25 == 0) && (i > 0)) {
        		pane.add(Box.createVerticalGlue());
                pane = new JPanel();
                pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
                pane.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
                topPane.add(pane);
        	}
        	pane.add(box);
        }
        pane.add(Box.createVerticalGlue());
        
        JScrollPane scrollPane = new JScrollPane(topPane);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        
        getContentPane().setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);		
	}
	
	@Override
	public boolean apply() {
		boolean checked = false;
		for (int i=0; i<checkBoxy.size(); i++) {
			if (checkBoxy.get(i).isSelected()) {
				checked = true;
			}
		}
		return checked && super.apply();
	}
	
	public ArrayList<AbstractElement> getSelectedElements() {
		// Returns null instead of an empty list when nothing is checked.
		ArrayList<AbstractElement> navrat = new ArrayList<AbstractElement>();
		for (int i=0; i<checkBoxy.size(); i++) {
			if (checkBoxy.get(i).isSelected()) {
				navrat.add(prvky.get(i));
			}
		}
		if (navrat.size() == 0) { return null; }
		return navrat;
	}

}

/*
 * Builds the vertical left panel of the main window: a stack of panels for the child groups of a
 * fixed base element, followed by up to two action panels built from the actions of the current
 * element. The first element passed to setElement is kept as the base. Every later call runs
 * setupActions with that base and the new element, which rebuilds the whole layout. setup clears
 * all components and adds the group panels. setupActions then gathers filtered actions from the
 * current element and its parent, groups the ones that share a menu position into MenuElement
 * entries, and appends the two reusable panels backed by actElem and actElem2.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JScrollPane;

public class PostmistrMainLeftPanelViewMode extends FormExplorerVisual {
	
	/**
	 * The two reusable action panels are created once and filled again on every rebuild; each one
	 * is paired with its own view mode, vm or vm2.
	 */
	private ElementPanel subActionPanel = new ElementPanel();
	private ElementPanel subActionPanel2 = new ElementPanel();
	private PostmistrMainActionGroupViewMode vm = new PostmistrMainActionGroupViewMode();
	private PostmistrMainActionGroupViewMode vm2 = new PostmistrMainActionGroupViewMode();
	
	/**
	 * Element that presents the "action panel" actions as a regular element
	 */
	private PostmistrMainActionGroupElement actElem = new PostmistrMainActionGroupElement();
	/**
	 * Holds the entries of the second action panel, shown through vm2; its caption and icon are
	 * set in init.
	 */
	private PostmistrMainActionGroupElement actElem2 = new PostmistrMainActionGroupElement();
	
	
	public PostmistrMainLeftPanelViewMode() {
		super();
		// init configures the reusable panels and the elements before the gradient is cleared.
		init();
		super.setGradient(null);
	}
	
	@Override
	public void paint(Graphics g) {
		// Opacity and LEFT_PANEL_BG are set again before each paint, so the orange set in init is
		// replaced before anything is drawn.
		super.setOpaque(true);
		setBackground(ColorScheme.LEFT_PANEL_BG);
		super.paint(g);
	}
	
	public void init()  {
		// Y_AXIS stacks the children top to bottom in the order they are added, which is the order
		// setup and setupActions rely on.
		final BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(layout);
		setBackground(Color.ORANGE);
		
		// Both scroll bars are disabled, so the visible area is set only by the sizes copied from
		// the view mode.
		subActionPanel.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		subActionPanel.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		subActionPanel.setViewMode(vm);
		subActionPanel.setMaximumSize(vm.getMaximumSize());
		subActionPanel.setPreferredSize(vm.getPreferredSize());
		subActionPanel.setBorder(null);
		
		subActionPanel2.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		subActionPanel2.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		subActionPanel2.setViewMode(vm2);
		subActionPanel2.setMaximumSize(vm2.getMaximumSize());
		subActionPanel2.setPreferredSize(vm2.getPreferredSize());
		subActionPanel2.setBorder(null);
		
		
		// The captions come from i18n keys, and both elements use the same icon resource.
		actElem.setCaption(PostmistrI18nMessage.getInstance().getMessage("PostmistrMainLeftPanelViewMode.akce"));
		actElem.setTitleIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/mouse_48.png")));
		actElem.setPreferredViewMode(vm);
		
		actElem2.setCaption(PostmistrI18nMessage.getInstance().getMessage("PostmistrMainLeftPanelViewMode.ostatni"));
		actElem2.setTitleIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/mouse_48.png")));
		actElem2.setPreferredViewMode(vm2);
	}
	
	@Override
	public void setEnv(ExecEnv env) {
		super.setEnv(env);
		
		// The environment is passed to subActionPanel as well as to the superclass.
		this.subActionPanel.setEnv(env);
	}
	
	/**
	 * Stays null until the first non-null element reaches setElement and is not changed again by
	 * this class.
	 */
	private Element constantElement = null;
	
	@Override
	public void setElement(Element element) {
		// While constantElement is null, the argument becomes the base element and is handed to
		// the superclass. After that, every argument is treated as the current element, and the
		// actions are rebuilt against the unchanged base. A null first argument leaves the base
		// unset, so the next call is again treated as the first.
		if (constantElement == null) {
			this.constantElement = element;
			super.setElement(constantElement);
		} else {
			setupActions(constantElement, element);
		}
	}
	
	
	public void setupActions(Element baseElement, Element currentElement) {
		// addGlue is false, so no glue sits between the groups and the action panels appended
		// below. setup also calls removeAll, which drops the panels added by the previous rebuild.
		setup(baseElement, false, currentElement);
		if (currentElement != null) {
			boolean add = false;
			
			// Only actions that match the ACTION_PANEL context are taken from the current element.
			UIActionFilter filter = new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL));
			UIActionEnumeration actEnum = currentElement.getActions(filter);
			actEnum.reset();
			ArrayList<Element> newElements = new ArrayList<Element>(); 
			// The first action with a given menu position creates a MenuElement at that point in
			// the list, and later actions with the same position become its children. Example: A
			// (no position), B ("X"), C ("X") gives [A, X{B, C}].
			HashMap<String, MenuElement> submenus = new HashMap<String, MenuElement>();
			while(actEnum.hasMoreElements()) {
				UIAction act = actEnum.nextElement();
				if(act.getMenuPosition() != null){
					String menuPosition = act.getMenuPosition();
					//Pokud se jedná o podnabídku
					MenuElement menuElement = submenus.get(menuPosition);
					if(menuElement == null){
						menuElement = new MenuElement();
						menuElement.setName(menuPosition);
						submenus.put(menuPosition, menuElement);
						newElements.add(menuElement);
						add = true;
					}
					menuElement.addChild(act);
				} else {
					newElements.add(act);
					add = true;
				}
			}
			
			// Parent actions for PARENT_ACTION_PANEL are appended after the element's own actions
			// as flat entries, and their menu position is not used.
			if (currentElement.getParentElement() != null) {
				filter = new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.PARENT_ACTION_PANEL));
				actEnum = currentElement.getParentElement().getActions(filter);
				actEnum.reset();
				while(actEnum.hasMoreElements()) {
					UIAction act = actEnum.nextElement();
					newElements.add(act);
					add = true;
				}
			}
			
			// In init, actElem's preferred view mode is vm, the same object subActionPanel uses.
			// The selected child is set before the panel gets its element and again afterwards.
			if (actElem.getPreferredViewMode() instanceof PostmistrMainActionGroupViewMode) {
				PostmistrMainActionGroupViewMode vm = (PostmistrMainActionGroupViewMode) actElem.getPreferredViewMode();
				vm.setSelectedChild(currentElement);
			}
			actElem.setElements(newElements);
			subActionPanel.setElement(actElem);
			
			if (subActionPanel.getViewMode() instanceof PostmistrMainActionGroupViewMode) {
				PostmistrMainActionGroupViewMode vm = (PostmistrMainActionGroupViewMode) subActionPanel.getViewMode();
				vm.setSelectedChild(currentElement);
				// Sizes are copied from the view mode after setElement, so they match the new
				// content.
				subActionPanel.setMinimumSize(vm.getMinimumSize());
				subActionPanel.setMaximumSize(vm.getMaximumSize());
				subActionPanel.setPreferredSize(vm.getPreferredSize());
			}
			
			// The first panel and its spacer are appended only if at least one entry was
			// collected.
			if (add) {
				this.add(Box.createRigidArea(new Dimension(10,10)));
				this.add(subActionPanel);
			}
			

			// The second panel uses the same grouping with the ACTION_PANEL2 context and its own
			// map, so menu positions are not merged across the two panels.
			UIActionFilter filter1 = new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL2));
			UIActionEnumeration actEnum1 = currentElement.getActions(filter1);
			actEnum1.reset();
			ArrayList<Element> newElements1 = new ArrayList<Element>(); 
			HashMap<String, MenuElement> submenus1 = new HashMap<String, MenuElement>();
			while(actEnum1.hasMoreElements()) {
				UIAction act = actEnum1.nextElement();
				if(act.getMenuPosition() != null){
					String menuPosition = act.getMenuPosition();
					//Pokud se jedná o podnabídku
					MenuElement menuElement = submenus1.get(menuPosition);
					if(menuElement == null){
						menuElement = new MenuElement();
						menuElement.setName(menuPosition);
						submenus1.put(menuPosition, menuElement);
						newElements1.add(menuElement);
						add = true;
					}
					menuElement.addChild(act);
				} else {
					newElements1.add(act);
					add = true;
				}
			}
			
			// Unlike the first panel, the parent's actions here are grouped through submenus1, so
			// a parent action and an own action with the same menu position share one MenuElement.
			if (currentElement.getParentElement() != null) {
				filter1 = new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.PARENT_ACTION_PANEL2));
				actEnum1 = currentElement.getParentElement().getActions(filter1);
				actEnum1.reset();
				while(actEnum1.hasMoreElements()) {
					UIAction act = actEnum1.nextElement();
					if(act.getMenuPosition() != null){
						String menuPosition = act.getMenuPosition();
						//Pokud se jedná o podnabídku
						MenuElement menuElement = submenus1.get(menuPosition);
						if(menuElement == null){
							menuElement = new MenuElement();
							menuElement.setName(menuPosition);
							submenus1.put(menuPosition, menuElement);
							newElements1.add(menuElement);
							add = true;
						}
						menuElement.addChild(act);
					} else {
						newElements1.add(act);
						add = true;
					}
				}
			}
			
			// When there are no entries, the second panel is not added, and actElem2 keeps its
			// earlier content.
			if (newElements1.size() > 0) {
				if (actElem2.getPreferredViewMode() instanceof PostmistrMainActionGroupViewMode) {
					PostmistrMainActionGroupViewMode vm = (PostmistrMainActionGroupViewMode) actElem2.getPreferredViewMode();
					vm.setSelectedChild(currentElement);
				}
				actElem2.setElements(newElements1);
				subActionPanel2.setElement(actElem2);
				
				if (subActionPanel2.getViewMode() instanceof PostmistrMainActionGroupViewMode) {
					PostmistrMainActionGroupViewMode vm = (PostmistrMainActionGroupViewMode) subActionPanel2.getViewMode();
					vm.setSelectedChild(currentElement);
					subActionPanel2.setMinimumSize(vm.getMinimumSize());
					subActionPanel2.setMaximumSize(vm.getMaximumSize());
					subActionPanel2.setPreferredSize(vm.getPreferredSize());
				}
				
				if (add) {
					this.add(Box.createRigidArea(new Dimension(10,10)));
					this.add(subActionPanel2);
				}
			}
		}
		
		// The repaint also runs when currentElement is null; in that case only the groups from
		// setup are shown.
		this.repaint();
	}
	
	/**
	 * Clears the panel first. Only a PostmistrMainActionsElement adds content, so any other
	 * element leaves the panel empty.
	 */
	public void setup(Element element, boolean addGlue, Element currentElement){
		this.removeAll();
		if(element instanceof PostmistrMainActionsElement){
			PostmistrMainActionsElement el = (PostmistrMainActionsElement)element;
			ArrayList list = el.getElements();
			if(list != null){
				// Each child gets a 10-pixel spacer and a new ElementPanel that uses the child's
				// own preferred view mode.
				for(int i = 0; i < list.size(); i++){
					this.add(Box.createRigidArea(new Dimension(10,10)));
					Element child = (Element)list.get(i);
					ElementPanel ep = new ElementPanel();
					ep.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
					ep.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
					ep.setBorder(null);
					ep.setViewMode(child.getPreferredViewMode());
					// As in setupActions, the selected child is set before setElement, and the
					// sizes are copied after it.
					if(child.getPreferredViewMode() instanceof PostmistrMainActionGroupViewMode){
						PostmistrMainActionGroupViewMode vm = (PostmistrMainActionGroupViewMode)child.getPreferredViewMode();
						vm.setSelectedChild(currentElement);
					}
					ep.setElement(child);
					if(child.getPreferredViewMode() instanceof PostmistrMainActionGroupViewMode){
						PostmistrMainActionGroupViewMode vm = (PostmistrMainActionGroupViewMode)child.getPreferredViewMode();
						vm.setSelectedChild(currentElement);
						ep.setMinimumSize(vm.getMinimumSize());
						ep.setMaximumSize(vm.getMaximumSize());
						ep.setPreferredSize(vm.getPreferredSize());
					}
					this.add(ep);
				}
			}
			// The glue takes up the remaining height, which keeps the groups at the top when setup
			// is called without action panels.
			if (addGlue) {
				this.add(Box.createVerticalGlue());
			}
		}
	}
	
	@Override
	public void setup(Element element){
		// This path passes no current element and adds glue.
		setup(element, true, null);
	}

}

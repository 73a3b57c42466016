/*
 * Builds a fixed-width side panel for a `PostmistrMainActionGroupElement`: a header with the group
 * caption and icon, then one `ElementActionLabel` row per child element. Clicks are routed by
 * child type. Rows for non-action children are also listened to by this view, which forwards the
 * element to `PostmistrFrame.leftActionPerformed`. `UIAction` rows run their action directly with
 * an `ExecEnv` built from the frame's element panel. `MenuElement` rows open a popup of the menu's
 * `UIAction` children, either on click or after a 200 ms hover. The static `lastPopupMenu` is
 * shared by every instance, so hovering a row in any group can hide a popup opened by another.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionSeparator;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.ui.RoundedBorder;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class PostmistrMainActionGroupViewMode extends FormExplorerVisual {

	//Jediný PopupMenu, který může být viditelný
	public static JPopupMenu lastPopupMenu = null;

	/**
	 * Child drawn with the highlighted background; it is compared by identity in
	 * `isElementSelected`.
	 */
	Element selectedChild = null;
	/**
	 * One border instance is shared by all views; its header height of 32 is also the starting
	 * value for the height that `setup` computes.
	 */
	private static RoundedBorder rb = new RoundedBorder(5, 0);
	public static Border BORDER = null; 
	static {
		rb.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		rb.setBorderInsets(new Insets(0, 5, 5, 5));
		rb.setEdgeBackgroundColor(ColorScheme.LEFT_PANEL_BG);
		rb.setHeaderColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		rb.setHeaderHeight(32);
		rb.setThickness(1);
		rb.setLineColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		// The empty border has zero insets, so `BORDER` lays out exactly like `rb` alone.
		BORDER = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),rb);
	}



	public PostmistrMainActionGroupViewMode() {
		super();
	}

	public void setSelectedChild(Element selectedChild) {
		this.selectedChild = selectedChild;
	}


	/**
	 * Matches either the selected child itself or a `ZobrazeniElementuAkce` whose wrapped
	 * `element` is that child, so wrapped and unwrapped forms highlight the same row.
	 */
	public boolean isElementSelected(Element el) {
		if (el == selectedChild) return true;
		if (el instanceof ZobrazeniElementuAkce) {
			ZobrazeniElementuAkce z = ((ZobrazeniElementuAkce)el);
			if (z.element == selectedChild) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() instanceof ElementActionLabel) {
			PostmistrFrame.getInstance().leftActionPerformed(((ElementActionLabel)e.getSource()).getElement());
		}
		super.mouseClicked(e);
	}

	public void setElement(Element element, Element selectedChild) {
		// Stored before `super.setElement` so that any rebuild triggered there already sees the
		// new selection.
		this.selectedChild = selectedChild;
		super.setElement(element);
	}

	@Override
	public void setup(Element element) {
		System.out.println("PostmistrMainActionGroupViewMode.setup() "+element);
		
		// Clearing first means a repeated `setup` replaces the old header and rows instead of
		// stacking new ones under them.
		this.removeAll();
		this.setLayout(new BorderLayout());
		setOpaque(true);
		
		setGradient(null);
		setBorder(BORDER);
		
		// Height is the header height plus each row's preferred height plus 12; for example, three
		// rows of 19 px give 32 + 57 + 12 = 101.
		int prefferdHeight = rb.getHeaderHeight();
		if (element instanceof PostmistrMainActionGroupElement) {
			PostmistrMainActionGroupElement el = (PostmistrMainActionGroupElement) element;
			
			JLabel titleLabel = new JLabel("title");
			titleLabel.setText(el.getCaption());
			titleLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
			
			JLabel iconLabel = new JLabel();
			iconLabel.setIcon(el.getTitleIcon().getScaledInstance(32));

			//Panel titulku
			JPanel headerPanel = new JPanel(new BorderLayout());
			headerPanel.add(titleLabel,"Center");
			headerPanel.add(iconLabel, "East");
			headerPanel.setOpaque(false);
			this.add(headerPanel,"North");


			JPanel mainPanel = new JPanel();
			mainPanel.setOpaque(false);
			
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			mainPanel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
			// With a null list only the header is built and the height becomes 32 + 12 = 44. An
			// element that is not a group gets no children at all.
			ArrayList children = el.getElements();
			
			if (children!=null) {
				for(int i=0; i<children.size();i++) {
					Element chEl = (Element)children.get(i);
					ElementActionLabel childLabel = new ElementActionLabel(chEl);
					// `UIAction` rows are not registered with the view, so clicking them runs the
					// action only through the row's own `mouseClicked`, not also through
					// `leftActionPerformed`.
					if (!(chEl instanceof UIAction)) childLabel.addMouseListener(this);
					// A selected row gets an opaque background in the panel colour; `mouseExited`
					// keeps it opaque for as long as the element stays selected.
					if (isElementSelected(chEl)) {
						childLabel.setBorder(BorderFactory.createLineBorder(ColorScheme.LEFT_PANEL_BG));
						childLabel.setBackground(ColorScheme.LEFT_PANEL_BG);
						childLabel.setOpaque(true);
					}
					
					prefferdHeight += childLabel.getPreferredSize().height;
					mainPanel.add(childLabel);
				}
			}
			
			this.add(mainPanel,"Center");
			
			// Minimum, preferred and maximum sizes are equal, so the panel keeps its 500 px width
			// and computed height under any layout manager.
			this.setMinimumSize(new Dimension(500,prefferdHeight+12));
			this.setPreferredSize(new Dimension(500,prefferdHeight+12));
			this.setMaximumSize(new Dimension(500,prefferdHeight+12));
		}
	}
	
	/**
	 * A single row of the group, acting as its own mouse and action listener. It registers on
	 * itself and, for menu and action rows, also on its label, so events over the text reach it
	 * too.
	 */
	class ElementActionLabel extends JPanel implements MouseListener, ActionListener {
		Element element = null;
		JLabel actLabel = new JLabel();
		boolean separator = false;
		public ElementActionLabel(Element chEl) {
			this.setLayout(new BorderLayout());
			this.setOpaque(false);
			this.setBackground(ColorScheme.LEFT_PANEL_BG);
			this.actLabel.setText(chEl.getName());
			this.actLabel.setIcon(chEl.getIcon(16));
			this.actLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);
			this.add(actLabel,"Center");
			addMouseListener(this);
			
			// For a separator, the empty non-opaque `linePanel` takes the Center slot from
			// `actLabel` in the `BorderLayout`, so the row shows as a blank gap.
			if (chEl instanceof UIActionSeparator) {
				separator = true;
				JPanel linePanel = new JPanel();
				linePanel.setPreferredSize(new Dimension(1000,50));
				linePanel.setMaximumSize(new Dimension(10000,50));
				linePanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
				linePanel.setOpaque(false);
				this.add(linePanel,"Center");
			} else if (chEl instanceof MenuElement) {
				actLabel.addMouseListener(this);
				JLabel arrow = new JLabel(">");
				// The menu icon is looked up by the menu's name. If none is found, a 21×5 spacer
				// is placed at West so the text lines up with the rows that have icons.
				SPIcon icon = PostmistrIcon.getIconForMenu(chEl.getName());
				if (icon != null) {
					actLabel.setIcon(icon.getScaledInstance(16));
				} else {
					JPanel emptyPanel = new JPanel(null);
					emptyPanel.setPreferredSize(new Dimension(16+5,5));
					emptyPanel.setOpaque(false);
					emptyPanel.addMouseListener(this);
					this.add(emptyPanel,"West");
				}
				this.add(arrow,"East");
			} else if (chEl instanceof UIAction) {
				actLabel.addMouseListener(this);
				UIAction action = (UIAction)chEl;
				// The accelerator text appears on the right only when the action defines an
				// accelerator.
				if (action.getMenuAccelerator()!=null) {
					JLabel accelerator = new JLabel(action.getMenuAcceleratorAsText());
					accelerator.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);
					this.add(accelerator,"East");
				}
			}
			
			// Adds 3 px of vertical padding to every row; a separator row is then forced to 8 px
			// high and indented 20 px from the left.
			this.setPreferredSize(new Dimension(this.getPreferredSize().width,this.getPreferredSize().height + 3));
			if (chEl instanceof UIActionSeparator) {
				this.setPreferredSize(new Dimension(this.getPreferredSize().width, 8));
				this.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
			}
			
			element = chEl;
		}
		
		public Element getElement() {
			return element;
		}
		
		/**
		 * Hiding the popup clears `contextMenuVisible` only after 150 ms, on the Swing thread.
		 * During that window a click on the same menu row that closed the popup sees the flag
		 * still set, so `showMenu(true)` does not reopen it at once.
		 */
		JPopupMenu contextMenu = new JPopupMenu() {
			public void setVisible(boolean b) {
				if (!b) {

					Timer t = new Timer();
					t.schedule(new TimerTask() {
						
						@Override
						public void run() {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									contextMenuVisible = false;
								}
							});
						}
					}, 150);
					
				}
				super.setVisible(b);
			}
		};
		boolean contextMenuVisible = false;
		/**
		 * Rebuilds the popup items from the menu's children on every call, keeping only the
		 * `UIAction` children. With `hideIfShown` true (a click), an open popup is hidden. With
		 * false (the hover timer), an open popup is left as it is. A closed popup is shown 4 px to
		 * the right of the row and recorded as `lastPopupMenu`.
		 */
		protected void showMenu(boolean hideIfShown) {
			MenuElement m = (MenuElement)element;
			contextMenu.removeAll();
			ElementEnumeration ee = m.getChildren((ElementFilter)null);
			
			while(ee.hasMoreElements()) {
				Element el = (Element)ee.nextElement();
				if (el instanceof UIAction) {
					UIAction ui = (UIAction)el;
					JMenuItem mi = new JMenuItem(new UIActionWrapper(ui));
					mi.setAccelerator(ui.getMenuAccelerator());
					mi.setIcon(ui.getIcon());
					contextMenu.add(mi);
				}
			}
			
			if (this.contextMenuVisible) {
				if (hideIfShown) {
					contextMenu.setVisible(false);
					PostmistrMainActionGroupViewMode.lastPopupMenu = null;
				}
			} else {
				contextMenu.show(this,this.getWidth()+4,0);
				PostmistrMainActionGroupViewMode.lastPopupMenu = contextMenu;
				contextMenuVisible = true;
			}
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			// A menu row toggles its popup. An action row runs with window name, window class and
			// `"leftActionPanel"`, referencing the element currently shown in the frame's element
			// panel.
			if (element instanceof MenuElement) {
				showMenu(true);
			}
			if (element instanceof UIAction) {
				PostmistrFrame frame = PostmistrFrame.getInstance();
				ExecEnv env = new ExecEnv(frame.getWindowName(),frame.getWindowClass(),"leftActionPanel");
				Element elementPom = frame.getElementPanel().getElement();
				env.setRef(elementPom);
				env.setControl(frame.getElementPanel());
				((UIAction)element).exec(env);
			}
		}
		/**
		 * The pending hover timer of a menu row; cancelling it on exit stops a brief pass over the
		 * row from opening the popup.
		 */
		Timer timer = null;
		@Override
		public void mouseEntered(MouseEvent e) {
			if (separator) return;
			this.setOpaque(true);
			actLabel.setFont(actLabel.getFont().deriveFont(Font.BOLD));
			repaint();
			// The hover popup is scheduled only while it is not already open. For other rows, the
			// shared popup is hidden unless the event came from this row itself or one of its
			// ancestors.
			if ((element instanceof MenuElement) && (!contextMenuVisible)) {
				timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// The java.util.Timer thread hands the popup to the Swing event thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								showMenu(false);
							}
						});
					}
				}, 200);
			} else if ((PostmistrMainActionGroupViewMode.lastPopupMenu!=null) && (!SwingUtilities.isDescendingFrom(this, (Component)e.getSource()))) {
				PostmistrMainActionGroupViewMode.lastPopupMenu.setVisible(false);
			}
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			if (separator) return;
			// Restores the background by selection state rather than always clearing it, so the
			// selected row stays highlighted after the pointer leaves.
			if (isElementSelected(this.getElement())) {
				this.setOpaque(true);
			} else {
				this.setOpaque(false);
			}
			
			actLabel.setFont(actLabel.getFont().deriveFont(Font.PLAIN));
			repaint();
			if (element instanceof MenuElement) {
				if (timer != null) timer.cancel();
			}
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Runs the menu item's action only when that action is itself a `UIAction`, using the
			// same environment as a click.
			if (e.getSource() instanceof JMenuItem) {
				JMenuItem mi = (JMenuItem)e.getSource();
				if (mi.getAction() instanceof UIAction) {
					PostmistrFrame frame = PostmistrFrame.getInstance();
					ExecEnv env = new ExecEnv(frame.getWindowName(),frame.getWindowClass(),"leftActionPanel");
					Element elementPom = frame.getElementPanel().getElement();
					env.setRef(elementPom);
					env.setControl(frame.getElementPanel());
					UIAction akce = (UIAction)mi.getAction();
					akce.exec(env);
				}
			}		
		}

		/**
		 * Lets a `JMenuItem` show a `UIAction`: `getValue` and `getKeys` read the action's own
		 * properties (such as name) when it is present, and fall back to this `AbstractAction`'s
		 * empty storage when it is null.
		 */
		class UIActionWrapper extends AbstractAction {
			private UIAction action = null;
			
			public UIActionWrapper(UIAction action) {
				this.action = action;
			}

			@Override
			public Object getValue(String key) {
				if (this.action !=null) return action.getValue(key);
				else return super.getValue(key);
			}

			@Override
			public Object[] getKeys() {
				if (this.action != null) return this.action.getKeys();
				else return super.getKeys();
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				// Builds the same `"leftActionPanel"` environment as a row click; a null action
				// only logs an error.
				if (this.action != null) {
					PostmistrFrame frame = PostmistrFrame.getInstance();
					ExecEnv env = new ExecEnv(frame.getWindowName(),frame.getWindowClass(),"leftActionPanel");
					Element elementPom = frame.getElementPanel().getElement();
					env.setRef(elementPom);
					env.setControl(frame.getElementPanel());
					this.action.exec(env);
				} else {
					System.err.println("Action je null (UIActionWrapper)");
				}
			}
			
		}
	}
	
	
	
	

}

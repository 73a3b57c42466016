/*
 * Lets the user choose one or more střediska, lists their evidenční lístky in a table, and shows
 * the položky of the selected lístky in two side panels, one without a rate and one with a rate.
 * The constructor stores the window in a static field, builds the whole component tree in
 * initializeGUI, and then calls setup with the element it was given. A flag from PostmistrAPI
 * picks the input: a multi-select pick-list filter, or a single combo box. Both inputs end in
 * changeStredisko, which rebuilds the lístky table, selects its last row and fills the položky
 * panels through displayPolozky. Row selection in the table goes through EvidListekSelectListener
 * to evidencniListky_selectionChanged, and every one of these paths writes its choices into the
 * element held in edle.
 */
package cz.solrero.postmistr.edl.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ExplorerVisualListener;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.edl.EvidencniADekadniListkyActions;
import cz.solrero.postmistr.edl.EvidencniADekadniListkyElement;
import cz.solrero.postmistr.edl.EvidencniListekActions;
import cz.solrero.postmistr.edl.EvidencniListekElement;
import cz.solrero.postmistr.edl.EvidencniListkyElement;
import cz.solrero.postmistr.edl.PolozkyEvidencnihoListkuBezSazbyElement;
import cz.solrero.postmistr.edl.PolozkyEvidencnihoListkuSeSazbouElement;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.filterting.HeaderFilterListener;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class EvidencniADekadniListkyForm extends FormExplorerVisual {
	
	/**
	 * Combo box index used when no stored index can be read, and the default passed to the
	 * configuration lookup.
	 */
	private static final int DEFAULT_SELECT_STREDISKO_INDEX = 0;
	/**
	 * Configuration key for the combo box index. It is written on every SELECTED event and read
	 * back in setup, so the stredisko chosen last is restored.
	 */
	private static final String SELECTED_STREDISKO_INDEX_KEY = "EvidencniADekadniListkyForm.strediskaComboBox.selectedIndex";
	
	/**
	 * Element that setup receives and that the handlers fill with the chosen střediska and lístky.
	 * It must be set before the first combo box event, because strediskaComboBox_itemStateChange
	 * dereferences it.
	 */
	private EvidencniADekadniListkyElement edle;
	private EvidencniADekadniListkyElement evidDekElement;
	/**
	 * Set only in multi-stredisko mode, where it refers to the same object as filter. setup reads
	 * its selection from here.
	 */
	private DefaultPickListHeaderFilter strediskaFilter = null;
	private JPanel mainPanel;
	private JLabel strediskaLabel;
	/**
	 * Created only when the multi-stredisko flag is off. setup tests this field for null to tell
	 * which of the two modes is active.
	 */
	private JComboBox strediskaComboBox;
	private DefaultPickListHeaderFilter filter = null;
	private JPanel strediskaPanel;
	/**
	 * Table of lístky. removeSelection requires its main visual to be a TableExplorerVisual.
	 */
	private ElementPanel evidencniListkyPanel;
	/**
	 * The texts given to these buttons are replaced when initActionsForEvidencniListekButtons
	 * calls setAction, because JButton.setAction takes its text from the action's name.
	 */
	private JButton addEvidencniListekButton = new JButton();
	private JButton removeEvidencniListekButton = new JButton("Odstranit");
	private JButton editEvidencniListekButton = new JButton("Upravit");
	private JButton selectListkyButton = new JButton("S");
	private JPanel evidencniListkyButtonsPanel;
	private JPanel polozkyPanel;
	private ElementPanel polozkyBezSazbyPanel;
	private ElementPanel polozkySeSazbouPanel;
	
	/**
	 * deklarace odkazu na okno, ktere je v tomto panelu zobrazeno
	 */
	private static EvidencniADekadniListkyWindow evidencniADekadniListkyWindow;
	
	/**
	 * The window is stored before anything else so that setWaitCursor works during setup. The GUI
	 * is built before init because setup fills the combo box and the panels that initializeGUI
	 * creates.
	 */
	public EvidencniADekadniListkyForm(EvidencniADekadniListkyWindow parent,
			EvidencniADekadniListkyElement evidDekElement) {
		setParentWindow(parent);
		this.evidDekElement = evidDekElement;
		initializeGUI();
		init();
	}
	
	/**
	 * The field is static, so every instance of the form shares the window passed in by the form
	 * constructed most recently.
	 */
	private void setParentWindow(EvidencniADekadniListkyWindow evidencniADekadniListkyWindow){
		EvidencniADekadniListkyForm.evidencniADekadniListkyWindow = evidencniADekadniListkyWindow;
	}
	
	/**
	 * Static, so code without a reference to the form can switch the cursor. The window field is
	 * null until a form has been constructed.
	 */
	public static void setWaitCursor(boolean wait){
		if(wait)
			evidencniADekadniListkyWindow.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		else
			evidencniADekadniListkyWindow.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Acts only for an EvidencniADekadniListkyElement and ignores any other element. In combo box
	 * mode it reloads the střediska from the API and restores the stored index. In filter mode it
	 * passes the filter's current selection to changeStredisko.
	 */
	public void setup(Element element) {
		if (element instanceof EvidencniADekadniListkyElement) {
			edle = (EvidencniADekadniListkyElement) element;
			if (strediskaFilter != null) {
				// In filter mode the filter's selection is stored on the element here. The else
				// branch below then applies the same selection again through changeStredisko.
				edle.setStredisko((ArrayList) strediskaFilter.getSelectedElements());
			}

			if (strediskaComboBox != null) {
				StrediskoElement[] strediska = EvidencniADekadniListkyAPI
						.getStrediska().toArray(new StrediskoElement[] {});
				DefaultComboBoxModel strediskaModel = new DefaultComboBoxModel(
						strediska);
				strediskaComboBox.setModel(strediskaModel);
				
				// With an empty model no index is selected, so no lístky are loaded at all.
				if(strediskaComboBox.getModel().getSize() > 0){
					int selectedStrediskoIndex = DEFAULT_SELECT_STREDISKO_INDEX;
					try {
						selectedStrediskoIndex = SPConfigure.getConfig().getInt(SELECTED_STREDISKO_INDEX_KEY, DEFAULT_SELECT_STREDISKO_INDEX);
					}
					catch (Exception e) {
						System.err.println("EvidencniADekadniListkyForm:Chyba pri ziskavani indexu strediska vybraneho naposledy.");
					}
					// A DefaultComboBoxModel built from an array already selects its first item.
					// Clearing to -1 first fires DESELECTED, so the following setSelectedIndex
					// always fires SELECTED, even for index 0. Example: stored 2 with 3 items
					// selects index 2; stored 5 with 3 items leaves the box empty.
					strediskaComboBox.setSelectedIndex(-1);
					if(selectedStrediskoIndex < strediskaComboBox.getItemCount())
						strediskaComboBox.setSelectedIndex(selectedStrediskoIndex);
				}
			
			} else {
				// Reached only in filter mode. filter is non-null here because
				// createStrediskaPanel leaves the combo box null only when it created the filter.
				ArrayList<AbstractElement> elements = filter
						.getSelectedElements();
				changeStredisko((ArrayList) elements);
			}
		}
	}

	public boolean apply() throws Exception {
		return false;
	}

	public boolean verify() throws Exception {
		return false;
	}

	/**
	 * Order matters. strediskaPanel must exist before createEvidencniListkyPanel, which subtracts
	 * its height. Both must exist before createStrediskaListkyPanel adds them, and both položky
	 * panels must exist before createPolozkyPanel adds them.
	 */
	private void initializeGUI() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

		strediskaPanel = createStrediskaPanel();
		evidencniListkyPanel = createEvidencniListkyPanel();

		JPanel strediskaListkyPanel = createStrediskaListkyPanel();
		// The same size is used as preferred and maximum size for both položky panels.
		Dimension maxPolPanelSize = new Dimension(270, 460);
		polozkyBezSazbyPanel = createPolozkyBezSazbyPanel(maxPolPanelSize);
		polozkySeSazbouPanel = createPolozkySeSazbouPanel(maxPolPanelSize);
		polozkyPanel = createPolozkyPanel();
		mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG); 
		mainPanel.add(strediskaListkyPanel);
		mainPanel.add(Box.createHorizontalStrut(5));
		mainPanel.add(polozkyPanel);
		setLayout(new BorderLayout());
		PostmistrWindowHead header = createWindowHeader();
		add(header,BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);
		setOpaque(true);
		setBackground(ColorScheme.LEFT_PANEL_BG); 
	}

	private PostmistrWindowHead createWindowHeader() {
		PostmistrWindowHead header = new PostmistrWindowHead();
		header.setIcon(PostmistrIcon.CABINET_48);
		
		header.setTitle1("Evidenční a dekádní lístky");
		header.setTitle2("");
		return header;
	}

	/**
	 * Chooses the input from the shluking setting: a DefaultPickListHeaderFilter when it is on, a
	 * combo box when it is off. It sets the matching fields as a side effect.
	 */
	private JPanel createStrediskaPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		boolean multipleStrediska = PostmistrAPI.getNastaveniAPI()
				.isShlukovaniEvidencnichListku();

		if (multipleStrediska) {
			filter = new DefaultPickListHeaderFilter(
					"Nastaveni.edl.stredisko", "filter.edl.stredisko",
					"Středisko", "P002_ID", PickListFactory
							.strediskoPickList(true));
			filter.setUseLabel(true);
			filter.setEnabled(true);
			JPanel expanded = filter.getExpandedPanel();
			expanded.setPreferredSize(new Dimension(200, 60));
			// Both callbacks do the same thing. The filter's initial load and each later change
			// pass the current selection to changeStredisko.
			filter.addFilterListener(new HeaderFilterListener() {
				public void filterInited() {
					ArrayList<AbstractElement> elements = filter
							.getSelectedElements();
					changeStredisko((ArrayList) elements);
				}

				public void filterChanged() {
					ArrayList<AbstractElement> elements = filter
							.getSelectedElements();
					changeStredisko((ArrayList) elements);
				}
			});
			
			JPanel datumPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			datumPanel.setOpaque(false);
			datumPanel.add(new JLabel("Datum"));
			JTextField datum = new JTextField();
			datum.setText(SimpleDateFormat.getDateInstance().format(new Date()));
			datum.setEditable(false);
			datum.setPreferredSize(new Dimension(80, datum.getPreferredSize().height));
			datumPanel.add(datum);
			
			JButton chooseDatum = new JButton("...");
			chooseDatum.setPreferredSize(new Dimension(21, 21));
			datumPanel.add(chooseDatum);
			
			panel.add(expanded,BorderLayout.CENTER);
			// Aliases the filter so that setup can read its selection.
			strediskaFilter = filter;
		} else {
			strediskaLabel = new JLabel("Výběr střediska");
			strediskaComboBox = new JComboBox();
			strediskaComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					strediskaComboBox_itemStateChange(e);
				}
			});
			panel.add(strediskaLabel, BorderLayout.NORTH);
			panel.add(strediskaComboBox, BorderLayout.CENTER);
		}
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.setOpaque(false);
		return panel;
	}

	/**
	 * Height is 440 minus the strediska panel's preferred height minus 5. For example, with a
	 * 70-pixel strediska panel the size is 230x365.
	 */
	private ElementPanel createEvidencniListkyPanel() {
		ElementPanel panel = new ElementPanel();
		Dimension maxEvlPanelSize = new Dimension(230, 440
				- strediskaPanel.getPreferredSize().height
				- 5);
		
		panel.setPreferredSize(maxEvlPanelSize);
		panel.setMaximumSize(maxEvlPanelSize);
		panel.addVisualListener(new EvidListekSelectListener());
		// Several lístky can be selected at once. selectionChanged passes all of them to
		// displayPolozky.
		panel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		panel.setOpaque(false);
		return panel;
	}

	private JPanel createPolozkyPanel() {
		JPanel panel = new JPanel();
		panel.add(polozkyBezSazbyPanel);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(polozkySeSazbouPanel);
		panel.setOpaque(false);
		return panel;
	}

	private ElementPanel createPolozkySeSazbouPanel(Dimension maxPolPanelSize) {
		ElementPanel panel = new ElementPanel();
		panel.setPreferredSize(maxPolPanelSize);
		panel.setMaximumSize(maxPolPanelSize);
		panel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return panel;
	}

	private ElementPanel createPolozkyBezSazbyPanel(Dimension maxPolPanelSize) {
		ElementPanel panel = new ElementPanel();
		panel.setPreferredSize(maxPolPanelSize);
		panel.setMaximumSize(maxPolPanelSize);
		panel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return panel;
	}

	private JPanel createStrediskaListkyPanel() {
		JPanel strediskaListkyPanel = new JPanel();
		// The 2000 height lets the horizontal BoxLayout of mainPanel stretch this column
		// vertically, while its width stays fixed at 250.
		strediskaListkyPanel.setPreferredSize(new Dimension(250, 2000));
		strediskaListkyPanel.setMaximumSize(new Dimension(250, 2000));
		strediskaListkyPanel.setLayout(new BoxLayout(strediskaListkyPanel,
				BoxLayout.Y_AXIS));
		strediskaListkyPanel.add(strediskaPanel);

		strediskaListkyPanel.add(Box.createVerticalStrut(10));
		strediskaListkyPanel.add(evidencniListkyPanel);
		strediskaListkyPanel.add(Box.createVerticalStrut(10));
		// Assigns evidencniListkyButtonsPanel instead of returning it, so it must run before that
		// field is added on the next line.
		createEvidencniListkyButtonsPanel();
		strediskaListkyPanel.add(evidencniListkyButtonsPanel);
		strediskaListkyPanel.add(Box.createVerticalStrut(5));
		strediskaListkyPanel.add(Box.createVerticalGlue());
		strediskaListkyPanel.setOpaque(true);
		strediskaListkyPanel.setBackground(ColorScheme.LEFT_PANEL_BG); 
		return strediskaListkyPanel;
	}

	/**
	 * Without the shluking setting, the three buttons sit in one row. With it, selectListkyButton
	 * sits in a second row, so that button is shown only in multi-stredisko mode.
	 */
	private void createEvidencniListkyButtonsPanel() {
		boolean multipleStrediska = PostmistrAPI.getNastaveniAPI()
				.isShlukovaniEvidencnichListku();
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setOpaque(false);
		addEvidencniListekButton.setOpaque(true);
		removeEvidencniListekButton.setOpaque(true);
		editEvidencniListekButton.setOpaque(true);
		selectListkyButton.setOpaque(true);
		// Must run before any call to setupActionsForEvidencniListekButtons, which dereferences
		// getAction() on each button.
		initActionsForEvidencniListekButtons();

		BoxLayout layout;

		if (!multipleStrediska) {
			layout = new BoxLayout(buttonsPanel, BoxLayout.X_AXIS);
			buttonsPanel.setLayout(layout);
			buttonsPanel.add(addEvidencniListekButton);
			buttonsPanel.add(removeEvidencniListekButton);
			buttonsPanel.add(editEvidencniListekButton);
		} else {
			layout = new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS);
			buttonsPanel.setLayout(layout);
			JPanel row1 = new JPanel();
			row1.setOpaque(false);
			JPanel row2 = new JPanel();
			row2.setOpaque(false);
			row1.add(addEvidencniListekButton);
			row1.add(removeEvidencniListekButton);
			row1.add(editEvidencniListekButton);
			row2.add(selectListkyButton);
			buttonsPanel.add(row1);
			buttonsPanel.add(row2);
		}
		evidencniListkyButtonsPanel = buttonsPanel;
	}

	/**
	 * Each button gets a fresh instance of the matching EvidencniListekActions action, once for
	 * its name and again on each click. Add runs with the table's own env. The other three build a
	 * new ExecEnv whose ref is the selected lístek and whose params are the EvidencniListkyElement
	 * set in changeStredisko.
	 */
	private void initActionsForEvidencniListekButtons() {
		addEvidencniListekButton
				.setAction(new AbstractAction(
						new EvidencniListekActions.AddEvidencniListekAction()
								.getName()) {
					public void actionPerformed(ActionEvent e) {
						(new EvidencniListekActions.AddEvidencniListekAction())
								.exec(evidencniListkyPanel.getEnv());
					}
				});
		removeEvidencniListekButton
				.setAction(new AbstractAction(
						new EvidencniListekActions.RemoveEvidencniListekAction()
								.getName()) {
					public void actionPerformed(ActionEvent e) {
						// Remove and auto-select also set the control id and the source. Edit sets
						// only the ref and the params.
						ExecEnv env = new ExecEnv();
						env.setRef(evidencniListkyPanel.getSelectedElement());
						env.setControlId("multipopup");
						env.setSource(evidencniListkyPanel);
						env.setParams(evidencniListkyPanel.getEnv().getParams());
						
						(new EvidencniListekActions.RemoveEvidencniListekAction())
								.exec(env);
					}
				});
		editEvidencniListekButton
				.setAction(new AbstractAction(
						new EvidencniListekActions.EditEvidencniListekAction()
								.getName()) {
					public void actionPerformed(ActionEvent e) {
						ExecEnv env = new ExecEnv();
						env.setRef(evidencniListkyPanel.getSelectedElement());
						env.setParams(evidencniListkyPanel.getEnv().getParams());
						(new EvidencniListekActions.EditEvidencniListekAction())
								.exec(env);
					}
				});
		
		selectListkyButton
		.setAction(new AbstractAction(
				new EvidencniListekActions.AutoSelectAction()
						.getName()) {
			public void actionPerformed(ActionEvent e) {
				ExecEnv env = new ExecEnv();
				env.setRef(evidencniListkyPanel.getSelectedElement());
				env.setControlId("multipopup");
				env.setSource(evidencniListkyPanel);
				env.setParams(evidencniListkyPanel.getEnv().getParams());
				
				(new EvidencniListekActions.AutoSelectAction())
						.exec(env);
			}
		});

		// Starts in the state with no lístek selected.
		setupActionsForEvidencniListekButtons(null);
	}

	/**
	 * Resets to the defaults first: add and select enabled, remove and edit disabled. It then
	 * enables add, remove or edit when the lístek's own action list contains that action. Add is
	 * already enabled, so its branch changes nothing, and selectListkyButton is never affected by
	 * the list.
	 */
	private void setupActionsForEvidencniListekButtons(
			EvidencniListekElement evidencniListek) {
		addEvidencniListekButton.getAction().setEnabled(true);
		removeEvidencniListekButton.getAction().setEnabled(false);
		editEvidencniListekButton.getAction().setEnabled(false);
		selectListkyButton.getAction().setEnabled(true);

		if (evidencniListek != null) {
			UIActionEnumeration evidencniListekActions = evidencniListek
					.getActions();
			evidencniListekActions.ensureInitialized();

			for (int i = 0; i < evidencniListekActions.getSize(); i++) {
				UIAction action = evidencniListekActions
						.getElementAt(i);
				if (action instanceof EvidencniListekActions.AddEvidencniListekAction) {
					addEvidencniListekButton.getAction().setEnabled(true);
				} else if (action instanceof EvidencniListekActions.RemoveEvidencniListekAction) {
					removeEvidencniListekButton.getAction().setEnabled(true);
				} else if (action instanceof EvidencniListekActions.EditEvidencniListekAction) {
					editEvidencniListekButton.getAction().setEnabled(true);
				}
			}
		}
	}

	/**
	 * setup receives the constructor's element here, and that call is what first assigns edle.
	 */
	private void init() {
		setName("Evidenční a dekádní lístky");
		setup(evidDekElement);
	}

	/**
	 * Swing fires DESELECTED for the old item before SELECTED for the new one. The first clears
	 * the stredisko and lístek on edle; the second rebuilds the view and stores the new index.
	 */
	private void strediskaComboBox_itemStateChange(ItemEvent ie) {
		if (ie.getStateChange() == ItemEvent.DESELECTED) {
			edle.setStredisko(null);
			edle.setEvidencniListek(null);
		}
		if (ie.getStateChange() == ItemEvent.SELECTED) {
			Object el = strediskaComboBox.getSelectedItem();
			if (el instanceof StrediskoElement) {
				StrediskoElement se = (StrediskoElement) el;
				changeStredisko(se);
				SPConfigure.getConfig().set(SELECTED_STREDISKO_INDEX_KEY, Integer.valueOf(strediskaComboBox.getSelectedIndex()));
			}
		}
	}

	/**
	 * Wraps the single stredisko in a one-element list for the list overload.
	 */
	public void changeStredisko(StrediskoElement se) {
		ArrayList<StrediskoElement> strediska = new ArrayList<StrediskoElement>();
		strediska.add(se);
		changeStredisko(strediska);
	}

	/**
	 * A null list throws at once; an empty list is accepted. The steps, in order: store the list,
	 * reset the buttons, give the table a new EvidencniListkyElement with a matching env, clear
	 * row 0, link each lístek back to its parent, then default to the last lístek for edle, the
	 * položky panels and the table selection.
	 */
	public void changeStredisko(ArrayList<StrediskoElement> se) {
		if (se == null) {
			throw new NullPointerException("Stredisko nemuze byt null!");
		}
		edle.setStredisko(se);

		// nastaveni tlacitek v bloku Evidencni listky
		setupActionsForEvidencniListekButtons(null);

		// naplneni listkama
		EvidencniListkyElement evidListky = new EvidencniListkyElement(se);
		evidencniListkyPanel.setElement(evidListky);
		// The env's parent is a DefaultElement holding edle's střediska, and its params are the
		// new listky element. The button actions read these params.
		DefaultElement strediskaParent = new DefaultElement();
		strediskaParent
				.setElements(edle.getStredisko());
		ExecEnv env = new ExecEnv(strediskaParent);
		env.setParams(evidListky);
		env.setControl(evidencniListkyPanel);
		evidencniListkyPanel.setEnv(env);
		// Clears the old selection before the last row is selected again below.
		removeSelection(evidencniListkyPanel);

		ElementEnumeration evls = evidListky.getChildren((ElementFilter) null);
		// Picks the last child, e.g. index 3 of 4, or null when there are none. The cast requires
		// that child to be an EvidencniListekElement, whereas the loop below tests each child with
		// instanceof.
		EvidencniListekElement elem = evls.getSize() > 0 ? (EvidencniListekElement) evls
				.getElementAt(evls.getSize() - 1)
				: null;

		for (int i = 0; i < evls.getSize(); i++) {
			Object el = evls.getElementAt(i);
			if (el instanceof EvidencniListekElement) {
				EvidencniListekElement evidencniListek = (EvidencniListekElement) el;
				evidencniListek.setEvidencniListky(evidListky);

			}
		}

		// With no lístky, both položky panels get an empty enumeration with no parent.
		if (elem == null) {
			polozkyBezSazbyPanel
					.setCurrentChildren(new DefaultElementEnumeration(
							(Element) null,
							new ElementFilter[] { (ElementFilter) null }));
			polozkySeSazbouPanel
					.setCurrentChildren(new DefaultElementEnumeration(
							(Element) null,
							new ElementFilter[] { (ElementFilter) null }));
		}
		// edle gets null rather than an empty array when there is no lístek.
		this.edle.setEvidencniListek(elem != null ? new EvidencniListekElement[] { elem } : null);
		
		// When no lístek exists, this array holds a single null entry.
		displayPolozky(new EvidencniListekElement[] { elem });
		// Selects only the last row, e.g. {3, 3} for 4 lístky, or {-1, -1} for none.
		int[] selection = { evls.getSize() - 1, evls.getSize() - 1 };
		evidencniListkyPanel.setSelection(selection);
	}

	/**
	 * Throws IllegalStateException unless the lístky table's main visual is a TableExplorerVisual.
	 * It then removes only row 0 from the table's selection model.
	 */
	private void removeSelection(ElementPanel elPanel) {
		if (!(evidencniListkyPanel.getMainVisual() instanceof TableExplorerVisual)) {
			throw new IllegalStateException(
					"Evidencni listky musi mit nastaveny pro spravne zobrazeni TableExplorerVisual");
		}
		ListSelectionModel selectionModel = ((TableExplorerVisual) elPanel
				.getMainVisual()).getDBTable().getSelectionModel();
		selectionModel.removeSelectionInterval(0, 0);
	}

	/**
	 * A null selection returns with nothing changed. The lead element ele drives the buttons and
	 * the Napocet action, while every selected EvidencniListekElement goes to edle and the položky
	 * panels. The cast requires the lead element to be an EvidencniListekElement or null.
	 */
	public void evidencniListky_selectionChanged(VisualSelectionEvent vse) {

		EvidencniListekElement ele = (EvidencniListekElement) evidencniListkyPanel
				.getSelectedElement();
		Element[] selected = evidencniListkyPanel.getSelectedElements();
		if(selected == null)
			return;
		ArrayList<EvidencniListekElement> eles = new ArrayList<EvidencniListekElement>();

		for (Element element : selected) {
			if(element instanceof EvidencniListekElement)
				eles.add((EvidencniListekElement)element);
		}

		// v pripade ze nebude vybran zadny blok tak nemuze byt proveden zadny
		// napocet
		setupActionsForEvidencniListekButtons(ele);
		EvidencniListekElement[] elements = eles.toArray(new EvidencniListekElement[0]);
		this.edle.setEvidencniListek(elements);
		displayPolozky(elements);
		// Napocet is enabled only when a lead lístek exists and isToday() returns true. The lookup
		// result is dereferenced, so edle's actions must contain a NapocetAction.
		UIActionEnumeration actions = edle.getActions();
		actions.ensureInitialized();
		EvidencniADekadniListkyActions.NapocetAction napocetAction = actions
				.getActionByClass(EvidencniADekadniListkyActions.NapocetAction.class);

		if (ele != null && ele.isToday())
			napocetAction.setEnabled(true);
		else
			napocetAction.setEnabled(false);
	}

	/**
	 * Forwards only otherVisualSelectionChanged; every other callback keeps the adapter's default.
	 */
	private class EvidListekSelectListener extends
			ExplorerVisualListener.Adapter {
		private EvidListekSelectListener(){
			System.out.println("Prazdny konstruktor len pre test!!!");
		}
		public void otherVisualSelectionChanged(VisualSelectionEvent e) {
			evidencniListky_selectionChanged(e);
		}
	}

	/**
	 * Builds both položky elements from the same array. Each panel gets its own ExecEnv, with a
	 * shared placeholder DefaultElement as parent and that panel's element as params.
	 */
	public void displayPolozky(EvidencniListekElement[] evidencniListek) {
		PolozkyEvidencnihoListkuBezSazbyElement polBezSazbyElem = new PolozkyEvidencnihoListkuBezSazbyElement(
				evidencniListek);
		PolozkyEvidencnihoListkuSeSazbouElement polSeSazbouElem = new PolozkyEvidencnihoListkuSeSazbouElement(
				evidencniListek);

		// zastupny rodic pro prostredi panelu polozek
		DefaultElement fakeElement = new DefaultElement(
				"FAKE");

		polozkyBezSazbyPanel.setElement(polBezSazbyElem);
		ExecEnv env = new ExecEnv(fakeElement);
		env.setParams(polBezSazbyElem);
		polozkyBezSazbyPanel.setEnv(env);
		
		polozkySeSazbouPanel.setElement(polSeSazbouElem);
		env = new ExecEnv(fakeElement);
		env.setParams(polSeSazbouElem);
		polozkySeSazbouPanel.setEnv(env);
	}

}

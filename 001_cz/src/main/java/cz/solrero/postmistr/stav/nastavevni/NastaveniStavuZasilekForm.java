/*
 * Form with two tabs, one for outgoing and one for incoming delivery states, each a
 * single-selection list, plus buttons to add, edit and remove. Each list is filled from
 * StavZasilkyAPI by state type. Every button works on the currently selected tab, and after each
 * change that tab's model is reloaded from the API. Edit and remove are enabled only while the
 * selected state's editable flag equals "A". Tab switches and selection changes both recompute
 * this.
 */
package cz.solrero.postmistr.stav.nastavevni;

import com.borland.jbcl.layout.VerticalFlowLayout;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.ChooseValueDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NastaveniStavuZasilekForm extends FormExplorerVisual {

	//********
	// FIELDS
	//********

	private DefaultListModel odchoziStavyListModel = new DefaultListModel();
	/**
	 * Each tab has its own model, so each keeps its own contents and selection.
	 */
	private DefaultListModel doslaStavyListModel = new DefaultListModel();
	private JTabbedPane tabbedPane = new JTabbedPane();
	/**
	 * These two buttons are assigned only while getButtonsPanel builds the panel, so
	 * setButtonsEnabled must not run before that.
	 */
	private JButton removeButton;
	private JButton editButton;
	
	
	//*********
	// METHODS
	//*********
	
	public NastaveniStavuZasilekForm() {
		setName(getMessage("name"));
		initGUI();

	}

	@Override
	public void setup(Element element) {
	}

	public boolean apply(String newName, String oldName) throws Exception {
		return false;
	}
	
	private void initGUI() {
		// The list panel is added before the button panel, so the buttons end up below the tabs.
		setLayout(new VerticalFlowLayout());
		add(getStavyZasilekPanel());
		add(getButtonsPanel());
	}
	
	private JPanel getStavyZasilekPanel() {
		JPanel stavyZasilekPanel = new JPanel();
		stavyZasilekPanel.setLayout(new BoxLayout(stavyZasilekPanel, BoxLayout.Y_AXIS));
		stavyZasilekPanel.setOpaque(false);
		
		// Outgoing is added first and sits at tab index 0, which getSelectedType relies on.
		JScrollPane odchoziStavyPane = createJListPanelWithStates(odchoziStavyListModel, StavZasilky.TYPE_ODCHOZI_POSTA);
		JScrollPane doslaStavyPane = createJListPanelWithStates(doslaStavyListModel, StavZasilky.TYPE_DOSLA_POSTA);

		tabbedPane.addTab(getMessage("odchozi"), odchoziStavyPane);
		tabbedPane.addTab(getMessage("dosla"), doslaStavyPane);
		// Each list keeps its own selection, so after a tab switch the buttons follow the
		// selection on the newly shown list.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				StavZasilky state = getSelectedState();
				// Only states whose editable flag is exactly "A" can be edited or removed. A null
				// flag or any other value disables both buttons.
				setButtonsEnabled(state != null && "A".equals(state.getEditable()));
			}
		});
		
		
		stavyZasilekPanel.add(tabbedPane);
		
		return stavyZasilekPanel;
	}

	/**
	 * The model is filled before the JList is built. The list is placed as the scroll pane's view,
	 * which is where getSelectedJList later finds it.
	 */
	private JScrollPane createJListPanelWithStates(DefaultListModel model, Integer type) {
		loadStatesToModel(model, type);
		
		JList stavyZasilekJList = new JList(model);
		stavyZasilekJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane stavyScrollPane = new JScrollPane(stavyZasilekJList);
		
		stavyZasilekJList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				StavZasilky state = getSelectedState();
				if (state != null) {
					setButtonsEnabled("A".equals(state.getEditable()));
				}
				else {
					setButtonsEnabled(false);
				}
				
			}
		});
		
		return stavyScrollPane;
	}
	
	private Integer getSelectedType() {
		// Index 0 maps to outgoing; any other index, including -1 when no tab is selected, maps to
		// incoming.
		if (tabbedPane.getSelectedIndex() == 0) {
			return StavZasilky.TYPE_ODCHOZI_POSTA;
		}
		else {
			return StavZasilky.TYPE_DOSLA_POSTA;
		}
	}
	
	private void loadStatesToSelectedModel() {
		DefaultListModel model = (DefaultListModel)getSelectedJList().getModel();
		loadStatesToModel(model, getSelectedType());
	}
	
	private void loadStatesToModel(DefaultListModel model, Integer type) {
		// Clearing first makes a reload replace the list instead of adding to it.
		model.clear();
		
		List<StavZasilky> vsechnyStavy = StavZasilkyAPI.getStavyZasilekPodleTypu(type);
		
		for (int i = 0; i < vsechnyStavy.size(); i++) {
			model.addElement(vsechnyStavy.get(i));
		}
		
	}

	private StavZasilky getSelectedState() {
		JList list = getSelectedJList();
		return (StavZasilky)list.getSelectedValue();
	}
	
	private JList getSelectedJList() {
		// Each tab must be a JScrollPane whose viewport view is a JList, otherwise these casts
		// throw ClassCastException.
		return (JList)((JScrollPane)tabbedPane.getSelectedComponent()).getViewport().getView();
	}
	
	private void setButtonsEnabled(boolean isEnabled) {
		removeButton.setEnabled(isEnabled);
		editButton.setEnabled(isEnabled);
	}

	private JPanel getButtonsPanel() {
		JPanel buttonsPanel = new JPanel();
		
		buttonsPanel.add(getAddButton());
		buttonsPanel.add(getEditButton());
		buttonsPanel.add(getRemoveButton());
		buttonsPanel.setOpaque(false);
		
		// Called after all three buttons exist, so both fields are set. Nothing is selected at
		// start, so edit and remove begin disabled.
		setButtonsEnabled(false);
		
		return buttonsPanel;
	}
	
	private JButton getAddButton() {
		JButton addButton = new JButton(getMessage("pridat"));
		addButton.setOpaque(false);
		addButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), 
							PostmistrIcon.DATA_BOX_OUTGOING_48, getMessage("novyStav"),
							getMessage("dialogTextNovy"),
							ChooseValueDialog.TEXT);
					dialog.setVisible(true);
					String name = (String)dialog.getValue();
					// A null value skips the add. Any non-null string, including an empty one, is
					// passed to the API.
					if (name != null) {
						Integer type = getSelectedType();
						// The new state gets the type of the tab that is selected when the dialog
						// closes.
						StavZasilkyAPI.addNewStav(name, type);
						NastaveniStavuZasilekForm.this.loadStatesToSelectedModel();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					PostmistrDialogFactory.error(ex);
				}
			}
		});
		return addButton;
	}

	private JButton getRemoveButton() {
		removeButton = new JButton(getMessage("odebrat"));
		removeButton.setOpaque(false);
		removeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					StavZasilky state = getSelectedState();
					if (state != null) {
						// The state is deleted in storage first. The in-memory model is only
						// changed if the delete does not throw.
						StavZasilkyAPI.deleteStav(state);
						
						// zresetovani modelu
						DefaultListModel model = (DefaultListModel)getSelectedJList().getModel();
						// The element is removed from the model here, then
						// loadStatesToSelectedModel clears and refills the whole model anyway.
						model.removeElement(state);
						
						loadStatesToSelectedModel();
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
					PostmistrDialogFactory.error(ex);
				}
			}
		});
		return removeButton;
	}
	
	private JButton getEditButton() {
		editButton = new JButton(getMessage("editovat"));
		editButton.setOpaque(false);
		editButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					StavZasilky state = getSelectedState();
					// Returns quietly if nothing is selected, since the button can still be
					// clicked in that case.
					if (state == null) {
						return;
					}

					ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), 
							PostmistrIcon.DATA_BOX_OUTGOING_48, getMessage("editovatStav"),
							getMessage("dialogTextEdit"),
							ChooseValueDialog.TEXT);
					// The dialog opens with the current name filled in.
					dialog.setInitValue(state.getName());
					dialog.setVisible(true);
					String name = (String)dialog.getValue();
					if (name != null) {
						// The object held in the list model is renamed before saving. If
						// saveOrUpdate throws, no reload follows and that object keeps the new
						// name.
						state.setName(name);
						StavZasilkyAPI.saveOrUpdate(state);
						NastaveniStavuZasilekForm.this.loadStatesToSelectedModel();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					PostmistrDialogFactory.error(ex);
				}
			}
		});
		return editButton;
	}
	
	
	//********
	// STATIC
	//********
	
	private static String getMessage(String code) {
		// Keys are prefixed with NastaveniStavuZasilekForm, so "pridat" becomes
		// NastaveniStavuZasilekForm.pridat.
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniStavuZasilekForm." + code);
	}

	
}

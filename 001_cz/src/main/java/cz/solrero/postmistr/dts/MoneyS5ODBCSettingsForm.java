/*
 * Builds a Swing settings form for reading data from an ODBC source into join-table definitions,
 * and stores the choices in a Settings object. The top panel selects the data source, table,
 * character set, header flag and login. Changing the source, charset, header flag or login calls
 * updateODBCSource, which rebuilds an ODBCSource from the current values, reloads the table list
 * and then runs setup again. The join list holds one ODBCJoinTablePanel per JoinTableDataItem plus
 * an add button. apply writes every value, join items included, into Settings, and setup reads
 * them back.
 */
package cz.solrero.postmistr.dts;

import com.borland.jbcl.layout.VerticalFlowLayout;

import cz.solrero.application.SimpleLoginDialog;
import cz.solrero.dts.source.ODBCJoinTablePanel;
import cz.solrero.dts.source.ODBCPreviewData;
import cz.solrero.dts.source.ODBCSource;
import cz.solrero.dts.source.odbc.JoinTableDataItem;
import cz.solrero.i18n.SpostI18nMessage;
import cz.solrero.tools.Settings;
import cz.solrero.ui.DefaultSettingsForm;
import cz.solrero.ui.Dlg;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedHashSet;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 *  Formular na nastaveni pripojeni k ODBC zdroji pro
 *  import dat Adresare, Zbozi, Cen ...
 *  @see cz.solrero.dts.source.ODBCSource
 */
public class MoneyS5ODBCSettingsForm extends DefaultSettingsForm {

	/**
	 * radek s hlavickou A/N
	 */
	private JCheckBox zahlaviCheckBox = new JCheckBox();

	/**
	 * Nazev zdoje
	 */
	private JLabel sourceNameLabel;
	    
	/**
	 * Nazev tabulky ODBC zdroje
	 */
	private JLabel tableNameLabel;

	/**
	 * Kept in fields rather than widgets; filled by setup or the login dialog and written out by
	 * apply.
	 */
	private String login;
	
	private String password;
	
	private JButton opraveniButton;

	/**
	 * Created lazily by getKodovaniCombo during jbInit, so it exists before setup selects a
	 * charset.
	 */
	private JComboBox kodovaniCombo;

	private JLabel kodovaniLabel;
	
	/**
	 * Nabidne data puvodniho zdroje - zobrazi formular ODBCPreviewData.
	 * 
	 */
	private JButton previewButton;

	/**
	 * Combo s nazvy dostupnych ODBC zdroju.
	 */
	private JComboBox sourceCombo;

	/**
	 * Combo s dostupnymi tabulkami vybraneho ODBC zdroje.
	 */
	private JComboBox tableNamesCombo;

	/**
	 * Null layout, so every child of this panel is placed by absolute setBounds coordinates.
	 */
	private JPanel mainNorthPanel = new JPanel(null);

	/**
	 * Panel na jednotlive JoinPanels tabulek.
	 * @see cz.solrero.dts.source.ODBCJoinTablePanel
	 */
	private JPanel joinPanel = new JPanel(new VerticalFlowLayout());

	/**
	 * JScrollPane pro joinPanel.
	 */
	private JScrollPane mainScrollPane = new JScrollPane(joinPanel);

	/**
	 * Panel na ktery se prida button pro pripojeni dalsich tabulek
	 */
	private JPanel addConnectPanel = null;

	/**
	 * Button pro pripojeni dalsich tabulek
	 */
	private JButton addJoinButton = null;

	/**
	 * Kolekce joinTableDataItems pro vykresleni panelu.
	 * @see cz.solrero.dts.source.ODBCJoinTablePanel
	 * @see cz.solrero.dts.source.odbc.JoinTableDataItem
	 */
	private HashSet<JoinTableDataItem> joinTableDataItems = new LinkedHashSet<JoinTableDataItem>();

	/**
	 * Zdroj sestaveny z aktualniho nastaveni formulare, pouziva se pro join panely.
	 */
	private ODBCSource odbcSource = null;

	/**
	 * Posledni nastaveni predane formulari nebo z nej ulozene.
	 */
	private Settings sourceSettings = null;

	/**
	 * Konstruktor tridy. Provede inicializaci formulare.
	 */
	public MoneyS5ODBCSettingsForm() {
		// An exception during layout is only printed, so the form is still constructed, possibly
		// incomplete.
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	 /**
	 * Inicializace formulare - vzhled a vazby mezi prasky.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(482, 182));
		this.add(mainNorthPanel, BorderLayout.NORTH);
		mainNorthPanel.setPreferredSize(new Dimension(474, 109));
		mainNorthPanel.setLayout(null);
		// With no join items yet, the scroll area shows only the add-table button.
		joinPanel.add(getAddJoinPanel());
		this.add(mainScrollPane, BorderLayout.CENTER);
		sourceNameLabel = new JLabel();
		mainNorthPanel.add(sourceNameLabel);
		sourceNameLabel.setText(getMessage("sourceName"));
		sourceNameLabel.setBounds(17, 18, 91, 23);
		tableNameLabel = new JLabel();
		mainNorthPanel.add(tableNameLabel);
		tableNameLabel.setText(getMessage("tableName"));
		tableNameLabel.setBounds(17, 47, 91, 23);
		sourceCombo = new JComboBox();
		mainNorthPanel.add(sourceCombo);
		sourceCombo.setBounds(115, 18, 145, 23);
		// A new source changes the available tables, so the source is rebuilt and the table list
		// reloaded.
		sourceCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateODBCSource();
			}
		});
		tableNamesCombo = new JComboBox();
		mainNorthPanel.add(tableNamesCombo);
		tableNamesCombo.setBounds(115, 47, 146, 23);
		// Join items refer to the selected master table, so any action on the table combo drops
		// them all.
		tableNamesCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearJoinTableDataItems();
			}
		});
		mainNorthPanel.add(zahlaviCheckBox);
		zahlaviCheckBox.setText(getMessage("prvniRadekZahlavi"));
		zahlaviCheckBox.setBounds(273, 47, 174, 23);
		zahlaviCheckBox.setBorder(BorderFactory.createEmptyBorder());
		// The header flag is part of the source setup, so toggling it rebuilds the source like a
		// source change.
		zahlaviCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateODBCSource();
			}
		});
		previewButton = new JButton();
		previewButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				previewData();
			}
		});
		mainNorthPanel.add(previewButton);
		// The charset label, charset combo and permissions button are created by lazy getters and
		// reused afterwards.
		mainNorthPanel.add(getKodovaniLabel());
		mainNorthPanel.add(getKodovaniCombo());
		mainNorthPanel.add(getOpravneniButton());
		previewButton.setText(getMessage("preview"));
		previewButton.setBounds(373, 74, 91, 23);
	}

	/**
	 * Loads stored settings into the widgets; the order matters because the source list must be
	 * loaded before a source can be selected, and join items must be added after the table
	 * selection, whose action listener clears them.
	 */
	public void setup(Settings settings) {
		// Only the exact value "A" ticks the box; "N", null or anything else leaves it unticked.
		zahlaviCheckBox.setSelected("A".equals(settings.get("firstHeader")));
		kodovaniCombo.setSelectedItem(settings.get("charset"));
		login = settings.getString("login");
		password = settings.getString("password");
		
		// Reloads the combo with the ODBC data sources that ODBCSource reports, replacing the
		// previous model.
		initForm();
		
		sourceCombo.setSelectedItem( settings.get("sourceName") );
		
		tableNamesCombo.setSelectedItem(settings.get("sourceTable") );
		
		// Each section whose name starts with "joinTables_" becomes one JoinTableDataItem, for
		// example joinTables_0 and joinTables_1 give two items.
		String[] joinTableNames = settings.getSectionNames("joinTables_");
		for(int i = 0; i < joinTableNames.length; i++) {
			JoinTableDataItem pom = new JoinTableDataItem();
			pom.setup( settings.getSection(joinTableNames[i]) );
			joinTableDataItems.add(pom);
		}
		updateJoinPanel();

		// Remembers the settings last loaded, the same field apply updates.
		sourceSettings = settings;
	}

	private void initForm() {
		// sourceCombo
		ComboBoxModel sourceComboModel = new DefaultComboBoxModel(ODBCSource.getAvailableODBCDataSources());
		sourceCombo.setModel(sourceComboModel);
	}
	
	/**
	 * Opens a preview of the source data built from the form's current values; connection failures
	 * are shown as error dialogs rather than thrown.
	 */
	private void previewData() {
		//Zjistim aktualne zadane parametry k ODBC zdroji a jejich zobrazeni
		//v dialogu ODBCPreviewData
		try {
			// nastavim formular parametry zdroje
			apply(getSettings());
		} catch (Exception e) {
			e.printStackTrace();
		}
		getSettings().dump();
		// When the form lives inside a Dialog, the preview is created with that dialog as its
		// owner; otherwise the ownerless instance made first is used.
		Window w = SwingUtilities.windowForComponent(this);
		ODBCPreviewData window = new ODBCPreviewData();
		if(w instanceof Dialog) {
			window = new ODBCPreviewData((Dialog) w);
		}
		ODBCSource pomSource = new ODBCSource();
		pomSource.setupSource( getSettings() );
		try{
			window.setup(pomSource);
			window.setVisible(true);
		}catch (Exception e) {
			showODBCConnectionError(e);
		}
	}
	
	/**
	 * Metoda pro vykresleni buttonu pro pripojeni dalsiho JoinPanelu
	 */
	private JPanel getAddJoinPanel() {
		// Created once and cached, so updateJoinPanel re-adds the same panel and button each time
		// it rebuilds.
		if (addConnectPanel == null) {
			addConnectPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			addConnectPanel.setPreferredSize(new Dimension(434, 30));
			addConnectPanel.add(getAddJoinButton());
		}
		return addConnectPanel;
	}

	private ODBCJoinTablePanel getNewJoinPanel() {
		// With no table selected, the panel receives a localized placeholder name instead of null.
		String nameSourceTable = (tableNamesCombo.getSelectedItem() == null) ? getMessage("nazev.neznamy") : tableNamesCombo.getSelectedItem().toString();
		// Each panel is given the source last built by updateODBCSource.
		ODBCJoinTablePanel panel = new ODBCJoinTablePanel(getOdbcSource(), nameSourceTable);
		panel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zpracujUdalostZJoinPanel(e);
			}
		});
		return panel;
	}

	/**
	 * Obsluha udalosti z join panelu - odstraneni pripojene tabulky.
	 */
	private void zpracujUdalostZJoinPanel(ActionEvent e) {
		// Events without a command are ignored.
		if ((e == null) || (e.getActionCommand() == null)) {
			return;
		}
		// Only the "delete" command is handled; it removes the panel's item from the set, then
		// redraws the list.
		if ((e.getActionCommand().equals("delete")) && (e.getSource() != null)) {
			joinTableDataItems.remove(((ODBCJoinTablePanel) e.getSource()).getJoinTableDataItem());
			updateJoinPanel();
		}
	}

	/**
	 * Vykresli panel se zadanymi <code>JoinTableDataItem</code> daty.
	 * @see cz.solrero.dts.source.odbc.JoinTableDataItem
	 */
	public void updateJoinPanel() {
		// Rebuilds from scratch: one new panel per item in LinkedHashSet insertion order, then the
		// add button always last.
		joinPanel.removeAll();
		for (JoinTableDataItem joinTableDataItem : joinTableDataItems) {
			ODBCJoinTablePanel panel = getNewJoinPanel();
			panel.setJoinTableDataItem(joinTableDataItem);
			joinPanel.add(panel);
		}
		joinPanel.add(getAddJoinPanel());
		// revalidate makes the layout pick up the components that were replaced.
		joinPanel.revalidate();
	}
	
	/**
	 * aktualizuje data zadana ve formulari
	 * provadi kontrolu pristupu k ODBC zdroji
	 * nacita seznam tabulek v danem ODBC zdroji
	 */
	private void updateODBCSource() {
		//zjistim aktualni nastaveni formulare
		Settings settings = new Settings();
		try {
			// nastavim formular parametry zdroje
			apply(settings);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		ODBCSource newODBCSource = new ODBCSource();
		newODBCSource.setupSource( settings );
		//nastavim nove ODBC parametry zdroje pro ODBCPreviewData
		this.setOdbcSource(newODBCSource);
		Object[] names = new Object[0];
		try { 
			names = newODBCSource.getTableNames();
		} catch (Exception e) {
			showODBCConnectionError(e);
			return;
		} finally {
			// The finally block also runs after a connection error, so the combo then receives the
			// empty array; the old index is restored only if it is still in range, e.g. index 3
			// with two new tables leaves the default selection.
			int selectedItemIndex = tableNamesCombo.getSelectedIndex();
			tableNamesCombo.setModel( new DefaultComboBoxModel(names) );
			if( 0 <= selectedItemIndex && selectedItemIndex < tableNamesCombo.getItemCount() ) {
				tableNamesCombo.setSelectedIndex( selectedItemIndex );
			}
		}
		// Feeds the freshly applied settings back through setup, reloading the source list and
		// reselecting source, table and joins.
		setup(settings);
	}
	
	private void showODBCConnectionError(Exception e) {
		// An SQLException with SQL state "S1000" is shown as a localized login-data message; any
		// other exception is shown as is.
		if (e instanceof SQLException && "S1000".equals(((SQLException) e).getSQLState())) {
			Dlg.exception(new Exception(getMessage("error.prihlasovaciUdaje")));
		} else {
			Dlg.exception(e);
		}
	}

	/**
	 * Metoda pro pridani noveho joinPanelu.
	 */
	private void addJoinPanelAction() {
		// Each click adds a new empty item, which then appears as its own panel.
		joinTableDataItems.add(new JoinTableDataItem());
		updateJoinPanel();
	}

	/**
	 * remove all joinTableDataItems
	 *
	 */
	private void clearJoinTableDataItems() {
		joinTableDataItems.clear();
		updateJoinPanel();
	}

	/**
	 * Metoda pro inicializaci tlacitka pro pridani noveho JoinPanelu
	 * @return
	 */
	private JButton getAddJoinButton() {
		if (addJoinButton == null) {
			addJoinButton = new JButton(getMessage("pripojitTabulku"));
			addJoinButton.setPreferredSize(new Dimension(120, 23));
			addJoinButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addJoinPanelAction();
				}
			});
		}
		return addJoinButton;
	}

	/**
	 * @return  odbcSource
	 */
	public ODBCSource getOdbcSource() {
		// Null until updateODBCSource has run at least once.
		return odbcSource;
	}

	/**
	 * @param odbcSource  the odbcSource to set
	 */
	public void setOdbcSource(ODBCSource odbcSource) {
		this.odbcSource = odbcSource;
	}

	private JLabel getKodovaniLabel() {
		if (kodovaniLabel == null) {
			kodovaniLabel = new JLabel();
			kodovaniLabel.setText(getMessage("kodovani"));
			kodovaniLabel.setBounds(273, 18, 53, 23);
		}
		return kodovaniLabel;
	}


	public static String[] getAvailableEncoding() {
		// Charset.availableCharsets returns a sorted map, so the combo lists the canonical charset
		// names in alphabetical order.
		String[] coding = Charset.availableCharsets().keySet().toArray(new String[] {});
		return coding;
	}


	private JComboBox getKodovaniCombo() {
		if (kodovaniCombo == null) {
			ComboBoxModel kodovaniComboModel = new DefaultComboBoxModel(getAvailableEncoding());
			kodovaniCombo = new JComboBox();
			kodovaniCombo.setModel(kodovaniComboModel);
			kodovaniCombo.setBounds(325, 18, 139, 23);			
			kodovaniCombo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Changing the charset rebuilds the source and reloads the table list.
					updateODBCSource();
				}
			});
		}
		return kodovaniCombo;
	}

	
	private JButton getOpravneniButton() {
		if (opraveniButton == null) {
			opraveniButton = new JButton();
			opraveniButton.setText(getMessage("opravneni"));
			opraveniButton.setBounds(273, 74, 91, 23);
			opraveniButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens a login dialog prefilled with the current login and password and then
					// reads the values back from it.
					SimpleLoginDialog sld = getSimpleLoginDialog();
					sld.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
					sld.setVisible(true);
					String oldLogin = login;
					String oldPassword = password;
					login = sld.getLogin();
					password = sld.getPassword();
					// Null-safe comparison of old and new credentials; the source is rebuilt only
					// when the login or the password changed.
					if( (oldLogin == null ? login != null : !oldLogin.equals(login)) 
							|| (oldPassword == null ? password != null : !oldPassword.equals(password)) ) {
						updateODBCSource();
					}
					
				}
			});
		}
		return opraveniButton;
	}
	
	public SimpleLoginDialog getSimpleLoginDialog() {
		SimpleLoginDialog simpleLoginDialog = new SimpleLoginDialog(this);
		simpleLoginDialog.setLogin(login);
		simpleLoginDialog.setPassword(password);
		simpleLoginDialog.setHeaderText( getMessage("loginDialog.title") );
		return simpleLoginDialog;
	}
	
	/**
	 * Returns false without touching settings when verify fails; otherwise writes every form value
	 * and returns true.
	 */
	public boolean apply(Settings settings) throws Exception {
		if(!verify()) {
			return false;
		}
		// The header flag is stored as "A" or "N", the same values setup reads back.
		settings.put("firstHeader",  (zahlaviCheckBox.isSelected() ? "A" : "N"));
		settings.put("sourceName", sourceCombo.getSelectedItem());
		settings.put("charset", kodovaniCombo.getSelectedItem());
		settings.put("login", login);
		settings.put("password", password);
		settings.put("sourceTable", tableNamesCombo.getSelectedItem());
		
		// Old join sections are removed first and the rest renumbered from zero, so two items
		// always become joinTables_0 and joinTables_1 even after deletions.
		settings.removeSectionsStartsWith("joinTables_");
		int pom = 0;
		for(JoinTableDataItem item : joinTableDataItems) {		
			settings.put("joinTables_" + pom + "." + "joinTable", item.getJoinTableName());
			settings.put("joinTables_" + pom + "." + "sourceColumn", item.getMasterTableColumnName());
			settings.put("joinTables_" + pom + "." + "joinColumn", item.getJoinTableColumnName());
			pom++;
		}
		
		// The object passed in is kept as the latest settings.
		sourceSettings = settings;
		return true;
	}

	//---- I18N --------------------------------------------------------------------------------
	
	private static String getMessage(String code) {
		// Message keys are prefixed with "ODBCSettingsForm.".
		return SpostI18nMessage.getInstance().getMessage("ODBCSettingsForm." + code);
	}

}

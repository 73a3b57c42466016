/*
 * Presents a dialog for printing and exporting type B money orders for closures chosen on a picked
 * date. The constructor fills the settings fields from an ExportMoneyOrderTypeBDialogModel. The
 * date picker drives getUzaverky, which builds and caches, per date, the list of closed type B
 * closures shown in the closures panel. Each button action takes the selected closures from
 * getUzaverkyFilter and checks the form in baseCheck. For each closure it then builds a fresh
 * model from the form plus that closure's centre settings before printing or exporting, and
 * exportAction writes and encrypts the files on a background thread.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.button.AbstractElementButton;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.NapovedaActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrStrokeLabel;
import cz.solrero.postmistr.uzaverky.AdvancedUzaverkaElement;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.uzaverky.UzaverkyChooserButtonSmall;
import cz.solrero.postmistr.uzaverky.UzaverkyChooserViewMode;
import cz.solrero.postmistr.uzaverky.UzaverkyEnumerationDBImpl;
import cz.solrero.postmistr.zipmanager.ZipCodeManager;
import cz.solrero.poukapi.ExportBPodavkaListener;
import cz.solrero.poukapi.PoukazkyBExportErrorException;
import cz.solrero.tools.SPAction;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.SPIcon;
import cz.solrero.ui.datepicker.DatePicker;
import cz.solrero.ui.datepicker.DatePickerEvent;
import cz.solrero.ui.datepicker.DatePickerListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The overridden getters below supply PostmistrDialog with the headings, icon and the main and
 * south panels of this dialog.
 */
public class ExportPoukazkyBDialog extends PostmistrDialog {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The three bank-account forms: amount plus service price, the payment order, and the service
	 * price alone. Each is created on first use by its getter, with fixed bounds in the right
	 * column.
	 */
	private ExportPoukazkyBBankaForm uhradaCastkyACenysluzbyForm;
	private ExportPoukazkyBBankaForm uhradyCenySluzebForm;
	private ExportPoukazkyBBankaForm prikazKUhradeForm;
	/**
	 * Persisted settings. They are read into the fields once in the constructor and written back
	 * by saveDataBeforeExport just before an export. The per-closure models are separate objects
	 * built by createModelFromForm.
	 */
	private ExportMoneyOrderTypeBDialogModel exportElement;
	private JPanel mainPanel;//hlavni panel okna
	private DatePicker datePicker;
	private ElementPanel uzaverkyPanel;
	private JCheckBox zpusobUhrady;
	private EDateField datumSplatnosti;
	private EDateField platnostDokladu;
	private JTextField konstantniSymbolTF;
	private JTextField specifickySymbolTF;
	private JTextField popisTF;
	private JTextField konstantniSymbol2TF;	
	private JPanel southPanel;//spodni panel okna
	private JButton prikazKUhradeB;
	private JButton pruvodkaB;
	private JButton detailniPruvodkaB;
	private JButton exportB;
	private JButton stornoB;
	private JButton helpB;
	/**
	 * List element for the date picked last. getUzaverky replaces it on every date change and
	 * getUzaverkyFilter reads its children, so closures selected under another date are not part
	 * of an action.
	 */
	private DefaultElement uzaverkyElement;
	/**
	 * Closure lists keyed by the picked Date. Returning to a date reuses the same element objects,
	 * and with them their isSelected state.
	 */
	private HashMap<Date, Element> uzaverkyCache;
	
	/**
	 * Loading the config values here makes the getters create every field and form before
	 * createMainPanel adds them. The date picker itself is created only in
	 * createDatePickerContainer, reached through getMainPanel.
	 */
	public ExportPoukazkyBDialog(ExportMoneyOrderTypeBDialogModel exportElement){		
		super(PostmistrFrame.getInstance());
		this.exportElement = exportElement;		
		getDataFromConfigFile();
		setSize(new Dimension(740, 560));
	}
	
	/**
	 * Uses a null layout, so every child keeps the bounds set here or in its getter. Labels sit at
	 * x 10 and inputs at x 200 in the left column, and the three account forms sit at x 320.
	 */
	private JPanel createMainPanel(){
		JPanel panel = new JPanel();
		panel.setLayout(null);		
		panel.setPreferredSize(new Dimension(800, 800));
		panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);			
			
		JPanel datePickePanel = createDatePickerContainer();
		datePickePanel.setBounds(10, 10, 185, 155);;
		panel.add(datePickePanel);		
		
		// Must come after createDatePickerContainer, because getUzaverkyPanel calls getUzaverky,
		// which reads the selected date from datePicker.
		panel.add(getUzaverkyPanel());
		
		PostmistrStrokeLabel obecneNastaveniPSL = new PostmistrStrokeLabel("Obecné nastavení exportu");
		obecneNastaveniPSL.setBounds(10, 180, 300, 21);
		panel.add(obecneNastaveniPSL);
		
		// The checkbox getter also attaches the listener that keeps the service-price inputs in
		// step with it.
		panel.add(getZusobUhrady());
		
		//Datum splatnosti Prikazu
		JLabel datumSplatnostiLabel = new JLabel("Datum splatnosti příkazu k úhradě");
		datumSplatnostiLabel.setBounds(10, 226, 200, 21);
		panel.add(datumSplatnostiLabel);
		panel.add(getDatumSplatnosti());
		
		//Platnost dokladu do
		JLabel datumPlatnostiDokladuLabel = new JLabel("Platnost dokladu do");
		datumPlatnostiDokladuLabel.setBounds(10, 250, 200, 21);
		panel.add(datumPlatnostiDokladuLabel);
		panel.add(getPlatnostDokladu());
		
		//Konstantni symbol
		JLabel konstantniSymbolLabel = new JLabel("Konstantní symbol");
		konstantniSymbolLabel.setBounds(10, 274, 200, 21);
		panel.add(konstantniSymbolLabel);
		panel.add(getKonstantniSymbolTF());
		
		//Specificky symbol
		JLabel specifickySymbolLabel = new JLabel("Specifický symbol");
		specifickySymbolLabel.setBounds(10, 298, 200, 21);
		panel.add(specifickySymbolLabel);
		panel.add(getSpecifickySymbolTF());
		
		//Popis
		JLabel popisLabel = new JLabel("Popis");
		popisLabel.setBounds(10, 322, 200, 21);
		panel.add(popisLabel);
		panel.add(getPopisTF());
		
		//Konst. symbol 2
		JLabel konstantniSymbol2Label = new JLabel("Konst. symbol - Úhrada ceny služby");
		konstantniSymbol2Label.setBounds(10, 346, 200, 21);
		panel.add(konstantniSymbol2Label);
		panel.add(getKonstantniSymbol2TF());
		
		PostmistrStrokeLabel zpusobUhradyPSL = new PostmistrStrokeLabel("Úhrada částky a ceny služby");
		zpusobUhradyPSL.setBounds(320, 180, 300, 21);
		panel.add(zpusobUhradyPSL);
		
		panel.add(getUhradaCastkyACenysluzbyForm());
		
		PostmistrStrokeLabel prikazKUhradePSL = new PostmistrStrokeLabel("Příkaz k úhradě - Česká pošta");
		prikazKUhradePSL.setBounds(320, 265, 300, 21);
		panel.add(prikazKUhradePSL);
		
		panel.add(getPrikazKUhradeForm());
		
		PostmistrStrokeLabel uhradyCenysluzebPSL = new PostmistrStrokeLabel("Úhrada ceny služby");
		uhradyCenysluzebPSL.setBounds(320, 348, 300, 21);
		panel.add(uhradyCenysluzebPSL);
		
		panel.add(getUhradaCenySluzbyForm());
			
		return panel;
	}
	
	/**
	 * Fills the combined and payment-order forms from the model every time. It fills the separate
	 * service-price form and the second constant symbol only when the restored checkbox is on.
	 */
	private void getDataFromConfigFile(){
		getZusobUhrady().setSelected(exportElement.isCheckBoxSelected());
		getKonstantniSymbolTF().setText(exportElement.getKonstatniSymbolPodavky());
		getSpecifickySymbolTF().setText(exportElement.getSpecifickySymbolPodavatele());
		getPopisTF().setText(exportElement.getMoneyOrderDesc());
		getUhradaCastkyACenysluzbyForm().setElementID(exportElement.getCenaSluzbyACastkyUcetID());
		getUhradaCastkyACenysluzbyForm().setNazevUctu(exportElement.getCenaSluzbyACastkyBankovniUcetNazev());
		getUhradaCastkyACenysluzbyForm().setCisloUctu(exportElement.getCenaSluzbyACastkyBankovniUcet());
		getUhradaCastkyACenysluzbyForm().setKodBanky(exportElement.getCenaSluzbyACastkyKodBanky());
		getUhradaCastkyACenysluzbyForm().setAbo(exportElement.getCenaSluzbyACastkyBankovniUcetAbo());
		getUhradaCastkyACenysluzbyForm().setNazevBanky(exportElement.getCenaSluzbyACastkyNazevBanky());
		// The visible fields show the account name and the form's full account format, built by
		// the form from the values just set.
		getUhradaCastkyACenysluzbyForm().getJTextField1().setText(getUhradaCastkyACenysluzbyForm().getNazevUctu());
		getUhradaCastkyACenysluzbyForm().getNumberBank().setText(getUhradaCastkyACenysluzbyForm().getCelyFormatUctu());
				
		getPrikazKUhradeForm().setElementID(exportElement.getPrikazKUhradeUcetID());
		getPrikazKUhradeForm().setNazevUctu(exportElement.getPrikazKUhradeBankovniUcetNazev());
		getPrikazKUhradeForm().setCisloUctu(exportElement.getPrikazKUhradeBankovniUcet());
		getPrikazKUhradeForm().setKodBanky(exportElement.getPrikazKUhradeKodBanky());
		getPrikazKUhradeForm().setAbo(exportElement.getPrikazKUhradeBankovniUcetAbo());
		getPrikazKUhradeForm().setNazevBanky(exportElement.getPrikazKUhradeNazevBanky());
		getPrikazKUhradeForm().getJTextField1().setText(getPrikazKUhradeForm().getNazevUctu());
		getPrikazKUhradeForm().getNumberBank().setText(getPrikazKUhradeForm().getCelyFormatUctu());
		
		// Runs after the checkbox is restored, so the service-price button and symbol field are
		// enabled or emptied to match it before the conditional fill below.
		initByZpusobUhrady();
		if(getZusobUhrady().isSelected()){
			getUhradaCenySluzbyForm().setElementID(exportElement.getCenaSluzbyUcetID());
			getUhradaCenySluzbyForm().setNazevUctu(exportElement.getCenaSluzbyBankovniUcetNazev());
			getUhradaCenySluzbyForm().setCisloUctu(exportElement.getCenaSluzbyBankovniUcet());
			getUhradaCenySluzbyForm().setKodBanky(exportElement.getCenaSluzbyKodBanky());
			getUhradaCenySluzbyForm().setAbo(exportElement.getCenaSluzbyBankovniUcetAbo());
			getUhradaCenySluzbyForm().setNazevBanky(exportElement.getCenaSluzbyNazevBanky());
			getUhradaCenySluzbyForm().getJTextField1().setText(getUhradaCenySluzbyForm().getNazevUctu());
			getUhradaCenySluzbyForm().getNumberBank().setText(getUhradaCenySluzbyForm().getCelyFormatUctu());			
			getKonstantniSymbol2TF().setText(exportElement.getKonstatniSymbolCenySluzby());
		}
	}
	
	/**
	 * For the forms only the account element IDs are written back, not names or numbers; dates,
	 * symbols and the description come from the current fields. It is called only from
	 * exportAction after all checks pass, so printing or a stopped export leaves the stored
	 * settings as they were.
	 */
	private void saveDataBeforeExport(){
		exportElement.setCheckBoxSelected(getZusobUhrady().isSelected());
		exportElement.setDatumSplatnosti(getDatumSplatnosti().getValue());
		exportElement.setDatumPodeje(getPlatnostDokladu().getValue());
		exportElement.setKonstatniSymbolPodavky(getKonstantniSymbolTF().getText());
		exportElement.setSpecifickySymbolPodavatele(getSpecifickySymbolTF().getText());
		exportElement.setMoneyOrderDesc(getPopisTF().getText());
		exportElement.setKonstatniSymbolCenySluzby(getKonstantniSymbol2TF().getText());
		
		int ucetID = getUhradaCastkyACenysluzbyForm().getElementID();
		exportElement.setCenaSluzbyACastkyUcetID(ucetID);
		ucetID = getPrikazKUhradeForm().getElementID();
		exportElement.setPrikazKUhradeUcetID(ucetID);
		ucetID = getUhradaCenySluzbyForm().getElementID();
		exportElement.setCenaSluzbyUcetID(ucetID);
		exportElement.saveToConfigFile();
	}
	
	/**
	 * Created on first call with a null argument; later calls return the same instance. baseCheck
	 * reads this instance through the field rather than the getter.
	 */
	private ExportPoukazkyBBankaForm getPrikazKUhradeForm(){
		if(prikazKUhradeForm == null){
			prikazKUhradeForm = new ExportPoukazkyBBankaForm(null);
			prikazKUhradeForm.setBounds(320, 290, 300, 50);
		}
		return prikazKUhradeForm;
	}
	
	private ExportPoukazkyBBankaForm getUhradaCastkyACenysluzbyForm(){
		if(uhradaCastkyACenysluzbyForm == null){
			uhradaCastkyACenysluzbyForm = new ExportPoukazkyBBankaForm(null);
			uhradaCastkyACenysluzbyForm.setBounds(320, 207, 300, 50);
		}
		return uhradaCastkyACenysluzbyForm;
	}
	
	private ExportPoukazkyBBankaForm getUhradaCenySluzbyForm(){
		if(uhradyCenySluzebForm == null){
			uhradyCenySluzebForm = new ExportPoukazkyBBankaForm(null);
			uhradyCenySluzebForm.setBounds(320, 373, 300, 50);
		}
		return uhradyCenySluzebForm;
	}

	/**
	 * Links the separate service-price account to the checkbox. When it is off, the chooser button
	 * is disabled, the second constant symbol becomes read-only and transparent, and their shown
	 * texts are emptied. Turning it back on only re-enables them and restores no text.
	 */
	private void initByZpusobUhrady(){
		getUhradaCenySluzbyForm().getVyberUctuButton().setEnabled(getZusobUhrady().isSelected());
		getKonstantniSymbol2TF().setEditable(getZusobUhrady().isSelected());
		getKonstantniSymbol2TF().setOpaque(getZusobUhrady().isSelected());
		if(!getZusobUhrady().isSelected()){
			getUhradaCenySluzbyForm().getJTextField1().setText("");
			getUhradaCenySluzbyForm().getNumberBank().setText("");
			getKonstantniSymbol2TF().setText("");
		}
	}
	
	private JCheckBox getZusobUhrady(){
		if(zpusobUhrady == null){
			zpusobUhrady = new JCheckBox("Samostatné účty pro částku a cenu služby");
			zpusobUhrady.setOpaque(false);
			zpusobUhrady.setBounds(10, 205, 300, 21);
			// Every click re-applies initByZpusobUhrady, so unchecking discards what was typed
			// into the second constant symbol.
			zpusobUhrady.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					initByZpusobUhrady();					
				}
			});
		}
		return zpusobUhrady;
	}
	
	private EDateField getDatumSplatnosti(){
		if(datumSplatnosti == null){
			datumSplatnosti = new EDateField();						
			datumSplatnosti.setOpaque(false);
			datumSplatnosti.setBounds(200, 226, 100, 21);			
		}
		return datumSplatnosti;
	}
	
	private EDateField getPlatnostDokladu(){
		if(platnostDokladu == null){
			platnostDokladu = new EDateField();	
			platnostDokladu.setOpaque(false);
			platnostDokladu.setBounds(200, 250, 100, 21);
			// Starts without a value; datumSplatnosti is not given an explicit starting value.
			platnostDokladu.setValue(null);
		}
		return platnostDokladu;
	}
	
	private JTextField getKonstantniSymbolTF(){
		if(konstantniSymbolTF == null){
			konstantniSymbolTF = new JTextField();			
			konstantniSymbolTF.setBounds(200, 274, 100, 21);;
		}
		return konstantniSymbolTF;
	}
	
	private JTextField getSpecifickySymbolTF(){
		if(specifickySymbolTF == null){
			specifickySymbolTF = new JTextField();			
			specifickySymbolTF.setBounds(200, 298, 100, 21);;
		}
		return specifickySymbolTF;
	}
	
	private JTextField getPopisTF(){
		if(popisTF == null){
			popisTF = new JTextField();			
			popisTF.setBounds(100, 322, 200, 21);;
		}
		return popisTF;
	}
	
	private JTextField getKonstantniSymbol2TF(){
		if(konstantniSymbol2TF == null){
			konstantniSymbol2TF = new JTextField();			
			konstantniSymbol2TF.setBounds(200, 346, 100, 21);;
		}
		return konstantniSymbol2TF;
	}
	
	/**
	 * Shows the closure list from getUzaverky; dateChange later swaps the element on this same
	 * panel.
	 */
	private ElementPanel getUzaverkyPanel(){
		if(uzaverkyPanel == null){
			uzaverkyPanel = new ElementPanel();
			uzaverkyPanel.setElement(getUzaverky());
			uzaverkyPanel.setBounds(200, 13, 420, 150);	
		}
		return uzaverkyPanel;
	}
	
	/**
	 * Creates the datePicker field as a side effect, so it must run before anything calls
	 * getSelectedDate. A single click commits a date, and both month changes and committed dates
	 * reload the closure list through dateChange.
	 */
	private JPanel createDatePickerContainer(){		
		datePicker = new DatePicker();
		JPanel datePickerContainer = new JPanel();
		datePickerContainer.setOpaque(false);
		datePickerContainer.setLayout(new BoxLayout(datePickerContainer, BoxLayout.Y_AXIS));
		
		datePicker.setMaximumSize(new Dimension(1000, 140));
		datePicker.setCommitOnSingleClick(true);
		datePickerContainer.add(datePicker);
		// The glue takes any extra height below the picker, whose maximum height is 140.
		datePickerContainer.add(Box.createVerticalGlue());
		datePicker.addDatePickerListener(new DatePickerListener() {		
			public void monthChanged(DatePickerEvent e) {			
				dateChange();
				System.err.println("monthChanged");
			}
			
			public void dateCommited(DatePickerEvent e) {
				dateChange();
				System.err.println("monthChanged");
			}
		});
		
		return datePickerContainer;
	}
	
	/**
	 * Reloads the list for the newly picked date. A date already visited comes from the cache
	 * without running the enumeration again.
	 */
	private void dateChange(){
		getUzaverkyPanel().setElement(getUzaverky());
	}
	
	/**
	 * Turns the picker's value into the Date used as the cache key. datePicker must already exist.
	 */
	private Date getSelectedDate(){
		return datePicker.getValue().getTime();
	}
	
	private HashMap<Date, Element> getUzaverkaCache(){
		if(uzaverkyCache == null){
			uzaverkyCache = new HashMap<Date, Element>();	
		}
		return uzaverkyCache;
	}
	
	/**
	 * Builds the list of closed type B closures for the picked date once per date and caches it.
	 * uzaverkyElement is set to the list for the picked date, also on a cache hit; getUzaverkyFilter
	 * reads it.
	 */
	private Element getUzaverky(){
		// HashMap compares Date keys by their exact millisecond value.
		Date datum = getSelectedDate();
		// A null lookup means the date has not been loaded. An empty list is still a stored
		// element, so it is not rebuilt.
		if(getUzaverkaCache().get(datum) == null){
			uzaverkyElement = new DefaultElement(
					"Uzávěrky", 
					new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png")));
			uzaverkyElement.setDescription("Výběr uzávěrek");
								
			// View mode pro zobrazovani uzavrek
			UzaverkyChooserViewMode uzaverkyViewMode =
				new UzaverkyChooserViewMode(
					"Uzávěrky malé",
					new SPIcon(UzaverkyChooserViewMode.class.getResource("/resource/img/proto/i16x16/actions/tooloptions.png"))) {
	
				@Override
				public Dimension getCellSize() {
					return new Dimension(30, 38);
				}
	
				@Override
				public AbstractElementButton createElementButton() {
					return new UzaverkyChooserButtonSmall();
				}
			};
			uzaverkyElement.setSupportedViewModes(new ViewMode[] {
					uzaverkyViewMode });
			uzaverkyElement.setPreferredViewMode(uzaverkyViewMode);				
				
			// Combines the date filter on R402_DATUM for the picked date, the closed money orders
			// filter and the type B filter into one compound filter for the enumeration.
			ElementFilter compoundFilter =
				new CompoundElementFilter(
						new ElementFilter[] { 
							UzaverkyEnumerationDBImpl.createDateFilter(datum, VydejovaPoukazkaModel.R402_DATUM),
							UzaverkyEnumerationDBImpl.createUzavrenePoukazkyFilter(),
							UzaverkyEnumerationDBImpl.createPoukazkyTypuBFilter() });						
				
			UzaverkyEnumerationDBImpl uzaverkyEnumeration =
				UzaverkyEnumerationDBImpl.createPoukazkyEnumeration(uzaverkyElement);			
			
			uzaverkyEnumeration.addFilter(compoundFilter);				
			uzaverkyEnumeration.setCreateSelected(false);
			uzaverkyEnumeration.init();
			uzaverkyElement.setElements(uzaverkyEnumeration.getData());
			
			getUzaverkaCache().put(datum, uzaverkyElement);
		}
		// Re-reading from the cache makes uzaverkyElement point at the current date's list on a
		// cache hit too, which getUzaverkyFilter relies on.
		uzaverkyElement = (DefaultElement) getUzaverkaCache().get(datum);
		return uzaverkyElement;
	}
	
	@Override
	protected String getDescHeading() {
		return "Komfortní export výdejových poukázek typu B";
	}

	@Override
	protected SPIcon getIcon() {
		return PostmistrIcon.EXPORT;
	}

	@Override
	protected JPanel getMainPanel() {
		// Built once; later calls return the same panel and fields.
		if(mainPanel == null){
			mainPanel = createMainPanel();
		}
		return mainPanel;
	}

	@Override
	protected String getTitleHeading() {
		return "Export poukázek typ B";
	}

	@Override
	protected String getTitleWindow() {
		return "Export poukázek typ B";
	}

	/**
	 * Buttons are added in this order and aligned right. Each wraps one of the SPAction inner
	 * classes at the end of the class.
	 */
	@Override
	protected JPanel getSouthPanel() {
		if(southPanel == null){
			southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			prikazKUhradeB = new JButton(
					new PrikazKUhradeAction(this));
			southPanel.add(prikazKUhradeB);

			pruvodkaB = new JButton(
					new PruvodkaAction(this));
			southPanel.add(pruvodkaB);
			
			detailniPruvodkaB = new JButton(
					new DetailPruvodkaAction(this));			
			southPanel.add(detailniPruvodkaB);
			
			
			exportB = new JButton(
					new ExportAction(this));
			southPanel.add(exportB);
			
			stornoB = new JButton(
					new StornoAction(this));
			southPanel.add(stornoB);
			
			helpB = new JButton(
					new HelpAction(this));
			southPanel.add(helpB);
		}
		return southPanel;
	}
	
	/**
	 * Missing required values throw an Exception whose message the callers show; empty optional
	 * symbols only ask a yes/no question. Account number and bank code are required for the
	 * combined and payment-order forms, and for the service-price form only when separate accounts
	 * are chosen. Empty strings count as missing.
	 */
	private boolean baseCheck() throws Exception {
		boolean stavCheck = true;
		if(uhradaCastkyACenysluzbyForm.getCelyFormatUctu().equals(""))
			throw new Exception("Číslo účtu pro úhradu částky a ceny služby musí být zadáno");
		if(uhradaCastkyACenysluzbyForm.getKodBanky().equals(""))
			throw new Exception("Kód banky pro úhradu částky a ceny služby musí být zadán");
		if(prikazKUhradeForm.getCelyFormatUctu().equals(""))
			throw new Exception("Číslo účtu příkazu k úhradě - Česká pošta musí být zadáno");
		if(prikazKUhradeForm.getKodBanky().equals(""))
			throw new Exception("Kód banky příkazu k úhradě - Česká pošta musí být zadán");
		if(getZusobUhrady().isSelected()){
			if(uhradyCenySluzebForm.getCelyFormatUctu().equals(""))
				throw new Exception("Číslo účtu úhrada ceny služby musí být zadáno");
			if(uhradyCenySluzebForm.getKodBanky().equals(""))
				throw new Exception("Kód banky úhrada ceny služby musí být zadán");
			// An empty second constant symbol is allowed if the user confirms. Answering No sets
			// stavCheck false, and the two later prompts are then skipped because each requires
			// stavCheck.
			if (getKonstantniSymbol2TF().getText() == null
					|| getKonstantniSymbol2TF().getText().equals("")) {
				int stav = PostmistrDialogFactory
						.showAnoNeWarning(
								"Není vyplněn konstantní symbol pro úhradu ceny služby přejete si pokračovat?",
								"Konstantní symbol");
				if (stav == JOptionPane.YES_OPTION)
					stavCheck = true;
				else
					stavCheck = false;
			}
		}
		if(konstantniSymbolTF.getText().equals("") && stavCheck){
			// Focus moves to the empty field before the question, so after a No the user is
			// already on it.
			konstantniSymbolTF.requestFocus();
			int stav = 
				PostmistrDialogFactory.showAnoNeWarning(
						"Není vyplněn konstantní symbol přejete si pokračovat?", 
						"Konstantní symbol");
			if(stav == JOptionPane.YES_OPTION)
				stavCheck = true;
			else
				stavCheck = false;
		}
		if(specifickySymbolTF.getText().equals("") && stavCheck){
			specifickySymbolTF.requestFocus();
			int stav = 
				PostmistrDialogFactory.showAnoNeWarning(
						"Není vyplněn specifický symbol přejete si pokračovat?", 
						"Specifický symbol");
			if(stav == JOptionPane.YES_OPTION)
				stavCheck = true;
			else
				stavCheck = false;
		}
		// Example: both symbols empty, Yes to the first question and No to the second gives false,
		// and the caller stops.
		return stavCheck;
	}
	
	/**
	 * Turns baseCheck's exception into an error dialog and false, so exportAction only has to test
	 * the result.
	 */
	private boolean exportCheck(){
		try{			
			if(baseCheck()){
				return true;
			}
		}catch (Exception e) {
			PostmistrDialogFactory.exception(e);
		}
		return false;
	}
	
	/**
	 * Validates every money order of every listed closure and lets the user decide at each error.
	 * It edits the passed list in place through the ListIterator, so exportAction exports the
	 * pruned or replaced closures. It returns false for button 5 or any answer outside 0 to 4, and
	 * true otherwise.
	 */
	private boolean poukazkyCheck(List<ElementFilter> filters) {
		boolean result = true;
		String errorWarning = null;
		ListIterator<ElementFilter> listIterator = filters.listIterator();
		ElementFilter filter = getNextElement(listIterator);
		while (filter != null) {
			// The model only carries the filter into the enumeration; each pass builds a new one
			// from the form.
			ExportMoneyOrderTypeBDialogModel model = createModelFromForm();
			model.setElementFilter(filter);
			DefaultElement parent = new DefaultElement();
			VydejovePoukazkyEnumerationDBImpl enumeration = new VydejovePoukazkyEnumerationDBImpl(parent, model.getElementFilter());
			enumeration.init();
			// Cleared when a closure is replaced, so the loop checks the replacement instead of
			// advancing the iterator.
			boolean checkNextFilter = true;
			for (int i = 0; i < enumeration.getSize(); i++) {
				VydejovaPoukazkaElement poukazka = (VydejovaPoukazkaElement) enumeration.getElementAt(i);
				errorWarning = checkPoukazka(poukazka);
				if (errorWarning != null) {
					String title = getMessage("varovani");
					String text = "<html><body>"
							+ getMessage("chybaPoukazky") + "<b>"
							+ getPoukazkaDesc(poukazka) + "</b></html></body>"
							+ "\n" + errorWarning
							+ ".\n\n"
							+ getMessage("pokracovat");
					// Answer indexes follow this array: 0 ignore this order, 1 ignore the rest of
					// the closure, 2 ignore all, 3 skip the order, 4 skip the closure, 5 end.
					String[] buttons = { "Ignorovat", "Ignorovat uzaverku", "Ignorovat vše", "Přeskočit", "Přeskočit uzávěrku", "Ukončit" };
					int answer = PostmistrDialogFactory.showCustomWarning(this, text, title, buttons);
					if (answer == 0) {
						// ignore this poukazka
					} else if (answer == 3) {
						// skip this poukazka
						AdvancedUzaverkaElement newElement = AdvancedUzaverkaElement.createNewElement((UzaverkaElement) filter);
						newElement.addNeakceptovanaPoukazka(poukazka);
						if (enumeration.getSize() > 1) {
							listIterator.set(newElement);
							filter = newElement;
							checkNextFilter = false;
							break;
						} else {
							listIterator.remove();
							break;
						}
					} else if (answer == 4) {
						// skip this uzaverka
						listIterator.remove();
						break;
					} else if (answer == 1) {
						// ignore the rest of this uzaverka
						break;
					} else if (answer == 2) {
						// ignore all remaining errors
						return true;
					} else {
						// cancel
						return false;
					}
				}
			}
			// Advancing only here means a replaced closure is enumerated again, this time with the
			// skipped order marked.
			if (checkNextFilter) {
				filter = getNextElement(listIterator);
			}
		}
		return result;
	}
	
	/**
	 * Returns null at the end of the list, which ends the while loop in poukazkyCheck.
	 */
	private ElementFilter getNextElement(ListIterator<ElementFilter> listIterator) {
		return listIterator.hasNext() ? listIterator.next() : null;
	}
	
	/**
	 * Builds the bold HTML header for the warning: closure number, then recipient name, town,
	 * street and postcode, each only if non-blank, then the amount if present. Example: name ABC,
	 * blank town, street X, postcode 11000, amount 500 gives Uzaverka 7, prijemce ABC, ulice X,
	 * PSC 11000, castka 500.
	 */
	private String getPoukazkaDesc(VydejovaPoukazkaElement poukazka) {
		int uzaverka = poukazka.geti(VydejovaPoukazkaModel.R402_UZAVERKA);
		String nazevPrijemce = poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_NAZEV);
		nazevPrijemce = addPrefix(", prijemce ", nazevPrijemce);
		String obec = poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_OBEC);
		obec = addPrefix(", obec ", obec);
		String ulice = poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_ULICE);
		ulice = addPrefix(", ulice ", ulice);
		String PSC = poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_PSC);
		PSC = addPrefix(", PSC ", PSC);
		
		Integer castka = poukazka.geti(VydejovaPoukazkaModel.R402_CASTKA);
		
		String castkaString = "";
		if(castka != null){
			castkaString = ", castka " + String.valueOf(castka);
		}
		
		return "<html><body><b>Uzaverka " + uzaverka + nazevPrijemce + obec + ulice + PSC + castkaString + "</b></body></html>";
	}
	
	/**
	 * Null or whitespace-only text yields an empty string, so both the part and its label
	 * disappear.
	 */
	private String addPrefix(String prefix, String text) {
		if (text == null || text.trim().length() == 0) {
			return "";
		}
		return prefix + text;
	}
	
	/**
	 * Returns the message for the first failing check, or null when the order passes. The checks
	 * run in this order: name, town, street, postcode presence, postcode length, postcode lookup,
	 * amount presence, amount sign.
	 */
	private String checkPoukazka(VydejovaPoukazkaElement poukazka) {
		String nazev = poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_NAZEV);
		if (nazev == null || nazev.trim().length() < 1) {
			return getMessage("nazevNezadan");
		}
		String obec = poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_OBEC);
		if (obec == null || obec.trim().length() < 1) {
			return getMessage("obecNezadana");
		}
		String ulice = poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_ULICE);
		if (ulice == null || ulice.trim().length() < 1) {
			return getMessage("uliceNezadana");
		}
		String psc = poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_PSC);
		if (psc == null || psc.trim().length() < 1) {
			return getMessage("PSCNezadano");
		}
		// Spaces are ignored when counting: 110 00 counts 5 characters and passes, 110 0 counts 4
		// and fails. Longer values are not rejected here.
		if (psc.replaceAll(" ", "").length() < 5) 
			return getMessage("chybneZadanoPSC");
		// The message is produced when ZipCodeManager returns no city for the postcode as entered,
		// spaces included. The returned city is not compared with the town text.
		if (obec != null && obec.trim().length() > 0 && ZipCodeManager.getInstance().getCity(psc) == null) {
			// do logu o kontrole poukazek
			System.out.println("Kontrola poukazek pred exportem: PSC " + psc + " neodpovida obci " + obec);
			return "PSC " + psc + " neodpovida obci " + obec;
		}
		if (poukazka.getCastka() == null) {
			return getMessage("castkaNezadana");
		}
		// Zero and negative amounts are rejected, for example 0.0.
		if (poukazka.getCastka().doubleValue() <= 0) {
			return getMessage("chybneZadanaCastka");
		}
		return null;
	}
	
	/**
	 * Same as exportCheck; used by the three print actions.
	 */
	private boolean printCheck(){
		try{			
			if(baseCheck()){
				return true;
			}
		}catch (Exception e) {
			PostmistrDialogFactory.exception(e);
		}
		return false;
	}
	
	/**
	 * Prints the payment order for each selected closure, using one model per closure that carries
	 * its centre settings, closure number and date. The try wraps the whole loop, so the first
	 * failure stops the remaining closures and is only printed as a stack trace. Nothing is saved
	 * to the config.
	 */
	public void prikazKUhradeAction() {
		if (printCheck()) {
			ArrayList<ElementFilter> filters = getUzaverkyFilter().getFilters();
			try {
				for (ElementFilter elementFilter : filters) {
					ExportMoneyOrderTypeBDialogModel newModel = createModelFromForm();
					NastaveniPoukazkyBElement nastaveni = getSelectedNastaveni(elementFilter);
					newModel.setNastaveniPoukazkyBElement(nastaveni);
					newModel.setElementFilter(elementFilter);
					newModel.setIdMoneyOrder(((UzaverkaElement) elementFilter).getCisloUzaverky());
					newModel.setDatumPodeje(((UzaverkaElement) elementFilter).getDatum());
										
					PoukazkyService.printGuideB(newModel, PoukazkyService.NAME_RESOURCE_PRIKAZ_B_PRINT);
				}
			} catch (Exception e) {				
				e.printStackTrace();
			}
		} 
		
	}
	
	/**
	 * Same loop as prikazKUhradeAction, but with the guide resource.
	 */
	public void printPruvodkyAction(){
		if (printCheck()) {
			ArrayList<ElementFilter> filters = getUzaverkyFilter().getFilters();
			try {
				for (ElementFilter elementFilter : filters) {
					ExportMoneyOrderTypeBDialogModel newModel = createModelFromForm();
					NastaveniPoukazkyBElement nastaveni = getSelectedNastaveni(elementFilter);
					newModel.setNastaveniPoukazkyBElement(nastaveni);
					newModel.setElementFilter(elementFilter);
					newModel.setIdMoneyOrder(((UzaverkaElement) elementFilter).getCisloUzaverky());
					newModel.setDatumPodeje(((UzaverkaElement) elementFilter).getDatum());
					PoukazkyService.printGuideB(newModel, PoukazkyService.NAME_RESOURCE_PRUVODKA_B_PRINT);
				}
			} catch (Exception e) {				
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * Same loop, calling printDetailGuideB with the same resource name that printPruvodkyAction
	 * uses.
	 */
	public void printDetailPruvodkyAction() {
		if (printCheck()) {
			ArrayList<ElementFilter> filters = getUzaverkyFilter().getFilters();
			try {
				for (ElementFilter elementFilter : filters) {
					ExportMoneyOrderTypeBDialogModel newModel = createModelFromForm();
					NastaveniPoukazkyBElement nastaveni = getSelectedNastaveni(elementFilter);
					newModel.setNastaveniPoukazkyBElement(nastaveni);
					newModel.setElementFilter(elementFilter);
					newModel.setIdMoneyOrder(((UzaverkaElement) elementFilter).getCisloUzaverky());
					newModel.setDatumPodeje(((UzaverkaElement) elementFilter).getDatum());
					PoukazkyService.printDetailGuideB(newModel, PoukazkyService.NAME_RESOURCE_PRUVODKA_B_PRINT);
				}
			} catch (Exception e) {				
				e.printStackTrace();
			}
		} 		
	}
	
	/**
	 * Asks for a directory only and returns null unless the user approves; callers treat null as
	 * cancel. saveStateWithSelectedFile runs only on approval.
	 */
	private File chooseDestinationFolder(){
		File destinationFolder = null;
		AdvancedFileChooser fileChooser = new AdvancedFileChooser("postmistr.ExportPoukazkyBDialog.exportAction");
		fileChooser.setDialogType(AdvancedFileChooser.SAVE_DIALOG);
		fileChooser.setDialogTitle("Výběr složky pro uložení souboru");
		fileChooser.setFileSelectionMode(AdvancedFileChooser.DIRECTORIES_ONLY);
		fileChooser.setApproveButtonToolTipText("Vyberte pouze složku, kam bude soubor uložen. Jméno bude vygenerováno automatikcy.");
		int returnVal = fileChooser.showDialog(
				this, "Ulož soubor do složky");
		if (returnVal == AdvancedFileChooser.APPROVE_OPTION) {
			destinationFolder = fileChooser.getSelectedFile();
			fileChooser.saveStateWithSelectedFile();
		}
		return destinationFolder;
	}	
	
	/**
	 * Looks up the settings of each closure. If any has the R401_CRYPTA flag, the config entries
	 * cestaCrypta, uzivatelCrypta and prijemceBCrypta must all be non-null, otherwise the result
	 * is false. With no flag set it returns true without reading the config.
	 */
	private boolean checkCryptaSetting(List<ElementFilter> filters) throws Exception {
		boolean result = true;
		boolean useCrypta = false;
		for (ElementFilter filter : filters) {
			NastaveniPoukazkyBElement nastaveni = getSelectedNastaveni(filter);
			useCrypta = useCrypta || nastaveni.getB(NastaveniPoukazkyBModel.R401_CRYPTA);
		}
		if (useCrypta) {
			String cryptaPath = SPConfigure.getConfig().get("cestaCrypta");
			String uzivatelCrypta = SPConfigure.getConfig().get("uzivatelCrypta");
			String prijemceCrypta = SPConfigure.getConfig().get("prijemceBCrypta");
			if (cryptaPath == null || uzivatelCrypta == null || prijemceCrypta == null) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * False if any closure's settings has a null contract number; an empty string still passes.
	 */
	private boolean checkCisloSmlouvy(List<ElementFilter> filters) throws Exception {
		boolean result = true;		
		for (ElementFilter filter : filters) {
			String cisloSmlouvy = getSelectedNastaveni(filter).gets(NastaveniPoukazkyBModel.R401_SMLOUVA);
			if(cisloSmlouvy == null)
				result = false;			
		}
		return result;
	}
	
	/**
	 * Provede export vybranych uzaverek v samostatnem vlakne.
	 */
	public void exportAction() {
		try {			
			// Selected closures of the currently shown date. The same list object goes through the
			// checks and into the thread, so pruning by poukazkyCheck carries over.
			ArrayList<ElementFilter> filters = getUzaverkyFilter().getFilters();		
			
			// Nothing selected: returns without a message.
			if(filters.isEmpty()){
				return;
			}
			
			// Checks run in order: contract numbers, encryption config, then baseCheck with its
			// questions, then the optional money order check.
			if(!checkCisloSmlouvy(filters)){				
				PostmistrDialogFactory.show(
						this,
						getMessage("strediskoNezadano"));
				return;
			}
			
			if (!checkCryptaSetting(filters)) {
				PostmistrDialogFactory.show(this,
						getMessage("cryptaNenakonfigurovana"));
				return;
			}
			
			if(!exportCheck()){
				return;
			}
					
			// The user chooses whether to run poukazkyCheck; answering No exports without
			// validating addresses and amounts.
			int answer = PostmistrDialogFactory.showAnoNe(
					this,
					getMessage("kontrolaPoukazekNeprovedena"),
					getMessage("varovani"));
			
			if (answer == JOptionPane.YES_OPTION) {
				if (!poukazkyCheck(filters)) {					
					return;
				}
				// poukazkyCheck may have removed every closure, leaving nothing to export.
				if(filters.isEmpty()){					
					return;
				}
			}		
			
			// Settings are stored before the folder is chosen, so they stay saved even if the user
			// cancels the folder dialog.
			saveDataBeforeExport();
						
			PostmistrExportBPodavkaWorker worker = 
				new PostmistrExportBPodavkaWorker();
			
			// The worker is the only listener; the error path below calls deinit on it as
			// listeners.get(0).
			List<ExportBPodavkaListener> listeners = new ArrayList<ExportBPodavkaListener>();
			listeners.add(worker);
										
			// Folder choice, export and encryption run on this thread, and exportAction returns as
			// soon as it starts. The thread reads the filters list and the form fields.
			Thread thr = new Thread() {				
				@Override
				public void run() {					
					super.run();		
					// clearPassword runs here at the start and again in the finally block, around
					// every run.
					PoukazkyService.clearPassword();
										
					List<ExportMoneyOrderTypeBDialogModel> vsechnyModely = new ArrayList<ExportMoneyOrderTypeBDialogModel>();
					File destinationFolder = null;
					try {				
						// Cancelling the folder dialog ends the thread before any file is written.
						destinationFolder = chooseDestinationFolder();
						if (destinationFolder == null) {
							return;
						}										
						// Closures are grouped into runs of equal contract number in list order.
						// The first closure of a run creates the file and the following ones
						// append to it. Each run's first model is then passed to
						// encodeExportMoneyOrderTypeB.
						String posledniCisloSmlouvy = null;
						int pocetExportovanychModeluKAktualniSmlouve = 0;
						int pocetExportovanychModeluKPosledniSmlouve = 0;
						boolean overrideFile = false;
						for (ElementFilter elementFilter : filters) {											
							ExportMoneyOrderTypeBDialogModel newModel = createModelFromForm();																					
							vsechnyModely.add(newModel);
							newModel.setElementFilter(elementFilter);
							NastaveniPoukazkyBElement nastaveni = getSelectedNastaveni(elementFilter);
							newModel.setNastaveniPoukazkyBElement(nastaveni);
							newModel.setIdMoneyOrder(((UzaverkaElement) elementFilter).getCisloUzaverky());
							newModel.setDatumPodeje(((UzaverkaElement) elementFilter).getDatum());
													
							String aktualniCisloSmlouvy = nastaveni.gets(NastaveniPoukazkyBModel.R401_SMLOUVA);
							
							boolean noveCisloSmlouvy;
							// Example with contracts A, A, B. The first A starts a run with counts
							// previous 0 and current 1. The second A appends, making current 2. B
							// starts a new run with previous 2 and current 1.
							if (posledniCisloSmlouvy != null && posledniCisloSmlouvy.equals(aktualniCisloSmlouvy)) {
								noveCisloSmlouvy = false; 
								pocetExportovanychModeluKAktualniSmlouve++;
							} else {
								noveCisloSmlouvy = true;
								posledniCisloSmlouvy = aktualniCisloSmlouvy;
								pocetExportovanychModeluKPosledniSmlouve = pocetExportovanychModeluKAktualniSmlouve;
								pocetExportovanychModeluKAktualniSmlouve = 1;
							}

							boolean repeatDestinationChoosing = false;
							do {
								// Appends only within a run; a new contract number writes a fresh
								// file.
								boolean addExportedDataToExistingFile = !noveCisloSmlouvy;
								try {
									PoukazkyService.exportMoneyOrderTypeB(newModel, destinationFolder, overrideFile, addExportedDataToExistingFile, listeners);
								} catch (FileExistsException fee) {
									// On an existing file the user may overwrite, which also sets
									// overrideFile for all later closures. Otherwise they pick
									// another folder and the export is tried there; cancelling
									// that choice leaves destinationFolder null and ends the
									// thread.
									int override = PostmistrDialogFactory.showAnoNe(ExportPoukazkyBDialog.this, getMessage("overrideFile"), getMessage("fileExists"));
									if (override != JOptionPane.YES_OPTION) {
										destinationFolder = chooseDestinationFolder();
										if (destinationFolder == null) {
											repeatDestinationChoosing = false;
										} else {
											repeatDestinationChoosing = true;
										}
									} else {
										// set global override flag to all units
										overrideFile = true;
										PoukazkyService.exportMoneyOrderTypeB(newModel, destinationFolder, overrideFile, addExportedDataToExistingFile, listeners);
										repeatDestinationChoosing = false;
									}
								}								
							} while (repeatDestinationChoosing);
							// destinationFolder becomes null only after a cancelled re-choice.
							if (destinationFolder == null) {
								return;
							}
							
							// new contract number: encrypt the export of the previous contract
							if (noveCisloSmlouvy && vsechnyModely.size() > 1) {
								// A new run means the previous run is complete; its first model
								// sits at size minus one minus the previous count. In the A, A, B
								// example this is 3 - 1 - 2 = 0, the first A.
								PoukazkyService.encodeExportMoneyOrderTypeB(vsechnyModely.get(vsechnyModely.size() - 1 - pocetExportovanychModeluKPosledniSmlouve), destinationFolder);								
							}
						}
						if( !vsechnyModely.isEmpty()) {							
							// The last run is encrypted after the loop at index size minus the
							// current count: 3 - 1 = 2 in the example, the B model.
							PoukazkyService.encodeExportMoneyOrderTypeB(vsechnyModely.get(vsechnyModely.size() - pocetExportovanychModeluKAktualniSmlouve), destinationFolder);
						}
					} catch (Exception e) {
						// Any failure removes the plain and encrypted export files of every model
						// created so far in the current folder.
						e.printStackTrace();
						if (destinationFolder != null) {
							for (int i = 0; i < vsechnyModely.size(); i++) {
								PoukazkyService.smazSouboryExportuPoukazekB(destinationFolder, vsechnyModely.get(i));
								PoukazkyService.smazZasifrovanySouborExportuPoukazekB(destinationFolder, vsechnyModely.get(i));
							}
						}
						// PoukazkyBExportErrorException ends the run without a dialog here. Other
						// errors deinit the worker first and then show the error; if deinit itself
						// fails, both errors are shown.
						if(e instanceof PoukazkyBExportErrorException){
							return;
						} else {
							try {
								//Generate after error dialog
								listeners.get(0).deinit();
								PostmistrDialogFactory.error(e);
							} catch (Exception ex) {
								PostmistrDialogFactory.error(e);
								ex.printStackTrace();
								PostmistrDialogFactory.error(ex);						
							}
						}
					} finally {
						PoukazkyService.clearPassword();
					}
				}
			};
			thr.start();
						
		} catch (Exception e) {		
			// Handles failures of the checks and settings lookups that happen before the thread
			// starts.
			e.printStackTrace();
			PostmistrDialogFactory.error(e);
		}
	}
	
	/**
	 * Looks up the type B settings for the closure's centre through the API. Every filter passed
	 * in must be a UzaverkaElement, or the cast throws ClassCastException.
	 */
	private NastaveniPoukazkyBElement getSelectedNastaveni(ElementFilter elementFilter) throws Exception {
		return PostmistrAPI.getPenezniPoukazkaAPI().getNastaveniPoukazkaB(((UzaverkaElement) elementFilter).getStredisko());
	}
	
	/**
	 * Builds a new compound filter on each call from the selected UzaverkaElement children of the
	 * current date's list; unselected closures and other child types are skipped. getFilterClass
	 * is overridden to return uzaverkyCompoundFilter.
	 */
	public CompoundElementFilter getUzaverkyFilter() {		
		ArrayList elements = uzaverkyElement.getElements();
		CompoundElementFilter compoundFilter = new CompoundElementFilter() {			
			public String getFilterClass() {
				return "uzaverkyCompoundFilter";
			}

		};
		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i) instanceof UzaverkaElement) {
				UzaverkaElement uzaverka = (UzaverkaElement) elements.get(i);
				if (uzaverka.isSelected()) {
					compoundFilter.add(uzaverka);
				}
			}
		}
		return compoundFilter;
	}
	
	/**
	 * Builds a fresh model from the fields as they are now, with no element IDs or filter; callers
	 * add the filter, settings, closure number and date. It reads the date fields and checkbox
	 * through their fields, so the constructor must have created them.
	 */
	private ExportMoneyOrderTypeBDialogModel createModelFromForm(){
		ExportMoneyOrderTypeBDialogModel result = new ExportMoneyOrderTypeBDialogModel();
		result.setDatumSplatnosti(datumSplatnosti.getValue());
		result.setDatumPlatnosti(platnostDokladu.getValue());
		result.setKonstatniSymbolPodavky(konstantniSymbolTF.getText());
		result.setSpecifickySymbolPodavatele(specifickySymbolTF.getText());
		result.setMoneyOrderDesc(popisTF.getText());
		result.setSamostatneUcty(zpusobUhrady.isSelected());
		
		result.setCenaSluzbyBankovniUcet(getUhradaCenySluzbyForm().getCisloUctu());
		result.setCenaSluzbyBankovniUcetAbo(getUhradaCenySluzbyForm().getAbo());
		result.setCenaSluzbyACastkyNazevBanky(getUhradaCastkyACenysluzbyForm().getNazevBanky());
		result.setCenaSluzbyBankovniUcetNazev(getUhradaCenySluzbyForm().getNazevUctu());
		result.setCenaSluzbyNazevBanky(getUhradaCenySluzbyForm().getNazevBanky());
		result.setCenaSluzbyKodBanky(getUhradaCenySluzbyForm().getKodBanky());
		result.setCenaSluzbyKonstatniUcet(getKonstantniSymbol2TF().getText());
		
		result.setPrikazKUhradeBankovniUcet(getUhradaCenySluzbyForm().getCisloUctu());
		result.setPrikazKUhradeKodBanky(getUhradaCenySluzbyForm().getKodBanky());
		
		result.setPrikazKUhradeBankovniUcet(getPrikazKUhradeForm().getCisloUctu());
		result.setPrikazKUhradeBankovniUcetAbo(getPrikazKUhradeForm().getAbo());
		result.setPrikazKUhradeKodBanky(getPrikazKUhradeForm().getKodBanky());
		
		result.setCenaSluzbyACastkyBankovniUcet(getUhradaCastkyACenysluzbyForm().getCisloUctu());
		result.setCenaSluzbyACastkyBankovniUcetAbo(getUhradaCastkyACenysluzbyForm().getAbo());
		result.setCenaSluzbyACastkyKodBanky(getUhradaCastkyACenysluzbyForm().getKodBanky());
		return result;
	}
	
	/**
	 * Looks up the i18n text under the prefixed key, e.g. varovani becomes
	 * ExportPoukazkyBDialog.varovani.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(
				"ExportPoukazkyBDialog." + code);
	}
	
	/**
	 * Same lookup, passing defaultValue to the message source.
	 */
	private static String getMessage(String code, String defaultValue) {
		return PostmistrI18nMessage.getInstance().getMessage(
				"ExportPoukazkyBDialog." + code, defaultValue);
	}
	
	/**
	 * Closes the dialog without saving the settings.
	 */
	public void stornoAction(){
		dispose();
	}
	
	/**
	 * Opens help through NapovedaActions.HelpExec with a null argument and an ExecEnv of three
	 * empty strings.
	 */
	public void helpAction() {
		NapovedaActions.HelpExec help = new NapovedaActions.HelpExec(null);
		help.exec(new ExecEnv("", "", ""));
	}

	/**
	 * The second constructor argument equals the name of the dialog's public prikazKUhradeAction
	 * method, which no code here calls directly.
	 */
	class PrikazKUhradeAction extends SPAction {

		public PrikazKUhradeAction(JDialog dialog) {
			super(dialog, "prikazKUhradeAction", "Příkaz k úhradě", 200, 21, null, null);			
			setIcon(
				PostmistrIcon.TISK.getScaledInstance(
					16));
		}
	}
	
	/**
	 * Its action string equals the name of printPruvodkyAction.
	 */
	class PruvodkaAction extends SPAction {
		public PruvodkaAction(JDialog dialog) {			
			super(dialog, "printPruvodkyAction", "Průvodka", 200, 21, null, null);
			setIcon(
					PostmistrIcon.TISK.getScaledInstance(
						16));
		}
	}
	
	/**
	 * Its action string equals the name of printDetailPruvodkyAction.
	 */
	class DetailPruvodkaAction extends SPAction {
		public DetailPruvodkaAction(JDialog dialog) {			
			super(dialog, "printDetailPruvodkyAction", "Detailní průvodka", 200, 21, null, null);
			setIcon(
					PostmistrIcon.TISK.getScaledInstance(
						16));
		}
	}
	
	/**
	 * Its action string equals the name of exportAction, and it uses the export icon scaled to 16.
	 */
	class ExportAction extends SPAction {
		public ExportAction(JDialog dialog) {			
			super(dialog, "exportAction", "Export", 200, 21, null, null);
			setIcon(PostmistrIcon.EXPORT.getScaledInstance(
						16));
		}
	}
	
	/**
	 * Its action string equals the name of stornoAction; unlike the other actions it sets no icon.
	 */
	class StornoAction extends SPAction {
		public StornoAction(JDialog dialog) {			
			super(dialog, "stornoAction", "Storno", 200, 21, null, null);			
		}
	}
	
	/**
	 * Its action string equals the name of helpAction.
	 */
	class HelpAction extends SPAction {
		public HelpAction(JDialog dialog) {			
			super(dialog, "helpAction", "Nápověda", 200, 21, null, null);			
			setIcon(	PostmistrIcon.HELP.getScaledInstance(
					16));
		}
	}
}

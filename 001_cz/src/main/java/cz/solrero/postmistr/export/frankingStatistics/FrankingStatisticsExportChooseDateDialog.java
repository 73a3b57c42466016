/*
 * Shows a dialog where the user picks one of seven date-filter modes with radio buttons, some of
 * which have date text fields, and then reads back a from/to date pair. Each radio button's action
 * command is its mode code, so the ButtonGroup selection alone identifies the chosen mode.
 * showChooseFromDialog restores the mode last saved in SPConfigure, shows the dialog, and saves
 * the mode again only on OK. The date getters call loadValues, which recomputes fromDate and
 * toDate from the current selection and field text on every call. enableFields greys out the
 * controls of every row except the selected one.
 */
package cz.solrero.postmistr.export.frankingStatistics;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CenterDialog;
import cz.solrero.ui.datepicker.DatePicker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Sluzi k volbe rozsahu dat pro export.
 */
public class FrankingStatisticsExportChooseDateDialog extends CenterDialog implements ActionListener{
	
	/**
	 * Config key read in showChooseFromDialog to restore the last mode and written there after OK.
	 */
	private static final String KEY_FILTER_TYPE= "franking.export.chooseDate.filterType";
	
	/**
	 * Mode codes; each is set as one radio button's action command, and the same string is
	 * persisted and compared in loadValues.
	 */
	private static final String FILTER_DATE_TODAY = "TODAY";
	private static final String FILTER_DATE_DATE = "DATE";
	private static final String FILTER_DATE_RANGE = "RANGE";
	private static final String FILTER_DATE_CURRENT_WEEK = "CURR_WEEK";
	private static final String FILTER_DATE_CURRENT_MONTH = "CURR_MONTH";
	private static final String FILTER_DATE_PREVIOUS_WEEK = "PREV_WEEK";
	private static final String FILTER_DATE_PREVIOUS_MONTH = "PREV_MONTH";
	
	
	private JRadioButton rb_dnesniDatum = new JRadioButton(getMessage("dnesniDatum"));
	private JRadioButton rb_jineDatum = new JRadioButton(getMessage("datum"));
	private JRadioButton rb_rozsah = new JRadioButton(getMessage("rozsah"));
	private JRadioButton rb_aktualniTyden = new JRadioButton(getMessage("aktualniTyden"));
	private JRadioButton rb_aktualniMesic = new JRadioButton(getMessage("aktualniMesic"));
	private JRadioButton rb_minulyTyden = new JRadioButton(getMessage("minulyTyden"));
	private JRadioButton rb_minulyMesic = new JRadioButton(getMessage("minulyMesic"));
	/**
	 * Array order is the row order in mainPanel and the search order used by setFilterType.
	 */
	private JRadioButton[] buttons = new JRadioButton[] {rb_dnesniDatum,rb_jineDatum,rb_rozsah,rb_aktualniTyden,rb_aktualniMesic,rb_minulyTyden,rb_minulyMesic};
	private JTextField jineDatumField = new JTextField();
	private JTextField odField = new JTextField();
	private JTextField doField = new JTextField();
	private JButton dateJineChooserButton = new JButton("...");
	private JButton dateOdChooserButton = new JButton("...");
	private JButton dateDoChooserButton = new JButton("...");

	private ButtonGroup bg = new ButtonGroup();
	private JPanel mainPanel = new JPanel();

	/**
	 * Filled only by loadValues, so the values are current only right after a getter call.
	 */
	private Date fromDate, toDate;
	
	
	
	public void showChooseFromDialog() {
		// With nothing stored yet, the dialog opens on the current-month mode.
		String filterType = SPConfigure.getConfig().get(KEY_FILTER_TYPE, FILTER_DATE_CURRENT_MONTH);
		
		setFilterType(filterType);
		
		// The single-date field is reset to DateUtil.getDateNow() on every showing, replacing the
		// constructor's preset.
		setDate(DateUtil.getDateNow());
        setVisible(true);
        
        // Only OK persists the mode; on cancel the stored value stays as it was.
        if (getReturnValue()==OK) {
        	filterType = getFilterType();
        	SPConfigure.getConfig().set(KEY_FILTER_TYPE, filterType);
        }
        
	}
	
	
	public Date getFromDate() {
		loadValues();
		return fromDate;
	}
	
	public Date getToDate() {
		loadValues();
		return toDate;
	}
	
	private void loadValues() {
		String filterType = getFilterType();
		
		
    	// The ifs are independent, but the codes are distinct, so at most one branch runs for a
    	// non-null mode.
    	if (FILTER_DATE_TODAY.equals(filterType)) {
    		this.fromDate = DateUtil.getDateNow();
    		this.toDate = this.fromDate;
    	}
    	
    	if (FILTER_DATE_DATE.equals(filterType)) {
        	// Unparsable or empty text gives null from getDateFromField, so both dates become
        	// null.
        	this.fromDate = getDateFromField(jineDatumField);
        	this.toDate = this.fromDate;
    	}
    	
    	if (FILTER_DATE_RANGE.equals(filterType)) {
        	this.fromDate = getDateFromField(odField);
        	this.toDate = getDateFromField(doField);
    	}

    	if (FILTER_DATE_CURRENT_WEEK.equals(filterType)) {
    		this.toDate= DateUtil.getDateNow();
    		this.fromDate = DateUtil.odectiTyden(this.toDate);
    	}
    	
    	if (FILTER_DATE_CURRENT_MONTH.equals(filterType)) {
        	this.toDate= DateUtil.getDateNow();
        	this.fromDate = DateUtil.odectiMesic(this.toDate);
    	}
    	
    	if (FILTER_DATE_PREVIOUS_WEEK.equals(filterType)) {
    		// The end of the previous week is the same odectiTyden of the now value that gives the
    		// current week's start, and the start applies odectiTyden once more.
    		this.toDate= DateUtil.odectiTyden(DateUtil.getDateNow());
    		this.fromDate = DateUtil.odectiTyden(this.toDate);
    	}
    	
    	if (FILTER_DATE_PREVIOUS_MONTH.equals(filterType)) {
    		this.toDate= DateUtil.odectiMesic(DateUtil.getDateNow());
    		this.fromDate = DateUtil.odectiMesic(this.toDate);
    	}
		
    	// Null comes from getFilterType when no button is selected; the range then falls back to a
    	// single day.
    	if (filterType == null) {
    		this.fromDate = DateUtil.getDateNow();
    		this.toDate = this.fromDate;
    	}
    	
	}

	
	
	public FrankingStatisticsExportChooseDateDialog() {
		super("OK CANCEL");
        setTitle(getMessage("name"));
		// init must run first so the fields and buttons are already placed in row panels before
		// they are sized.
		init();
        jineDatumField.setPreferredSize(new Dimension(80, jineDatumField.getPreferredSize().height));
        odField.setPreferredSize(new Dimension(80, odField.getPreferredSize().height));
        doField.setPreferredSize(new Dimension(80, doField.getPreferredSize().height));
        // cal.add is cumulative: if today is the 10th, the range end is the 10th, the single date
        // is the 9th (-1) and the range start is the 3rd (-1-6 = -7).
        Calendar cal = Calendar.getInstance();
        setDoDate(cal.getTime());
        cal.add(Calendar.DATE, -1);
        setDate(cal.getTime());
        cal.add(Calendar.DATE, -6);
        setOdDate(cal.getTime());

        dateJineChooserButton.addActionListener(this);
        dateOdChooserButton.addActionListener(this);
        dateDoChooserButton.addActionListener(this);
        dateJineChooserButton.setPreferredSize(new Dimension(21,21));
        dateOdChooserButton.setPreferredSize(new Dimension(21,21));
        dateDoChooserButton.setPreferredSize(new Dimension(21,21));
        
        // These commands are what getFilterType returns, so each must equal a mode code or
        // loadValues and setFilterType will not match it.
        rb_dnesniDatum.setActionCommand(FILTER_DATE_TODAY);
        rb_jineDatum.setActionCommand(FILTER_DATE_DATE);
        rb_rozsah.setActionCommand(FILTER_DATE_RANGE);
        rb_aktualniTyden.setActionCommand(FILTER_DATE_CURRENT_WEEK);
        rb_aktualniMesic.setActionCommand(FILTER_DATE_CURRENT_MONTH);
        rb_minulyTyden.setActionCommand(FILTER_DATE_PREVIOUS_WEEK);
        rb_minulyMesic.setActionCommand(FILTER_DATE_PREVIOUS_MONTH);
        
        // Packing after all preferred sizes are set makes the window fit the 450-pixel rows.
        pack();
	}

	protected void init() {
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		getContentPane().setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		
		PostmistrWindowHead head = new PostmistrWindowHead();
		head.setTitle1(getMessage("title1"));
		head.setTitle2(getMessage("title2"));
		setIconImage(PostmistrIcon.CALENDAR_ZOOM_48.getImage());
		head.setIcon(PostmistrIcon.CALENDAR_ZOOM_48);
		// The head is added before mainPanel, so it sits at the top of the vertical box.
		getContentPane().add(head,BorderLayout.NORTH);
		
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		// Each button gets its row, this listener (so clicking it re-runs enableFields) and
		// membership in the group that makes the choice exclusive.
		for (int i=0; i<buttons.length; i++) {
			mainPanel.add(getRowPanel(buttons[i]));
			buttons[i].addActionListener(this);
			bg.add(buttons[i]);
		}
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
		mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		add(mainPanel);

		// No button is selected yet here, so every row's extra controls start disabled.
		enableFields();
	}

	protected void setFilterType(String type) {
		// A null or unknown code leaves the current selection unchanged.
		if (type==null) return;
		
		for (int i=0; i<buttons.length; i++) {
			if (type.equals(buttons[i].getActionCommand())) buttons[i].setSelected(true);
		}
		
		enableFields();
	}
	
	public String getFilterType() {
		try {
			// getSelection() is null when nothing is selected; the resulting exception is caught
			// and null returned.
			return bg.getSelection().getActionCommand();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/** Zisti datum zaciatku zvoleneho rozsahu */
	public Date getDate() {
		loadValues();
		return fromDate;
	}
	/** Zisti datum zaciatku rozsahu */
	public Date getOdDate() {
		loadValues();
		return fromDate;
	}
	/** Zisti konec rozsahu */
	public Date getDoDate() {
		loadValues();
		return toDate;
	}
	public Date getDateFromField(JTextField field) {
		String text = field.getText();
		try {
			// Parses with the default-locale date instance, the same format setDateToField writes,
			// so text set by this class reads back; anything else throws and gives null.
			Date date = SimpleDateFormat.getDateInstance().parse(text);
			return date;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/** Nastavi jine datum */
	public void setDate(Date date) {
		setDateToField(jineDatumField,date);
	}
	/** Nastavi zaciatek rozsahu */
	public void setOdDate(Date date) {
		setDateToField(odField,date);
	}
	/** Nastavi konec rozsahu */
	public void setDoDate(Date date) {
		setDateToField(doField,date);
	}
	/**
	 * A null field or date leaves the text as it is.
	 */
	public void setDateToField(JTextField field, Date date) {
		if (field==null) return;
		if (date==null) return;
		field.setText(SimpleDateFormat.getDateInstance().format(date));
	}

	protected JPanel getRowPanel(JRadioButton button) {
		// The radio button must be component 0 of the row, because enableFields takes it from that
		// index and treats the rest as the row's controls.
		JPanel navrat = new JPanel(new FlowLayout(FlowLayout.LEADING,5,0));
        button.setPreferredSize(new Dimension(160, button.getPreferredSize().height));
		navrat.add(button);
		button.setOpaque(false);
		if (button==rb_jineDatum) {
			navrat.add(Box.createHorizontalStrut(18));
			navrat.add(jineDatumField);
			navrat.add(dateJineChooserButton);
		}
		if (button==rb_rozsah) {
			navrat.add(new JLabel("Od:"));
			navrat.add(odField);
			navrat.add(dateOdChooserButton);
			navrat.add(new JLabel("  Do:"));
			navrat.add(doField);
			navrat.add(dateDoChooserButton);
		}
		navrat.setBackground(ColorScheme.LEFT_PANEL_BG);
		navrat.setOpaque(false);
		navrat.setPreferredSize(new Dimension(450,navrat.getPreferredSize().height));
		return navrat;
	}

	/** Enabluje / disabluje policka v dependecii od toho co je zaskrktnute */
	protected void enableFields() {
		// Only panels whose first child is a radio button count as rows; the selected row becomes
		// opaque, showing its background as a highlight.
		for (int i=0; i<mainPanel.getComponentCount(); i++) {
			Component c = mainPanel.getComponent(i);
			if (c instanceof JPanel) {
				Component cRb = ((JPanel)c).getComponent(0);
				if (cRb instanceof JRadioButton) {
					boolean enabled = ((JRadioButton)cRb).isSelected();
					JPanel pan = (JPanel) c;
					pan.setOpaque(enabled);
					// Starts at 1 so the radio button itself stays enabled and can still be
					// chosen.
					for (int j=1; j<pan.getComponentCount(); j++) {
						pan.getComponent(j).setEnabled(enabled);
					}
				}
			}
		}
        repaint();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each "..." button opens a DatePicker in its own OK/CANCEL dialog; on OK the picked date
		// is formatted like the fields and written to the field beside that button.
		if (e.getSource()==dateJineChooserButton ||
			e.getSource()==dateOdChooserButton ||
			e.getSource()==dateDoChooserButton) {
				CenterDialog dlg = new CenterDialog("OK CANCEL");
				DatePicker dp = new DatePicker();
				dlg.getContentPane().add(dp);
				dlg.pack();
				dlg.setVisible(true);
				if (dlg.getReturnValue()==CenterDialog.OK) {
					dp.getCurrent();
					String text = SimpleDateFormat.getDateInstance().format(dp.getCurrent().getTime());
					if (e.getSource()==dateJineChooserButton) jineDatumField.setText(text);
					if (e.getSource()==dateOdChooserButton) odField.setText(text);
					if (e.getSource()==dateDoChooserButton) doField.setText(text);
				}
		}
		// disable / enable vybrat pola
		enableFields();
	}
	
	private static String getMessage(String code) {
		// Keys are prefixed with the class name, e.g. "name" looks up
		// "FrankingStatisticsExportChooseDateDialog.name".
		return PostmistrI18nMessage.getInstance().getMessage("FrankingStatisticsExportChooseDateDialog." + code);
	}
}

/*
 * Modal Swing dialog that asks for a single date or a date range, plus an optional stredisko, then
 * prints a report through PrintService. The constructor builds the controls in initGUI and then
 * attaches a DefaultElement whose print and close actions are added in setupElement. The print
 * action disposes the dialog and calls tisk. tisk parses the date fields, fills the parameter map,
 * loads the data element through getDataKTisku and passes both to PrintService.tisk. Every action
 * event re-runs enableControls, so the enabled fields always follow the radio buttons and the
 * checkbox.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.PrintService;
import cz.solrero.postmistr.StrediskaEnumerationDBImpl;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.ui.CenterDialog;
import cz.solrero.ui.SPIcon;
import cz.solrero.ui.datepicker.DatePicker;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog tiskne prehled frankovaneho vyplatneho.
 * Mezi parametry da vybrat stredisko, datum, rozsah dat
 */
public class PostmistrPrehledFrankovanehoVyplatneho extends ElementDialog
	implements ActionListener {

    /**
     * Created lazily by getHeading, so initGUI and setupElement share the same heading instance.
     */
    private ElementWindowHead dialogHeading;
    /**
     * Null layout: every child gets absolute coordinates through setBounds in initGUI.
     */
    private JPanel elementContent = new JPanel(null);

	/**
	 * Both radio buttons join ButtonGroup bg, so one is selected at a time; initGUI selects
	 * rbDatum first.
	 */
	JRadioButton rbDatum = new JRadioButton(
            PostmistrI18nMessage.getInstance().getMessage("DatumHeaderFilter.datum"));
	JRadioButton rbRozsah = new JRadioButton(
            PostmistrI18nMessage.getInstance().getMessage("DatumHeaderFilter.ChooseDateDialog.rozsah"));
	/**
	 * Dates are written with the default-locale DateFormat, and tisk parses them back with the
	 * same format, so typed text must follow that format.
	 */
	JTextField datumField = new JTextField();
	JTextField odField = new JTextField();
	JTextField doField = new JTextField();

	JButton dateJineChooserButton = new JButton("...");
	JButton dateOdChooserButton = new JButton("...");
	JButton dateDoChooserButton = new JButton("...");

	ButtonGroup bg = new ButtonGroup();

    JCheckBox chbStredisko = new JCheckBox(getMessage("strediskoCheckBox"));

    /**
     * Filled by getStrediskoComboBox from initGUI before enableControls first reads it.
     */
    JComboBox strediskoCombo = null;

    /**
     * Passed unchanged as the last argument of getMailCounterRowElement.
     */
    protected boolean isBezSlevy = false;
	
    public PostmistrPrehledFrankovanehoVyplatneho(boolean paramisBezSlevy) {
		
		super(PostmistrFrame.getInstance());

        isBezSlevy = paramisBezSlevy;
        
		initGUI();
		
		// Name and description come from message keys prefixed
		// "PostmistrPrehledFrankovanehoVyplatneho.".
		DefaultElement del = new DefaultElement();
		del.setName(getMessage("name"));
		del.setDescription(getMessage("description"));
		del.setIcon(PostmistrIcon.TISK);
		
		setElement(del);
		
		setLocationRelativeTo(PostmistrFrame.getInstance());
	}

    /**
     * Builds two actions, print (marked default) and close, both placed in the "buttons" ExecEnv.
     * It sets them on the element before the element goes to the heading and to the superclass.
     */
    @Override
	public void setupElement(Element e) {
		
		UIActionEnumeration actions = new UIActionEnumeration();
		UIAction a = actions.adda(getTiskAction());
		a.setDefault();
		a.addEnv(new ExecEnv(null, null, "buttons"));

		a = actions.adda(getAkceZavrit());
		a.addEnv(new ExecEnv(null, null, "buttons"));

		( (AbstractElement)e).setActions(actions);
		
		getHeading().setElement(e);
		
		super.setupElement(e);
	}

    protected ElementWindowHead getHeading() {
		
		if (dialogHeading == null)
			dialogHeading = new PostmistrWindowHead();
		
		return dialogHeading;
	}

	/**
	 * Example: with rbRozsah selected, datumField and its "..." button are disabled while the
	 * od/do fields and their buttons are enabled. strediskoCombo must already exist, or the first
	 * line fails.
	 */
	protected void enableControls() {
		
        strediskoCombo.setEnabled(chbStredisko.isSelected());
		
		datumField.setEnabled(rbDatum.isSelected());
		dateJineChooserButton.setEnabled(rbDatum.isSelected());
		
		dateOdChooserButton.setEnabled(rbRozsah.isSelected());
		dateDoChooserButton.setEnabled(rbRozsah.isSelected());
		odField.setEnabled(rbRozsah.isSelected());
		doField.setEnabled(rbRozsah.isSelected());
	}

    /**
     * Handles the three "..." buttons as well as the radio buttons and the checkbox; clicks on the
     * latter only reach the enableControls call at the end.
     */
    @Override
	public void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == dateJineChooserButton
		|| e.getSource() == dateOdChooserButton
		|| e.getSource() ==  dateDoChooserButton) {

			CenterDialog dlg = new CenterDialog("OK CANCEL");
			DatePicker dp = new DatePicker();

			dlg.getContentPane().add(dp);
			dlg.pack();

			dlg.setVisible(true);

			// Only OK writes the picked date; the target field is chosen by comparing the event
			// source with each button.
			if (dlg.getReturnValue() == CenterDialog.OK) {
				
				dp.getCurrent();
				
				// Uses the same default DateFormat that tisk parses with, so a picked date always
				// parses back.
				String text = SimpleDateFormat.getDateInstance().format(dp.getCurrent().getTime());
								
				if (e.getSource() == dateJineChooserButton)
					datumField.setText(text);
				
				if (e.getSource() == dateOdChooserButton)
					odField.setText(text);
				
				if (e.getSource() == dateDoChooserButton)
					doField.setText(text);
			}
		}
		
		enableControls();
	}

    /**
     * Loads the stredisko elements that are not deleted and moves the one marked vlastnik to index
     * 0. Example: order [A, V(vlastnik), B]: the first loop sets plusJedna to 1, then A goes to
     * slot 1, V to slot 0 and resets plusJedna, and B stays in slot 2, giving [V, A, B]. With no
     * vlastnik the order is unchanged, and a null entry leaves its slot null.
     */
    protected JComboBox getStrediskoComboBox() {


        if (strediskoCombo == null) {
            StrediskaEnumerationDBImpl strediskaEnumeration = new StrediskaEnumerationDBImpl(null);
            strediskaEnumeration.setOnlyNotDeleted(true);
            strediskaEnumeration.init();
            int selectedIndex = 0;
            Object[] strediskoModel = new Object[strediskaEnumeration.getSize()];
            // vlastnik jde na prvni misto, strediska pred nim se posunou o jedno dal
            int plusJedna = 0;
            for (int i = 0; i < strediskaEnumeration.getSize(); i++) {
                StrediskoElement s = (StrediskoElement) (strediskaEnumeration.getElementAt(i));
                if (s != null && s.isVlastnik())
                    plusJedna = 1;
            }
            for(int i = 0; i < strediskaEnumeration.getSize(); i++) {
                StrediskoElement stredisko = (StrediskoElement)
                        (strediskaEnumeration.getElementAt(i));
                if (stredisko != null) {
                    if (stredisko.isVlastnik()) {
                        strediskoModel[0] = stredisko;
                        plusJedna = 0;
                    } else {
                        strediskoModel[i + plusJedna] = stredisko;
                    }
                }
            }
            strediskoCombo = new JComboBox();
            // These bounds are provisional; initGUI sets the final ones.
            strediskoCombo.setBounds(80, 5, 350, strediskoCombo.getPreferredSize().height);

            strediskoCombo.setModel(new DefaultComboBoxModel(strediskoModel));
            // nastaveni default item zobrazeneho v combo okraji
            strediskoCombo.setSelectedIndex(selectedIndex);
        }
        return strediskoCombo;
    }

	/**
	 * Fixed 350x280 modal window. The stredisko combo is fetched before enableControls runs at the
	 * end, which depends on it.
	 */
	private void initGUI() {
		
		setSize(350, 280);
		setResizable(false);
        setModal(true);

        elementContent.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		
		getMainPanel().setLayout(new BorderLayout());
		getMainPanel().add(getHeading(), BorderLayout.NORTH);
		getMainPanel().add(elementContent, BorderLayout.CENTER);
		elementContent.setLayout(null);
		
		rbDatum.setBounds(10, 10, 89, 20);
		rbRozsah.setBounds(10, 35, 89, 20);
		
		rbDatum.setOpaque(false);
		rbRozsah.setOpaque(false);
		
		rbDatum.addActionListener(this);
		rbRozsah.addActionListener(this);
        chbStredisko.addActionListener(this);

		rbDatum.setSelected(true);

		bg.add(rbDatum);
		bg.add(rbRozsah);

        strediskoCombo = getStrediskoComboBox();
        chbStredisko.setBounds(10, 70, 330, 20);
        chbStredisko.setOpaque(false);
        strediskoCombo.setBounds(31, 95, 289, 21);

		datumField.setBounds(100, 9, 80, datumField.getPreferredSize().height);
		odField.setBounds(100, 34, 80, odField.getPreferredSize().height);
		doField.setBounds(220, 34, 80, doField.getPreferredSize().height);
		
		// Default values: today in the datum and do fields, and seven days before today in the od
		// field.
		Calendar cal = Calendar.getInstance();
		setDoDate(cal.getTime());
		setDate(cal.getTime());
		// tyden zpet
		cal.add(Calendar.DAY_OF_MONTH, -7);
		setOdDate(cal.getTime());
		
		dateJineChooserButton.addActionListener(this);
		dateOdChooserButton.addActionListener(this);
		dateDoChooserButton.addActionListener(this);
		
		dateJineChooserButton.setBounds(180, 9, 21, 21);
		dateOdChooserButton.setBounds(180, 34, 21, 21);
		dateDoChooserButton.setBounds(300, 34, 21, 21);
		
		JLabel pomlcka = new JLabel("-");
		pomlcka.setBounds(210, 35, 10, 20);

		elementContent.add(rbDatum);
		elementContent.add(datumField);
		elementContent.add(dateJineChooserButton);

		elementContent.add(rbRozsah);
		elementContent.add(odField);
		elementContent.add(dateOdChooserButton);
		elementContent.add(pomlcka);
		elementContent.add(doField);
		elementContent.add(dateDoChooserButton);

        elementContent.add(chbStredisko);
        elementContent.add(strediskoCombo);

		
		enableControls();
				
	}

	/**
	 * The dialog is disposed before tisk runs; the Swing components keep their values, so tisk can
	 * still read the fields.
	 */
	protected cz.solrero.actions.UIAction getTiskAction() {
		
		UIAction akce = new UIAction(getMessageTvzd("akce.anoZavrit"),
		 new SPIcon(PostmistrIcon.TISK.getScaledInstance(16))) {
			@Override
			public void exec(ExecEnv env) {
				PostmistrPrehledFrankovanehoVyplatneho.this.dispose();

				tisk();
			}
		};
		return akce;
	}
	
	private void tisk() {
		
		Map<String, Object> param = new HashMap<String, Object>();

		// The report form class comes from the frame's factory.
		String formName = PostmistrFrame.getFactory().getClassPrehledVyfrankovanehoVyplatneho();
		
		try {
            Date dateDo = null;
            Date dateOd = null;

			if (rbDatum.isSelected()) {
				
				String d = datumField.getText();
				// Text that does not parse throws ParseException. The catch below shows the error
				// to the user, and nothing is printed.
				Date datum = SimpleDateFormat.getDateInstance().parse(d);
				
				// false marks a single-day report; the range branch sets true.
				param.put("param_isObdobi", Boolean.FALSE);
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(datum);

				// Calendar.MONTH is zero-based, hence +1; no zero padding, so day 5 of month index
				// 2 gives "5.3." followed by the year.
				String datumStr = "";
				datumStr = cal.get(Calendar.DAY_OF_MONTH) + "." +
					(cal.get(Calendar.MONTH) + 1) + "." +
					cal.get(Calendar.YEAR);
				param.put("param_datum", datumStr);
				
				dateOd = datum;
				dateDo = datum;
			}
			else {

				// Both ends are parsed; if either is unparsable, the catch below stops the print.
				param.put("param_isObdobi", Boolean.TRUE);
				
				Calendar cal = Calendar.getInstance();
				dateOd = SimpleDateFormat.getDateInstance().parse(odField.getText());
				cal.setTime(dateOd);

				String datum = "";
				datum = cal.get(Calendar.DAY_OF_MONTH) + "." +
					(cal.get(Calendar.MONTH) + 1) + "." +
					cal.get(Calendar.YEAR);
				// The range text is "od - do", each end in the same d.M.year form.
				datum += " - ";
				
				dateDo = SimpleDateFormat.getDateInstance().parse(doField.getText());
				cal.setTime(dateDo);
				datum += cal.get(Calendar.DAY_OF_MONTH) + "." +
					(cal.get(Calendar.MONTH) + 1) + "." +
					cal.get(Calendar.YEAR);
				
				param.put("param_datum", datum);
			}
			
			// param_obdobi always mirrors param_datum.
			param.put("param_obdobi", param.get("param_datum"));

            // The stredisko name goes in only when the checkbox is on and the selected item has a
            // non-null id; otherwise the key is absent.
            if (chbStredisko.isSelected()) {
                StrediskoElement selectedStredisko = (StrediskoElement) strediskoCombo.getSelectedItem();
                if ((selectedStredisko != null) &&
                        (selectedStredisko.getId() != null)) {
                    param.put("param_stredisko",
                            selectedStredisko.getS("P002_A001_NAZEV"));
                }
            }
			
            // For a single date, dateOd and dateDo are the same day.
            Element kTisku = getDataKTisku(dateOd, dateDo);
			PrintService.tisk(formName, kTisku, param, 0, 0);
		}
		catch(Exception e) {
			e.printStackTrace();
			PostmistrDialogFactory.error(e.toString());
		}
		
	}

    /**
     * Metoda vraci element, ktery do report engine dojde.
     * @param datumOd Element bude obsahovat zaznamy od tohoto datumu
     * @param datumDo Element bude obsahovat zaznamy do tohoto datumu
     */
    protected Element getDataKTisku(Date datumOd, Date datumDo) {
        
        // Passes null as the stredisko when the checkbox is off, so no stredisko filter is given.
        return PostmistrAPI.getFrankovaniAPI().getMailCounterRowElement(
                datumOd, datumDo,
                (chbStredisko.isSelected() ?
                    ((StrediskoElement) strediskoCombo.getSelectedItem()) :
                        null), isBezSlevy);
    }
		
	/**
	 * Only disposes the dialog; nothing is printed.
	 */
	protected cz.solrero.actions.UIAction getAkceZavrit() {
		return new UIAction(getMessageTvzd("akce.zavrit")) {
			@Override
			public void exec(ExecEnv env) {
				PostmistrPrehledFrankovanehoVyplatneho.this.dispose();
			}
		};
	}
	
	/**
	 * Keys of this dialog use the class-name prefix; action labels use the
	 * "TiskVykazuZasilekDialog." prefix in getMessageTvzd.
	 */
	private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("PostmistrPrehledFrankovanehoVyplatneho." + code);
	}

	private static String getMessageTvzd(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("TiskVykazuZasilekDialog." + code);
	}

	public void setDate(Date date) {
		setDateToField(datumField, date);
	}

	public void setOdDate(Date date) {
		setDateToField(odField, date);
	}

	public void setDoDate(Date date) {
		setDateToField(doField, date);
	}

	/**
	 * A null field or null date leaves the field unchanged.
	 */
	public void setDateToField(JTextField field, Date date) {
		
		if (field == null)
			return;
		
		if (date == null)
			return;
		
		field.setText(SimpleDateFormat.getDateInstance().format(date));
	}
	
}

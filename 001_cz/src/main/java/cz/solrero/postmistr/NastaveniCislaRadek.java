package cz.solrero.postmistr;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.DataSourceValueChangedEvent;
import cz.solrero.db.DataSourceValueChangedListener;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.SimpleDataServer;
import cz.solrero.db.ui.DBTextField;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.slovakMails.SlovakMailsService;
import cz.solrero.tools.SPMaskFormatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
class NastaveniCislaRadek extends JPanel implements ActionListener, DataSourceValueChangedListener {

	/**
	 * Ziskej panel zahlavi
	 * 
	 * @param color
	 *            Barva pozadi
	 * @param interval
	 *            Radek obsahuje interval
	 * @param datPodej
	 *            Radek obsahuje datovy podej
	 * @return panel zahlavi
	 */
	public static JPanel getHeaderPanel(Color color, boolean interval, boolean datPodej) {

		JPanel retVal = new JPanel();
		retVal.setLayout(null);

		JLabel label = new JLabel(PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.label.rada"));
		label.setBounds(5, 0, 125, 18);
		label.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		retVal.add(label);

		label = new JLabel(PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.label.posledni"));
		label.setBounds(140, 0, 140, 18);
		label.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		retVal.add(label);

		Dimension dim = new Dimension(610, 18);

		if (interval) {
			label = new JLabel(PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.label.interval"));
			label.setBounds(290, 0, 240, 18);
			label.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
			retVal.add(label);
		} else {
			// Without the interval column the header shrinks by 240, the same amount the rows
			// shrink, so the two stay aligned.
			dim.setSize(dim.getWidth() - 240, dim.getHeight());
		}

		if (datPodej) {
			label = new JLabel(PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.label.datovy"));
			label.setBounds(460, 0, 65, 18);
			label.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
			retVal.add(label);
		}

		retVal.setPreferredSize(dim);

		retVal.setBackground(color);

		return retVal;
	}

	/**
	 * Datovy podej
	 */
	private boolean datovyPodej = true;

	/**
	 * Checkbox datoveho podeje - je-li null, radek datovy podej nema
	 */
	JCheckBox datovyPodejChB = null;

	/**
	 * Retezec formatu cisla
	 */
	String formatString = null;

	/**
	 * Format cisla
	 */
	FormatCisla formatCisla = null;

	/**
	 * Inicializuje se labely a textfieldy
	 */
	boolean initing = false;

	/**
	 * Obsahuje interval
	 */
	private boolean interval = true;

	/**
	 * Interval
	 */
	DataSource intervalDS = null;

	/**
	 * Interval Od
	 */
	DBTextField intervalOd = null;
	/**
	 * Interval Do
	 */
	DBTextField intervalDo = null;

	/**
	 * PSC v intervalu od
	 */
	private JTextField intervalOdPSC = null;
	/**
	 * PSC v intervalu do
	 */
	private JTextField intervalDoPSC = null;

	/**
	 * Reference na hlavni panel nastaveni cislovani
	 */
	NastaveniCislovaniPanel mainPanel = null;

	/**
	 * Hodnota id pro null skupinu
	 */
	Object NULL_GROUP = new Integer(-999);

	/**
	 * Pokud je zaznam v DB pak je v p012_id ulozeno cislo zaznamu
	 */
	private Object p012_id = null;
	/**
	 * Poradi v gridu ke kterymu tento radek nalezi
	 */
	Object p016_id = null;

	/**
	 * Panel prefix podaci cislo a PSC
	 */
	PodaciCisloPanel pcPanel = null;

	/**
	 * Predplneni pro jednotliva pole.
	 */
	NastaveniCislovaniPredplneni predplneni = null;

	/**
	 * Zda pouzit cislovani vlastnika licence nebo noveho podavatele
	 */
	boolean pouzijVlastnika = false;

	/**
	 * Prefix rady
	 */
	String prefix = null;

	/**
	 * Skupina radku (aplikuje se dle ni checkbox Spolecny)
	 */
	Object rowGroup = NULL_GROUP;

	/**
	 * Spolceny pro vice zasilek
	 */
	JCheckBox spolcenyChB = null;

	/**
	 * Pro stavbu dotazu na databazi
	 */
	SQLBuilder sqlBuilder = SQLBuilder.createBuilder();

	/**
	 * Typ cisla
	 */
	Object typCislId = null;

	/**
	 * Typ zasilky
	 */
	Object typZasilkyId = null;

	/**
	 * Typ rady
	 */
	JCheckBox typRadyChB = null;

	/**
	 * Typ rady Id
	 */
	Object typRadyId = null;

	/**
	 * Ziskej instancni format cisla
	 * 
	 * @return format cisla
	 */
	public FormatCisla getFormat() {
		return formatCisla;
	}

	/**
	 * Vrati informaci, zda jsou vyplneny intervaly
	 * 
	 * @return true pokud jsou vyplneny obe meze intervalu
	 */
	private boolean isIntervalyVyplneny() {
		if ((intervalOd == null) || (intervalDo == null) || (intervalOd.getText() == null) || (intervalDo.getText() == null)
				|| (intervalOd.getText().trim().isEmpty()) || (intervalDo.getText().trim().isEmpty()))
			return false;
		else
			return true;
	}

	/**
	 * Vytvor instanci panelu
	 * 
	 * @param mainPa
	 *            Hlavni panel
	 * @param formatPodaciEL
	 *            Format podaci s vyplnenymi daty
	 * @param interval
	 *            Radek obsahuje interval
	 * @param datPodej
	 *            Radek obsahuje datovy podej
	 * @param smlouvaId
	 *            Id smlouvy
	 */
	public NastaveniCislaRadek(NastaveniCislovaniPanel mainPa, CisloKZasilceElement formatPodaciEL, boolean interval, boolean datPodej,
			Object smlouvaId) {

		// initing stays true while the constructor builds the fields.
		this.initing = true;

		// vytahnout jmeno rady
		String jmenoRady = NastaveniCislovaniPanel.getTypRady(formatPodaciEL.geti("P922_ID"), formatPodaciEL.get("P923_ID"));

		this.formatString = FormatCisla.getFormatStringById(formatPodaciEL.get("P924_ID"));

		this.typCislId = formatPodaciEL.get("P923_ID");
		// typCislId must be set before this line, because isObecna reads it.
		this.formatCisla = new FormatCisla(formatString, this.isObecna());

		// vytvorit interval datasource
		createIntervalDS();

		this.mainPanel = mainPa;

		setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

		// datovy podej
		setDatovyPodej(datPodej);
		// interval
		setInterval(interval);

		this.p016_id = formatPodaciEL.get("P016_ID");
		Object spolCen = formatPodaciEL.get("P016_SPOLECNE");
		this.rowGroup = formatPodaciEL.get("P016_GROUP");

		// v pripade null skupiny
		if (rowGroup == null) {
			rowGroup = NULL_GROUP;
		}

		this.typRadyId = formatPodaciEL.get("P922_ID");
		this.typZasilkyId = formatPodaciEL.get("P911_ID");
		this.prefix = (String) formatPodaciEL.get("P016_PREFIX");

		String suffix = (String) formatPodaciEL.get("P016_SUFIX");

		setLayout(null);

		// checkbox pro typ rady zasilky
		this.typRadyChB = new JCheckBox(jmenoRady);
		this.typRadyChB.setBounds(0, 2, 135, 20);
		this.typRadyChB.setOpaque(false);
		this.typRadyChB.addActionListener(this);
		this.typRadyChB.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);

		add(this.typRadyChB);

		// nastaveni predplneni
		this.predplneni = new NastaveniCislovaniPredplneni();

		// panel podaci cislo, prefix, psc
		this.pcPanel = new PodaciCisloPanel(p016_id);
		this.pcPanel.addChangeListener(this);
		this.pcPanel.setSmlouvaId(smlouvaId);
		this.pcPanel.setObecna(this.isObecna());
		this.pcPanel.setPredplneni(this.predplneni);

		this.pcPanel.setFormat(formatString);

		if (prefix != null)
			this.pcPanel.setPrefix(prefix);
		if (suffix != null)
			this.pcPanel.setSuffix(suffix);

		this.pcPanel.setBounds(135, 3, 150, 23);

		add(pcPanel);

		int charWidth = 7;
		try {
			BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);

			// Uses the default font width of "8" from an off-screen image to size the number
			// fields; if that fails, the width falls back to 7.
			charWidth = image.getGraphics().getFontMetrics().stringWidth("8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Dimension dim = new Dimension(610, 23);

		if (interval) {

			int basePos = 280;

			// Room is reserved for 11 characters. Without a PSC, the "from" field is right-aligned
			// inside that space; for example, 8 digits at width 7 shift it by 21 pixels.
			int maxFieldWidth = 11 * charWidth;

			// interval od
			this.intervalOd = new DBTextField() {
				@Override
				public void focusGained(FocusEvent e) {
					boolean doSelect = true;
					// For a non-general contract number, an empty field on focus is prefilled with
					// the contract's district and customer prefix, and text selection is skipped.
					if (smlouvaId != null && !NastaveniCislaRadek.this.isObecna()) {
						System.out.println("smlouvaId: " + smlouvaId);

						if (getText() == null || getText().length() == 0) {
							String docasneCislo = null;

							// predplneni prazdneho pole ze smlouvy
							docasneCislo = NastaveniCislaRadek.this.predplneni.getObvodZakCis(smlouvaId);

							if (docasneCislo != null) {
								DBTextField.setDBFieldText(this, docasneCislo);
								doSelect = false;
							}
						}
					}
					if (doSelect) {
						super.focusGained(e);
					}
				}

				@Override
				public void commitEdit() throws ParseException {
					super.commitEdit();
					// After every commit the value is zero-padded to the format length for the
					// current suffix.
					setValue(NastaveniCislaRadek.this.getFormat().zeroPadPodaci(getValue(), NastaveniCislaRadek.this.pcPanel.getSuffix()));
				}
			};
			intervalOd.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void insertUpdate(DocumentEvent e) {
					textChanged();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					textChanged();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					textChanged();
				}

				private void textChanged() {
					if (NastaveniCislaRadek.this.isPouzijVlastnika()) {
						// při změně změníme stav pouze v případě, že jsou vyplněny intervaly
						if (isIntervalyVyplneny())
							NastaveniCislaRadek.this.pcPanel.setEnabled(typRadyChB.isSelected());
						else
							NastaveniCislaRadek.this.pcPanel.setEnabled(false);
					}
				}

			});

			int celeCisloSize = getFormat().getPocetZnakuPodaci() * charWidth;

			int pscSize = getFormat().getPocetZnakuPSC() * charWidth;

			// jen pokud mame PSC v cisle
			if (getFormat().getPocetZnakuPSC() > 0) {
				// delsi pole - psc
				this.intervalOdPSC = new JTextField();
				this.intervalOdPSC.setEditable(false);
				this.intervalOdPSC.setFocusable(false);
				this.intervalOdPSC.setBounds(basePos, 3, pscSize, 18);
				add(this.intervalOdPSC);

				// kratsi pole - cislo bez PSC
				intervalOd.setBounds(basePos + pscSize, 3, celeCisloSize, 18);
			} else {
				// kratsi pole - cislo bez PSC
				int posAdd = maxFieldWidth - celeCisloSize;

				intervalOd.setBounds(basePos + posAdd, 3, celeCisloSize, 18);
			}
			intervalOd.setDataSourceField(intervalDS, "OD");
			intervalOd.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);

			add(intervalOd);

			// pomlcka mezi intervaly
			JLabel sl = new JLabel("-");
			sl.setBounds(basePos + maxFieldWidth + 3, 3, 8, 18);
			sl.setOpaque(false);
			sl.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);

			add(sl);

			basePos = basePos + maxFieldWidth + 11;

			// interval do
			this.intervalDo = new DBTextField() {
				@Override
				public void focusGained(FocusEvent e) {
					boolean doSelect = true;
					if (smlouvaId != null && !NastaveniCislaRadek.this.isObecna()) {
						System.out.println("smlouvaId: " + smlouvaId);

						if (getText() == null || getText().length() == 0) {
							String docasneCislo = null;

							// predplneni prazdneho pole ze smlouvy
							docasneCislo = NastaveniCislaRadek.this.predplneni.getObvodZakCis(smlouvaId);

							if (docasneCislo != null) {
								DBTextField.setDBFieldText(this, docasneCislo);
								doSelect = false;
							}
						}
					}
					if (doSelect) {
						super.focusGained(e);
					}
				}

				@Override
				public void commitEdit() throws ParseException {
					super.commitEdit();
					setValue(NastaveniCislaRadek.this.getFormat().zeroPadPodaci(getValue(), NastaveniCislaRadek.this.pcPanel.getSuffix()));
				}
			};
			intervalDo.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void insertUpdate(DocumentEvent e) {
					textChanged();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					textChanged();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					textChanged();
				}

				private void textChanged() {
					if (NastaveniCislaRadek.this.isPouzijVlastnika()) {
						// při změně změníme stav pouze v případě, že jsou vyplněny intervaly
						if (isIntervalyVyplneny())
							NastaveniCislaRadek.this.pcPanel.setEnabled(typRadyChB.isSelected());
						else
							NastaveniCislaRadek.this.pcPanel.setEnabled(false);
					}
				}

			});
			// jen pokud mame PSC v cisle
			if (getFormat().getPocetZnakuPSC() > 0) {
				// delsi pole - psc
				this.intervalDoPSC = new JTextField();
				this.intervalDoPSC.setEditable(false);
				this.intervalDoPSC.setFocusable(false);
				this.intervalDoPSC.setBounds(basePos, 3, pscSize, 18);
				add(this.intervalDoPSC);

				// kratsi pole - cislo bez PSC
				intervalDo.setBounds(basePos + pscSize, 3, celeCisloSize, 18);
			} else {
				// kratsi pole - cislo bez PSC
				intervalDo.setBounds(basePos, 3, celeCisloSize, 18);
			}
			intervalDo.setDataSourceField(intervalDS, "DO");
			intervalDo.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);

			add(intervalDo);
		}
		else {
			dim.setSize(dim.getWidth() - 240, dim.getHeight());
		}

		if (datPodej) {
			this.datovyPodejChB = new JCheckBox();
			this.datovyPodejChB.setBounds(480, 2, 30, 20);
			this.datovyPodejChB.setOpaque(false);

			int poradiRadku = formatPodaciEL.geti("P016_PORADI");
			
			// The checkbox is always created but is added only where the series supports data
			// submission. General numbering allows it only for the listed types, and for Dops and
			// DOZE only on row order 1.
			if (radaSupportsDatovyPodej(poradiRadku))
				add(this.datovyPodejChB);
		}

		if (spolCen != null && spolCen.equals("A")) {
			// The x position moves right by the width of each optional column: 160 for the
			// interval and 90 for the data submission.
			int basePos = 290 + (interval ? 160 : 0) + (datPodej ? 90 : 0);
			this.spolcenyChB = new JCheckBox(PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.label.spolecny"));

			this.spolcenyChB.setBounds(basePos, 2, 80, 20);
			this.spolcenyChB.setOpaque(false);

			add(this.spolcenyChB);
		}

		setOpaque(true);

		System.out.println(dim);

		// Every row starts with its fields disabled; fillFromCislovaniElement or the checkbox
		// enables them.
		this.setFieldsEnabled(false);

		this.setPreferredSize(dim);
		this.initing = false;
	}

	/**
	 * Pri kliknuti na chceckbox nastavime stav enabled
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.typRadyChB)
			setEnabled(this.typRadyChB.isSelected());
	}

	private boolean radaSupportsDatovyPodej(int poradiRadku) {
		if (!isObecna()) {
			return true;
		}

		if (this.typZasilkyId != null) {

			String kodZasilky = PostmistrBasePostAPI.getCodeZasilkyById(this.typZasilkyId);
				
			if ("BOS".equals(kodZasilky))
				return true;
			if ("EMS".equals(kodZasilky))
				return true;
			if ("EMSZ".equals(kodZasilky))
				return true;
			if ("BOC".equals(kodZasilky))
				return true;
			if ("Dops".equals(kodZasilky) && poradiRadku == 1)
				return true;
			if (("DOZE".equals(kodZasilky) || "DOZE".equals(kodZasilky)) && poradiRadku == 1)
				return true;
		}
		return false;
	}

	public void beforeRowAdded(DataSourceValueChangedEvent e) {
	}

	public void beforeRowDeleted(DataSourceValueChangedEvent e) {
	}

	public void beforeValueChanged(DataSourceValueChangedEvent e) {
	}

	/**
	 * Vytvor datovy zdroj intervalu se sloupci OD a DO.
	 */
	protected void createIntervalDS() {
		SimpleDataServer sds = new SimpleDataServer();
		// A single empty row with two cells holds the OD and DO values edited by the interval
		// fields.
		sds.add(new String[2]);

		intervalDS = new DataSource(sds);

		// killEditMode is called before any column is added; the fields then bind to columns "OD"
		// and "DO".
		intervalDS.killEditMode();

		Column col = new Column();

		col.setColumnName("OD");
		col.setMaskFormatter(SPMaskFormatter.celeCisloAsString(getFormat().getPocetZnakuPodaci()));
		col.setColumnClass(String.class);
		intervalDS.addColumn(col);

		col = new Column();

		col.setColumnName("DO");
		col.setMaskFormatter(SPMaskFormatter.celeCisloAsString(getFormat().getPocetZnakuPodaci()));
		col.setColumnClass(String.class);
		intervalDS.addColumn(col);
	}

	/**
	 * Zablokuj radek vcetne checkboxu selected
	 */
	@Override
	public void disable() {
		this.typRadyChB.setSelected(false);
		setEnabled(false);
	}

	/**
	 * Zablokuj radek tak, aby na nej uz nemohlo nekdo kliknout (checkbox disable).
	 */
	public void disableHard() {
		this.typRadyChB.setSelected(false);
		// Unlike disable, this immediately writes P012_AKTIVNI "N" to the database and locks the
		// checkbox.
		this.storeCislovaniEnabled("N");
		this.typRadyChB.setEnabled(false);
		setEnabled(false);
	}

	/**
	 * Zaskrtnuti checkboxu selkected
	 */
	@Override
	public void enable() {
		this.typRadyChB.setSelected(true);
		setEnabled(true);
	}

	/**
	 * Odblokuj radek tak, aby na nej mohlo nekdo kliknout (checkbox enable).
	 */
	public void enableHard() {
		this.typRadyChB.setEnabled(true);
		setEnabled(true);
	}

	/**
	 * Naplneni radku daty o cislovani z DB.
	 * 
	 * @param cel
	 *            Zaznam cislovani z tabulky P012
	 */
	public void fillFromCislovaniElement(CislovaniElement cel) {
		if (cel == null)
			throw new NullPointerException("cel");

		// datovy podej
		if (isDatovyPodej()) {
			// datovyPodejChB is created whenever datovyPodej is true, even if it was never added
			// to the panel.
			if (cel.isDatovy()) {
				this.datovyPodejChB.setSelected(true);
			}
			else {
				this.datovyPodejChB.setSelected(false);
			}
		}

		// aktivni cislovani
		Object akt = cel.get("P012_AKTIVNI");
		if (akt != null && akt.equals("A")) {
			enable();
		}
		else {
			disable();
		}

		// skutecne hodnoty z radku
		Object prefix = cel.get("P012_PREFIX");
		Object psc = cel.get("P012_PSC");
		Object posl = cel.get("P012_POSL");
		Object sufix = cel.get("P012_SUFIX");

		String suff = (sufix != null) ? sufix.toString() : "";

		if (prefix != null) {
			this.pcPanel.setPrefix(prefix.toString());
		}

		if (psc != null) {
			this.pcPanel.setPSC(psc.toString());
		}

		if (sufix != null) {
			this.pcPanel.setSuffix(suff);
		}

		this.p012_id = cel.get("P012_ID");

		Object strId = this.mainPanel.getStrediskoId();

		// Records without a centre are stored under centre id 0, the same rule storeInterval uses.
		if (strId == null)
			// bez strediska pouzijeme id 0
			strId = new Integer(0);

		// interval z databaze
		IntervalElement ie = PostmistrAPI.getCislovaniAPI().getInterval(cel.getId(), strId);

		// The panel shows the last number from the interval only when the interval has both
		// bounds; otherwise it shows P012_POSL.
		Object actVal = posl;

		if (ie != null) {
			Object from = ie.get("P013_OD");
			Object to = ie.get("P013_DO");
			Object lastString = ie.get("P013_POSLEDNI");

			if (from != null)
				this.intervalDS.setActualValue(getFormat().zeroPadPodaci(from, suff), "OD");

			if (to != null)
				this.intervalDS.setActualValue(getFormat().zeroPadPodaci(to, suff), "DO");

			if (from != null && to != null) {
				actVal = lastString;
			}
		}

		// mame data doplnit i do cisla zaroven

		this.pcPanel.setCislo(getFormat().zeroPadPodaci(actVal, suff));

		// spolecne nastaveni
		Object spolceny = cel.get("P012_SPOLECNE");

		if (spolceny != null && spolceny.equals("A")) {
			// spolcenyChB exists only when the row was built with P016_SPOLECNE "A"; otherwise
			// this line throws NullPointerException.
			this.spolcenyChB.setSelected(true);

			// mame se pokusit i nastavit zbytku radkum ktere mame spolecne

			this.mainPanel.setSpolecenEnabled(this, true);
		}

	}

	/**
	 * Uloz informace o cislovani do DB.
	 * 
	 * @return true pokud se zaznam podaril, false pokud se zaznam nepodaril.
	 */
	private boolean storeCislovani() {
		// With the owner's numbering and no interval, nothing is written and the method reports
		// success, so updateDB still goes on to storeInterval.
		if (isPouzijVlastnika()) {
			if (!isIntervalyVyplneny()) {
				System.out.println("Pouzivame smlouvu vlastnika bez intervalu, cislovani neukladam");
				return true;
			}
		}

		String prefix = this.pcPanel.getPrefix();
		String suffix = this.pcPanel.getSuffix();
		String psc = this.pcPanel.getPSC();
		
		String podaci = this.pcPanel.getCislo();
		Integer iPodaci = null;
		// A blank number is stored as null. A non-numeric number is only logged, leaves iPodaci
		// null, and the save continues.
		if (podaci != null && podaci.trim().length() == 0)
			iPodaci = null;
		else
			try {
				iPodaci = Integer.parseInt(podaci);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		String actVal = this.typRadyChB.isSelected() ? "A" : "N";
		String disketa = null;
		String spolecny = null;

		if (this.datovyPodejChB != null)
			disketa = this.datovyPodejChB.isSelected() ? "A" : "N";
		if (this.spolcenyChB != null)
			spolecny = this.spolcenyChB.isSelected() ? "A" : "N";

		// getCislovani is called even when p012_id is null; if no row comes back, a new record is
		// created.
		CislovaniElement cel = PostmistrAPI.getCislovaniAPI().getCislovani(this.p012_id);
		if (cel == null) {
			// musime vytvorit novy zaznam

			cel = new CislovaniElement();

			cel.set("P016_ID", this.p016_id);

			cel.set("P011_ID", this.mainPanel.getSmlouvaId());
			cel.set("P911_ID", this.typZasilkyId);
			cel.set("P012_TYP_RADY", this.typRadyId);
			cel.set("P012_TYP_CISL", this.typCislId);

		}

		// mame jiz jen aktualizovat data.

		cel.set("P012_AKTIVNI", actVal);
		cel.set("P012_PREFIX", prefix);
		cel.set("P012_PSC", psc);
		cel.set("P012_POSL", iPodaci);
		cel.set("P012_SUFIX", suffix);
		cel.set("P012_DISKETA", disketa);
		cel.set("P012_SPOLECNE", spolecny);

		try {
			cel.put();

			// ulozime si id zaznamu, aby se pri dalsim ulozeni aktualizoval stejny zaznam
			this.p012_id = cel.getId();

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Uloz informaci o intervalu do DB
	 * 
	 * @return true pokud se zaznam podaril, false pokud se zaznam nepodaril.
	 */
	private boolean storeInterval() {
		Object strId = this.mainPanel.getStrediskoId();

		if (strId == null)
			// bez strediska pouzijeme id 0
			strId = new Integer(0);

		Object zasId = this.mainPanel.getZasilkaId();

		// A missing shipment id aborts the interval save with an exception instead of returning
		// false.
		if (zasId == null)
			throw new NullPointerException("zasilkaId");

		// last defaults to 0, but it is written only when both bounds are filled. An empty od or
		// do is saved as null.
		Number od = null, to = null, last = 0;

		String odStr = null, toStr = null, lastStr = null;

		if (this.intervalOd != null)
			odStr = (String) this.intervalOd.getValue();

		if (this.intervalDo != null)
			toStr = (String) this.intervalDo.getValue();

		if (this.pcPanel != null) {
			lastStr = this.pcPanel.getCislo();
			if (lastStr != null)
				lastStr = lastStr.trim();
		}

		if (odStr != null && !odStr.isEmpty()) {
			// These parses are not guarded; a non-numeric bound throws out of updateDB. The
			// fields' mask formatter is set from the number length.
			od = Integer.parseInt(odStr);
		}

		if (toStr != null && !toStr.isEmpty()) {
			to = Integer.parseInt(toStr);
		}

		if (lastStr != null && !lastStr.isEmpty()) {
			last = Integer.parseInt(lastStr);
		}

		IntervalElement ie = PostmistrAPI.getCislovaniAPI().getInterval(this.p012_id, strId);
		if (ie == null) {
			// musime vytvorit novy zaznam

			ie = new IntervalElement();

			ie.set("P002_ID", strId);
			ie.set("P012_ID", this.p012_id);
			ie.set("P911_ID", zasId);
		}

		// mame jiz jen aktualizovat data.

		ie.set("P013_OD", od);
		ie.set("P013_DO", to);

		if (this.isIntervalyVyplneny())
			ie.set("P013_POSLEDNI", last);

		try {
			ie.put();

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Ziskej jmeno radku - text checkboxu
	 */
	@Override
	public String getName() {
		return this.typRadyChB.getText();
	}

	/**
	 * Uloz stav aktivity cislovani do DB.
	 * 
	 * @param newValue
	 *            nova hodnota sloupce P012_AKTIVNI
	 * @return true pokud se zaznam podaril, false pokud se zaznam nepodaril.
	 */
	private boolean storeCislovaniEnabled(Object newValue) {
		String colName = "P012_AKTIVNI";

		CislovaniElement cel = null;

		if (this.p012_id != null)
			cel = PostmistrAPI.getCislovaniAPI().getCislovani(this.p012_id);

		if (cel == null) {
			cel = new CislovaniElement();
			cel.set("P016_ID", this.p016_id);
			cel.set("P011_ID", this.mainPanel.getSmlouvaId());
			cel.set("P911_ID", this.mainPanel.getZasilkaId());
			cel.set("P012_TYP_RADY", this.typRadyId);
			cel.set("P012_TYP_CISL", this.typCislId);
			cel.set("P012_PREFIX", this.pcPanel.getPrefix());
		}

		cel.set(colName, newValue);

		try {
			cel.put();
			this.p012_id = cel.getId();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Validuj hodnoty intervalu
	 * 
	 * @return null pokud je validace ok, jinak text chyby
	 */
	private String intervalCorrect() {
		if (isInterval()) {
			Object odVal = null, toVal = null;

			if (this.intervalOd == null || this.intervalDo == null)
				return null;

			odVal = this.intervalOd.getValue();
			toVal = this.intervalDo.getValue();
			String podaci = this.pcPanel.getCislo();

			String od = null, to = null;

			if (odVal != null || toVal != null) {

				if (odVal instanceof String && !((String) odVal).trim().isEmpty()) {
					od = ((String) odVal).trim();
				}

				if (toVal instanceof String && !((String) toVal).trim().isEmpty()) {
					to = ((String) toVal).trim();
				}

			} else {
				return null;
			}

			if (od == null || to == null)
				return PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.messages.chybiHraniceIntervalu");

			try {
				int iOd, iTo, iLast;

				iOd = Integer.parseInt(od);
				iTo = Integer.parseInt(to);
				// podaci comes from the same panel that podaciCorrect has already checked and
				// zero-padded in isCorrect. If it is not numeric, the NumberFormatException below
				// is only logged and the method returns null, so the row counts as valid.
				iLast = Integer.parseInt(podaci);

				String suffix = this.pcPanel.getSuffix();
				od = getFormat().zeroPadPodaci(od, suffix);
				to = getFormat().zeroPadPodaci(to, suffix);
				int maxPocetZnaku = getFormat().getPocetZnakuPodaci(suffix);

				// Length is measured after padding with the suffix, so an input longer than
				// getPocetZnakuPodaci(suffix) is still too long after zeroPadPodaci.
				if (od.length() > maxPocetZnaku)
					return PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniCislovaniPanel.messages.prilisDlouheDolni",
							new Object[] { maxPocetZnaku });
				if (to.length() > maxPocetZnaku)
					return PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniCislovaniPanel.messages.prilisDlouheHorni",
							new Object[] { maxPocetZnaku });
				
				// aktualizuji pole intervalu doplnenymi hodnotami
				this.intervalOd.setValue(od);
				this.intervalDo.setValue(to);

				// zkontroluj meze intervalu proti smlouve
				String wrongField = null;
				
				if ((wrongField = this.smlouvaCorrect(od)) != null)
					return PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniCislovaniPanel.messages.dolniHraniceSpatne",
							new Object[] {wrongField});
				if ((wrongField = this.smlouvaCorrect(to)) != null)
					return PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniCislovaniPanel.messages.horniHraniceSpatne",
							new Object[] {wrongField});

				if (iOd >= iTo)
					return PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.messages.dolniMensi");

				// povolíme čísla v mezích, číslo na spodní mezi - 1 nebo záporné číslo
				if (iLast >= iOd && iLast <= iTo || iLast == iOd - 1 || iLast < 0)
					return null;

				return PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniCislovaniPanel.messages.cisloVIntervalu",
						new Object[] { iLast, iOd, iTo });

			} catch (NumberFormatException ex) {
				System.out.println("Vyjimka pri prevodu nektereho cisla ze String na Integer - nemelo by nastat");
				ex.printStackTrace();

			}
		}
		return null;
	}
	
	public boolean isIntervalWarningNeeded() {
		Object strId = this.mainPanel.getStrediskoId();

		// The owner's own centre never needs the warning.
		if (strId != null && strId.equals(StrediskoElement.VLASTNIK_LICENCE_ID)) {
			return false;
		}

		if (isPouzijVlastnika() == false)
			return false;

		if (isIntervalyVyplneny() == false)
			return false;

		Object zasId = this.typZasilkyId;
		Object smlId = this.mainPanel.getSmlouvaId();

		CislovaniElement cislovani = PostmistrAPI.getCislovaniAPI().getCislovani(strId, zasId, smlId, typCislId, typRadyId);
		if (cislovani != null) {
			// The warning is shown when this centre has a matching numbering record but the
			// owner's interval for it is missing or inactive.
			IntervalElement vlInterval = PostmistrAPI.getCislovaniAPI().getInterval(cislovani.getId(), StrediskoElement.VLASTNIK_LICENCE_ID);
			if (vlInterval == null || vlInterval.isActive() == false)
				return true;
		}

		return false;
	}

	/**
	 * zkontroluj spravnost formatu dat v radku
	 * 
	 * @return null pokud je formát ok. Text chyby pokud format narazi.
	 */
	public String isCorrect() {

		if (!isSelected()) {
			// pokud neni zaskrtnuty, radek se nekontroluje
			return null;
		}
		
		// uprav suffix - kvuli správnosti následnch kontrol
		String suffix = pcPanel.getSuffix();
		if (suffix != null)
			pcPanel.setSuffix(suffix.toUpperCase());
		
		String ret = null;
		// zkontroluj prefix
		if ((ret = this.prefixCorrect()) != null)
			return ret;
		// zkontroluj suffix
		if ((ret = this.suffixCorrect()) != null)
			return ret;
		// zkontroluj podaci cislo
		if ((ret = this.podaciCorrect()) != null)
			return ret;

		// zkontroluj interval (pokud ho ma)
		if ((ret = this.intervalCorrect()) != null)
			return ret;

		return null;
	}

	/**
	 * Ma datovy podej
	 * 
	 * @return true - ma datovy podej
	 */
	public boolean isDatovyPodej() {
		return this.datovyPodej;
	}

	/**
	 * Ma interval
	 * 
	 * @return true - ma interval
	 */
	public boolean isInterval() {
		return this.interval;
	}

	/**
	 * Zda radek reprezentuje informace pro obecna podaci cisla nebo jiny typ cisla.
	 * 
	 * @return true pokud jde o obecne podaci cislo. False pri vsech ostatnich.
	 */
	public boolean isObecna() {
		// Only numbering type id 1 counts as general; null or any other id does not.
		if (typCislId != null && typCislId.equals(new Integer(1)))
			return true;

		return false;
	}

	/**
	 * Je v kontrolnim gridu zaskrtnuta aktualni polozka
	 * 
	 * @return true je zaskrtnuty, false neni zaskrtnuty
	 */
	public boolean isSelected() {
		return typRadyChB.isSelected();
	}

	/**
	 * Prelozeni nazvu sloupce z PodaciCisloPanel na nazev sloupce v DB
	 * 
	 * @param dataSourceColumn
	 *            Nazev sloupce ve vnitrni DS panelu PC
	 * @return Nazev sloupce v DB
	 */
	protected String pcColumn2DBColumn(String dataSourceColumn) {
		if (dataSourceColumn.equals("PREFIX"))
			return "P012_PREFIX";
		else if (dataSourceColumn.equals("PODACI"))
			return "P012_POSL";
		else if (dataSourceColumn.equals("PSC"))
			return "P012_PSC";
		else if (dataSourceColumn.equals("SUFFIX"))
			return "P012_SUFIX";

		// Unknown column names map to null.
		return null;
	}

	/**
	 * Zkontroluj cislo obvodu a cislo podavatele proti nastaveni smlouvy
	 * 
	 * @param podaci
	 *            Cislo ke kontrole
	 * @return Null pokud je vse v poradku, text chyby pri jakemkoliv nesouladu.
	 */
	private String smlouvaCorrect(String podaci) {
		// When the owner's numbering is used without a filled interval, nothing is validated,
		// which matches storeCislovani skipping the save in the same case.
		if (isPouzijVlastnika()) {
			if (!isIntervalyVyplneny()) {
				// cislovani vlastnika bez intervalu se nekontroluje
				return null;
			}
		}
		if (podaci == null)
			throw new NullPointerException("cisloStr");
		Object zasId = this.mainPanel.getZasilkaId();

		Object smId = this.mainPanel.getSmlouvaId();

		SmlouvaZasilkyElement se = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(smId);

		if (se == null) {
			System.err.println("Nepodarilo se ziskat nastaveni smlouvy");
			return null;
		}

		char typPodavatele = se.getTypPodavatele();

		Object zasBalObchSt = PostmistrBasePostAPI.getIdZasilkyByCode("BOS");
		Object zasEMSZasilka = PostmistrBasePostAPI.getIdZasilkyByCode("EMSZ");
		Object zasEMSZil = PostmistrBasePostAPI.getIdZasilkyByCode("EMS");
		Object zasBalObec = PostmistrBasePostAPI.getIdZasilkyByCode("BOC");
		Object dopsZasilka = PostmistrBasePostAPI.getIdZasilkyByCode("Dops");

		// doporučená dopisní zásilka
		List<Integer> typZasilkyDoporucene = new ArrayList<>();
		typZasilkyDoporucene.add((Integer) PostmistrBasePostAPI.getIdZasilkyByCode("Dops"));
		typZasilkyDoporucene.add((Integer) PostmistrBasePostAPI.getIdZasilkyByCode("DOZE"));
		typZasilkyDoporucene.add((Integer) PostmistrBasePostAPI.getIdZasilkyByCode("DOZP"));
		typZasilkyDoporucene.add((Integer) PostmistrBasePostAPI.getIdZasilkyByCode("DoZS"));

		if (zasId instanceof Integer) {
			boolean jeData = isDatovyPodej() && this.datovyPodejChB.isSelected();
			boolean lzeKontrolovat = jeData;
			// Parcel shipment types are checked even without a data submission; other types are
			// checked only when the data submission box is ticked.
			if (lzeKontrolovat == false && PostmistrBasePostAPI.isKodTypuBalikoveZasilky((Integer) zasId)) {
				lzeKontrolovat = true;
			}

			// EMSZ, BOS a BOC se nekontroluji
			if (!zasId.equals(zasEMSZasilka) && !zasId.equals(zasBalObchSt) && !zasId.equals(zasBalObec) && lzeKontrolovat) {
				String suffix = pcPanel.getSuffix();
				// doporucena zasilka s vicepismennym suffixem se nekontroluje
				if (typZasilkyDoporucene.contains(zasId) && suffix != null && suffix.trim().length() > 1)
					return null;
				// A submitter type outside the letters MLCBUTFE skips the check with only a log
				// line; the row is then treated as valid.
				if ("MLCBUTFE".indexOf(typPodavatele) < 0) {
					System.err.println("Typ podavatele v nastaveni smlouvy neni MLCBUTFE");
					return null;
				}

				// obvod a podavatele kontrolujeme jen u datoveho podeje mimo EMS a Dops
				if (!jeData || zasId.equals(zasEMSZil) || zasId.equals(dopsZasilka)) {
					return null;
				}

				if (se == null) {
					return PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.messages.neniSmlouva");
				}

				int pocetCif = se.getDelkaCisloObvodu();
				int pocetCifObvodWithZakCis = se.getDelkaCisloPodavatele();
				// The number starts with pocetCif district digits followed by
				// pocetCifObvodWithZakCis customer digits. Example: with 2 and 5, "1234567" splits
				// into district "12" and customer "34567". substring throws if podaci is shorter
				// than pocetCif + pocetCifObvodWithZakCis.
				if (pocetCif > 0) {
					String cisloObvodu = FormatCisla.zeroPadding(podaci.substring(0, pocetCif), pocetCif);
					// Integer.parseInt throws NumberFormatException if the contract district is
					// not numeric. In intervalCorrect that exception is caught; from podaciCorrect
					// it is not.
					String cisloObvoduZeSmlouvy = FormatCisla.zeroPadding(Integer.parseInt(se.getCisloObvodu()), pocetCif);

					if (!cisloObvodu.equals(cisloObvoduZeSmlouvy)) {

						return PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniCislovaniPanel.messages.nesouhlasiObvod",
								new Object[] { cisloObvodu, cisloObvoduZeSmlouvy });
					}
				}
				if (pocetCifObvodWithZakCis > 0) {

					String cisloZakaznika = FormatCisla.zeroPadding(podaci.substring(pocetCif, pocetCif + pocetCifObvodWithZakCis),
							pocetCifObvodWithZakCis);
					Object cisloZakaznikaZeSmlouvy = FormatCisla.zeroPadding(se.getCisloPodavatele(), pocetCifObvodWithZakCis);

					if (!cisloZakaznika.equals(cisloZakaznikaZeSmlouvy)) {
						return PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniCislovaniPanel.messages.nesouhlasiPodavatel",
								new Object[] { cisloZakaznika, cisloZakaznikaZeSmlouvy });
					}
				}

			}
		} else {
			System.err.println("ID typu zasilky neni Integer");
		}

		return null;
	}

	/**
	 * Validuj hodnoty pole Podaci cislo
	 * 
	 * @return null pokud je validace ok, jinak text chyby
	 */
	private String podaciCorrect() {
		String podaciCislo = this.pcPanel.getCislo();

		if (podaciCislo == null || podaciCislo.trim().isEmpty()) {
			return PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.messages.chybiPodaci");
		}

		podaciCislo = podaciCislo.trim();

		String suffix = this.pcPanel.getSuffix();

		int maxPocetZnaku = getFormat().getPocetZnakuPodaci(suffix);

		if (podaciCislo.length() > getFormat().getPocetZnakuPodaci(suffix)) {
			return PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniCislovaniPanel.messages.prilisDlouhe",
					new Object[] { maxPocetZnaku });
		}

		podaciCislo = getFormat().zeroPadPodaci(podaciCislo, suffix);

		this.pcPanel.setCislo(podaciCislo);

		// Zkontroluj i proti smlouve.
		return smlouvaCorrect(podaciCislo);
	}

	/**
	 * Validuj prefix radky cislovani - prevede jej na velka pismena a zkontroluje, ze je vyplnen
	 * 
	 * @return null pokud je validace ok, jinak text chyby
	 */
	private String prefixCorrect() {
		String prefix = this.pcPanel.getPrefix();

		if (prefix != null) {
			prefix = prefix.toUpperCase();
			this.pcPanel.setPrefix(prefix);
		}

		if (prefix == null || prefix.trim().isEmpty()) {

			return PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.messages.chybiPrefix");
		}

		return null;
	}

	/**
	 * Validuj hodnoty pole Suffix
	 * 
	 * @return null pokud je validace ok, jinak text chyby
	 */
	private String suffixCorrect() {
		String suffix = this.pcPanel.getSuffix();
		final Object zasId = mainPanel.getZasilkaId();
		Object smId = this.mainPanel.getSmlouvaId();

		SmlouvaZasilkyElement se = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(smId);
		// A missing contract skips the checks against its submitter type, as in smlouvaCorrect.
		char typPodavatele = se == null ? ' ' : se.getTypPodavatele();

		Object idZasBOSK = PostmistrBasePostAPI.getIdZasilkyByCode("BOS");
		Object idZasEMS = PostmistrBasePostAPI.getIdZasilkyByCode("EMS");
		Object idZasEMSZ = PostmistrBasePostAPI.getIdZasilkyByCode("EMSZ");
		Object idZasBOC = PostmistrBasePostAPI.getIdZasilkyByCode("BOC");

		List<Integer> typZasilkyOmezeniSuffixuVelikost = new ArrayList<Integer>();
		// kody všech zásilek, které nemají omezení na velikost suffixu
		typZasilkyOmezeniSuffixuVelikost.add((Integer) PostmistrBasePostAPI.getIdZasilkyByCode("DOZE"));
		typZasilkyOmezeniSuffixuVelikost.add((Integer) PostmistrBasePostAPI.getIdZasilkyByCode("DOZP"));
		typZasilkyOmezeniSuffixuVelikost.add((Integer) PostmistrBasePostAPI.getIdZasilkyByCode("Dops"));
		typZasilkyOmezeniSuffixuVelikost.add((Integer) PostmistrBasePostAPI.getIdZasilkyByCode("DoZS"));

		String[] slovenskeKody = SlovakMailsService.getSlovakMailsTypeCodesInCzech();
		for (String slovenskyKod : slovenskeKody) {
			Integer typZasilky = (Integer) PostmistrBasePostAPI.getIdZasilkyByCode(slovenskyKod);
			typZasilkyOmezeniSuffixuVelikost.add(typZasilky);
		}

		if (zasId instanceof Integer) {
			boolean jeData = isDatovyPodej() && this.datovyPodejChB.isSelected();
			boolean lzeKontrolovat = jeData;
			if (lzeKontrolovat == false && PostmistrBasePostAPI.isKodTypuBalikoveZasilky((Integer) zasId)) {
				lzeKontrolovat = true;
			}

			if (!zasId.equals(idZasEMS) && !zasId.equals(idZasEMSZ) && // EMS + EMSZ
					!zasId.equals(idZasBOSK) && !zasId.equals(idZasBOC) && lzeKontrolovat) {
				if (suffix == null || suffix.trim().isEmpty()) {
					return PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.messages.chybiSuffix");
				}
				suffix = suffix.trim();
				// A suffix must be exactly one character, except for the listed registered-letter
				// types and the Slovak mail types, which accept any non-empty length.
				if (suffix.length() != 1) {
					if (typZasilkyOmezeniSuffixuVelikost.contains(zasId)) {
						return null;
					}
					return PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.messages.spatnaDelkaSuffixu");
				}

				if (!("MLCBUTFE".indexOf(typPodavatele) >= 0)) {
					System.err.println("Typ podavatele v nastaveni smlouvy neni MLCBUTFE");
					return null;
				}

				// u datoveho podeje musi suffix odpovidat typu podavatele ze smlouvy
				if (jeData) {
					if (se != null) {
						String typPodavateleStr = String.valueOf(typPodavatele).trim();
						if (!suffix.equals(typPodavateleStr)) {
							return PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniCislovaniPanel.messages.spatnySuffix",
									new Object[] { suffix, typPodavateleStr });
						}

					} else {
						System.err.println("Nepodarilo se najit v databazi smlouvu");
					}
				}
			}
		} else {
			System.err.println("ID typu zasilky neni Integer");
		}

		return null;
	}

	public void reopened(DataSourceValueChangedEvent e) {
	}

	public void rowAdded(DataSourceValueChangedEvent e) {
	}

	public void rowDeleted(DataSourceValueChangedEvent e) {
	}

	/**
	 * Nastav datovy podej v ramci radku
	 * 
	 * @param datPodej
	 *            true - zapni datovych podej, false - vypni datovy podej
	 */
	public void setDatovyPodej(boolean datPodej) {
		this.datovyPodej = datPodej;
	}

	/**
	 * Nastav enabled stav všech fieldů v řádku
	 * @param enabled
	 */
	private void setFieldsEnabled(boolean enabled) {
		this.pcPanel.setEnabled(enabled);
		if (this.intervalOd != null)
			this.intervalOd.setEnabled(enabled);
		if (this.intervalDo != null)
			this.intervalDo.setEnabled(enabled);
		if (this.intervalOdPSC != null)
			this.intervalOdPSC.setEnabled(enabled);
		if (this.intervalDoPSC != null)
			this.intervalDoPSC.setEnabled(enabled);
		// The data submission and shared checkboxes change state only when the row has a data
		// submission.
		if (this.isDatovyPodej()) {
			// datovy podej nemusi jit enable v pripade, ze cislovani neni s datovym podejem
			if (this.datovyPodejChB != null)
				this.datovyPodejChB.setEnabled(enabled);

			// spolecny panel
			if (this.spolcenyChB != null)
				this.spolcenyChB.setEnabled(enabled);
		}
	}

	/**
	 * Nastav enabled stav hromadne pro panely a textboxy
	 * 
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// The main panel may refuse the change. In that case the checkbox is cleared again and the
		// fields keep their current state.
		if (this.mainPanel.setRowEnabled(this, enabled)) {
			setFieldsEnabled(enabled);
		}
		else {
			// pokud jsme nedostali od panelu povoleni pro akci, musime vratit zpet checkbox
			this.typRadyChB.setSelected(false);
		}
	}

	/**
	 * Nastav zda radek obsahuje interval
	 * 
	 * @param inte
	 *            true - obsahuje interval
	 */
	public void setInterval(boolean inte) {
		this.interval = inte;
	}

	/**
	 * Nastaveni pouzivat cislovani z vlastnika RV
	 * 
	 * @param pouzij
	 *            TRUE pouzivat, FALSE nepouzivat
	 */
	public void setPouzijVlastnika(boolean pouzij) {
		this.pouzijVlastnika = pouzij;

		if (pouzij) {
			// Neco vypni
			this.typRadyChB.setEnabled(false);

			// The field indices refer to PodaciCisloPanel's internal field order.
			this.pcPanel.setFieldEditable(0, false);
			this.pcPanel.setFieldEditable(1, false);
			this.pcPanel.setFieldEditable(4, false);
			// In owner mode the number panel is enabled only when both bounds are filled and the
			// row is ticked. The interval document listeners keep this up to date while the user
			// types.
			this.pcPanel.setEnabled(isIntervalyVyplneny() && typRadyChB.isSelected());

			if (this.datovyPodejChB != null) {
				this.datovyPodejChB.setEnabled(false);
			}

			if (this.spolcenyChB != null) {
				this.spolcenyChB.setEnabled(false);
			}

		}
		else {
			// Neco povol
			this.typRadyChB.setEnabled(true);

		}
	}

	public boolean isPouzijVlastnika() {
		return this.pouzijVlastnika;
	}

	/**
	 * Uloz informace do DB.
	 */
	public void updateDB() {
		if (!storeCislovani()) {
			System.err.println("Nepodarilo se aktualizovat zaznam cislovani v databazi.");
		}

		if (!storeInterval()) {
			System.err.println("Nepodarilo se aktualizovat zaznam intervalu v databazi.");
		}
	}

	public void valueChanged(DataSourceValueChangedEvent e) {
		// PSC changes from the number panel are mirrored into the read-only PSC boxes in front of
		// each bound. The caret is reset to 0 so the start of the text stays visible.
		if (e != null && "PSC".equals(e.getColumn().getColumnName())) {
			Object val = e.getNewValue();

			if (val == null)
				val = "";

			String vlStr = String.valueOf(val);

			if (this.intervalOdPSC != null) {
				this.intervalOdPSC.setText(vlStr);
				this.intervalOdPSC.setCaretPosition(0);
			}

			if (this.intervalDoPSC != null) {
				this.intervalDoPSC.setText(vlStr);
				this.intervalDoPSC.setCaretPosition(0);
			}
		}
		if (e != null && "SUFFIX".equals(e.getColumn().getColumnName())) {
			Object val = e.getNewValue();

			if (val == null)
				val = "";

			String vlStr = String.valueOf(val);

			// hodnoty intervalu doplnime podle noveho suffixu
			if (this.intervalOd != null) {
				this.intervalOd.setValue(getFormat().zeroPadPodaci(this.intervalOd.getValue(), vlStr));
			}
			if (this.intervalDo != null) {
				this.intervalDo.setValue(getFormat().zeroPadPodaci(this.intervalDo.getValue(), vlStr));
			}
		}
	}
}

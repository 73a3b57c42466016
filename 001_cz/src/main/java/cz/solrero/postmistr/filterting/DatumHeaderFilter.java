/*
 * Provides a table-header filter that limits rows by a date column, with modes for today, one
 * chosen day, a from/to range, and the current or previous week or month. The mode is held in
 * currentFilter, and the chosen dates in date, rozsahOd and rozsahDo. getFilter and getCriterion
 * turn that state into query filters, and the two label methods turn it into text. A lazily built
 * Swing panel and the inner ChooseDateDialog change the state; each change is followed by
 * fireFilterChaged, enableControls and storeToConfig. The state is saved under keys derived from
 * the filter id and is read back once, in the constructor.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.hibernate.CriterionFilter;
import cz.solrero.explorer.hibernate.ElementFilterRestrictionFactory;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.postmistr.uzaverky.UzaverkyEnumerationDBImpl;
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.hibernate.criterion.Criterion;

/**
 * Filtr na datum
 */

public class DatumHeaderFilter extends HeaderElementFilter implements ActionListener, CriterionFilter {
    
    /**
     * Mode codes kept in currentFilter and saved as the first #-separated part of the config
     * value. The dialog uses all of them except TODAY as radio-button action commands, so changing
     * a value changes both the saved format and the dialog mapping.
     */
    public static String FILTER_DATE_TODAY = "TODAY";
    public static String FILTER_DATE_DATE = "DATE";
    public static String FILTER_DATE_RANGE = "RANGE";
    
    public static String FILTER_DATE_CURRENT_WEEK = "CURR_WEEK";
    public static String FILTER_DATE_CURRENT_MONTH = "CURR_MONTH";
    public static String FILTER_DATE_PREVIOUS_WEEK = "PREV_WEEK";
    public static String FILTER_DATE_PREVIOUS_MONTH = "PREV_MONTH";
    
    public static String ID_ODCHOZI = "datumHeaderFilter.odchozi";
    public static String ID_DOSLA = "datumHeaderFilter.dosla";
    

    /**
     * Checkbox that switches the whole filter on or off. Its selection mirrors isEnabled, and
     * whether it can be clicked follows activation through setActivatedComponents.
     */
    JCheckBox chb = new JCheckBox(getMessage("DatumHeaderFilter.datum"));
    
    /**
     * The header has only these two positions: dnesniDatumRB stands for TODAY, and jineRadioButton
     * stands for every other mode chosen in the dialog.
     */
    JRadioButton dnesniDatumRB = new JRadioButton(getMessage("DatumHeaderFilter.dnesniDatum"));
    JRadioButton jineRadioButton = new JRadioButton(getMessage("DatumHeaderFilter.jine"));
    JButton vybratDatum = new JButton(getMessage("DatumHeaderFilter.datum.vybratDatum"));

    /**
     * Starts as TODAY. The three dates matter only in DATE or RANGE mode, but they are kept when
     * the mode changes, so the dialog reopens with the last choice filled in.
     */
    String currentFilter = FILTER_DATE_TODAY;
    Date date = null;
    Date rozsahOd = null;
    Date rozsahDo = null;
    /**
     * Column handed to every filter factory call in getFilter; setColumnName lets one class serve
     * different date columns.
     */
    private String columnName = "P000_DATUM";

    /**
     * Besides storing the description, this relabels the checkbox, replacing its default i18n
     * text.
     */
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
        chb.setText(description);
    }

    public String getName() {
        return getMessage("DatumHeaderFilter.datum");
    }
    
    
    

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    

    /**
     * Uses the fixed id "datumFilte", so config keys become "datumFilte.enabled" and
     * "datumFilte.filter".
     */
    public DatumHeaderFilter() {
        this("datumFilte");
    }
    
    private static String getMessage(String code){
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }
    
    /**
     * The order matters: the filter starts disabled so that an absent config entry leaves it off,
     * and init selects the today radio before restoreFromConfig may switch the selection to the
     * other radio.
     */
    public DatumHeaderFilter(String filterId) {
        setFilterId(filterId);
        setEnabled(false);
        init();
        restoreFromConfig();
    }
    public String getCurrentFilter() {
        return currentFilter;
    }

    /**
     * Returns null while the filter is disabled, not activated, or holds an unknown mode. Week and
     * month modes pass a reference instant (from SQLBuilder.getNow(false), or the DateUtil value
     * derived from it for the previous period) to ZasilkyDatumFilterFactory, which builds the
     * period filter. Because that instant is taken on each call, the relative modes are recomputed
     * every time.
     */
    public ElementFilter getFilter() {
        if ((currentFilter == null) || (!isEnabled() || (!isActivated()))) {
            return null;
        }

        if (currentFilter.equals(FILTER_DATE_TODAY)) {
            return (UzaverkyEnumerationDBImpl.createDateFilter(SQLBuilder.getNow(false), getColumnName()));
        } else if (currentFilter.equals(FILTER_DATE_CURRENT_MONTH)) {
            return (ZasilkyDatumFilterFactory.getFilterForMonth(SQLBuilder.getNow(false), getColumnName()));
        } else if (currentFilter.equals(FILTER_DATE_CURRENT_WEEK)) {
            return (ZasilkyDatumFilterFactory.getFilterForWeek(SQLBuilder.getNow(false), getColumnName()));
        } else if (currentFilter.equals(FILTER_DATE_PREVIOUS_MONTH)) {
            return (ZasilkyDatumFilterFactory.getFilterForMonth(DateUtil.odectiMesic(SQLBuilder.getNow(false)), getColumnName()));
        } else if (currentFilter.equals(FILTER_DATE_PREVIOUS_WEEK)) {
            return (ZasilkyDatumFilterFactory.getFilterForWeek(DateUtil.odectiTyden(SQLBuilder.getNow(false)), getColumnName()));
        } else if (currentFilter.equals(FILTER_DATE_DATE)) {
            // DATE and RANGE use the stored fields directly; restoreFromConfig and
            // chooseFromDialog fall back to TODAY when these dates could not be obtained.
            return (ZasilkyDatumFilterFactory.getFilterForDay(date, getColumnName()));
        } else if (currentFilter.equals(FILTER_DATE_RANGE)) {
            return (ZasilkyDatumFilterFactory.getFilterForRange(rozsahOd, rozsahDo, getColumnName()));
        } else {
            return null;
        }

    }

    /**
     * Explicit bounds are needed because filterContent uses a null layout. The height of 18 at y=1
     * leaves room for the second row, which getExpandedPanel places at y=19.
     */
    protected void init() {
        dnesniDatumRB.setOpaque(false);
        dnesniDatumRB.setSelected(true);
        final Dimension ps = dnesniDatumRB.getPreferredSize();
        dnesniDatumRB.setBounds(0, 1, ps.width, 18);
        dnesniDatumRB.addActionListener(this);
        jineRadioButton.addActionListener(this);
        vybratDatum.addActionListener(this);

    }

    /**
     * Disabling the checkbox also disables the radios and the button through enableControls,
     * because enableControls reads chb.isEnabled().
     */
    @Override
    public void setActivatedComponents(boolean activated) {
        chb.setEnabled(activated);
        enableControls();
    }
    
    

    /**
     * Compact text for the current mode. A null or unrecognised mode yields an empty string.
     * Single dates use the default-locale date format, and a range is joined as "from - to".
     */
    public String getFilterShortLabelText() {
        if (currentFilter != null) {
            if (currentFilter.equals(FILTER_DATE_TODAY)) {
                String datum = SimpleDateFormat.getDateInstance().format(SQLBuilder.getNow(false));
                return (datum);
            } else if (currentFilter.equals(FILTER_DATE_CURRENT_MONTH)) {
                return (ZasilkyDatumFilterFactory.getMonthAsText(SQLBuilder.getNow(false)));
            } else if (currentFilter.equals(FILTER_DATE_CURRENT_WEEK)) {
                return (ZasilkyDatumFilterFactory.getWeekAsText(SQLBuilder.getNow(false)));
            } else if (currentFilter.equals(FILTER_DATE_PREVIOUS_MONTH)) {
                return (ZasilkyDatumFilterFactory.getMonthAsText(DateUtil.odectiMesic(SQLBuilder.getNow(false))));
            } else if (currentFilter.equals(FILTER_DATE_PREVIOUS_WEEK)) {
                return (ZasilkyDatumFilterFactory.getWeekAsText(DateUtil.odectiTyden(SQLBuilder.getNow(false))));
            } else if (currentFilter.equals(FILTER_DATE_DATE)) {
                String datum = SimpleDateFormat.getDateInstance().format(date);
                return (datum);
            } else if (currentFilter.equals(FILTER_DATE_RANGE)) {
                String datumOd = SimpleDateFormat.getDateInstance().format(rozsahOd);
                String datumDo = SimpleDateFormat.getDateInstance().format(rozsahDo);
                return (datumOd + " - " + datumDo);
            }
        }
        return ("");

    }

    /**
     * Same branches as getFilterShortLabelText, but the text is inserted into an i18n template for
     * each mode. A null or unknown mode falls back to the literal "Datum".
     */
    public String getFilterLabel() {
        if (currentFilter != null) {
            if (currentFilter.equals(FILTER_DATE_TODAY)) {
                String datum = SimpleDateFormat.getDateInstance().format(SQLBuilder.getNow(false));
                return (PostmistrI18nMessage.getInstance().getMessageWithParams("DatumHeaderFilter.getFilterLabel.messages.datum.today", new Object[]{datum}));
            } else if (currentFilter.equals(FILTER_DATE_CURRENT_MONTH)) {                
                String datum = ZasilkyDatumFilterFactory.getMonthAsText(SQLBuilder.getNow(false));
                return (PostmistrI18nMessage.getInstance().getMessageWithParams("DatumHeaderFilter.getFilterLabel.messages.datum.currentMonth", new Object[]{datum}));
            } else if (currentFilter.equals(FILTER_DATE_CURRENT_WEEK)) {
                String datum = ZasilkyDatumFilterFactory.getWeekAsText(SQLBuilder.getNow(false));
                return (PostmistrI18nMessage.getInstance().getMessageWithParams("DatumHeaderFilter.getFilterLabel.messages.datum.currentWeek", new Object[]{datum}));
            } else if (currentFilter.equals(FILTER_DATE_PREVIOUS_MONTH)) {
                 String datum = ZasilkyDatumFilterFactory.getMonthAsText(DateUtil.odectiMesic(SQLBuilder.getNow(false)));
  
                return (PostmistrI18nMessage.getInstance().getMessageWithParams("DatumHeaderFilter.getFilterLabel.messages.datum.previousMonth", new Object[]{datum}));
            
            } else if (currentFilter.equals(FILTER_DATE_PREVIOUS_WEEK)) {
                String datum = ZasilkyDatumFilterFactory.getWeekAsText(DateUtil.odectiTyden(SQLBuilder.getNow(false)));
                return (PostmistrI18nMessage.getInstance().getMessageWithParams("DatumHeaderFilter.getFilterLabel.messages.datum.previousWeek", new Object[]{datum}));
            } else if (currentFilter.equals(FILTER_DATE_DATE)) {
                String datum = SimpleDateFormat.getDateInstance().format(date);
                return (PostmistrI18nMessage.getInstance().getMessageWithParams("DatumHeaderFilter.getFilterLabel.messages.datum.date", new Object[]{datum}));
            } else if (currentFilter.equals(FILTER_DATE_RANGE)) {
                String datumOd = SimpleDateFormat.getDateInstance().format(rozsahOd);
                String datumDo = SimpleDateFormat.getDateInstance().format(rozsahDo);
                return (PostmistrI18nMessage.getInstance().getMessageWithParams("DatumHeaderFilter.getFilterLabel.messages.datum.dateRange", new Object[]{datumOd,datumDo}));
            }
        }
        return ("Datum");

    }

    /**
     * The enabled flag is always written. The mode string is written only while the filter is
     * enabled, so turning the filter off keeps the last saved mode for the next time it is
     * enabled.
     */
    protected void storeToConfig() {

         SPConfigure.getConfig().set(getFilterId()+ ".enabled", (isEnabled() ? "true" : "false"));
        
        
        System.out.println("Filtr na datum: enabled = " + isEnabled() + "; currentFilter = " + currentFilter + ".");
        if (isEnabled()) {
            // stored as TYPE[#date] or TYPE#from#to
            String filterString = currentFilter;
            if (currentFilter != null) {
                if (currentFilter.equals(FILTER_DATE_DATE)) {
                    // Dates are written with the default DateFormat for the current locale.
                    // restoreFromConfig parses them with the same format, so text written under a
                    // different locale can fail to parse and end in the TODAY fallback.
                    filterString = filterString + "#" + SimpleDateFormat.getDateInstance().format(date);
                }
                if (currentFilter.equals(FILTER_DATE_RANGE)) {
                    filterString = filterString + "#" + SimpleDateFormat.getDateInstance().format(rozsahOd) + "#" + SimpleDateFormat.getDateInstance().format(rozsahDo);
                }
            } else {
                filterString = FILTER_DATE_TODAY;
            }
             SPConfigure.getConfig().set(getFilterId()+ ".filter", filterString);
            
            System.out.println("Filtr na datum: ulozena hodnota filterString = " + filterString + ".");
        }
    }

    /**
     * Reads back what storeToConfig wrote. The mode string is read only when the enabled key is
     * "true"; otherwise the fields keep their constructor defaults.
     */
    protected void restoreFromConfig() {
        String enabledStr =  SPConfigure.getConfig().get(getFilterId()+ ".enabled", "false");
        
        this.setEnabled(enabledStr.equals("true"));
        System.out.println("DatumHeaderFilter.restoreFromConfig(): nacteny udaj z konfiguraku je "+getFilterId()+".enabled = "+enabledStr+".");
        if (isEnabled()) {
            String filterString =  SPConfigure.getConfig().get(getFilterId()+ ".filter");

            if (filterString == null) {
                filterString = FILTER_DATE_TODAY;
            }
            // The number of parts chooses the branch. "TODAY" gives 1 part and touches no date.
            // "DATE#d" gives 2 parts and sets date. "RANGE#a#b" gives 3 parts and sets both range
            // ends.
            String[] splitted = filterString.split("#");
            for(int i = 0; i < splitted.length; i++) {
                System.out.println("DatumHeaderFilter.restoreFromConfig() "+splitted[i]);
            }
            if (splitted.length > 0) {
                currentFilter = splitted[0];
            } else {
                currentFilter = FILTER_DATE_TODAY;
            }
            if (splitted.length == 2) {
                // A parse failure is printed and the filter falls back to TODAY, so DATE is not
                // kept with a null date.
                try {
                    date = SimpleDateFormat.getDateInstance().parse(splitted[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    currentFilter = FILTER_DATE_TODAY;
                }
            }
            if (splitted.length > 2) {
                try {
                    rozsahOd = SimpleDateFormat.getDateInstance().parse(splitted[1]);
                    rozsahDo = SimpleDateFormat.getDateInstance().parse(splitted[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                    currentFilter = FILTER_DATE_TODAY;
                }
            }

            // Brings the header radios in line with the restored mode. Every non-TODAY mode is
            // shown on the other radio.
            if (currentFilter.equals(FILTER_DATE_TODAY)) {
                dnesniDatumRB.setSelected(true);
            } else {
                jineRadioButton.setSelected(true);
            }

        }


    }

    public String getColapsedFilterLabel() {
        return getFilterLabel();
    }
    /**
     * Built on the first call and cached, so the checkbox listener and ButtonGroup are set up only
     * once.
     */
    JPanel expandedPanel = null;

    public JPanel getExpandedPanel() {
        if (expandedPanel != null) {
            return (expandedPanel);
        }

        JPanel navrat = new JPanel(new BorderLayout());
        HeaderFilterMouseListener.installMouseListener(navrat, this);
        navrat.setOpaque(false);

        chb.setOpaque(false);
        // Reflects the enabled state restored from config before the panel existed.
        chb.setSelected(isEnabled());
        chb.addActionListener(this);

        JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        pane.setOpaque(false);
        pane.add(chb);
        navrat.add(pane, BorderLayout.WEST);

        ButtonGroup bg = new ButtonGroup();
        JPanel filterContent = new JPanel();

        filterContent.setOpaque(false);
        // With a null layout the child bounds set in init and below decide placement, and the
        // fixed preferred size set at the end of this method gives the parent a size to lay out.
        filterContent.setLayout(null);
        filterContent.add(dnesniDatumRB);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        panel.setOpaque(false);
        jineRadioButton.setOpaque(false);
        // jineRadioButton joins the group before dnesniDatumRB. When both are already selected,
        // ButtonGroup.add deselects the later one, so a restored "other" selection survives while
        // init's default today selection is dropped.
        bg.add(jineRadioButton);
        panel.add(jineRadioButton);
        panel.setBounds(0, 19, 200, 23);
        panel.add(vybratDatum);
        panel.setMaximumSize(panel.getPreferredSize());
        filterContent.add(panel);
        bg.add(dnesniDatumRB);
        filterContent.setPreferredSize(new Dimension(200, 35));

        navrat.add(filterContent, BorderLayout.CENTER);

        enableControls();

        expandedPanel = navrat;
        return (navrat);

    }

    /**
     * The radios are usable only when the checkbox is both enabled and ticked. The choose button
     * additionally requires the other radio, because TODAY has nothing to choose.
     */
    protected void enableControls() {
        boolean isEnabled = chb.isEnabled() && chb.isSelected();
        dnesniDatumRB.setEnabled(isEnabled);
        jineRadioButton.setEnabled(isEnabled);
        vybratDatum.setEnabled(isEnabled && jineRadioButton.isSelected());
    }

    
    
    /**
     * Each branch ends with the same sequence: listeners are notified, the controls are re-enabled
     * for the new state, and then the state is saved.
     */
    public void actionPerformed(ActionEvent e) {
        System.out.println("Filtr na datum: zmena filtru na datum.");
        if (e.getSource() == chb) {
            System.out.println("Filtr na datum: zaskrtnuti = " + chb.isSelected() + ".");
            setEnabled(chb.isSelected());
            fireFilterChaged();
            enableControls();
            storeToConfig();
        }


        if (e.getSource() == dnesniDatumRB) {
            System.out.println("Filtr na datum: nastaveni dnesniho data");
            currentFilter = FILTER_DATE_TODAY;
            fireFilterChaged();
            enableControls();
            storeToConfig();
        }
        
        // Choosing "other" opens the dialog at once; cancelling keeps the previous choice and
        // leaving it with no choice falls back to TODAY inside chooseFromDialog.
        if (e.getSource() == jineRadioButton) {
            System.out.println("Filtr na datum: radio: otevreni dialogu pro vyber datumu.");
            chooseFromDialog();
            fireFilterChaged();
            enableControls();
            storeToConfig();
        }
        if (e.getSource() == vybratDatum) {
            System.out.println("Filtr na datum: button: otevreni dialogu pro vyber datumu.");
            chooseFromDialog();
            fireFilterChaged();
            enableControls();
            storeToConfig();
        }

    }

    /**
     * Pre-fills the dialog from the current state. Its setters skip null dates, so fields never
     * chosen keep the dialog's own defaults of yesterday and the last seven days.
     */
    protected void chooseFromDialog() {
        ChooseDateDialog dlg = new ChooseDateDialog();
        
        dlg.setFilterType(currentFilter);
        dlg.setDate(date);
        dlg.setOdDate(rozsahOd);
        dlg.setDoDate(rozsahDo);
        
        
        dlg.setVisible(true);
        // On any result other than OK, the previous state is kept. If that state was TODAY, the
        // today radio is selected again, because clicking the other radio had just deselected it.
        if (dlg.getReturnValue() != ChooseDateDialog.OK) {
            if (FILTER_DATE_TODAY.equals(currentFilter)) {
                dnesniDatumRB.setSelected(true);
            }
            return;
        }
        
        
        String filterType = dlg.getFilterType();
        
        if (FILTER_DATE_DATE.equals(filterType)) {
            // date is overwritten even when the field does not parse; the null then turns the
            // choice into TODAY below.
            date = dlg.getDate();
            if (date == null) {
                filterType = null;
            }
        }
        // Range fields are replaced only when RANGE is chosen, so choosing DATE leaves the old
        // range in place for later.
        if (FILTER_DATE_RANGE.equals(filterType)) {
            rozsahOd = dlg.getOdDate();
            rozsahDo = dlg.getDoDate();
            if ((rozsahOd == null) || (rozsahDo == null)) {
                filterType = null;
            }
        }
        // A null type means no radio button was selected in the dialog or its dates did not
        // parse; TODAY is then selected here.
        if (filterType == null) {
            filterType = FILTER_DATE_TODAY;
            dnesniDatumRB.setSelected(true);
        }
        currentFilter = filterType;
    }
    
    
    

    /**
     * Modal-style chooser reading one of six modes plus text-field dates. The caller reads
     * getReturnValue straight after setVisible returns, and then reads the getters.
     */
    class ChooseDateDialog extends CenterDialog implements ActionListener{

        JRadioButton rb_dnesniDatum = new JRadioButton(getMessage("DatumHeaderFilter.dnesniDatum"));
        JRadioButton rb_jineDatum = new JRadioButton(getMessage("DatumHeaderFilter.datum"));
        JRadioButton rb_rozsah = new JRadioButton(getMessage("DatumHeaderFilter.ChooseDateDialog.rozsah"));
        JRadioButton rb_aktualniTyden = new JRadioButton(getMessage("DatumHeaderFilter.ChooseDateDialog.aktualniTyden"));
        JRadioButton rb_aktualniMesic = new JRadioButton(getMessage("DatumHeaderFilter.ChooseDateDialog.aktualniMesic"));
        JRadioButton rb_minulyTyden = new JRadioButton(getMessage("DatumHeaderFilter.ChooseDateDialog.minulyTyden"));
        JRadioButton rb_minulyMesic = new JRadioButton(getMessage("DatumHeaderFilter.ChooseDateDialog.minulyMesic"));
        
        
        /**
         * Array order sets row order in mainPanel. It is also the set that setFilterType searches
         * and that bg groups.
         */
        JRadioButton[] buttons = new JRadioButton[]{rb_jineDatum,rb_rozsah,rb_aktualniTyden,rb_aktualniMesic,rb_minulyTyden,rb_minulyMesic};
        
        JTextField jineDatumField = new JTextField();
        JTextField odField = new JTextField();
        JTextField doField = new JTextField();
       
        JButton dateJineChooserButton = new JButton("...");
        JButton dateOdChooserButton = new JButton("...");
        JButton dateDoChooserButton = new JButton("...");
        
        
        ButtonGroup bg = new ButtonGroup();
        
        
        JPanel mainPanel = new JPanel();
        
        public ChooseDateDialog(){
        super("OK CANCEL");
        this.setTitle(getMessage("DatumHeaderFilter.ChooseDateDialog.name"));
        init();
        jineDatumField.setPreferredSize(new Dimension(80,jineDatumField.getPreferredSize().height));
        odField.setPreferredSize(new Dimension(80,odField.getPreferredSize().height));
        doField.setPreferredSize(new Dimension(80,doField.getPreferredSize().height));
        
        
        // Defaults: doField gets now, jineDatumField gets one day earlier, and odField gets seven
        // days before now (-1 then -6). The defaults are filled in before the caller's setters
        // run, so non-null values from the caller replace them.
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
        
        // getFilterType returns the selected button's action command, so these strings must match
        // the outer class's mode constants.
        rb_jineDatum.setActionCommand(FILTER_DATE_DATE);
        rb_rozsah.setActionCommand(FILTER_DATE_RANGE);
        
        rb_aktualniTyden.setActionCommand(FILTER_DATE_CURRENT_WEEK);
        rb_aktualniMesic.setActionCommand(FILTER_DATE_CURRENT_MONTH);
        rb_minulyTyden.setActionCommand(FILTER_DATE_PREVIOUS_WEEK);
        rb_minulyMesic.setActionCommand(FILTER_DATE_PREVIOUS_MONTH);
        
        
        pack();
        }
        
        /**
         * Builds the header and one row per button, and registers this dialog as the listener for
         * every radio. enableFields then greys out the rows, since nothing is selected yet.
         */
        protected void init(){
         getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
         getContentPane().setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
         
         PostmistrWindowHead head = new PostmistrWindowHead();
         head.setTitle1(getMessage("DatumHeaderFilter.ChooseDateDialog.head.title1"));
         head.setTitle2(getMessage("DatumHeaderFilter.ChooseDateDialog.head.title2"));
          setIconImage(PostmistrIcon.CALENDAR_ZOOM_48.getImage());
         head.setIcon(PostmistrIcon.CALENDAR_ZOOM_48);
         getContentPane().add(head, BorderLayout.NORTH);
         
         
          mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
   
         
         for (int i=0; i < buttons.length; i++) {
             mainPanel.add(getRowPanel(buttons[i]));
             buttons[i].addActionListener(this);
             bg.add(buttons[i]);
         }
         
         mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
         mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
         
         this.add(mainPanel);
         enableFields();
        }
        
        /**
         * Selects the button whose action command matches. TODAY and unknown codes match none,
         * which leaves the group unselected.
         */
        protected void setFilterType(String type){
            
         if (type == null) return;
         for (int i=0; i < buttons.length; i++) {
             if (type.equals(buttons[i].getActionCommand())) buttons[i].setSelected(true);
         } 
         enableFields();
        }
        
        /**
         * ButtonGroup.getSelection returns null when no button is selected. The resulting
         * exception is caught and turned into null, which chooseFromDialog maps to TODAY.
         */
        public String getFilterType(){
            try {
                return(bg.getSelection().getActionCommand());
            } catch (Exception e) {
             e.printStackTrace();
             return(null);
            }
        }
        
        public Date getDate(){
            return(getDateFromField(jineDatumField));
        }
        
        public Date getOdDate(){
            return(getDateFromField(odField));
        }
        
        public Date getDoDate(){
            return(getDateFromField(doField));
        }
        
        
        /**
         * Parses with the default-locale date format. Empty or malformed text prints the stack
         * trace and yields null instead of throwing.
         */
        public Date getDateFromField(JTextField field){
            String text = field.getText();
            try {
                Date date = SimpleDateFormat.getDateInstance().parse(text);
                return(date);
            } catch(Exception ex){
                ex.printStackTrace();
            }
           return(null);    
        }
        
        public void setDate(Date date){
            setDateToField(jineDatumField, date);
        }
        
        public void setOdDate(Date date){
            setDateToField(odField, date);
        }
        
         public void setDoDate(Date date){
            setDateToField(doField, date);
        }
        
        /**
         * Null dates are ignored, so the current text, such as a constructor default, stays in the
         * field.
         */
        public void setDateToField(JTextField field, Date date){
            if (field == null) return;
            if (date == null) return;
            field.setText(SimpleDateFormat.getDateInstance().format(date));
        }
        
        /**
         * The radio must stay the first child, because enableFields reads component 0 as the row's
         * button. The fixed width of 120 lines up the fields across rows.
         */
        protected JPanel getRowPanel(JRadioButton button)
        
        {
         final JPanel navrat = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
         button.setPreferredSize(new Dimension(120,button.getPreferredSize().height));
         navrat.add(button);
         
         button.setOpaque(false);
         
         if (button == rb_jineDatum) {
             navrat.add(Box.createHorizontalStrut(18));
             navrat.add(jineDatumField);
             navrat.add(dateJineChooserButton);
         }
         if (button == rb_rozsah) {
             navrat.add(new JLabel("Od:"));
         
             navrat.add(odField);
             navrat.add(dateOdChooserButton);
             navrat.add(new JLabel("  Do:"));
             navrat.add(doField);
             navrat.add(dateDoChooserButton);
         }
         // The row starts transparent; enableFields makes only the selected row opaque, which
         // shows this background as a highlight.
         navrat.setBackground(ColorScheme.LEFT_PANEL_BG);
         navrat.setOpaque(false);
         navrat.setPreferredSize(new Dimension (450, navrat.getPreferredSize().height));
         return(navrat);
        }
        
        
        
        protected void enableFields(){
            // fields in each row are enabled only while the row's radio button is selected
            for (int i = 0; i < mainPanel.getComponentCount(); i++) {
                Component c = mainPanel.getComponent(i);
                if (c instanceof JPanel) {
                        // Children after index 0 (labels, text fields, chooser buttons) follow the
                        // selection state. Rows whose first child is not a radio are skipped.
                        Component cRb = ((JPanel)c).getComponent(0);
                        if (cRb instanceof JRadioButton) {
                            boolean enabled = ((JRadioButton)cRb).isSelected();
                            JPanel pan = (JPanel)c;
                            pan.setOpaque(enabled);
                            
                            for(int j = 1; j < pan.getComponentCount(); j++) {
                                   pan.getComponent(j).setEnabled(enabled);
                            }
                    }
                }
           }
          repaint();
        }
        
        
        /**
         * Receives both radio clicks and the three "..." buttons. Every event ends in
         * enableFields, so selecting a row immediately enables its fields.
         */
        public void actionPerformed(ActionEvent e){
            if ((e.getSource() == dateJineChooserButton) || (e.getSource() == dateOdChooserButton) || (e.getSource() == dateDoChooserButton)) { 
                CenterDialog dlg = new CenterDialog("OK CANCEL");
                DatePicker dp = new DatePicker();
                dlg.getContentPane().add(dp);
                dlg.pack();
                dlg.setVisible(true);
                if (dlg.getReturnValue() == CenterDialog.OK) {
                    dp.getCurrent();
                    // The picked date is written as text in the same format that getDateFromField
                    // parses. Cancelling leaves the field unchanged.
                    String text = SimpleDateFormat.getDateInstance().format(dp.getCurrent().getTime());
                    if (e.getSource() == dateJineChooserButton) jineDatumField.setText(text);
                    if (e.getSource() == dateOdChooserButton) odField.setText(text);
                    if (e.getSource() == dateDoChooserButton) doField.setText(text);
                    
                }
            
            }
            
            enableFields();
            
        }

        
       
    }

    /**
     * Passes whatever getFilter returns to the restriction factory, including null when the filter
     * is off, not activated or in an unknown mode.
     */
    public Criterion getCriterion() {
        return (ElementFilterRestrictionFactory.getInstance().getRestriction(getFilter()));
    }
}

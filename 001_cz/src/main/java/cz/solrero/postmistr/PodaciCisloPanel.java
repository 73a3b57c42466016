/*
 * Builds a Swing panel of text fields for a posting number, laid out from a comma-separated format
 * such as "P2,C9,K1,S1", where each part is a letter (P prefix, Z postal code, C number, K check
 * digit, S suffix) followed by a length. Every field is bound to one column of a single-row
 * in-memory DataSource that getDataSource creates lazily. Changes to that source come back to
 * valueChanged and are re-fired to listeners added with addChangeListener. The constructor takes
 * the format, prefix and suffix from a P016 record in a shared table source. Any text change in
 * the number field recomputes the check digit.
 */
package cz.solrero.postmistr;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.DataSourceValueChangedEvent;
import cz.solrero.db.DataSourceValueChangedListener;
import cz.solrero.db.EditModeModel;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.SimpleDataServer;
import cz.solrero.db.ui.DBTextField;
import cz.solrero.postoffice.AuxPost;
import cz.solrero.postoffice.PodaciCisloPanelPredplneni;
import cz.solrero.postoffice.PostOfficeDataSource;
import cz.solrero.tools.SPMaskFormatter;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PodaciCisloPanel 
    extends JPanel 
    implements DataSourceValueChangedListener, DocumentListener {
    
    /**
     * Field selectors for setFieldEditable; any other value makes it throw
     * IllegalArgumentException.
     */
    public final static int FIELD_PREFIX = 0;
    public final static int FIELD_PSC = 1;
    public final static int FIELD_PODACI = 2;
    public final static int FIELD_KONTROLNI = 3;
    public final static int FIELD_SUFFIX = 4;
    
    /**
     * When non-null and obecna is false, focusing an empty number or suffix field prefills it from
     * the contract data.
     */
    private Object smlouvaId=null;

    /**
     * Default used until setP016ID finds a format: a 2-letter prefix, a 9-digit number, 1 check
     * digit and a 1-character suffix, as parsed by addPart.
     */
    private String formatPC = "P2,C9,K1,S1";
    private FormatCisla formatCisla = null;
    
    private DataSource podaciDataSource = null;
    /**
     * Matches one or more non-digits followed by one or more digits, so "C9" gives type "C" and
     * length 9; a part such as "C" or "9C" does not match and addPart skips it.
     */
    private Pattern partPattern = Pattern.compile("(\\D+)(\\d+)");
    /**
     * Reset by buildPanel and set when a Z part is added; it moves the number field from x=22 to
     * x=59, so Z must come before C in the format for the shift to apply.
     */
    private boolean containsZip = false;
    /**
     * Kept in flags because setEnabled re-applies them to the prefix and suffix fields each time
     * it runs.
     */
    private boolean prefixEditable = true;
    private boolean suffixEditable = true;
    /**
     * The panel's own enabled flag; setEnabled stores it here and never changes the inherited
     * Component state, and isEnabled returns this value.
     */
    private boolean enabled = true;

    /**
     * Each field stays null when the format has no matching part; the getters then return null.
     */
    private DBTextField prefixField = null;
    private DBTextField pscField = null;
    private DBTextField cisloField = null;
    private DBTextField kontrolniField = null;
    private DBTextField suffixField = null;
    private PodaciCisloPanelPredplneni predplneni = null;
    /**
     * When true, the number field's commitEdit skips zero-padding and neither the number nor the
     * suffix field prefills from the contract.
     */
    private boolean obecna;
    
    public void setContainsZip(boolean containsZip) {
        this.containsZip = containsZip;
    }
    
    /**
     * Receives copies of the inner DataSource's value events, with this panel as the event source.
     */
    protected List<DataSourceValueChangedListener> listeners = new ArrayList<DataSourceValueChangedListener>();
	
    public void addChangeListener(DataSourceValueChangedListener listener) {
        listeners.add(listener);
    }		
	
    /**
     * Copies column, index, old and new values and row into a new event, so listeners see the
     * panel and not the inner DataSource as the source.
     */
    public void fireValueChanged(DataSourceValueChangedEvent evt) {
        DataSourceValueChangedEvent newEvt = new DataSourceValueChangedEvent(this);
        newEvt.setColumn(evt.getColumn());
        newEvt.setColumnIndex(evt.getColumnIndex());
        newEvt.setNewValue(evt.getNewValue());
        newEvt.setOldValue(evt.getOldValue());
        newEvt.setRow(evt.getRow());
        Iterator<DataSourceValueChangedListener> it = listeners.iterator();
        while (it.hasNext()) {
            DataSourceValueChangedListener l = it.next();
            l.valueChanged(newEvt);
        }
    }		
    
    public boolean isContainsZip() {
        return containsZip;
    }
    
    /**
     * Created on first call to getCisloKZasilceDataSource and shared by all panels; setP016ID
     * moves its current row, so that state is common to every instance.
     */
    private static DataSource cisloKZasilceDataSource = null;
    
    public static DataSource getCisloKZasilceDataSource() {
        if (cisloKZasilceDataSource == null) {
            cisloKZasilceDataSource = DataSource.createTableDataSource("P016CISLOKZASILCE");
        }
        return cisloKZasilceDataSource;
    }

    public PodaciCisloPanel(Object p016_id) {
        setOpaque(false);
        setP016ID(p016_id);
        // When setP016ID finds a format it has already built the fields through setFormat;
        // building only when nothing was added keeps the fields from being created twice, and
        // otherwise builds from the default format.
        if (getComponentCount()==0) {
            buildPanel();
        }
        
        String prefix = null;
        String suffix = null;
        DataSource ds = getCisloKZasilceDataSource();
        // If no row matches, prefix and suffix stay null, only an error line is printed, and
        // nothing is locked.
        int rowIndex = ds.getRowIndex("P016_ID", p016_id);
        if (rowIndex>=0) {
            prefix = (String)ds.getValueAt(rowIndex, "P016_PREFIX");
            suffix = (String)ds.getValueAt(rowIndex, "P016_SUFIX");
        } else {
            System.err.println("Nepodarilo se najit zaznam s P016_ID="+p016_id);
        }
        // A non-blank prefix in the record only locks the prefix field; the prefix value itself is
        // not written here.
        if (prefix!=null && prefix.trim().length()>0) {
            prefixEditable = false;
        }
        // The suffix is always copied into the field, but the field is locked only under the SK
        // customization.
        if (suffix!=null && suffix.trim().length()>0) {
            if (PostmistrCustomizations.isSK()) {
                suffixEditable = false;
            }
            suffixField.setText(suffix);            
        }
        // Pushes the editable flags just changed onto the built fields.
        this.setEnabled(this.isEnabled());    
    }

    /**
     * Rebuilds the fields at once; their values survive because the same podaciDataSource is
     * reused and rebound.
     */
    public void setFormat(String formatPC) {
        this.formatPC = formatPC;
        rebuildPanel();
    }
    
    public String getFormat() {
        return this.formatPC;
    }
    
    protected void rebuildPanel() {
        removeAll();
        buildPanel();
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * Focusability follows editability so locked fields drop out of the tab order. Only the prefix
     * and suffix choices are stored, because setEnabled re-applies just those two; the other
     * fields keep whatever is set here.
     */
    public void setFieldEditable(int field, boolean editable) {
        switch (field) {
            case FIELD_PREFIX: 
                if (prefixField!=null) {
                    this.prefixEditable = editable;
                    prefixField.setEditable(editable);
                    prefixField.setFocusable(editable);
                }
                break;
            case FIELD_PSC: 
                if (pscField!=null) {
                    pscField.setEditable(editable);
                    pscField.setFocusable(editable);
                }
                break;
            case FIELD_PODACI: 
                if (cisloField!=null) {
                    cisloField.setEditable(editable);
                    cisloField.setFocusable(editable);
                }
                break;
            case FIELD_KONTROLNI: 
                if (kontrolniField!=null) {
                    kontrolniField.setEditable(editable);
                    kontrolniField.setFocusable(editable);
                }
                break;
            case FIELD_SUFFIX: 
                if (suffixField!=null) {
                    this.suffixEditable = editable;
                    suffixField.setEditable(editable);
                    suffixField.setFocusable(editable);
                }
                break;
            default:
                throw new IllegalArgumentException("field musi byt jedna z konstant FIELD_* definovanych v teto tride");
        }
    }
    
    public void setEnabled (boolean enabled) {
        if (prefixField!=null) {
            prefixField.setEditable(prefixEditable);
            prefixField.setFocusable(prefixEditable);
            prefixField.setEnabled(enabled);
        }
        if (pscField!=null) {
            pscField.setEnabled(enabled);
        }
        if (cisloField!=null) {
            cisloField.setEnabled(enabled);
        }
        if (kontrolniField!=null) {
            kontrolniField.setEnabled(enabled);
        }
        if (suffixField!=null) {
            suffixField.setEditable(suffixEditable);
            suffixField.setFocusable(suffixEditable);
            suffixField.setEnabled(enabled);
        }
        this.enabled = enabled;        
    }
    
    /**
     * A null id is ignored. Moves the shared table's current row to the record, then reads the
     * format from P924 by that row's P924_ID, rebuilds the panel and creates a new FormatCisla
     * with the current obecna flag; if either lookup fails, format and FormatCisla stay as they
     * were.
     */
    public void setP016ID(Object p016_id) {
        if (p016_id == null)
            return;
        DataSource ds = getCisloKZasilceDataSource();
        if (ds.setActualRow("P016_ID", p016_id)) {
            DataSource formatCisel = PostOfficeDataSource.p924();
            if (formatCisel.setActualRow("P924_ID",ds.getActualValue("P924_ID"))) {
                setFormat((String)formatCisel.getActualValue("P924_TVAR"));
                setFormatCisla(new FormatCisla(this.getFormat(), this.isObecna()));
            }            
        }
    }
    
    /**
     * Zda a pod kterym jmenem bude prednastaven prefix predplacenych typu podaci cisla.
     * Jestlize nema byt prednastaven, je parametr null;
     * @param prefix Prefix, ktery ma byt pouzit.
     */
    public void setPrefix(String prefix) {
        setEnabled (isEnabled());        
        getDataSource().setActualValue(prefix, "PREFIX");
    }

    public String getPrefix() {
        if (prefixField==null)
            return null;
        else
            return prefixField.getText();
    }

    public String getPSC() {
        if (pscField==null)
            return null;
        else
            return pscField.getText();
    }

    public String getCislo() {
        if (cisloField==null)
            return null;
        else
            return cisloField.getText();
    }
    public String getKontrolni() {
        if (kontrolniField==null)
            return null;
        else
            return kontrolniField.getText();
    }
    
    public String getSuffix() {
        if (suffixField==null)
            return null;
        else
            return suffixField.getText();
    }
    
    /**
     * Writes PODACI and then recomputes the check digit directly; upravKontrolniZnak falls back to
     * the column value when the field text is still blank.
     */
    public void setCislo(String podaci) {
        getDataSource().setActualValue(podaci,"PODACI");
        upravKontrolniZnak();
    }
    
    public void setPSC(String psc) {
        getDataSource().setActualValue(psc,"PSC");
    }
    
    public void setSuffix(String sufix) {
        setEnabled(isEnabled());
        getDataSource().setActualValue(sufix,"SUFFIX");
    }
    
    /**
     * One row of five empty strings whose positions match the columns added below, in order
     * PREFIX, PSC, PODACI, KONTROLNI, SUFFIX. The 9-digit mask on PODACI is only a default:
     * addPart replaces each column's mask with one sized to the format part.
     */
    protected DataSource createPCDataSource() {
        SimpleDataServer sds = new SimpleDataServer();
        {
            Object[] u = {"","","","",""};
            sds.add(u);
        }
        DataSource ds = new DataSource(sds);
        sds.setDataSource(ds);
        Column col;
        {
            col = new Column();
            col.setColumnName("PREFIX");
            ds.addColumn(col);
        }
        {
            col = new Column();
            col.setColumnName("PSC");
            ds.addColumn(col);
        }
        {
            col = new Column();
            col.setColumnName("PODACI");
            col.setColumnClass(String.class);
            col.setMaskFormatter(SPMaskFormatter.celeCisloAsString(9));
            ds.addColumn(col);
        }
        {
            col = new Column();
            col.setColumnName("KONTROLNI");
            ds.addColumn(col);
        }
        {
            col = new Column();
            col.setColumnName("SUFFIX");
            ds.addColumn(col);
        }
        ds.addDataSourceValueChangedListener(this);
        ds.getEditModeModel().setModeType (EditModeModel.EDIT_MODE_NO);            
        return ds;
    }
    
    /**
     * Vraci interni DataSource objekt, se kterym pracuje i textova pole uvnitr panelu.
     * Slouzi k interni komunikaci a napr. pro DataSource.storeData()
     * @return DataSource, ktery je aktualne pouzity
     */
    
    public DataSource getDataSource() {
        if (podaciDataSource==null) {
            podaciDataSource = createPCDataSource();
      	}
      	return podaciDataSource;
    }
    
    /**
     * Uses a null layout because addPart places every field with fixed bounds; containsZip is
     * cleared so that a rebuild works it out again from the new format.
     */
    protected void buildPanel() {
        setContainsZip(false);
        setLayout(null);
        String[] parts = getFormat().split(",");
        if (parts==null || parts.length==0) {
            return;
        }
        for (int i=0; i<parts.length; i++) {
            addPart(parts[i]);
        }
        setEnabled (isEnabled());        
    }
    
    /**
     * Delegates to predplneni when one is set. Otherwise it runs a new P011SMLOZ query on each
     * call and joins the first row's obvod and zakCis, e.g. "12" and 345 give "12345"; it returns
     * null when there is no row or either value is null.
     */
    protected String getObvodZakCis() {
    	if(getPredplneni()!=null){
            return getPredplneni().getObvodZakCis( getSmlouvaId());
    	}

        DataSource ds = DataSource.createTableDataSource("*", "P011SMLOZ", SQLBuilder.getWherePair("P011_ID", getSmlouvaId()),"","");
        if (ds.getRowCount()>=1) {
    	    Object obvod = ds.getValueAt(0, "P011_OBVOD");
    	    Object zakCis = ds.getIntegerAt(0, "P011_ZAKCIS");
    	    if (obvod!=null && zakCis!=null) {
        		return obvod.toString()+zakCis.toString();
    	    }
        }
        return null;
    }

    /**
     * Same lookup as getObvodZakCis, returning P011_TYP_POD as text, or null when there is no row
     * or the value is null.
     */
    protected String getTypPodavatele() {
    	if(getPredplneni()!=null){
            return getPredplneni().getTypPodavatele(getSmlouvaId());
    	}

        DataSource ds = DataSource.createTableDataSource("*", "P011SMLOZ", SQLBuilder.getWherePair("P011_ID", getSmlouvaId()),"","");
        if (ds.getRowCount()>=1) {
    	    Object typPod = ds.getValueAt(0, "P011_TYP_POD");
    	    if (typPod!=null) {
        		return typPod.toString();
    	    }
        }
        return null;
    }
    
    /**
     * Creates, sizes, binds and places one field for a format part. X positions are fixed per type
     * (prefix 0, PSC 22, number 22 or 59, check 94, suffix 111) and do not depend on the lengths.
     * For a letter outside P, Z, C, K and S nothing is added, but the panel is still laid out
     * again.
     */
    protected void addPart(String part) {
        Matcher m = partPattern.matcher(part);
        if (!m.matches()) {
            doLayout();
            repaint();
            return;
        }
        String typPole = m.group(1);
        String delkaStr = m.group(2);
        int delka = Integer.parseInt(delkaStr);
        DBTextField component = null;
        DataSource ds = getDataSource();
        if (typPole.equals("P") || typPole.equals("Z") || typPole.equals("C") || typPole.equals("S")) {
            if (typPole.equals("C")) {
                // The number field prefills on focus and zero-pads on commit.
                component = new DBTextField() {
                    public void focusGained(FocusEvent e) {
                    	// u smluvniho zakaznika predvyplni prazdne pole obvodem a zakaznickym cislem
                    	boolean doSelect = true;
                        if(getSmlouvaId()!=null && !isObecna()){
                        	System.out.println("smlouvaId: "+getSmlouvaId());
                        	if(this.getText()==null || this.getText().length()==0){
                            	String text = null;
                            	text = getObvodZakCis();
                            	if(text!=null){
                            		DBTextField.setDBFieldText(this, text);
                            		doSelect = false;
                            	}
                        	}
                        }
                        // The inherited focus handling runs only when nothing was prefilled.
                        if(doSelect)super.focusGained(e);
                    }

                    @Override
                    public void commitEdit() throws ParseException {
                    	super.commitEdit();
                    	if(!isObecna()){
	                        // Pads the committed value through FormatCisla together with the
	                        // current suffix; formatCisla must already be set.
	                        String text = getFormatCisla().zeroPadPodaci(this.getValue(),getSuffix());
	                        this.setValue(text);
                    	}
                    }
                    
                };
            }
            else if (typPole.equals("S")) {
                component = new DBTextField() {
                    // A new suffix re-pads the number field, so the format must also contain a C
                    // part, since cisloField is used here.
                    public void commitEdit() throws ParseException {
                        super.commitEdit();
                        cisloField.setValue(getFormatCisla().zeroPadPodaci(cisloField.getValue(),this.getText()));
                    }

                    public void focusGained(FocusEvent e) {
                    	// u smluvniho zakaznika predvyplni prazdne pole typem podavatele
                    	boolean doSelect = true;
                        if(getSmlouvaId()!=null && !isObecna()){
                        	System.out.println("smlouvaId: "+getSmlouvaId());
                        	if(this.getText()==null || this.getText().length()==0){                        	
	                        	String text = null;
	                        	text = getTypPodavatele();
	                        	if(text!=null){
	                        		this.setText(text);
	                        		doSelect = false;
	                        	}
                        	}
                        }
                        if(doSelect)super.focusGained(e);
                    }
                };
            }
            else {
                component = new DBTextField();
            }
            if (typPole.equals("P") || typPole.equals("S")) {
                // Prefix and suffix get 10px per character with a 15px minimum, e.g. P2 gives 20px
                // and S1 gives 15px.
                int width = Math.max(delka*10, 15);
                component.setPreferredSize(new Dimension(width,18));
            }
            else {
                int delkacount = delka;
                // Other parts get 7px per character, with a 9-digit number widened to 10
                // characters, e.g. C9 gives 70px and Z5 gives 35px.
                if(typPole.equals("C") && delka == 9)
                	delkacount = 10;
                component.setPreferredSize(new Dimension(delkacount*7,18));
            }
        }
        else if (typPole.equals("K")) {
            component = new DBTextField();
            component.setPreferredSize(new Dimension(15,18));
        }
        if (typPole.equals("P")) {
        	ds.getColumn("PREFIX").setMaskFormatter(SPMaskFormatter.textVelkaPismenaOmezenyPocetZnaku(delka));
            component.setDataSourceField(ds, "PREFIX");
            component.setBounds(0,0,component.getPreferredSize().width,18);
            prefixField = component;
        }
        else if (typPole.equals("Z")) {
            setContainsZip(true);
            ds.getColumn("PSC").setMaskFormatter(SPMaskFormatter.celeCisloAsString(delka));
            component.setDataSourceField(ds, "PSC");
            component.setBounds(22,0,component.getPreferredSize().width,18);
            pscField = component;
        }
        else if (typPole.equals("C")) {
            // Replaces the default mask with one sized to this part's length.
            ds.getColumn("PODACI").setMaskFormatter(SPMaskFormatter.celeCisloAsString(delka));            
            component.setDataSourceField(ds, "PODACI");
            if (isContainsZip()) {
                component.setBounds(59,0,component.getPreferredSize().width,18);
            }
            else {
                component.setBounds(22,0,component.getPreferredSize().width,18);
            }
            // Only the number field is listened to, so each edit there recomputes the check digit.
            component.getDocument().addDocumentListener(this);
            cisloField = component;
        }
        else if (typPole.equals("K")) {
            component.setDataSourceField(ds, "KONTROLNI");
            component.setBounds(94,0,component.getPreferredSize().width,18);
            // The check digit is read-only and skipped by focus; its text is set only by
            // upravKontrolniZnak.
            component.setEditable(false);
            component.setFocusable(false);
            kontrolniField = component;
        }
        else if (typPole.equals("S")) {
        	ds.getColumn("SUFFIX").setMaskFormatter(SPMaskFormatter.textVelkaPismenaOmezenyPocetZnaku(delka));
            component.setDataSourceField(ds, "SUFFIX");
            component.setBounds(111,0,component.getPreferredSize().width,18);
            suffixField = component;
        }
        if (component!=null)
	        add(component);
        doLayout();
        repaint();
    }
    
    /**
     * Uses the field text, or the PODACI column when the text is blank, and does nothing if both
     * are blank. It parses through double and casts to long, so "000012345" gives 12345 for
     * AuxPost.kontrCislo. A parse failure is printed and leaves the check field unchanged.
     */
    protected void upravKontrolniZnak() {
        if (cisloField==null)
            return;
        String cislo = cisloField.getText();
        if (cislo==null || cislo.trim().length()==0) {
            cislo = (String)getDataSource().getActualValue("PODACI");
        }
        if (cislo==null || cislo.trim().length()==0) {
            return;            
        }
        try {
            long podaci = (long)Double.parseDouble(cislo);
            int kontr = AuxPost.kontrCislo(podaci);
            if (kontrolniField!=null)
                kontrolniField.setText(String.valueOf(kontr));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }
    
    /**
     * The before-change, reopen, row-add and row-delete callbacks do nothing; only valueChanged
     * acts on events.
     */
    public void beforeRowAdded(DataSourceValueChangedEvent e) {
        
    }
    
    public void beforeRowDeleted(DataSourceValueChangedEvent e) {
        
    }
    
    public void beforeValueChanged(DataSourceValueChangedEvent e) {
        
    }

    public void reopened(DataSourceValueChangedEvent e) {
        
    }

    public void rowAdded(DataSourceValueChangedEvent e) {
        
    }
    
    public void rowDeleted(DataSourceValueChangedEvent e) {
        
    }
    
    /**
     * A null PODACI is written back as an empty string so the column never stays null. The
     * original event, still carrying the null, is then forwarded like every other event.
     */
    public void valueChanged(DataSourceValueChangedEvent e) {
        System.out.println("PodaciCisloPanel.valueChanged(e) " + e.getColumn().getColumnName()+" "+e.getNewValue());
        if (e.getColumn().isIdentifiedBy("PODACI") && e.getNewValue()==null) {
            getDataSource().setActualValue("",e.getColumnIndex());
        }
        fireValueChanged(e);
    }

    /**
     * Every kind of document change in the number field triggers a new check-digit calculation.
     */
    public void changedUpdate(DocumentEvent e) {
        upravKontrolniZnak();
    }
    public void insertUpdate(DocumentEvent e) {
        upravKontrolniZnak();
    }    
    public void removeUpdate(DocumentEvent e) {
        upravKontrolniZnak();
    }
    
    public void setSmlouvaId(Object smlouvaId) {
    	this.smlouvaId = smlouvaId;
    }
    
    public Object getSmlouvaId() {
    	return smlouvaId;
    }

	/**
	 * getFormatCisla must be non-null here, which holds once setP016ID has found a format or
	 * setFormatCisla has been called.
	 */
	public void setObecna(boolean obecna) {
		this.obecna = obecna;
		getFormatCisla().setObecna(obecna);
	}

	public boolean isObecna() {
		return obecna;
	}

	public void setPredplneni(PodaciCisloPanelPredplneni predplneni) {
		this.predplneni = predplneni;
	}

	public PodaciCisloPanelPredplneni getPredplneni() {
		return predplneni;
	}

	/**
	 * Stays null until setP016ID finds a format or setFormatCisla is called; the number and suffix
	 * commit steps depend on it.
	 */
	public FormatCisla getFormatCisla() {
		return formatCisla;
	}

	public void setFormatCisla(FormatCisla formatCisla) {
		this.formatCisla = formatCisla;
	}


}

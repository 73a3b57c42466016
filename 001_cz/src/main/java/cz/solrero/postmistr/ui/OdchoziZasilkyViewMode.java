/*
 * Defines a view mode that builds OdchoziZasilkyExplorerVisual tables and fills in default values
 * when a cell edit starts. createVisual creates the visual, initializes the two pick-list filter
 * managers for it, registers this object as the table's editor listener and installs itself. For
 * the selected OdchoziZasilkaElement, beforeEditing builds a PredplneniElement from its stredisko
 * id and a domestic flag. It may then fill the P000_HMOTNOST editor from
 * ScaleSettingsUtil.weigh(), give three columns fixed or numbered defaults, and otherwise call
 * predplnZasilku, which copies template values into editors. Only editors whose current value is
 * null, or for weight also zero, are written.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.db.ui.TableEditorEvent;
import cz.solrero.db.ui.TableEditorListener;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.api.TypDobirkyPickListFilterManager;
import cz.solrero.postmistr.api.TypZasilkyPickListFilterManager;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.JednaciCislaAPI;
import cz.solrero.postmistr.odchozizasilka.predplneni.PredplneniElement;
import cz.solrero.postmistr.scale.ScaleSettingsUtil;
import cz.solrero.postmistr.viewmode.ComparableViewMode;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.SPIcon;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Implementace ComparableViewMode pro odchozi zasilky
 *
 */
public class OdchoziZasilkyViewMode extends ComparableViewMode implements TableEditorListener {

    public OdchoziZasilkyViewMode() {
    	this (null);
    }

    public OdchoziZasilkyViewMode(OdchoziZasilkyElement el) {
        setName (PostmistrI18nMessage.getInstance().getMessage("OdchoziZasilkyViewMode.name"));
        setIcon( new SPIcon(getClass().getResource("/resource/img/proto/i16x16/actions/unsortedlist1.png")));
    }

    public ExplorerVisual createVisual() {
     	OdchoziZasilkyExplorerVisual novy = new OdchoziZasilkyExplorerVisual();

    	// filtry pickListu typu zasilky a typu dobirky
    	TypZasilkyPickListFilterManager.initInstance(novy);
    	TypDobirkyPickListFilterManager.initInstance(novy);
    	
		// Registering as editor listener is what makes beforeEditing run for cells of this table.
		novy.getDBTable().addTableEditorListener(this);
				
		// ViewModeNotSupported is ignored, and the visual is returned whether or not install
		// succeeded.
		try {
			install (novy);
		} catch (ViewModeNotSupported ex) {
			// ignore
		}
		
        return novy;
    }

    public void install(ExplorerVisual visual) throws ViewModeNotSupported {
    	super.install(visual);
        // Stores the visual that beforeEditing later reads through getVisual.
        setVisual (visual);
    }


    public boolean isSupported(ExplorerVisual visual) {
        return (visual != null && (visual instanceof OdchoziZasilkyExplorerVisual));
    }
    
    public void afterEditing(TableEditorEvent e) {}

    /**
     * Predvyplneni zasilky defaultnimi hodnotami
     */
    public void beforeEditing(TableEditorEvent e) {
    	
    	// Nothing is filled until a visual is set, and only when its selected element is an
    	// OdchoziZasilkaElement.
    	if (getVisual() != null) {

    		Element el = getVisual().getSelectedElement();
    		if (el instanceof OdchoziZasilkaElement) {
    			OdchoziZasilkaElement oz = (OdchoziZasilkaElement) el;

    			Integer strediskoId = oz.getStrediskoId();
    			if (strediskoId == null) {
    				// A missing stredisko id falls back to 0 for the template lookup.
    				strediskoId = new Integer(0);
    			}

    			String kodStatu = null;
    			if (oz != null) {
    				kodStatu = (String)oz.getStat();
    			}

    			// tuzemsko zavisi na zakaznicke variante (SK nebo CZ)
    			boolean isTuzemsko;
    			// Domestic means the country code equals SK in the SK customization and CZ
    			// otherwise; a null code is never domestic.
    			if (PostmistrCustomizations.isSK())
    				isTuzemsko = "SK".equals(kodStatu);
    			else
    				isTuzemsko = "CZ".equals(kodStatu);
    			
    			PredplneniElement predplneniElement = new PredplneniElement(strediskoId, Boolean.valueOf(isTuzemsko));
    			//
    			// automaticke nacteni hmotnosti z vahy
    			//
    			boolean isWeighting = oz.getB("isWeighting");
    			// Stays 0 unless a scale reading succeeds, and later decides whether the template
    			// weight may be used.
    			int hmotnost100 = 0;
    			// Because && binds tighter than ||, the not-already-weighting check applies only
    			// to the 0.0 case; a null value always qualifies, and the editor must be a text
    			// component.
    			if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P000_HMOTNOST") && 
    				(e.getValue() == null || ((Double)e.getValue()).doubleValue() == 0.0 && !isWeighting) 
    				&& e.getEditor() instanceof JTextComponent) {

    				// The flag is written with notifications switched off so no change event
    				// fires, and the previous notify state is then restored.
    				boolean notifyEnable = oz.isNotifyEnabled();
    				oz.setNotifyEnabled(false);
    				oz.setB("isWeighting", true);
    				oz.setNotifyEnabled(notifyEnable);

    				JTextComponent tf = (JTextComponent)e.getEditor();
    				try {
    					// The reading is stored in hundredths and truncated, so 1.237 becomes
    					// 123.7 and then 123; on failure the error is logged and the field gets 0.
    					hmotnost100 = new Double( ScaleSettingsUtil.weigh()*100).intValue();
    				} catch (Exception ex) {
    					System.err.println("OdchoziZasilkyViewMode: Chyba pri vazeni. "+ex.getMessage());
    				}

    	            // Divides back to two decimals, so 123 gives 1.23 and 100 gives 1.
    	            BigDecimal bd = new BigDecimal(hmotnost100);		
    	            bd = bd.divide(new BigDecimal(100)); 
    	            tf.setText(bd.toString());

    			} else { // jinak se priznak vazeni zrusi
    				// Any other column clears the weighting flag, again with notifications
    				// suppressed.
    				boolean notifyEnable = oz.isNotifyEnabled();
    				oz.setNotifyEnabled(false);
    				oz.setB("isWeighting", false);
    				oz.setNotifyEnabled(notifyEnable);
    			}
    			
    			// At most one of these branches runs for each event, and template filling runs
    			// only when none of the three columns matched.
    			if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P000_PRIDELENE_CISLO") && 
    				e.getValue() == null && e.getEditor() instanceof JTextComponent) {
    				JednaciCislaAPI jcAPI = JednaciCislaAPI.getInstance();
    				// The next number is taken, and the counter advanced, only when the API
    				// reports automatic numbering for this shipment.
    				if (jcAPI.isAutomaticke(oz)) {
    					JTextComponent tf = (JTextComponent)e.getEditor();
    					tf.setText(jcAPI.getAndIncrement(oz));
    				}
    			} else if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P000_POCET_COLLI") && 
    				e.getValue() == null && e.getEditor() instanceof JTextComponent) {
    				JTextComponent tf = (JTextComponent)e.getEditor();
    				tf.setText("1");
    			} else if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P000_POCET_PALET") && 
    				e.getValue() == null && e.getEditor() instanceof JTextComponent) {
    				JTextComponent tf = (JTextComponent)e.getEditor();
    				tf.setText("0");
    			} else {
    				
    				if (!predplneniElement.isPredplneniZasilkyDisabled()) {
    					// A positive scale reading blocks the template weight; if weighing failed
    					// or read 0, the template weight may still apply, but only when the value
    					// is null.
    					boolean predplnHmotnost = hmotnost100 <= 0;
    					predplnZasilku(predplneniElement, e, predplnHmotnost);
    				}
    			}
    			
    		}
    	}
    }

    /**
     * Each block independently checks its own column id, a null current value and the editor type
     * before writing a template value.
     */
    private void predplnZasilku(PredplneniElement predplneniElement, TableEditorEvent e, boolean predplnHmotnost) {
    	if (predplneniElement == null) {return;}

    	if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P000_HMOTNOST") && 
			e.getValue() == null && e.getEditor() instanceof JTextComponent) {
			
			JTextComponent tf = (JTextComponent)e.getEditor();
			if (predplnHmotnost) {
				// The weight.unit setting defaults to g. For kg the template weight is divided by
				// 1000, so 1500 becomes 1.5; otherwise it goes through round, so 250.0 becomes
				// 250.
				if (predplneniElement.getHmotnost() != null && SPConfigure.getConfig().get("weight.unit","g").equals("kg")) {
					// pokud jsou zadavani Hmotnosti v kg
					Double hmotnost = predplneniElement.getHmotnost() / 1000;
					tf.setText(hmotnost.toString());					
				} else if (predplneniElement.getHmotnost() != null) {
					// jsou zadavani Hmotnosti v g
					tf.setText(round(predplneniElement.getHmotnost()));
				}
			}
		} 
    	
		if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P000_UDANA") && 
			e.getValue() == null && e.getEditor() instanceof JTextComponent) {
			
			JTextComponent tf = (JTextComponent)e.getEditor();
			if (predplneniElement != null && predplneniElement.getUdanaCena() != null) {
				tf.setText(round(predplneniElement.getUdanaCena()));
			}
		} 
		if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P000_ROZMER") && 
			e.getValue() == null && e.getEditor() instanceof JTextComponent) {
			
			JTextComponent tf = (JTextComponent)e.getEditor();
			// Rozmer is written only when it is greater than zero.
			if (predplneniElement != null && predplneniElement.getRozmer() != null && 
					predplneniElement.getRozmer().intValue() > 0) {
				tf.setText(predplneniElement.getRozmer().toString());
			}
		} 
		
		if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P000_KS") && 
			e.getValue() == null && e.getEditor() instanceof JTextComponent) {
			
			JTextComponent tf = (JTextComponent)e.getEditor();
			if (predplneniElement != null && predplneniElement.getKonstantniSymbol() != null) {
				tf.setText(predplneniElement.getKonstantniSymbol().toString());
			}
		} 
		
		if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P000_SS") && 
			e.getValue() == null && e.getEditor() instanceof JTextComponent) {
			
			JTextComponent tf = (JTextComponent)e.getEditor();
			if (predplneniElement != null && predplneniElement.getSpecifickySymbol() != null) {
				tf.setText(predplneniElement.getSpecifickySymbol().toString());
			}
		} 
		if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P000_DOBIRKA") && 
			e.getValue() == null && e.getEditor() instanceof JTextComponent) {
			
			JTextComponent tf = (JTextComponent)e.getEditor();
			if (predplneniElement != null && predplneniElement.getDobirka() != null) {
				tf.setText(round(predplneniElement.getDobirka()));
			}
		}

		
		// The type name is looked up by id and matched against the combo items with equals; with
		// duplicate names the last match wins, and no match leaves the selection unchanged.
		if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P911_ID_TYP_ZASILKY") && 
			e.getValue() == null) {

			Integer typZasilkyId = null;
			typZasilkyId = predplneniElement.getTypZasilkyId();
			
			if (typZasilkyId != null && e.getEditor() instanceof JComboBox) {
				JComboBox cb = (JComboBox)e.getEditor();
				int index = -1;
				String typZasilkyNazev = PostmistrBasePostAPI.getNazevZasilkyById(typZasilkyId);
				for (int i = 0; i < cb.getItemCount(); i++) {
					if (cb.getItemAt(i).equals(typZasilkyNazev)) {
						index = i;
					}
				}
				if (index >= 0) {
					cb.setSelectedIndex(index);
				}
			}
		} 
		if (e.getColumn() != null && e.getColumn().isIdentifiedBy("P910_ID_DOBIRKA") && 
			e.getValue() == null) {
			
			// Matched by name in the same way as the type combo, and skipped when the template has
			// no name.
			String typPoukazkyNazev = predplneniElement.getTypDobirkovePoukazkyName();
			
			if (typPoukazkyNazev != null && e.getEditor() instanceof JComboBox) {
				JComboBox cb = (JComboBox)e.getEditor();
				int index = -1;
				for (int i = 0; i < cb.getItemCount(); i++) {
					if (cb.getItemAt(i).equals(typPoukazkyNazev)) {
						index = i;
					}
				}
				if (index >= 0) {
					cb.setSelectedIndex(index);
				}
			}
		} 

    }
    
    // zaokrouhleni na 2 desetinna mista
    private String round(Double number) {
		// Digits beyond the second decimal are dropped toward zero: 12.345 gives 1234.5, which
		// becomes 1234 and then 12.34, while 12.0 gives 12.
		int number100 = ((int)(number*100));
		BigDecimal bd = new BigDecimal(number100);		
		bd = bd.divide(new BigDecimal(100)); 
		return bd.toString();
    }
    

}

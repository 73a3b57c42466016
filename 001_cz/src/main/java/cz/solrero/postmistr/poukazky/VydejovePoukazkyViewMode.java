package cz.solrero.postmistr.poukazky;

import cz.solrero.db.ui.DBComboBox;
import cz.solrero.db.ui.TableEditorEvent;
import cz.solrero.db.ui.TableEditorListener;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.viewmode.ComparableViewMode;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekAPI;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekElement;
import cz.solrero.ui.SPIcon;

import java.awt.Component;

import javax.swing.text.JTextComponent;

/**
 * Table view mode for payout vouchers that listens to cell editing so an empty voucher cell can be
 * prefilled from the prefill settings of its organisational unit.
 */
public class VydejovePoukazkyViewMode extends ComparableViewMode 
	               implements TableEditorListener {

	public VydejovePoukazkyViewMode(){
		this(null);
	}

	/**
	 * The element argument is ignored; only the name and icon are set here, and the visual is
	 * attached later through createVisual or install.
	 */
	public VydejovePoukazkyViewMode(VydejovePoukazkyElement poukazkyElement) {
		super();
		setName(PostmistrI18nMessage.getInstance().getMessage("VydajovePoukazkyViewMode.name"));
		setIcon(new SPIcon(this.getClass().getResource("/resource/img/proto/i16x16/actions/unsortedlist1.png")));
	}
	
	@Override
	public void afterEditing(TableEditorEvent e) {
	}

	/**
	 * Runs before a cell editor opens. Only an empty value in a known column is prefilled, so a
	 * value the user already entered is never overwritten.
	 */
	@Override
	public void beforeEditing(TableEditorEvent e) {
		if (getVisual() != null) {
			//nalézt element daného kurzoru
			Element el = getVisual().getSelectedElement();
			if (el instanceof VydejovaPoukazkaElement) {
				//je výdejový doklad
				VydejovaPoukazkaElement poukazkaElement = (VydejovaPoukazkaElement)el;
				//útvar, ke kterému výdejní doklad patří
				Integer strediskoId = (Integer) poukazkaElement.getStredisko();
				// A document without a unit still gets prefilled, looked up under id 0 instead of
				// skipping it.
				if(strediskoId==null){
					//nastavuj předplnění i pro formuláře s nevybranou organizační jednotkou
					strediskoId = new Integer(0);
				}
				//edituje se příslušný sloupec tabulky
				if (e.getColumn() != null && 
					e.getColumn().isIdentifiedBy(VydejovaPoukazkaModel.R402_R450_ID) && 
					e.getValue() == null && e.getEditor() instanceof DBComboBox) {
					//edituje se typ poukázky a je prázdná hodnota 
					PredplneniPeneznichPoukazekElement predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniProStredisko(strediskoId);
					// The combo box shows the type description, while the form element stores the
					// type id as text.
					if(predplneni!=null && predplneni.geti("TYP_POUKAZKY_ID") != null){
						Integer value = predplneni.geti("TYP_POUKAZKY_ID");
						//předplní se hodnota
						DBComboBox comboBox = (DBComboBox)e.getEditor();
						TypPoukazkyElement typ = PoukazkyService.getAktivniTypPoukazkyById(value);
						// An id with no active type leaves the combo box empty, but the id is
						// still written into the form element below.
						comboBox.setSelectedItem(typ!=null ? typ.gets(TypPoukazkyModel.POPIS_POUKAZKY) : null);
						//hodnota změněna, je potřeba reflektovat ji do formuláře (a) jinak se při potvrzení konkrétního výdejového dokladu hodnota neuloží
						nastavPredplneniDoFormulare(VydejovaPoukazkaModel.R402_R450_ID, value.toString());
					}
				} else if (e.getColumn() != null && 
						e.getColumn().isIdentifiedBy(VydejovaPoukazkaModel.R402_UCEL_PLATBY) && 
						e.getValue() == null && e.getEditor() instanceof JTextComponent) {
					//edituje se účel platby a je prázdná hodnota 
					PredplneniPeneznichPoukazekElement predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniProStredisko(strediskoId);
					if(predplneni!=null){
						String value = predplneni.gets("UCEL_PLATBY");
						//předplní se hodnota
						nastavPredplneni(e, predplneni, VydejovaPoukazkaModel.R402_UCEL_PLATBY, value);
					}
				} else if (e.getColumn() != null && 
						e.getColumn().isIdentifiedBy(VydejovaPoukazkaModel.R402_CASTKA) && 
						e.getValue() == null && e.getEditor() instanceof JTextComponent) {
					//edituje se častka a je prázdná hodnota 
					PredplneniPeneznichPoukazekElement predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniProStredisko(strediskoId);
					// The amount is stored as an integer and handed to the text editor as text,
					// for example 250 becomes "250".
					if(predplneni!=null){
						Integer integerValue = predplneni.geti("CASTKA"); 
						String value = integerValue==null ? null : integerValue.toString();
						//předplní se hodnota
						nastavPredplneni(e, predplneni, VydejovaPoukazkaModel.R402_CASTKA, value);
					}
				} else if (e.getColumn() != null && 
						e.getColumn().isIdentifiedBy(VydejovaPoukazkaModel.R402_ZPRAVA) && 
						e.getValue() == null && e.getEditor() instanceof JTextComponent) {
					//edituje se zpráva a je prázdná hodnota 
					PredplneniPeneznichPoukazekElement predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniProStredisko(strediskoId);
					if(predplneni!=null){
						String value = predplneni.gets("ZPRAVA");
						//předplní se hodnota
						nastavPredplneni(e, predplneni, VydejovaPoukazkaModel.R402_ZPRAVA, value);
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing when the prefill has no value for this field, so the editor and the form
	 * element stay untouched. The caller has already checked that the editor is a text component.
	 */
	private void nastavPredplneni(TableEditorEvent e,	PredplneniPeneznichPoukazekElement predplneni, String propertyKey, String value){
		if(value!=null){
			JTextComponent tf = (JTextComponent)e.getEditor();
			tf.setText(value);
			//hodnota změněna, je potřeba reflektovat ji do formuláře (a) jinak se při potvrzení konkrétního výdejového dokladu hodnota neuloží
			nastavPredplneniDoFormulare(propertyKey, value);
		}
	}
	
	/**
	 * Writes the prefilled value into the element of the detail form shown in the bottom panel.
	 * Without this, a value that exists only in the cell editor would not be saved when the
	 * document is confirmed. When the bottom panel holds some other component, nothing is written.
	 */
	private void nastavPredplneniDoFormulare(String propertyKey, String value){
		Component c = PostmistrFrame.getInstance().getElementPanel().getBottomComponent();
		if(c instanceof DetailVydejovePoukazkyForm){
			DetailVydejovePoukazkyForm detail = (DetailVydejovePoukazkyForm)c;
			//je potřeba nastavit do elementu hodnotu z předplnění
			VydejovaPoukazkaElement element = (VydejovaPoukazkaElement)detail.getElement();
			element.set(propertyKey,value);
		}
	}
	
	/**
	 * Registers this mode as the table editor listener before install, so prefilling works from
	 * the first edit.
	 */
	@Override
	public ExplorerVisual createVisual() {
		VydejovePoukazkyExplorerVisual novy = new VydejovePoukazkyExplorerVisual();
		novy.getDBTable().addTableEditorListener(this);
		
		// An unsupported visual is still returned, just without being installed.
		try {
			install(novy);
		} catch (ViewModeNotSupported e) {
		}
		
		return novy;
	}

	@Override
	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		super.install(visual);
		setVisual(visual);
	}

	@Override
	public boolean isSupported(ExplorerVisual visual) {
		return visual != null && visual instanceof VydejovePoukazkyExplorerVisual;
	}
	
	
}

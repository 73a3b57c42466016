/*
 * A Swing panel edits one shipment address: name, person, street, postcode, town, country, phone
 * and delivery post office. It acts as a single composite form field. The constructor installs a
 * focus policy driven by focusCycle, then calls initialize, which lays out the labels and fields
 * and names each field's property with the constructor's prefix. setup(Element) loads every field
 * from the element and sets read-only state from the shipment type and whether it is editable.
 * Calls such as put, listener registration, change events and notify switching are passed on to
 * the fields gathered in formFields.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.check.Adresa;
import cz.solrero.db.PickList;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.INotifyEnable;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.doslazasilka.NastaveniDoslaElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.odchozizasilka.DetailZasilkyForm;
import cz.solrero.postmistr.pickList.ChooseContactPickListClick;
import cz.solrero.postmistr.pickList.PostaPickListClick;
import cz.solrero.postmistr.pickList.TargetableViewablePickListClick;
import cz.solrero.postmistr.pickList.ViewablePickListClick;
import cz.solrero.postmistr.pickList.view.PickListViewPopup;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *
 * Formulář zobrazení detailu adresy zásilky.
 *
 */

public class AdresaZasilkyDetailForm extends JPanel implements AdresaZasilkyDetailFormInterface {
	private JLabel nazevLabel;
	private JLabel osobaLabel;
	private JLabel pscLabel;
	private JButton vyberZAdresareB;
	private JLabel statLabel;
	private JLabel telefonLabel;
	
	private ETextField mestoF;
	private ETextField pscF;
	private EComboBox statF;
	private ETextField telefonF;
	private ETextField adresaF;
	private ETextField osobaF;
	private ETextField nazevF;
	private JLabel adresaLabel;
	private JLabel podaciPostaLabel;

	/**
	 * Pole dodaci posty
	 */
	private ETextField dodaciPostaNazevField;
	private ETextField dodaciPostaPSCField;
	
	/**
	 * Přfix pro field property name, aby šel editovat pro více adres, je-li jich
	 * víc.
	 */
	private String prefix;
	
	
	
	/*
	 *  Seznam komponent v poradi focus cyklu.
	 */
	Component [] focusCycle = null;

	private Element element; // element, k nemuz je navazana detail form
    
    
	/**
	 * @param prefix		prefix k propertam k editaci.
	 */
	public AdresaZasilkyDetailForm(String prefix) {
        // The prefix must be stored before initialize, because getPropertyName joins it to every
        // column code. A null prefix would yield names starting with "null".
        this.prefix = prefix; 
		// Logika pro focus behavior
        setFocusCycleRoot(true);
        // Tab order walks focusCycle. A component not in the array, or the end of the array, hands
        // control to the enclosing focus cycle root's policy with this panel as the reference. The
        // outside world therefore sees the panel as one component.
        setFocusTraversalPolicy(new DefaultFocusTraversalPolicy() {
            public Component getComponentAfter(Container container, Component component)   {
                if (focusCycle == null) return super.getComponentAfter(container, component);
                // The loop stops one short of the end, so Tab from dodaciPostaNazevField (index 8)
                // falls through to the outer policy and focus leaves the panel.
                for (int i = 0; i < focusCycle.length - 1; i ++)    {
                    if (component == focusCycle[i])    {
	                	// If next component after object is ETextField and isEnabled will return false, we need to skip it!
	                	if (focusCycle[i + 1] instanceof ETextField)
	                		if (((ETextField) focusCycle[i + 1]).isEnabled() == false)
	                			return getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentAfter(getFocusCycleRootAncestor(), AdresaZasilkyDetailForm.this);
                        return focusCycle[i + 1];
                    }
                }
                return getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentAfter(getFocusCycleRootAncestor(), AdresaZasilkyDetailForm.this);
            }
            public Component getComponentBefore(Container container, Component component) {
                if (focusCycle == null) return super.getComponentBefore(container, component);
                // Backward traversal starts at index 1, so Shift+Tab from nazevF (index 0) leaves
                // the panel. The previous entry is returned whether it is enabled or not.
                for (int i = 1; i < focusCycle.length; i ++)  {
                    if (component == focusCycle[i]) {
                        return focusCycle[i - 1];
                    }
                }
               
                return getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentBefore(getFocusCycleRootAncestor(), AdresaZasilkyDetailForm.this);
            }
            public Component getDefaultComponent(Container container) {
                // First, last and default components come from focusCycle once initialize has set
                // it. Before that, the default policy answers.
                if (focusCycle != null) return focusCycle[0];
                return super.getDefaultComponent(container);
            }
            public Component getFirstComponent(Container container) {
                if (focusCycle != null) return focusCycle[0];
                return super.getFirstComponent(container);
            }
            public Component getLastComponent(Container container) {
                if (focusCycle != null) return focusCycle[focusCycle.length - 1];
                return super.getLastComponent(container);
            }
        });
		initialize();
	}
	
	/**
	 * Looks up localized label text by key in the Postmistr message bundle.
	 */
	private static String getMessage(String code)	{
		return PostmistrI18nMessage.getInstance().getMessage(code);
	}
	
	public void initialize() {
		{
			// With a null layout, each component is placed only by its setBounds call. Rows sit 21
			// px apart, at y = 0, 21, 42, 63, 84, 105 and 126.
			setPreferredSize(new java.awt.Dimension(231, 125));
			setLayout(null);
			this.setOpaque(false);
		}
		{
			nazevLabel = new JLabel();
			add(nazevLabel);
			nazevLabel.setText(getMessage("AdresaZasilkyDetailForm.nazevLabel.text"));
			nazevLabel.setBounds(0, 0, 61, 20);
		}
		{
			osobaLabel = new JLabel();
			add(osobaLabel);
			osobaLabel.setText(getMessage("OdchoziZasilkaModel.adresat.osoba"));
			osobaLabel.setBounds(0, 21, 61, 20);
		}
		{
			adresaLabel = new JLabel();
			add(adresaLabel);
			adresaLabel.setText(getMessage("OdchoziZasilkaModel.adresat.ulice"));
			adresaLabel.setBounds(0, 42, 60, 20);
		}
		{
			pscLabel = new JLabel();
			add(pscLabel);
			pscLabel.setText(getMessage("AdresaZasilkyDetailForm.pscLabel.text"));
			pscLabel.setBounds(0, 63, 61, 20);
		}
		{
			statLabel = new JLabel();
			add(statLabel);
			statLabel.setText(getMessage("OdchoziZasilkaModel.adresat.stat"));
			statLabel.setBounds(0, 84, 61, 20);
		}
		{
			telefonLabel = new JLabel();
			add(telefonLabel);
			telefonLabel.setText(getMessage("OdchoziZasilkaModel.adresat.telefon"));
			telefonLabel.setBounds(0, 105, 61, 20);
		}
		{
			podaciPostaLabel = new JLabel();
			add(podaciPostaLabel);
			podaciPostaLabel.setText(getMessage("AdresaZasilkyDetailForm.pocaciPosta.label"));
			podaciPostaLabel.setToolTipText(getMessage("AdresaZasilkyDetailForm.pocaciPosta.label"));
			podaciPostaLabel.setBounds(0, 126, 61, 20);
		}
		{
			// Property names are the prefix plus a column code. For example, prefix "X_" gives
			// "X_A001_NAZEV", which lets several address panels edit different properties of one
			// element.
			nazevF = new ETextField(getPropertyName("A001_NAZEV"));
			add(nazevF);
			nazevF.setBounds(62, 0, 149, 20);
			
		}
		{
			osobaF = new ETextField(getPropertyName("A001_OSOBA"));
			add(osobaF);
			osobaF.setBounds(62, 21, 169, 20);
		}
		{
			adresaF = new ETextField(getPropertyName("A001_ULICE"));
			add(adresaF);
			adresaF.setBounds(62, 42, 169, 20);
		}
		{
			telefonF = new ETextField(getPropertyName("A001_TELEFON"));
			add(telefonF);
			telefonF.setChangeTimerDelay(500);
			telefonF.setBounds(62, 105, 169, 20);
			telefonF.setAutoscrolls(false);
			
		}
		{
			dodaciPostaPSCField = new ETextField(getPropertyName("A001_DODACIPOSTAPSC"));
			add(dodaciPostaPSCField);
			dodaciPostaPSCField.setBounds(62, 126, 46, 20);
			
			// Each time this field gains focus, the PSC pick list from PickListFactory is pointed
			// at this field and at the current element, and its popup is sized 120x145. The
			// element is read at focus time, so it reflects the latest setup call.
			dodaciPostaPSCField.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent event) {
				}
				@Override
				public void focusGained(FocusEvent event) {
					PickList pickList = PickListFactory.getPSCPostyPickList();
					// These casts assume the pick list click is both a ViewablePickListClick and a
					// TargetableViewablePickListClick; otherwise focusGained throws
					// ClassCastException.
					ViewablePickListClick pickListClick = (ViewablePickListClick) pickList.getPickListClick();
					pickListClick.setTargetComponent(dodaciPostaPSCField);
					if ( pickListClick.getView() instanceof PickListViewPopup){
						Dimension velikost	= new Dimension(120,145);
						((PickListViewPopup)pickListClick.getView()).setVelikost(velikost);
					}
					((TargetableViewablePickListClick)pickList.getPickListClick()).setTargetElement(element);	
				}
			});
		}
		{
			dodaciPostaNazevField = new ETextField(getPropertyName("A001_DODACIPOSTANAZEV"));
			add(dodaciPostaNazevField);
			dodaciPostaNazevField.setBounds(109, 126, 122, 20);
			
			dodaciPostaNazevField.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent event) {
				}
				@Override
				public void focusGained(FocusEvent event) {
					// Same retargeting as for the PSC field, but using the post office name pick
					// list and without resizing the popup.
					PickList pickList = PickListFactory.getNazevPostyPickList();
					((ViewablePickListClick) pickList.getPickListClick()).setTargetComponent(dodaciPostaNazevField);
					((TargetableViewablePickListClick)pickList.getPickListClick()).setTargetElement(element);	
					
				}
			});
		}
		{
			// Country choices come from SimpleSelectFactory.statFactory. Each newly selected
			// country triggers a save through ItemChangeListener.
			statF = new EComboBox(SimpleSelectFactory.statFactory());
			statF.setPropertyName(getPropertyName("A900_ID_STAT"));
			add(statF);
			statF.addItemListener(new ItemChangeListener());
			statF.setBounds(62, 84, 169, 20);
			
		}
		{
			pscF = new ETextField(getPropertyName("A001_PSC"));
			add(pscF);
			pscF.setBounds(62, 63, 46, 20);
			
		}
		{
			mestoF = new ETextField(getPropertyName("A001_OBEC"));
			add(mestoF);
			mestoF.setBounds(109, 63, 122, 20);
			
		}
		{
			vyberZAdresareB = new JButton();
			add(vyberZAdresareB);
			vyberZAdresareB.setBounds(211, 0, 20, 20);
			vyberZAdresareB.setText("...");
			vyberZAdresareB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// With no element bound, the contact lookup does nothing.
					if(element == null) return;
					// Vyvolat explorer dialog
					PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
					dlg.setWindowName("vyberKontaktu");
							
					// Priprava dat pro pickList
					AdresarKontaktuElement ake = new AdresarKontaktuElement();
				
					
					// Vstupni data pro vyber nejblizsiho kontaktu
					// ulicni cislo nemusi presne odpovidat kontaktu, bere se jen ulice
					String currentNazev = nazevF.getText();
					
					// When Adresa.parseUlice returns parts, only parts[0] is used for matching. A
					// null result keeps the whole street text.
					String ulice = adresaF.getText();
					if (ulice != null){
						String[] parts = Adresa.parseUlice(ulice);
						if (parts != null)
							ulice = parts[0];
					}
					// These final copies are captured by the componentShown callback below.
					final String currentUlice = ulice;
					
					final String currentPcs = pscF.getText();
					final String currentOsoba = osobaF.getText();

					// Nastaveni komponenty	
	
					dlg.setElement(ake);	
					try{
						// Selecting the closest contact waits for componentShown and is then
						// deferred with invokeLater. It runs after the show event is handled,
						// using the address values read when the button was pressed.
						dlg.addComponentListener( new ComponentAdapter(){ 
							public void componentShown(ComponentEvent e){
								SwingUtilities.invokeLater(new Runnable(){
									public void run(){						
										ChooseContactPickListClick.fireSelectAndScrollEvent(currentNazev, currentUlice, currentOsoba, currentPcs, ake);
									}});
							}; 
						} );
					}catch (Exception ex){
						// A failure to register the listener is only logged, and the dialog still
						// opens.
						System.out.println( "Chyba pri oznacovani radku pri vyberu kontaktu pomoci tlacitka \"...\"" ); 
						ex.printStackTrace();
					}
					// Spusteni dlg
					dlg.setVisible(true);
					// The return value is read as soon as setVisible returns.
					if ( dlg.getReturnValue() == PickListDialog.RETURN_OK){
						Element selectedElement = dlg.getSelectedElement();
						
						// The address is copied only when OK was pressed, the selection is a
						// KontaktElement and the bound element is a ZasilkaElement. Any other
						// combination leaves the element unchanged.
						if (selectedElement instanceof KontaktElement) {
							// Kliknuto na kontakt
							if (element instanceof ZasilkaElement){
								((ZasilkaElement)element).setAdresa((KontaktElement)selectedElement);
							}
						}
					}

				}
			});
		}
		// Array order sets the order for setup, put and listener calls. statF is included; the
		// "..." button is not.
		setFormFields(mestoF, pscF, statF, telefonF, adresaF, osobaF, nazevF, dodaciPostaPSCField, dodaciPostaNazevField);

		// Focus follows the visual rows, with town after postcode. This differs from the
		// formFields order.
		focusCycle = new Component [] {nazevF, osobaF, adresaF, pscF, mestoF, statF, telefonF, dodaciPostaPSCField, dodaciPostaNazevField};
		
		// The panel listens to its own fields, so their change events reach formFieldChanged,
		// which forwards them to every field.
		for( EFormField ele : getFormFields() )
			ele.addEFormFieldListener( this ) ;
	}

	/**
	 * Vrati property name pole s prefixem teto formy.
	 * @param value
	 * @return
	 */
	private String getPropertyName( String value ){
        // Plain concatenation: prefix "X_" with "A001_PSC" gives "X_A001_PSC".
        return prefix + value;
	}
	
	

	
	/**
	 * EFormFields, pres ktere se tato form chova jako samostatny EForm.
	 */
	EFormField [] formFields;
	
	
	/**
	 * Set by initialize, which the constructor calls, so this is non-null after construction.
	 */
	public EFormField[] getFormFields() {
		return formFields;
	}

	public void setFormFields(EFormField ... formFields) {
		this.formFields = formFields;
	}


	/**
	 * Enables or disables both post office fields together, plus the name pick list's click
	 * handling, which is cast to PostaPickListClick.
	 */
	private void enableBalikDoRuky (boolean enable) {
		
		dodaciPostaNazevField.setEnabled(enable);
		dodaciPostaPSCField.setEnabled(enable);

		// Povoleni pickListu pro nazev dodaci posty
		PickList pickList = PickListFactory.getNazevPostyPickList();
		((PostaPickListClick)pickList.getPickListClick()).setPickListClickEnabled(enable);
	}

	
    /**
     * Text fields are checked against the post office name and PSC pick lists so they can be
     * detached while loading. Other fields load directly.
     */
    private void setup( Element element, EFormField field ) {
        if (field instanceof ETextField) {
        	ViewablePickListClick[] vplcs = new ViewablePickListClick[2];
        	vplcs[0]= (ViewablePickListClick) PickListFactory.getNazevPostyPickList().getPickListClick();
        	vplcs[1]= (ViewablePickListClick) PickListFactory.getPSCPostyPickList().getPickListClick();
           setup(element, (ETextField) field, vplcs);
        } else {
            field.setup(element);
        }
    }

	/**
	 * Setup pole; je-li pole cilovou komponentou nektereho pickListu, odpoji se
	 * po dobu setupu a pak se znovu pripoji.
     * @param element
     * @param field
     */
    private void setup( Element element, ETextField field, ViewablePickListClick[] vplcs) {
    	// If either pick list targets this field, it is detached while field.setup runs and then
    	// reattached. The loop does not break, so if both match, the PSC click (index 1) is the
    	// one used.
    	ViewablePickListClick pickList = null;

    	// Najdi target komponentu
    	for (ViewablePickListClick vplc: vplcs) {
            if (vplc.getTargetComponent() != null && vplc.getTargetComponent() == field) {
            	pickList = vplc;
            }          	
        }
        
        boolean attache = false;
        if ( pickList != null ) {
            pickList.removeTargetComponent() ;
            attache = true;
        }
        
        // Setup komponenty
        field.setup(element);
        if (attache) {
            pickList.setTargetComponent( field ) ;
        }
	}

	@Override
	public void setup(Element element) {
		// The element is stored first; the focus listeners and the "..." button read it later.
		this.element = element;
		for( EFormField e : getFormFields() )
			setup(element, e);
	
		// Editing stays allowed unless a parent list says otherwise. For received shipments, the
		// parent is asked only when editing old records is turned off.
		boolean onEdit = true;
		
		// Editovatelnost se nastavuje jen u odchozi nebo dosle zasilky; bez elementu jsou pole jen pro cteni
		if (!(element instanceof OdchoziZasilkaElement) && !(element instanceof DoslaZasilkaElement)) {
			if (element == null) {
				for( EFormField e : getFormFields() )
					e.setReadOnly(true);
				vyberZAdresareB.setEnabled(false);
			}
		}
		else {
                if (element instanceof OdchoziZasilkaElement) {
                
                		OdchoziZasilkaElement oze = (OdchoziZasilkaElement)element;
                	
                		// Editability comes from the parent list only when the parent is an
                		// OdchoziZasilkyElement; otherwise onEdit stays true.
                		if (oze.getParentElement() instanceof OdchoziZasilkyElement)
                			onEdit = ((OdchoziZasilkyElement)oze.getParentElement() ).isZasilkaEditable(oze);
                		
					Integer idTypuZasilky = oze.getTypZasilkyId();
					// The type id is mapped to a code. The post office fields are enabled only for
					// the parcel-to-post-office and parcel-box codes. For received shipments and
					// null elements enableBalikDoRuky is not called, so those fields keep their
					// last state.
					String kodTypuZasilky = PostmistrBasePostAPI.getCodeZasilkyById(idTypuZasilky);
					
					// Pole dodaci posty jen pro baliky na postu nebo do balikovny
					enableBalikDoRuky(
						PostmistrBasePostAPI.isKodTypuBalikuNaPostu(kodTypuZasilky)
						|| PostmistrBasePostAPI.isKodTypuBalikuDoBalikovny(kodTypuZasilky)
					);
				}
				else if (element instanceof DoslaZasilkaElement) {
					DoslaZasilkaElement dze = (DoslaZasilkaElement)element;

					if (dze.getParentElement() instanceof DosleZasilkyElement) {
						NastaveniDoslaElement nastaveniDoslaElement = NastaveniDoslaElement.getInstance();
	                	if ( !nastaveniDoslaElement.isEditaceStarychZaznamu() ){
	                		onEdit = ((DosleZasilkyElement)dze.getParentElement() ).isZasilkaEditable(dze);
	                	}
					}
                } 
                
				// All fields and the "..." button follow the same onEdit flag.
				for( EFormField e : getFormFields() )
					e.setReadOnly(!onEdit);
			vyberZAdresareB.setEnabled(onEdit);
		}
	}
	
	@Override
	public void addEFormFieldListener( EFormFieldListener listener ){
		for( EFormField ele : getFormFields() )
			ele.addEFormFieldListener( listener );
	}
	
	/**
	 * The binding, form, property-name, empty and modified members are no-ops or return fixed
	 * values here. Values are held by the contained fields.
	 */
	public void bindTo( EFormField source ){
        
	}
	
	public FormExplorerVisual getForm() {
		return null;
	}

	@Override
	public String getPropertyName() {
		return null;
	}

	public boolean isEmpty() {
		return false;
	}

	@Override
	public void put(Element element) {
		// Writes each contained field's value into the element, in formFields order.
		for( EFormField ele : getFormFields() )
			ele.put( element ) ;
	}

	@Override
	public void removeEFormFieldListener( EFormFieldListener listener ) {
		for( EFormField ele : getFormFields() )
			ele.removeEFormFieldListener(listener) ;
	}

	public void setForm(FormExplorerVisual form) {
		
	}

	public void setPropertyName(String propertyName) {
	}

	public void unbind(EFormField source){
	}

	@Override
	public void formFieldChanged(EFormFieldEvent e) {
		// Each event is passed to every contained field, including the one that raised it.
		for( EFormField ele : getFormFields() )
			ele.formFieldChanged( e ) ;
	}

	public boolean isModified() {
		return false;
	}

	public void setModified(boolean modified) {
	}

	@Override
	public void setReadOnly(boolean readOnly) {
	}

	boolean notifyEnabled	=	true;
	@Override
	public boolean setNotifyEnabled(boolean notifyEnabled) {
		
		for( EFormField field : getFormFields() ){
			if ( field instanceof INotifyEnable){
				((INotifyEnable)field).setNotifyEnabled(notifyEnabled);
			}	
		}
        
        boolean old	=	this.notifyEnabled;
        this.notifyEnabled = notifyEnabled;
        
        return old;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}
	
	/**
	 * Listener na vyber statu, po vyberu ulozi novou hodnotu.
	 *
	 */
	private class ItemChangeListener implements ItemListener{
		/**
		 * Only SELECTED events save, so a single country change, which also fires DESELECTED for
		 * the old item, saves once.
		 */
		public void itemStateChanged(ItemEvent event){
			if (ItemEvent.SELECTED == event.getStateChange() )
				DetailZasilkyForm.saveNewValue(true);
		}
	}
}

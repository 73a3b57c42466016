/*
 * Represents an incoming mail item (type "DZ") as an editable explorer element, and routes every
 * property write through the overridden set. Linked fields update their companion columns there,
 * barcode fields are converted, and any write made while notifications are enabled is saved
 * through the DoslaZasilka API and fires a change event. The notify flag is shared state: methods
 * switch it off around a batch of writes and switch it back on before the final write, so the
 * batch ends in a single save and refresh. factory() builds a new record with defaults and an
 * API-generated id, and copyZasilka() copies it.
 */
package cz.solrero.postmistr.doslazasilka;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.CreateNewInstance;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.UserEditableElement;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.BarCodeConverter;
import cz.solrero.postmistr.CustomableElement;
import cz.solrero.postmistr.DruhZasilkyElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.actions.DoslaZasilkaActions;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.pridelenecislo.PrideleneCisloService;
import cz.solrero.postmistr.status.StatusAPI;
import cz.solrero.postmistr.status.StatusEntity;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.zipmanager.ZipCodeManager;
import cz.solrero.postoffice.nastaveni.JednaciCisla;
import cz.solrero.tools.HashCodeGenerator;
import cz.solrero.tools.SPConfigure;

import java.util.List;

public class DoslaZasilkaElement extends ZasilkaElement implements CreateNewInstance, UserEditableElement, CustomableElement {	
	
		
	/**
	 * Sets the property model and UI actions from the frame factory; factory() and factoryEmpty()
	 * both create instances through this constructor.
	 */
	@Deprecated
	public DoslaZasilkaElement() {
		super();
		super.setPropertyModel(PostmistrFrame.getFactory().createNewDoslaZasilkaModel());		
		super.setActions(UIActionProvider.getInstance(getActionClass()));

	}
	
	/**
	 * Returns null, so no child elements are created for this element.
	 */
	public Element createEmptyChildrenInstance() {
		return null;
	}
	
	public Element createEmptyChildrenInstance(boolean enableNotify) {
		return null;
	}
	
	public Element createEmptyInstance () {
		return PostmistrFrame.getFactory().createNewDoslaZasilkaElement();
	}

	@Override
	public boolean isElementEditable() {
		return true;
	}

	@Override
	public boolean isPropertyEditable(ElementProperty name) {
		return true;
	}
	
	@Override
	public void delete () {
		delete(true);
	}
	
	@Override
	public void delete(boolean eraseOnServer ) {
		
		try {
			PostmistrAPI.getDoslaZasilkaAPI().delete(this);
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		super.delete();
	}
		
	public DoslaZasilkaElement copyZasilka() {
		return copyZasilka(null);
	}

	/**
	 * Copies properties marked for copying into a new factory() record, skipping names in
	 * excludedColumns; the list is compared against lowercased property names, so its entries must
	 * be lowercase.
	 */
	public DoslaZasilkaElement copyZasilka(List<String> excludedColumns) {

		DoslaZasilkaElement zasilka = factory();

		// potlacim ztimta hlasky pri kopirovani zasilky
		// toto je ok, potrebujeme poslednim atributem
		// zaslat jednorazovy refresh gridu
		ElementPropertyModel model = PostmistrFrame.getFactory().createNewDoslaZasilkaModel();
		// The last column to copy is found up front so notifications can be re-enabled right
		// before it; only that final set saves and refreshes. Example: with copyable A, B, C and C
		// excluded, A is set silently and B triggers the single save. If nothing is copyable,
		// notifications stay off.
		ElementProperty lastColumnToCopy = getLastColumnToCopy(model, excludedColumns);

		zasilka.setNotifyEnabled(false);
		
		for (int i = 0; i < model.getPropertyCount(); i++) {
			
			ElementProperty property = model.getProperty(i);			
			
			if (property == lastColumnToCopy) {
				zasilka.setNotifyEnabled(true);
			}
			
			if (!property.isUseInCopy()) {
				continue;
			}

			String propertyName = property.getName().toLowerCase();
			boolean excluded = (	excludedColumns!=null 
									&&
									excludedColumns
									.contains(propertyName)
								);

			if (excluded) {
				continue;
			}

			zasilka.set(property, get(property));
		}
		return zasilka;
	}
	
	/**
	 * Applies the same copyable and exclusion filters as the copy loop and returns the last
	 * property that passes, or null when none do.
	 */
	private ElementProperty getLastColumnToCopy(ElementPropertyModel model, List<String> excludedColumns ) {

		ElementProperty result = null;

		for (int i = 0; i < model.getPropertyCount(); i++) {
			ElementProperty property = model.getProperty(i);
			if (!property.isUseInCopy()) {
				continue;
			}

			boolean excluded = (excludedColumns!=null && excludedColumns.contains(property.getName().toLowerCase()));

			if (excluded) {
				continue;
			}

			result =  property;
		}


		return result;
	}	
	
	/**
	 * Builds a new record with defaults. Notifications are off while the defaults are written, so
	 * these writes skip the side effects and saves in set().
	 */
	public static DoslaZasilkaElement factory() {

		DoslaZasilkaElement result = factoryEmpty();
		result.setNotifyEnabled(false);
		
		result.set("P000_TYP","DZ");

		result.set("P000_DATUM",SQLBuilder.getNow(false));
		
		// default je CZ, pokud je nastaven v konfiguraci, vezmu to
		result.setStat (SPConfigure.getConfig().get("default.country", "CZ") );
		
		result.set("P002_ID",	new Integer(0));
		result.set("P002_ID_DOSLAKOMU",	new Integer(0));
		
		result.setId(PostmistrAPI.getDoslaZasilkaAPI().generateZasilkaId());		
		
		// New records start in the named initial state for the incoming-mail state type.
		StavZasilky stavZadana = StavZasilkyAPI.getStavZasilkyByNameAndType("Zadána", StavZasilky.TYPE_DOSLA_POSTA);
		result.setStavZasilky(stavZadana);
		
		
		if (PostmistrConfiguration.isAuthenticated()) {
			result.setUserCreated(PostmistrConfiguration.getCurrentUser());
		}
		
		StatusAPI.getInstance().getStatusByName("Otevřená");
				
		result.setNotifyEnabled(true);
		
		return result;

	}

	/**
	 * Resolves the status from the stored P000_P140_ID and returns null when no id is set.
	 */
	public StatusEntity getStatus() {
		
		Integer statusId = geti("P000_P140_ID");
		if (statusId!=null) {
			return StatusAPI.getInstance().getStatusById(statusId);
		}
		
		return null;
				
	}
	
	public void setStatus(StatusEntity status) {
		set("P000_P140_ID",status.getId());	
	}
	
	public void setStat(Object stat) {
		set("P000_OD_A900_ID_STAT",stat);		
	}

	/**
	 * Returns a bare instance with no defaults and no id; use factory() for a new record.
	 */
	public static DoslaZasilkaElement factoryEmpty() {
		
		DoslaZasilkaElement doslaZasilkaElement = new DoslaZasilkaElement();
	
		return doslaZasilkaElement;
		
	}	
	
	@Override
	public Object getStredisko() {
		return super.get("P002_ID_DOSLAKOMU");
	}
	
	@Override
	public KontaktElement getAdresa() {
		return super.getOdesilatel();
	}
	
	@Override
	public void setAdresa(KontaktElement ke) {
		
		// A null contact leaves the sender fields untouched.
		if (ke == null) {
			return;
		}
		
		// The address columns are written silently. The name is then written with notifications
		// on, so that one write saves the whole address.
		setNotifyEnabled(false);
		
		set("P000_OD_A900_ID_STAT", ke.get("A900_ID_STAT"));				
		set("P000_OD_A001_ULICE", ke.getUliceACislo());
		set("P000_OD_A001_PSC", ke.get("A001_PSC"));
		set("P000_OD_A001_OBEC", ke.get("A001_OBEC"));
		set("P000_OD_A001_ICO", ke.get("A001_ICO"));
		set("P000_OD_A001_TELEFON", ke.get("A001_TELEFON"));
		set("P000_OD_A001_OSOBA", ke.get("A001_OSOBA"));	
		
		setNotifyEnabled(true);
		
		// Odesilatel z adresare se nastavi jako posledni
		set("P000_OD_A001_NAZEV", ke.get("A001_NAZEV"));
		
	}
	
	/**
	 * Nested set calls made while notifications are off skip every notify-guarded branch and the
	 * save, and reach super.set directly.
	 */
	@Override
	public void set(String name, Object value) {
				
		get(name);
		
		// Stops the generic super.set from overwriting the split columns that the worker branch
		// has already written.
		boolean isAlreadySet = false;
		
		// k rukam
		if (isNotifyEnabled() && name.equals(DoslaZasilkaModel.K_RUKAM_PRACOVNIK)) {
			
			setNotifyEnabled(false);
			
			if (value instanceof PracovnikElement) {
				super.set("P000_K_RUKAM", ((PracovnikElement)value).get("A001_OSOBA"));			
				super.set("P000_A001_ID_K_RUKAM", ((PracovnikElement)value).get("A001_ID"));
				
				isAlreadySet = true;
				
			} else {
				System.err.println("Nepodarilo se nastavit dosle zasilce pracovnika k rukam. Hodnota ["+value+"] neni typu PracovnikElement!");
			}
			
			setNotifyEnabled(true);
				
		}
		
		// Free text typed into P000_K_RUKAM clears the linked ID, so the field no longer points at
		// a worker. The worker branch uses super.set and so does not trigger this.
		if (isNotifyEnabled() && name.toUpperCase().equals("P000_K_RUKAM")) {
			
			setNotifyEnabled(false);
						
			set("P000_A001_ID_K_RUKAM", null);									
			
			setNotifyEnabled(true);					
			
		}		
		
		// druh zasilky
		if (isNotifyEnabled() && name.equals(DoslaZasilkaModel.DRUH_ZASILKY)) {
			
			setNotifyEnabled(false);
			
			set("P000_DRUH_ZASILKY", ((DruhZasilkyElement)value).get("P913_POPIS"));
			set("P913_ID", ((DruhZasilkyElement)value).get("P913_ID"));					
			
			setNotifyEnabled(true);
			
			
		}
		

		// Editing the type text by hand drops the linked P913_ID.
		if (isNotifyEnabled() && name.toUpperCase().equals("P000_DRUH_ZASILKY")) {
			
			setNotifyEnabled(false);
						
			set("P913_ID", null);			
			
			setNotifyEnabled(true);					
			
		}		
		
		// Records the assigned number as the last one used in the incoming-mail number series.
		if (isNotifyEnabled() && name.toUpperCase().equals("P000_PRIDELENE_CISLO")) {
			
			setNotifyEnabled(false);
			
			PrideleneCisloService.getInstance().setLastUsedCislo(value, this, JednaciCisla.JEDNACI_DOSLA);			
			
			setNotifyEnabled(true);
			
		}
		
		// prazdne datum se neuklada, element se jen obnovi
		if (name != null && name.toLowerCase().equals("p000_datum") && value == null) {
			fireElementChanged(new ElementEvent(this));
			return;
		}
		
		if (!isAlreadySet) {
			super.set(name, value);
		}
		
		// When the zip lookup returns a town name, the town is written through set(), which saves
		// and fires an event. The return then prevents a second save. A non-String result falls
		// through to the normal save.
		if (isNotifyEnabled() && name.toUpperCase().equals("P000_OD_A001_PSC")) {

			Object posta = ZipCodeManager.getInstance().getCity((String)value);			
			
			if (posta instanceof String) {
				set("P000_OD_A001_OBEC",posta);			
				fireElementChanged(new ElementEvent(this));
				return;
			}
		}
		
		// Barcode and submission-number values are stored again after character conversion,
		// overwriting the raw value. The SK or CZ conversion is chosen by the customization, and
		// the value must be a String.
		if (name.equalsIgnoreCase(OdchoziZasilkaModel.COLUMN_CAROVY_KOD) || name.equalsIgnoreCase("P000_PODACI_CISLO")) {
			if (PostmistrCustomizations.isSK()) {
				super.set(name,BarCodeConverter.convertChars((String)value,"SK"));
			} else {
				super.set(name,BarCodeConverter.convertChars((String)value,"CZ"));
			}
		}
		
		if (name==null) {
			return;
		}

		// Saving happens only while notifications are enabled. A failure is printed and shown in a
		// dialog, not rethrown.
		if (isNotifyEnabled()) {
			try {
				this.put();
				fireElementChanged(new ElementEvent(this));
			} catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.exception(e);
			}
		}
	}
	
	@Override
	public void fireElementChanged(ElementEvent e) {
		super.fireElementChanged(e);
	}
	
	@Override
	public void put() throws Exception {
		// Skips the API save when canSave() rejects the record.
		if (canSave()) {
			PostmistrAPI.getDoslaZasilkaAPI ().put(this);
		}
	}
	
	@Override
	public boolean canSave() {
		
		// A note longer than 254 characters blocks saving and shows an error; for example, 255
		// characters returns false. A null note passes.
		if (get("P000_POZNAMKA") != null && gets("P000_POZNAMKA").length() > 254) {
			System.err.println("Pole poznamka obsahuje "+gets("P000_POZNAMKA").length()+" znaku.");
			System.err.println("Text poznamky je "+gets("P000_POZNAMKA"));
			PostmistrDialogFactory.error(getMessage ("description.too.long"));
			return false;
		}
		
		return true;		
		
	}

	/**
	 * Keys are prefixed with the class name, e.g. "DoslaZasilkaElement.description.too.long".
	 */
	private String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage ("DoslaZasilkaElement." + code);		
	}	
	
	@Override
	public void setId(Object id) {
		// Uses super.set, bypassing the overridden set, so assigning an id neither saves nor fires
		// events.
		super.set("P000_ID",id);
	}

	@Override
	public Object getId() {
		return this.get("P000_ID");
	}
	
	@Override
	public boolean isFieldEditable(String fieldName) {			
		
		NastaveniDoslaElement nastaveniDosla = NastaveniDoslaElement.getInstance();		
		if (nastaveniDosla.isEditaceStarychZaznamu()) {
			return true;
		}			
		
		if (getParentElement() instanceof  ZasilkyElement) {
			ZasilkyElement parent = (ZasilkyElement) getParentElement();
			return parent.isZasilkaEditable(this);
		}
		
		return true;
	}	

	@Override
	public Class<? extends UIActionEnumeration> getActionClass() {		
		return DoslaZasilkaActions.class;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		// Records are equal only by a non-null, equal P000_ID; records without an id never compare
		// equal.
		if (obj instanceof DoslaZasilkaElement) {
			
			DoslaZasilkaElement dze = (DoslaZasilkaElement) obj;
			
			if (dze.getId() != null && dze.getId ().equals(getId())) {
				return true;				
			}			
			
		}		
		
		return false;
	}
	
	@Override
	public int hashCode() {
		
		// The hash is derived from the id alone to stay consistent with equals, and is 0 when
		// there is no id.
		Object id = getId();
		
		if (id != null) {
			return HashCodeGenerator.getInstance().getHashCode(new Object [] {id});
		}		
		
		return 0;
	}
	
	@Override
	public boolean canDeleteMailByTrinecUser() {
		return true;
	}
}

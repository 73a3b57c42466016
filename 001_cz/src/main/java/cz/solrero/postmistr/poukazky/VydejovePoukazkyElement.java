/*
 * Shows a list of payout vouchers with a date header filter, a centre header filter and a detail
 * form, and provides the operations run on that list. Enabled header filters are merged and
 * applied in one of two ways: as the filter array for `getChildren`, or as a compound filter
 * inside a new `VydejovePoukazkyEnumerationDBImpl` that is passed to the check services. New child
 * vouchers are preset with an active voucher type and, when exactly one centre is selected, with
 * that centre. A stored filter of unlocked closures, set by `setFilterUzaverek`, lets
 * `isPoukazkaOdemcena` treat some closed vouchers as open. Import runs on a background thread
 * while a progress monitor is shown.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.CreateNewInstance;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskaEnumerationDBImpl;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.actions.VydejovePoukazkyActions;
import cz.solrero.postmistr.api.OutOfCreditException;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.filterting.DatumHeaderFilter;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.filterting.HeaderFilterSource;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolyServices;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.tools.configuration.PredplneniDoplnkovychSluzebPeneznichPoukazekDialog;
import cz.solrero.tools.configuration.PredplneniDoplnkovychSluzebPeneznichPoukazekElement;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekAPI;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekDialog;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekElement;
import cz.solrero.ui.AdvancedFileChooser;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * Modul k prohlizeni, definici a vytvareni vydajovych poukazek
 */
public class VydejovePoukazkyElement extends PoukazkyElement implements HeaderFilterSource, CreateNewInstance
{
    /**
     * A single instance serves as both the preferred view mode and the only entry in `viewModes`,
     * so the two getters always agree. `getSortColumnComparators` casts it to
     * `VydejovePoukazkyViewMode`, so assigning any other view mode type here would make that
     * method throw `ClassCastException`.
     */
    private ViewMode viewMode = new VydejovePoukazkyViewMode();
    private ViewMode [] viewModes = {viewMode};
    private DetailVydejovePoukazkyForm detailVydejovePoukazky = new DetailVydejovePoukazkyForm();
    private VydejovePoukazkyPanelHeading heading = new VydejovePoukazkyPanelHeading();
    private DatumHeaderFilter datumHeaderFilter;
    /**
     * Null means no closed voucher counts as unlocked. `setFilterUzaverek` sets it when called
     * with `editovat` true and clears it when `editovat` is false. `clearUzaverkyFilters` also
     * clears it, and `isPoukazkaOdemcena` reads it.
     */
    private CompoundElementFilter odemceneUzaverkyFilter = null;
    
	/**
	 * Constructor.
	 */
	public VydejovePoukazkyElement()
    {
	    super();
	    // Header filters are built before anything else in the constructor, so `getHeaderFilters`,
	    // the check methods and `createEmptyChildrenInstance(boolean)` find a non-null date filter
	    // and centre filter.
	    initHeaderFilters();
	    setIcon(PostmistrIcon.POUKAZKA_128);
	    setName(PostmistrI18nMessage.getInstance().getMessage("VydajovePoukazkyElement.name"));
	    setCustomChildren(VydejovePoukazkyEnumerationDBImpl.class);
	    
	    setChildrenPropertyModel(PostmistrFrame.getFactory().createNewVydejovaPoukazkaModel());
	    super.setActions(UIActionProvider.getInstance(this.getActionClass()));    

	    this.getBottomComponent().setup(null);
    }
    
    protected void initHeaderFilters() 
    {
        // This local variable shadows the field of the same name; the field is filled only through
        // the setter below. The filter works on the `R402_DATUM` column.
        DatumHeaderFilter datumHeaderFilter = new DatumHeaderFilter("NastaveniOdchozi.vydejovePoukazky.typPoukazky");
        datumHeaderFilter.setColumnName("R402_DATUM");
        this.setDatumHeaderFilter(datumHeaderFilter);
        
        // Filters the list by the `R402_P002_ID` column, with choices taken from the centre pick
        // list.
        this.setStrediskoHeaderFilter(new DefaultPickListHeaderFilter("NastaveniOdchozi.vydejovePoukazky.stredisko", 
                "filter.odchoziZasilky.stredisko", getMessage("OdchoziZasilkyElement.headerFilters.stredisko"),
                "R402_P002_ID", PickListFactory.strediskoPickList(true)));
    }
    
    /* (non-Javadoc)
     * @see cz.solrero.explorer.AbstractElement#getActionClass()
     */
    public Class<? extends UIActionEnumeration> getActionClass() {
        return VydejovePoukazkyActions.class;
    }
    
	/* (non-Javadoc)
	 * @see cz.solrero.explorer.Element#getSupportedViewModes()
	 */
	public ViewMode[] getSupportedViewModes() {
		return this.viewModes;
	}
	
	/* (non-Javadoc)
	 * @see cz.solrero.explorer.Element#getPreferredViewMode()
	 */
	public ViewMode getPreferredViewMode() {
		return this.viewMode;
	}
    
    /* (non-Javadoc)
     * @see cz.solrero.explorer.AbstractElement#getTopComponent()
     */
    public ElementPanelHeading getTopComponent() {
        return heading;
    }

	/* (non-Javadoc)
	 * @see cz.solrero.explorer.AbstractElement#getChildren(cz.solrero.explorer.search.ElementFilter[])
	 */
	public ElementEnumeration getChildren(ElementFilter... filter)
	{
		// Passes the filters through unchanged; `getHeaderFilteredChildren` reaches the data
		// through this method.
		return super.getChildren(filter);
	}
	
	/**
	 * Metoda zkontroluje, je-li odemcena/otevrena dana vydejova poukazka.
	 * @param poukazka
	 * @return
	 */
	public boolean isPoukazkaOdemcena(VydejovaPoukazkaElement poukazka){
		
		// An open voucher always returns true. A closed one returns true only if at least one
		// filter stored in `odemceneUzaverkyFilter` accepts it. For example, a closed voucher
		// accepted by the second of three stored filters is unlocked, while a closed voucher with
		// no stored filter is locked. The loop does not stop at the first match, so every filter's
		// `accept` is called.
		boolean uzavrena = false;
		uzavrena = poukazka.isUzavrena();
		if (uzavrena){
			if(this.odemceneUzaverkyFilter != null){
				ArrayList<ElementFilter> uzaverky = odemceneUzaverkyFilter.getFilters();
				
				for (ElementFilter uzaverka : uzaverky) {
					if(uzaverka.accept(poukazka)) uzavrena = false;
				}
			}
			if (uzavrena){
				return false;
			}
		}
		return true;
	}
    
	/**
	 * Spusti vyhledavani vydejovych poukazek podle filtru uzaverek.
	 * Pri editaci si filtr zapamatuje pro odemcene uzaverky.
	 * 
	 * @param env
	 * @param filter
	 * @param editovat
	 */
	public void setFilterUzaverek(ExecEnv env, CompoundElementFilter filter, boolean editovat){
		
		// An empty compound filter does nothing at all: no search runs, and the stored unlock
		// filter keeps its previous value.
		if(filter.getFilters().size()>0){
			ElementPanel panel = null;
			// The panel to search in is either the control itself or the element panel of the main
			// frame. For any other control, no search runs, but the stored filter is still updated
			// below.
			if(env.getControlAsComponent() instanceof ElementPanel){
				panel = (ElementPanel) env.getControlAsComponent();
			}else if(env.getControlAsComponent() instanceof PostmistrFrame){
				panel =  ((PostmistrFrame)(env.getControlAsComponent())).getElementPanel(); 
			}
			if(panel != null){
				SearchEvent sEvt = new SearchEvent(this, filter); 
				panel.searchEngage(sEvt);
			}
			if(editovat){
				odemceneUzaverkyFilter = filter;
			}else{
				odemceneUzaverkyFilter = null;
			}
		}
	}
	
	public void clearUzaverkyFilters(){
		odemceneUzaverkyFilter = null;
	}
    
    public void zobrazitPredplneni(ExecEnv env){
    	// Takes the first centre from a freshly loaded enumeration. If there is none, the dialog
    	// receives a null `predplneni`.
    	StrediskoElement stredisko = getFirstStredisko();
    	PredplneniPeneznichPoukazekElement predplneni = null;
    	
    	if (stredisko != null) {
    		predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniProStredisko((Integer)stredisko.getId());
    	}
    	
    	PredplneniPeneznichPoukazekDialog dlg = new PredplneniPeneznichPoukazekDialog(PostmistrFrame.getInstance(), predplneni);
    	dlg.setVisible(true);
    	
    	// The code goes on to store `predplneni` only when the dialog reports `RETURN_NO`; any
    	// other return value leaves without saving.
    	if (dlg.getReturnValue() != PredplneniPeneznichPoukazekDialog.RETURN_NO){
    		return;
    	}
    	
    	try {
        	// A failed save is only printed to the stack trace, so the caller gets no error.
        	PredplneniPeneznichPoukazekAPI.put(predplneni);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    public void zobrazitPredplneniDoplnkovychSluzeb(ExecEnv env){
    	StrediskoElement stredisko = getFirstStredisko();
    	// The voucher type is fetched even when no centre is found; it is used only together with
    	// a non-null centre.
    	TypPoukazkyElement typPoukazky = getFirstZasilka();
    	PredplneniDoplnkovychSluzebPeneznichPoukazekElement predplneni = null;
    	
    	if (stredisko != null) {
    		predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniDoplSluzeb((Integer)stredisko.getId(), (Integer)typPoukazky.getId());
    	}
    	
    	PredplneniDoplnkovychSluzebPeneznichPoukazekDialog dlg = new PredplneniDoplnkovychSluzebPeneznichPoukazekDialog(PostmistrFrame.getInstance(), predplneni);
    	dlg.setVisible(true);
    	
    	// As in `zobrazitPredplneni`, only a `RETURN_NO` result leads to the save below.
    	if (dlg.getReturnValue() != PredplneniDoplnkovychSluzebPeneznichPoukazekDialog.RETURN_NO){
    		return;
    	}
    	
    	try {
        	PredplneniPeneznichPoukazekAPI.put(predplneni);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    
    private StrediskoElement getFirstStredisko() {    	
    	// Each call builds and initialises a new enumeration, so every call reads the centres
    	// again.
    	StrediskaEnumerationDBImpl strediskaEnumeration = new StrediskaEnumerationDBImpl(null);
    	strediskaEnumeration.init();
    	
    	return (StrediskoElement) strediskaEnumeration.getElementAt(0);
    }
    
    private  TypPoukazkyElement getFirstZasilka() {
    	 // Takes the first entry of the list of active voucher types.
    	 return PoukazkyService.getAktivniTypyVydajovychPoukazek().get(0);
    }
    
	public void kontrolaDuplicitVydejovychPoukazek(){
		// Only enabled header filters are added. With both disabled, the enumeration gets an empty
		// compound filter.
		CompoundElementFilter cef = new CompoundElementFilter();
        if (this.getDatumHeaderFilter().isEnabled()){
            cef.add(this.getDatumHeaderFilter().getFilter());
        }
        if (this.getStrediskoHeaderFilter().isEnabled()){
            cef.add(this.getStrediskoHeaderFilter().getFilter());
        }

	    VydejovePoukazkyEnumerationDBImpl enumDB = new VydejovePoukazkyEnumerationDBImpl(this, cef);
	    KontrolyServices.zkontrolujDuplicityVydejovePoukazky(enumDB);
	}
	
	public void kontrolaVydejovychPoukazek(){
		// Builds the same filter as `kontrolaDuplicitVydejovychPoukazek`, but hands the
		// enumeration to the general check instead of the duplicate check.
		CompoundElementFilter cef = new CompoundElementFilter();
        if (this.getDatumHeaderFilter().isEnabled()){
            cef.add(this.getDatumHeaderFilter().getFilter());
        }
        if (this.getStrediskoHeaderFilter().isEnabled()){
            cef.add(this.getStrediskoHeaderFilter().getFilter());
        }

        VydejovePoukazkyEnumerationDBImpl enumDB = new VydejovePoukazkyEnumerationDBImpl(this, cef);
		KontrolyServices.zkontrolujVydejovePoukazky(enumDB);
	}
	
	
	public FormExplorerVisual getBottomComponent() {
        return detailVydejovePoukazky;
	}
    
    /* (non-Javadoc)
     * @see cz.solrero.postmistr.filterting.HeaderFilterSource#getHeaderFilters()
     */
    public ElementEnumeration getHeaderFilters() 
    {
        // Collects the non-null header filters in a fixed order, date first and then centre.
        DefaultElementEnumeration headerFilters = new DefaultElementEnumeration(((Element) null), null);
        if (this.getDatumHeaderFilter() != null){
            headerFilters.add(this.getDatumHeaderFilter());
        }
        if (this.getStrediskoHeaderFilter() != null){
            headerFilters.add(this.getStrediskoHeaderFilter());
        }
        return headerFilters;
    }

    /* (non-Javadoc)
     * @see cz.solrero.postmistr.filterting.HeaderFilterSource#getHeaderFilteredChildren()
     */
    public ElementEnumeration getHeaderFilteredChildren() 
    {
        ElementEnumeration ee = this.getHeaderFilters();
        ArrayList<ElementFilter> activeFilters = new ArrayList<ElementFilter>();
        // Each entry is cast to `HeaderElementFilter`. Filters that are disabled or have no inner
        // filter are skipped, so with nothing active `getChildren` gets an empty array.
        while (ee.hasMoreElements()){
            HeaderElementFilter ef = (HeaderElementFilter) ee.nextElement();
            if (ef.isEnabled() && ef.getFilter() != null){
                activeFilters.add(ef.getFilter());
            }
        }
        return getChildren(activeFilters.toArray(new ElementFilter[0]));        
    }

    /**
     * Holds the centre header filter assigned in `initHeaderFilters`.
     */
    private DefaultPickListHeaderFilter strediskoFilter = null;
    
    public DefaultPickListHeaderFilter getStrediskoHeaderFilter() {
        return strediskoFilter;
    }

    public void setStrediskoHeaderFilter(DefaultPickListHeaderFilter filter) {
        this.strediskoFilter = filter;
    }
    
    /**
     * @return Returns the datumHeaderFilter.
     */
    public DatumHeaderFilter getDatumHeaderFilter() {
        return datumHeaderFilter;
    }
    /**
     * @param datumHeaderFilter The datumHeaderFilter to set.
     */
    public void setDatumHeaderFilter(DatumHeaderFilter datumHeaderFilter) {
        this.datumHeaderFilter = datumHeaderFilter;
    }


    private static String getMessage(String code){
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }


    public Element createEmptyChildrenInstance()
    {
        // The new voucher gets the active type whose code is `KOD_POUKAZKY_B`. If no such type is
        // active, the type stays as the factory left it.
        VydejovaPoukazkaElement element = cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement.factory();
        TypPoukazkyElement typ = PoukazkyService.getAktivniTypPoukazkyByCode(PoukazkyService.KOD_POUKAZKY_B);
        if (typ != null){
            element.setTyp(typ.getId());
        }
        //behem nastaveni rodice se neposilaji notifikace
        element.setNotifyEnabled(false);
        element.setParentElement(this);
        // Notifications are switched back on, so later changes to the voucher fire events again.
        element.setNotifyEnabled(true);
        return element;
    }
    
    public Element createEmptyChildrenInstance(boolean flag)
    {
        VydejovaPoukazkaElement poukazka = (VydejovaPoukazkaElement) this.createEmptyChildrenInstance();
        
        // The centre is preset only when the centre filter is enabled and exactly one item is
        // selected. For example, selecting only centre 5 sets `R402_P002_ID` to 5, while selecting
        // two centres leaves it unset.
        if (this.getStrediskoHeaderFilter().isEnabled() && !this.getStrediskoHeaderFilter().isVybranoVicePolozek()){
            ArrayList<AbstractElement> selected = this.getStrediskoHeaderFilter().getSelectedElements(); 
            if (selected != null && selected.size() == 1){
                Object strediskoId = selected.get(0).getId();
                poukazka.set(VydejovaPoukazkaModel.R402_P002_ID, strediskoId);
            }
        }
        return poukazka;
    }
    
    public Element createEmptyInstance()
    {
        // No standalone instance is created here; callers get null.
        return null;
    }
    
    /**
     * Odecte cenu sluzby (= min. uctovatelnou castku) u vydajove poukazky
     * u vsech vybranych PoukazkaElementu
     * 
     * @param   poukazky
     */
    public void odectiCenuSluzby(ArrayList<PoukazkaElement> poukazky)
    {
        // Every item is cast to `VydejovaPoukazkaElement`, so any other `PoukazkaElement` subtype
        // in the list would throw `ClassCastException`.
        for (PoukazkaElement poukazka : poukazky) 
        {
            VydejovaPoukazkaElement elem = (VydejovaPoukazkaElement) poukazka;

            //odecteni sluzby jen u poukazek s uzaverkou 0
            Object uzaverka = elem.get(VydejovaPoukazkaModel.R402_UZAVERKA);
            // Only vouchers whose closure value is exactly 0 are changed. Null or any other value
            // is skipped. Each voucher is saved on its own, and a failed save is printed while the
            // loop goes on.
            if (uzaverka != null && ((Integer) uzaverka).intValue() == 0) {
                elem.odectiCenuSluzby();
                
                try {
                    PostmistrAPI.getPenezniPoukazkaAPI().put(elem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Import vydajovych poukazek z vybraneho souboru.
	 * 
	 * @throws Exception
	 */
	public void importPoukazek() throws Exception{
		// The flow is: pick a file, confirm the import dialog, check the credit flag, run the
		// import on a thread, then show the monitor. The monitor is created first because the
		// thread and the final reload check both use it.
		final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();
		
		// vyber souboru k importu
		AdvancedFileChooser fileChooser = new AdvancedFileChooser("VydejovePoukazkyElement.importPoukazek");
		int returnValue = fileChooser.showOpenDialog(PostmistrFrame.getInstance());

		if (returnValue == JFileChooser.APPROVE_OPTION) {
			// dialog importu
			final ImportPeneznichPoukazekDialog dialog = new ImportPeneznichPoukazekDialog();
			// The return value is read right after construction; no `setVisible` call appears
			// here.
			if (dialog.getReturnValue() == ImportPeneznichPoukazekDialog.RETURN_OK) {
				// A static flag on the import service stops the import before any thread starts
				// and reports the missing credit instead.
				if(ImportVydajovychPoukazekService.dosazenKreditovyLimit){
					PostmistrDialogFactory.exception(new OutOfCreditException("Nedostatečný kredit pro zadání poukázky"));
					return;
				}
			
				final File file = fileChooser.getSelectedFile();
			
				ppm.setIcon(PostmistrIcon.IMPORT);
				ppm.setTitle(getMessage("VydajovePoukazkyElement.import.title"));
				ppm.setHeaderText(getMessage("VydajovePoukazkyElement.import.headerText"));
				ppm.setDescText(getMessage("VydajovePoukazkyElement.import.descText"));
				ppm.setSize(500, 450);
	
				// The import runs off the calling thread. Its exceptions are only printed, so the
				// caller of `importPoukazek` never sees them.
				Thread thr = new Thread() {					
					public void run() {
						super.run();
						try{
							ImportVydajovychPoukazekService.makeImport(file, ppm, dialog);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				};
				thr.start();
				ppm.setVisible(true);
			}

			// The rounded amounts are read from the service even when the import dialog was not
			// confirmed. A protocol is offered only when there is more than one entry, and it is
			// saved when the first option, value 0, is chosen.
			ArrayList<String> castky = ImportVydajovychPoukazekService.zaokruhlenyCastky;

			if (castky.size() > 1) {
				int volba = PostmistrDialogFactory.showAnoNe(getMessage("VydajovePoukazkyElement.ulozitProtokol.message"), getMessage("VydajovePoukazkyElement.ulozitProtokol.title"));
				if (volba == 0) {
					PoukazkyService.ulozLog(castky);
				}
			}

			// The list is refreshed only once the progress monitor is no longer showing.
			if (!ppm.isShowing()) {
				// reload
				this.fireElementChanged(new ElementEvent(this));
			}
		}
	}
	
	public ElementComparator[] getSortColumnComparators() {
		// Relies on `viewMode` being a `VydejovePoukazkyViewMode`, as set in its field
		// initialiser.
		return ((VydejovePoukazkyViewMode) viewMode).getSortColumnComparators();
	}
}

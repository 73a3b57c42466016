/*
 * Builds the explorer node for incoming mail: the constructor registers header filters, the
 * children enumeration class, a property model and actions, and uses the detail form as the bottom
 * panel. getHeaderFilteredChildren turns the enabled header filters into the filter array used to
 * list children, and createEmptyChildrenInstance makes new records parented to this node.
 * getPodporovaneFiltry caches a static descriptor list that mirrors the filters the constructor
 * adds under the same flags. predatKZatrideni moves incoming records from the entered state to the
 * dispatched state in one SQL update, limited by a date clause, and then refreshes the list.
 */
package cz.solrero.postmistr.doslazasilka;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.application.DefaultApp;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.CustomableElement;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.ZasilkyPanelHeading;
import cz.solrero.postmistr.actions.DosleZasilkyActions;
import cz.solrero.postmistr.api.DosleZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.filterting.AdresatHeaderFilter;
import cz.solrero.postmistr.filterting.DatumHeaderFilter;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.filterting.DruhZasilkyHeaderFilter;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.filterting.HeaderFilterDescriptor;
import cz.solrero.postmistr.filterting.HeaderFilterSource;
import cz.solrero.postmistr.filterting.OdesilatelHeaderFilter;
import cz.solrero.postmistr.filterting.PodaciCisloHeaderFilter;
import cz.solrero.postmistr.filterting.SingleTextFieldHeaderFilter;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.doslazasilka.DetailZasilkyForm;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyViewMode;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DosleZasilkyElement extends ZasilkyElement implements HeaderFilterSource, CustomableElement{

	/**
	 * Reinitializes the worker combo box of the detail form, then refreshes the model's pick
	 * lists; the cast relies on the constructor having installed a DoslaZasilkaModel, otherwise it
	 * throws ClassCastException.
	 */
	public void initColumnKRukam() {
		detailZasilky.initKRukamComboBox();
		((DoslaZasilkaModel) getChildrenPropertyModel()).refresh();
	}

	/**
	 * Adds a state header filter built with a fresh pick list, then refreshes the model so both
	 * use newly built state lists.
	 */
	public void refreshStavy() {
		setStavZasilkyHeaderFilter();
		((DoslaZasilkaModel) getChildrenPropertyModel()).refresh();
	}

	/**
	 * The settings key follows the "Nastaveni.filter.dosleZasilky." pattern that
	 * getPodporovaneFiltry lists; the filter reads the model's state column.
	 */
	private void setStavZasilkyHeaderFilter() {
		addHeaderFilter(
				new DefaultPickListHeaderFilter(
					"Nastaveni.filter.dosleZasilky.stav",
					"filter.dosleZasilky.stav",
					"Stav zásilky",
					DoslaZasilkaModel.KEY_STAV_ZASILKY,
					PickListFactory.stavZasilkyPickList(
							true,
							StavZasilky.TYPE_DOSLA_POSTA),
					this));
	}

	/**
	 * Status filter is used only under the same customization that makes the model register
	 * KEY_STATUS.
	 */
	private void setStatusZasilkyHeaderFilter() {
		addHeaderFilter(
				new DefaultPickListHeaderFilter(
					"Nastaveni.filter.dosleZasilky.status",
					"filter.dosleZasilky.status",
					"Status zásilky",
					DoslaZasilkaModel.KEY_STATUS,
					PickListFactory.getStatusPickList(true),
					this));
	}

	/**
	 * Only one view mode is offered.
	 */
	private ViewMode[] viewModes = new ViewMode[] {
			new DosleZasilkyViewMode()
	};



	private DetailZasilkyForm detailZasilky;
	/**
	 * Static cache filled by the first getPodporovaneFiltry call, so the authentication and
	 * customization flags are read only at that moment.
	 */
	private static HeaderFilterDescriptor[] podporovaneFiltry = null;
	private DefaultPickListHeaderFilter statusZasilkyFilter = null;
	/**
	 * Heading caption uses the same message key as the element name.
	 */
	private ZasilkyPanelHeading heading= new ZasilkyPanelHeading(
			PostmistrI18nMessage.getInstance().getMessage("dosleZasilkyElement.name"));


	public DosleZasilkyElement() {
		super();
		// The detail form must exist before getBottomComponent().setup runs at the end of the
		// constructor, because getBottomComponent returns this field.
		this.detailZasilky = new DetailZasilkyForm();
		setIcon(PostmistrIcon.DOSLA_ZASILKA);
		setName( PostmistrI18nMessage.getInstance().getMessage("dosleZasilkyElement.name"));

		// The date filter gets its incoming-mail id and its parent before it is added.
		DatumHeaderFilter datumFilter = new DatumHeaderFilter("Nastaveni.filter.dosleZasilky.datumFilter");
		datumFilter.setId(DatumHeaderFilter.ID_DOSLA);
		datumFilter.setParentElement(this);
		addHeaderFilter(datumFilter);

		addHeaderFilter(
			new DefaultPickListHeaderFilter(
					"Nastaveni.filter.dosleZasilky.typZasilky",
				"filter.dosleZasilky.typZasilky",
				"Typ zásilky",
				"P911_ID_TYP_ZASILKY",
				PickListFactory.typZasilkyDoslePickList(
						false),
				this));

		addHeaderFilter(
			new DefaultPickListHeaderFilter(
					"Nastaveni.filter.dosleZasilky.stredisko",
				"filter.dosleZasilky.stredisko",
				"Středisko",
				"P002_ID_DOSLAKOMU",
				PickListFactory.strediskoPickList(true),
				this));

		addHeaderFilter(
			new DefaultPickListHeaderFilter(
					"Nastaveni.filter.dosleZasilky.pracovnik",
				"filter.dosleZasilky.pracovnik",
				"K rukám",
				DoslaZasilkaModel.K_RUKAM_PRACOVNIK,
				PickListFactory.kRukamPickList(),
				this));

		// The state filter is always added; status needs the customization and the creator filter
		// needs authentication, the same conditions used in getPodporovaneFiltry and in the model.
		setStavZasilkyHeaderFilter();
		if (PostmistrCustomizations.isTrineckeZelezarny()) {
			setStatusZasilkyHeaderFilter();
		}

		if(PostmistrConfiguration.isAuthenticated()){
			addHeaderFilter(
				new DefaultPickListHeaderFilter(
						"Nastaveni.filter.dosleZasilky.userCreated",
					"filter.dosleZasilky.userCreated",
					"Vytvořil uživatel",
					DoslaZasilkaModel.KEY_UZIVATEL_VYTVORIL,
					PickListFactory.getUserPickList(true),
					this));
		}
		// One variable is reused for three text filters, each parented to this element before it
		// is added.
		SingleTextFieldHeaderFilter singleFieldFilter = null;

		singleFieldFilter = new PodaciCisloHeaderFilter("Nastaveni.filter.dosleZasilky.podaciCislo");

		singleFieldFilter.setParentElement(this);
		addHeaderFilter(singleFieldFilter);

		singleFieldFilter = new AdresatHeaderFilter("Nastaveni.filter.dosleZasilky.adresat");

		singleFieldFilter.setParentElement(this);
		addHeaderFilter(singleFieldFilter);

		singleFieldFilter = new OdesilatelHeaderFilter("Nastaveni.filter.dosleZasilky.odesilatel");

		singleFieldFilter.setParentElement(this);
		addHeaderFilter(singleFieldFilter);

		addHeaderFilter(new DruhZasilkyHeaderFilter(this));

		// Children come from the DB enumeration class; the model comes from the frame factory, and
		// the casts in initColumnKRukam and refreshStavy depend on it.
		setCustomChildren( DosleZasilkyEnumerationDBImpl.class);
		this.setChildrenPropertyModel(PostmistrFrame.getFactory().createNewDoslaZasilkaModel());
		// Actions are looked up through getActionClass, so a subclass overriding it gets its own
		// action set.
		super.setActions(UIActionProvider.getInstance(getActionClass()));
		// The detail form is set up with no record.
		getBottomComponent().setup(null);

	}



	@Override
	public Class<? extends UIActionEnumeration> getActionClass() {
		return DosleZasilkyActions.class;
	}

	@Override
	public Element createEmptyChildrenInstance() {
		// The new child comes from the frame factory and is linked to this element as its parent.
		DoslaZasilkaElement dsz = PostmistrFrame.getFactory().createNewDoslaZasilkaElement();
		dsz.setParentElement(this);
		return dsz;
	}

	/**
	 * The flag is ignored; the result is the same as from the no-argument version.
	 */
	@Override
	public Element createEmptyChildrenInstance(boolean useDefaults) {
		return createEmptyChildrenInstance();
	}

	@Override
	public Element createEmptyInstance() {
		// Runs the full constructor, so the new element gets its own filters, form and model.
		DosleZasilkyElement dse = new DosleZasilkyElement();
		return dse;
	}

	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	@Override
	public ElementPanelHeading getTopComponent() {
		return heading;
	}

	@Override
	public String getTypeCode() {
		// Same code as the P000_TYP default and the type condition in predatKZatrideni.
		return "DZ";
	}

	/**
	 * Delegates with the type code "DZ" and false as the last argument.
	 */
	public static ArrayList<UzaverkaElement> vyberUzaverky(String description,String[] kodyTypu, String[] kodyZemi){
		return ZasilkyElement.vyberUzaverky(description,"DZ", kodyTypu, kodyZemi,false);
	}

	/**
	 * Built once and then reused for all elements; for example, with authentication on and the
	 * customization off it holds 10 descriptors.
	 */
	public static HeaderFilterDescriptor[] getPodporovaneFiltry() {
		if(podporovaneFiltry == null){
			ArrayList<HeaderFilterDescriptor> resultList = new ArrayList<HeaderFilterDescriptor>();
			resultList.add(
				new  HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.datumFilter",
						"Datum"));
			resultList.add(
				new HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.typZasilky",
						"Typ zásilky"));
			resultList.add(
				new HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.stredisko",
						"Středisko"));
			resultList.add(
				new HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.pracovnik",
						"K rukám"));
			resultList.add(
				new HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.stav",
						"Stav zásilky"));
			if(PostmistrConfiguration.isAuthenticated()){
				resultList.add(
					new HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.userCreated",
						"Vytvořil uživatel"));
			}
			if(PostmistrCustomizations.isTrineckeZelezarny()){
				resultList.add(
					new HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.status",
						"Status"));
			}
			resultList.add(
				new HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.podaciCislo",
						"Podací číslo"));
			resultList.add(
				new HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.adresat",
						"Adresát"));
			resultList.add(
				new HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.odesilatel",
						"Odesílatel"));
			resultList.add(
				new HeaderFilterDescriptor(
						"Nastaveni.filter.dosleZasilky.druhZasilk",
						"Druh zásilky"));

			podporovaneFiltry =  resultList.toArray(new HeaderFilterDescriptor[0]);
		}
		return podporovaneFiltry;
	}

	/*
	 * Vraci potomky omezene aktivnimi filtry v zahlavi.
	 */
	public ElementEnumeration getHeaderFilteredChildren() {
		ElementEnumeration ee = getHeaderFilters();
		ArrayList<ElementFilter> activeFilters = new ArrayList<ElementFilter>();
		while (ee.hasMoreElements()) {
			// The cast assumes every registered header filter is a HeaderElementFilter.
			HeaderElementFilter ef = (HeaderElementFilter) ee.nextElement();
			// Disabled filters and those with no built filter are skipped; if none are active, an
			// empty array is passed on.
			if (( ef.isEnabled()) && ( ef.getFilter() != null )){
				activeFilters.add(ef.getFilter());
			}
		}

		return getChildren(activeFilters.toArray(new ElementFilter[0]));
	}

	/*
	 * Panel pro zadavani zasilek
	 */
	@Override
	public FormExplorerVisual getBottomComponent() {
		return detailZasilky;
	}

	/**
	 * Returns 0 on success and -1 on failure, each after a dialog; both states are found by name
	 * within the incoming mail type.
	 */
	public int predatKZatrideni() {
        StavZasilky stavZadana, stavOdbavena;

        stavZadana = StavZasilkyAPI.getStavZasilkyByNameAndType("Zadána",
                StavZasilky.TYPE_DOSLA_POSTA);
        stavOdbavena = StavZasilkyAPI.getStavZasilkyByNameAndType("Odbavená",
                StavZasilky.TYPE_DOSLA_POSTA);
        // The WHERE part requires the entered state and type "DZ"; the SET part writes the
        // dispatched state. For example, a DZ record in state Zadána becomes Odbavená, while a
        // record already Odbavená or an outgoing record is not matched.
        String [] condColumns =  new  String [] {
        		DoslaZasilkaModel.KEY_STAV_ZASILKY,
        		"P000_TYP"
        };
        Object [] condValues = new Object [] {
        		stavZadana.getId(),
        		"DZ"
        };

        SQLBuilder builder = new SQLBuilder();
        String update = builder.buildUpdate(
                "P000KORESP",
                new String[] {
                	DoslaZasilkaModel.KEY_STAV_ZASILKY
                	},
                new Object[] {
                	stavOdbavena.getId()},
                condColumns,
                condValues
                );

		// The date clause for the current moment is appended with AND, which depends on
		// buildUpdate ending with its WHERE conditions.
		Calendar cal = Calendar.getInstance();
		Date rozsah= cal.getTime();
		update = update + " AND "+SQLBuilder.getRozsahDatumWhereCast(rozsah);

        try {
            DefaultApp.getConn().executeSQL(update);
            PostmistrDialogFactory.show("Zásilky byly předány k zatřídění.");
	      	// After success the list is reloaded so the changed states show.
	      	refreshMails();
            return 0;
        }
        catch (Exception e) {
            System.out.println(
                    "Chyba pri provadeni updatu stavu Ke zpracovani");
            e.printStackTrace();
            PostmistrDialogFactory.error("Zásilky nebyla úspěšně předána k zatřídění..");
        }
        return -1;
	}

}

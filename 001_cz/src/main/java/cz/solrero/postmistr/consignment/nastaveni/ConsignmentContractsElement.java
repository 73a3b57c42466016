/*
 * Builds the explorer element for consignment contracts and fills its single tabbed view with one
 * tab per contract. The constructor sets the icon, localized name and actions. It registers a
 * Hibernate enumeration limited to rows whose deleted column holds the not-deleted value, attaches
 * the contract property model and then calls initTabs. initTabs reads that registered enumeration,
 * empties the view and the id-to-tab map, and adds a ConsignmentContractTab for every contract
 * through the two addTab overloads, which keep view children and map entries in step.
 */
package cz.solrero.postmistr.consignment.nastaveni;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.EnumerationFactory;
import cz.solrero.explorer.hibernate.HibernateElementsEnumeration;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.CustomableElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.consignment.nastaveni.actions.ConsignmentContractsActions;
import cz.solrero.postmistr.consignment.nastaveni.data.ConsignmentContractModel;
import cz.solrero.postmistr.consignment.nastaveni.data.bo.ConsignmentContractElement;
import cz.solrero.postmistr.consignment.nastaveni.ui.ConsignmentContractTab;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.HashMap;
import java.util.Map;

public class ConsignmentContractsElement extends AppElement implements CustomableElement {

	/**
	 * Mapa zalozek smluv podle id smlouvy
	 */
	private Map<Object,ConsignmentContractTab> contractTabs = new HashMap<Object, ConsignmentContractTab>();

	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	@Override
	public ConsignmentContractsViewMode getPreferredViewMode() {
		// The cast holds because the only entry of viewModes is a ConsignmentContractsViewMode.
		return (ConsignmentContractsViewMode)viewModes[0];
	}

	@Override
	public Class<? extends UIActionEnumeration> getActionClass() {
		return ConsignmentContractsActions.class;
	}


	/**
	 * Static, so every instance of this element shares the same view-mode object and therefore the
	 * same tab container.
	 */
	private static ViewMode[] viewModes = new ViewMode[]{new ConsignmentContractsViewMode()};

	/**
	 * Konstruktor konkretni implementace prvku
	 */
	public ConsignmentContractsElement()
	{
		// Nastaveni ikony pro prvek
		setIcon(PostmistrIcon.POUK_ACCOUNT_48);
		String title = getMessage("title");
		setName(title);            

		// Nastaveni akci definovanych pro objekt
		setActions(UIActionProvider.getInstance(this.getActionClass()));

		// Nastaveni provideru datovych elementu

		HibernateElementsEnumeration<ConsignmentContractElement> ene = new HibernateElementsEnumeration<ConsignmentContractElement>(ConsignmentContractElement.class);
		// Anonymous filter whose query restricts the enumeration to contracts whose deleted column
		// equals DELETED_NO.
		ene.addFilter(new BasicElementFilter(){			   
			@Override
			public String getQuery() {
				return SQLBuilder.getWherePair(ConsignmentContractElement.DELETED,ConsignmentContractElement.DELETED_NO);
			}
		});
		// Nastavi prislusny enumeration pracujici s konkretnimi smlouvami
		// pro konkretni tridu prvku.
		EnumerationFactory.registerEnumerationForClass(this, ene);

		// Navazani na property model, ktery popisuje atributy, ktere se budou zobrazovat
		setChildrenPropertyModel(ConsignmentContractModel.getInstance());

		// Must stay after registerEnumerationForClass, because initTabs fetches the enumeration
		// registered for this element.
		initTabs();
	}


	/**
	 * Inicializuje objekty child elementu
	 */
	private void initTabs(){
		System.out.println("Inicializace zalozek smluv.");
		ElementEnumeration contractEn = EnumerationFactory.getEnumerationForClass(this);
		System.out.println("odstraneni vsech zalozek");
		// Clearing first keeps repeated initialisation, including from another instance sharing
		// the static view, from stacking duplicate tabs.
		getPreferredViewMode().removeChildren();
		contractTabs.clear();
		for (int i = 0; i < contractEn.getSize(); i++) {
			ConsignmentContractElement contract = (ConsignmentContractElement)contractEn.getElementAt(i);
			addTab(contract);
		}
	}

	/**
	 * Pridani zalozky smlouvy na konkretni smlouvu.
	 * 
	 * @param contract
	 */
	private void addTab(ConsignmentContractElement contract){		
		System.out.println("Zpracovavam smlouvu s id="+contract.getId());
		ConsignmentContractTab contractTab = createContractTab(contract);
		System.out.println("Byla vytvorena zalozka "+contractTab);
		addTab(contractTab);
	}

	/**
	 * Pridani konkretni zalozky 
	 * @param contractTab
	 */
	private void addTab(ConsignmentContractTab contractTab){
		getPreferredViewMode().addChild(contractTab);
		// The key is the contract id as an Object; a second tab for the same id replaces the
		// earlier map entry while the view keeps both children.
		contractTabs.put(contractTab.getContract().getId(), contractTab);
	}
	/**
	 * Vrati novou zalozku
	 * 
	 * @param contract
	 * @return
	 */
	private ConsignmentContractTab createContractTab(ConsignmentContractElement contract){
		return new ConsignmentContractTab(contract);
	}

	/**
	 * Vrati lokalizovanou zpravu
	 * @param code
	 * @return
	 */
	private static String getMessage(String code) {	          
		// Prefixes the code with the class name, so title becomes
		// ConsignmentContractsElement.title.
		return PostmistrI18nMessage.getInstance().getMessage("ConsignmentContractsElement."+code);
	}
}

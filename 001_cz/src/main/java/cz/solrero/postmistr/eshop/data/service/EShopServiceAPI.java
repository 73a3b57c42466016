/*
 * Gives callers one shared service object for e-shop data, routing persistence through a DAO and
 * listing all stored shops and shop types through Hibernate element enumerations. It also converts
 * in both directions between an e-shop order and an outgoing shipment element. In one direction,
 * order values are written into named shipment fields. In the other, they are read back into a new
 * order, and the shop is looked up through the registered e-shop module's tabs.
 */
package cz.solrero.postmistr.eshop.data.service;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.hibernate.HibernateElementsEnumeration;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.eshop.EShopModule;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;
import cz.solrero.postmistr.eshop.data.bo.EShopTypeElement;
import cz.solrero.postmistr.eshop.ui.EShopTab;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EShopServiceAPI {
	
	/**
	 * Every persistence call made by this service goes through this one DAO instance.
	 */
	private EShopDAO DAO = new EShopDAO();
	
	private static EShopServiceAPI instance;
	
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static EShopServiceAPI getInstance() {
		if (instance == null)
			instance = new EShopServiceAPI();
		return instance;
	}
	
	public EShopElement getShop(Object id) {
		// The DAO result is cast to the requested type, so a null result is returned as null.
		return (EShopElement) get(id, EShopElement.class);
	}
	
	public EShopTypeElement getShopType(Object id) {
		return (EShopTypeElement) get(id, EShopTypeElement.class);
	}
	
	public Object get(Object id, Class objectClass) {
		return DAO.get(id, objectClass);
	}
	
	public void saveOrUpdate(Element order) throws Exception {
		DAO.saveOrUpdate(order);
	}
	
	public void delete(Element order) throws Exception {
		DAO.delete(order);
	}
	
	public List<EShopTypeElement> getEShopTypes() {
		
		ElementEnumeration shopEnumeration = createElementEnumeration(EShopTypeElement.class);
		
		List<EShopTypeElement> shopsTypes = new ArrayList<EShopTypeElement>();
		
		// The list is built by index up to the enumeration's size, so an empty enumeration yields
		// an empty list.
		for (int i = 0; i < shopEnumeration.getSize(); i++) {
			shopsTypes.add((EShopTypeElement) shopEnumeration.getElementAt(i));
		}
		
		return shopsTypes;
	}
	
	public List<EShopElement> getEShops() {
		
		ElementEnumeration shopEnumeration = createElementEnumeration(EShopElement.class);
		
		List<EShopElement> shops = new ArrayList<EShopElement>();
		
		for (int i = 0; i < shopEnumeration.getSize(); i++) {
			shops.add((EShopElement) shopEnumeration.getElementAt(i));
		}
		
		return shops;
	}
	
	/**
	 * Each call reloads all shops through getEShops; if two shops share an id, the one enumerated
	 * later overwrites the earlier name.
	 */
	public Map<Object, String> getEShopNameMap() {
		
		Map<Object, String> nameMap = new HashMap<Object, String>();
		
		for (EShopElement shop : getEShops()) {
			nameMap.put(shop.getId(), shop.getName());
		}
		
		return nameMap;
	}
	
	
	/**
	 * A new enumeration is created on every call rather than being kept between calls.
	 */
	private ElementEnumeration createElementEnumeration(Class objectClass) {
		ElementEnumeration enumeration = new HibernateElementsEnumeration(objectClass);
		return enumeration;
	}
	
	/**
	 * The factory supplies a fresh shipment element, which fillOrderData then populates from the
	 * order.
	 */
	public OdchoziZasilkaElement convert(EShopOrderElement order) {
		
		OdchoziZasilkaElement zasilka = PostmistrFrame.getFactory().createNewOdchoziZasilkaElement();
		
		fillOrderData(order, zasilka);
		
		return zasilka;
	}
	
	public void fillOrderData(EShopOrderElement order, OdchoziZasilkaElement mail) {
		// Notification is turned off while the fields are written and turned back on at the end,
		// but only if every set call before it returns normally.
		mail.setNotifyEnabled(false);
		
		mail.set("P000_AD_A001_NAZEV", order.getAdresatNazev());
		mail.set("P000_AD_A001_OSOBA", order.getAdresatKontaktniOsoba());
		mail.set("P000_AD_A001_ULICE", order.getAdresatUlice());
		mail.set("P000_AD_A001_OBEC", order.getAdresatObec());
		mail.set("P000_AD_A001_TELEFON", order.getAdresatTelefon());
		mail.set("P000_AD_A001_PSC", order.getAdresatPSC());
		mail.set("P000_AD_A900_ID_STAT", order.getAdresatStat());
		mail.set("P000_DATUM", order.getDatum());
		mail.set("P000_DOBIRKA", order.getDobirka());
		mail.set("P000_HMOTNOST", order.getHmotnost());
		mail.set("P000_POZNAMKA", order.getPoznamka());
		mail.set("P000_VS", order.getVs());
		
		mail.set("P000_UDANA", order.getUdanaCena());
		// Both the cost-centre id and the shop id come from the order's shop, so the order must
		// have a non-null shop here.
		mail.set("P002_ID", order.getShop().getStrediskoId());
		mail.set("P000_L101_ID", order.getShop().getId());
		// The order stores a shipment type code, which is translated into the shipment type id
		// that the field expects.
		mail.set("P911_ID_TYP_ZASILKY", PostmistrBasePostAPI.getIdZasilkyByCode(order.getTyp()));
		mail.set("P000_ESHOP_ID", order.getEshopID());

		mail.set("P000_AD_A001_EMAIL", order.getAdresatEmail());
		mail.set("P000_AD_A001_DODACIPOSTANAZEV", order.getDodaciPostaNazev());
		mail.set("P000_AD_A001_DODACIPOSTAPSC", order.getDodaciPostaPsc());
		
		mail.setNotifyEnabled(true);
		
	}
	
	public EShopOrderElement convert(OdchoziZasilkaElement zasilka) {
		
		// The new order is filled field by field from the shipment, mostly by reading the same
		// keys that fillOrderData writes.
		EShopOrderElement order = new EShopOrderElement();
		
		order.setAdresatNazev(zasilka.gets("P000_AD_A001_NAZEV"));
		order.setAdresatKontaktniOsoba(zasilka.gets("P000_AD_A001_OSOBA"));
		order.setAdresatUlice(zasilka.gets("P000_AD_A001_ULICE"));
		order.setAdresatObec(zasilka.gets("P000_AD_A001_OBEC"));
		order.setAdresatTelefon(zasilka.gets("P000_AD_A001_TELEFON"));
		order.setAdresatPSC(zasilka.gets("P000_AD_A001_PSC"));
		order.setAdresatStat(zasilka.gets("P000_AD_A900_ID_STAT"));
		order.setDobirka(zasilka.getDobirkaDouble());
		
		Object hmotnost = zasilka.getHmotnost();
		// A BigDecimal weight is converted to a Double, and any other value is cast to Double
		// directly.
		if (hmotnost instanceof BigDecimal) {
			hmotnost = new Double(((BigDecimal)zasilka.getHmotnost()).doubleValue());
		} 
		order.setHmotnost((Double)hmotnost);
		order.setPoznamka(zasilka.gets("P000_POZNAMKA"));
		order.setVs(zasilka.gets("P000_VS"));
		order.setUdanaCena(zasilka.getUdanaCenaDouble());
		
		order.setDatum(zasilka.getD("P000_DATUM"));
		order.setEshopID(zasilka.gets("P000_ESHOP_ID"));
		order.setTyp(zasilka.getKodZasilky());
		
		Object shopId = zasilka.geti("P000_L101_ID");
		// The shop is resolved through the registered e-shop module's tab map, keyed by the
		// shipment's shop id, so a tab must exist for that id.
		Element el = PostmistrFrame.getFactory().getModules().get(EShopModule.class);
		EShopElement shop = ((EShopModule) el).getShopTabs().get(shopId).getShop().getShopElement();
		
		order.setShop(shop);
		String podaciCislo = (String)zasilka.getPodaciCislo();
		// A missing submission number is stored as an empty string instead of null.
		order.setPodaciCislo(podaciCislo == null ? "" : podaciCislo);
		order.setStavUhrazeni(zasilka.getStavUhrazeni());
		order.setStavDoruceni(zasilka.getStavDoruceni());
		
		order.setAdresatEmail(zasilka.gets("P000_AD_A001_EMAIL"));
		order.setDodaciPostaPsc(zasilka.gets("P000_AD_A001_DODACIPOSTAPSC"));
		order.setDodaciPostaNazev(zasilka.gets("P000_AD_A001_DODACIPOSTANAZEV"));
		
		return order;
	}
	
}

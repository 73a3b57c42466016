package cz.solrero.postmistr.eshop.data.bo;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.postmistr.eshop.actions.EShopOrderElementActions;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

@Entity(name = "L110ORDER")
public class EShopOrderElement extends AnnotatedElement {

	/**
	 * This is a lookup key for a query, not a column name like the constants below.
	 */
	public static final String QUERY_KEY_GET_ORDER_WITH_ESHOP_ID = "QUERY_KEY_GET_ORDER_WITH_ESHOP_ID";

	public static final String ID = "L110_ID";
	public static final String SHOP_ID = "L110_L101_ID";
	public static final String DATUM = "L110_DATUM";
	public static final String POZNAMKA = "L110_POZNAMKA";
	public static final String PODACI_CISLO = "L110_PODACI_CISLO";
	public static final String UDANA_CENA = "L110_UDANA_CENA";
	public static final String HMOTNOST = "L110_HMOTNOST";
	public static final String DOBIRKA = "L110_DOBIRKA";
	public static final String TYP = "L110_TYP";
	public static final String VS = "L110_VS";
	public static final String ID_ESHOP = "L110_ESHOP_ID";
	public static final String ADRESAT_NAZEV = "L110_ADRESAT_NAZEV";
	public static final String ADRESAT_KONTAKTNI_OSOBA = "L110_ADRESAT_KONTAKTNI_OSOBA";
	public static final String ADRESAT_PSC = "L110_ADRESAT_PSC";
	public static final String ADRESAT_STAT = "L110_ADRESAT_STAT";
	public static final String ADRESAT_ULICE = "L110_ADRESAT_ULICE";
	public static final String ADRESAT_OBEC = "L110_ADRESAT_OBEC";
	public static final String ADRESAT_TELEFON = "L110_ADRESAT_TELEFON";
	public static final String ADRESAT_EMAIL = "L110_ADRESAT_EMAIL";
	public static final String DODACI_POSTA_PSC = "L110_DODACIPOSTAPSC";
	public static final String DODACI_POSTA_NAZEV = "L110_DODACIPOSTANAZEV";

	/**
	 * The id is a primitive int, so an unsaved order reports 0 rather than null. getId boxes it to
	 * Integer.
	 */
	@Id
	@Column(name = "L110_ID")
	@SequenceGenerator(name = "SEQ_GEN_L110ORDER", sequenceName = "SEQ_L110ORDER_L110_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_GEN_L110ORDER")
	protected int id;

	/**
	 * The join column is nullable, so an order may exist without a shop. Code reading getShop must
	 * allow null.
	 */
	@ManyToOne
	@JoinColumn(name = "L110_L101_ID")
	protected EShopElement shop;

	// Datum objednani
	@Column(name = "L110_DATUM")
	protected Date datum;

	@Column(name = "L110_POZNAMKA")
	protected String poznamka;

	@Column(name = "L110_PODACI_CISLO")
	protected String podaciCislo;

	/**
	 * Amounts and weight are nullable Doubles. Unboxing them without a null check throws.
	 */
	@Column(name = "L110_UDANA_CENA")
	protected Double udanaCena;

	@Column(name = "L110_HMOTNOST")
	protected Double hmotnost;

	@Column(name = "L110_DOBIRKA")
	protected Double dobirka;

	@Column(name = "L110_TYP")
	protected String typ;

	/**
	 * This identifies the order on the e-shop side and is separate from the database id.
	 */
	@Column(name = "L110_ESHOP_ID")
	protected String eshopID; // identifikace objednavky na eshopu

	/**
	 * Not persisted. The value is lost after the entity is reloaded from the database.
	 */
	@Transient
	protected String stav;

	@Column(name = "L110_ADRESAT_NAZEV")
	protected String adresatNazev;

	@Column(name = "L110_ADRESAT_KONTAKTNI_OSOBA")
	protected String adresatKontaktniOsoba;

	@Column(name = "L110_ADRESAT_PSC")
	protected String adresatPSC;

	@Column(name = "L110_ADRESAT_STAT")
	protected String adresatStat;

	@Column(name = "L110_ADRESAT_ULICE")
	protected String adresatUlice;

	@Column(name = "L110_ADRESAT_OBEC")
	protected String adresatObec;

	@Column(name = "L110_ADRESAT_TELEFON")
	protected String adresatTelefon;

	@Column(name = "L110_ADRESAT_EMAIL")
	protected String adresatEmail;

	@Column(name = "L110_DODACIPOSTAPSC")
	protected String dodaciPostaPsc;

	@Column(name = "L110_DODACIPOSTANAZEV")
	protected String dodaciPostaNazev;

	@Column(name = "L110_VS")
	protected String vs;

	/**
	 * Like stav, payment and delivery state are transient and exist only in memory.
	 */
	@Transient
	protected String stavUhrazeni;

	@Transient
	protected String stavDoruceni;

	/**
	 * Actions are attached in the constructor, so orders created by parsing and by Hibernate both
	 * carry them.
	 */
	public EShopOrderElement() {
		super.setActions(UIActionProvider.getInstance(EShopOrderElementActions.class));
	}

	@Override
	public Object getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return Returns the shop.
	 */
	public EShopElement getShop() {
		return shop;
	}

	/**
	 * @param shop The shop to set.
	 */
	public void setShop(EShopElement shop) {
		this.shop = shop;
	}

	/**
	 * @return Returns the datum.
	 */
	public Date getDatum() {
		return datum;
	}

	/**
	 * @param datum The datum to set.
	 */
	public void setDatum(Date datum) {
		this.datum = datum;
	}

	/**
	 * @return Returns the poznamka.
	 */
	public String getPoznamka() {
		return poznamka;
	}

	/**
	 * @param poznamka The poznamka to set.
	 */
	public void setPoznamka(String poznamka) {
		this.poznamka = poznamka;
	}

	/**
	 * @return Returns the podaciCislo.
	 */
	public String getPodaciCislo() {
		return podaciCislo;
	}

	/**
	 * @param podaciCislo The podaciCislo to set.
	 */
	public void setPodaciCislo(String podaciCislo) {
		this.podaciCislo = podaciCislo;
	}

	/**
	 * @return Returns the udanaCena.
	 */
	public Double getUdanaCena() {
		return udanaCena;
	}

	/**
	 * @param udanaCena The udanaCena to set.
	 */
	public void setUdanaCena(Double udanaCena) {
		this.udanaCena = udanaCena;
	}

	/**
	 * @return Returns the hmotnost.
	 */
	public Double getHmotnost() {
		return hmotnost;
	}

	/**
	 * @param hmotnost The hmotnost to set.
	 */
	public void setHmotnost(Double hmotnost) {
		this.hmotnost = hmotnost;
	}

	/**
	 * @return Returns the typ.
	 */
	public String getTyp() {
		return typ;
	}

	/**
	 * @param typ The typ to set.
	 */
	public void setTyp(String typ) {
		this.typ = typ;
	}

	/**
	 * @return Returns the dobirka
	 */
	public Double getDobirka() {
		return dobirka;
	}

	/**
	 * @param dobirka
	 */
	public void setDobirka(Double dobirka) {
		this.dobirka = dobirka;
	}

	/**
	 * @return Returns the eshopID.
	 */
	public String getEshopID() {
		return eshopID;
	}

	/**
	 * @param eshopID The eshopID to set.
	 */
	public void setEshopID(String eshopID) {
		this.eshopID = eshopID;
	}

	/**
	 * @return Returns the stav.
	 */
	public String getStav() {
		return stav;
	}

	/**
	 * @param stav The stav to set.
	 */
	public void setStav(String stav) {
		this.stav = stav;
	}

	/**
	 * @return Returns the adresatNazev.
	 */
	public String getAdresatNazev() {
		return adresatNazev;
	}

	/**
	 * @param adresatNazev The adresatNazev to set.
	 */
	public void setAdresatNazev(String adresatNazev) {
		this.adresatNazev = adresatNazev;
	}

	/**
	 * @return Returns the adresatKontaktniOsoba.
	 */
	public String getAdresatKontaktniOsoba() {
		return adresatKontaktniOsoba;
	}

	/**
	 * @param adresatKontaktniOsoba The adresatKontaktniOsoba to set.
	 */
	public void setAdresatKontaktniOsoba(String adresatKontaktniOsoba) {
		this.adresatKontaktniOsoba = adresatKontaktniOsoba;
	}

	/**
	 * @return Returns the adresatPSC.
	 */
	public String getAdresatPSC() {
		return adresatPSC;
	}

	/**
	 * @param adresatPSC The adresatPSC to set.
	 */
	public void setAdresatPSC(String adresatPSC) {
		this.adresatPSC = adresatPSC;
	}

	/**
	 * @return Returns the adresatStat.
	 */
	public String getAdresatStat() {
		return adresatStat;
	}

	/**
	 * @param adresatStat The adresatStat to set.
	 */
	public void setAdresatStat(String adresatStat) {
		this.adresatStat = adresatStat;
	}

	/**
	 * @return Returns the adresatUlice.
	 */
	public String getAdresatUlice() {
		return adresatUlice;
	}

	/**
	 * @param adresatUlice The adresatUlice to set.
	 */
	public void setAdresatUlice(String adresatUlice) {
		this.adresatUlice = adresatUlice;
	}

	/**
	 * @return Returns the adresatObec.
	 */
	public String getAdresatObec() {
		return adresatObec;
	}

	/**
	 * @param adresatObec The adresatObec to set.
	 */
	public void setAdresatObec(String adresatObec) {
		this.adresatObec = adresatObec;
	}

	/**
	 * @return Returns the adresatTelefon.
	 */
	public String getAdresatTelefon() {
		return adresatTelefon;
	}

	/**
	 * @param adresatTelefon The adresatTelefon to set.
	 */
	public void setAdresatTelefon(String adresatTelefon) {
		this.adresatTelefon = adresatTelefon;
	}

	/**
	 * @param adresatEmail
	 */
	public void setAdresatEmail(String adresatEmail) {
		this.adresatEmail = adresatEmail;
	}

	public String getAdresatEmail() {
		return this.adresatEmail;
	}

	/**
	 * @param stavUhrazeni
	 */
	public void setStavUhrazeni(String stavUhrazeni) {
		this.stavUhrazeni = stavUhrazeni;
	}

	public String getStavUhrazeni() {
		return this.stavUhrazeni;
	}

	/**
	 * @param stavDoruceni
	 */
	public void setStavDoruceni(String stavDoruceni) {
		this.stavDoruceni = stavDoruceni;
	}

	public String getStavDoruceni() {
		return this.stavDoruceni;
	}

	/**
	 * @param dodaciPostaPsc The dodaciPostaPsc to set.
	 */
	public void setDodaciPostaPsc(String dodaciPostaPsc) {
		this.dodaciPostaPsc = dodaciPostaPsc;
	}

	public String getDodaciPostaPsc() {
		return this.dodaciPostaPsc;
	}

	/**
	 * @param dodaciPostaNazev The dodaciPostaNazev to set.
	 */
	public void setDodaciPostaNazev(String dodaciPostaNazev) {
		this.dodaciPostaNazev = dodaciPostaNazev;
	}

	public String getDodaciPostaNazev() {
		return this.dodaciPostaNazev;
	}

	public String getVs() {
		return vs;
	}

	public void setVs(String vs) {
		this.vs = vs;
	}
}

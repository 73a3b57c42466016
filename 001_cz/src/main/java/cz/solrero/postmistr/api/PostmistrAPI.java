/*
 * Creates one instance of each API class as a static field when PostmistrAPI is first initialized.
 * Each field has its own static getter, so every caller shares the same objects, for example the
 * PenezniPoukazkaAPI that reads and writes voucher tables. The instances are shared, so any state
 * they keep is seen by every caller. executeSQL is a shortcut to the application connection for
 * raw SQL.
 */
package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;

import java.sql.ResultSet;

public class PostmistrAPI {
	
	/**
	 * Static fields are created in declaration order during class initialization. An exception in
	 * any of these constructors would surface as ExceptionInInitializerError on first use of
	 * PostmistrAPI.
	 */
	private static OdchoziZasilkaAPI odchoziZasilkyAPI = new OdchoziZasilkaAPI();
	
	private static AttachmentZasilkaAPI	attachmentZasilkaAPI = new AttachmentZasilkaAPI();
	
	private static DoslaZasilkaAPI doslaZasilkaAPI = new DoslaZasilkaAPI();
	
	private static UzaverkaAPI uzaverkaAPI = new UzaverkaAPI();
	
	private static KontaktAPI kontaktAPI = new KontaktAPI();
	
	private static StrediskoAPI strediskoAPI = new StrediskoAPI();
		
	private static NastaveniAPI nastaveniAPI = new NastaveniAPI();
	
	private static CislovaniAPI cislovaniAPI = new CislovaniAPI();
	
	private static StatistikyAPI statistikyAPI = new StatistikyAPI();
	
	private static PracovnikAPI pracovnikAPI = new PracovnikAPI();
		
	private static DataBoxApi dataBoxAPI = new DataBoxApi();	
	
	private static PenezniPoukazkaAPI penezniPoukazkaAPI = new PenezniPoukazkaAPI();
	
	private static FrankovaniAPI frankovaniAPI = new FrankovaniAPI();
	
	private static KorespCounterAPI korespCounterAPI = new KorespCounterAPI();
	
	private static ShowDBAPI showADBPI = new ShowDBAPI();
	
	private static EvidencniADekadniListkyAPI evidencniADekadniListkyAPI = new EvidencniADekadniListkyAPI();
	
	private static GenericPostmistrAPI genericPostmistrAPI = new GenericPostmistrAPI();
	
	private static OtherPostmistrAPI otherPostmistrAPI = new OtherPostmistrAPI();
	
	public static ShowDBAPI getShowDBAPI(){ return showADBPI;}
	
	public static OtherPostmistrAPI getOtherPostmistrAPI(){ return otherPostmistrAPI;}
	
	public static GenericPostmistrAPI getGenericPostmistrAPI(){ return genericPostmistrAPI;}

	public static OdchoziZasilkaAPI getOdchoziZasilkaAPI(){ return odchoziZasilkyAPI;}

	public static AttachmentZasilkaAPI getAttachmentZasilkaAPI(){ return attachmentZasilkaAPI;}
	
	public static DoslaZasilkaAPI getDoslaZasilkaAPI(){ return doslaZasilkaAPI;}
	
	public static PenezniPoukazkaAPI getPenezniPoukazkaAPI(){ return penezniPoukazkaAPI;}
	
	public static UzaverkaAPI getUzaverkaAPI(){ return uzaverkaAPI;}
	
	public static KontaktAPI getKontaktAPI() {return kontaktAPI; }
	
	public static NastaveniAPI getNastaveniAPI(){ return nastaveniAPI; }
	
	public static CislovaniAPI getCislovaniAPI(){ return cislovaniAPI; }
	
	public static PracovnikAPI getPracovnikAPI(){ return pracovnikAPI; }
	
	public static DataBoxApi getDataBoxApi(){ return dataBoxAPI;}
		
	public static FrankovaniAPI getFrankovaniAPI(){return frankovaniAPI;}
	
	public static KorespCounterAPI getKorespCounterAPI(){return korespCounterAPI; }
	
	public static EvidencniADekadniListkyAPI getEvidencniADekadniListkyAPI(){ return evidencniADekadniListkyAPI; }
	
	public static StatistikyAPI getStatistikyAPI(){ return statistikyAPI; }
		
	public static StrediskoAPI getStrediskoAPI() {return strediskoAPI; }
	
	
	/**
	 * Passes the SQL unchanged to DefaultApp's connection and returns its ResultSet. Exceptions
	 * propagate, unlike in the PenezniPoukazkaAPI readers, which catch them.
	 */
	public static ResultSet executeSQL(String sql) throws Exception{
		return DefaultApp.getConn().executeSQL(sql);
	}
	
}

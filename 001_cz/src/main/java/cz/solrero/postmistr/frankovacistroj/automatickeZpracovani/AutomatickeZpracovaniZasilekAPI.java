/*
 * Static helpers for automatic handling of outgoing parcels: weighing a parcel from a scale,
 * franking it, printing its address label, importing parcels through DTS templates and exporting
 * franked parcels. Most switches and timeouts are read from and written to SPConfigure on every
 * call, so nothing is cached between calls. A typical caller weighs with zvazZasilku, then franks,
 * prints and finally exports; each step reads its own settings. Weights read from the scale are
 * written to the parcel on the Swing event thread, blocking the calling thread until done. Import
 * and export first look up a named template through a freshly built DTSSettingsProvider and then
 * configure its source and target before starting.
 */
package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.ODBCSource;
import cz.solrero.dts.source.Restriction;
import cz.solrero.dts.source.SQLRestriction;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.TxtTarget;
import cz.solrero.dts.ui.TemplateSelectForm;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PrintService;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.dts.DTSExportZasilkySource;
import cz.solrero.postmistr.dts.DTSImportZasilkyTarget;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.scale.ScaleSettingsUtil;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.stav.StavZasilkyElementFilter;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.Stopwatch;
import cz.solrero.ui.datepicker.DatePicker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterName;
import javax.swing.SwingUtilities;

/**
 * Holds only static members and no instance state, so all shared state lives in SPConfigure,
 * ScaleSettingsUtil and the application modules.
 */
public class AutomatickeZpracovaniZasilekAPI {
	
	/**
	 * Configuration keys below are read by the getters and setters of this class; the defaults are
	 * given in each getter, not here.
	 */
	public static final String KEY_WEIGHTING_ALLOWED = "automatickeZpracovani.vazeni.zapnuto";

	public static final String KEY_WEIGHTING_REVERSED_ALLOWED = "automatickeZpracovani.vazeni.obraceneVazeni.zapnuto";

	public static final String KEY_WEIGHTING_REVERSED_TIMEOUT = "automatickeZpracovani.vazeni.obraceneVazeni.timeout";

	public static final String KEY_FRANKOVANI_ALLOWED = "automatickeZpracovani.frankovani.zapnuto";

	public static final String KEY_TISKNUTI_ALLOWED = "automatickeZpracovani.vytisknuti.zapnuto";

	public static final String KEY_FRANKOVANI_TIMEOUT = "automatickeZpracovani.frankovani.timeout";
	
	public static final String KEY_FRANKOVANI_MODE_SAFE = "automatickeZpracovani.frankovani.saveMode";
	
	public static final String KEY_FRANKOVANI_IGNORE_ERRORS = "automatickeZpracovani.frankovani.ignoreErrors";

	public static final String KEY_EXPORT_ALLOWED = "automatickeZpracovani.export.zapnuto";
	
	public static final String KEY_EXPORT_TEMPLATE = "automatickeZpracovani.export.template";

	public static final String KEY_IMPORT_MAIL_WITH_VS_ENABLED = "automatickeZpracovani.importVS.enabled";
	
	public static final String KEY_IMPORT_MAIL_WITH_VS_TEMPLATE = "automatickeZpracovani.importVS.template";
	
	public static final String KEY_NAZEV_TISKARNY = "automatickeZpracovani.nazev.tiskarny";
	
	/**
	 * Unlike the keys above, the three KEY_SABLONA_ values are classpath resource paths of print
	 * forms; KEY_SABLONA_BALIK_DO_RUKY is the fallback form in vytiskniZasilku.
	 */
	public static final String KEY_SABLONA_BALIK_DO_RUKY = "/resource/tisk/balik_do_ruky_A6.class";
	
	public static final String KEY_SABLONA_BALIK_NA_POSTU = "/resource/tisk/balik_na_postu_A6.class";
	
	public static final String KEY_SABLONA_UNIVERSAL = "/resource/tisk/univerzal_A6.class";
	
	public static final String KEY_PLAY_SOUNDS ="automatickeZpracovani.play.sounds";
	
	public static final String KEY_KEYBOARD_ALWAYSENGLISH ="automatickeZpracovani.keyboard.en";
	
	/**
	 * Both KEY_VAZENI_ERROR values drive the retry loop in zvaz: how many extra reads to try and
	 * how many milliseconds to sleep before each.
	 */
	public static final String KEY_VAZENI_ERROR_POCET_OPAKOVANI = "automatickeZpracovani.vazeni.error.pocetOpakovani";
	
	public static final String KEY_VAZENI_ERROR_ZPOZDENI_OPAK_VAZENI = "automatickeZpracovani.vazeni.error.zpozdeniOpakovanehoVazeni";

	/**
	 * Parameter names handed to the print form, filled in getOdesilatelParam.
	 */
	private static final String MESTO_ODESILATELE_PARAM = "mesto_odesilatele";

	private static final String ULICE_ODESILATELE_PARAM = "ulice_odesilatele";

	private static final String NAZEV_ODESILATELE_PARAM = "nazev_odesilatele";

	private static final String ODESILATEL_STAT = "odesilatel_stat";
	
	public static boolean isVazit() {
		return SPConfigure.getConfig().getBoolean(KEY_WEIGHTING_ALLOWED, false);
	}
	
	public static void setVazit(boolean zapnuto) {
		SPConfigure.getConfig().setBoolean(KEY_WEIGHTING_ALLOWED, zapnuto);
	}
	
	public static boolean isFrankovat() {
		return SPConfigure.getConfig().getBoolean(KEY_FRANKOVANI_ALLOWED, false);
	}
	
	/**
	 * Both franking flags default to true when unset, unlike the other switches here, which
	 * default to false.
	 */
	public static boolean isSaveFrankingMode() {
		return SPConfigure.getConfig().getBoolean(KEY_FRANKOVANI_MODE_SAFE, true);
	}
	
	public static boolean isIgnoreFrankingErrors() {
		return SPConfigure.getConfig().getBoolean(KEY_FRANKOVANI_IGNORE_ERRORS, true);
	}

	public static boolean isTisknout() {
		return SPConfigure.getConfig().getBoolean(KEY_TISKNUTI_ALLOWED, false);
	}
	
	public static void setFrankovat(boolean zapnuto) {
		SPConfigure.getConfig().setBoolean(KEY_FRANKOVANI_ALLOWED, zapnuto);
	}

	public static void setSaveFrankingMode(boolean zapnuto) {
		SPConfigure.getConfig().setBoolean(KEY_FRANKOVANI_MODE_SAFE, zapnuto);
	}

	public static void setIgnoreFrankingErrors(boolean zapnuto) {
		SPConfigure.getConfig().setBoolean(KEY_FRANKOVANI_IGNORE_ERRORS, zapnuto);
	}
	
	public static void setTisknout(boolean zapnuto) {
		SPConfigure.getConfig().setBoolean(KEY_TISKNUTI_ALLOWED, zapnuto);
	}
	
	/**
	 * Default 20000 ms when the key is missing.
	 */
	public static int getFrankovaniTimeout() {
		return SPConfigure.getConfig().getInt(KEY_FRANKOVANI_TIMEOUT, 20000);
	}
	
	public static void setFrankovaniTimeout(int timeoutMs) {
		SPConfigure.getConfig().set(KEY_FRANKOVANI_TIMEOUT, timeoutMs);
	}
	
	public static boolean isExportovat() {
		return SPConfigure.getConfig().getBoolean(KEY_EXPORT_ALLOWED, false);
	}
	
	public static void setExportovat(boolean zapnuto) {
		SPConfigure.getConfig().setBoolean(KEY_EXPORT_ALLOWED, zapnuto);
	}

	public static void setNazevTiskarny(String nazevTiskarny) {
		SPConfigure.getConfig().set(KEY_NAZEV_TISKARNY, nazevTiskarny);
	}

	public static String getNazevTiskarny() {
		// Returns null when no printer is configured; vytiskniZasilku relies on that null to
		// refuse printing.
		return SPConfigure.getConfig().get(KEY_NAZEV_TISKARNY);
	}
	
	public static int getPocetOpakovanehoVazeni(){
		return SPConfigure.getConfig().getInt(KEY_VAZENI_ERROR_POCET_OPAKOVANI, 3);
	}
	
	public static int getCasCekaniPriOpakovanemVazeni(){
		return SPConfigure.getConfig().getInt(KEY_VAZENI_ERROR_ZPOZDENI_OPAK_VAZENI, 200);
	}
	
	/**
	 * The tare setting is stored by ScaleSettingsUtil, not under a key of this class.
	 */
	public static boolean isOdvazovat() {
		return ScaleSettingsUtil.isOdvazovaniEnabled();
	}
	
	public static void setOdvazovat(boolean zapnuto) {
		ScaleSettingsUtil.setScaleOdvazovani(zapnuto);
	}

	public static boolean isObraceneVazeni() {
		return SPConfigure.getConfig().getBoolean(KEY_WEIGHTING_REVERSED_ALLOWED, false);
	}
	
	public static boolean isPlaySounds(){
		return SPConfigure.getConfig().getBoolean(KEY_PLAY_SOUNDS, false);
	}

	public static void setObraceneVazeni(boolean zapnuto) {
		SPConfigure.getConfig().setBoolean(KEY_WEIGHTING_REVERSED_ALLOWED, zapnuto);
	}
	
	public static void setPlaySounds(boolean zapnuto){
		SPConfigure.getConfig().set(KEY_PLAY_SOUNDS, zapnuto);
	}
	
	/**
	 * Default 5000 ms; it bounds how long reverse weighing waits for the scale to become loaded.
	 */
	public static int getObraceneVazeniTimeout() {
		return SPConfigure.getConfig().getInt(KEY_WEIGHTING_REVERSED_TIMEOUT, 5000);
	}
	
	public static void setObraceneVazeniTimeout(int timeoutMs) {
		SPConfigure.getConfig().set(KEY_WEIGHTING_REVERSED_TIMEOUT, timeoutMs);
	}

	public static String getExportTemplateName() {
		return SPConfigure.getConfig().get(KEY_EXPORT_TEMPLATE);
	}
	
	/**
	 * Comes from the outgoing-mail settings element, not from SPConfigure, so
	 * setExportTemplateName has no import counterpart here.
	 */
	public static String getImportTemplateName() {
		NastaveniOdchoziElement noe = NastaveniOdchoziElement.getInstance();
		return noe.getImportTemplateName();
	}

	public static void setExportTemplateName(String templateName) {
		SPConfigure.getConfig().set(KEY_EXPORT_TEMPLATE, templateName);
	}

	public static boolean isImportMailWithVSEnabled() {
		return SPConfigure.getConfig().getBoolean(KEY_IMPORT_MAIL_WITH_VS_ENABLED, false);
	}

	public static void setImportMailWithVSEnabled(boolean enabled) {
		SPConfigure.getConfig().setBoolean(KEY_IMPORT_MAIL_WITH_VS_ENABLED, enabled);
	}

	public static String getImportMailWithVSTemplateName() {
		return SPConfigure.getConfig().get(KEY_IMPORT_MAIL_WITH_VS_TEMPLATE);
	}

	public static void setImportMailWithVSTemplateName(String templateName) {
		SPConfigure.getConfig().set(KEY_IMPORT_MAIL_WITH_VS_TEMPLATE, templateName);
	}

	/**
	 * Both sides are upper-cased, the barcode here and the column through UPPER in the query, so
	 * the match ignores letter case; a null barcode throws a NullPointerException at toUpperCase.
	 */
	public static List<ZasilkaElement> searchZasilka(String carovyKod) {
		carovyKod = carovyKod.toUpperCase();
		return PostmistrAPI.getOdchoziZasilkaAPI().getZasilkyBySpecificAttribut("UPPER(P000_PREDMET)", carovyKod);
	}

	public static void exportZasilek() throws AutomatickeZpracovaniNoExportTemplateException, ClassNotFoundException, SQLException {
		// A new element is used, so the filter set here does not touch the shared module instance.
		OdchoziZasilkyElement zasilkyElement = new OdchoziZasilkyElement();

		// Only parcels in the state looked up by this name and the outgoing type are exported.
		StavZasilky vyfrankovano = StavZasilkyAPI.getStavZasilkyByNameAndType("Vyfrankováno", StavZasilky.TYPE_ODCHOZI_POSTA);
		zasilkyElement.setCustomChildrenFilter(new StavZasilkyElementFilter(vyfrankovano));

		export(zasilkyElement);
	}
	
	private static OdchoziZasilkyElement getZasilkyElement(StavZasilky stav) {
		OdchoziZasilkyElement zasilkyElement = (OdchoziZasilkyElement) PostmistrFrame.getFactory().getModules().get(OdchoziZasilkyElement.class);
		
		if (stav != null) {
			zasilkyElement.setCustomChildrenFilter(new StavZasilkyElementFilter(stav));
		}
		
		return zasilkyElement;
	}

	/**
	 * Returns silently for a null parcel; a weight is written to P000_HMOTNOST only when a
	 * positive value was read.
	 */
	public static void zvazZasilku(final OdchoziZasilkaElement zasilka, boolean immediately) throws Exception {
		if (zasilka == null) {
			return;
		}
					
		// Weighs at once when forced, when reverse weighing is off, or when taring is on; taring
		// always takes this branch even in reverse mode.
		if (immediately || !isObraceneVazeni() || isOdvazovat()) {
			// vyvažuji ihned i jen v případě, kdy nemám vybraný mód reversed vážení
			double actualWight = zvaz();
			
			double weight = 0;
			// Packaging weight is added only in the EasyLife customization; otherwise the raw
			// reading is kept.
			if (actualWight > 0) {
				if(PostmistrCustomizations.isEasyLife()){
					weight = pripoctiVahuZaBaliciMaterial(actualWight);
				} else {
					weight = actualWight;
				}
			}			
			System.out.println("Automaticky nactena vaha je "+weight);
			// A zero result leaves the parcel untouched, for example when the scale stayed empty
			// or the helper returned 0 for a weight above 29000.
			if (weight>0) {
				final double konecnaVaha = weight;
				
				Stopwatch.start();	
				
				// The parcel is a UI-bound element, so it is changed on the event thread;
				// invokeAndWait blocks until the set is done, so the caller sees the new weight on
				// return.
				if (SwingUtilities.isEventDispatchThread()) {
					zasilka.set("P000_HMOTNOST", konecnaVaha);
				} else {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							zasilka.set("P000_HMOTNOST", konecnaVaha);
						}
					});
				}
				Stopwatch.stop();
			}		
		} else {
			// pokud je zapnuto obracene vazeni, tak nejprve vezmu zasilku a teprve pak 
			// vyvazim
			int timeout = getObraceneVazeniTimeout();
			// Reverse mode: the parcel is put on the scale after the call, so the current reading
			// is taken as a baseline and the loop waits for it to rise.
			long starMillis = DateUtil.getCalendarNow().getTimeInMillis();
			long currentMillis = -1;
			
			// The baseline is read once directly, without the retries of zvaz.
			double startWeight = ScaleSettingsUtil.weigh();
			
			double currentWeight;
			// cekam, az bude vaha zatizena
			do {
				// currentMillis starts at -1, so the first pass reads immediately and only later
				// passes wait 250 ms.
				if (currentMillis>0) {
					// cekam 250ms mezi pokusy o nacteni vahy
					Thread.sleep(250);
				}
				currentWeight = zvaz();
				// The loop ends when the reading exceeds the baseline or the timeout has passed;
				// each zvaz call can itself sleep on retries, so the real wait can be longer than
				// the timeout.
				currentMillis = DateUtil.getCalendarNow().getTimeInMillis();				
			} while((currentMillis-starMillis) < timeout && (currentWeight - startWeight) <= 0);

			// vypocitam rozdil vahy
			double actualWight = currentWeight - startWeight;
			
			// The parcel weight is the rise over the baseline, e.g. a baseline of 300 and a
			// reading of 1800 give 1500; without a rise before the timeout nothing is set.
			double weight = 0;			
			if (actualWight > 0) {
				if(PostmistrCustomizations.isEasyLife()){
					weight = pripoctiVahuZaBaliciMaterial(actualWight);
				} else {
					weight = actualWight;
				}
			}
			
			if (actualWight > 0) {
				final double konecnaVaha = weight;
				if (SwingUtilities.isEventDispatchThread()) {
					zasilka.set("P000_HMOTNOST", konecnaVaha);
				} else {				
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							zasilka.set("P000_HMOTNOST", konecnaVaha);
						}
					});
				}
				
			}
		}
			
	}
	
	/**
	 * Reads the scale once and, while the reading is zero or less and taring is off, sleeps and
	 * reads again; with the default of 3 that is at most four reads. With taring on the first
	 * reading is returned as is.
	 */
	private static double zvaz() throws Exception {
		int pocetCteni = getPocetOpakovanehoVazeni();
		int casCekaniPriOpakovanemVazeni = getCasCekaniPriOpakovanemVazeni();

		double currentWeight = 0.0;
		boolean ok = false;
		// An exception from this first read propagates to the caller; only the rereads inside the
		// loop are caught, logged and retried.
		currentWeight = ScaleSettingsUtil.weigh();
		int i = 0;
		
		do{
			try {
				i++;
				// A positive reading or active taring ends the loop through ok; otherwise the loop
				// stops after pocetCteni passes and the last reading, possibly 0 or less, is
				// returned.
				if (!isOdvazovat() && currentWeight <= 0.0) {
					System.out.println("zkousim vazit po "+(i+1)+".");
					Thread.sleep(casCekaniPriOpakovanemVazeni); 
					currentWeight = ScaleSettingsUtil.weigh();
				} else {
					ok = true;
				}
			} catch (Exception e) {
				System.out.println("pri "+i+". "+"pokusu o nacteni hmotnosti z vahy se vyskytla tato chyba: ");
				e.printStackTrace();
			}
		} while(!ok && i < pocetCteni);
		
		return currentWeight;
	}

	/**
	 * Adds a packaging surcharge by weight band, upper bounds inclusive: 1000 gives 1200, 2500
	 * gives 2900, 3000 gives 3400, 25000 gives 26000. Any input above 29000 matches no band and 0
	 * is returned.
	 */
	private static double pripoctiVahuZaBaliciMaterial(double currentWeight) {
		double weight = 0;
		
		// do 1.000 gramu se pricita 200 g
		if(currentWeight <= 1000) {
			weight = currentWeight + 200;
		}
		
		// od 1.000 do 3.000 gramu se pricita 400 g
		if(currentWeight > 1000 && currentWeight <= 3000) {
			weight = currentWeight + 400;
		}
		
		// od 3.000 do 7.000 gramu se pricita 500 g
		if(currentWeight > 3000 && currentWeight <= 7000) {
			weight = currentWeight + 500;
		}
		
		// od 7.000 do 20.000 gramu se pricita 800 g
		if(currentWeight > 7000 && currentWeight <= 20000) {
			weight = currentWeight + 800;
		}
		
		// od 20.000 do 29.000 gramu se pricita 1.000 g
		if(currentWeight > 20000 && currentWeight <= 29000) {
			weight = currentWeight + 1000;
		}
		return weight;
	}
			
	/**
	 * Delegates entirely to the parcel element; no setting of this class is read here.
	 */
	public static void vyfrankujZasilku(OdchoziZasilkaElement zasilka)  {
		zasilka.frankuj();
	}
	
	/**
	 * Builds the print parameters, chooses media size, printer, form and orientation from the
	 * configuration and sends the parcel, or every piece of a multi-piece parcel, to automatic
	 * printing.
	 */
	public static void vytiskniZasilku(OdchoziZasilkaElement zasilka) throws Exception {
		Map<String, Object> parameters = new HashMap<String, Object>();
		
		Map<String, Object> pars = getOdesilatelParam(zasilka);
		if (pars != null) {
			parameters.putAll(pars);
		}
		
		// A failure to resolve the parcel kind is only logged; printing continues without that
		// parameter.
		try{
		parameters.put("druh_zasielok", PostmistrFrame.getFactory().getDruhZasilkyKTiskuResolver().getDruhZasilekKTisku(zasilka));
		} catch(Exception e){
			System.err.println("druh zasilek: "+e.getMessage());
		}
		
		DatePicker datePicker = new DatePicker();  
		parameters.put("param_datum",datePicker.getCurrent().getTime());
		parameters.put("poznamka_valueSource",zasilka.get("P000_OD_A001_POZNAMKA"));
		
		// Unset size means the 4x6 postcard media; "2x4" looks up a 2 by 4 inch media; any other
		// set value leaves the media null.
		MediaSizeName mediaSizeName = null;
		if (SPConfigure.getConfig().get("sizeOfPrint") != null)	{
			if (SPConfigure.getConfig().get("sizeOfPrint").equals("4x6"))
				mediaSizeName = MediaSizeName.JAPANESE_POSTCARD;
			
			if (SPConfigure.getConfig().get("sizeOfPrint").equals("2x4"))
				mediaSizeName = MediaSize.findMedia(2f, 4f, MediaSize.INCH);
		}
		else
			mediaSizeName = MediaSizeName.JAPANESE_POSTCARD;
	
		// Without a configured printer nothing is printed and an IllegalStateException with a
		// localized message is thrown.
		if (SPConfigure.getConfig().get(KEY_NAZEV_TISKARNY) != null) {
			PrinterName printer = new PrinterName(SPConfigure.getConfig().get(KEY_NAZEV_TISKARNY), Locale.getDefault());
			String formName = PostmistrConfiguration.getAddressPrintFormForAutomaticPrint();
			
			if(formName == null) 
				formName = KEY_SABLONA_BALIK_DO_RUKY;
			
			OrientationRequested orientaceTisku = null;
			
			// Unset orientation gives portrait; "landscape" gives landscape; any other set value
			// leaves the orientation null.
			if (SPConfigure.getConfig().get("orientaceTisku") != null)	{
				if (SPConfigure.getConfig().get("orientaceTisku").equals("landscape"))
					orientaceTisku = OrientationRequested.LANDSCAPE;	

			}
			else
				orientaceTisku = OrientationRequested.PORTRAIT;		
			
			DefaultPropertyElement vybraneZasilky = new DefaultPropertyElement();
			// For a multi-piece parcel all its pieces are printed in one job, not just the scanned
			// one.
			if(zasilka.isVicekusova()) {
				@SuppressWarnings("unchecked")
				ArrayList<OdchoziZasilkaElement> zasilky = (ArrayList<OdchoziZasilkaElement>) zasilka.getVicekusoveZasilky();
				vybraneZasilky.setElements(zasilky);
			} else {
				vybraneZasilky.setElements(new ArrayList<OdchoziZasilkaElement>(Arrays.asList(zasilka)));
			}
			
			PrintService.automatickyTisk(formName, vybraneZasilky, parameters, mediaSizeName, printer, orientaceTisku);
		}
		else
			throw new IllegalStateException(getMessage("automatickyTiskNeniTiskarna"));
		
	}
	
	/**
	 * Sender fields come from the parcel's own centre, except when it sends on the owner's behalf
	 * or does not exist. Then centre 0 from the settings is used. The "vyplneneho" and
	 * "podavatele" fields come from the original centre, or from centre 0 when it does not exist.
	 */
	public static Map<String, Object> getOdesilatelParam(OdchoziZasilkaElement zasilka) {
		
		StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(zasilka.getStrediskoId());
		// pokud toto stredisko odesila jmenem vlastnika, tak se pouzije stredisko
		// z nastaveni
		StrediskoElement puvodniStredisko = stredisko;
		
		if(stredisko != null) {
			if(stredisko.isOdesilatJmenemVlastnika()) {
				stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
			}
		} else {
			stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
			puvodniStredisko = stredisko;
		}
		
		// The sender country id is stored on the parcel and turned into its displayed name through
		// the country pick list.
		String statOdesilatele = zasilka.gets("P000_OD_A900_ID_STAT");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Both sender-name parameters start equal; only jmeno_odesilatele gets the credit note
		// appended below, so only_jmeno_odesilatele keeps the plain name.
		params.put("jmeno_odesilatele", stredisko.getJmenoOdesilateleParam());
		params.put("only_jmeno_odesilatele", stredisko.getJmenoOdesilateleParam());
		params.put("jmeno_vyplneneho_odesilatele", puvodniStredisko.getJmenoOdesilateleParam());		
		params.put("jmeno_podavatele", puvodniStredisko.getJmenoPodavateleParam());
		params.put(ODESILATEL_STAT, PickListFactory.countryPickList(false).getShowValueFor(statOdesilatele));
		// The return address is looked up for the centre actually used, which may be centre 0
		// after the substitution above.
		params.put("param_zpet", PostmistrFrame.getFactory().getParamAdresaZpet(stredisko.getId()));
		
		System.out.println("param_zpet :"+params.get("param_zpet"));
		
		params.put(NAZEV_ODESILATELE_PARAM, stredisko.getNazevOdesilateleParam());
		
		params.put(ULICE_ODESILATELE_PARAM, stredisko.getUliceOdesilateleParam());
		
		params.put(MESTO_ODESILATELE_PARAM, stredisko.getPscMestoOdesilateleParam());
				
		// pokud se pouziva postovne placene podle smlouvy o uveru
		if(stredisko != null && stredisko.isPouzivaUver()) {
			
			String odesilatel = (String)params.get("jmeno_odesilatele");
			odesilatel += "     "+ "Po\u0161tovn\u00e9 placeno p\u0159evodem dle smlouvy \u010d.: "; 
			odesilatel += stredisko.getCisloSmlouvyUver();
			params.put("jmeno_odesilatele", odesilatel);

			params.put("cislo_uveru", stredisko.getCisloSmlouvyUver());
		}
		
		return params;
	}
	
	/**
	 * Returns true only when taring is enabled and its initialization succeeded; when taring is
	 * off, or initialization throws, a dialog is shown and false is returned.
	 */
	public static boolean inicializaceOdvazovani() {
		try {
			if(isOdvazovat()) {
				ScaleSettingsUtil.initOdvazovani();
				PostmistrDialogFactory.show(getMessage("inicializaceOdvazovani.successful"));
				return true;
			}
			PostmistrDialogFactory.show(getMessage("inicializaceOdvazovani.notNeeded"));
		} catch (Exception e) {
			System.out.print("Chyba inicializace odvazovani behem automatickeho zpracovani zasilek.");
			PostmistrDialogFactory.error(getMessage("inicializaceOdvazovani.error"));
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Runs the import with the template named in the outgoing settings, in parallel and with a
	 * progress dialog.
	 */
	public static boolean importMails() {
		
		DTSSettings dtsSettings = getImportTemplate();
		
		if (dtsSettings == null) {
			System.out.println("Neni mozne automaticky importovat, protoze neni zadana sablona.");			
			PostmistrDialogFactory.error(getMessage("import.noTeplate"));			
			return true;
		}
		
		return importMails(dtsSettings, true, true);
		
	}
	
	/**
	 * Imports only the record for one scanned barcode, without parallel processing or dialog;
	 * returns false when no template applies, otherwise the result of importMails.
	 */
	public static boolean importMailWithVS(final String barcode) {
		
		DTSSettings dtsSettings = getImportMailWithVSTemplate(barcode);
		
		if (dtsSettings == null) {
			System.out.println("Neni mozne automaticky importovat, protoze neni zadana sablona.");			
			PostmistrDialogFactory.error(getMessage("import.noTeplate"));			
			return false;
		}

		IDTSSource source = dtsSettings.getSource();
		
		// The barcode restriction is added only to ODBC sources; any other source is imported
		// without it.
		if (source instanceof ODBCSource) {
			String postmistrColumnName = OdchoziZasilkaModel.COLUMN_CAROVY_KOD;

			// nazev sloupce zdroje, ktery odpovida sloupci s carovym kodem
			final String moneyColumnName = DTSImportZasilkyTarget.getSourceColumnNameByTargetColumnName(postmistrColumnName, dtsSettings);
			
			Restriction restriction = new SQLRestriction() {
				public void loadRestriction() {
				
				}
				public String getOrderBy() {
					return null;
				}
				@Override
				public String getWhereQuery() {
					// apostrofy v carovem kodu se zdvojuji, aby nemohly ukoncit retezec v SQL
					return "UPPER("+moneyColumnName+") = '"+String.valueOf(barcode).replace("'", "''")+"'";
				}				
			};
			
			source.addRestriction(restriction);
		}
		
		return importMails(dtsSettings, false, false);
		
	}
	
	/**
	 * Returns false for a null template or for any exception, which is also shown in a dialog;
	 * true means only that the import was started.
	 */
	public static boolean importMails(DTSSettings dtsSettings, boolean useParallelProcess, boolean showDialog) {
		try {
			if (dtsSettings == null) {
				System.out.println("Neni mozne importovat, protoze neni zadana sablona.");
				return false;
			}
			
			IDTSTarget target = dtsSettings.getTarget();
			
	
			// Imported parcels get the state found by this name and the outgoing type; the target
			// options below are copied from the template's own target settings.
			StavZasilky importovana = StavZasilkyAPI.getStavZasilkyByNameAndType("Importováno", 
					StavZasilky.TYPE_ODCHOZI_POSTA);
			
			target.setStavZasilkyId(importovana.getId());			
			target.setDoplnovatPodaciCisla(dtsSettings.getTargetSettings().getBoolean(
					"generovatPodaci"));
			target.setVychoziStredisko((String)dtsSettings.getTargetSettings().get(
					"vychoziStredisko"));
			target.setKontrolovatDuplicity(dtsSettings.getTargetSettings().getBoolean(
					"kontrolovatDuplicitniPodaci"));
			target.setUkladatAdresy(dtsSettings.getTargetSettings().getBoolean(
					"ukladatAdresy"));
			
			dtsSettings.setState("import");

			
			IDTSSource source = dtsSettings.getSource();
			
			// Without this the source could deliver only a limited preview of its records.
			source.setLimited(false); // aby se importovaly vsechny zaznamy
			
			
			// The import target reads the source through this static field, so it has to be set
			// before startImport is called.
			DTSImportZasilkyTarget.setSelectedSource(source);
			
			dtsSettings.getSettings().dump();
			
			
			DTSImportZasilkyTarget DTSImpZasTarget = new DTSImportZasilkyTarget();
			DTSImpZasTarget.setAutomatickyKontrolovatZasilky(dtsSettings.getTargetSettings().getBoolean("automatickyKontrolovatPoImportu"));
		
			OdchoziZasilkyElement zasilkyElement = (OdchoziZasilkyElement)PostmistrFrame.getFactory().getModules().get(OdchoziZasilkyElement.class);
						
			DTSImportZasilkyTarget.startImport(dtsSettings, zasilkyElement, useParallelProcess, showDialog);
			
			return true;
			
		} catch (Exception ex) {
			PostmistrDialogFactory.exception(ex);
			return false;
		}
	}
	
	/**
	 * Throws when no export template is selected or found; errors during the export itself are
	 * logged and reported as false.
	 */
	private static boolean export(OdchoziZasilkyElement zasilkyElement) throws AutomatickeZpracovaniNoExportTemplateException {
		DTSSettings dtsSettings = getExportTemplate();
		
		if (dtsSettings == null) {
			throw new AutomatickeZpracovaniNoExportTemplateException();
		}
			
		DTSExportZasilkySource zasilkySource = new DTSExportZasilkySource();
		zasilkySource.setZasilkyElement(zasilkyElement);
		// The template's stored source is replaced by the parcel element, so the export reads
		// parcels from the application and not from the template's original source.
		dtsSettings.setSource(zasilkySource);
		
		StavZasilky vyexportovana = StavZasilkyAPI.getStavZasilkyByNameAndType("Vyexportováno", 
				StavZasilky.TYPE_ODCHOZI_POSTA);
		
		// The state id of exported parcels is handed to the source before the export starts.
		zasilkySource.setStavZasilkyId(vyexportovana.getId());
		dtsSettings.setAvailableSources(new IDTSSource[] {zasilkySource});

		// The target is created only after the source is set, and its model is set up from the
		// export source's target model afterwards.
		IDTSTarget exportTarget = TemplateSelectForm.createExportTarget(dtsSettings);
		dtsSettings.setTarget(exportTarget);
		
		dtsSettings.setState("export");		
		
		dtsSettings.setupExportTarget(DTSExportZasilkySource.getTargetModel());
		
		dtsSettings.getSettings().dump();
		
		try {
			DTSExportZasilkySource.startExport(dtsSettings, zasilkyElement);
			
			return true;
		} catch (Exception e) {
			System.out.println("Chyba pri exportu po ukonceni automatickeho zpracovani zasilek.");
			e.printStackTrace();
			return false;
		}
		
	}

	private static DTSSettings getExportTemplate() { 
		String templateName = getExportTemplateName();
		DTSSettingsProvider provider = getExportProvider();
		return getTemplate(templateName, provider);
	}

	private static DTSSettings getImportTemplate() {
		String templateName = getImportTemplateName();
		DTSSettingsProvider provider = getImportProvider();
		return getTemplate(templateName, provider);
	}

	/**
	 * Picks the import template by barcode prefix: the first centre, in the map's key order, whose
	 * non-blank prefix starts the trimmed barcode, ignoring case; e.g. prefix "ab" matches "
	 * AB123". Without a match, or when the matching centre has no template name, the global VS
	 * template is used; a blank name gives null.
	 */
	private static DTSSettings getImportMailWithVSTemplate(String barcode) {
		String templateName = null;

		Map<Object, String> strediskaMap = PostmistrAPI.getNastaveniAPI().getVsechnaStrediskaMap();
		for(Object strediskoId : strediskaMap.keySet()) {

			StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);

			String barcodePrefix = stredisko.getBarcodePrefix();
			if(barcode != null && barcodePrefix != null && !barcodePrefix.trim().isEmpty() && barcode.trim().toUpperCase().startsWith(barcodePrefix.trim().toUpperCase())) {
				templateName = stredisko.getImportTemplateName();
				break;
			}
		}

		if(templateName == null) {
			templateName = getImportMailWithVSTemplateName();
		}

		if(templateName == null || templateName.trim().isEmpty()) {
			return null;
		}

		DTSSettingsProvider provider = getImportProvider();
		return getTemplate(templateName, provider);
	}

	/**
	 * Linear search by exact, case-sensitive display name; returns the first match, or null for a
	 * null name or no match.
	 */
	private static DTSSettings getTemplate(String templateName, DTSSettingsProvider provider) {
		if (templateName == null)
			return null;
		
		for (int i = 0; i < provider.getSize(); i++) {
			DTSSettings template = provider.getElementAt(i);
		
			if (templateName.equals(template.getDisplayName()))
				return template;
		}
		
		return null;
	}
	
	public static List<String> getImportTemplateNames() {
		DTSSettingsProvider provider = getImportProvider();
		List<String> templateNames = new ArrayList<String>();
		
		for (int i = 0; i < provider.getSize(); i++) {
			DTSSettings dtsSettings = provider.getElementAt(i);
			templateNames.add(dtsSettings.getDisplayName());
		}
		
		return templateNames;
	}

	/**
	 * Lists only ODBC-based templates, since only those can be restricted to a single barcode in
	 * importMailWithVS.
	 */
	public static List<String> getImportMailWithVSTemplateNames() {
		DTSSettingsProvider provider = getImportProvider();
		List<String> templateNames = new ArrayList<String>();

		for (int i = 0; i < provider.getSize(); i++) {
			DTSSettings dtsSettings = provider.getElementAt(i);

			IDTSSource source = dtsSettings.getSource();
			if(source instanceof ODBCSource) {
				templateNames.add(dtsSettings.getDisplayName());
			}
		}
		
		return templateNames;
	}
	
	public static List<String> getExportTemplateNames() {
		DTSSettingsProvider provider = getExportProvider();
		List<String> templateNames = new ArrayList<String>();
		
		for (int i = 0; i < provider.getSize(); i++) {
			DTSSettings dtsSettings = provider.getElementAt(i);
			templateNames.add(dtsSettings.getDisplayName());
		}
		
		return templateNames;
	}
	
	/**
	 * Each call builds a new provider, so templates are reloaded and changes made to one returned
	 * template do not affect later lookups.
	 */
	private static DTSSettingsProvider getImportProvider() {
		return new DTSSettingsProvider(DTSImportZasilkyTarget.KEY_ZASILKY_TEMPLATES, new DTSImportZasilkyTarget());
	}
	
	private static DTSSettingsProvider getExportProvider() {
		return new DTSSettingsProvider(DTSExportZasilkySource.KEY_ZASILKY_EXPORT_TEMPLATES, 
				new TxtTarget());
	}
	
	/**
	 * Maps each character through prevedZnak and then upper-cases the result, e.g. "ěš-a" becomes
	 * "23/A"; null or blank input gives null. Upper-case Czech letters are not in the map and pass
	 * through unchanged.
	 */
	public static String normalizeString(String knots){
		
		if (knots != null && !knots.trim().isEmpty()){
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < knots.length(); i++){
				sb.append(prevedZnak(knots.substring(i,i+1)));
				
			}
			
			return sb.toString().toUpperCase();
		}
		return null;
	}
	
	/**
	 * The map is rebuilt on every call; a character without an entry is returned unchanged.
	 */
	private static String prevedZnak(String znak){
		HashMap<String,String> pom=new HashMap<String,String>();
		// prevod znaku ceske klavesnice na znaky anglicke klavesnice
		pom.put("+", "1");
		pom.put("ě", "2");
		pom.put("š", "3");
		pom.put("č", "4");
		pom.put("ř", "5");
		pom.put("ž", "6");
		pom.put("ý", "7");
		pom.put("á", "8");
		pom.put("í", "9");
		pom.put("é", "0");
		pom.put("=", "_");
		pom.put("-", "/");
		pom.put("!", "1");
		pom.put("@", "2");
		pom.put("#", "3");
		pom.put("$", "4");
		pom.put("%", "5");
		pom.put("^", "6");
		pom.put("&", "7");
		pom.put("*", "8");
		pom.put("(", "9");
		pom.put(")", "0");
		pom.put("ť", "5");
		pom.put("ľ", "2");
		
		if(pom.containsKey(znak)) return pom.get(znak);
		else return znak;
	}
	
	public static boolean isAlwaysEnglishKeyboard()	{
		return SPConfigure.getConfig().getBoolean(KEY_KEYBOARD_ALWAYSENGLISH, false);	
	}

	
	/**
	 * Message keys are prefixed with the class name, so "import.noTeplate" is looked up as
	 * "AutomatickeZpracovaniZasilekAPI.import.noTeplate".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("AutomatickeZpracovaniZasilekAPI."+code);
	}

}

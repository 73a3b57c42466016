/*
 * Proposes, stores and checks the sequential posting numbers of outgoing items. The main
 * getNextCislo finds the stredisko and its contract, then getCislovani picks a numbering row from
 * the item's type, declared value and cash-on-delivery amount. getPosledniPouziteCislo builds the
 * last used number and getNasledujiciCislo derives the next one, from an active interval or from
 * the numbering row's own counter, within the bounds from getRozsahPodaciho. When asked,
 * PodaciCisloDialog lets the user adjust the number, and when posunout is set the number is stored
 * through storeCislo until that succeeds. Instances hold the parts of one number, rendered by
 * getText; static checks validate numbers already on items.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.consignment.podaciCisla.ConsignmentPodaciCislaService;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.postoffice.AuxPost;
import cz.solrero.postoffice.PodaciCisloSource;
import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * The same class is the shared service returned by getInstance and the value object that each
 * proposed or last used number is built from.
 */
public class PostmistrCislovani2 implements PodaciCisloSource {
	/**
	 * Created on the first getInstance call and reused by every later call, so the Slovak-or-not
	 * choice is made only once.
	 */
	private static PostmistrCislovani2 instance = null;
	/**
	 * Check digit; the generating methods set it from AuxPost.kontrCislo of podaci, so it must be
	 * recomputed whenever podaci changes.
	 */
	private int kontrolni;
	private long podaci;
	private boolean useInterval;
	private String prefix;
	private String psc;
	private Object p016_id;
	private Object p012_id;
	private boolean datovy;
	private boolean obecna;
	private String suffix;
	/**
	 * Set only on the last used number by getNasledujiciCislo: the counter value read from the
	 * database, or -1 when none was stored.
	 */
	private long poslInterval;
	/**
	 * Inclusive upper bound of the range this number was drawn from, copied from RozsahPodaciho.
	 */
	private int intervalDo;
	private int intervalOd;
	/**
	 * Item type id, set after generation; isFakeObecna tests it.
	 */
	private Object p911_id;
	
	/**
	 * Returns the PostmistrCislovaniSK subclass when PostmistrCustomizations.isSK is true,
	 * otherwise this class; later calls return the cached object whatever isSK says then.
	 */
	public static PostmistrCislovani2 getInstance() {
		if (instance == null) {
		    if (PostmistrCustomizations.isSK()) {
		        instance = new PostmistrCislovaniSK();
		    } else {
		        instance = new PostmistrCislovani2();
		    }
		}
		return instance;
	}
	/**
	 * True when the number came from the licence owner's interval; getNextCislo then stores it
	 * under VLASTNIK_LICENCE_ID instead of the item's stredisko.
	 */
	private boolean pouzivaIntervalVlastnika = false;
	/**
	 * Loaded lazily by getFormat and kept afterwards.
	 */
	private FormatCisla format=null;

	public PostmistrCislovani2() {};

	
	@Override
	public int getKontrolni() {
		return kontrolni;
	}
	
	/**
	 * Loads the format once, by reading P924_ID from P016CISLOKZASILCE for this number's p016_id.
	 * It stays null while p016_id is null or no row matches, and the lookup is then tried again on
	 * the next call. getText and getPodaciString use the result without a check, so p016_id must
	 * be set before they are called.
	 */
	public FormatCisla getFormat(){
		if (format==null && getP016_id()!=null){
			Object p924id = DBUtil.select("P924_ID", "P016CISLOKZASILCE", new String[] {"P016_ID"}, new Object[] {getP016_id()});
			if (p924id!=null){
				format = new FormatCisla(p924id, isObecna());
			}
		}
		return format;
	}

	public void setFormat(FormatCisla format){
		this.format = format;
	}
	/**
	 * Proposes a number without a dialog and without storing it, only to learn the current range,
	 * then checks that the item's stored number lies inside it, bounds included. With range
	 * 0..99999, a number of 99999 passes and 100000 fails.
	 */
	public static boolean podaciCisloVIntervalu(OdchoziZasilkaElement zasilka) {
		if (zasilka == null) {
			throw new NullPointerException("zasilka");
		}
		// kontroluje se jen kdyz je podaci cislo vyplneno
		if (zasilka.get("P000_PODACI") == null) {
			return true;
		}
		long podaci = 0;
		// A stored number of any other type is treated as an error, not skipped.
		if (zasilka.get("P000_PODACI") instanceof Number) {
			podaci = ((Number) zasilka.get("P000_PODACI")).longValue();
		} else {
			throw new ClassCastException("Podaci cislo neni instanci Number");
		}
		PodaciCisloSource navrhCisla = PostmistrCislovani2.getInstance().getNextCislo(zasilka,
				false, false);
		// When no number can be proposed (no type, stredisko, contract or numbering), the range is
		// unknown and the item passes.
		if (navrhCisla == null) {
			System.err.println("Kontroluji, zda je podaci cislo ve vymezenem intervalu, ale nepodarilo se vygenerovat nove cislo.");
			return true;
		}
		return (navrhCisla.getIntervalOd() <= podaci)
				&& (podaci <= navrhCisla.getIntervalDo());
	}
	
	/**
	 * Checks that the leading digits of the item's zero-padded number equal the district and
	 * customer codes from the contract of the item's stredisko. With district length 2 and code
	 * "12", customer length 3 and code "345", a padded number "12345678" gives "12" and "345", so
	 * it passes, while "12999678" fails on the customer part.
	 */
	public static boolean isSmlouvaVPoradku(OdchoziZasilkaElement zasilka) {
		if (zasilka == null) {
			throw new NullPointerException("zasilka");
		}
		// kontroluje se jen kdyz je podaci cislo vyplneno
		if (zasilka.get("P000_PODACI") == null) {
			return true;
		}
		long podaci = 0;
		if (zasilka.get("P000_PODACI") instanceof Number) {
			podaci = ((Number) zasilka.get("P000_PODACI")).longValue();
		} else {
			throw new ClassCastException("Podaci cislo neni instanci Number");
		}
		CislovaniElement cislovani = PostmistrCislovani2.getInstance().getCislovani(zasilka);
		// General numbering, or none at all, has no contract codes to compare, so the check
		// passes.
		if (cislovani == null || cislovani.isObecna()) {
		    // dokud nebude cislovani, tak ani neni smlouva
		    return true;
		}
		Object strediskoId = zasilka.get("P002_ID");
		if (strediskoId == null) {
			// A missing stredisko id is looked up as 0.
			strediskoId = new Integer(0);
		}
		StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId); 
		if (strediskoElement == null) {
		    System.err.println("PostmistrCislovani2.isSmlouvaVPoradku() strediskoElement je NULL");
		    // jeste neni zvolene stredisko
		    return true;
		}
		SmlouvaZasilkyElement smlouvaElement = 
		        PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(strediskoElement.getSmlouvaId());
		if (smlouvaElement == null) {
		    System.err.println("PostmistrCislovani2.isSmlouvaVPoradku() smlouvaElement je NULL");
		    return true;
		}
		
		char typPodavatele = smlouvaElement.getTypPodavatele();
		// kontrola probiha jen u podavatelu MCUF
		if ("MCUF".indexOf(typPodavatele) < 0) {
		    return true;
		}
		// hotove kody ze smlouvy
		int delkaCisloObvodu = smlouvaElement.getDelkaCisloObvodu();
		int delkaZakaznickeCislo = smlouvaElement.getDelkaCisloPodavatele();
		String cisloObvoduSmlouva = FormatCisla.zeroPadding(smlouvaElement.getCisloObvodu(),
		        delkaCisloObvodu);
		String zakaznickeCisloSmlouva = FormatCisla.zeroPadding(smlouvaElement.getCisloPodavatele(),
		        delkaZakaznickeCislo);
		
		// podaci cislo zasilky doplnene nulami podle formatu cislovani
		String podaciZasilka = cislovani.getFormat().zeroPadPodaci(new Long(podaci), Character.toString(typPodavatele));
		// A length of 0 means the contract has no district code, and the customer code then starts
		// at position 0.
		if (delkaCisloObvodu > 0) {
		    String cisloObvoduZasilka = podaciZasilka.substring(0, delkaCisloObvodu);
		    if (!cisloObvoduSmlouva.equals(cisloObvoduZasilka)) {
		        return false;
		    }
		}
		if (delkaZakaznickeCislo > 0) {
		    String zakaznickeCisloZasilka =
		            podaciZasilka.substring(delkaCisloObvodu, delkaCisloObvodu + delkaZakaznickeCislo);
		    if (!zakaznickeCisloSmlouva.equals(zakaznickeCisloZasilka)) {
		        return false;
		    }
		}
		return true;
	}
	
	/**
	 * True when the item has the text form of the number but no numeric value, which is how a
	 * number typed in by hand differs from a generated one.
	 */
	public static boolean isRucneZadanePodaci(OdchoziZasilkaElement zasilka) {
	    if (zasilka == null) {
            throw new NullPointerException("zasilka");
        }
	    String podaciString = zasilka.getS("P000_PODACI_CISLO");
	    Object podaciNumber = zasilka.get("P000_PODACI"); 
	    return (!podaciString.isEmpty() && podaciNumber == null);
	}
	
	/**
	 * Gives the inclusive bounds for new numbers. An active interval wins; otherwise a data
	 * numbering that isFakeObecnaStatic does not cover gets a range fixed by the contract codes,
	 * and every other case gets 0 up to the largest number that fits the format.
	 */
	private static RozsahPodaciho getRozsahPodaciho(CislovaniElement cislovani,
			IntervalElement interval,
			SmlouvaZasilkyElement smlouva) {
		// The interval bounds are cast to Number without a check, so an active interval must have
		// both bounds filled.
		if (interval != null && interval.isActive()) {
			// je zapnuty interval
			Object rozsahOd = interval.getRozsahOd();
			Object rozsahDo = interval.getRozsahDo();
			return new RozsahPodaciho(((Number)rozsahOd).intValue(),
					((Number)rozsahDo).intValue());
		}
		// neni zapnute intervalove cislovani
		if (cislovani == null) {
			throw new NullPointerException("cislovani");
		}
		String suffix = cislovani.getSuffix();
		if (cislovani.isDatovy()
		        && ! isFakeObecnaStatic(cislovani.get("P911_ID"))) {
			// Total digit count of the number part, taken from the numbering's format.
			int celkovaDelka = cislovani.getFormat().getPocetZnakuPodaci(suffix);
			if (smlouva == null) {
				throw new NullPointerException("Je zapnuty datovy podej, ale nemame smlouvu");
			}
			char typPodavatele = smlouva.getTypPodavatele();
			// Contract types outside M, L, C, B, U, T, F, E and P are rejected with
			// IllegalArgumentException.
			if ("MLCBUTFEP".indexOf(typPodavatele) < 0) {
				throw new IllegalArgumentException("Je zapnuty datovy podej a typ podavatele ze smlouvy neni MLCBUTFE");
			}

			String zacatek = "";
			int delkaObvod = smlouva.getDelkaCisloObvodu();
			if (delkaObvod > 0) {
				zacatek += FormatCisla.zeroPadding(Integer.parseInt(smlouva.getCisloObvodu()), delkaObvod);
			}
			int delkaPodavatel = smlouva.getDelkaCisloPodavatele();
			if (delkaPodavatel > 0) {
				zacatek += FormatCisla.zeroPadding(smlouva.getCisloPodavatele(),delkaPodavatel);
			}
			// The contract codes take the leading digits and the remaining delkaKonec digits run
			// freely. With 8 digits in all, code "12" of length 2 and "345" of length 3,
			// delkaKonec is 3, so the range is 12345000 to 12345999.
			int delkaZacatek = delkaObvod + delkaPodavatel;
			int delkaKonec = celkovaDelka - delkaZacatek;

			String dolni = zacatek + FormatCisla.zeroPadding(0,delkaKonec);
			String horni = zacatek + ((int)(Math.pow(10,delkaKonec) - 1));

			// Both bounds are parsed as int, so the joined digits must not exceed 2147483647,
			// otherwise Integer.parseInt throws NumberFormatException.
			return new RozsahPodaciho(Integer.parseInt(dolni), Integer.parseInt(horni));
		} else {
			// For a format with 6 digits this gives 0 to 999999.
			return new RozsahPodaciho(0, (int)(Math.pow(10,cislovani.getFormat().getPocetZnakuPodaci(suffix)) - 1));
		}
	}
	
	/**
	 * podle id strediska a teto zasilky vygeneruje a vrati novy presny objekt PodaciCislo
	 * @param zasilka zasilka, pro kterou generuje cislo
	 * @param showDialog zobrazi dialog
	 * @param posunout priznak, zda rovnou vygenerovane cislo ulozit
	 * @return objekt vygenerovaneho cisla zasilky
	 */
	public PodaciCisloSource getNextCislo(OdchoziZasilkaElement zasilka, boolean showDialog, boolean posunout) {
		// Gathers the item's fields and delegates with no parent component to return focus to.
		Object strediskoID = zasilka.getStredisko();
		Object zasilkaID = zasilka.getTypZasilky();
		Object mailCountry = zasilka.get("P000_AD_A900_ID_STAT");
		Object udanaO = zasilka.getUdanaCena();
		Object dobirkaO = zasilka.getVyseDobirky();
		return getNextCislo(strediskoID, zasilkaID, mailCountry, udanaO, dobirkaO, null, showDialog, posunout, zasilka.getCislovaniFlag());
	}
	
	/**
	 * podle id strediska a zasilky vygeneruje a vrati novy presny objekt PodaciCislo.
	 * Pro consignment se cislo ziskava zvlast podle zeme adresata.
	 * @param strediskoID ID vybraného strediska
	 * @param zasilkaID ID vybrané zásilky v číselníku
	 * @param mailCountry zeme adresata
	 * @param udanaO udaná cena
	 * @param dobirkaO dobírka
	 * @param parentComponent rodičovská komponenta
	 * @param showDialog priznak, zda zobrazit dialog
	 * @param posunout priznak, zda rovnou vygenerovane cislo ulozit
	 * @param flag priznak cislovani zasilky
	 * @return postmistrCislo objekt s novým kompletnim podacim cislem zasilky
	 */
	public synchronized PodaciCisloSource getNextCislo(Object strediskoID, Object zasilkaID, Object mailCountry, Object udanaO,
	        Object dobirkaO, JComponent parentComponent, boolean showDialog, boolean posunout, int flag) {
	    // Synchronized on the instance, so calls made through the shared instance compute and
	    // store one number at a time.
	    System.out.println("PostmistrCislovani2.getNextCislo: stredisko: " + strediskoID +
                ", typ zasilky: " + zasilkaID +
                ", udana: " + udanaO +
                ", dobirka: " + dobirkaO +
                ", parent component: " + parentComponent +
                ", show dialog: " + showDialog +
                ", kontrolovat: " + posunout);
		if (zasilkaID == null) {
			System.out.println("PostmistrCislovani2.getNextCislo() zasilkaID je NULL");
		    // dokud se nevybere typ zasilky neni co vubec cislovat
			return null;
		}
        
        // convert id according to the specific postal specifics
        zasilkaID = CislovaniTypeManager.convertId(strediskoID, zasilkaID);

        StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoID);
        System.out.println("Vybrane stredisko: " + stredisko);
        if (stredisko == null) {
            System.out.println("PostmistrCislovani2.getNextCislo() Stredisko je NULL");
            return null;
        }
		
		// special handling for consignment
	    if (zasilkaID != null && zasilkaID.equals(2134)) {
	        return getNextCisloForConsignment((String)mailCountry, dobirkaO);
	    }
		
		SmlouvaZasilkyElement smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(stredisko.getSmlouvaId());
		System.out.println("Vybrana smlova: " + (smlouva != null ? smlouva.getId() : null));
		if (smlouva == null) {
			return null;
		}
		
		// validace vstupnich dat relevantnich pro cislovani
		double udana = 0.0;
		if (udanaO != null && udanaO instanceof Number) {
			udana = ((Number)udanaO).doubleValue();
		}
		double dobirka = 0.0;
		if (dobirkaO != null && dobirkaO instanceof Number) {
			dobirka = ((Number)dobirkaO).doubleValue();
		}
		
	    // opakuje se, dokud se cislo nepodari ulozit
        boolean kontrolaProsla = false;
        PostmistrCislovani2 cislovaniNasledne = null;
        // Each pass reads the numbering row and last number again, so a number stored elsewhere
        // since the last pass is taken into account before the next attempt to store.
        while (!kontrolaProsla) {
            // nacti vhodne cislovani pro stredisko,
            // cislovaci smlouvu a typ zasilky
            System.out.println("Hledam vhodne cislovani pro: stredisko " + strediskoID + ", smlouvu " + smlouva.getId() + ", zasilku " + zasilkaID);
            CislovaniElement cislovaniElement =
                    getCislovani(strediskoID, smlouva.getId(), zasilkaID, udana, dobirka, flag);
            System.out.println("Nalezl jsem cislovani: " + cislovaniElement);
            if (cislovaniElement == null) {
                System.out.println("PostmistrCislovani2.getNextCislo() Nenalezeno zadne vhodne cislovani");
                // kdyz neni rucni doplneni cisla zapnute, tak se pouzije standardni hlaska
                if (showDialog && !PostmistrAPI.getNastaveniAPI().isRucneDoplnitPodaciEnabled()) {
                    PostmistrDialogFactory.error(PostmistrI18nMessage.getInstance().getMessage(
                            "PostmistrCislovani2.messages.neniCislovani"));
                }
                return null;
            }
            // Built before the next number, because getNasledujiciCislo copies its prefix, PSC,
            // suffix and flags and sets its poslInterval for storeCislo.
            PostmistrCislovani2 cislovaniPosledni = getPosledniPouziteCislo(strediskoID, cislovaniElement);

            cislovaniNasledne = getNasledujiciCislo(strediskoID, cislovaniElement, smlouva, cislovaniPosledni, posunout,showDialog);
            // Null here means the range is exhausted and restarting from its start was refused or
            // not possible without a dialog.
            if (cislovaniNasledne == null) {
                return null;
            }
            cislovaniNasledne.setP911_id(zasilkaID);
            System.out.println("GetPosledniCislo: " + cislovaniPosledni.toString());
            System.out.println("GetPosledniCislo - popis: " + cislovaniPosledni.getDescribe());
            System.out.println("GetNasledujiciCislo: " + cislovaniNasledne.toString());
            System.out.println("GetNasledujiciCislo - popis: " + cislovaniNasledne.getDescribe());

            if (showDialog) {
                System.out.println("Zobrazuji dialog na upresneni podaciho cisla.");
                System.out.println("Cislo nasledne je: " + cislovaniNasledne.getDescribe());
                PodaciCisloDialog dlg = new PodaciCisloDialog(cislovaniNasledne.getP016_id());
                dlg.setPosledniPodaciCislo(cislovaniPosledni);
                dlg.setNabizenePodaciCislo(cislovaniNasledne);
                PostmistrWindowHead head = new PostmistrWindowHead(); 
                DefaultElement del = new DefaultElement(
                		PostmistrI18nMessage.getInstance().getMessage("PostmistrCislovani2.messages.podaciCislo"),
                		PostmistrIcon.BARCODE_48);
                head.setElement(del);
                dlg.getContentPane().add(head,BorderLayout.NORTH);
                dlg.getContentPane().setBackground(ColorScheme.LEFT_PANEL_BG);
                // The return value and the chosen number are read only after show returns; on
                // cancel nothing is stored and null is returned.
                dlg.show();

                if (parentComponent != null) {
                    parentComponent.requestFocusInWindow();
                }
                // dialog byl zrusen
                if (dlg.getReturnValue() == PodaciCisloDialog.CANCEL) {
                    return null;
                }
                // The number from the dialog replaces the proposal and is what gets stored.
                cislovaniNasledne = dlg.getNaslednePodaciCislo();
                System.out.println("Na zaklade dialogu meni cislovani(nasledne): " + cislovaniNasledne.getDescribe());
            }

            // podaciCisloVIntervalu relies on this path, which returns the proposal without
            // touching the database.
            if (!posunout) {
                // neposouvame na dalsi, protoze proste nechceme
                return cislovaniNasledne;
            }
            boolean updateProveden = false;
            if (cislovaniNasledne != null) {
                Object pouziteStredisko = cislovaniNasledne.isPouzivaIntervalVlastnika() ?
                        StrediskoElement.VLASTNIK_LICENCE_ID : strediskoID;
                updateProveden =
                        PostmistrAPI.getCislovaniAPI().storeCislo(cislovaniElement,
                        		pouziteStredisko, cislovaniNasledne, cislovaniPosledni);
                System.out.println("Update proveden: " + updateProveden);
            }
            if (updateProveden) {
                kontrolaProsla = true;
            } else {
                // The error appears on each failed store, even when showDialog is false, and the
                // loop then tries again.
                PostmistrDialogFactory.error(PostmistrI18nMessage.getInstance().getMessage(
                        "PostmistrCislovani2.messages.chybaPrirazeni"));
            }
        }
        System.out.println("Return from PostmistrCislovani2.getNextCislo(): " + cislovaniNasledne);
        return cislovaniNasledne;
	}
	
	/**
	 * Vrati dalsi podaci cislo pro consignment podle zeme adresata (PL nebo SK) a dobirky.
	 * @param mailCountry zeme adresata
	 * @param dobirkaO dobirka
	 * @return dalsi podaci cislo nebo null
	 */
    private PodaciCisloSource getNextCisloForConsignment(String mailCountry, Object dobirkaO) {
        // Returns null for a missing country, and for any country other than PL or SK, compared
        // without case: PL maps to type 1 and SK to type 0.
        if (mailCountry == null || mailCountry.isEmpty()) {
            System.out.println("PostmistrCislovani2.getNextCisloForConsignment("
                    + mailCountry + ", " + dobirkaO + "): neni vyplnena zeme adresata "
                            + "consignmentu.");
            return null;
        }
        int type;
        if ("PL".equalsIgnoreCase(mailCountry)) {
            type  = 1;
        } else if ("SK".equalsIgnoreCase(mailCountry)) {
            type = 0;
        } else {
            System.out.println("PostmistrCislovani2.getNextCisloForConsignment("
                    + mailCountry + ", " + dobirkaO + "): zeme adresata consignmentu "
                    + "je sice vyplnena, ale neni to PL ani SK.");
            return null;
        }
        // determine "dobírka"
        boolean dobirka = false;
        // Cash on delivery counts only when it is a Number above 0; null, a non-number or 0 gives
        // false.
        if (dobirkaO != null && dobirkaO instanceof Number) {
            double dobirkaDouble = ((Number)dobirkaO).doubleValue();
            if (dobirkaDouble > 0.0) {
                dobirka = true;
            }
        }
        
        PodaciCisloSource navrhCisla = ConsignmentPodaciCislaService.
                getNextCislo(type, dobirka);
        return navrhCisla;
    }
	
	/**
	 * Podle systemoveho ID noveho strediska a datasource se zasilkami vygeneruje a vrati novy presny objekt PodaciCislo
	 * @return objekt vygenerovaneho cisla zasilky
	 */
	@Override
	public PodaciCisloSource getNextCislo(Object stredisko_id, DataSource ds, int row, boolean zobraz_dialog, boolean posunout) {
		// Reads the same inputs from one row of the data source. The numbering flag comes from the
		// row's element only when that is an OdchoziZasilkaElement and is 0 otherwise, and the
		// table serves as the component that gets focus back.
		Object zasilkaID = ds.getValueAt(row, "P911_ID_TYP_ZASILKY");
		Object mailCountry = ds.getValueAt(row, "P000_AD_A900_ID_STAT");
		Object dobirkaO = ds.getValueAt(row, "P000_DOBIRKA");
		Object udanaO = ds.getValueAt(row, "P000_UDANA");
		int flag = 0;
		if (ds.getDataServer() instanceof ElementDataServer) {
			Element el = ((ElementDataServer)ds.getDataServer()).getElementAt(row);
			if (el instanceof OdchoziZasilkaElement) {
				flag = ((OdchoziZasilkaElement)el).getCislovaniFlag();
			}
		}
		return getNextCislo(stredisko_id, zasilkaID, mailCountry, udanaO, dobirkaO, ds.getTable(), zobraz_dialog, posunout, flag);
	}
	
	public void setP911_id(Object zasilkaID) {
		this.p911_id = zasilkaID;
	}
	
	/**
	 * An item with no matching numbering row counts as general.
	 */
	public static boolean isObecna(OdchoziZasilkaElement zasilka) {
		CislovaniElement cislovani = getInstance().getCislovani(zasilka);
		if (cislovani == null) {
			// bez nalezeneho cislovani se zasilka povazuje za obecnou radu
			return true;
		}
		return cislovani.isObecna();
	}
	
	/**
	 * Builds the proposal from the last used number and the counter in the database. With an
	 * active interval whose P013_POSLEDNI is 41 and range 0..999 it proposes 42; with 999 stored,
	 * 1000 is outside the range, so the number restarts at 0 or the method returns null. The
	 * returned number has its range, interval flags and check digit set, but no item type.
	 */
	public PostmistrCislovani2 getNasledujiciCislo(Object p002_id, CislovaniElement cislovani,
			SmlouvaZasilkyElement smlouva,
			PostmistrCislovani2 posledniPouzite,
			boolean posunout,
			boolean showDialogue) {
		PostmistrCislovani2 nasledne = new PostmistrCislovani2();
		
		nasledne.setP012_id(cislovani.getId());
		nasledne.setP016_id(posledniPouzite.getP016_id());
		
		nasledne.setPrefix(posledniPouzite.getPrefix());
		nasledne.setPsc(posledniPouzite.getPsc());
		nasledne.setKontrolni(posledniPouzite.getKontrolni());
		nasledne.setSuffix(posledniPouzite.getSuffix());
		nasledne.setObecna(posledniPouzite.isObecna());
		
		nasledne.setDatovy(posledniPouzite.isDatovy());
		
		if (p002_id == null) {
			// A missing stredisko is looked up as 0, the same as in the other lookups.
			p002_id = new Integer(0);
		}
		IntervalElement interval = PostmistrAPI.getCislovaniAPI().getInterval(cislovani.getId(), p002_id);
		boolean useInterval = interval != null && interval.isActive();
		
		
	    // The licence owner's interval is tried only when the stredisko has no active interval of
	    // its own and is not the owner itself.
	    if (!useInterval && !StrediskoElement.VLASTNIK_LICENCE_ID.equals(p002_id)) {
	        // selhal pokus o nalezeni intervalu s danym strediskem, 
	        // pokusime se najit interval licencniho vlastnika.
	        IntervalElement vlastnikInterval =
	                PostmistrAPI.getCislovaniAPI().getInterval(cislovani.getId(), StrediskoElement.VLASTNIK_LICENCE_ID);
	        if (vlastnikInterval != null && vlastnikInterval.isActive()) {
                // nasli jsme interval vlastnika licence
                useInterval = true;
                interval = vlastnikInterval;
                nasledne.setPouzivaIntervalVlastnika(true);
            }
	    }
		
		RozsahPodaciho rozsah =
				getRozsahPodaciho(cislovani, interval, smlouva);
		int rozsahOd = rozsah.dolni;
		int rozsahDo = rozsah.horni;
		// -1 marks that no counter value was stored; the next number then starts at the lower
		// bound of the range.
		long posledni = -1;
		long dalsi = 0;
		if (useInterval) {
			if (interval.get("P013_POSLEDNI") instanceof Number) {
			    // poslednim je myslen soucasne pouzite cislo
				posledni = ((Number)interval.get("P013_POSLEDNI")).longValue();
				// v databazi mame prirazeno posledni pouzite cislo, jde k nemu dalsi v poradi
				dalsi = posledni + 1;
			} else {
				// pouzije se prvni cislo v rade
				dalsi = rozsahOd;
			}
		} else { // ! useInterval
			if (cislovani.get("P012_POSL") instanceof Number) {
			    // poslednim je myslen soucasne pouzite cislo
				posledni = ((Number)cislovani.get("P012_POSL")).longValue();
				// v databazi mame prirazene posledni pouzite cislo, jde k nemu dalsi v poradi
				dalsi = posledni+1;
			} else {
				// pouzije se prvni cislo v rade
				dalsi = rozsahOd;
			}
		}
		nasledne.setUseInterval(useInterval);
		// storeCislo compares the interval's stored last number (-1 for none) with this value.
		posledniPouzite.setPoslInterval(posledni);
		nasledne.setIntervalOd(rozsahOd);
		nasledne.setIntervalDo(rozsahDo);
		long result = 0;
		if (rozsahOd <= dalsi && dalsi <= rozsahDo) {
			result = dalsi;
		} else {
			// prekrocili jsme povoleny rozsah - zeptame se, jestli chce zacit znovu od zacatku rozsahu
			if (posunout && (!showDialogue || 0 != PostmistrDialogFactory.showAnoNe(PostmistrI18nMessage.getInstance(). getMessage(
			                "PostmistrCislovani2.messages.intervalVycerpan.msg"),
		                PostmistrI18nMessage.getInstance().getMessage(
			                "PostmistrCislovani2.messages.intervalVycerpan.title")))) {
				return null;
			}
			result = rozsahOd;
		}
		nasledne.setPodaci(result);
		// Check digit for the chosen number, not the one copied from the last used number.
		nasledne.setKontrolni(AuxPost.kontrCislo(result));
		return nasledne;
	}
	
	/**
	 * Zkontroluje, jestli se cislo zasilky shoduje s formatem cislovani na poste.
	 * @param zasilka - zasilka
	 * @return true pokud sedi
	 */
	public static boolean formatCislaValid(OdchoziZasilkaElement zasilka) {
		if (zasilka == null) {
			throw new NullPointerException("zasilka");
		}
		final Object idEMS = PostmistrBasePostAPI.getIdZasilkyByCode("EMS");
		final Object idEMSZ = PostmistrBasePostAPI.getIdZasilkyByCode("EMSZ");
		final Object idDoporucena = PostmistrBasePostAPI.getIdZasilkyByCode("Dops");
		final Object idDoporucenaStandardni = PostmistrBasePostAPI.getIdZasilkyByCode("DoZS");
		final Object idDoporucenyBalicek = PostmistrBasePostAPI.getIdZasilkyByCode("DopB");
		
        boolean vPoradku = true;

		Object typZasilky = zasilka.getTypZasilky();
		Object podaci = null;
		String prefix = zasilka.getS("P000_PREFIX");
		String psc = zasilka.getS("P000_POSTA");
		int kontrolni = 0;
		String suffix = zasilka.getS("P000_SUFIX");
		podaci = zasilka.get("P000_PODACI");
		String kontrolniS = zasilka.gets("P000_KONTRC");
		// A missing or empty check digit stays 0; a non-numeric one makes Integer.parseInt throw
		// NumberFormatException.
		if (kontrolniS instanceof String && !kontrolniS.isEmpty()) {
			kontrolni = Integer.parseInt(kontrolniS);
		}


		CislovaniElement cislovani = PostmistrCislovani2.getInstance().getCislovani(zasilka);
		if (cislovani != null) {
			if(!prefix.equals(cislovani.getPrefix())) {
				vPoradku = false;
			}
			if(!psc.equals(cislovani.getPsc())) {
				vPoradku = false;
			}
			// A missing number is checked as 0, so its check digit must match that of 0.
			if (podaci == null) {
				podaci = 0;
			}
			if (!(podaci instanceof Number)) {
				throw new IllegalArgumentException("podaci neni instance tridy Number");
			}
            // The check digit is not tested for general numbering with the Dops, DoZS or DopB
            // types.
            boolean nekontrolovat =
                    cislovani.isObecna() &&
                    (typZasilky.equals(idDoporucena)
                    || typZasilky.equals(idDoporucenaStandardni)
                    || typZasilky.equals(idDoporucenyBalicek));
			if (!nekontrolovat && kontrolni != AuxPost.kontrCislo(((Number)podaci).longValue())) {
				vPoradku = false;
			}
			if(!suffix.equals(cislovani.getSuffix())) {
				vPoradku = false;
			}
			// The contract codes are compared only for data numbering that is not general and for
			// types other than EMS and EMSZ.
			boolean kontrolovatSmlouvu = cislovani.isDatovy() && !cislovani.isObecna() &&
			        !typZasilky.equals(idEMS)
			        && !typZasilky.equals(idEMSZ);
			if (kontrolovatSmlouvu && !isSmlouvaVPoradku(zasilka)) {
			    vPoradku = false;
			}
		} else if (podaci != null) {
			vPoradku = false;
		}
		return vPoradku;
	}
	
	public void setPoslInterval(long posledniVIntervalu){
		this.poslInterval = posledniVIntervalu;
	};
	
	void setIntervalDo(int rozsahDo) {
		this.intervalDo = rozsahDo;
	}
	
	void setIntervalOd(int rozsahOd) {
		this.intervalOd = rozsahOd;
	}
	
	@Override
	public boolean isUseInterval() {
		return useInterval;
	}
	
	public boolean isDatovy() {
		return datovy;
	}

	public Object getP016_id() {
		return p016_id;
	}
	
	@Override
	public Object getP012_id() {
		return p012_id;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
	/**
	 * Builds the last used number from the numbering row and the stredisko's own interval. Unlike
	 * getNasledujiciCislo, it has no fallback to the licence owner's interval. The counter is
	 * P013_POSLEDNI when that interval is active and P012_POSL otherwise.
	 */
	public static PostmistrCislovani2 getPosledniPouziteCislo(Object strediskoId, CislovaniElement cislovani) {
		IntervalElement interval = PostmistrAPI.getCislovaniAPI().getInterval(cislovani.getId(), strediskoId);
		boolean useInterval = false;
		if (interval != null && interval.isActive()) {
			useInterval = true;
		}
		PostmistrCislovani2 cisloPosledni = new PostmistrCislovani2();
		cisloPosledni.setPrefix((String)cislovani.get("P012_PREFIX"));
        cisloPosledni.setPsc((String)cislovani.get("P012_PSC"));
        cisloPosledni.setSuffix((String)cislovani.get("P012_SUFIX"));
        cisloPosledni.setP016_id(cislovani.get("P016_ID"));
        String disketa = (String)cislovani.get("P012_DISKETA");
        // The numbering counts as data numbering only when P012_DISKETA is exactly "A".
        cisloPosledni.setDatovy(disketa != null && disketa.equals("A"));
        cisloPosledni.setObecna(cislovani.isObecna());

        cisloPosledni.setUseInterval(useInterval);
        Object poslOPInt = interval != null ? interval.get("P013_POSLEDNI") : null;
        Object poslONeInt = cislovani.get("P012_POSL");
        Object poslO = useInterval ? poslOPInt : poslONeInt; // vybere podle useInterval
        // A missing counter gives 0, and its check digit is computed from 0.
        if (poslO != null) {
            cisloPosledni.setPodaci(((Number)poslO).longValue());
        } else {
        	cisloPosledni.setPodaci(0);
        }
        cisloPosledni.setKontrolni(AuxPost.kontrCislo(cisloPosledni.getPodaci()));
        return cisloPosledni;
	}
	
	/**
	 * Null or empty input leaves the current check digit as it is; text that is not a number
	 * throws NumberFormatException.
	 */
	void setKontrolni(String kontrolni){
		if (kontrolni!=null && !kontrolni.isEmpty()){
			this.kontrolni = Integer.parseInt(kontrolni);
		}
	}

	private void setKontrolni(int kontrolni) {
		this.kontrolni = kontrolni;
	}

	/**
	 * Null or empty input leaves the current number as it is; text that is not a number throws
	 * NumberFormatException.
	 */
	void setPodaci(String podaci){
		if (podaci!=null && !podaci.isEmpty()){
			this.podaci = Long.parseLong(podaci);
		}
	}

	private void setPodaci(long podaci) {
		this.podaci = podaci;
	}

	void setUseInterval(boolean useInterval) {
		this.useInterval = useInterval;
	}

	void setObecna(boolean obecna) {
		this.obecna = obecna;
	}

	private void setDatovy(boolean datovy) {
		this.datovy = datovy;
	}

	void setP016_id(Object p016_id) {
		this.p016_id = p016_id;
	}

	private void setP012_id(Object p012_id) {
		this.p012_id = p012_id;
	}

	/**
	 * Zda dané vypočítané číslo používá interval vlastníka licence.
	 * @return true pokud používá interval vlastníka licence, false pokud vlastní střediskový 
	 */
	public boolean isPouzivaIntervalVlastnika() {
		return pouzivaIntervalVlastnika;
	}

	public void setPouzivaIntervalVlastnika(boolean pouzivaIntervalVlastnika) {
		this.pouzivaIntervalVlastnika = pouzivaIntervalVlastnika;
	}

	

	@Override
    public void setPsc(String psc) {
		this.psc = psc;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public long getPodaci() {
		return podaci;
	}
	
	/**
	 * Needs a format, so p016_id must resolve through getFormat.
	 */
	public String getPodaciString() {
	    return getFormat().zeroPadPodaci(getPodaci(), this.getSuffix());
	}

	
	@Override
	public String getPrefix() {
		return prefix;
	}

	@Override
    public String getPsc() {
		return psc;
	}

	
	@Override
    public String getSuffix() {
		return suffix;
	}
	
	@Override
    public boolean isFakeObecna() {
		return isFakeObecnaStatic(p911_id);
	}
	
	/**
	 * True only for the EMS, EMSZ, BOS, BOC, Dops and DOZE type codes, whose ids are looked up
	 * again on each call; null gives false. getRozsahPodaciho uses it to skip the contract-based
	 * range for these types.
	 */
	public static boolean isFakeObecnaStatic(Object typZasilky) {
		if (typZasilky == null) {
			return false;
		}
		if (typZasilky.equals(PostmistrBasePostAPI.getIdZasilkyByCode("EMS"))) {
			return true;
		}
		if (typZasilky.equals(PostmistrBasePostAPI.getIdZasilkyByCode("EMSZ"))) {
			return true;
		}
		if (typZasilky.equals(PostmistrBasePostAPI.getIdZasilkyByCode("BOS"))) {
			return true;
		}
		if (typZasilky.equals(PostmistrBasePostAPI.getIdZasilkyByCode("BOC"))) {
			return true;
		}
		if (typZasilky.equals(PostmistrBasePostAPI.getIdZasilkyByCode("Dops"))) {
			return true;
		}
		if (typZasilky.equals(PostmistrBasePostAPI.getIdZasilkyByCode("DOZE"))) {
			return true;
		}
		return false;
	}

	/**
	 * Joins the prefix, the PSC zero-padded to the format's length (only when the format has one
	 * and the PSC is not empty), the number padded by the format, the check digit (only when the
	 * format has one) and the suffix, in that order.
	 */
	@Override
    public String getText() {
		String navrat = getPrefix();
		if (getFormat().hasPSC() && getPsc() != null && getPsc().length() > 0) {
			navrat += FormatCisla.zeroPadding(getPsc(), getFormat().getPocetZnakuPSC());
		}
		String podaci_cislo = getFormat().zeroPadPodaci(getPodaci(), getSuffix());
		navrat += podaci_cislo;
		if (getFormat().hasKontrolni()) {
			navrat += getKontrolni();
		}
		navrat += getSuffix();
		return navrat;
	}

	/**
	 * Kept in the shared SPConfigure settings, not in the instance, and true until set otherwise,
	 * so every instance reads the same value.
	 */
	@Override
    public boolean isShowDialogNextTime() {
		return SPConfigure.getConfig().getBoolean("PodaciCisloDialog.showDialogNextTime", true);
	}

	public void setShowDialogNextTime(boolean showDialogNextTime) {
		SPConfigure.getConfig().set("PodaciCisloDialog.showDialogNextTime", showDialogNextTime);
	}

	@Override
    public boolean isObecna() {
		return obecna;
	}

	/**
	 * Looks up the numbering row from the item's stored stredisko and type, with a missing
	 * stredisko as 0 and a missing or non-numeric value or cash-on-delivery amount as 0. Returns
	 * null when the stredisko or its contract cannot be found.
	 */
	public CislovaniElement getCislovani(OdchoziZasilkaElement z) {
		Object strediskoID = z.get("P002_ID");
		Object zasilkaID = z.get("P911_ID_TYP_ZASILKY");
		double udana = 0.0;
		double dobirka = 0.0;
		if (strediskoID == null) {
			strediskoID = new Integer(0);
		}
		if (z.get("P000_UDANA") instanceof Number) {
			udana = ((Number)z.get("P000_UDANA")).doubleValue();
		}
		if (z.get("P000_DOBIRKA") instanceof Number) {
			dobirka = ((Number)z.get("P000_DOBIRKA")).doubleValue();
		}
		StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoID);
		if (stredisko == null) {
			return null;
		}
		SmlouvaZasilkyElement smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(stredisko.getSmlouvaId());
		if (smlouva == null) {
			return null;
		}

		return getCislovani(stredisko.getId(), smlouva.getId(), zasilkaID, udana, dobirka, z.getCislovaniFlag());
	}
	
	/**
	 * Picks one of the active numbering rows. A typCisl 1 row is taken only while nothing has been
	 * chosen, so the first matching one wins, while any matching typCisl 0 row replaces the
	 * current choice, so the last matching one wins and it beats typCisl 1 rows in either order.
	 * With a declared value of 15000 and no cash on delivery, a typRady 11 row (up to 10000) does
	 * not match and a typRady 14 row (over 10000, no cash on delivery) does.
	 */
	protected CislovaniElement getCislovani(Object strediskoId,
	        Object smlouvaID, Object zasilkaID, double udana, double dobirka, int flag) {
		DefaultElement cislovani =
				PostmistrAPI.getCislovaniAPI().getAktivniCislovani(strediskoId, zasilkaID, smlouvaID);
		
		
		CislovaniElement navrat = null;
		if (cislovani == null ) {
			return navrat;
		} else {
			ArrayList cislovaniList = cislovani.getElements();
			for (int i = 0; i < cislovaniList.size(); i++) {
				if (cislovaniList.get(i) instanceof CislovaniElement) {
					CislovaniElement cel = (CislovaniElement)cislovaniList.get(i);
					int typCisl = cel.getTypCisl();
					int typRady = cel.getTypRady();
					boolean spolecne = cel.isSpolecne();
					// General rows: typRady 0 matches any item, typRady 17 a value up to 10000 and
					// typRady 19 a value over 10000.
					if (typCisl == 1 && typRady == 0 && navrat == null ) { // obecna
						navrat = cel;
					}
					if (typCisl == 1 && typRady == 17 && udana <= 10000 && navrat == null ) { // obecna, udana do 10000
						navrat = cel;
					}
					if (typCisl == 1 && typRady == 19 && udana > 10000 && navrat == null ) { // obecna, udana nad 10000
						navrat = cel;
					}
					if (typCisl == 0 && typRady == 0) {
						navrat = cel;
					}

					if (typCisl == 0) {
					    // A row marked spolecne matches any value and cash-on-delivery amount.
					    if (spolecne) {
					        navrat = cel;
					    } else if (typRady == 1 && udana <= 30000) {
						// zasilky az do 30000
						navrat = cel;
					    } else if (typRady == 2 && udana > 30000) {
						// zasilky nad 30000
						navrat = cel;
					    } else if (typRady == 21 && udana <= 50000) {
					    	// zasilky az do 50000
					    	navrat = cel;
					    } else if (typRady == 22 && udana > 50000) {
					    	// zasilky nad 50000
					    	navrat = cel;
					    }
					}

					if (typCisl == 0 && ( (typRady == 1 && udana <= 30000) || spolecne)) {
						// rada do 30000
						navrat = cel;
					}
					if (typCisl == 0 && ( (typRady == 2 && udana > 30000) || spolecne) ) {
						// rada nad 30000
						navrat = cel;
					}
					if (typCisl == 0 && typRady == 17 && udana <= 10000) {
						// do 10000
						navrat = cel;
					}
					if (typCisl == 0 && typRady == 11 && udana <= 10000 && dobirka == 0) {
						// do 10000 bez dobirky
						navrat = cel;
					}
					if (typCisl == 0 && typRady == 12 && udana <= 10000 && dobirka > 0) {
						// do 10000 s dobirkou
						navrat = cel;
					}
					if (typCisl == 0 && typRady == 18 && udana <= 10000) {
						// do 10000
						navrat = cel;
					}
					if (typCisl == 0 && typRady == 19 && udana > 10000) {
						// nad 10000
						navrat = cel;
					}
					if (typCisl == 0 && typRady == 14 && udana > 10000 && dobirka == 0) {
						// nad 10000 bez dobirky
						navrat = cel;
					}
					if (typCisl == 0 && typRady == 15 && udana > 10000 && dobirka > 0) {
						// nad 10000 s dobirkou
						navrat = cel;
					}
					if (typCisl == 0 && typRady == 20 && udana > 10000) {
						// nad 10000
						navrat = cel;
					}
					// A value of 0 or below counts as no cash on delivery here, while rows 11 and
					// 14 above require exactly 0.
					if (typCisl == 0 && typRady == 9 && dobirka <= 0) {
						// bez dobirky
						navrat = cel;
					}
					if (typCisl == 0 && typRady == 10 && dobirka > 0) {
						// s dobirkou
						navrat = cel;
					}
				}
			}
			return navrat;
		}
	}

	@Override
	public int getIntervalDo() {
		return intervalDo;
	}

	@Override
	public int getIntervalOd() {
		return intervalOd;
	}
	

	public Object getP911_id() {
		return p911_id;
	}

	public long getPoslInterval(){
		return poslInterval;
	}

	/**
	 * Returns getText, so printing an instance needs a format as well.
	 */
	@Override
	public String toString() {
		return getText();
	}
	
	/**
	 * Debug dump of every field together with the identity hash code, used in the log lines of
	 * getNextCislo.
	 */
	public String getDescribe() {
		StringBuilder builder = new StringBuilder();
		builder.append("Cislovani[");
		
		builder.append("kontrolni:" + kontrolni + ", ");
		builder.append("podaci:" + podaci + ", ");
		builder.append("prefix:" + prefix + ", ");
		builder.append("psc:" + psc + ", ");
		builder.append("p016_id:" + p016_id + ", ");
		builder.append("p012_id:" + p012_id + ", ");
		builder.append("datovy:" + datovy + ", ");
		builder.append("obecna:" + obecna + ", ");
		builder.append("suffix:" + suffix + ", ");
		builder.append("poslInterval:" + poslInterval + ", ");
		builder.append("intervalOd:" + intervalOd + ", ");
		builder.append("intervalDo:" + intervalDo + ", ");
		builder.append("p911_id:" + p911_id + ", ");
		builder.append("pouzivaIntervalVlastnika:" + pouzivaIntervalVlastnika);
		builder.append("formatCisla:" + format);
		builder.append("hashCode:" + hashCode());
		builder.append("]");
		
		return builder.toString();
	}
	
	/**
	 * Inclusive lower and upper bounds for new numbers, as int values.
	 */
	static class RozsahPodaciho {
		int dolni;
		int horni;
		
		public RozsahPodaciho(int dolni, int horni) {
			this.dolni = dolni;
			this.horni = horni;
		}
	}
}

/*
 * Exports outgoing shipments from a set of closings into a CSV electronic submission sheet and
 * reports progress to registered listeners. The public entry point asks the user for a target
 * file, builds a shipment enumeration that may be sorted, opens a Cp852 writer and hands both to a
 * background thread, then returns. The worker writes one sender header line, then one line per
 * shipment. Line formatting is delegated to ElektronickyPodaciArchExport. Start, per-shipment,
 * warning, error and finish events are queued through SwingUtilities.invokeLater, so listeners run
 * on the Swing event thread.
 */
package cz.solrero.postmistr.export.epa;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.export.epa.ElektronickyPodaciArchBadFormatException;
import cz.solrero.export.epa.ElektronickyPodaciArchExport;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.api.ZasilkaAPI;
import cz.solrero.postmistr.dao.StrediskoDAO;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.export.ExportElementuZasilekAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.tools.DateUtil;
import cz.solrero.ui.AdvancedFileChooser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Singleton, ktery obsahuje metody pro export "Elektronickeho podaciho archu"
 * (ePA).
 */
public class ElektronickyPodaciArch {
	/**
	 * Navratova hodnota (int) metody, ktera signalizuje, ze zasilka byla
	 * uspesne exportovana.
	 */
	public static final int ZASILKA_SUCCESSFULY_EXPORTED = 0;

	/**
	 * Navratova hodnota (int) metody, ktera signalizuje, ze zasilka byla
	 * vyexportovana, ale s hlaskou.
	 */
	public static final int ZASILKA_EXPORTED = 1;

	/**
	 * Navratova hodnota (int) metody, ktera signalizuje, ze zasilka nebyla
	 * exportovana kvuli chybe.
	 */
	public static final int ZASILKA_NOT_EXPORTED = -1;

	/**
	 * Lazily created shared instance; see getInstance.
	 */
	private static ElektronickyPodaciArch instance;

	/**
	 * The fire methods notify these listeners in registration order. The worker thread only
	 * schedules those calls onto the event thread.
	 */
	private List<ElektronickyPodaciArchExportListener> listeners = new ArrayList<ElektronickyPodaciArchExportListener>();

	/**
	 * Factory pro ziskani instance
	 */
	public static ElektronickyPodaciArch getInstance() {
		// The first call creates the instance and registers the default listener implementation.
		// clearListeners therefore removes that default listener too.
		if (ElektronickyPodaciArch.instance == null) {
			ElektronickyPodaciArch.instance = new ElektronickyPodaciArch();
			ElektronickyPodaciArch.instance
					.addListener(new ElektronickyPodaciArchExportListenerImpl());
		}
		return ElektronickyPodaciArch.instance;
	}

	/**
	 * The same listener can be added more than once and is then notified once per entry;
	 * removeListener drops only the first equal entry.
	 */
	public void addListener(ElektronickyPodaciArchExportListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(ElektronickyPodaciArchExportListener listener) {
		this.listeners.remove(listener);
	}

	public void clearListeners() {
		this.listeners.clear();
	}

	/**
	 * Unlike clearListeners, this keeps every listener registered and only asks each one to reset
	 * its own state through clear.
	 */
	public void clearListenersState() {
		for (ElektronickyPodaciArchExportListener listener : this.listeners) {
			listener.clear();
		}
	}

	/**
	 * Exportuje zasilky z uzaverek do elektronickeho podaciho archu. Pokud je
	 * seznam uzaverek prazdny, nic se nedeje.
	 * Jinak:
	 * - vyzve uzivatele k zadani umisteni souboru s epa
	 * - v samostatnem vlakne naplni soubor daty zasilek.
	 * Soubor muze obsahovat vice radku. Prvni radek obsahuje
	 * udaje o Odesilateli. Dalsi radky ze souboru jiz obsahuji udaje
	 * o jednotlivych zasilkach. Jeden radek pro jednu zasilku.
	 */
	public void exportElektronickyPodaciArch(
			ArrayList<UzaverkaElement> uzaverkyList) {
		System.out.println("ElektronickyPodaciArch.doElektronickyPodaciArch()");
		System.out.println("Pocet uzaverek je " + uzaverkyList.size());
		// An empty list returns before any dialog is shown, so no file is created.
		if (uzaverkyList.isEmpty())
			return;
		// Returns null on cancel, in which case nothing is created or written.
		File file = ElektronickyPodaciArch.chooseDestinationFile();
		if (file == null) {
			System.out
					.println("Soubor nebyl vybran. Ukoncuji export do ePA.");
			return;
		}
		System.out.println("Byl vybran soubor " + file.getAbsolutePath());
		// The shipments are obtained through a temporary element whose child enumeration class is
		// set to the database implementation, with the closings passed as the parameter of
		// getChildren.
		AppElement zasilkyElement = new AppElement();
		zasilkyElement
				.setCustomChildren(OdchoziZasilkyEnumerationDBImpl.class);
		ElementEnumeration enumeration = zasilkyElement
				.getChildren(uzaverkyList.toArray(new UzaverkaElement[0]));

		// Zkusi se nastavit comparator.
		OdchoziZasilkyElement odchoziZasilkyModul = (OdchoziZasilkyElement) ZasilkaAPI
				.getComparedZasilkyElementWithoutFilter(true);
		// Sorting is optional. Comparators are copied from the outgoing shipment module only when
		// it has some, and a failure to set them is only logged, so the export continues unsorted.
		if (odchoziZasilkyModul.getSupportedComparators() != null
				&& odchoziZasilkyModul.getSupportedComparators().length > 0) {
			try {
				enumeration.setComparators(odchoziZasilkyModul
						.getSupportedComparators());
			} catch (Exception e) {
				System.out
						.println("Pri exportu do ePA se nepodarilo nastavit comparator na usporadani zasilek. Tisku to nijak nevadi - neni to takovy problem - jen nebude setrizen.");
			}
		}

		// init is called here, before getSize is read below and before the worker thread iterates
		// the enumeration.
		enumeration.init();

		System.out.println("Pocet zasilek k exportu do ePA je "
				+ enumeration.getSize());

		try {
			// Vytvori se writer do souboru.
			BufferedWriter bw = ElektronickyPodaciArch.createWriter(file);
			System.out
					.println("Writer do souboru byl vytvoren. (bw == null) je "
							+ (bw == null));
			System.out
					.println("Bude se provadet export do ePA v samostatnem vlaknu.");
			// doExport only starts the thread and returns, so this method finishes before the file
			// is written. Results arrive later as listener events.
			this.doExport(enumeration, bw);
		} catch (Exception e) {
			e.printStackTrace();
			PostmistrDialogFactory.error("Nastala chyba při zápisu do souboru.");
		}
	}

	/**
	 * Nabidne vyber souboru, do ktereho se zapisuje, s kontrolou prepsani
	 * existujiciho souboru. Vraci null, pokud neni nic vybrano.
	 */
	public static File chooseDestinationFile() {
		AdvancedFileChooser fc = ElektronickyPodaciArch.createFileChooser();
		File file = null;
		// This flag is never set to true. The loop therefore repeats until the user cancels, picks
		// a file that does not exist, or confirms overwriting an existing one.
		boolean selectedOneMoreTime = false;
		int answer = 0;
		do {
			answer = fc.showDialog(PostmistrFrame.getInstance(), "Uložit");
			if (answer != JFileChooser.APPROVE_OPTION)
				return null;
			file = fc.getSelectedFile();
			if (file == null)
				return null; // Kdyz zadny soubor neni vybran
			if (!file.exists())
				break; // Kdyz soubor vybran je a neexistuje tak skviyly
				       // (pokracuje se dal).

			answer = PostmistrDialogFactory.showAnoNe(
					"Soubor už existuje. Chcete jej přepsat?", "Varování");
			// A No answer falls through, and the same chooser is shown again with its previous
			// state.
			if (answer == JOptionPane.YES_OPTION)
				break; // Kdyz soubor vybran je, existuje ale ten, kdo ho vybral
				       // rekne, ze se to muze prepsat.
			// Kdyz soubor vybran je, existuje a ten uzivatel rekl ze se nema
			// prepisovat. Je nutne jeste jednou projit smyckou.
		} while (!selectedOneMoreTime);

		return file;
	}

	/**
	 * Vytvori a vraci novy file chooser.
	 */
	private static AdvancedFileChooser createFileChooser() {
		AdvancedFileChooser fc;
		fc = new AdvancedFileChooser("ElektronickyPodaciArch");
		// TODO: Pridat iconu do file chooseru!!
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setMultiSelectionEnabled(false);
		fc.setDialogTitle("Výběr souboru pro uložení elektronického podacího archu");
		File currentDirectory = fc.getCurrentDirectory();
		// Proposes a default name ePA_<date>.csv inside the chooser's current directory, with the
		// date formatted by DateUtil.dateToStringOrdered.
		if (currentDirectory != null) {
			File file = new File(currentDirectory.getAbsoluteFile() + "\\ePA_"
					+ DateUtil.dateToStringOrdered(DateUtil.getDateNow())
					+ ".csv");
			fc.setSelectedFile(file);
		}
		return fc;
	}

	/**
	 * Runs the whole export on a new thread: it writes the sender header once, then each shipment
	 * line, and counts the results. It closes the writer and fires the finish event in finally.
	 */
	private void doExport(ElementEnumeration enumeration, BufferedWriter bw) {
		final ElementEnumeration enuma = enumeration;
		final BufferedWriter writer = bw;
		Thread thr = new Thread() {
			@Override
			public void run() {
				super.run();
				int pocetExportovanych = 0;
				int pocetUspesneExportovanych = 0;
				try {
					System.out.println("Export do ePA zahajen.");
					// The Thread objects passed to invokeLater serve only as Runnables; they are
					// queued on the event thread and never started as threads.
					SwingUtilities.invokeLater(new Thread() {
						@Override
						public void run() {
							ElektronickyPodaciArch.this
									.fireExportStarted(enuma.getSize());
						}
					});

					final ElementEnumeration enumeration = enuma;
					final BufferedWriter bw = writer;
					// odesilatel stays null until a header has been written successfully, so it
					// marks whether the header is still pending. vlastnikLicence is set only when
					// the header was taken from the licence owner.
					KontaktElement odesilatel = null; // Odesilatel zasilky.
					StrediskoElement vlastnikLicence = null;
					while (enumeration.hasMoreElements()) {
						Object ob = enumeration.nextElement();
						// Elements of any other type are skipped without counting and without
						// events.
						if (!(ob instanceof OdchoziZasilkaElement))
							continue;
						int result;
						final OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) ob;
						
						StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI()
						.getStredisko(zasilka.getStrediskoId());
						// Odesilatel se exportuje pouze pri prvni iteraci.
						if (odesilatel == null) { // Pri prvni iteraci.
							// Parametrizace kdyz jsou zasilky
							// vyexportovany "jako by je meli vsechny
							// na spolecnem strediske":
							if (!stredisko.isExportovatEpaJmenemVlastnika() && !stredisko.isVlastnik())
								odesilatel = zasilka.getOdesilatel();
							else {
								vlastnikLicence = PostmistrAPI.getNastaveniAPI()
								.getStredisko(0);
								odesilatel = vlastnikLicence.getOdesilatel();
							}

							result = ElektronickyPodaciArch.this
							.writeOdesilatel(odesilatel, bw, stredisko);
							// When the header fails, the current shipment is skipped and
							// odesilatel is reset, so the next shipment tries to write the header
							// again. Nothing was written for the failed attempt.
							if (result != ElektronickyPodaciArch.ZASILKA_SUCCESSFULY_EXPORTED) { // Kdyz
								// je
								// zadan
								// neplatny
								// odesilatel
								odesilatel = null;
								continue; // Ukonci se iterace
							}
							bw.newLine();
						} else if (vlastnikLicence != null 
								&& (stredisko.isExportovatEpaJmenemVlastnika() || stredisko.isVlastnik())) {
							odesilatel = vlastnikLicence.getOdesilatel();
						} else {
							// Od druhe zasilky se kontroluje shoda odesilatele
							// zasilky s odesilatelem ePA.
							boolean shoda = ElektronickyPodaciArch.this.odesilatelEquals(zasilka,
									odesilatel);
							if (!shoda) {
								System.out
										.println("Pri exportu EPA je zadan jiny odesilatel nez ma prvni exportovana zasilka");
								SwingUtilities.invokeLater(new Thread() {
									@Override
									public void run() {
										ElektronickyPodaciArch.this
												.fireExportZasilkyError(
														zasilka,
														"je zadán jiný odesílatel.");
									}
								});
								continue;
							}
						}

						// Export zasilky:
						result = ElektronickyPodaciArch.this.writeZasilka(
								zasilka, bw);
						// Counting example: results SUCCESS, EXPORTED and NOT_EXPORTED for three
						// shipments give one successful and one partially exported. Only written
						// lines get a line break, so every written line ends with one.
						if (result == ElektronickyPodaciArch.ZASILKA_SUCCESSFULY_EXPORTED) {
							pocetUspesneExportovanych++;
							bw.newLine();
						} else if (result == ElektronickyPodaciArch.ZASILKA_EXPORTED) {
							pocetExportovanych++;
							bw.newLine();
						}
					}
				} catch (Exception e) {
					final String errorMessage = e.getLocalizedMessage();
					System.out.println("Chyba pri exortu do ePA: "
							+ errorMessage);
					SwingUtilities.invokeLater(new Thread() {
						@Override
						public void run() {
							ElektronickyPodaciArch.this.fireExportError(errorMessage);
						}
					});
					e.printStackTrace();
				} finally {
					// Runs whether or not the loop failed. A close failure fires an error event,
					// but the finish event is still sent afterwards.
					try {
						bw.flush();
						bw.close();
					} catch (Exception e) {
						SwingUtilities.invokeLater(new Thread() {
							@Override
							public void run() {
								ElektronickyPodaciArch.this
										.fireExportError("Chyba při ukládání souboru.");
							}
						});
						System.out.println("Chyba pri uzavirani writeru.");
						e.printStackTrace();
					}
					System.out
							.println("Writer souboru s el. podacim archem byl uspesne uzavren.");
					// The total is the enumeration size. It also includes elements skipped as
					// non-shipments, mismatched senders or failed lines, so it can exceed the sum
					// of the two counters.
					final int celkovyPocetZasilek = enumeration.getSize();
					final int pocetUspesneExportovanychZasilek = pocetUspesneExportovanych;
					final int pocetNeuplneVyexportovanychZasilek = pocetExportovanych;
					System.out.println("Export do ePA ukoncen.");
					System.out.println("celkovyPocetZasilek = "
							+ celkovyPocetZasilek);
					System.out
							.println("pocetUspesneExportovanychZasilek = "
									+ pocetUspesneExportovanychZasilek);
					System.out
							.println("pocetNeuplneVyexportovanychZasilek = "
									+ pocetNeuplneVyexportovanychZasilek);
					SwingUtilities.invokeLater(new Thread() {
						@Override
						public void run() {
							ElektronickyPodaciArch.this.fireExportFinished(
									celkovyPocetZasilek,
									pocetUspesneExportovanychZasilek,
									pocetNeuplneVyexportovanychZasilek);
						}
					});
				}
			}
		};
		thr.start();
	}

	/**
	 * Zapise odesilatele do bufferedWriteru.
	 * 
	 * @return Navratova hodnota (int) metody. Muze nabyvat hodnot:
	 *         - ZASILKA_SUCCESSFULY_EXPORTED - odesilatel byl vyexportovan.
	 *         - ZASILKA_NOT_EXPORTED - odesilatel nebyl exportovan kvuli
	 *         chybnemu formatu.
	 */
	private int writeOdesilatel(KontaktElement odesilatel, BufferedWriter bw, StrediskoElement stredisko)
			throws IOException {
		// Each field is read through getPropertyZasilky, so missing or blank values are passed as
		// null and all others are trimmed.
		try {
			String name = ElektronickyPodaciArch
					.getPropertyZasilky(odesilatel, "A001_NAZEV");
			String psc = ElektronickyPodaciArch.getPropertyZasilky(odesilatel,
					"A001_PSC");
			String obec = ElektronickyPodaciArch.getPropertyZasilky(odesilatel,
					"A001_OBEC");
			String castObce = ElektronickyPodaciArch.getPropertyZasilky(
					odesilatel, "A001_CASTOBCE");
			String ulice = ElektronickyPodaciArch.getPropertyZasilky(odesilatel,
					"A001_ULICE");
			String cisloPopisne = ElektronickyPodaciArch.getPropertyZasilky(
					odesilatel, "A001_CISP");
			String cisloOrientacni = ElektronickyPodaciArch
					.getPropertyZasilky(odesilatel, "A001_CISO");
			String kodZeme = ElektronickyPodaciArch.getPropertyZasilky(
					odesilatel, "A900_ID_STAT");
			String telefon = ElektronickyPodaciArch.getPropertyZasilky(
					odesilatel, "A001_TELEFON");
			String email = ElektronickyPodaciArch.getPropertyZasilky(odesilatel,
					"A001_EMAIL");
			String discountCardNumber = null;
			// The discount card number comes from the shipment's centre, not from the sender, and
			// stays null when the centre has no card.
			DiscountCard discountCard = stredisko.getDiscountCard();
			if (discountCard != null)
				discountCardNumber = discountCard.getDiscountCardNumber();

			// The result array holds the formatted line at index 0 and an optional message at
			// index 1.
			final String[] result = ElektronickyPodaciArchExport
					.writeOdesilatelLine(name, psc, obec, castObce, ulice,
							cisloPopisne, cisloOrientacni, kodZeme, telefon,
							email, discountCardNumber);
			final String line = result[0];
			bw.write(line);
			final String message = result[1];

			// A message still counts as success; it is only forwarded as a warning event.
			if (message == null) {
				System.out.println("Odesilatel epa byl uspesne vyexportovan.");
			} else {
				System.out.println("Odesilatel epa byl uspesne vyexportovan s hlaskou " + message + ".");
				SwingUtilities.invokeLater(new Thread() {
					@Override
					public void run() {
						ElektronickyPodaciArch.this.fireExportWarning(message);
					}
				});
			}
			return ElektronickyPodaciArch.ZASILKA_SUCCESSFULY_EXPORTED;
		} catch (final ElektronickyPodaciArchBadFormatException e) {
			System.out
					.println("Pri exportu ePA nastala chyba: nepodarilo se exportovat odesilatele zasilky. Chyba: "
							+ e.getLocalizedMessage() + ".");
			SwingUtilities.invokeLater(new Thread() {
				@Override
				public void run() {
					ElektronickyPodaciArch.this
							.fireExportError("Pri exportu odesilatele zasilky v ePA nastala chyba: "
									+ e.getLocalizedMessage() + ".");
				}
			});
			return ElektronickyPodaciArch.ZASILKA_NOT_EXPORTED;
		}
	}

	/**
	 * Writes one shipment line and reports the outcome. It returns ZASILKA_SUCCESSFULY_EXPORTED
	 * with no message and ZASILKA_EXPORTED when the formatter returned a message. It returns
	 * ZASILKA_NOT_EXPORTED on a format error or any other exception.
	 */
	private int writeZasilka(final OdchoziZasilkaElement zasilka, BufferedWriter bw) {
		
		try {	
			// Most fields come from ExportElementuZasilekAPI. Weight, declared value and
			// cash-on-delivery amount come straight from the shipment, and the service codes and
			// note come from helpers in this class.
			String[] result = ElektronickyPodaciArchExport
					.writeZasilkaLine(ExportElementuZasilekAPI
							.getPodaciCisloZasilky(zasilka),
							ExportElementuZasilekAPI.getNazevZasilky(zasilka),
							ExportElementuZasilekAPI.getPSCZasilky(zasilka),
							ExportElementuZasilekAPI
									.getObecZasilky(zasilka),
							ExportElementuZasilekAPI
									.getCastObceZasilky(zasilka),
							ExportElementuZasilekAPI
									.getUliceZasilky(zasilka),
							ExportElementuZasilekAPI
									.getCisloPopisneZasilky(zasilka),
							ExportElementuZasilekAPI
									.getCisloOrientacniZasilky(zasilka),
							ExportElementuZasilekAPI
									.getKodZemeZasilky(zasilka),
							ExportElementuZasilekAPI
									.getTelefonZasilky(zasilka),
							ExportElementuZasilekAPI
									.getEmailZasilky(zasilka),
							(Double) zasilka.getHmotnost(),
							ElektronickyPodaciArch.getSeznamKoduDoplnkovychSluzeb(zasilka), zasilka
									.getUdanaCenaDouble(), zasilka
									.getDobirkaDouble(),
							ExportElementuZasilekAPI
									.getVariabilniSymbolZasilky(zasilka),
							ElektronickyPodaciArch.getPoznamkaZasilky(zasilka),
							ExportElementuZasilekAPI
									.getCenaVyplatnehoZasilky(zasilka),
							ExportElementuZasilekAPI.getDatumZasilky(zasilka),
							ExportElementuZasilekAPI
									.getDobirkovaPoukazka(zasilka),
							ExportElementuZasilekAPI
									.getKodTypuZasilky(zasilka)

					);

			final String message = result[1];
			bw.write(result[0]);
			if (message == null) {
				System.out.println("Zasilka: "
						+ ElektronickyPodaciArch.getZasilkaTextIdent(zasilka)
						+ " byla uspesne vyexportovana.");
				SwingUtilities.invokeLater(new Thread() {
					@Override
					public void run() {
						ElektronickyPodaciArch.this
								.fireExportZasilky(zasilka);
					}
				});
				return ElektronickyPodaciArch.ZASILKA_SUCCESSFULY_EXPORTED;
			} else {
				System.out.println("Zasilka: "
						+ ElektronickyPodaciArch.getZasilkaTextIdent(zasilka)
						+ " byla uspesne vyexportovana s hlaskou " + message + ".");
				SwingUtilities.invokeLater(new Thread() {
					@Override
					public void run() {
						ElektronickyPodaciArch.this.fireExportZasilky(
								zasilka, message);
					}
				});
				return ElektronickyPodaciArch.ZASILKA_EXPORTED;
			}
		} catch (final ElektronickyPodaciArchBadFormatException epaE) {
			System.out.println("Zasilka: "
					+ ElektronickyPodaciArch.getZasilkaTextIdent(zasilka)
					+ " nebyla vyexportovana. Duvedem je: "
					+ epaE.getMessage() + ".");
			SwingUtilities.invokeLater(new Thread() {
				@Override
				public void run() {
					ElektronickyPodaciArch.this.fireExportZasilkyError(
							zasilka, epaE.getMessage());
				}
			});

			return ElektronickyPodaciArch.ZASILKA_NOT_EXPORTED;
		} catch (final Exception e) {
			System.out
					.println("Zasilka: "
							+ ElektronickyPodaciArch
									.getZasilkaTextIdent(zasilka)
							+ " nebyla vyexportovana. Duvodem je vyjimka s hlaskou: "
							+ e.getLocalizedMessage());
			SwingUtilities.invokeLater(new Thread() {
				@Override
				public void run() {
					ElektronickyPodaciArch.this.fireExportZasilkyError(
							zasilka, e.getClass().getName() + ": " + e.getLocalizedMessage());
				}
			});
			e.printStackTrace();
			return ElektronickyPodaciArch.ZASILKA_NOT_EXPORTED;
		}
	}

	/**
	 * Vraci kody povolenych doplnkovych sluzeb, ktere jsou u zasilky
	 * zaskrtnute.
	 */
	public static List<String> getSeznamKoduDoplnkovychSluzeb(
			OdchoziZasilkaElement zasilka) {
		// Keeps the order of the permitted services list. Services checked on the shipment but
		// absent from that list are left out, and an empty list is returned when none match.
		List<DoplnkovaSluzbaElement> vsechnySluzby = zasilka
				.getPovoleneDoplnkoveSluzby();
		List<String> kodySluzeb = new ArrayList<String>();
		for (DoplnkovaSluzbaElement sluzba : vsechnySluzby) {
			if (zasilka.isSluzbaChecked(sluzba.getKod()))
				kodySluzeb.add(sluzba.getKod());
		}
		return kodySluzeb;
	}

	private static String getPoznamkaZasilky(OdchoziZasilkaElement zasilka) {
		return ElektronickyPodaciArch.getPropertyZasilky(zasilka,
				"P000_POZNAMKA");
	}

	private static StrediskoElement getStrediskoZasilky(
			OdchoziZasilkaElement zasilka) {
		String id = ElektronickyPodaciArch.getPropertyZasilky(zasilka,
				"P002_ID");
		StrediskoDAO strediska = new StrediskoDAO();
		return (StrediskoElement) strediska.load(Integer.parseInt(id),
				StrediskoElement.class);
	}

	/**
	 * Precte z datoveho elementu konkretni vlastnost, pro prazdny element nebo
	 * prazdnou hodnotu vrati null, jinak vrati hodnotu orizlou.
	 */
	private static String getPropertyZasilky(AbstractPropertyElement element,
			String propertyName) {
		// Example: a value "  abc " returns "abc", while null, "" or "   " return null.
		if (element == null)
			return null;
		String propertyValue = element.gets(propertyName);
		if (isEmpty(propertyValue))
			return null;
		return propertyValue.trim();
	}

	private static BufferedWriter createWriter(File file) throws UnsupportedEncodingException, FileNotFoundException {
		// Cp852 is the DOS Central European code page. OutputStreamWriter replaces characters it
		// cannot encode instead of throwing.
		OutputStreamWriter wr = new OutputStreamWriter(new FileOutputStream(file), "Cp852");
		return new BufferedWriter(wr);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Builds a readable label for log messages. It uses the addressee's company name, or else
	 * first and last name joined by a space ("A" and "B" give "A B"). Only when both are blank
	 * does it use the shipment date followed by street with number and city.
	 */
	private static String getZasilkaTextIdent(OdchoziZasilkaElement zasilka) {
		String nazev = null;
		KontaktElement adresat = zasilka.getAdresat();
		if (!ElektronickyPodaciArch.isEmpty(adresat.gets("A001_NAZEV")))
			nazev = adresat.gets("A001_NAZEV").trim();
		else {
			if (!ElektronickyPodaciArch.isEmpty(adresat.gets("A001_JMENO")))
				nazev = adresat.gets("A001_JMENO").trim();
			if (!ElektronickyPodaciArch
					.isEmpty(adresat.gets("A001_PRIJMENI")))
				nazev = (nazev == null ? "" : nazev + " ")
						+ adresat.gets("A001_PRIJMENI").trim();
		}
		// The date is formatted even when a name is found, although only the fallback uses it.
		String datum = DateUtil.humanReadableTime((Date) zasilka.getDatum());
		String result = "";
		if (!ElektronickyPodaciArch.isEmpty(nazev))
			result = result + nazev.trim();
		else {
			if (!ElektronickyPodaciArch.isEmpty(datum))
				result = result + datum.trim();
			if (!ElektronickyPodaciArch.isEmpty(adresat.getUliceACislo()))
				result = result + " " + adresat.getUliceACislo().trim();
			if (!ElektronickyPodaciArch.isEmpty(adresat.getAdresa().getMesto()))
				result = result + " " + adresat.getAdresa().getMesto();
		}
		return result;
	}

	/**
	 * Vraci, zda je odesilatel shodny s odesilatelem zasilky.
	 */
	private boolean odesilatelEquals(OdchoziZasilkaElement zasilka,
			KontaktElement odesilatel) {
		// Compares ten address columns. A column mismatches when the shipment value is blank but
		// the header value is not, or when both are filled and differ exactly, with no trimming or
		// case folding. A filled shipment value against a blank header value still counts as
		// equal.
		KontaktElement odesilatelZasilky = zasilka.getOdesilatel();

		String[] columns = { "A001_NAZEV", "A001_ULICE", "A001_CISP",
				"A001_CISO", "A001_OBEC", "A001_CASTOBCE", "A001_PSC",
				"A001_TELEFON", "A001_EMAIL", "A900_ID_STAT" };
		for (String column : columns) {
			String zasilkaField = (String) odesilatelZasilky.get(column);
			String odesilatelField = (String) odesilatel.get(column);
			if (ElektronickyPodaciArch.isEmpty(zasilkaField)
					&& !ElektronickyPodaciArch.isEmpty(odesilatelField))
				return false;
			if (!ElektronickyPodaciArch.isEmpty(zasilkaField)
					&& !ElektronickyPodaciArch.isEmpty(odesilatelField)
					&& !zasilkaField.equals(odesilatelField))
					return false;
		}
		return true;
	}
	
	/**
	 * Each fire method calls every listener in registration order on the calling thread; doExport
	 * invokes them from the event thread.
	 */
	public void fireExportStarted(int pocetZasilek) {
		for (ElektronickyPodaciArchExportListener listener : this.listeners)
			listener.exportStarted(pocetZasilek);
	}

	public void fireExportZasilky(OdchoziZasilkaElement zasilka) {
		for (ElektronickyPodaciArchExportListener listener : this.listeners)
			listener.exportZasilkyPerformed(zasilka);
	}

	public void fireExportZasilky(OdchoziZasilkaElement zasilka, String message) {
		for (ElektronickyPodaciArchExportListener listener : this.listeners)
			listener.exportZasilkyPerformed(zasilka, message);
	}

	public void fireExportZasilkyError(OdchoziZasilkaElement zasilka, String message) {
		for (ElektronickyPodaciArchExportListener listener : this.listeners)
			listener.exportZasilkyPerformedError(zasilka, message);
	}

	public void fireExportError(String message) {
		for (ElektronickyPodaciArchExportListener listener : this.listeners)
			listener.exportError(message);
	}

	public void fireExportWarning(String message) {
		for (ElektronickyPodaciArchExportListener listener : this.listeners)
			listener.exportWarining(message);
	}

	/**
	 * The int counts are boxed to the listener's Integer parameters.
	 */
	public void fireExportFinished(int celkovyPocetZasilek, int pocetUspesneExportovanychZasilek, int pocetNeuplneVyexportovanychZasilek) {
		for (ElektronickyPodaciArchExportListener listener : this.listeners)
			listener.exportFinished(celkovyPocetZasilek, pocetUspesneExportovanychZasilek, pocetNeuplneVyexportovanychZasilek);
	}
}

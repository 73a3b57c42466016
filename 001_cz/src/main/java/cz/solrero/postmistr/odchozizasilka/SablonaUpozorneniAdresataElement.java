/*
 * Sends e-mail notices about postal shipments, one message per recipient address, using templates
 * looked up by key, and reports progress to static listeners. Manual runs take shipments from
 * closures the user picks, or from a given array. A worker thread groups them by centre and then
 * by address, asks the user to confirm on the Swing event thread, and sends each group with that
 * centre's mail settings, followed by a summary to the centre's own outgoing address. The
 * automatic path builds its messages without any dialog. Around each sending batch the JVM proxy
 * system properties are swapped for socket proxy settings and restored afterwards, and the
 * notifyAll answer and the listener list are static state shared by all runs.
 */
package cz.solrero.postmistr.odchozizasilka;

import cz.solrero.epodatelna.EmailMessage;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.email.EmailService;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveni.aplikace.NastaveniEmailoveKomunikaceElement;
import cz.solrero.postmistr.nastaveni.aplikace.NastaveniEmailoveKomunikaceModel;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrListenerProgressMonitor;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.NetUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.mail.AuthenticationFailedException;
import javax.mail.Session;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * An instance holds one notification template, read through gets with
 * SablonaUpozorneniAdresataModel keys; the static members load templates by key and do the
 * sending.
 */
public class SablonaUpozorneniAdresataElement extends DefaultPropertyElement {

  private static Properties props;
  private static Session session;
  /**
   * Static list that every fire method iterates; addListener fills it and clearListeners empties
   * it in place, which each finished manual batch does.
   */
  private static List<PostmistrListenerProgressMonitor> listeners = new ArrayList<PostmistrListenerProgressMonitor>();
  /**
   * Answer for shipments that were already notified: null means ask for each shipment, while true
   * or false comes from the yes-to-all or no-to-all button. It is reset to null at the start of
   * each manual batch, so the choice lasts only for one centre's send.
   */
  private static Boolean notifyAll;
  private static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
  public static String CONFIG_NAME = "emailConfig";
  public static String PREFIX_CONFIG = "odchozi.posta.sablona.";
  public static String[] TYPY_ZASILEK_NOTIFIKOVANYCH_MAILEM;

  static {
    Set<String> codes = new HashSet<String>();
    codes.add("Dops");
    codes.add("DoZS");
    codes.add("DopB");
    codes.addAll(PostmistrBasePostAPI.getKodyTypuBalikovychZasilek());
    codes.add("CPS");
    codes.add("EMS");
    codes.add("EMSZ");
    codes.add("CB");
    codes.add("ZB");
    codes.add("BOS");
    codes.add("BOC");
    codes.add("NADROZM");
    codes.add("BONV");
    TYPY_ZASILEK_NOTIFIKOVANYCH_MAILEM = codes.toArray(new String[] {});
  }

  /**
   * Template keys passed to getSablona; the two plain notification keys also decide which grouping
   * column and which address grouping notifikaceZasilek uses.
   */
  public static final String ODCHOZI_POSTA_NOTIFIKACE_KEY = "odchoziPosta.notifikace.";
  public static final String DOSLA_POSTA_NOTIFIKACE_KEY = "doslaPosta.notifikace.";
  public static final String ODCHOZI_POSTA_POTVRZENI_NOTIFIKACE_KEY = "odchoziPosta.potvrzeniNotifikace.";
  public static final String ODCHOZI_POSTA_AUTOMATICKA_NOTIFIKACE_KEY = "odchoziPosta.automatickaNotifikace.";

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  private String key;

  /**
   * Every template element uses the model returned by
   * SablonaUpozorneniAdresataModel.getInstance(), so its property keys come from there.
   */
  public SablonaUpozorneniAdresataElement() {
    setPropertyModel(SablonaUpozorneniAdresataModel.getInstance());
  }

  @Override
  public void put() throws Exception {
    // Stores through the superclass first, then hands the element to the outgoing-shipment API's
    // put.
    super.put();
    PostmistrAPI.getOdchoziZasilkaAPI().put(this);
  }

  /**
   * Callers use the result directly with gets, so they rely on this returning a template for every
   * key they pass.
   */
  public static SablonaUpozorneniAdresataElement getSablona(String key) {
    return PostmistrAPI.getOdchoziZasilkaAPI().getSablonaUpozorneniAdresataElement(key);
  }

  /**
   * Saves every current proxy property, clears them and sets the socket proxy properties before
   * sending. The returned map must later be passed to setupAfterNotification, because these are
   * JVM-wide system properties that any other network code sees in the meantime.
   */
  private static Map<String, String> setupBeforeNotification() {
    System.out.println("Budu nastavovat proxy properties.");
    Map<String, String> props = NetUtils.getAllProxyProperties();
    NetUtils.clearAllProxyProperties();
    NetUtils.setupSocketProxyProperties();
    return props;
  }

  /**
   * Prints all system properties to standard output, then clears the proxy properties and puts
   * back the map saved by setupBeforeNotification, undoing the socket proxy setup.
   */
  private static void setupAfterNotification(Map<String, String> props) {
    System.out.println("\nProperties po odeslani mailu je:");
    Properties pr = System.getProperties();
    for (Object p : pr.keySet()) {
      String val = pr.getProperty(p.toString());
      System.out.println(p.toString() + " = " + val);
    }
    System.out.println("Budu obnovovat nastaveni proxy na predchozi konfiguraci.");
    NetUtils.clearAllProxyProperties();
    NetUtils.setProperties(props);
  }

  /**
   * Sends state-change notices for outgoing shipments without asking the user, then a summary to
   * the sender address. The list must hold at least one shipment, because the mail settings come
   * from the first shipment's centre and are used for every address.
   */
  public static void automatickaNotifikaceAdresatu(List<OdchoziZasilkaElement> zasilky) {
    SablonaUpozorneniAdresataElement suae = null;
    suae = SablonaUpozorneniAdresataElement.getSablona(ODCHOZI_POSTA_AUTOMATICKA_NOTIFIKACE_KEY);
    // Only the explicit value N, in any case, disables automatic notices; null or any other value
    // counts as active.
    if ("N".equalsIgnoreCase(suae.gets(SablonaUpozorneniAdresataModel.KEY_ACTIVE))) {
      return;
    }
    Map<String, String> props = setupBeforeNotification();

    Map<String, List<ZasilkaElement>> zasilkyKMailum = new HashMap<String, List<ZasilkaElement>>();
    // Groups by the exact recipient e-mail string, and shipments with a missing or empty address
    // get no notice. For example, three shipments to a@x, a@x and b@x give two messages.
    for (ZasilkaElement zasilka : zasilky) {
      String email = zasilka.gets("P000_AD_A001_EMAIL");
      if (email != null && !email.equals("")) {
        List<ZasilkaElement> zasilkyList = zasilkyKMailum.get(email);
        if (zasilkyList == null) {
          zasilkyList = new ArrayList<ZasilkaElement>();
        }
        zasilkyList.add(zasilka);
        zasilkyKMailum.put(email, zasilkyList);
      }
    }

    NastaveniEmailoveKomunikaceElement nastaveniEmailoveKomunikaceElement = new NastaveniEmailoveKomunikaceElement(
        zasilky.get(0).getStrediskoId());
    String addressFrom = nastaveniEmailoveKomunikaceElement.getOdchoziAdresa();
    Map<String, List<ZasilkaElement>> uspesneOdeslaneMaily = new HashMap<String, List<ZasilkaElement>>();
    // Each address gets one message that covers all of its shipments.
    for (String emailAddress : zasilkyKMailum.keySet()) {
      try {
        // This fills uspesneOdeslaneMaily before sending, and an address whose send fails is
        // removed from it again below.
        EmailMessage msg = createMessageForAutomaticNotification(addressFrom, emailAddress, zasilkyKMailum.get(emailAddress),
            uspesneOdeslaneMaily);
        // A null message means the address had no shipments to list, so nothing is sent and
        // nothing is marked.
        if (msg != null) {
          EmailService.send(msg, nastaveniEmailoveKomunikaceElement);
          // Every shipment of this address gets the notification date, and only once the send has
          // returned without an exception.
          setZasilkyNotified(zasilkyKMailum.get(emailAddress));
        }
      }
      catch (AuthenticationFailedException exception) {
        exception.printStackTrace();
        fireEmailSendingError(emailAddress, getMessage("spatnaAutentizace"));
        uspesneOdeslaneMaily.remove(emailAddress);
      }
      catch (Exception e) {
        e.printStackTrace();
        uspesneOdeslaneMaily.remove(emailAddress);
      }
    }

    // The summary goes from the outgoing address to itself and lists only the addresses still in
    // uspesneOdeslaneMaily. A failure here is logged and does not prevent the proxy restore that
    // follows.
    try {
      EmailMessage msg = createConfirmMessage(addressFrom, addressFrom, uspesneOdeslaneMaily, true);
      if (msg != null) {
        EmailService.send(msg, nastaveniEmailoveKomunikaceElement);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    setupAfterNotification(props);
  }

  /**
   * Lets the user pick incoming-mail closures limited to the notified types, loads their shipments
   * and starts a run. It returns true when nothing was picked, and otherwise as soon as the worker
   * thread has started, because notifikaceZasilek always returns true.
   */
  public static boolean upozorniAdresatyDoslychZasilek() throws Exception {
    ArrayList<UzaverkaElement> kExportu = DosleZasilkyElement.vyberUzaverky("Výběr uzávěrek k e-mailové notifikaci",
        TYPY_ZASILEK_NOTIFIKOVANYCH_MAILEM, null);
    if (kExportu != null && !kExportu.isEmpty()) {
      ZasilkyElement zasilkyElement = new DosleZasilkyElement();
      ElementEnumeration enumeration = zasilkyElement.getChildren(kExportu.toArray(new UzaverkaElement[] {}));
      // The enumeration is initialised on the calling thread before the worker thread reads it.
      enumeration.ensureInitialized();
      return upozorniAdresatyDoslychZasilek(enumeration, DOSLA_POSTA_NOTIFIKACE_KEY);
    }
    return true;
  }

  /**
   * Notifies the workers the given incoming shipments are addressed to, using the incoming
   * template.
   */
  public static boolean upozorniAdresatyDoslychZasilek(ZasilkaElement[] zasilky) {
    return upozorniAdresatyDoslychZasilek(zasilky, DOSLA_POSTA_NOTIFIKACE_KEY);
  }

  /**
   * Shared entry for both incoming overloads; zasilky is either an ElementEnumeration or a
   * ZasilkaElement array.
   */
  private static boolean upozorniAdresatyDoslychZasilek(Object zasilky, final String typSablony) {
    return SablonaUpozorneniAdresataElement.notifikaceZasilek(zasilky, typSablony);
  }

  /**
   * Same as the incoming selection, but uses outgoing closures and the outgoing template, which
   * groups by recipient address.
   */
  public static boolean upozorniAdresatyOdchozichZasilek() throws Exception {
    ArrayList<UzaverkaElement> kExportu = OdchoziZasilkyElement.vyberUzaverky("Výběr uzávěrek k e-mailové notifikaci",
        TYPY_ZASILEK_NOTIFIKOVANYCH_MAILEM, null);
    if (kExportu != null && !kExportu.isEmpty()) {
      ZasilkyElement zasilkyElement = new OdchoziZasilkyElement();
      ElementEnumeration enumeration = zasilkyElement.getChildren(kExportu.toArray(new UzaverkaElement[] {}));
      enumeration.ensureInitialized();
      return SablonaUpozorneniAdresataElement.notifikaceZasilek(enumeration, ODCHOZI_POSTA_NOTIFIKACE_KEY);
    }
    return true;
  }

  public static boolean upozorniAdresatyOdchozichZasilek(ZasilkaElement[] zasilky) {
    return SablonaUpozorneniAdresataElement.notifikaceZasilek(zasilky, ODCHOZI_POSTA_NOTIFIKACE_KEY);
  }

  /**
   * Runs the whole manual notice on a new thread and returns true at once. Inside the thread,
   * shipments are listed and grouped by centre. Then, for each centre, they are grouped by
   * address, counted, confirmed by the user and sent with that centre's mail settings.
   */
  private static boolean notifikaceZasilek(final Object zasilky, final String typSablony) {
    Thread pomThread = new Thread() {
      public void run() {
        fireNotificationStarted();
        fireMessage(getMessage("nacitaniInformaci"));
        List<ZasilkaElement> zasilkyList = null;
        // Both input kinds are turned into a list, and an enumeration is read to its end here.
        if (zasilky instanceof ElementEnumeration) {
          zasilkyList = SablonaUpozorneniAdresataElement.listZasilky((ElementEnumeration) zasilky);
        }
        else if (zasilky instanceof ZasilkaElement[]) {
          zasilkyList = SablonaUpozorneniAdresataElement.listZasilky((ZasilkaElement[]) zasilky);
        }
        Map<String, List<ZasilkaElement>> zasilkyKeStrediskam = null;
        zasilkyKeStrediskam = prepareStrediskaForUpozorniOdesilateluOdchozichZasilek(zasilkyList, typSablony);
        // A copy is needed because clearListeners empties the shared list in place, and this copy
        // is what gets put back for each centre.
        final List<PostmistrListenerProgressMonitor> runListeners = new ArrayList<PostmistrListenerProgressMonitor>(listeners);
        for (String stredisko : zasilkyKeStrediskam.keySet()) {
          if (listeners.isEmpty()) {
            listeners.addAll(runListeners);
          }

          Map<String, List<ZasilkaElement>> zasilkyKMailumAdresatu = null;

          if (typSablony.equals(ODCHOZI_POSTA_NOTIFIKACE_KEY)) {
            zasilkyKMailumAdresatu = prepareZasilkyForUpozorniAdresatuOdchozichZasilek(zasilkyKeStrediskam.get(stredisko));
          }
          else if (typSablony.equals(DOSLA_POSTA_NOTIFIKACE_KEY)) {
            zasilkyKMailumAdresatu = prepareZasilkyForUpozorniPracovnikuDoslychZasilek(zasilkyKeStrediskam.get(stredisko));
          }

          if (zasilkyKMailumAdresatu == null) {
            fireMessage("Vybraný pracovník nemá vyplněn žádnou emailovou adresu.");
            fireNotifikaceFinished();
            return;
          }
          // Counts shipments, not addresses: with two shipments for a@x and one for b@x the total
          // is 3, which the dialog text and the progress range use.
          int countOfAll = 0;
          for (String email : zasilkyKMailumAdresatu.keySet()) {
            countOfAll += zasilkyKMailumAdresatu.get(email).size();
          }
          fireMessage(getMessage("nacitaniInformaciDokonceno"));
          fireMessage(getMessage("pocetZiskanychZasilek", countOfAll));
          final Result result = new Result();
          // Copied into a variable that is never reassigned, because countOfAll changes in the
          // loop above and so cannot be captured by the anonymous Runnable.
          int countOfEmails = countOfAll;
          try {
            // The dialog must run on the Swing event thread, and invokeAndWait blocks this worker
            // until the user answers. If the call fails, the result keeps the value Result starts
            // with, and only a yes answer lets sending go on.
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                int answer = PostmistrDialogFactory.showAnoNe(getMessage("opravduOdeslat", countOfEmails),
                    "Odeslání upozornění emailem");
                result.setValue(answer);
              }
            });
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          // Declining ends the whole run, including centres not yet handled, and clears the
          // listeners.
          if (result.getValue() != JOptionPane.YES_OPTION) {
            fireMessage(getMessage("odesilaniPreruseno"));
            fireNotifikaceFinished(0);
            clearListeners();
            return;
          }
          // Mail settings are read for the centre of the first shipment in this centre's group.
          NastaveniEmailoveKomunikaceElement nastaveniEmailoveKomunikaceElement = new NastaveniEmailoveKomunikaceElement(
              (Integer) zasilkyKeStrediskam.get(stredisko).get(0).getStredisko());
          // The range is the shipment count, matching the at most one progress step each shipment
          // gets when it is accepted or declined.
          fireSetProgressRange(countOfAll);
          // This clears the listeners when it finishes, and they are registered again for the next
          // centre in the same run.
          doUpozorniAdresatyOdchozichZasilek(zasilkyKMailumAdresatu, typSablony, nastaveniEmailoveKomunikaceElement);
        }
      }
    };
    // The progress listener is registered before the thread starts, so the thread's first events
    // already reach it.
    SablonaUpozorneniAdresataElement.addListener(new SablonaUpozorneniAdresataListener());
    pomThread.start();
    return true;
  }

  /**
   * Drains the enumeration into a list; every element must be a ZasilkaElement or the cast throws.
   */
  private static List<ZasilkaElement> listZasilky(ElementEnumeration enumeration) {
    List<ZasilkaElement> zasilky = new ArrayList<ZasilkaElement>();
    while (enumeration.hasMoreElements()) {
      zasilky.add((ZasilkaElement) enumeration.nextElement());
    }
    return zasilky;
  }

  /**
   * Copies the array into a new list in the same order.
   */
  private static List<ZasilkaElement> listZasilky(ZasilkaElement[] zasilkyArray) {
    List<ZasilkaElement> zasilky = new ArrayList<ZasilkaElement>();
    for (int i = 0; i < zasilkyArray.length; i++) {
      zasilky.add(zasilkyArray[i]);
    }
    return zasilky;
  }

  /**
   * Groups outgoing shipments by recipient e-mail and keeps their order within each address. The
   * string is used as it is, so a@x and A@x give two separate messages, and null or empty
   * addresses are left out.
   */
  private static Map<String, List<ZasilkaElement>> prepareZasilkyForUpozorniAdresatuOdchozichZasilek(List<ZasilkaElement> zasilky) {
    Map<String, List<ZasilkaElement>> result = new HashMap<String, List<ZasilkaElement>>();
    for (ZasilkaElement zasilka : zasilky) {
      if (zasilka.get("P000_AD_A001_EMAIL") != null) {
        String emailPom = zasilka.gets("P000_AD_A001_EMAIL");
        if (emailPom != null && !emailPom.equals("")) {
          List<ZasilkaElement> zasilkyList = result.get(emailPom);
          if (zasilkyList == null) {
            zasilkyList = new ArrayList<ZasilkaElement>();
            result.put(emailPom, zasilkyList);
          }
          zasilkyList.add(zasilka);
        }
      }
    }
    return result;
  }

  private static Map<String, List<ZasilkaElement>> prepareStrediskaForUpozorniOdesilateluOdchozichZasilek(List<ZasilkaElement> zasilky,
      String typSablony) {
    // Outgoing runs group by P002_ID, and any other key groups by P002_ID_DOSLAKOMU. Shipments
    // with no value there are dropped and never notified. For example, values 5, 5 and 7 give the
    // keys "5" and "7", holding two shipments and one.
    String strediskaColumn = typSablony.equals(ODCHOZI_POSTA_NOTIFIKACE_KEY) ? "P002_ID" : "P002_ID_DOSLAKOMU";
    Map<String, List<ZasilkaElement>> result = new HashMap<String, List<ZasilkaElement>>();
    for (ZasilkaElement zasilka : zasilky) {
      if (zasilka.get(strediskaColumn) != null) {
        String emailPom = zasilka.gets(strediskaColumn);
        if (emailPom != null && !emailPom.equals("")) {
          List<ZasilkaElement> zasilkyList = result.get(emailPom);
          if (zasilkyList == null) {
            zasilkyList = new ArrayList<ZasilkaElement>();
            result.put(emailPom, zasilkyList);
          }
          zasilkyList.add(zasilka);
        }
      }
    }
    return result;
  }

  /**
   * Groups incoming shipments by the e-mail of the worker they are addressed to, skipping
   * shipments without a worker or with a blank address. The blank check trims the address, but the
   * untrimmed string is used as the key.
   */
  private static Map<String, List<ZasilkaElement>> prepareZasilkyForUpozorniPracovnikuDoslychZasilek(List<ZasilkaElement> zasilky) {
    Map<String, List<ZasilkaElement>> result = new HashMap<String, List<ZasilkaElement>>();
    for (ZasilkaElement zasilka : zasilky) {
      if (zasilka.getPracovnikKRukam() == null) {
        continue;
      }
      String emailPravonika = zasilka.getPracovnikKRukam().gets("A001_EMAIL");
      if (emailPravonika != null && !emailPravonika.trim().isEmpty()) {
        List<ZasilkaElement> zasilkyList = result.get(emailPravonika);
        if (zasilkyList == null) {
          zasilkyList = new ArrayList<ZasilkaElement>();
          result.put(emailPravonika, zasilkyList);
        }
        zasilkyList.add(zasilka);
      }
    }
    return result;
  }

  /**
   * Sends one message per address for one centre, then the summary, and ends the progress. It must
   * run off the Swing event thread, because building a message can call invokeAndWait to show a
   * dialog, and invokeAndWait cannot be called from the event thread itself.
   */
  private static void doUpozorniAdresatyOdchozichZasilek(Map<String, List<ZasilkaElement>> zasilkyKMailumAdresatu,
      String typSablony, NastaveniEmailoveKomunikaceElement nastaveniEmailoveKomunikaceElement) {
    fireMessage(getMessage("probihaInicializace"));
    Map<String, String> props = setupBeforeNotification();
    fireMessage(getMessage("inicializaceDokoncena"));
    int pocetOdeslanychMailu = 0;

    Map<String, List<ZasilkaElement>> uspesneOdeslaneMaily = new HashMap<String, List<ZasilkaElement>>();

    // The reset keeps a yes-to-all or no-to-all answer from an earlier centre or run from carrying
    // over.
    notifyAll = null;

    for (String emailAddress : zasilkyKMailumAdresatu.keySet()) {
      try {
        firePripravaEmailuProAdresata(emailAddress);
        EmailMessage msg = createMessage(emailAddress, nastaveniEmailoveKomunikaceElement.getOdchoziAdresa(),
            zasilkyKMailumAdresatu.get(emailAddress), uspesneOdeslaneMaily, typSablony);
        // Null means the user declined every shipment for this address, so nothing is sent and the
        // count stays the same.
        if (msg != null) {
          EmailService.send(msg, nastaveniEmailoveKomunikaceElement);
          fireEmailSent(emailAddress);
          pocetOdeslanychMailu++;
          // The list holds only the shipments the user accepted, so declined ones keep their
          // earlier notification date.
          setZasilkyNotified(uspesneOdeslaneMaily.get(emailAddress));
        }
      }
      catch (AuthenticationFailedException exception) {
        exception.printStackTrace();
        fireEmailSendingError(emailAddress, getMessage("spatnaAutentizace"));
        uspesneOdeslaneMaily.remove(emailAddress);
      }
      catch (Exception e) {
        e.printStackTrace();
        fireEmailSendingError(emailAddress, e.getLocalizedMessage());
        uspesneOdeslaneMaily.remove(emailAddress);
      }
    }

    try {
      // The summary goes from the centre's outgoing address to that same address.
      EmailMessage msg = createConfirmMessage(nastaveniEmailoveKomunikaceElement.getOdchoziAdresa(), nastaveniEmailoveKomunikaceElement.getOdchoziAdresa(),
          uspesneOdeslaneMaily, false);
      if (msg != null) {
        EmailService.send(msg, nastaveniEmailoveKomunikaceElement);
        SablonaUpozorneniAdresataElement.fireConfirmEmailSent();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      fireConfirmEmailSendingError(e.getLocalizedMessage());
    }

    // The proxy settings are restored before the finish event, and the listeners are cleared last.
    setupAfterNotification(props);
    fireNotifikaceFinished(pocetOdeslanychMailu);
    clearListeners();
  }

  /**
   * All shipments get one shared timestamp. Both callers pass only shipments whose message was
   * sent without an exception.
   */
  private static void setZasilkyNotified(List<ZasilkaElement> zasilky) {
    Date date = DateUtil.getDateNow();
    for (ZasilkaElement zasilka : zasilky) {
      zasilka.set("P000_NOTIFIKACE_DATUM", date);
    }
  }

  /**
   * Filters shipments before a message is built. A shipment with no notification date always
   * passes. For one already notified, the user is asked unless notifyAll already holds a
   * yes-to-all or no-to-all answer. Each decision fires one progress event.
   */
  private static List<ZasilkaElement> processSelectionOfZasilky(List<ZasilkaElement> oze) throws Exception {
    List<ZasilkaElement> zasilky = new ArrayList<ZasilkaElement>();
    for (final ZasilkaElement zasilka : oze) {
      final Date notificationDate = zasilka.getD("P000_NOTIFIKACE_DATUM");
      if (notificationDate == null) {
        zasilky.add(zasilka);
        fireZasilkaPreparedForNotification(zasilka);
        continue;
      }
      if (notifyAll == null) {
        final Result result = new Result();
        // The Thread object only serves as the Runnable for invokeAndWait and is never started, so
        // the dialog runs on the event thread while this thread waits.
        SwingUtilities.invokeAndWait(new Thread() {
          public void run() {
            String message = "Chystáte se odeslat email s notifikací o následující zásilce: " + getZasilkaIdent(zasilka)
                + "\nTato zásilka už byla notifikována dne: " + DateUtil.humanReadableDate(notificationDate)
                + "\nPřejete si přesto pokračovat?";
            String title = "Varování";
            String[] buttons = new String[] { "Ano", "Ne", " Ano všem ", " Ne všem " };
            result.setValue(PostmistrDialogFactory.showCustomWarning(PostmistrFrame.getInstance(), message, title, buttons));
          }
        });
        // The button index maps to the answer: 0 and 1 match JOptionPane YES_OPTION and NO_OPTION,
        // 2 is yes to all and 3 is no to all. Any other value leaves the shipment out with no
        // progress event, and the next shipment is asked about again.
        if (result.getValue() == JOptionPane.NO_OPTION) {
          fireZasilkaWillNotBeNotified(zasilka);
        }
        else if (result.getValue() == JOptionPane.YES_OPTION) {
          zasilky.add(zasilka);
          fireZasilkaPreparedForNotification(zasilka);
        }
        else if (result.getValue() == 2) {
          zasilky.add(zasilka);
          fireZasilkaPreparedForNotification(zasilka);
          notifyAll = true;
        }
        else if (result.getValue() == 3) {
          fireZasilkaWillNotBeNotified(zasilka);
          notifyAll = false;
        }
      }
      else {
        // Once an answer is stored, the user is not asked again for the rest of this batch.
        if (notifyAll) {
          zasilky.add(zasilka);
          fireZasilkaPreparedForNotification(zasilka);
        }
        else {
          fireZasilkaWillNotBeNotified(zasilka);
        }
      }
    }
    return zasilky;
  }

  /**
   * Fills only the sender, recipient, subject and text, and logs both addresses to standard
   * output.
   */
  private static EmailMessage createMessage(String addressTo, String addressFrom, String subject, String body) throws Exception {
    EmailMessage message = new EmailMessage();
    message.setFrom(addressFrom);
    message.setTo(addressTo);
    message.setSubject(subject);
    message.setText(body);
    System.out.println("Nastaveny email odesilatele je " + addressFrom);
    System.out.println("Nastaveny email prijemce je " + addressTo);
    return message;
  }

  /**
   * Builds one message for one address from the template chosen by typSablony. Declined shipments
   * are dropped first. The rest are added to uspesneOdeslaneMaily under addressTo before anything
   * is sent, and null is returned when none remain.
   */
  private static EmailMessage createMessage(String addressTo, String addressFrom, List<ZasilkaElement> oze,
      Map<String, List<ZasilkaElement>> uspesneOdeslaneMaily, String typSablony) throws Exception {
    SablonaUpozorneniAdresataElement suae = null;
    suae = SablonaUpozorneniAdresataElement.getSablona(typSablony);
    String subject = suae.gets(SablonaUpozorneniAdresataModel.KEY_SUBJECT);
    StringBuilder body = new StringBuilder();
    body.append(suae.gets(SablonaUpozorneniAdresataModel.KEY_TEXT_BEFORE));
    body.append("\n");
    body.append("\n");
    String useStav = suae.gets(SablonaUpozorneniAdresataModel.KEY_INSERT_STATE);
    oze = processSelectionOfZasilky(oze);
    int countOfAll = 0;
    for (ZasilkaElement zasilka : oze) {
      boolean infoHeaderWritten = false;
      // Details are written only when the template's state flag is exactly A; otherwise each
      // shipment adds just a blank line.
      if (useStav != null && useStav.equals("A")) {
        if (zasilka.gets("P000_HMOTNOST") != null) {
          // The header appears once, before the first detail line. For example, a weight of 250
          // with no declared value, cash on delivery or symbol gives the header, then the weight
          // line, then the registration number line.
          if (!infoHeaderWritten) {
            body.append(getMessage("informaceOZasilce") + ":\n");
            infoHeaderWritten = true;
          }
          body.append("   Hmotnost zásilky:  " + zasilka.gets("P000_HMOTNOST") + "g \n");
        }
        if (zasilka.gets("P000_UDANA") != null) {
          if (!infoHeaderWritten) {
            body.append(getMessage("informaceOZasilce") + ":\n");
            infoHeaderWritten = true;
          }
          body.append("   Udaná cena:        " + zasilka.gets("P000_UDANA") + "Kč \n");
        }
        if (zasilka.gets("P000_DOBIRKA") != null) {
          if (!infoHeaderWritten) {
            body.append(getMessage("informaceOZasilce") + ":\n");
            infoHeaderWritten = true;
          }
          body.append("   Dobírka:           " + zasilka.gets("P000_DOBIRKA") + "Kč\n");
        }
        if (zasilka.gets("P000_VS") != null) {
          if (!infoHeaderWritten) {
            body.append(getMessage("informaceOZasilce") + ":\n");
            infoHeaderWritten = true;
          }
          body.append("   Variabilní symbol: " + zasilka.gets("P000_VS") + "\n");
        }
        // Forces the header before the registration number line, so every detailed shipment has
        // one even when no optional value is set.
        if (!infoHeaderWritten) {
          body.append(getMessage("informaceOZasilce") + ":\n");
          infoHeaderWritten = true;
        }
        if (zasilka.gets("P000_PODACI_CISLO") != null) {
          body.append("   " + getMessage("podaciCisloVelkeP") + ":      " + zasilka.gets("P000_PODACI_CISLO") + "\n");
        }
        else {
          // A missing number still gets its line, filled with the not-entered text.
          body.append("   " + getMessage("podaciCisloVelkeP") + ":      " + getMessage("nezadano") + "\n");
        }

        // Incoming notices also name the target centre, looked up by its id.
        if (typSablony.equals(DOSLA_POSTA_NOTIFIKACE_KEY) && zasilka.gets("P002_ID_DOSLAKOMU") != null) {
          StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(zasilka.geti("P002_ID_DOSLAKOMU"));
          body.append("   Adresát: " + strediskoElement.getName() + "\n");
        }

        if (zasilka.gets("P000_OD_A001_NAZEV") != null) {
          body.append("   " + getMessage("odesilatel") + ": " + zasilka.gets("P000_OD_A001_NAZEV") + "\n");
        }
        if (zasilka.gets("P000_ZPRAVA_PRO_PRIJEMCE") != null) {
          body.append("   " + getMessage("zpravaProPrijemce") + ": " + zasilka.gets("P000_ZPRAVA_PRO_PRIJEMCE") + "\n");
        }
        if (zasilka.gets("P000_POZNAMKA") != null) {
          body.append("   Poznámka: " + zasilka.gets("P000_POZNAMKA") + "\n");
        }
        if (!infoHeaderWritten) {
          body.append(getMessage("informaceOZasilce") + ":\n");
          infoHeaderWritten = true;
        }
        // The tracking link needs a registration number and is left out when
        // PostmistrCustomizations.isSK() is true.
        if (zasilka.gets("P000_PODACI_CISLO") != null && !PostmistrCustomizations.isSK()) {
          body.append("   Odkaz na Track & Trace: https://www.postaonline.cz/trackandtrace/-/zasilka/cislo?parcelNumbers="
              + zasilka.gets("P000_PODACI_CISLO") + "\n");
        }
      }
      body.append("\n");
      countOfAll++;
    }

    // The entry is created even when no shipment is left, so an address whose shipments were all
    // declined stays in the map with an empty list. The summary counts list sizes, so such an
    // entry adds nothing there.
    if (!uspesneOdeslaneMaily.containsKey(addressTo)) {
      uspesneOdeslaneMaily.put(addressTo, new ArrayList<ZasilkaElement>());
    }

    uspesneOdeslaneMaily.get(addressTo).addAll(oze);

    body.append(suae.gets(SablonaUpozorneniAdresataModel.KEY_TEXT_AFTER));

    // The footer comes from the message bundle, with a built-in default, and only for this
    // customization.
    if (PostmistrCustomizations.isOdchoziPostaEmailNotificationCompanyInfoVersion()) {
      body.append("\n");
      body.append("\n");
      body.append(PostmistrI18nMessage.getInstance().getMessage("email.sablona.footer",
          "Tento email byl vygenerován automaticky aplikací Poštmistr firmy Vzorová společnost."));
    }

    // countOfAll equals the number of shipments kept, so null means every shipment was declined or
    // the list was empty.
    if (countOfAll > 0) {
      return createMessage(addressTo, addressFrom, subject, body.toString());
    }
    else {
      return null;
    }
  }

  /**
   * Automatic variant with no dialog: every given shipment is listed and recorded in
   * uspesneOdeslaneMaily. Here the header has no colon, and the registration number line is
   * written only when a number exists.
   */
  private static EmailMessage createMessageForAutomaticNotification(String addressFrom, String addressTo, List<ZasilkaElement> oze,
      Map<String, List<ZasilkaElement>> uspesneOdeslaneMaily) throws Exception {

    SablonaUpozorneniAdresataElement suae = SablonaUpozorneniAdresataElement.getSablona(ODCHOZI_POSTA_AUTOMATICKA_NOTIFIKACE_KEY);
    String subject = suae.gets(SablonaUpozorneniAdresataModel.KEY_SUBJECT);
    StringBuilder body = new StringBuilder();
    body.append(suae.gets(SablonaUpozorneniAdresataModel.KEY_TEXT_BEFORE));
    body.append("\n");
    body.append("\n");
    String useStav = suae.gets(SablonaUpozorneniAdresataModel.KEY_INSERT_STATE);
    int countOfAll = 0;
    for (ZasilkaElement zasilka : oze) {
      boolean infoHeaderWritten = false;
      if (useStav != null && useStav.equals("A")) {
        if (zasilka.gets("P000_HMOTNOST") != null) {
          if (!infoHeaderWritten) {
            body.append(getMessage("informaceOZasilce") + "\n");
            infoHeaderWritten = true;
          }
          body.append("   Hmotnost zásilky:  " + zasilka.gets("P000_HMOTNOST") + "g \n");
        }
        if (zasilka.gets("P000_UDANA") != null) {
          if (!infoHeaderWritten) {
            body.append(getMessage("informaceOZasilce") + "\n");
            infoHeaderWritten = true;
          }
          body.append("   Udaná cena:        " + zasilka.gets("P000_UDANA") + "Kč \n");
        }
        if (zasilka.gets("P000_DOBIRKA") != null) {
          if (!infoHeaderWritten) {
            body.append(getMessage("informaceOZasilce") + "\n");
            infoHeaderWritten = true;
          }
          body.append("   Dobírka:           " + zasilka.gets("P000_DOBIRKA") + "Kč\n");
        }
        if (zasilka.gets("P000_VS") != null) {
          if (!infoHeaderWritten) {
            body.append(getMessage("informaceOZasilce") + "\n");
            infoHeaderWritten = true;
          }
          body.append("   Variabilní symbol: " + zasilka.gets("P000_VS") + "\n");
        }
        if (zasilka.gets("P000_PODACI_CISLO") != null) {
          if (!infoHeaderWritten) {
            body.append(getMessage("informaceOZasilce") + "\n");
            infoHeaderWritten = true;
          }
          body.append("   " + getMessage("podaciCisloVelkeP") + ":      " + zasilka.gets("P000_PODACI_CISLO") + "\n");
        }

        // When a delivery state is set, its display text is taken from the delivery-state pick
        // list.
        if (zasilka.gets("P916_ID") != null) {
          Object stavId = zasilka.get("P916_ID");
          body.append("   Zásilka změnila stav na: " + PickListFactory.stavDoruceniPickList(false).getShowValueFor(stavId) + "\n");
        }
      }
      body.append("\n");
      countOfAll++;
    }

    if (!uspesneOdeslaneMaily.containsKey(addressTo)) {
      uspesneOdeslaneMaily.put(addressTo, new ArrayList<ZasilkaElement>());
    }

    uspesneOdeslaneMaily.get(addressTo).addAll(oze);

    body.append(suae.gets(SablonaUpozorneniAdresataModel.KEY_TEXT_AFTER));

    if (PostmistrCustomizations.isOdchoziPostaEmailNotificationCompanyInfoVersion()) {
      body.append("\n");
      body.append("\n");
      body.append(PostmistrI18nMessage.getInstance().getMessage("email.sablona.footer",
          "Tento email byl vygenerován automaticky aplikací Poštmistr firmy Vzorová společnost."));
    }

    if (countOfAll > 0) {
      return createMessage(addressTo, addressFrom, subject, body.toString());
    }
    else {
      return null;
    }
  }

  /**
   * Returns null when the confirmation template's active flag is N, when the map is null or empty,
   * or when it holds no shipments in total, as with {a@x: []}. Only the template's subject and
   * text before are used, and each shipment of each address adds one line.
   */
  private static EmailMessage createConfirmMessage(String addressTo, String addressFrom, Map<String, List<ZasilkaElement>> zasilkyAdresatu,
      boolean automaticNotification) throws Exception {
    SablonaUpozorneniAdresataElement suae = getSablona(ODCHOZI_POSTA_POTVRZENI_NOTIFIKACE_KEY);
    if ("N".equalsIgnoreCase(suae.gets(SablonaUpozorneniAdresataModel.KEY_ACTIVE))) {
      return null;
    }
    if (zasilkyAdresatu == null || zasilkyAdresatu.isEmpty()) {
      return null;
    }
    int countOfAll = 0;
    for (String email : zasilkyAdresatu.keySet()) {
      countOfAll += zasilkyAdresatu.get(email).size();
    }
    if (countOfAll < 1) {
      return null;
    }
    String subject = suae.gets(SablonaUpozorneniAdresataModel.KEY_SUBJECT);
    StringBuilder body = new StringBuilder();
    String useStav = suae.gets(SablonaUpozorneniAdresataModel.KEY_INSERT_STATE);
    body.append(suae.gets(SablonaUpozorneniAdresataModel.KEY_TEXT_BEFORE) + "\n\n");
    for (String emailAddress : zasilkyAdresatu.keySet()) {
      for (ZasilkaElement zasilka : zasilkyAdresatu.get(emailAddress)) {
        if (!automaticNotification) {
          body.append(getZasilkaNotificationInfoLine(zasilka, emailAddress, useStav));
        }
        else {
          body.append(getZasilkaAutomaticNotificationInfoLine(zasilka, emailAddress, useStav));
        }
      }
    }
    return createMessage(addressTo, addressFrom, subject, body.toString());
  }

  /**
   * Summary line for a manual notice: the address and, when the flag is A, the registration number
   * or the not-entered text.
   */
  private static String getZasilkaNotificationInfoLine(ZasilkaElement zasilka, String emailAddress, String useStav) {
    String line = "";
    line += "E-mail: " + emailAddress;
    if (useStav != null && useStav.equals("A")) {
      line += ", " + getMessage("podaciCislo") + ": ";
      if (zasilka.gets("P000_PODACI_CISLO") != null) {
        line += zasilka.gets("P000_PODACI_CISLO") + "\n";
      }
      else {
        line += getMessage("nezadano") + "\n";
      }
    }
    return line;
  }

  /**
   * Like the manual line, but it always ends with the state-change note and a newline. For
   * example, a@x with number 123 and flag A gives "E-mail: a@x, <label>: 123, změna stavu".
   */
  private static String getZasilkaAutomaticNotificationInfoLine(ZasilkaElement zasilka, String emailAddress, String useStav) {
    String line = "";
    line += "E-mail: " + emailAddress;
    if (useStav != null && useStav.equals("A")) {
      line += ", " + getMessage("podaciCislo") + ": ";
      if (zasilka.gets("P000_PODACI_CISLO") != null) {
        line += zasilka.gets("P000_PODACI_CISLO");
      }
      else {
        line += getMessage("nezadano");
      }
    }
    line += ", změna stavu";
    return line + "\n";
  }

  /**
   * Identifies a shipment in the already-notified warning by joining the non-blank name, town and
   * e-mail, then the labelled registration number, with commas. For example, name X, a blank town,
   * e-mail x@y and number 123 give "X, x@y, <label> 123", and with nothing set the result is
   * empty.
   */
  private static String getZasilkaIdent(ZasilkaElement zasilka) {
    String ret = "";
    String[] parts = new String[] { "P000_AD_A001_NAZEV", "P000_AD_A001_OBEC", "P000_AD_A001_EMAIL" };
    for (String pom : parts) {
      String pomValue = zasilka.gets(pom);
      if (pomValue != null && !pomValue.trim().isEmpty()) {
        if (ret.isEmpty()) {
          ret = pomValue;
        }
        else {
          ret += ", " + pomValue;
        }
      }
    }
    Object podaciCislo = zasilka.getPodaciCislo();
    if (podaciCislo != null) {
      String pom = podaciCislo.toString().trim();
      if (!pom.isEmpty()) {
        pom = getMessage("podaciCislo") + " " + pom;
        if (ret.isEmpty()) {
          ret = pom;
        }
        else {
          ret += ", " + pom;
        }
      }
    }
    return ret;
  }

  // Progress
  public static void addListener(PostmistrListenerProgressMonitor listener) {
    // An added listener receives events from every later run until clearListeners is called.
    listeners.add(listener);
  }

  public static void removeListener(PostmistrListenerProgressMonitor listener) {
    listeners.remove(listener);
  }

  public static void clearListeners() {
    listeners.clear();
  }

  /**
   * True as soon as any registered listener reports abort, and false when none are registered.
   */
  public static boolean listenersAbort() {
    boolean abort = false;
    for (PostmistrListenerProgressMonitor listener : listeners) {
      if (listener.isAbort()) {
        abort = true;
        break;
      }
    }
    return abort;
  }

  /**
   * Each listener gets the same texts, and the title and the first description use the same
   * message key.
   */
  private static void fireNotificationStarted() {
    for (PostmistrListenerProgressMonitor listener : listeners) {
      String title = getMessage("notifikaceZasilek");
      String desc1 = getMessage("notifikaceZasilek");
      String desc2 = getMessage("praveProbihaNotifikace");
      String message = getMessage("notifikaceZahajena");
      listener.progressStarted(title, desc1, desc2, message);
    }
  }

  private static void fireMessage(String message) {
    for (PostmistrListenerProgressMonitor listener : listeners) {
      listener.messagePublished(message);
    }
  }

  private static void fireSetProgressRange(int count) {
    for (PostmistrListenerProgressMonitor listener : listeners) {
      listener.setProgressRange(count);
    }
  }

  private static void firePripravaEmailuProAdresata(String emailAddress) {
    fireMessage(getMessage("pripravaEmailuProAdresata", emailAddress));
  }

  private static void fireEmailSent(String emailAddress) {
    fireMessage(getMessage("emailSent", emailAddress));
  }

  /**
   * Each listener gets two error lines: which address failed, then the indented reason.
   */
  private static void fireEmailSendingError(String emailAddress, String errorMessage) {
    for (PostmistrListenerProgressMonitor listener : listeners) {
      listener.errorPublished(getMessage("emailNotSent", emailAddress));
      listener.errorPublished("   " + errorMessage);
    }
  }

  /**
   * Advances each listener's progress by one step for this shipment with the will-be-notified
   * text; the not-notified counterpart below does the same with its own text.
   */
  private static void fireZasilkaPreparedForNotification(ZasilkaElement zasilka) {
    String message = "   " + getMessage("budeNotifikovana");
    for (PostmistrListenerProgressMonitor listener : listeners) {
      listener.progressIncremented(zasilka, message, null, false);
    }
  }

  private static void fireZasilkaWillNotBeNotified(ZasilkaElement zasilka) {
    String message = "   " + getMessage("nebudeNotifikovana");
    for (PostmistrListenerProgressMonitor listener : listeners) {
      listener.progressIncremented(zasilka, message, null, false);
    }
  }

  /**
   * Passes the number of e-mails sent together with its label; the overload without a count passes
   * nulls and is used when no address map was built.
   */
  private static void fireNotifikaceFinished(int countOfAll) {
    String message = getMessage("notifikaceDokoncena");
    String messageOfAll = getMessage("pocetOdeslanychEmailu");
    for (PostmistrListenerProgressMonitor listener : listeners) {
      listener.progressFinished(message, messageOfAll, countOfAll, null, null, null);
    }
  }

  private static void fireNotifikaceFinished() {
    String message = getMessage("notifikaceDokoncena");
    for (PostmistrListenerProgressMonitor listener : listeners) {
      listener.progressFinished(message, null, null, null, null, null);
    }
  }

  private static void fireConfirmEmailSent() {
    for (PostmistrListenerProgressMonitor listener : listeners) {
      listener.messagePublished(getMessage("potvrzovaciEmailOdeslan"));
    }
  }

  /**
   * Reports the summary failure after the per-address results; it does not change the count of
   * sent e-mails.
   */
  private static void fireConfirmEmailSendingError(String errorMessage) {
    for (PostmistrListenerProgressMonitor listener : listeners) {
      listener.errorPublished(getMessage("potvrzovaciEmailNeodeslan"));
      listener.errorPublished(errorMessage);
    }
  }

  /**
   * Message keys get the class name as prefix, so code emailSent is looked up as
   * SablonaUpozorneniAdresataElement.emailSent, with args filled into the text.
   */
  private static String getMessage(String code, Object... args) {
    return PostmistrI18nMessage.getInstance().getMessageWithParams("SablonaUpozorneniAdresataElement." + code, args);
  }

}

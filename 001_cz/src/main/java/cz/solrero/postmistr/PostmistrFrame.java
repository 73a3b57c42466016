/*
 * Builds the application's main window and runs its startup sequence on top of the Browser
 * explorer base. main prepares the environment (log cleanup, factory, look and feel, the optional
 * database settings dialog, JAAS login). Inside the privileged action it then opens the database
 * connection, runs the schema update and one-time migrations, and gets the frame through
 * getInstance. The frame's setupUI checks the licence, builds the left module tree from elements
 * made by the static PostmistrFactory, and wires the Spring context, key bindings and status bar.
 * leftActionPerformed swaps the element panel's top and bottom components and the simple-search
 * filter each time an element is chosen. The factory must be set before getInstance or getTitle is
 * used, because both read it.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.application.DefaultApp;
import cz.solrero.application.Loader;
import cz.solrero.appmanager.AppManager;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.dbupdate.DBUpdateMain;
import cz.solrero.debug.Debugger;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Browser;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.ExplorerManager;
import cz.solrero.explorer.ExplorerVisualListener;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.VisualContentInfo;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.hibernate.HibernateElementDao;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.SimpleSearchForm;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.ExplorerStatusBar;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.VedleSebe16ViewMode;
import cz.solrero.explorer.ui.viewmode.VedleSebe32ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.log.LogManager;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.NastaveniAPI;
import cz.solrero.postmistr.api.OdchoziZasilkaAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.consignment.polsko.nastaveni.ConsignmentPolskoNastaveniElement;
import cz.solrero.postmistr.consignment.slovensko.nastaveni.ConsignmentSlovenskoNastaveniElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.databox.IncomingMessagesElement;
import cz.solrero.postmistr.databox.OutgoingMessagesElement;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.discountCard.DiscountCardAPI;
import cz.solrero.postmistr.discountCard.settings.DiscountCardSettingsElement;
import cz.solrero.postmistr.diskspace.PostmistrDiskSpace;
import cz.solrero.postmistr.dorucovacipasma.DorucovaciPasmaDownloader;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.doslazasilka.NastaveniDoslaElement;
import cz.solrero.postmistr.eshop.EShopModule;
import cz.solrero.postmistr.firstrun.PostmistrFirstRunFrame;
import cz.solrero.postmistr.frankovacistroj.FrankovaciStrojSettingsElement;
import cz.solrero.postmistr.frankovacistroj.automatickeZpracovani.AutomatickeZpracovaniZasilekAPI;
import cz.solrero.postmistr.frankovacistroj.event.FrankovaciStrojEventManager;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.indexy.NastaveniIndexuElement;
import cz.solrero.postmistr.kontrola.adres.nastaveni.NastaveniAktualizaceDatabazeAdresAPI;
import cz.solrero.postmistr.kontrola.adres.nastaveni.NastaveniAktualizeDatabazeAdresElement;
import cz.solrero.postmistr.napoveda.NapovedaElement;
import cz.solrero.postmistr.nastaveni.NastaveniAplikaceElement;
import cz.solrero.postmistr.nastaveni.barvy.NastaveniBarevElement;
import cz.solrero.postmistr.nastaveni.database.DatabaseBackupElement;
import cz.solrero.postmistr.nastaveni.database.connection.ExistingConnectionManager;
import cz.solrero.postmistr.nastaveni.databox.DataBoxSettingsModulElement;
import cz.solrero.postmistr.nastaveni.databox.DataBoxSupport;
import cz.solrero.postmistr.nastaveniDopravcu.NastaveniDopravcuElement;
import cz.solrero.postmistr.nastaveniPoukazek.NastaveniPoukazekElement;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyElement;
import cz.solrero.postmistr.productline.PostmistrFactory;
import cz.solrero.postmistr.productline.PostmistrFactoryImplCZ;
import cz.solrero.postmistr.productline.PostmistrFactoryService;
import cz.solrero.postmistr.resourcedownloader.ResourceDownloader;
import cz.solrero.postmistr.scale.ScaleSettingsElement;
import cz.solrero.postmistr.search.AdresarSearchFilter;
import cz.solrero.postmistr.search.BasicSearchFilter;
import cz.solrero.postmistr.search.DosleZasilkySearchFilter;
import cz.solrero.postmistr.search.OdchoziZasilkySearchFilter;
import cz.solrero.postmistr.search.PostmistrSimpleSearchForm;
import cz.solrero.postmistr.search.SearchFilter;
import cz.solrero.postmistr.security.auth.PostmistrAuthConfiguration;
import cz.solrero.postmistr.security.auth.PostmistrAuthUtil;
import cz.solrero.postmistr.security.auth.PostmistrCallbackDialogHandler;
import cz.solrero.postmistr.security.auth.PostmistrLoginDialog;
import cz.solrero.postmistr.security.nastaveni.UserSettingsElement;
import cz.solrero.postmistr.showdb.DatabaseElement;
import cz.solrero.postmistr.shp.SHPStatusBarPanel;
import cz.solrero.postmistr.slovakMails.settings.SlovakMailsSettingsElement;
import cz.solrero.postmistr.stahovaniAktualit.ItemOfNews;
import cz.solrero.postmistr.stahovaniAktualit.Komunikator;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.stav.nastavevni.NastaveniStavuZasilekElement;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.jednacicislo.CiselneRadyElement;
import cz.solrero.postmistr.ui.jednacicislo.RadyStredisekElement;
import cz.solrero.postmistr.ui.mainwindow.NewsPanel;
import cz.solrero.postmistr.ui.mainwindow.ProgramInformationPanel;
import cz.solrero.postoffice.frankmachine.service.FrankService;
import cz.solrero.postoffice.mailcounter.MailCounterAPI;
import cz.solrero.postmistr.tisk.PostmistrZasilkyUtils;
import cz.solrero.tisk.AuxPost;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.ConsoleLogger;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.configuration.SharedConfigurationManager;
import cz.solrero.tools.dbsettings.DBSettings;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.RoundedBorder;
import cz.solrero.ui.SPIcon;
import cz.solrero.ui.SPSplitPane;
import cz.solrero.wsds.service.impl.DataBoxServiceImpl;
import cz.solrero.wsds.service.impl.MessageEnvelopeServiceImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultFocusManager;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Extends the Browser explorer frame; its static state (factory, splash loader, Spring context) is
 * shared by the static startup helpers and the instance returned by getInstance.
 */
public class PostmistrFrame extends Browser {

	private static final long serialVersionUID = 1L;

	/**
	 * Splash screen shared by setupUI and writeToLoader; created only when showLoader is true and
	 * never reset to null, so after dispose() in setupUI later writeToLoader calls still reach it.
	 */
	private static Loader loader;

	/**
	 * Read once in the static initializer from the AppManager key loader.showLoader, defaulting to
	 * true when the key is absent.
	 */
	private static boolean showLoader;

	/**
	 * Connection name passed to DefaultApp.getConn and DBUtil.setConnectionName in main; it is not
	 * final, so any change must happen before main reaches the privileged action.
	 */
	public static String CONNECTION_PREFIX="postmistr";

	/**
	 * Spring context built lazily by getApliactionContext from the factory's file list and reused
	 * afterwards.
	 */
	private static ApplicationContext aplicationContext = null;

   /**
    * Set by main before anything calls getFactory; volatile, so the value written on the startup
    * thread is visible to other threads such as the Swing event thread.
    */
   private static volatile PostmistrFactory postmistrFactoryInstance = null;

	/**
	 * Returns null until setPostmistrFactory has run, so getTitle, getApliactionContext and
	 * InstanceHolder all depend on main having set it first.
	 */
	public static PostmistrFactory getFactory() {
		return postmistrFactoryInstance;
	}

	public static void setPostmistrFactory(PostmistrFactory postmistrFactory) {
		postmistrFactoryInstance = postmistrFactory;
	}

	/**
	 * Passes the left-panel view mode to Browser; closing the window exits the JVM, and
	 * windowClosing does its own cleanup before calling System.exit.
	 */
	public PostmistrFrame() {
		super(new PostmistrMainLeftPanelViewMode());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * Field initializers run after super(...) and before the constructor body, so this captures
	 * the top component that Browser created; leftActionPerformed restores it for elements that
	 * supply no top component of their own.
	 */
	private Component defaultElementPanelTopComponent= getElementPanel().getTopComponent();

	static {
		// init is called both before and after updateConfig. The static block runs when the class
		// is loaded, before main's first statement, so the configuration is ready for everything
		// main does.
		SPConfigure.getConfig().init();
		SPConfigure.updateConfig();
		SPConfigure.getConfig().init();
		showLoader = AppManager.getConfig().getBoolean("loader.showLoader", true);
		AuxPost.setZasilkaUtils(PostmistrZasilkyUtils.getInstance()); // the print templates' label texts, for every print
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The base handling runs first; the rest stops named worker threads and closes database
		// resources before the forced exit.
		super.windowClosing(e);

		// Diky vlaknu ktere zustavaji i po konci aplikace
		// je potreba vlakna zastavit

		System.out.println("Ukoncuji aplikaci");
		// Starts from the current thread's group; the loop climbs one parent per pass and
		// enumerates each ancestor, and enumerate on a group includes all of its subgroups.
		ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();

		ThreadGroup parent;

		// Example: with group main under system, one pass moves to system and enumerates every
		// live thread. With deeper nesting each ancestor is enumerated in turn, so a matching
		// thread can be interrupted and reported more than once.
		while ((parent = threadGroup.getParent()) != null) {
			if (null != threadGroup) {
				threadGroup = parent;
				if (null != threadGroup) {
					Thread[] threadList = new Thread[threadGroup.activeCount()];
					threadGroup.enumerate(threadList);
					for (Thread thread : threadList) {
						// Threads are picked only by exact name; a thread running under any other
						// name is left alone until System.exit ends it.
						if (thread.getName().equals("ExistingConnectionManager.startSavingThread") || thread.getName().equals("ExistingConnectionManager.startCheckingThread")
								|| thread.getName().equals("consoleLogger.logMemoryThread")) {
							try {
								// interrupt only requests a stop; whether the thread ends depends
								// on its own code, and System.exit below ends the JVM either way.
								thread.interrupt();
							}
							catch (Exception e2) {
							}

							System.out.println("Ukoncuji vlakno: " + thread.getName());
						}
					}
				}
			}
		}
		// zavreme releation spojeni s DB (pokud aplikace byla ukoncena
		// 'nesoft'
		// dojde k ukonceni rel. spojeni)
		try {
			// Closes the underlying JDBC connection and then the current Hibernate session; an
			// exception from the first skips the second, and both are only printed.
			DefaultApp.getConn().getLowConnection().close();
            HibernateElementDao.getCurrentSession().close();
		}
		catch (Exception e2) {
			e2.printStackTrace();
		}
		// Forces the exit, so a non-daemon thread that is still alive does not keep the JVM
		// running.
		System.exit(0);
	}

	@Override
	public String getTitle() {
		// Delegates to the factory, so the window title depends on which PostmistrFactory
		// implementation main installed.
		String title = getFactory().getApplicationTitle();
		return title;
	}

	/**
	 * Reports a startup step on stderr and as the splash caption; does nothing when no splash
	 * exists, for example when loader.showLoader is false.
	 */
	private void writeToLoader(String text){
		if (loader != null){
			System.err.println(text);
			loader.setCaption(text);
		}
	}
	@Override
	public void setupUI(Container cont) {
		// The optional cipherSuites configuration value is copied into the JSSE system property
		// jdk.tls.client.cipherSuites.
		String cipherSuites = SPConfigure.getConfig().get("cipherSuites");
		if (cipherSuites != null){
			System.out.println("Nastavuji sifrovaci sadu pro TLS" + cipherSuites);
			System.setProperty("jdk.tls.client.cipherSuites", cipherSuites);
		}
		try {
			// Writes the default back into the AppManager configuration when the key is missing;
			// the static showLoader was already read with the same default of true.
			if (AppManager.getConfig().get("loader.showLoader") == null){
				AppManager.getConfig().set("loader.showLoader", "true");
			}
			// Creates the splash only once; a second setupUI call reuses the existing loader.
			if ((loader == null) && showLoader) {
				loader = Loader.getLoader();
				loader.setCaption(getMessage("splashScreen.init.caption"));
				loader.doSplash();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		writeToLoader(getMessage("splashScreen.init.aktKody"));
			// AktivacniKodElement is instantiated before checkLicence, which may show a licence
			// dialog before the main window is built.
			AktivacniKodElement.getInstance();
			checkLicence();
			// The credit-counter checks run for credit licences and whenever the activation code
			// is not valid. Missing counter rows are created first, then integrity is checked, and
			// a failed check ends the process with exit code 1 after an error dialog.
			if(LicenceElement.getInstance().isCreditLicence() || !AktivacniKodElement.isCodeValid()) {
				if (PostmistrAPI.getKorespCounterAPI().initNeeded()) {
					PostmistrAPI.getKorespCounterAPI().createInitialRows();
				}
				if (!PostmistrAPI.getKorespCounterAPI().checkCreditIntegrity()) {
					CustomDialog.show(this, PostmistrI18nMessage.getInstance().getMessage("error.creditIntegrity"), new String[] { "OK" }, "Chyba", 0, CustomDialog.ERROR_ICON);
					System.exit(1);
				}
				// Reached only when the integrity check has passed.
				PostmistrAPI.getKorespCounterAPI().zapisHistoryCheck(null, null);
			}
			writeToLoader(getMessage("splashScreen.init.vyhledavani"));
			// The search form is installed, disabled and without a filter, before
			// super.setupUI(cont) builds the base layout.
			initSimpleSearch();
			super.setupUI(cont);

		final Border ROUNDED_BORDER;
		writeToLoader(getMessage("splashScreen.init.mainPanel"));
		// Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Shift+F12 works
		// wherever focus is inside the frame; it only prints the glass pane.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.SHIFT_DOWN_MASK), "glassPane");
		getRootPane().getActionMap().put("glassPane", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("SPFrame.this.getRootPane().getGlassPane()=" + PostmistrFrame.this.getRootPane().getGlassPane());
			}
		});

		// Shift+F9 toggles the debug timer; starting it also resets DefaultApp.debugSQLCount to 0,
		// so the count starts at this point.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_DOWN_MASK), "debugTimer");
		getRootPane().getActionMap().put("debugTimer", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (Debugger.getDebugTimer().isRunning()) {
					Debugger.getDebugTimer().stop();
					System.out.println("----------------------------- Debug Timer stopped -------------------------");
				}
				else {
					System.out.println("----------------------------- Debug Timer starting ------------------------");
					Debugger.getDebugTimer().start();
					DefaultApp.debugSQLCount = 0;
				}
			}
		});

		// Shift+F8 prints the current focus owner through Debugger.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.SHIFT_DOWN_MASK), "focusOwner");
		getRootPane().getActionMap().put("focusOwner", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Debugger.print("Current focus owner is......." + DefaultFocusManager.getCurrentManager().getFocusOwner());
			}
		});
		getApliactionContext();
		// The context is created on first use; the message-envelope bean is then given the
		// data-box bean by hand. Both casts require the beans to be these implementation classes
		// or subclasses; otherwise a ClassCastException ends setupUI here.
		ApplicationContext context = getApliactionContext();
		MessageEnvelopeServiceImpl testService = (MessageEnvelopeServiceImpl)context.getBean("messageEnvelopeService");
		DataBoxServiceImpl testService2 = (DataBoxServiceImpl)context.getBean("dataBoxService");
		testService.setDataBoxService(testService2);
		
		System.err.println("testService: " + testService.toString());

		writeToLoader(getMessage("splashScreen.init.jadroAplikace"));
		// The left tree panel gets a brown background and a rounded border. The later
		// setBackground call overrides the first, and the empty 1-pixel outer border insets the
		// rounded border from the panel's edge.
		ElementPanel leftElementPanel = super.getTreePanel();
		leftElementPanel.setBackground(Color.yellow);
		
		leftElementPanel.setMakeFormsTransparent(false);
		leftElementPanel.setGradient(null);
		leftElementPanel.setBackground(new Color(164, 134, 89));
		RoundedBorder rb = new RoundedBorder(5, 0);
		rb.setBackground(ColorScheme.LEFT_PANEL_BG);
		rb.setBorderInsets(new Insets(5, 5, 5, 5));
		ROUNDED_BORDER = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), rb);
		leftElementPanel.setBorder(ROUNDED_BORDER);

		if (getElementPanel().getTopComponent() instanceof ElementPanelHeading) {
			ElementPanelHeading eph = (ElementPanelHeading) getElementPanel().getTopComponent();
			// I do not want this button to be shown on view mode change
			eph.setShowZobrazitOnSingleViewmMode(false);
		}
		// el is the content of the left panel and receives exactly one group, whose children, in
		// insertion order, make up the module list. Everything up to el.addChild(group) sits in
		// one try, so any exception leaves el without the group and is only printed.
		PostmistrMainActionsElement el = new PostmistrMainActionsElement();
		DefaultElement root = null;
		try {
			writeToLoader(getMessage("splashScreen.init.mainActions"));
			PostmistrMainActionGroupElement group = new PostmistrMainActionGroupElement();
			group.setCaption("Moduly");
			group.setTitleIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/folder_48.png")));

			DefaultElement elem = null;
			// root is the main page entry; its id ROOT makes leftActionPerformed hide the element
			// panel's top component, and it is selected at the end of setupUI.
			root = new DefaultElement(getTitle(), getFactory().getLeftTopIcon());
			root.setDescription(getMessage("title.text"));
			// Without a valid activation code, root's description becomes the not-entered message
			// instead of the title text.
			if(!LicenceElement.getInstance().isActivateCodeValid())
				root.setDescription( getMessage("messages.neniZadanAktivacniKod"));

			writeToLoader(getMessage("splashScreen.init.mainPanel.begin"));
			root.setId("ROOT");

			// Resources are downloaded synchronously, so startup waits for this step.
			ResourceDownloader resourceDownloader = new ResourceDownloader();
			resourceDownloader.load();

            // News loading can be switched off with news.disabled. When it is disabled, or when
            // the download throws, NewsPanel gets null; a null download result is only logged, and
            // setNews is not called.
            boolean disabled = SPConfigure.getConfig().getBoolean("news.disabled",false);
            if (!disabled) {
                try {
                    //nacteni zprav
                    System.out.println("Nacitam novinky z webu.");
                    List<ItemOfNews> news = Komunikator.getInstance().downloadNews();
                    if (news != null) {
                        NewsPanel.setNews(news);
                        System.out.println("Pocet novinek je: " + NewsPanel.getNews().size());
                    } else {
                        System.out.println("Novinky se nepodarilo nacist.");
                    }
                } catch (Exception e) {
                    System.err.println("Novinky se nepodarilo nacist.");
                    e.printStackTrace();
                    NewsPanel.setNews(null);
                }
            }else{
                NewsPanel.setNews(null);
                System.out.println("Nacitani novinek z webu je vypnuto.");
            }

			// The server is asked for the address database version only when extended address
			// checks are enabled; isNewVersionOfDatabseWithAdresses decides the result.
			if (PostmistrCustomizations.isRozsireneKontrolyAdresEnabled()) {
				ProgramInformationPanel.setNovaAktualizaceDatabazeAdresInformation(isNewVersionOfDatabseWithAdresses());
			}

			// Root offers only the factory's main form as a view mode.
			root.setSupportedViewModes(new ViewMode[] { getFactory().createNewPostmistrMainForm() });
			group.addChild(root);
			writeToLoader(getMessage("splashScreen.init.odchoziPosta"));
			OdchoziZasilkyElement odchozi = getFactory().createNewOdchoziZasilkyElement();
			group.addChild(odchozi);
			writeToLoader(getMessage("splashScreen.init.doslaPosta"));
			DosleZasilkyElement dosleZasilkyElement = getFactory().createNewDosleZasilkyElement();
			group.addChild(dosleZasilkyElement);
			
			// The data-box service is initialised whenever the module is enabled, but the two
			// message elements are added only if PostmistrConfiguration.isDataBoxAllowed also
			// holds.
			if (PostmistrCustomizations.isDataBoxModuleEnabled()) {
				//INIT dataBoxService
				DataBoxServiceAPI.getInstance().initDataBoxService();
				
				
				writeToLoader(getMessage("splashScreen.init.datoveSchranky"));
				DataBoxServiceAPI.getInstance().initDataBoxService();
				IncomingMessagesElement incomingMessagesElement = null;
				OutgoingMessagesElement outgoingMessagesElement = null;
				if (PostmistrCustomizations.isDataBoxModuleEnabled() && PostmistrConfiguration.isDataBoxAllowed()) {
					incomingMessagesElement = getFactory().createNewIncomingMessagesElement();
					outgoingMessagesElement = getFactory().createNewOutgoingMessagesElement();
					group.addChild(incomingMessagesElement);
					group.addChild(outgoingMessagesElement);
				}
			}

			if (PostmistrCustomizations.isEshopModuleEnabled()) {
				writeToLoader(getMessage("splashScreen.init.eshopy"));
				// The EShopModule, VydejovePoukazkyElement and NastaveniZPostyElement entries are
				// added only when the factory is a PostmistrFactoryImplCZ instance.
				if (getFactory() instanceof PostmistrFactoryImplCZ) {
					EShopModule eshopy = getFactory().createNewEShopModule();
					group.addChild(eshopy);
				}
			}
			
			writeToLoader(getMessage("splashScreen.init.poukazky.prijmove"));

			if (getFactory() instanceof PostmistrFactoryImplCZ) {
				VydejovePoukazkyElement poukazky = getFactory().createNewVydejovePoukazkyElement();
				group.addChild(poukazky);
			}
			writeToLoader(getMessage("splashScreen.init.adresar"));
			AdresarKontaktuElement contactElement = getFactory().createNewAdresarKontaktuElement();

			group.addChild(contactElement);

			writeToLoader(getMessage("splashScreen.init.nastaveni"));
			// Settings subtree built by createNastaveniElement, whose contents depend on admin
			// mode and the customization flags.
			elem = createNastaveniElement();
			group.addChild(elem);

			writeToLoader(getMessage("splashScreen.init.napoveda"));
			NapovedaElement napovedaElement = getFactory().createNapovedaElement();
			group.addChild(napovedaElement);

			if (getFactory() instanceof PostmistrFactoryImplCZ) {
				NastaveniZPostyElement nastaveniZPostyElement = new NastaveniZPostyElement();
				group.addChild(nastaveniZPostyElement);
			}
			el.addChild(group);
			writeToLoader(getMessage("splashScreen.spusteniAplikace"));

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Assigned even if the try block above failed part way, so the left panel may show el
		// without the group.
		leftElementPanel.setElement(el);
		// When the main visual moves away from a VydejovePoukazkyElement, that element's
		// clearUzaverkyFilters is called, so its filters are reset once another element replaces
		// it.
		leftElementPanel.addMainVisualListener(new ExplorerVisualListener() {

			@Override
			public void otherVisualSelectionChanged(VisualSelectionEvent e) {

			}

			@Override
			public void otherVisualElementChanged(VisualChangedEvent e) {
				if (e.getOldElement() instanceof VydejovePoukazkyElement) {
					((VydejovePoukazkyElement) e.getOldElement()).clearUzaverkyFilters();
				}
			}

			@Override
			public void visualContentInfo(VisualContentInfo info) {
				// Nepouzito
			}
		});
		super.getHeading().setGradient(ColorScheme.BROWN_GRADIENT);

		// The heading gets a preferred height of 55 pixels; the factory's optional right icon is
		// placed at the east edge.
		super.getHeading().setPreferredSize(new Dimension(500, 55));
		if (getFactory().getRightTopIcon() != null) {
			super.getHeading().add(new JLabel(getFactory().getRightTopIcon()), BorderLayout.EAST);
		}

		DefaultElement headEl = new DefaultElement("Poštmistr", PostmistrIcon.POSTMISTR_48);
		headEl.setDescription("Poštovní software příští generace");
		super.getHeading().setElement(headEl);

		setIconImage(PostmistrIcon.POSTMISTR_48.getImage());
		setChangeFrameIcon(false);
		// Selects root so the window opens on the main form, with the top component hidden because
		// of the ROOT id.
		leftActionPerformed(root);
		// The splash is disposed here, but loader keeps the reference, so the writeToLoader call
		// below still goes to it.
		if (loader != null) {
			loader.dispose();
		}
		// The same FrankovaciStrojEventManager instance listens to both mail-counter events and
		// franking-machine state events.
		MailCounterAPI.addMailCounterListener(FrankovaciStrojEventManager.getInstance());
		FrankService.addFrankMachineStateListener(FrankovaciStrojEventManager.getInstance());
		// Collects the display names of cards whose rate level equals DiscountCard.UROVEN_2. One
		// card gives the singular message; two or more give a comma-joined list, so cards A and B
		// yield "A, B". Errors here are only printed, so startup continues.
		try {
			writeToLoader("Kontrola použití druhé úrovně slevových karet.");
			List<String> wrongDiscountCards = new ArrayList<>();
			List<DiscountCard> cards = DiscountCardAPI.getAllDiscountCards();
			for (DiscountCard discountCard : cards) {
				if (DiscountCard.UROVEN_2.equals(discountCard.getRateLevel())) {
					wrongDiscountCards.add(discountCard.getDisplayName());
				}
			}
			if (wrongDiscountCards.size() == 1) {
				PostmistrDialogFactory.error("U slevové karty " + wrongDiscountCards.get(0) + " máte zvolenu slevu úrovně 2, která je ČP od 1.2.2018 zrušena."
						+ " Zvolte prosím jinou úroveň slevy v Nastavení/Seznam slevových karet/Upravit vybranou kartu");
			}
			else if (wrongDiscountCards.size() > 1) {
				PostmistrDialogFactory.error("U slevových karet " + ArrayUtil.implode(wrongDiscountCards.toArray(), ", ") + " máte zvolenu slevu úrovně 2, která je ČP od 1.2.2018 zrušena."
						+ " Zvolte prosím jinou úroveň slevy v Nastavení/Seznam slevových karet/Upravit vybranou kartu");
			}
		}
		catch (Exception e) {
			System.err.println(e.getMessage());
		}

		// Runs last, after the window and the startup dialogs are set up.
		DorucovaciPasmaDownloader downloader = new DorucovaciPasmaDownloader();
		downloader.update();
	}

	/**
	 * Chooses a dialog code from the activation-code state. A blank or missing code gives 0 in
	 * demo builds and 1 otherwise. An invalid code gives 6 if wasCreditLicence, else 4 if
	 * wasPausalLicence, else 0 in demo builds or 2. When both flags hold, the credit case wins
	 * because it is tested first. A valid code can show a date dialog and then a credit dialog in
	 * turn.
	 */
	private void checkLicence() {
		LicenceElement licence = LicenceElement.getInstance();
		AktivacniKodPreStartDialog dlg = null;
		if (licence.getActivateCode() == null || licence.getActivateCode().trim().isEmpty()) 
		{
				if (PostmistrCustomizations.isDemoVersion()) {
					dlg = new AktivacniKodPreStartDialog(0);
				} else {
					dlg = new AktivacniKodPreStartDialog(1);
				}
		} else if (!licence.isActivateCodeValid()) {
			if (licence.wasCreditLicence()) {
				dlg = new AktivacniKodPreStartDialog(6);
			} else if (licence.wasPausalLicence()) {
				dlg = new AktivacniKodPreStartDialog(4);
			} else {
				if (PostmistrCustomizations.isDemoVersion()) {
					dlg = new AktivacniKodPreStartDialog(0);
				} else {
					dlg = new AktivacniKodPreStartDialog(2);
				}
			}
		} else {
			Date expirationDate = LicenceElement.getInstance().getValidUntil();
			// Days from today to the expiry date; the code below treats a negative count as
			// expired.
			int countOfRemainingDays = DateUtil.getRozdilDatumuVeDnech(DateUtil.getDateNow(), expirationDate);

			// default is warning in 30 days
			int countOfDaysToWarnInAdvance = SPConfigure.getConfig().getInt("activationCode.expirationWarningInAdvance.countOfDays", -1);
			// -1 means unset: it is replaced by 30 and written back, so a stored -1 always reverts
			// to 30. A stored 0 or any other non-positive value turns the warning off because of
			// the > 0 test below.
			if (countOfDaysToWarnInAdvance == -1) {
				SPConfigure.getConfig().set("activationCode.expirationWarningInAdvance.countOfDays", 30);
				countOfDaysToWarnInAdvance = 30;
			}

			// Example with the default of 30: 10 days left gives code 5 with 10 for a credit
			// licence, or 3 with 10 otherwise. 30 or more days left shows nothing, and -1 day
			// gives 6 or 4.
			if (countOfRemainingDays < 0) {
				// licence has expired
				if (licence.isCreditLicence()) {
					dlg = new AktivacniKodPreStartDialog(6);
				}
				else {
					dlg = new AktivacniKodPreStartDialog(4);
				}
			}
			else if (countOfDaysToWarnInAdvance > 0 && countOfRemainingDays < countOfDaysToWarnInAdvance) {
				if (licence.isCreditLicence()) {
					dlg = new AktivacniKodPreStartDialog(5, countOfRemainingDays);
				} else {
					// still ok, but the warning is displayed
					dlg = new AktivacniKodPreStartDialog(3, countOfRemainingDays);
				}
			}
			// The date dialog is shown here and cleared, so the credit check below can still pick
			// a second dialog during the same start.
			if (dlg != null) {
				dlg.setVisible(true);
				dlg = null;
			}
			// check credits

			if (licence.isCreditLicence()) {
				int countOfRemainingCredits = LicenceElement.getInstance().getCurrentCredit();
				System.out.println("počet zbývajících kreditů je: " + countOfRemainingCredits);

				// Same -1 convention as the day warning, with 20 as the default. Example: 0
				// credits gives code 8, 15 credits gives 7 with 15, and 20 or more gives nothing.
				int countOfCreditsToWarnInAdvance = SPConfigure.getConfig().getInt("activationCode.expirationWarningInAdvance.countOfCredits", -1);
				if (countOfCreditsToWarnInAdvance == -1) {
					SPConfigure.getConfig().set("activationCode.expirationWarningInAdvance.countOfCredits", 20);
					countOfCreditsToWarnInAdvance = 20;
				}
				if (countOfRemainingCredits < 1) {
					dlg = new AktivacniKodPreStartDialog(8);
				}
				else if (countOfCreditsToWarnInAdvance > 0 && countOfRemainingCredits < countOfCreditsToWarnInAdvance) {
					dlg = new AktivacniKodPreStartDialog(7, countOfRemainingCredits);
				}
			}
		}
		// Shows the dialog left by the blank or invalid branches, or by the credit check.
		if (dlg != null) {
			dlg.setVisible(true);
		}
	}

	/**
	 * Builds the settings element with a preferred table view and two side-by-side modes. Entries
	 * added with the same second argument to addChild, such as "Evidence pošty" or "Systémové
	 * nástroje", share that label.
	 */
	protected DefaultElement createNastaveniElement() {

		NastaveniElement elem = new NastaveniElement();
		TableViewMode tableViewMode = new TableViewMode();
		elem.setPreferredViewMode(tableViewMode);

		elem.setSupportedViewModes(new ViewMode[] { tableViewMode, new VedleSebe16ViewMode(), new VedleSebe32ViewMode() });

		AbstractElement nastEl = null;

		// Most entries appear only in admin mode; outside it the element holds the colour and
		// logging entries plus whatever the security and customization flags add.
		if(PostmistrConfiguration.isAdminMode()){
			NastaveniAplikaceElement nastaveniAplikaceElement = new NastaveniAplikaceElement();
			elem.addChild(nastaveniAplikaceElement);
			KreditElement kreditElement = KreditElement.getInstance();
			elem.addChild(kreditElement);
			elem.addChild(NastaveniPoukazekElement.getInstance());

			writeToLoader(getMessage("splashScreen.init.nastaveniEvidencePosty"));
			/// ppl
			if (PostmistrCustomizations.isPplAndInTimeEnabled()) {
				elem.addChild(NastaveniDopravcuElement.getInstance());
			}
			elem.addChild(NastaveniOdchoziElement.getInstance(), "Evidence pošty");

			elem.addChild(NastaveniDoslaElement.getInstance(), "Evidence pošty");
			nastEl = NastaveniStavuZasilekElement.getInstance();
			elem.addChild(nastEl, "Evidence pošty");
			elem.addChild(NastaveniUzivatelskychTypu.getInstance(), "Evidence pošty");

			if(PostmistrCustomizations.isConsignmentPolskoEnabled()){
				elem.addChild(ConsignmentPolskoNastaveniElement.getInstance());
			}
			
			if(PostmistrCustomizations.isConsignmentSlovenskoEnabled()){
				elem.addChild(ConsignmentSlovenskoNastaveniElement.getInstance());
			}
			
			if (PostmistrCustomizations.isCeskaMuzika()) {
				elem.addChild(SlovakMailsSettingsElement.getInstance());
			}
			
			elem.addChild(DiscountCardSettingsElement.getInstance(), "Evidence pošty");

			elem.addChild(new StrediskaElement());
			
			// If the scale settings cannot be initialised, an error dialog is shown and the entry
			// is left out; the frank-machine entry below follows the same pattern.
			try {
				elem.addChild(new ScaleSettingsElement(), "Připojená zařízení");
			}
			catch (ScaleSettingsElement.InitSettingsException ise) {
				CustomDialog.show(this, ise.getMessage(), new String[] { "OK" }, "Chyba nastavení váhy");
			}

			if(PostmistrCustomizations.isFrankMachineModuleEnabled()){
				try {
					elem.addChild(new FrankovaciStrojSettingsElement(), "Připojená zařízení");
				}
				catch (FrankovaciStrojSettingsElement.InitSettingsExceptionFrank ise) {
					CustomDialog.show(this, ise.getMessage(), new String[] { "OK" }, "Chyba nastavení výplatního stroje");
				}
			}
			AdresarPracovnikuElement workerElement = new AdresarPracovnikuElement();
			elem.addChild(workerElement);
			CiselneRadyElement pridelenaCislaElement = new CiselneRadyElement();

			// Both number-series entries are added under the label chosen here, which changes when
			// PostmistrCustomizations.isTrineckeZelezarny is true.
			String menuItemName = "Jednací čísla";
			if (PostmistrCustomizations.isTrineckeZelezarny()) {
				//změna názvu nabídky menu u verze pro Třinecké železárny
				menuItemName = "Přidělená čísla";
			}

			elem.addChild(pridelenaCislaElement, menuItemName);
			RadyStredisekElement radyStredisek = new RadyStredisekElement();
			elem.addChild(radyStredisek, menuItemName);
		}
		// User settings depend on the security policy, not on admin mode.
		if (PostmistrConfiguration.isSecurityPolicyAllowed()) {
			elem.addChild(UserSettingsElement.getInstance());
		}

		if (PostmistrCustomizations.isDevelopVersion()) {
			DatabaseElement databaseElement = new DatabaseElement();
			elem.addChild(databaseElement, "Systémové nástroje");
		}

		if(PostmistrConfiguration.isAdminMode()){
			NastaveniIndexuElement indexy = NastaveniIndexuElement.getInstance();
			elem.addChild(indexy, "Systémové nástroje");
			nastEl = new DefaultElement("Uživatelé", new SPIcon(PostmistrFrame.class.getResource("/resource/img/user_48.png")));
			nastEl.setDescription("Nastavení uživatelských účtů aplikace");
		
			if (PostmistrCustomizations.isDataBoxModuleEnabled() && PostmistrConfiguration.isDataBoxAllowed()) {
				elem.addChild(new DataBoxSettingsModulElement());
			}
		}

		NastaveniBarevElement nastaveniBarevElement = new NastaveniBarevElement();
		elem.addChild(nastaveniBarevElement);

		ProtokolovaniElement protokolovaniElement = ProtokolovaniElement.getInstance();
		elem.addChild(protokolovaniElement, "Systémové nástroje");

		// The backup entry needs both admin mode and a develop build, whereas the address database
		// entry below needs either a develop build or extended address checks.
		if(PostmistrConfiguration.isAdminMode() && PostmistrCustomizations.isDevelopVersion()){
			DatabaseBackupElement databaseBackupElement = DatabaseBackupElement.getInstance();
	
			elem.addChild(databaseBackupElement, "Systémové nástroje");
		}
		if (PostmistrCustomizations.isDevelopVersion() || PostmistrCustomizations.isRozsireneKontrolyAdresEnabled()) {
			nastEl = NastaveniAktualizeDatabazeAdresElement.getInstance();

			elem.addChild(nastEl);
		}

		return elem;
	}


	/**
	 * Creates a keystroke execution environment and an element enumeration for e, then passes both
	 * to setupKeystrokes.
	 */
	public void setupElement(Element e) {
		ElementEnumeration enu = null;
		ExecEnv env = null;
		ElementFilter filter = null;

		env = _createEnv("keystroke");

		enu = _createEnu(e, env);

		setupKeystrokes(env, enu);
	}

	@Override
	public void init(ElementNode elementNode, VisualChangedEvent inReplyTo) {
		// Base initialisation first, then the status bar is printed for diagnostics.
		super.init(elementNode, inReplyTo);
		System.out.println("PostmistrFrame.init() " + getStatusBar());
	}

	@Override
	public void initStatusBar(ExplorerStatusBar sb, ExplorerManager manager) {
		// The SHP panel is added before the base populates the bar, so it comes first in the bar's
		// component order.
		sb.add(new SHPStatusBarPanel());
		super.initStatusBar(sb, manager);
	}

	@Override
	public void miniInit(ElementNode elementNode) {
		super.miniInit(elementNode);
	}

	/**
	 * Applies a chosen left-panel element to the right side. Five element types only run their own
	 * action and return, leaving the panel and the search untouched. Every other element gets its
	 * top and bottom components set, a new element node, a top-component visibility change,
	 * per-type side checks and finally a search update.
	 */
	public void leftActionPerformed(Element el) {

		if (el instanceof NapovedaElement) {
			NapovedaElement.spustitNapovedu(null);
			return;
		}
		if (el instanceof NastaveniStavuZasilekElement) {
			NastaveniStavuZasilekElement.spustitNastaveniStavuZasilek();
			return;
		}
		if (el instanceof NastaveniAktualizeDatabazeAdresElement) {
			NastaveniAktualizeDatabazeAdresElement.spustitNastaveniAktualizeDatabazeAdresElement();
			return;
		}
		if (el instanceof NastaveniZPostyElement) {
			NastaveniZPostyElement.spustitNastaveni();
			return;
		}
		if (el instanceof UserSettingsElement) {
			((UserSettingsElement) el).exec(null);
			return;
		}

		// ZasilkyElement, IncomingMessagesElement and OutgoingMessagesElement supply their own top
		// and bottom components; any other element gets the saved default top component and no
		// bottom component.
		if (el instanceof ZasilkyElement) {
			getElementPanel().setTopComponent(((ZasilkyElement) el).getTopComponent());
			getElementPanel().setBottomComponent(((ZasilkyElement) el).getBottomComponent());
			getElementPanel().getTopComponent().repaint();
			getElementPanel().getBottomComponent().repaint();

		}
		else if (el instanceof IncomingMessagesElement) {
			getElementPanel().setTopComponent(((IncomingMessagesElement) el).getTopComponent());
			getElementPanel().setBottomComponent(((IncomingMessagesElement) el).getBottomComponent());
			getElementPanel().getBottomComponent().repaint();
		}
		else if (el instanceof OutgoingMessagesElement) {
			getElementPanel().setTopComponent(((OutgoingMessagesElement) el).getTopComponent());
			getElementPanel().setBottomComponent(((OutgoingMessagesElement) el).getBottomComponent());
			getElementPanel().getBottomComponent().repaint();
		}
		else {
			getElementPanel().setTopComponent(defaultElementPanelTopComponent);
			getElementPanel().setBottomComponent(null);
		}

		// Checked outside the chain above, so its own components replace whatever the chain set.
		if (el instanceof VydejovePoukazkyElement) {
			getElementPanel().setTopComponent(((VydejovePoukazkyElement) el).getTopComponent());
			getElementPanel().setBottomComponent(((VydejovePoukazkyElement) el).getBottomComponent());
			getElementPanel().getTopComponent().repaint();
		}

		if (getElementPanel().getTopComponent() != null)
			getElementPanel().getTopComponent().repaint();

		// A new ElementNode is built on every call. For DefaultElement ids KALK_VYPL and ROOT the
		// top component is hidden; every other element shows it again, which undoes a hide left by
		// the previous selection.
		if (el instanceof DefaultElement) {
			DefaultElement del = (DefaultElement) el;
			ElementNode node = new ElementNode(el);
			setElementNode(node);
			getElementPanel().getTopComponent().setVisible(true);
			if (del.getId() != null && (del.getId().equals("KALK_VYPL") || del.getId().equals("ROOT")))
			{
				getElementPanel().getTopComponent().setVisible(false); // disable
				// to
				// Graphics
				// or
				// empty
				// logo
				// panel
			}
		}
		else {
			ElementNode node = new ElementNode(el);
			setElementNode(node);
			getElementPanel().getTopComponent().setVisible(true); //Vrati panel na puvodni grafiku
		}

		// Entering DosleZasilkyElement opens the CisloStaniceElement settings dialog only while
		// that element is active.
		if((el instanceof DosleZasilkyElement) && (CisloStaniceElement.getInstance().isActive())){
			CisloStaniceElement.getInstance().displayDialogSetting(false);
		}
		
		// The data-box elements check the file storage path on every selection.
		if (el instanceof IncomingMessagesElement || el instanceof OutgoingMessagesElement) {
			DataBoxSupport.getInstance().checkFileStoragePath();
		}

		if (el instanceof ProtokolovaniElement) {
			ProtokolovaniElement.testNastaveni();
		}

		if (el instanceof DatabaseElement) {
			PostmistrDialogFactory.warning("Vstoupili jste do modulu přímé editace databáze.<br> Změny které provedete mohou způsobit nevratné poškození dat.");
		}

		// Runs last, so the search form always matches the element just shown.
		setupSimpleSearch(el);

	}



	/**
	 * Returns a fresh UserInfo on every call; nothing is cached.
	 */
	public UserInfo getActualUserInfo(){
		return new UserInfo();
	}

	/**
	 * Lazy holder: the JVM initialises InstanceHolder on the first call exactly once, even with
	 * concurrent callers. The factory must already be set; if it is null at that point,
	 * initialisation fails with ExceptionInInitializerError and later calls throw
	 * NoClassDefFoundError.
	 */
	public static PostmistrFrame getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		/**
		 * Created through the factory, so the concrete frame can be a subclass chosen by the
		 * factory.
		 */
		static final PostmistrFrame instance = postmistrFactoryInstance.createNewPostmistrFrame();
	}

	/**
	 * Runs the GUI database update with the script path from dbupdate.file.script, defaulting to
	 * aktualizaceDB/scriptPM.xml. removeFile stays true unless dbupdate.remove.file is exactly N,
	 * so any other value, including n, keeps it true. Errors are printed and startup continues.
	 */
	public static void DbUpdate() {
		String resultFileScript = SPConfigure.getConfig().get("dbupdate.file.script");
		if (resultFileScript == null) {
			resultFileScript = "aktualizaceDB/scriptPM.xml";
		}
		System.err.println("Cesta k aktualizacnimu scriptu " + resultFileScript);

		boolean removeFile = true;
		String resultRemoveFile = SPConfigure.getConfig().get("dbupdate.remove.file");
		if (resultRemoveFile != null) {
			if (resultRemoveFile.equals("N")) {
				removeFile = false;
			}
		}

		System.err.println("DBUpdate");
		try {
			DBUpdateMain.updateGUI(DefaultApp.getConn(), resultFileScript, SPConfigure.getConfig().get("dbupdate.file.attach"), removeFile);
		}
		catch (Exception e) {
			System.err.println("Vypis vyjimky: " + e.toString());
			e.printStackTrace();
		}
		System.out.println("Konec DBUpdate");
	}

	/**
	 * Built once from the factory's context files; later calls return the same context.
	 */
	public static ApplicationContext getApliactionContext(){
		if(aplicationContext == null) {
			String[] appContextFiles = getFactory().getAppContextFiles();
			aplicationContext = new ClassPathXmlApplicationContext(appContextFiles);		
		}
		return aplicationContext;
	}

	/**
	 * Merges duplicate state records by name. The name-to-mail map is collected before duplicates
	 * are deleted, so mails still pointing at ids about to be deleted are captured. The id-to-name
	 * map is read afterwards and holds only the surviving rows. Example: ids 3 and 7 both named X,
	 * with type 0 and present in getStatesMap, and mails on 7. Id 7 is deleted, and those mails
	 * are set to 3 and saved.
	 */
	private static void setNewStatesToMails(){
		Map<String, List<ZasilkaElement>> mapaNazevStavuAZasilek = getMapuZasilekPodleStavu();
		deleteDuplicateStatesOfMails();

		Map<Object, String> mapaStavuZasilek = getStatesMap();

		Iterator entries = mapaStavuZasilek.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry thisEntry = (Map.Entry) entries.next();
			Integer IdStavu = (Integer)thisEntry.getKey();
			String nazevStavu = (String)thisEntry.getValue();
			if(mapaNazevStavuAZasilek.containsKey(nazevStavu)){
				List<ZasilkaElement> odchZasElList = mapaNazevStavuAZasilek.get(nazevStavu);
				for(int i=0; i< odchZasElList.size(); i++){
					ZasilkaElement zassilkaEl = odchZasElList.get(i);
					Integer zasilkaStavId = zassilkaEl.geti("P000_P137_ID");
					if(!Objects.equals(zasilkaStavId, IdStavu)){
						zassilkaEl.setStavZasilky(StavZasilkyAPI.getStavZasilkyById(IdStavu));
						try {
							// A failed save is printed, and the loop continues with the next mail.
							zassilkaEl.put();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Only rows with P137_TYPE=0 are removed, but the minimum id per name is taken across all
	 * types, so a type-0 row is also deleted when a lower id of another type shares its name.
	 */
	private static void deleteDuplicateStatesOfMails() {
		try {
			// ponecha se stav s nejmensim id pro kazdy nazev stavu
			DBUtil.delete("P137STAVYZASILEK", "P137_ID NOT IN (SELECT MIN(P137_ID) "
					+ "FROM P137STAVYZASILEK GROUP BY P137_STAVZASILKY) AND " + "P137_TYPE=0");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Map<Object, String> getStatesMap(){
		// Keys are state ids and values their names, for StavZasilky.TYPE_ODCHOZI_POSTA only.
		return StavZasilkyAPI.getStavZasilekNameMap(StavZasilky.TYPE_ODCHOZI_POSTA);
	}

	/**
	 * Despite its variable name, the map key is the state name; the list of a name holds the mail
	 * of every state id with that name.
	 */
	private static Map<String, List<ZasilkaElement>> getMapuZasilekPodleStavu(){
		// Reads every row of P000KORESP, with no filter, only to learn which state ids are in use.
		String selectPart = "P000_ID,P000_P137_ID";
		String fromPart = "P000KORESP";
		String wherePart = "";
		String groupByPart = "";
		String orderByPart = "";

		DBDataServer dbDataServer = new DBDataServer();
		SQLBuilder sqlBuilder = SQLBuilder.createBuilder(selectPart, fromPart, wherePart, groupByPart, orderByPart);
		dbDataServer.setSqlBuilder(sqlBuilder);

		// An open failure is only printed; the data source is then read as it is.
		try {
			dbDataServer.open();
		}
		catch (SQLException e1) {
			e1.printStackTrace();
		}
		catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		DataSource dataSource = dbDataServer.getDataSource();

		int rowCount = dataSource.getRowCount();

		Map<String, List<ZasilkaElement>> mapaIdStavuAZasilek = new HashMap<>();
		// Remembers the ids already queried, so each id costs one getZasilkyBySpecificAttribut
		// call, while the name lookup still runs for every row. Rows with ids 3, 3 and 7 give two
		// queries.
		Set<Integer> dotazaneStavy = new HashSet<>();
		for (int i = 0; i < rowCount; i++) {
			Map row = dataSource.getRowData(i);
			Integer idStavu = (Integer) row.get("P000_P137_ID");
			if (idStavu != null) {
				String nazevStavu = StavZasilkyAPI.getStavZasilkyById(idStavu).getName();
				if (dotazaneStavy.add(idStavu)) {
					OdchoziZasilkaAPI odchZasAPI = new OdchoziZasilkaAPI();
					List<ZasilkaElement> listZasilekSeStejnymStavem = odchZasAPI.getZasilkyBySpecificAttribut("P000_P137_ID", idStavu);
					// Ids that share one name append to the same list, which setNewStatesToMails
					// relies on.
					mapaIdStavuAZasilek.computeIfAbsent(nazevStavu, k -> new ArrayList<>()).addAll(listZasilekSeStejnymStavem);
				}
			}
		}
		return mapaIdStavuAZasilek;
	}

	private static void deleteOldInTimeXMLFiles(){
		// smazeme stare InTime soubory v adresari Xml
		File inTimeCZXMLFile = new File("Xml/zasilky_inTime_cz.xml");
		File inTimeSKXMLFile = new File("Xml/zasilky_inTime_sk.xml");
		// Paths are relative to the working directory; both files are deleted only when both
		// exist, so a single file on its own is kept.
		if(inTimeCZXMLFile.exists() && inTimeSKXMLFile.exists()){
			inTimeCZXMLFile.delete();
			inTimeSKXMLFile.delete();
			System.out.println("Stare inTime XML soubory (zasilky_inTime_cz.xml, zasilky_inTime_cz.xml) byly smazany");
		}
	}
	private static void deleteLogu(){
		// Log cleanup runs on its own thread, so startup does not wait for it. A null retention
		// setting means 20 days and 0 turns cleanup off; with 20, today minus 20 days is passed to
		// clearLogDir as the cutoff for logFile.dir.
		Thread deleteLog = new Thread(){
			@Override
			public void run(){
				String logDir = SPConfigure.getConfig().get("logFile.dir");
				Integer countOfDays = PostmistrConfiguration.getPocetDnuUchovaniLogu();
				if(countOfDays == null){
					countOfDays = 20;
				}
				if(countOfDays != 0){
					Date dateToRemove = DateUtil.odectiPocetDnu(Calendar.getInstance(), countOfDays);
					try {
						LogManager.clearLogDir(logDir, dateToRemove);
					}
					catch (Exception e) {
						System.out.println("Behem mazani logu doslo k chybe:" + e.getMessage());
						e.printStackTrace();
					}
				}
			}
		};
		deleteLog.start();
	}

	/**
	 * Startup order matters: the factory is set before initColorScheme uses it, the /config branch
	 * exits before any login, and the frame is created only inside the privileged action, after
	 * the database update.
	 */
	public static void main(String[] args) {
		deleteLogu();
		deleteOldInTimeXMLFiles();
		
		setPostmistrFactory(PostmistrFactoryService.createInstance());
		PostmistrDiskSpace.getInstance().logFreeSpace();
		getFactory().initColorScheme();
		DefaultApp.makeAppLookNice();
		// The new address database is copied only when deleting the old one reported success.
		boolean isOldDatabaseDeleted = NastaveniAktualizaceDatabazeAdresAPI.deleteOldDatabaseWithAdresses();
		if (isOldDatabaseDeleted) {
			NastaveniAktualizaceDatabazeAdresAPI.copyNewDatabaseWithAdresses();
		}
		// Optional value for the https.protocols system property read by HttpsURLConnection.
		String result = PostmistrConfiguration.getHttpsProtocols();
		if (result != null) {
			System.setProperty("https.protocols", result);
		}
		
		// /config as the first argument opens only the database settings dialog and always exits
		// with 0; the configuration is re-initialised only when the dialog returns 1.
		if (args.length > 0 && "/config".equals(args[0])) {
			DBSettings dlg = new DBSettings();
			dlg.init();
			dlg.setVisible(true);
			if (dlg.getReturnCode() != 1) {
				System.exit(0);
			}
			SPConfigure.getConfig().init();
			System.exit(0);
		}
		// The console logger starts only after the /config branch, so the settings-only run never
		// starts it.
		ConsoleLogger.startInstance();
		ConsoleLogger.printSystemProperties();
		System.out.println("Zapis informaci do logu");

		System.out.println("Produkt line: " + SPConfigure.getConfig().getCommonInt("product.line", -1));

		System.out.println("Konec   - Zapis informaci do logu");

		try {
			// Installs the application's JAAS configuration before the LoginContext named "User
			// login" is created, because the context looks up that name in the active
			// configuration.
			PostmistrAuthConfiguration.useInsteadOfDefault();
			PostmistrCallbackDialogHandler callBackHandler = new PostmistrCallbackDialogHandler(new PostmistrLoginDialog(null));
			String loginContextName = "User login";
			LoginContext loginContext = new LoginContext(loginContextName, callBackHandler);

			// Login runs only when the security policy is allowed; otherwise the subject passed on
			// is whatever getSubject returns without a login, and the same privileged action still
			// runs.
			if (PostmistrConfiguration.isSecurityPolicyAllowed()) {
				loginContext.login();
			}
			Subject subject = loginContext.getSubject();
			PostmistrAuthUtil.setSubject(subject);

			// Everything below runs as that subject with a null access-control context; a
			// LoginException from login skips it entirely.
			Subject.doAsPrivileged(subject, new PrivilegedAction<Object>() {

				@Override
				public Object run() {
					// The connection and the DBUtil connection name must be set before DbUpdate
					// and every later database call.
					DefaultApp.setConn(DefaultApp.getConn(CONNECTION_PREFIX));
					DBUtil.setConnectionName(CONNECTION_PREFIX);
					
					Debugger.setDebugLevel(SPConfigure.getConfig().getCommonInt("debug.level", 0));
					DbUpdate();

					// A missing loader.build value is recorded as 0.
					String buildNumber =  SPConfigure.getConfig().getCommon("loader.build");
					if (buildNumber == null) {
						buildNumber = "0";
					}
					SPConfigure.getConfig().setUpdate("application.current.postmistr", buildNumber);

					ExistingConnectionManager.initialize();
					CustomDialog.setBackContentPaneBC(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
					SPSplitPane.ACTIVE = (ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
					
					// Placeholder user info with id -1, built as an anonymous HashMap subclass and
					// installed only when the write-permission check returns 0.
					HashMap<Object, Object> defaultUserInfo = new HashMap<Object, Object>() {
						{
							put("id", -1);
						}
					};
					// One-time migration: the flag is cleared only after success, so a failure
					// shows an error and the conversion is tried again on the next start.
					if (SPConfigure.getConfig().getBoolean("PostmistrFrame.convertDiscountCardSettings", true)) {
						try {
							convertDiscountCardsSetting();
							SPConfigure.getConfig().setBoolean("PostmistrFrame.convertDiscountCardSettings", false);
						}
						catch (Exception e1) {
							e1.printStackTrace();
							PostmistrDialogFactory.error(getMessage("error.convertDiscountCardSettings"));
						}
					}
					// Any result other than 0 skips the whole UI start, and the action returns
					// without showing a frame.
					int volba = PermissionChecker.checkWritePermission();
					if (volba == 0) {
						DefaultApp.setUserInfo(defaultUserInfo);
						boolean showFirstRun = SPConfigure.getConfig().getBoolean("showFirstRunDialog", Boolean.FALSE);
						if (showFirstRun) {
							PostmistrAPI.getNastaveniAPI().setPouzivatVsechnyTypyZasilek();
							PostmistrFirstRunFrame firstRun = new PostmistrFirstRunFrame();
							firstRun.setVisible(true);
							// Polls every 250 ms on the startup thread until the first-run window
							// is disposed, so nothing below runs before the user closes it.
							while (!firstRun.isDisposed()) {
								try {
									Thread.sleep(250);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						
						PostmistrDiskSpace.getInstance().checkFreeSpace();
						checkHmotnostiJednotka();

						
						// The first getInstance call creates the frame through the factory.
						PostmistrFrame mainFrame = PostmistrFrame.getInstance();
						// FrankService is set to take its values from configuration and
						// initialised before the frame is shown.
						FrankService.valuesSource = FrankService.VS_CONFIG;
						FrankService.initService();
						mainFrame.setVisible(true);
						if (PostmistrCustomizations.isPplAndInTimeEnabled() || PostmistrCustomizations.isAtax() || PostmistrCustomizations.isDevelopVersion()) {
							cz.solrero.calc.DataSource.nactiInTimeZasilky(true);
						}

						// The flag is cleared before setNewStatesToMails runs, so the merge is
						// attempted only once, even if it fails.
						if (SPConfigure.getConfig().getBoolean("postmistrFrame.setNewState", true)) {
							SPConfigure.getConfig().set("postmistrFrame.setNewState", false);
							setNewStatesToMails();
						}

						// The automatic import first selects a new OdchoziZasilkyElement in the
						// frame, then imports; any error is printed and the open window is not
						// affected.
						if (SPConfigure.getConfig().getBoolean("NastaveniOdchoziElement.importovatPriStartu", false)) {
							try {
								OdchoziZasilkyElement odchZasEl = getFactory().createNewOdchoziZasilkyElement();
								getInstance().leftActionPerformed(odchZasEl);
								AutomatickeZpracovaniZasilekAPI.importMails();
							}
							catch (Exception e) {
								System.out.println("Chyba pri automatikcem importu po startu aplikace.");
								e.printStackTrace();
							}
						}
					}

					return null;
				}
			}, null);
		}
		catch (LoginException le) {
			System.out.println("Chyba pri prihlasovani.");
			le.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each StrediskoElement that still has an urovenSlevy value in shared configuration,
	 * creates a discount card with a running number, links it, saves the element and clears the
	 * old key under general. The number counts only the entries converted, so three entries where
	 * only the first and third have a value give cards 1 and 2. An exception stops the loop and
	 * propagates, and earlier conversions stay saved.
	 */
	private static void convertDiscountCardsSetting() throws Exception{
		List<StrediskoElement> strediskaList = EvidencniADekadniListkyAPI.getStrediska();
		SharedConfigurationManager sharedConfigurationManager = SharedConfigurationManager.getConfig();
		String[] key = new String[] { "urovenSlevy" };
		int numberOfDiscountCard = 0;
		for(StrediskoElement stredisko : strediskaList){
			Integer strediskoId = (Integer)stredisko.getId();
			Integer urovenSlevy = sharedConfigurationManager.getInteger(strediskoId, key);
			if(urovenSlevy != null){
				numberOfDiscountCard++;
				String discountCardName = "Slevová karta " + numberOfDiscountCard;
				DiscountCard discountCard = DiscountCardAPI.addDiscountCard(discountCardName, "", urovenSlevy, "");
				stredisko.setDiscountCardId(discountCard.getId());
				stredisko.put();
				sharedConfigurationManager.set("general", strediskoId, key, null);
			}
		}
	}
	/**
	 * Calls changeHmotnostZasilekPredplneniNaGramy only when weight.unit is kg and
	 * check.hmotnostni.jednotka is not yet true. The flag is set true on every call, so a unit
	 * switched to kg later is never converted.
	 */
	private static void checkHmotnostiJednotka(){
		if(SPConfigure.getConfig().get("weight.unit") != null){ 
			if(SPConfigure.getConfig().get("weight.unit").equals("kg")){ 
				if(!SPConfigure.getConfig().getBoolean("check.hmotnostni.jednotka", false)){
					NastaveniAPI nastaveniAPI = new NastaveniAPI();
					nastaveniAPI.changeHmotnostZasilekPredplneniNaGramy();
				}
			}
		}
		
		SPConfigure.getConfig().set("check.hmotnostni.jednotka",true);
	}

	
	/**
	 * Starts disabled with no filter; leftActionPerformed enables it for each element that
	 * supports search.
	 */
	protected void initSimpleSearch() {
		SimpleSearchForm newSearchForm = new PostmistrSimpleSearchForm(null);
		newSearchForm.setEnabled(false);
		setSearchForm(newSearchForm);
	}

	/**
	 * Acts only when the installed form is a PostmistrSimpleSearchForm: it resets the form to
	 * disabled, then lets the chosen element enable a filter.
	 */
	protected void setupSimpleSearch(Element el) {
		if (getSearchForm() instanceof PostmistrSimpleSearchForm) {
			setDeafultSearchState();
			// modify search by selected element
			modifySimpleSearchByElement(el);
		}
	}

	protected void setDeafultSearchState() {
		((PostmistrSimpleSearchForm) getSearchForm()).setSearchFilter(null);
		((PostmistrSimpleSearchForm) getSearchForm()).setEnabled(false);
	}

	protected void modifySimpleSearchByElement(Element el) {
		PostmistrSimpleSearchForm searchForm = (PostmistrSimpleSearchForm) getSearchForm();
		// AdresarKontaktuElement, OdchoziZasilkyElement and DosleZasilkyElement each get a
		// matching filter; every other element leaves the form disabled with a null filter.
		if (el instanceof AdresarKontaktuElement) {
			setupSearchFormForFilter(searchForm, new AdresarSearchFilter());
		}
		else if (el instanceof OdchoziZasilkyElement) {
			setupSearchFormForFilter(searchForm, new OdchoziZasilkySearchFilter());
		}
		else if (el instanceof DosleZasilkyElement) {
			setupSearchFormForFilter(searchForm, new DosleZasilkySearchFilter());
		}
	}

	protected void setupSearchFormForFilter(PostmistrSimpleSearchForm searchForm, BasicSearchFilter searchFilter) {
		if (searchForm != null) {
			// The cast requires the BasicSearchFilter instance to also implement SearchFilter.
			searchForm.setSearchFilter((SearchFilter) searchFilter);
			searchForm.setEnabled(true);
		}
	}

	/**
	 * Returns true only when a stored version exists and the downloaded number is strictly
	 * greater. Example: stored 5 with download 6 gives true, while a download of 5 or a failed
	 * download (null) gives false, as does no stored value. A non-numeric stored value throws
	 * NumberFormatException, which the surrounding try in setupUI catches.
	 */
	private boolean isNewVersionOfDatabseWithAdresses() {
		Integer newVersionNumber = null;
		try {
			newVersionNumber = Komunikator.getInstance().downloadVerzeDatabazeAdres();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		String oldVersionString = SPConfigure.getConfig().get("versionOfDatabseWithAdresses");
		Integer oldVersionNumber = null;
		if (oldVersionString != null) {
			oldVersionNumber = Integer.parseInt(oldVersionString);
			if (oldVersionNumber != null) {
				if (newVersionNumber == null || newVersionNumber <= oldVersionNumber) {
					return false;
				}
				else {
					return true;
				}
			}
			return false;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Replaces the frame's cursor with the wait cursor or the default one; callers must pair a
	 * call with true with a later call with false.
	 */
	public void setWaitCursor(boolean wait) {
		if (wait) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
		} else {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/**
	 * Prefixes every key with "PostmistrFrame.", so title.text becomes PostmistrFrame.title.text.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("PostmistrFrame." + code);
	}
	
	/**
	 * Same prefixing, with params passed on to the message formatter.
	 */
	private static String getMessageWithParams(String code, Object... params) {
		return PostmistrI18nMessage.getInstance().getMessageWithParams("PostmistrFrame." + code, params);
	}
}

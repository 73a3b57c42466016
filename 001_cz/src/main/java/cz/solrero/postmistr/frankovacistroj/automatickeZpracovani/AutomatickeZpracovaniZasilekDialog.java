/*
 * Runs the enabled processing steps on outgoing mail items, one item per barcode scanned or typed
 * into a text field: optional import, weighing, a weight-based type change, editing with stredisko
 * and podaci cislo assignment, franking and printing. Each text change starts a short thread that
 * waits 200 ms. That thread drops a repeat of the previous code seen within 2000 ms and puts the
 * rest on a queue. A single worker thread empties that queue and calls proccessMail for each code.
 * init fixes from the customization flags which steps may run at all, and the runtime settings in
 * AutomatickeZpracovaniZasilekAPI decide whether each permitted step actually runs. In safe
 * franking mode the dialog becomes the FrankService listener and keeps the item in frankingZasilka
 * until frankingPerformed or a timeout thread clears it; the previous listener comes back on close
 * or when jumping to the item.
 */
package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

import cz.solrero.db.Datetime;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumerationFetchingListener;
import cz.solrero.explorer.RemovableEnumerationFetchingListener;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TypZasilkyElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.soundUtil.SoundUtils;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.frankmachine.service.FrankService;
import cz.solrero.postoffice.frankmachine.service.FrankServiceListener;
import cz.solrero.postoffice.frankmachine.service.FrankingEvent;
import cz.solrero.postoffice.mailcounter.MailCounterAPI;
import cz.solrero.tools.DateUtil;
import cz.solrero.ui.SPIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Dialog pro automaticke zpracovani zasilek podle naskenovaneho caroveho kodu.
 */
public class AutomatickeZpracovaniZasilekDialog extends PostmistrDialog implements FrankServiceListener
{
    /**
     * Initial dialog size in pixels, applied once in the constructor through setSize.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 360;
    /**
     * Label height; buttons in the bottom row use HEIGHT_LABEL + 8, which gives 26 pixels.
     */
    private static final int HEIGHT_LABEL = 18;
    /**
     * Row height used for every caption and value label in the mail info panel and for the barcode
     * field.
     */
    private static final int HEIGHT_FIELD = 22;
    /**
     * Base spacing unit; several widths are multiples of it, for example MARGIN_HORIZONTAL * 5 =
     * 50 for the barcode label and MARGIN_HORIZONTAL * 10 = 100 for bottom buttons.
     */
    private static final int MARGIN_HORIZONTAL = 10;
    private static final int MARGIN_VERTICAL = 10;
    /**
     * Window in milliseconds for ignoring repeats. A code equal to, or starting with, the last
     * accepted one is skipped if it arrives sooner than this; a rescan after 1500 ms is skipped,
     * one after 2500 ms is processed.
     */
    private static final int SAVE_BARCODE_LOADING_TIME_GAP = 2000;
    /**
     * Instance kept for reopening: moveToZasilka stores this dialog after hiding it, exitingWindow
     * sets it back to null, and the static accessors at the end of the class read and replace it.
     */
    private static AutomatickeZpracovaniZasilekDialog automatickeZpracovaniDialog;
    protected JTextField carovyKodField;
    private JLabel nameLabel;
    private JLabel osobaLabel;
    private JLabel uliceLabel;
    private JLabel mestoLabel;
    private JLabel typLabel;
    private JLabel dobirkaLabel;
    private JLabel hmotnostField;
    private JLabel cenaLabel;

    private JButton inicializaceButton;
    /**
     * Kept in a field so insertCarovyKodIntoField can detach it while writing normalized text and
     * attach it again afterwards; without that, the programmatic write would start another
     * processing round.
     */
    private DocumentListener carovyKodListener;
    /**
     * Element the dialog was opened from; it is refreshed only when it is an OdchoziZasilkyElement
     * (plain refresh) or a ZasilkyElement (refresh with a listener).
     */
    private Element parent;
    /**
     * Item currently shown in the info panel; every queued barcode overwrites it in proccessMail,
     * and the weigh, print, frank and move buttons act on whatever it holds at that moment.
     */
    private OdchoziZasilkaElement zasilka;
    /**
     * Item waiting for a franking confirmation in safe mode; non-null means a confirmation is
     * pending. frankingPerformed, the timeout thread, frank itself and exitingWindow set it back
     * to null.
     */
    private OdchoziZasilkaElement frankingZasilka;
    /**
     * Modal dialog that frank shows when a new item is franked while the previous confirmation is
     * still pending; the timeout thread or its stop button hides it.
     */
    private final WaitingDialog waitingDialog = new WaitingDialog();
    /**
     * Set from the result of the initialization button; while the odvazovat setting is on and this
     * is false, zvaz refuses to weigh. It is reset to false when the window closes.
     */
    private boolean odvazovaniInicializovano = false;
    /**
     * Time at which barCodeLoaded was last set; both fields are written together inside the
     * synchronized block, so this is non-null whenever barCodeLoaded is.
     */
    private Date barCodeLoadedTime;
    /**
     * Last barcode accepted by the duplicate check, stored before normalization exactly as it was
     * read from the field.
     */
    private String barCodeLoaded;
    /**
     * Latest full text of the barcode field, shared by all text-change threads; each thread
     * compares its own copy with it to learn whether a later change happened. It also serves as
     * the lock for the duplicate check.
     */
    private CarovyKod carovyKod = new CarovyKod();
    /**
     * FIFO of normalized barcodes waiting for the worker thread; the text-change threads add to it
     * and the worker polls from it.
     */
    private Queue<String> caroveKody = new LinkedList<>();
    /**
     * Worker that empties caroveKody; a new one is started only when this is null or the previous
     * one has finished.
     */
    private Thread proccessMailWorker;
    /**
     * Red status line under the barcode field, showing which code the worker is processing.
     */
    private JLabel mailProccessLabel;
    /**
     * Permission flags, all written by init and read through the private getters; they decide
     * which buttons are built and which steps proccessMail may run.
     */
    private boolean importAllowed;
    private boolean editingAllowed;
    private boolean weightingAllowed;
    private boolean frankingAllowed;
    private boolean printAllowed;
    private boolean exportAllowed;
    /**
     * FrankService listener that was active when the dialog was built; frank replaces it with this
     * dialog in safe mode, and exitingWindow and moveToZasilka put it back.
     */
    private FrankServiceListener originalListener;

    /**
     * Konstruktor dialogu.
     */
    public AutomatickeZpracovaniZasilekDialog(Frame owner, Element parent)
    {
        // The superclass builds the window; getMainPanel, which calls init, is reached from there
        // rather than from this constructor.
        super(owner);
        this.parent = parent;
        setSize(WIDTH, HEIGHT);
        // Closing through the window frame passes false, so no export runs, but the state reset
        // and the listener restore still happen.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                exitingWindow(false);
            }
        });

        // Captured before frank can install this dialog as the listener, so the restore brings
        // back the earlier one and not this dialog.
        originalListener = FrankService.getFrankServiceListener();
    }

    /**
     * The permission getters below only return the flags set by init; all are false until
     * getMainPanel has run init.
     */
    private boolean isImportAllowed()
    {
        return importAllowed;
    }

    private boolean isWeightingAllowed()
    {
        return weightingAllowed;
    }

    private boolean isFrankingAllowed()
    {
        return frankingAllowed;
    }

    private boolean isPrintAllowed()
    {
        return printAllowed;
    }

    private boolean isExportAllowed()
    {
        return exportAllowed;
    }

    private boolean isEditingAllowed()
    {
        return editingAllowed;
    }

    /**
     * Akce provadene pri zavirani okna. Pri potvrzenem zavreni se pripadne exportuji zasilky, nakonec se obnovi
     * puvodni FrankServiceListener.
     */
    private void exitingWindow(boolean confirmed)
    {
        // Export runs only on a confirmed close (the Close button passes true) and only when it is
        // both permitted and switched on in the settings.
        if (confirmed && isExportAllowed() && AutomatickeZpracovaniZasilekAPI.isExportovat())
        {
            try
            {
                // A failed export is reported with a sound and an error dialog, but the cleanup
                // after it still runs.
                AutomatickeZpracovaniZasilekAPI.exportZasilek();
            }
            catch (AutomatickeZpracovaniNoExportTemplateException npe)
            {
                // The missing-template exception is caught before the general Exception so the
                // user gets the specific message.
                System.out.println("Chyba exportu zasilek po automatickem zpracovani - pravdepodobne neni nastavena sablona pro export.");
                playErrorSound();
                npe.printStackTrace();
                PostmistrDialogFactory.error(getMessage("export.noTemplate"));
            }
            catch (Exception e)
            {
                System.out.println("Chyba exportu zasilek po automatickem zpracovani.");
                playErrorSound();
                e.printStackTrace();
                PostmistrDialogFactory.error(getMessage("export.unexpectedError"));
            }
            // The parent is refreshed only after an export attempt, so its list shows the state
            // the export left.
            refreshParent();
        }
        if (isWeightingAllowed())
        {
            odvazovaniInicializovano = false;
        }
        // Clearing the static reference means this instance is no longer offered for reopening;
        // moveToZasilka is the only place that stores it again.
        automatickeZpracovaniDialog = null;
        if (isFrankingAllowed())
        {
            frankingZasilka = null;
        }
        System.out.println("Nastaveni puvodniho FrankServiceListeneru.");
        // Runs on every close, confirmed or not, so the dialog never stays registered for franking
        // answers after it is closed.
        FrankService.setFrankServiceListener(originalListener);
    }

    private void init()
    {
        // The customization checks run in order and the first match sets all six flags. The
        // develop build enables everything; the final else enables weighting, franking and export
        // and leaves import, editing and print off.
        if (PostmistrCustomizations.isDevelopVersion())
        {
            importAllowed = true;
            weightingAllowed = true;
            editingAllowed = true;
            frankingAllowed = true;
            printAllowed = true;
            exportAllowed = true;
        }
        else if (PostmistrCustomizations.isSuperDiskont())
        {
            importAllowed = true;
            weightingAllowed = false;
            editingAllowed = true;
            frankingAllowed = false;
            printAllowed = true;
            exportAllowed = false;
        }
        else if (PostmistrCustomizations.isEasyLife())
        {
            importAllowed = false;
            weightingAllowed = true;
            editingAllowed = false;
            frankingAllowed = false;
            printAllowed = true;
            exportAllowed = false;
        }
        else if (PostmistrCustomizations.isHlucin())
        {
            importAllowed = false;
            weightingAllowed = true;
            editingAllowed = false;
            frankingAllowed = true;
            printAllowed = false;
            exportAllowed = true;
        }
        else
        {
            importAllowed = false;
            weightingAllowed = true;
            editingAllowed = false;
            frankingAllowed = true;
            exportAllowed = true;
            printAllowed = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JPanel getMainPanel()
    {
        // init must run before the sub-panels are built, because getZasilkaInfoPanel and
        // getTlacitkaPanel add buttons only for permitted steps.
        init();
        JPanel mainPanel = new JPanel();
        // A horizontal box holds left and right margin struts around a vertical column of the
        // barcode row, status line, info panel and button row.
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
        mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
        mainPanel.add(Box.createHorizontalStrut(MARGIN_HORIZONTAL));
        JPanel subMainPanel = new JPanel();
        subMainPanel.setLayout(new BoxLayout(subMainPanel, BoxLayout.Y_AXIS));
        // The sub-panel is not opaque, so the red background set on the next line is not painted
        // and the main panel's color shows through.
        subMainPanel.setOpaque(false);
        subMainPanel.setBackground(Color.RED);
        mainPanel.add(subMainPanel);
        subMainPanel.add(Box.createVerticalStrut(MARGIN_VERTICAL));
        subMainPanel.add(getCarovyKodPanel());
        subMainPanel.add(getMailProccessMessagePanel());
        subMainPanel.add(Box.createVerticalStrut(MARGIN_VERTICAL * 2));
        subMainPanel.add(getZasilkaInfoPanel());
        subMainPanel.add(Box.createVerticalStrut(MARGIN_VERTICAL * 2));
        subMainPanel.add(getTlacitkaPanel());
        subMainPanel.add(Box.createVerticalStrut(MARGIN_VERTICAL));
        mainPanel.add(Box.createHorizontalStrut(MARGIN_HORIZONTAL));
        return mainPanel;
    }

    /**
     * Builds the barcode row: a caption and a field that stretches up to 1000 pixels wide but
     * stays HEIGHT_FIELD tall.
     */
    private JPanel getCarovyKodPanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setMaximumSize(new Dimension(1000, MARGIN_HORIZONTAL * 5));
        JLabel label = new JLabel(getMessage("carovyKod"));
        label.setSize(MARGIN_HORIZONTAL * 5, HEIGHT_LABEL);
        panel.add(label);
        panel.add(Box.createHorizontalStrut(MARGIN_HORIZONTAL));
        carovyKodField = new JTextField();
        carovyKodField.setSize(MARGIN_HORIZONTAL * 5, HEIGHT_FIELD);
        carovyKodField.setMaximumSize(new Dimension(1000, HEIGHT_FIELD));
        panel.add(carovyKodField);
        // All three document events go to the same handler, so typing, deleting and replacing text
        // each start a processing attempt.
        carovyKodListener = new DocumentListener()
        {
            @Override
            public void removeUpdate(DocumentEvent event)
            {
                textChanged(event);
            }

            @Override
            public void insertUpdate(DocumentEvent event)
            {
                textChanged(event);
            }

            @Override
            public void changedUpdate(DocumentEvent event)
            {
                textChanged(event);
            }
        };
        carovyKodField.getDocument().addDocumentListener(carovyKodListener);
        return panel;
    }

    /**
     * Builds the row holding the red status label that the worker thread updates.
     */
    private JPanel getMailProccessMessagePanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setMaximumSize(new Dimension(1000, MARGIN_HORIZONTAL * 5));
        mailProccessLabel = new JLabel();
        mailProccessLabel.setForeground(Color.red);

        panel.add(mailProccessLabel);
        return panel;
    }

    /**
     * Called on the event dispatch thread for every document change; the waiting and processing
     * run on new threads so the UI stays responsive.
     */
    private void textChanged(DocumentEvent event)
    {
        int textLength = carovyKodField.getDocument().getLength();
        // An empty field, for example after the text is cleared, starts nothing.
        if (textLength < 1)
        {
            return;
        }
        try
        {
            // The snapshot is stored before the thread starts, so each thread sees the value that
            // was current when it was created.
            carovyKod.value = carovyKodField.getDocument().getText(0, textLength);
            // One thread per change: a scanner typing 13 characters starts 13 threads. After the
            // 200 ms sleep only the thread whose copy still equals carovyKod.value goes on, so a
            // burst of keystrokes leads to a single processing of the full code.
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    if (carovyKod.value == null || carovyKod.value.isEmpty())
                    {
                        return;
                    }
                    // Local copy taken before the sleep; after the sleep it is compared with the
                    // shared value to detect any newer keystroke.
                    String carKod = carovyKod.value;
                    // cekam 200 ms
                    try
                    {
                        Thread.sleep(200);
                        // pokud se text mezitim zmenil, zpracuje ho az vlakno spustene pri posledni zmene
                        if (carKod.equals(carovyKod.value))
                        {
                            System.out.println("Byl nacten carovy kod: " + carovyKod.value);
                            boolean processBarCode = true;
                            // Serializes the duplicate check so two threads cannot both read and
                            // overwrite barCodeLoaded at the same time.
                            synchronized (carovyKod)
                            {
                            Date now = DateUtil.getDateNow();

                            // A code equal to the previous one, or extending it, counts as a
                            // repeat; with previous ABC123, both ABC123 and ABC1234 are treated as
                            // repeats.
                            if (carKod.equals(barCodeLoaded) || (barCodeLoaded != null && carKod.startsWith(barCodeLoaded)))
                            {
                                System.out.println("Tento carovy kod uz byl jednou nacten a to jako kod: " + barCodeLoaded);
                                long millis = now.getTime() - barCodeLoadedTime.getTime();
                                if (millis < SAVE_BARCODE_LOADING_TIME_GAP)
                                {
                                    processBarCode = false;
                                    System.out.println("K jeho nacteni doslo pred " + millis + " milisekundami. A nebude se zpracovavat.");
                                }
                                else
                                {
                                    System.out.println("K jeho nacteni doslo pred " + millis + " milisekundami. A bude se zpracovavat.");
                                }
                            }
                            // The time is updated even when the code is skipped, so repeated
                            // rescans keep moving the window forward. Scans at 0, 1500 and 3000
                            // ms: the second is 1500 ms after the first and the third is 1500 ms
                            // after the second, so both are skipped.
                            barCodeLoaded = carKod;
                            barCodeLoadedTime = now;
                            }
                            if (processBarCode)
                            {
                                // The success sound confirms that the scan was accepted, before
                                // any processing result is known.
                                playSeccessfulSound();
                                // pri anglickem rozlozeni klaves neni treba kod normalizovat
                                if (!AutomatickeZpracovaniZasilekAPI.isAlwaysEnglishKeyboard())
                                {
                                    // Normalization may rewrite the field, and that rewrite also
                                    // selects the text.
                                    carKod = normalizeCarovyKod(carKod);
                                }
                                else
                                {
                                    // Selecting the whole text lets the next scan replace it
                                    // instead of being appended to it.
                                    selectCarovyKod(1);
                                }
                                // Queues the code; the actual processing happens on the worker
                                // thread, not on this one.
                                processZasilka(carKod);
                            }
                            else
                            {
                                // A skipped repeat is selected too, so the next scan starts from
                                // an empty selection.
                                selectCarovyKod(1);
                            }
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
        catch (BadLocationException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns AutomatickeZpracovaniZasilekAPI.normalizeString of the code. The field is rewritten
     * only when the result differs other than in letter case; a case-only difference just selects
     * the text, and the normalized value is still returned and queued.
     */
    private String normalizeCarovyKod(String carovyKod)
    {
        String normalizedCarovyKod = AutomatickeZpracovaniZasilekAPI.normalizeString(carovyKod);
        if (!carovyKod.equalsIgnoreCase(normalizedCarovyKod))
        {
            insertCarovyKodIntoField(normalizedCarovyKod);
        }
        else
        {
            // vybrani celeho textu v zadavacim poli
            selectCarovyKod(1);
        }
        return normalizedCarovyKod;
    }

    /**
     * Writes the text from a background thread after a 200 ms delay, then switches to the event
     * dispatch thread, because Swing components must be changed there.
     */
    private void insertCarovyKodIntoField(final String carovyKod)
    {
        // setovani textu a vybrani textu v poli
        try
        {
            Thread insertTextThread = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(200);
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // With the listener detached, setText's remove and insert events
                                // do not reach textChanged, so the normalized code is not queued a
                                // second time.
                                carovyKodField.getDocument().removeDocumentListener(carovyKodListener);
                                try
                                {
                                    carovyKodField.setText(carovyKod);
                                }
                                catch (Exception e)
                                {
                                    System.out.println("Chyba nastavovani normalizovaneho textu pri automatickem zpracovani.");
                                    playErrorSound();
                                    e.printStackTrace();
                                }
                                // Reattached even when setText threw, so later scans are still
                                // detected.
                                carovyKodField.getDocument().addDocumentListener(carovyKodListener);
                                // Selecting the new text makes the next scan overwrite it.
                                carovyKodField.selectAll();
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        System.out.println("Chyba vkladani normalizovaneho car. kodu pri automatickem zpracovani zasilek.");
                        e.printStackTrace();
                    }
                }
            };
            insertTextThread.start();
        }
        catch (Exception e)
        {
            System.out.println("Chyba pri vkladani normalizovaneho car. kodu behem automatickeho zpracovani zasilek.");
            playErrorSound();
            e.printStackTrace();
        }
    }

    /**
     * Waits the given number of milliseconds on a new thread, then selects the field text on the
     * event dispatch thread; callers pass 0, 1 or 100. Any failure, including a null argument
     * failing at unboxing inside the thread, is only logged.
     */
    protected void selectCarovyKod(final Integer millis)
    {
        // vybrani celeho textu v zadavacim poli
        try
        {
            Thread selectTextThread = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(millis);
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                carovyKodField.selectAll();
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        System.out.println("Chyba oznacovani textu pri automatickem zpracovani zasilek.");
                        e.printStackTrace();
                    }
                }
            };
            selectTextThread.start();
        }
        catch (Exception e)
        {
            System.out.println("Chyba pri oznacovani caroveho kodu behem automatickeho zpracovani zasilek.");
            e.printStackTrace();
        }
    }

    /**
     * je potreba volat v event dispatchi.
     */
    protected void selectCarovyKodEmediatly()
    {
        // Unlike selectCarovyKod there is no delay and no extra thread; focus is requested first
        // so the selection is visible.
        carovyKodField.requestFocus();
        carovyKodField.selectAll();
    }

    /**
     * Only queues the code and makes sure a worker is running; it does not wait for the result.
     */
    private void processZasilka(String carovyKod) throws InterruptedException
    {
        // kod se zaradi do fronty, zpracovavaci vlakno se spusti, pokud uz nebezi
        caroveKody.add(carovyKod);
        // After the add the queue always has at least one entry, so this condition holds on every
        // call; proccessMailStartThread decides whether a new worker is needed.
        if (caroveKody.size() > 0)
        {
            proccessMailStartThread();
        }
    }

    private void proccessMailStartThread()
    {
        // A running worker picks up the new code from the queue on its own, so a second worker is
        // started only when none exists or the last one has ended.
        if (proccessMailWorker == null || !proccessMailWorker.isAlive())
        {
            proccessMailWorker = new Thread()
            {
                @Override
                public void run()
                {
                    proccessMail();
                }
            };
            proccessMailWorker.start();
        }
    }

    /**
     * Empties the queue in FIFO order. Each code is fully processed, including any modal dialog or
     * franking step, before the next one is polled, and the status line is cleared once the queue
     * is empty.
     */
    private void proccessMail()
    {
        while (caroveKody.size() > 0)
        {
            final String carovyKod = caroveKody.poll();
            showCarovyKodProccessMessage(carovyKod);
            proccessMail(carovyKod);
        }
        hideCarovyKodProccessMessage();
    }

    /**
     * Called from the worker thread, so the label change is posted to the event dispatch thread.
     */
    private void showCarovyKodProccessMessage(final String carovyKod)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                mailProccessLabel.setText("Zpracovava se zasilka s kodem: " + carovyKod + ".");
            }
        });
    }

    /**
     * Same posting to the event dispatch thread, but with free text supplied by the caller.
     */
    protected void showCarovyKodMessage(final String message)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                mailProccessLabel.setText(message);
            }
        });
    }

    /**
     * Clears the status line on the event dispatch thread once the worker finds the queue empty.
     */
    private void hideCarovyKodProccessMessage()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                mailProccessLabel.setText("");
            }
        });
    }

    /**
     * Returns an item only when exactly one match is found; it returns null when the search fails
     * (null list), finds nothing, or finds several.
     */
    private OdchoziZasilkaElement searchMailWithBarcode(String barcode)
    {
        List<ZasilkaElement> zasilky = AutomatickeZpracovaniZasilekAPI.searchZasilka(barcode);
        if (zasilky == null)
        {
            System.out.println("AutomatickeZpracovaniZasilekDialog.searchZasilka(): pravdepodobne doslo pri vyhledavani k chybe.");
        }
        else if (zasilky.size() == 0)
        {
            System.out.println("AutomatickeZpracovaniZasilekDialog.searchZasilka(): Nebyla nalezena zadna zasilka.");
        }
        else if (zasilky.size() > 1)
        {
            System.out.println("AutomatickeZpracovaniZasilekDialog.searchZasilka(): Bylo nalezeno vice zasilek.");
            // For several matches the user always sees an error; the extra cleanup below happens
            // only when import is permitted.
            PostmistrDialogFactory.error(getMessage("vyhledavaniZasilky.nalezenoViceZasilek"));
            if (isImportAllowed())
            {
                // pri vice nalezenych zasilkach se smaze ta nejnovejsi (s nejvyssim id)
                ZasilkaElement newestMail = zasilky.get(0);
                // Linear scan for the highest id: with ids 41, 57 and 12 the item with id 57 is
                // deleted, and a later scan of the same code can then find a single match.
                for (int i = 1; i < zasilky.size(); i++)
                {
                    ZasilkaElement mail = zasilky.get(i);
                    if (((Integer) mail.getId()).intValue() > ((Integer) newestMail.getId()).intValue())
                    {
                        newestMail = mail;
                    }
                }
                newestMail.delete();
            }
        }
        else
        {
            // The only non-null return path; the result is cast to the outgoing mail type.
            return (OdchoziZasilkaElement) zasilky.get(0);
        }
        return null;
    }

    protected void proccessMail(String carovyKod)
    {
        try
        {
            // Clearing first means a code that fails early leaves an empty panel rather than the
            // previous item's data.
            clearZasilkaInfo();
            // import zasilky podle variabilniho symbolu
            if (isImportAllowed() && AutomatickeZpracovaniZasilekAPI.isImportMailWithVSEnabled())
            {
                // The import runs before the search so a just-imported item can be found; a failed
                // import stops processing of this code.
                boolean imported = importZasilky(carovyKod);
                if (!imported)
                {
                    return;
                }
            }

            // The shared field is overwritten here, so the buttons act on this item from now on.
            zasilka = searchMailWithBarcode(carovyKod);
            System.out.println("Automaticke zpracovani zasilky " + zasilka);
            if (zasilka == null)
            {
                return;
            }
            fillZasilkaInfo();
            // Stays true when weighing is off, so franking and printing are not blocked for that
            // reason.
            boolean noWeightingError = true;

            // automaticke vazeni
            if (isWeightingAllowed() && AutomatickeZpracovaniZasilekAPI.isVazit())
            {
                System.out.println("Vazeni je zapnuto.");
                noWeightingError = zvaz();

                // tady se jeste oznaci zasilka jako zvazena
                if (noWeightingError)
                {
                    setZasilkaJakoZvazena(zasilka);
                }
                else
                {
                    System.out.println("Doslo k chybe pri vazeni.");
                }
            }
            else
            {
                System.out.println("Vazeni neni zapnuto.");
            }

            // pro hlucin - poustim kontrolu a pripadne upraveni typu zasilky podle hmotnosti.
            if (PostmistrCustomizations.isHlucin())
            {
                // Type ids are adjusted by weight after weighing, so the check sees the freshly
                // weighed value.
                checkAndChangeTypZasilky();
            }

            // vyplneni zbytku udaju zasilky, tzn.
            // stredisko a podaci cislo
            if (isEditingAllowed() && !fulfillZasilkaForSuperDiskont(zasilka))
            {
                return;
            }

            // Franking needs permission and the setting, a positive weight, no weighing error, and
            // a state other than Vyfrankováno or Vyexportováno; an item with no state counts as
            // frankable.
            boolean frank = isFrankingAllowed() && AutomatickeZpracovaniZasilekAPI.isFrankovat();
            boolean mailStateToFrank =
                    zasilka.getStavZasilky() == null ||
                            (!zasilka.getStavZasilky().getName().equals("Vyfrankováno") && !zasilka.getStavZasilky().getName().equals("Vyexportováno"));
            // Missing weight or weight 0.0 makes this false, which skips both franking and
            // printing.
            boolean hmotnostZadana = (zasilka.getHmotnost() != null && (Double) zasilka.getHmotnost() > 0.0);
            if (frank && hmotnostZadana && noWeightingError && mailStateToFrank)
            {
                System.out.println("Automaticke frankovani v automatickem zpracovani zasilky zahajeno.");

                // If the franking module is off while auto-franking is configured, only an error
                // is shown and printing below still runs.
                if (PostmistrCustomizations.isFrankMachineModuleEnabled())
                {
                    frank();
                    System.out.println("Automaticke frankovani v automatickem zpracovani zasilky ukonceno.");
                }
                else
                {
                    System.out.println("neni aktivoan modul frankovani a je nastaveno automaticky frankovat");
                    PostmistrDialogFactory.error("Nemáte aktivován modul frankování a máte nastaveno automaticky frankovat.");
                }
            }

            // Printing checks permission, setting, weight and weighing result, but not the mail
            // state.
            boolean print = isPrintAllowed() && AutomatickeZpracovaniZasilekAPI.isTisknout();
            if (print && hmotnostZadana && noWeightingError)
            {
                System.out.println("Automaticke tisknuti v automatickem zpracovani zasilky zahajeno.");
                tisk();
                System.out.println("Automaticke tisknuti v automatickem zpracovani zasilky ukonceno.");
            }

        }
        catch (Exception e)
        {
            System.out.println("Chyba pri automatickem zpracovani zasilek.");
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the API with the scanned barcode as the variable symbol; the boolean tells
     * proccessMail whether to continue.
     */
    private boolean importZasilky(String barcode)
    {
        return AutomatickeZpracovaniZasilekAPI.importMailWithVS(barcode);
    }

    /**
     * Runs three steps in order: stredisko from the barcode prefix, podaci cislo, then the manual
     * entry dialog. The info panel is refreshed after each step, and true is returned only when
     * the entry dialog's result is 0.
     */
    private boolean fulfillZasilkaForSuperDiskont(OdchoziZasilkaElement zasilka)
    {
        // stredisko se prideluje podle prefixu caroveho kodu; bez strediska se zasilka dale nezpracuje
        if (!setStrediskoWithVSPrefix(zasilka))
        {
            System.out.println("Nepodarilo se v ramci automat. zprac. pridelit stredisko.");
            PostmistrDialogFactory.error(this, getMessage("strediskoAssignmentNotSuccessful"));
            return false;
        }
        fillZasilkaInfo();
        zasilka.pridelitPodaciCislo(false);
        // Fails only when no number was assigned and isZailkaInTime is false; a missing number
        // alone does not stop processing.
        if (zasilka.getPodaciCislo() == null && !zasilka.isZailkaInTime())
        {
            System.out.println("Nepodarilo se v ramci automat. zprac. pridelit stredisko.");
            PostmistrDialogFactory.error(this, getMessage("podaciCisloAssignmentNotSuccessful"));
            return false;
        }
        fillZasilkaInfo();

        JFrame owner = PostmistrFrame.getInstance();
        ZadaniZasilkyDialog zadaniDialog = new ZadaniZasilkyDialog(owner);
        zadaniDialog.init(zasilka);
        // The result is read after setVisible returns; fillZasilkaInfo afterwards shows any weight
        // entered in the dialog.
        zadaniDialog.setVisible(true);
        fillZasilkaInfo(); // kvuli hmotnosti
        return zadaniDialog.getResult() == 0 ? true : false;
    }

    /**
     * Checks every stredisko and assigns the first one whose non-blank prefix starts the barcode,
     * comparing trimmed, upper-cased values; barcode " ab123" matches prefix "AB". With
     * overlapping prefixes such as A and AB, the winner depends on the map's iteration order. It
     * returns false when the barcode is null or nothing matches.
     */
    private boolean setStrediskoWithVSPrefix(OdchoziZasilkaElement zasilka)
    {
        Map<Object, String> strediskaMap = PostmistrAPI.getNastaveniAPI().getVsechnaStrediskaMap();
        String barcode = zasilka.getBarcode();
        for (Object strediskoId : strediskaMap.keySet())
        {
            StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
            String barcodePrefix = stredisko.getBarcodePrefix();
            if (barcode != null && barcodePrefix != null && !barcodePrefix.trim().isEmpty() &&
                    barcode.trim().toUpperCase().startsWith(barcodePrefix.trim().toUpperCase()))
            {
                zasilka.setStredisko((Integer) stredisko.getId());
                return true;
            }
        }
        return false;
    }

    /**
     * With a weight of at least 50.0, type 900 becomes 602 and type 596 becomes 609; exactly 50.0
     * qualifies. A missing or non-positive weight or a missing type id changes nothing.
     */
    private void checkAndChangeTypZasilky() throws InterruptedException, InvocationTargetException
    {
        Double hmotnost = (Double) zasilka.getHmotnost();
        if (hmotnost == null || hmotnost <= 0.0)
        {
            return;
        }
        Integer typId = zasilka.getTypZasilkyId();
        if (typId == null)
        {
            return;
        }
        if (hmotnost >= 50.0 && typId.intValue() == 900)
        {
            // Both checks compare against typId read before any change, so at most one of them
            // applies. The change is made on the event dispatch thread and waited for before the
            // panel is refreshed.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    zasilka.setTypZasilky(602);
                }
            });
            refreshZasilkaInfo();
        }
        if (hmotnost >= 50.0 && typId.intValue() == 596)
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    zasilka.setTypZasilky(609);
                }
            });
            refreshZasilkaInfo();
        }
    }

    /**
     * Returns true only when the API weighing call completes without an exception; false also
     * blocks marking the item as weighed and skips franking and printing.
     */
    private boolean zvaz() throws InterruptedException, InvocationTargetException
    {
        // Holder for the result and the exception, so both are available after the try block.
        final FinalBoolean returnValue = new FinalBoolean();
        // pokud je zapnuto odvazovani, ale neni inicializovano, vypise chybu.
        if (AutomatickeZpracovaniZasilekAPI.isOdvazovat() && !odvazovaniInicializovano)
        {
            System.out.println("Automaticke odvazovani je zapnuto ale neni inicializovano.");
            PostmistrDialogFactory.show(getMessage("inicializaceOdvazovani.missing"));
            setFocusToCarovyKod();
            return false;
        }
        System.out.println("Automaticke odvazovani je zapnuto: " + AutomatickeZpracovaniZasilekAPI.isOdvazovat() +
                " a je inicializovano: " +
                odvazovaniInicializovano);
        try
        {
            // The automatic path passes false here, while the manual weigh button passes true.
            AutomatickeZpracovaniZasilekAPI.zvazZasilku(zasilka, false);
            returnValue.value = true;
        }
        catch (Exception e)
        {
            System.out.println("Chyba pri vazeni automatickeho zpracovani.");
            e.printStackTrace();
            returnValue.value = false;
            returnValue.exception = e;
        }
        if (!returnValue.value)
        {
            System.out.println("Zasilka pravdepodobne nezvazena.");
            playErrorSound();
            PostmistrDialogFactory.error(returnValue.exception);
            setFocusToCarovyKod();
        }
        else
        {
            System.out.println("Zasilka zvazena.");
            refreshZasilkaInfo();
        }
        return returnValue.value;
    }

    /**
     * Sends the current item to franking in one of two modes. Without safe mode the item is marked
     * franked right after sending. In safe mode the dialog registers as listener, records the item
     * in frankingZasilka and starts the timeout thread; frankingPerformed then confirms.
     */
    private void frank()
    {
        try
        {
            if (!AutomatickeZpracovaniZasilekAPI.isSaveFrankingMode())
            {
                AutomatickeZpracovaniZasilekAPI.vyfrankujZasilku(zasilka);
                // bez bezpecneho rezimu se neceka na odpoved stroje a zasilka se ihned oznaci jako vyfrankovana
                System.out.println("Nebude se cekat, nez dojde odpoved od frankovacky a ihned se zasilka oznaci jako ofrankovana.");
                setZasilkaJakoOfrankovana(zasilka);
            }
            else
            {
                // Installed before sending, so the machine's answer reaches frankingPerformed of
                // this dialog.
                FrankService.setFrankServiceListener(this);
                if (frankingZasilka != null)
                {
                    // A previous confirmation is still pending; the modal waiting dialog blocks
                    // here until the timeout thread or the stop button hides it, and the old
                    // pending item is then dropped.
                    waitingDialog.setVisible(true);
                    frankingZasilka = null;
                }
                AutomatickeZpracovaniZasilekAPI.vyfrankujZasilku(zasilka);
                // Recorded after the send; frankingPerformed and the timeout thread both act on
                // this field.
                frankingZasilka = zasilka;
                // v bezpecnem rezimu se ceka na odpoved frankovaciho stroje, nejdele do timeoutu.
                startCountWaitingTimer();
            }
            System.out.println("Zasilka odeslana na vyfrankovani.");
        }
        catch (Exception e)
        {
            System.out.println("Chyba pri frankovani automatickeho zpracovani.");
            e.printStackTrace();
            playErrorSound();
            PostmistrDialogFactory.error(e);
            setFocusToCarovyKod();

            // pri nastavenem ignorovani chyb se zasilka i tak oznaci jako vyfrankovana.
            if (AutomatickeZpracovaniZasilekAPI.isIgnoreFrankingErrors())
            {
                setZasilkaJakoOfrankovana(zasilka);
            }
        }
    }

    /**
     * Sets the Vyfrankováno state and writes the current time into P000_FRANKDATE as a sortable
     * date-time string.
     */
    private void setZasilkaJakoOfrankovana(OdchoziZasilkaElement zasilka)
    {
        setZasilkaStav(zasilka, "Vyfrankováno");

        // nastaveni datumu frankovani zasilce.
        Datetime date = new Datetime();
        String dateString = DateUtil.humanReadableDateTimeSecAbleToOrder(date);
        zasilka.set("P000_FRANKDATE", dateString);
    }

    private void setZasilkaJakoZvazena(OdchoziZasilkaElement zasilka)
    {
        setZasilkaStav(zasilka, "Zváženo");
    }

    /**
     * A null item is only logged. The state object is looked up by name among the outgoing-mail
     * states.
     */
    private void setZasilkaStav(OdchoziZasilkaElement zasilka, String stav)
    {
        if (zasilka == null)
        {
            System.out.println("Pokus o oznaceni nullove zasilky jako " + stav + ".");
            return;
        }
        StavZasilky stavZasilky = StavZasilkyAPI.getStavZasilkyByNameAndType(stav, StavZasilky.TYPE_ODCHOZI_POSTA);
        zasilka.setStavZasilky(stavZasilky);
    }

    /**
     * Used by the worker thread and the print button; errors are reported with sound and dialog,
     * then focus goes back to the barcode field.
     */
    private void tisk()
    {
        try
        {
            AutomatickeZpracovaniZasilekAPI.vytiskniZasilku(zasilka);
            System.out.println("Zasilka odeslana na tisk.");
        }
        catch (Exception e)
        {
            System.out.println("Chyba pri tisku automatickeho zpracovani");
            e.printStackTrace();
            playErrorSound();
            PostmistrDialogFactory.error(e);
            setFocusToCarovyKod();
        }
    }

    /**
     * Polls every 200 ms until frankingZasilka is cleared or the timeout passes; with a 5000 ms
     * timeout the loop runs about 25 times at most. The elapsed time is computed in milliseconds,
     * so the timeout is read in milliseconds too.
     */
    private void startCountWaitingTimer()
    {
        Thread waitingThread = new Thread()
        {
            @Override
            public void run()
            {
                System.out.println("Cekaci vlakno nastartovano.");
                try
                {
                    int timeout = AutomatickeZpracovaniZasilekAPI.getFrankovaniTimeout();

                    long startTime = DateUtil.getCalendarNow().getTimeInMillis();
                    long currentTime;
                    do
                    {
                        Thread.sleep(200);
                        currentTime = DateUtil.getCalendarNow().getTimeInMillis();
                    }
                    // ceka se, dokud neprijde odpoved stroje nebo nevyprsi timeout.
                    while (frankingZasilka != null && (currentTime - startTime) < timeout);

                    // On timeout the pending item is dropped, so a late answer from the machine
                    // finds nothing to attach to and is only logged.
                    if (frankingZasilka != null)
                    {
                        System.out.println("Automaticke frankovani: kvuli timeoutu se nezapsaly" +
                                "statistiky k zasilce s id=" + frankingZasilka.getId());
                        frankingZasilka = null;
                    }
                    // The waiting dialog is hidden on the event dispatch thread, which releases
                    // frank if it is blocked on that modal dialog.
                    if (waitingDialog.isVisible())
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                waitingDialog.setVisible(false);
                                System.out.println("Cekaci vlakno skrylo cekaci dialog.");
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    System.out.println("Chyba cekani pri automatickem frankovani.");
                    e.printStackTrace();
                }
                System.out.println("Cekaci vlakno ukonceno.");
            }
        };
        waitingThread.start();
    }

    /**
     * Callback from FrankService for each machine answer while this dialog is the registered
     * listener.
     */
    @Override
    public void frankingPerformed(FrankingEvent event)
    {
        System.out.println("AutomatickeZpracovaniZasilekDialog.frankingPerformed()");
        if (event == null)
        {
            throw new NullPointerException("event");
        }
        // A corrupted answer shows an error and drops the pending item without writing statistics
        // or changing its state.
        if (event.isCorrupted())
        {
            PostmistrDialogFactory.error(getMessage("franking.error"));
            frankingZasilka = null;
            return;
        }
        // No pending item means the answer came after the timeout or without a franking from this
        // dialog; it is logged and ignored.
        if (frankingZasilka == null)
        {
            System.out.println("Automaticke frankovani: chyba pri zapisovani do statistik. Dosla odpoved od stroje, ale " +
                    "bohuzel ji nedokazeme priradit k zadne zasilce. Pravdepodobne " +
                    "proto, ze dosla pozdeji nez jak je nastaven timeout.");
            return;
        }
        saveFrankingEvent(event);

        setZasilkaJakoOfrankovana(frankingZasilka);
        System.out.println("Zasilka vyfrankovana a toto vyfrankovani bylo potvrzeno. " +
                "Byl nastaven stav Vyfrankovana a tato informace ulozena do statistik.");
        // Clearing the pending item also ends the timeout thread's loop at its next 200 ms check.
        frankingZasilka = null;
    }

    /**
     * Writes one statistics record for the pending item's stredisko, using the event date or, if
     * missing, the current database time.
     */
    private void saveFrankingEvent(FrankingEvent event)
    {
        Date date = event.getDatum();
        if (date == null)
        {
            date = SQLBuilder.getNow(false);
        }
        Object p911_id = event.getP911_id();
        Object strediskoId = frankingZasilka.getStrediskoId();
        int count = event.getCount();
        double vyplatne = event.getVyplatne();
        // Stored per piece: a total of 120.0 for a count of 3 becomes 40.0.
        vyplatne /= event.getCount();
        boolean evropa = event.getEvropa() == null ? false : event.getEvropa();
        // Without Evropa information both flags are false; otherwise mimoEU takes the event's own
        // value.
        boolean mimoEU = event.getEvropa() == null ? false : event.getMimoEU();
        Boolean do5000 = null;
        // Declared value up to 500.0 leaves null, above 500.0 up to 5000.0 gives TRUE, and above
        // 5000.0 gives FALSE; 3000 gives TRUE and 8000 gives FALSE.
        if (event.getUdanaCena() > 500.0)
        {
            do5000 = Boolean.TRUE;
        }
        if (event.getUdanaCena() > 5000.0)
        {
            do5000 = Boolean.FALSE;
        }
        MailCounterAPI.addMail(date, p911_id, strediskoId, vyplatne, null,
                count, evropa, mimoEU, do5000, event.getProduktovaSkupina(), event.getDoplnSluzbySCenama());
    }

    /**
     * Only an OdchoziZasilkyElement parent is refreshed; for any other parent this does nothing.
     */
    protected void refreshParent()
    {
        if (parent instanceof OdchoziZasilkyElement)
        {
            OdchoziZasilkyElement oze = (OdchoziZasilkyElement) parent;
            oze.refreshMails();
        }
    }

    /**
     * Only a ZasilkyElement parent is refreshed, with the listener wrapped in a one-item list; for
     * other parents the listener is never registered and is never called.
     */
    private void refreshParent(final ElementEnumerationFetchingListener listener, OdchoziZasilkaElement zasilka)
    {
        if (parent instanceof ZasilkyElement)
        {
            ZasilkyElement zasilkyElement = (ZasilkyElement) parent;
            List<ElementEnumerationFetchingListener> listeners = new ArrayList<>();
            listeners.add(listener);
            zasilkyElement.refreshMailsAndAddListeners(listeners, zasilka);
        }
    }

    /**
     * Clear first, because fillZasilkaInfo skips type, weight and price when they are missing and
     * would otherwise leave the old values shown.
     */
    private void refreshZasilkaInfo()
    {
        clearZasilkaInfo();
        fillZasilkaInfo();
    }

    /**
     * Re-reads the odvazovat setting for the initialization button, then returns focus to the
     * barcode field with a 100 ms delayed selection.
     */
    public void reloadDialog()
    {
        if (isWeightingAllowed())
        {
            refreshOdvazovaniEnabled();
        }
        setFocusToCarovyKod();
        selectCarovyKod(100);
    }

    /**
     * Builds the info box with two columns of four caption/value rows (captions 40 and 60 pixels
     * wide) and a button row. The move button is always added; the weigh, print and frank buttons
     * are added only for permitted steps.
     */
    protected JPanel getZasilkaInfoPanel()
    {
        JPanel mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(new TitledBorder(getMessage("zasilka")));
        panel.setMaximumSize(new Dimension(1000, 110));

        JPanel leftPanel = new JPanel();
        leftPanel.setOpaque(false);
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));

        JPanel rightPanel = new JPanel();
        rightPanel.setOpaque(false);
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.X_AXIS));

        String[] labelNames = new String[] {
                getMessage("zasilka.name"),
                getMessage("zasilka.osoba"),
                getMessage("zasilka.ulice"),
                getMessage("zasilka.mesto")
        };
        leftPanel.add(createLabelsPanel(labelNames, MARGIN_HORIZONTAL * 4, 0));

        leftPanel.add(Box.createHorizontalStrut(MARGIN_HORIZONTAL));
        nameLabel = new JLabel();
        osobaLabel = new JLabel();
        uliceLabel = new JLabel();
        mestoLabel = new JLabel();
        JComponent[] fields = new JComponent[] {
                nameLabel, osobaLabel, uliceLabel, mestoLabel
        };
        leftPanel.add(createFieldsPanel(fields, MARGIN_HORIZONTAL * 6, 0, true));

        labelNames = new String[] {
                getMessage("zasilka.typ"),
                getMessage("zasilka.dobirka"),
                getMessage("zasilka.hmotnost"),
                getMessage("zasilka.cena")
        };
        rightPanel.add(createLabelsPanel(labelNames, MARGIN_HORIZONTAL * 6, 0));
        rightPanel.add(Box.createHorizontalStrut(MARGIN_HORIZONTAL));
        typLabel = new JLabel();
        dobirkaLabel = new JLabel();
        hmotnostField = new JLabel();
        cenaLabel = new JLabel();

        fields = new JComponent[] {
                typLabel, dobirkaLabel, hmotnostField, cenaLabel
        };
        rightPanel.add(createFieldsPanel(fields, MARGIN_HORIZONTAL * 6, 0, true));

        panel.add(leftPanel);
        panel.add(Box.createHorizontalStrut(MARGIN_HORIZONTAL * 2));
        panel.add(rightPanel);
        mainPanel.add(panel);

        JPanel zasilkaButtonPanel = new JPanel();
        zasilkaButtonPanel.setOpaque(false);
        zasilkaButtonPanel.setLayout(new BoxLayout(zasilkaButtonPanel, BoxLayout.X_AXIS));

        // tlacitko move to mail
        JButton moveToZasilka = getMoveToMailButton();
        zasilkaButtonPanel.add(moveToZasilka);
        zasilkaButtonPanel.add(Box.createHorizontalGlue());

        // tlacitko pro zvazeni
        if (isWeightingAllowed())
        {
            JButton zvazitZasilku = new JButton(getMessage("zasilka.zvazitZasilku"));
            zvazitZasilku.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if (zasilka != null)
                    {
                        try
                        {
                            // Manual weighing passes true and, unlike zvaz, does not check
                            // initialization or mark the item as weighed.
                            AutomatickeZpracovaniZasilekAPI.zvazZasilku(zasilka, true);
                            refreshZasilkaInfo();
                        }
                        catch (Exception ex)
                        {
                            System.out.println("Chyba pri rucnim vazeni behem automatickeho zpracovani zasilky.");
                            playErrorSound();
                            ex.printStackTrace();
                            PostmistrDialogFactory.error(getMessage("zasilka.vazeni.error") + ex.getLocalizedMessage());
                        }
                        setFocusToCarovyKod();
                        // After manual weighing the field is selected without delay, so the next
                        // scan replaces the text.
                        selectCarovyKod(0);
                    }
                    else
                    {
                        playErrorSound();
                        PostmistrDialogFactory.error(getMessage("zasilka.vazeni.noZasilka"));
                    }
                }
            });
            zasilkaButtonPanel.add(zvazitZasilku);
        }

        // tlacitko pro tisk
        if (isPrintAllowed())
        {
            JButton vytisknoutZasilkuButton = new JButton(getMessage("zasilka.vytisknoutZasilku"));
            vytisknoutZasilkuButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Runs on the event dispatch thread with whatever item is current, regardless
                    // of weight or state.
                    tisk();
                }
            });
            zasilkaButtonPanel.add(vytisknoutZasilkuButton);
        }

        // tlacitko pro vyfrankovani
        if (isFrankingAllowed())
        {
            JButton vyfrankovatZasilku = new JButton(getMessage("zasilka.vyfrankovatZasilku"));
            vyfrankovatZasilku.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    System.out.println("Stistknuto tlacitko vyfrankovatZasilku v automatickem zpracovani zasilky.");
                    if (!PostmistrCustomizations.isFrankMachineModuleEnabled())
                    {
                        System.out.println("neni aktivoan modul frankovani");
                        PostmistrDialogFactory.error("Nemáte aktivován modul frankování");
                    }
                    else
                    {
                        // Unlike the automatic path, the button does not check weight, weighing
                        // result or mail state before franking.
                        frank();
                        System.out.println("Frankovani stiskem tlacitka vyfrankovatZasilku bylo ukonceno.");
                    }
                }
            });
            zasilkaButtonPanel.add(vyfrankovatZasilku);
        }
        mainPanel.add(zasilkaButtonPanel);
        return mainPanel;
    }

    /**
     * The jump waits for the parent list to finish reloading; the listener then removes itself and
     * calls moveToZasilka on the event dispatch thread.
     */
    private JButton getMoveToMailButton()
    {
        JButton button = new JButton(getMessage("zasilka.prejitKZasilce"));
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ElementEnumerationFetchingListener listener = new RemovableEnumerationFetchingListener()
                {
                    @Override
                    public void enumerationFetchingFinished()
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                removeListener();
                                moveToZasilka();
                            }
                        });
                    }
                };
                // Passes the current item so the parent reload can include it.
                refreshParent(listener, zasilka);
            }
        });

        return button;
    }

    /**
     * Hides the dialog instead of disposing it and restores the previous franking listener, then
     * selects the current item in the outgoing-mail view; with no current item it shows an error
     * and does nothing else.
     */
    private void moveToZasilka()
    {
        if (zasilka == null)
        {
            playErrorSound();
            PostmistrDialogFactory.error(getMessage("zasilka.noCurrentZasilka"));
            return;
        }
        System.out.println("Nastaveni puvodniho FrankServiceListeneru.");
        FrankService.setFrankServiceListener(originalListener);
        setVisible(false);
        // pro znovu otevreni dialogu
        automatickeZpracovaniDialog = this;

        PostmistrAPI.getOdchoziZasilkaAPI().setSelectedElement(zasilka);
    }

    /**
     * Builds a vertical column of fixed-width caption labels, with rowGap struts only between
     * rows; four names with gap 0 give four labels and three zero-height struts.
     */
    protected JPanel createLabelsPanel(String[] labelNames, int labelWidth, int rowGap)
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setMaximumSize(new Dimension(labelWidth, 1000));
        panel.setMinimumSize(new Dimension(labelWidth, 1));
        JLabel label;
        boolean first = true;
        for (String labelName : labelNames)
        {
            if (first)
            {
                first = false;
            }
            else
            {
                panel.add(Box.createVerticalStrut(rowGap));
            }

            label = new JLabel(labelName);
            label.setSize(new Dimension(labelWidth, HEIGHT_FIELD));
            label.setMinimumSize(new Dimension(labelWidth, HEIGHT_FIELD));
            label.setMaximumSize(new Dimension(labelWidth, HEIGHT_FIELD));
            panel.add(label);
        }
        return panel;
    }

    /**
     * Like createLabelsPanel, but for value components. fixedWidth caps the column at fieldWidth,
     * otherwise at 1000, while each component may stretch to 1000 wide.
     */
    protected JPanel createFieldsPanel(JComponent[] fields, int fieldWidth, int rowGap, boolean fixedWidth)
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (fixedWidth)
        {
            panel.setMaximumSize(new Dimension(fieldWidth, 1000));
        }
        else
        {
            panel.setMaximumSize(new Dimension(1000, 1000));
        }
        panel.setMinimumSize(new Dimension(fieldWidth, 1000));

        boolean first = true;
        for (JComponent field : fields)
        {
            if (first)
            {
                first = false;
            }
            else
            {
                panel.add(Box.createVerticalStrut(rowGap));
            }

            field.setSize(new Dimension(fieldWidth, HEIGHT_FIELD));
            field.setMaximumSize(new Dimension(1000, HEIGHT_FIELD));
            field.setMinimumSize(new Dimension(1, HEIGHT_FIELD));
            panel.add(field);
        }
        return panel;
    }

    /**
     * Does nothing without a current item. Name, person, street, city and dobirka are always
     * written, while type, weight and price are written only when present.
     */
    protected void fillZasilkaInfo()
    {
        if (zasilka == null)
        {
            return;
        }
        String name = zasilka.getName();
        nameLabel.setText(name);
        //        osoba
        String osoba = zasilka.gets("P000_AD_A001_OSOBA");
        osobaLabel.setText(osoba);
        //        ulice
        String ulice = zasilka.getAdresat().getUliceACislo();
        uliceLabel.setText(ulice);

        //        mesto
        String mesto = zasilka.getAdresat().getAdresa().getMesto();
        String psc = zasilka.getAdresat().getAdresa().getPsc();
        // City and postal code are joined: Praha and 11000 give "Praha, 11000", a missing city
        // gives "11000", and a missing code gives "Praha".
        String mestoAPSC = "";
        if (mesto != null)
        {
            mestoAPSC += mesto;
        }
        if (mestoAPSC.isEmpty() && psc != null)
        {
            mestoAPSC += psc;
        }
        else if (psc != null && !psc.isEmpty())
        {
            mestoAPSC += (", " + psc);
        }
        mestoLabel.setText(mestoAPSC);

        // typ zasilky
        TypZasilkyElement typ = PostmistrBasePostAPI.getTypZasilkyById(zasilka.getTypZasilky());
        if (typ != null)
        {
            typLabel.setText(typ.getName());
        }

        //        dobirka
        String dobirka = String.valueOf(zasilka.getDobirkaDouble());
        dobirkaLabel.setText(dobirka);

        //        hmotnost
        Double hmotnost = (Double) zasilka.getHmotnost();
        // Weight is shown only when positive, so 0.0 leaves the label as it was.
        if (hmotnost != null && hmotnost > 0)
        {
            hmotnostField.setText(String.valueOf(hmotnost));
        }

        //        cena
        if (zasilka.getCastka() != null)
        {
            String cena = String.valueOf(zasilka.getCastka());
            cenaLabel.setText(cena);
        }
    }

    /**
     * Builds the bottom row: the settings button, the initialization button when weighing is
     * permitted, and the Close button.
     */
    protected JPanel getTlacitkaPanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setMaximumSize(new Dimension(1000, HEIGHT_LABEL + 8));
        // tlacitko pro nastaveni
        JButton nastaveniButton = new JButton(getMessage("nastaveni"));
        nastaveniButton.setMaximumSize(new Dimension(MARGIN_HORIZONTAL * 10, HEIGHT_LABEL + 8));
        nastaveniButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The settings dialog gets only the forms for permitted steps, in the fixed order
                // import, weighting, franking, print, export.
                List<Integer> forms = new ArrayList<>();
                if (isImportAllowed())
                {
                    forms.add(AutomatickeZpracovaniZasilekNastaveniDialog.FORMULAR_IMPORT);
                }
                if (isWeightingAllowed())
                {
                    forms.add(AutomatickeZpracovaniZasilekNastaveniDialog.FORMULAR_WEIGHTING);
                }
                if (isFrankingAllowed())
                {
                    forms.add(AutomatickeZpracovaniZasilekNastaveniDialog.FORMULAR_FRANKOVANI);
                }
                if (isPrintAllowed())
                {
                    forms.add(AutomatickeZpracovaniZasilekNastaveniDialog.FORMULAR_TISK);
                }
                if (isExportAllowed())
                {
                    forms.add(AutomatickeZpracovaniZasilekNastaveniDialog.FORMULAR_EXPORT);
                }

                AutomatickeZpracovaniZasilekNastaveniDialog nastaveniDialog =
                        new AutomatickeZpracovaniZasilekNastaveniDialog(AutomatickeZpracovaniZasilekDialog.this, forms);
                nastaveniDialog.setElement(new DefaultElement());
                nastaveniDialog.setVisible(true);
                setFocusToCarovyKod();
            }
        });
        panel.add(nastaveniButton);
        panel.add(Box.createHorizontalStrut(MARGIN_HORIZONTAL));

        // tlacitko pro inicializaci odvazovani
        if (isWeightingAllowed())
        {
            inicializaceButton = new JButton(getMessage("inicializace"));
            inicializaceButton.setMaximumSize(new Dimension(MARGIN_HORIZONTAL * 10, HEIGHT_LABEL + 8));
            // The button is enabled only while the odvazovat setting is on; reloadDialog re-checks
            // this.
            refreshOdvazovaniEnabled();
            inicializaceButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    // The stored result gates zvaz, so a failed initialization keeps automatic
                    // weighing refused.
                    odvazovaniInicializovano = AutomatickeZpracovaniZasilekAPI.inicializaceOdvazovani();
                    setFocusToCarovyKod();
                }
            });
            panel.add(inicializaceButton);
            panel.add(Box.createHorizontalStrut(MARGIN_HORIZONTAL));
            panel.add(Box.createGlue());
        }

        JButton closeButton = new JButton(getMessage("close"));
        closeButton.setMaximumSize(new Dimension(MARGIN_HORIZONTAL * 10, HEIGHT_LABEL + 8));
        closeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Passing true allows the export; the window is then hidden and the parent
                // refreshed.
                exitingWindow(true);
                setVisible(false);
                refreshParent();
            }
        });
        panel.add(closeButton);
        return panel;
    }

    /**
     * Focuses the field now and selects its text 1 ms later on the event dispatch thread.
     */
    private void setFocusToCarovyKod()
    {
        carovyKodField.grabFocus();
        selectCarovyKod(1);
    }

    public void refreshOdvazovaniEnabled()
    {
        // Guarded because the initialization button exists only when weighing is permitted;
        // without the guard it would be null.
        if (isWeightingAllowed())
        {
            inicializaceButton.setEnabled(AutomatickeZpracovaniZasilekAPI.isOdvazovat());
        }
    }

    /**
     * Empties all eight value labels; the status line is not touched.
     */
    protected void clearZasilkaInfo()
    {
        nameLabel.setText("");
        osobaLabel.setText("");
        uliceLabel.setText("");
        mestoLabel.setText("");
        dobirkaLabel.setText("");
        cenaLabel.setText("");
        hmotnostField.setText("");
        typLabel.setText("");
    }

    /**
     * Returns the instance stored for reopening, or null after the dialog was closed.
     */
    public static AutomatickeZpracovaniZasilekDialog getAutomatickeZpracovaniDialog()
    {
        return automatickeZpracovaniDialog;
    }

    public static void setAutomatickeZpracovaniDialog(AutomatickeZpracovaniZasilekDialog dialog)
    {
        automatickeZpracovaniDialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitleWindow()
    {
        return getMessage("title");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SPIcon getIcon()
    {
        return PostmistrIcon.FRANK_STROJ_32;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitleHeading()
    {
        return getMessage("titleHeading");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDescHeading()
    {
        return null;
    }

    /**
     * Keys are prefixed with the class name: "title" is looked up as
     * "AutomatickeZpracovaniZasilekDialog.title".
     */
    private static String getMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().getMessage("AutomatickeZpracovaniZasilekDialog." + code);
    }

    /**
     * Mutable holder so all text-change threads share one current value; the instance is also the
     * lock for the duplicate check.
     */
    private class CarovyKod
    {
        String value;
    }

    /**
     * Modal wait window owned by the main frame; its stop button hides it by hand, which lets a
     * blocked frank call continue.
     */
    private class WaitingDialog extends PostmistrDialog
    {
        public WaitingDialog()
        {
            super(PostmistrFrame.getInstance());
            setModal(true);
            setSize(500, 150);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected JPanel getMainPanel()
        {
            JPanel mainPanel = new JPanel();
            mainPanel.setOpaque(true);
            mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
            JButton stopButton = new JButton(getMessage("WaitingDialog.stop"));
            stopButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    System.out.println("Cekaci dialog byl urcne skryt.");
                    setVisible(false);
                }
            });

            mainPanel.add(Box.createHorizontalStrut(170));
            mainPanel.add(stopButton);
            return mainPanel;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected String getTitleWindow()
        {
            return getMessage("WaitingDialog.title");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected SPIcon getIcon()
        {
            return PostmistrIcon.FRANK_STROJ_32;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected String getTitleHeading()
        {
            return getMessage("WaitingDialog.HeadingTitle");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected String getDescHeading()
        {
            return getMessage("WaitingDialog.HeadingDescription");
        }
    }

    /**
     * Plays only when sounds are on in the settings; any failure is logged and swallowed so sound
     * problems never interrupt processing.
     */
    private void playErrorSound()
    {
        try
        {
            if (AutomatickeZpracovaniZasilekAPI.isPlaySounds())
            {
                SoundUtils.playErrorSound();
            }
        }
        catch (Exception e)
        {
            System.out.println("Chyba pri prehravani error zvuku" + e.getStackTrace());
            e.printStackTrace();
        }
    }

    /**
     * Same guard and error handling as playErrorSound, but plays the success sound on an accepted
     * scan.
     */
    private void playSeccessfulSound()
    {
        try
        {
            if (AutomatickeZpracovaniZasilekAPI.isPlaySounds())
            {
                SoundUtils.playSuccessfulSound();
            }
        }
        catch (Exception e)
        {
            System.out.println("Chyba pri prehravani error zvuku" + e.getStackTrace());
            e.printStackTrace();
        }
    }

    /**
     * Mutable holder used by zvaz to carry the weighing result and any caught exception out of the
     * try block.
     */
    class FinalBoolean
    {
        boolean value = false;
        Exception exception;
    }
}

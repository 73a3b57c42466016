/*
 * Modal dialog that reports a running job through a vertical progress bar, two tabs of styled
 * text, and buttons to save the log, close, or request an abort. The job calls the log methods,
 * each of which appends a line to a text pane and to one shared StringBuilder, and it drives the
 * bar with setProgressMaximum and setProgressValue. When the job ends it calls finished, which
 * enables saving and closing and disables abort. Abort only sets a flag that the job must read
 * through isAbort, and the save action writes the collected log text to a file the user picks.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.application.DefaultApp;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Dialog zobrazující průběh operace, chybová hlášení a protokol.
 */
public class PostmistrProgressMonitor extends JDialog {

    private JPanel centerPanel = new JPanel(new BorderLayout());
    private JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    private JTextPane prubehArea = new JTextPane();
    private JTextPane errorArea = new JTextPane();
    private JProgressBar progressBar = new JProgressBar();

    private FinisAction finishAction = new FinisAction();
    private AbortAction abortAction = new AbortAction();

    private JButton okLabel = new JButton(finishAction);
    private JButton abortLabel = new JButton(abortAction);
    private JButton saveLabel = new JButton();

    /**
     * Appended after every logged line, both in the panes and in the log, so a saved log uses the
     * platform's line ending.
     */
    private final static String newline = System.getProperty("line.separator");

    private SaveAction saveAction = new SaveAction();
    /**
     * Only AbortAction and setAbort change this flag, and nothing in this class reacts to it, so
     * stopping the work is left to whoever calls isAbort.
     */
    private boolean abort = false;
    /**
     * Receives every progress, bold and error line in the order they are logged, whichever tab
     * shows them, and is what SaveAction writes. clear replaces it with a new builder, so a
     * reference taken earlier from getLog keeps the old text.
     */
    private StringBuilder log = new StringBuilder();
    PostmistrWindowHead head = new PostmistrWindowHead();

    /**
     * The three attribute sets are static and shared by every monitor. initUI sets bold and red on
     * them each time a monitor is built, which repeats the same values. prubehText never gets an
     * attribute, so plain lines use the pane's default style.
     */
    private static SimpleAttributeSet errorText = new SimpleAttributeSet();
    private static SimpleAttributeSet prubehText = new SimpleAttributeSet();
    private static SimpleAttributeSet prubehBoldText = new SimpleAttributeSet();

    public PostmistrProgressMonitor() {
        super();
        initUI();
    }

    private void initUI() {
        // The size is fixed at 400 by 450 and the dialog is not resizable, which keeps the
        // absolute bounds given to the progress bar below valid.
        setSize(new Dimension(400, 450));
        setLayout(new BorderLayout());
        getContentPane().setBackground(ColorScheme.LEFT_PANEL_BG);
        setResizable(false);
        // Because the dialog is modal, setVisible(true) blocks its caller until the dialog is
        // disposed.
        setModal(true);

        StyleConstants.setBold(prubehBoldText, true);

        StyleConstants.setForeground(errorText, Color.red);
        centerPanel.setOpaque(false);
        prubehArea.setEditable(false);
        prubehArea.setMargin(new Insets(5, 5, 5, 5));
        errorArea.setEditable(false);

        JTabbedPane tabbedPanel = new JTabbedPane();
        tabbedPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 9, 10));
        prubehArea.setBorder(BorderFactory.createEmptyBorder());
        JScrollPane prubehScroll = new JScrollPane(prubehArea);
        prubehScroll.setBorder(BorderFactory.createEmptyBorder());
        tabbedPanel.add(prubehScroll, getMessage("prubeh"));
        errorArea.setBorder(BorderFactory.createEmptyBorder());
        JScrollPane errorScroll = new JScrollPane(errorArea);
        errorScroll.setBorder(BorderFactory.createEmptyBorder());
        tabbedPanel.add(errorScroll, getMessage("chyboveHlaseni"));
        // The panel has a null layout, so the bar is placed only by setBounds. Its x of 10 plus
        // width of 30 fits inside the panel's preferred width of 60.
        JPanel progresBarPanel = new JPanel(null);
        progressBar.setOrientation(SwingConstants.VERTICAL);
        progressBar.setBounds(10, 31, 30, 284);
        // The bar starts indeterminate and stays so until setProgressMaximum receives a non-null
        // length.
        progressBar.setIndeterminate(true);
        progresBarPanel.setOpaque(false);
        progresBarPanel.setPreferredSize(new Dimension(60, 60));
        progresBarPanel.add(progressBar);
        centerPanel.add(tabbedPanel, "Center");
        centerPanel.add(progresBarPanel, "East");
        // Save and finish stay disabled until finished(), so abort is the only enabled action
        // while work runs.
        saveAction.setEnabled(false);
        saveLabel.setAction(saveAction);
        finishAction.setEnabled(false);
        southPanel.setPreferredSize(new Dimension(40, 40));
        southPanel.add(saveLabel);
        southPanel.add(okLabel);
        southPanel.add(abortLabel);

        add(head, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * Marks the end of the job. It enables saving and closing, disables abort, makes the finish
     * button the default so Enter closes the dialog, moves focus there and beeps.
     */
    public void finished() {
        saveAction.setEnabled(true);
        finishAction.setEnabled(true);
        abortLabel.setEnabled(false);
        getRootPane().setDefaultButton(okLabel);
        okLabel.requestFocus();
        Toolkit.getDefaultToolkit().beep();
        // Leaves indeterminate mode first, otherwise setting the value to the maximum would not
        // show a full bar; on Swing's thread, as the mode's change must not race the showing of
        // this dialog (a job's worker thread calls this).
        SwingUtilities.invokeLater(() -> {
            if (progressBar.isIndeterminate()) {
                progressBar.setIndeterminate(false);
            }
            progressBar.setValue(progressBar.getMaximum());
        });
    }

    /**
     * Only changes visibility; the abort action itself stays enabled until finished().
     */
    public void setVisibleAbortButton(boolean visible) {
        abortLabel.setVisible(visible);
    }

    /**
     * Scales the icon to 48 pixels before putting it in the head.
     */
    public void setIcon(SPIcon icon) {
        head.setIcon(icon.getScaledInstance(48));
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public void setTitle(String title) {
        super.setTitle(title);
    }

    public void setHeaderText(String text) {
        head.setTitle1(text);
    }

    /**
     * A null length leaves the bar indeterminate. A Long such as 10L is narrowed by intValue, so
     * the bar runs from 0 to 10.
     */
    public void setProgressMaximum(Number newLength) {
        if (newLength == null) {
            return;
        }
        progressBar.setMaximum(newLength.intValue());
        // on Swing's thread, as in finished()
        SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(false));
    }


    public StringBuilder getLog() {
        return log;
    }

    /**
     * The bar's model clamps values outside 0..maximum; for example, 11 against a maximum of 10
     * shows a full bar.
     */
    public void setProgressValue(int newLength) {
        progressBar.setValue(newLength);
    }

    public void setDescText(String text) {
        head.setTitle2(text);
    }

    /**
     * Echoes the line to standard output, inserts it at the end of the progress pane in the plain
     * style, then appends it to the log. If the insertion fails, the error is printed and the line
     * still reaches the log.
     */
    public void logPrubeh(String text) {
        System.out.println("logPrubeh: " + text);
        try {
            prubehArea.getStyledDocument().insertString(prubehArea.getStyledDocument().getLength(), text + newline, prubehText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.append(text + newline);
    }

    /**
     * Follows the same path as logPrubeh but uses the bold style.
     */
    public void logPrubehBold(String text) {
        System.out.println("logPrubehBold: " + text);
        try {
            prubehArea.getStyledDocument().insertString(prubehArea.getStyledDocument().getLength(), text + newline, prubehBoldText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.append(text + newline);
    }

    /**
     * Follows the same path, but writes into the error tab in red. Error lines also go into the
     * shared log, interleaved with progress lines.
     */
    public void logError(String text) {
        System.out.println("logError: " + text);
        try {
            errorArea.getStyledDocument().insertString(errorArea.getStyledDocument().getLength(), text + newline, errorText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.append(text + newline);
    }

    /**
     * Empties both panes and starts a new log builder; the progress bar, the buttons and the abort
     * flag keep their state.
     */
    public void clear() {
        errorArea.setText("");
        prubehArea.setText("");
        log = new StringBuilder();
    }

    /**
     * Takes its label and a 12-pixel save icon from the messages and the icon set, and stays
     * disabled until finished().
     */
    class SaveAction extends AbstractAction {
        public SaveAction() {
            super(getMessage("ulozitProtokol"), PostmistrIcon.SAVE_SMALL.getScaledInstance(12));
        }

        /**
         * Default file name is prubeh.txt. When the file already exists, a confirmation dialog is
         * shown. After a result of 1 the chooser opens again; any result other than 0 leaves the
         * first file untouched.
         */
        public void actionPerformed(ActionEvent e) {
            AdvancedFileChooser chooser = new AdvancedFileChooser("postmistr.PMProgressMonitor");
            chooser.setSelectedFile(new File("prubeh.txt"));
            int returnVal = chooser.showSaveDialog(PostmistrProgressMonitor.this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                try {
                    // isFile is true only for an existing regular file; any other path goes to
                    // createNewFile before writing.
                    if (file.isFile()) {
                        int result = CustomDialog.show(PostmistrProgressMonitor.this,
                                getMessage("souborExistuje.message"),
                                PostmistrI18nMessage.getInstance().getItems("souborExistuje.buttons"),
                                getMessage("souborExistuje.title"),
                                1, JOptionPane.INFORMATION_MESSAGE);
                        if (result == 1) {
                            actionPerformed(e);
                        }
                        if (result != 0) {
                            return;
                        }
                    } else {
                        file.createNewFile();
                    }
                    // FileWriter truncates the file and writes in the platform default charset.
                    // The close in finally runs even if write throws.
                    Writer output = new BufferedWriter(new FileWriter(file));
                    try {
                        output.write(getLog().toString());
                    } finally {
                        output.close();
                    }
                } catch (Exception ex) {
                    // Any failure while creating or writing the file is reported in a dialog
                    // rather than passed on to Swing.
                    CustomDialog.exception(ex);
                }

            }
        }
    }

    /**
     * Disposes the dialog, which releases a caller blocked in setVisible. The action is enabled
     * only by finished().
     */
    class FinisAction extends AbstractAction {
        public FinisAction() {
            super(getMessage("actions.finish"));
        }

        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }

    /**
     * Only raises the flag; the dialog stays open and the job keeps running until it checks
     * isAbort.
     */
    class AbortAction extends AbstractAction {
        public AbortAction() {
            super(getMessage("actions.abort"));
        }

        public void actionPerformed(ActionEvent e) {
            setAbort(true);
        }
    }

    /**
     * Standalone demo. A frame's button configures and shows a monitor with a maximum of 10, then
     * schedules a task every 500 ms. The task logs three lines, advances the value, and after its
     * eleventh run calls finished and cancels itself.
     */
    public static void main(String[] args) {
        DefaultApp.makeAppLookNice();
        final JFrame frame = new JFrame();
        final JPanel panel = new JPanel();
        JButton button = new JButton("Otevri");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final PostmistrProgressMonitor monitor = new PostmistrProgressMonitor();
                monitor.setIcon(PostmistrIcon.POSTMISTR_48);
                monitor.setTitle("test");
                monitor.setHeaderText("Jsem uplne super!");
                monitor.setDescText("Podrobnejsi popis");
                monitor.setProgressMaximum(10l);
                monitor.setVisible(true);
                Timer timer = new Timer();
                class MyTimerTask extends TimerTask {
                    int value = 0;
                    public void run() {
                        monitor.logPrubeh("blblblblblblblbl");
                        monitor.logPrubehBold("blblblblblblblbldasd");
                        monitor.logError("chyba chyba");
                        value++;
                        if(value > 10) {
                            monitor.finished();
                            cancel();
                        }


                        monitor.setProgressValue(value);
                    }
                }
                timer.schedule(new MyTimerTask(), 0, 500);
            }
        });
        panel.add(button);
        frame.add(panel);
        frame.setSize(300, 300);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    public boolean isAbort() {
        return abort;
    }

    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    /**
     * Prefixes the key with the class name, so "prubeh" is looked up as
     * "PostmistrProgressMonitor.prubeh".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("PostmistrProgressMonitor." + code);
    }
}

/*
 * Settings form for attachments: two checkboxes (use attachments, use scanner) and three read-only
 * path fields (scanner program, storage folder, electronic storage folder), each with a button
 * that opens a file chooser. Initial values come from AttachZasilkaService. The enable state of
 * the buttons and of the scan checkbox follows the checkboxes through setupEnabled. apply writes
 * the checkbox states and the electronic storage path through the service and hands the storage
 * folder and scanner program paths to a new ScanPDFWorker.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPFile;
import cz.solrero.ui.AdvancedFileChooser;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class NastaveniAttachZasilkForm extends FormExplorerVisual
{
    /**
     * Vertical box holding the document panel; it is placed at fixed bounds inside the null-layout
     * main panel.
     */
    JPanel settingsPanel = new JPanel();
    private JLabel cestaScanLabel = new JLabel();
    private JTextField cestaScanTextField = new JTextField();
    private AdvancedFileChooser cestaScanFCh = new AdvancedFileChooser("fileChoserTextScan");
    private JButton cestaScanButton = new JButton();
    private JLabel cestaUlozisteLabel = new JLabel();
    private JTextField cestaUlozisteTextField = new JTextField();
    private AdvancedFileChooser cestaUlozisteFCh = new AdvancedFileChooser("fileChoserTextUloziste");
    private JButton cestaUlozisteButton = new JButton();
    private JCheckBox useScanCheckBox = new JCheckBox();
    private JLabel useScanLabel = new JLabel();
    private JCheckBox useAttachCheckBox = new JCheckBox();
    private JLabel cestaElUlozisteLabel = new JLabel();
    private JTextField cestaElUlozisteTextField = new JTextField();
    private JButton cestaElUlozisteButton = new JButton();
    private AdvancedFileChooser cestaElUlozisteFCh = new AdvancedFileChooser("fileChoserTextElUloziste");
    /**
     * Built once, on first call of getDokumentPanel.
     */
    private JPanel dokumentPanel = null;

    static final int DEFAULT_LABEL_AND_VALUE_SPACE = 10;

    public NastaveniAttachZasilkForm()
    {
        setName(getMessage("name"));
        initializeGUI();
    }

    private void initializeGUI()
    {
        // Writes the default path into the configuration right away, before any field reads it, so
        // it persists even if apply is never called.
        if(AttachZasilkaService.getElUlozistePath() == null)
        {
            AttachZasilkaService.setElUlozistePath(AttachZasilkaService.EXTERNAL_STORAGE_DEFAULT_VALUE);
        }
        // Null layout, so each child is shown only through explicit bounds such as those set on
        // settingsPanel.
        JPanel mainPanel = new JPanel(null);
        mainPanel.setOpaque(false);
        // Checkbox states must be loaded before the final setupEnabled call so the initial
        // enablement matches the saved settings.
        useScanCheckBox.setSelected(AttachZasilkaService.getUseScanCheckBox());
        useAttachCheckBox.setSelected(AttachZasilkaService.isUseDocument());
        settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
        settingsPanel.setOpaque(false);
        settingsPanel.add(getDokumentPanel());
        // mainPanel is later added without a constraint, so it fills the form's center region.
        setLayout(new BorderLayout());
        settingsPanel.setBounds(new Rectangle(0, 10, 400, 250));
        mainPanel.add(settingsPanel);
        // Toggling the attach checkbox re-evaluates the enablement of every dependent control.
        useAttachCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setupEnabled();
            }
        });
        cestaScanButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jcestaScanButton_actionPerformed(e);
            }
        });
        cestaUlozisteButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jcestaUlozisteButton_actionPerformed(e);
            }
        });

        cestaElUlozisteButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jcestaElUlozisteButton_actionPerformed(e);
            }
        });

        useScanCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                juseScanCheckbox_actionPerformed(e);
            }
        });
        add(mainPanel);
        // Runs after the checkboxes are loaded and the listeners are attached, so the form opens
        // in a state that matches the configuration.
        setupEnabled();
    }

    /**
     * Lets the scanner chooser show directories, for navigation, and files whose extension is
     * exactly "exe" or "EXE". A mixed case such as "scan.Exe" and files without an extension are
     * rejected.
     */
    class ExeFilter extends FileFilter
    {

        //Accept all directories and all exe files.
        public boolean accept(File f)
        {
            if (f.isDirectory())
            {
                return true;
            }

            String extension = SPFile.getExtension(f.getName());
            // A null extension means the name has none, and the file is rejected below.
            if (extension != null)
            {

                if (extension.equals("exe") ||
                        extension.equals("EXE"))
                {
                    return true;
                } else
                {
                    return false;
                }
            }

            return false;
        }

        //The description of this filter
        public String getDescription()
        {
            // Returns no description text for the chooser's filter list.
            return null;
        }
    }

    private JPanel getDokumentPanel()
    {
        if (dokumentPanel == null)
        {
            dokumentPanel = new JPanel();
            dokumentPanel.setOpaque(false);
            dokumentPanel.setLayout(null);
            dokumentPanel.setBounds(new Rectangle(0, 40, 400, 250));

            // Absolute layout in rows: the checkboxes at the top, then each path as a label above
            // a 300-wide field with a 70-wide button at x 320, at y 34/55, 80/105 and 130/155.
            useAttachCheckBox.setBounds(8, 0, 200, 21);
            useAttachCheckBox.setOpaque(false);
            dokumentPanel.add(useAttachCheckBox);
            useAttachCheckBox.setText(getMessage("usePrilohyLabel"));

            useScanCheckBox.setBounds(8, 16, 120, 21);
            useScanCheckBox.setOpaque(false);
            dokumentPanel.add(useScanCheckBox);
            useScanCheckBox.setText(getMessage("useScalLabel"));

            useScanLabel.setBounds(35, 14, 150, 22);
            cestaScanLabel.setText(getMessage("cestaScann"));
            cestaScanLabel.setBounds(10, 34, 250, 22);
            dokumentPanel.add(cestaScanLabel);
            cestaScanTextField.setBounds(10, 55, 300, 22);
            // Not editable, so a path can change only through the chooser button or the initial
            // configuration value.
            cestaScanTextField.setEditable(false);
            // If the configuration holds no value, JTextField shows empty text, and apply then
            // passes an empty string on.
            cestaScanTextField.setText(AttachZasilkaService.getSCANNER_PATH_PROPERTIES_KEY());
            dokumentPanel.add(cestaScanTextField);
            cestaScanButton.setBounds(320, 55, 70, 22);
            cestaScanButton.setText(getMessage("buttonChoserText"));
            dokumentPanel.add(cestaScanButton);
            cestaScanFCh.setDialogTitle(getMessage("cestaScanFChTitle"));
            // Files and directories are both selectable, with ExeFilter narrowing which files are
            // listed.
            cestaScanFCh.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            FileFilter fexe = new ExeFilter();
            cestaScanFCh.setFileFilter(fexe);

            cestaUlozisteLabel.setText(getMessage("cestaUloziste"));
            cestaUlozisteLabel.setBounds(10, 80, 250, 22);
            dokumentPanel.add(cestaUlozisteLabel);
            cestaUlozisteTextField.setBounds(10, 105, 300, 22);
            cestaUlozisteTextField.setEditable(false);
            cestaUlozisteTextField.setText(AttachZasilkaService.getUlozistePath());
            dokumentPanel.add(cestaUlozisteTextField);
            cestaUlozisteButton.setBounds(320, 105, 70, 22);
            cestaUlozisteButton.setText(getMessage("buttonChoserText"));
            dokumentPanel.add(cestaUlozisteButton);
            cestaUlozisteFCh.setDialogTitle(getMessage("cestaUlozisteFChTitle"));
            // Only a folder can be chosen for the storage path.
            cestaUlozisteFCh.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            cestaElUlozisteLabel.setText(getMessage("cestaElUlozisti"));
            cestaElUlozisteLabel.setBounds(10, 130, 250, 22);
            dokumentPanel.add(cestaElUlozisteLabel);
            cestaElUlozisteTextField.setBounds(10, 155, 300, 22);
            cestaElUlozisteTextField.setEditable(false);
            cestaElUlozisteTextField.setText(AttachZasilkaService.getElUlozistePath());
            dokumentPanel.add(cestaElUlozisteTextField);
            cestaElUlozisteButton.setBounds(320, 155, 70, 22);
            cestaElUlozisteButton.setText(getMessage("buttonChoserText"));
            dokumentPanel.add(cestaElUlozisteButton);
            cestaElUlozisteFCh.setDialogTitle(getMessage("cestaElUlozisteFChTitle"));
            // The electronic storage folder is likewise restricted to directories.
            cestaElUlozisteFCh.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        return dokumentPanel;
    }

    void juseScanCheckbox_actionPerformed(ActionEvent e)
    {
        setupEnabled();
    }

    /**
     * Everything depends on the attach checkbox, and the scan button also needs the scan checkbox:
     * with attach on and scan off, both storage buttons are enabled and the scan button is not.
     * The checkbox values are not changed here, so a scan selection hidden by disabling is still
     * saved by apply.
     */
    private void setupEnabled()
    {
        cestaElUlozisteButton.setEnabled(useAttachCheckBox.isSelected());
        cestaUlozisteButton.setEnabled(useAttachCheckBox.isSelected());
        cestaScanButton.setEnabled(useScanCheckBox.isSelected() && useAttachCheckBox.isSelected());
        useScanCheckBox.setEnabled(useAttachCheckBox.isSelected());
    }

    void jcestaElUlozisteButton_actionPerformed(ActionEvent e)
    {
        // The dialog's return value is not checked; the field is updated whenever the chooser
        // reports a selected file after it closes.
        cestaElUlozisteFCh.showOpenDialog(this);
        if (cestaElUlozisteFCh.getSelectedFile() != null)
        {
            cestaElUlozisteTextField.setText(cestaElUlozisteFCh.getSelectedFile().toString());
        }
    }

    void jcestaUlozisteButton_actionPerformed(ActionEvent e)
    {
        // Same pattern as the electronic storage button: the text follows the chooser's selected
        // file.
        cestaUlozisteFCh.showOpenDialog(this);
        if (cestaUlozisteFCh.getSelectedFile() != null)
        {
            cestaUlozisteTextField.setText(cestaUlozisteFCh.getSelectedFile().toString());
        }
    }

    void jcestaScanButton_actionPerformed(ActionEvent e)
    {
        // Same pattern for the scanner program, filtered by ExeFilter.
        cestaScanFCh.showOpenDialog(this);
        if (cestaScanFCh.getSelectedFile() != null)
        {
            cestaScanTextField.setText(cestaScanFCh.getSelectedFile().toString());
        }
    }

    @Override
    public boolean apply() throws Exception
    {
        // When verify fails, nothing is written and the form reports failure.
        if (!verify())
        {
            return false;
        }
        AttachZasilkaService.setUseDocumentCheckBox(useAttachCheckBox.isSelected());
        AttachZasilkaService.setUseScanCheckBox(useScanCheckBox.isSelected());
        // Only this path is written through the service; the other two are handed to a
        // ScanPDFWorker below.
        AttachZasilkaService.setElUlozistePath(cestaElUlozisteTextField.getText());

        // The storage folder and scanner program fields go through this worker's setters, each
        // called with true.
        ScanPDFWorker scan = new ScanPDFWorker();
        scan.setPathScannerDir(cestaUlozisteTextField.getText(),true);
        scan.setPathScannerProgram(cestaScanTextField.getText(),true);

        return true;
    }

    public void setup(Element element)
    {
        // Only logs; the element argument is not used and no fields are reloaded.
        System.err.println("setup");
    }

    /**
     * Form texts are looked up under the "NastaveniDokumentForm." prefix, e.g. "name" becomes
     * "NastaveniDokumentForm.name".
     */
    private static String getMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().
                getMessage("NastaveniDokumentForm." + code);
    }


}

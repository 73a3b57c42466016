/*
 * Builds a dialog that imports data from another application's data folder. The user first picks
 * the folder with the "..." button, and each import then reads its path from cestaP2002Field. Each
 * of the three import buttons runs PripravaExportu.exe on one table of that folder, and the helper
 * writes the table to a temporary semicolon-separated text file. Addresses and accounts are passed
 * to DTS import classes, whose finish callbacks toggle the buttons. Owner data are parsed here by
 * readlnFile and orezatText and copied into the forms of the parent frame when that frame is a
 * PostmistrFirstRunFrame.
 */
package cz.solrero.postmistr;

import cz.solrero.dts.ImportTask;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.dts.DTSImportPosta2002;
import cz.solrero.postmistr.dts.DTSImportPosta2002Ucty;
import cz.solrero.postmistr.firstrun.PostmistrFirstRunFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.tools.FileUtils;
import cz.solrero.tools.StringUtil;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.SPDialog;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ImportNastaveniZPosty2002 extends PostmistrDialog
{

    /**
     * Serves as both the minimum and the preferred size, and the dialog is also made
     * non-resizable, so the absolutely positioned children of subMainPanel always have the same
     * room.
     */
    private Dimension fixSize = new Dimension(370, 370);
    /**
     * Created on the first call of getMainPanel and returned unchanged on later calls.
     */
    private JPanel mainPanel = null;

    private JPanel subMainPanel = null;
    /**
     * Holds the chosen data folder; it is read-only, so only the folder chooser can set it, and
     * every import tests it against the empty string before doing anything.
     */
    private JTextField cestaP2002Field;
    private JButton importAdresareP2002Button;
    /**
     * Disabled once the owner data have been read and copied into the forms.
     */
    public JButton importUdajuP2002Button;
    private JButton importUctuPosta2002Button;
    /**
     * Both hint labels start hidden; the account import's finish callback shows them on success
     * and hides them again otherwise.
     */
    private JLabel napovedaUcty;
    private JLabel napovedaUctyEnd;

    /**
     * Chooser keyed by "p2002.send", switched to directory-only mode before each use to pick the
     * data folder.
     */
    private AdvancedFileChooser sendFCH = new AdvancedFileChooser("p2002.send");
    /**
     * Kept for the owner-data import, which fills forms only when this frame is a
     * PostmistrFirstRunFrame.
     */
    JFrame postmistrFirstRunFrame=null;

    /**
     * Vytvori dialog pro import dat z aplikace Posta 2002.
     *
     * @param frame Rodicovske okno dialogu
     */
    public ImportNastaveniZPosty2002(JFrame frame)
    {
        super(frame);
        postmistrFirstRunFrame=frame;
        this.setMinimumSize(fixSize);
        setPreferredSize(fixSize);
        setResizable(false);
    }

    @Override
	protected JPanel getMainPanel()
    {
        // Every control field is created only inside this block, so the action handlers and
        // setImportAdresareP2002Button depend on this method having run before them.
        if (mainPanel == null)
        {
            mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            mainPanel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);

            JLabel importP2002Lable = new JLabel();
            importP2002Lable.setText(getMessage("text"));

            importP2002Lable.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            mainPanel.add(importP2002Lable,
                BorderLayout.NORTH);

            subMainPanel = new JPanel();
            // With a null layout every child must get explicit bounds; the values below are sized
            // to fit the fixed dialog size.
            subMainPanel.setLayout(null);
            subMainPanel.setOpaque(false);
            subMainPanel.setPreferredSize(new Dimension(365, 356));

            JLabel cestaP2002Label = new JLabel();
            cestaP2002Label.setBounds(new Rectangle(10, 0, 40, 22));
            cestaP2002Label.setText("Cesta ");
            subMainPanel.add(cestaP2002Label, null);

            cestaP2002Field = new JTextField();
            cestaP2002Field.setBounds(new Rectangle(43, 0, 276, 22));
            cestaP2002Field.setEditable(false);
            subMainPanel.add(cestaP2002Field, null);

            JButton cestaP2002Button = new JButton();
            cestaP2002Button.setText("...");
            cestaP2002Button.setBounds(new Rectangle(320, 0, 40, 22));
            cestaP2002Button.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
				public void actionPerformed(ActionEvent e)
                {
                    jcestaP2002Button_actionPerformed(e);
                }
            });
            subMainPanel.add(cestaP2002Button, null);

            napovedaUcty = new JLabel();
            napovedaUcty.setBounds(new Rectangle(10, 60, 350, 22));
            napovedaUcty.setText(getMessage("napovedaUctu"));
            napovedaUcty.setVisible(false);
            subMainPanel.add(napovedaUcty, null);

            napovedaUctyEnd = new JLabel();
            napovedaUctyEnd.setBounds(new Rectangle(10, 75, 350, 22));
            napovedaUctyEnd.setText(getMessage("napovedaUctuEnd"));
            napovedaUctyEnd.setVisible(false);
            subMainPanel.add(napovedaUctyEnd, null);

            importAdresareP2002Button = new JButton();
            importAdresareP2002Button.setBounds(new Rectangle(10, 30, 110, 22));
            importAdresareP2002Button.setText(getMessage("adresar"));
            importAdresareP2002Button.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
				public void actionPerformed(ActionEvent e)
                {
                    jimportAdresareP2002Button_actionPerformed(e);
                }
            });
            subMainPanel.add(importAdresareP2002Button, null);

            importUdajuP2002Button = new JButton();
            importUdajuP2002Button.setBounds(new Rectangle(130, 30, 110, 22));
            importUdajuP2002Button.setText(getMessage("udaje"));
            importUdajuP2002Button.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
				public void actionPerformed(ActionEvent e)
                {
                    jimportUdajuP2002Button_actionPerformed(e);
                }
            });
            subMainPanel.add(importUdajuP2002Button, null);

            importUctuPosta2002Button = new JButton();
            importUctuPosta2002Button.setBounds(new Rectangle(250, 30, 110, 22));
            importUctuPosta2002Button.setText(getMessage("ucty"));
            importUctuPosta2002Button.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
				public void actionPerformed(ActionEvent e)
                {
                    jimportUctuP2002Button_actionPerformed(e);
                }
            });
            subMainPanel.add(importUctuPosta2002Button, null);

            mainPanel.add(subMainPanel, BorderLayout.WEST);

        }
        return mainPanel;

    }

    @Override
	protected JPanel getSouthPanel()
    {

        // A new panel and close button are built on every call; nothing is cached here, unlike
        // mainPanel.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        //**** Vytvoření tlačítka ****//
        JButton zavritButton = new JButton();
        zavritButton.setBounds(new Rectangle(270, 115, 60, 22));
        zavritButton.setText("Zavřít");
        zavritButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                jzavritButton_actionPerformed(e);
            }
        });
        panel.add(zavritButton);
        return panel;
    }

    /* Metoda pro kliknuti na tlacitko Zavrit */
    void jzavritButton_actionPerformed(ActionEvent e)
    {
        dispose();
    }

    // Ziska cestu k importovanym datum
    void jcestaP2002Button_actionPerformed(ActionEvent e)
    {
        // Directory mode is needed because the helper takes the whole data folder; if the chooser
        // returns no selection, the previous path stays in the field.
        sendFCH.setFileSelectionMode(
            JFileChooser.DIRECTORIES_ONLY);
        sendFCH.showOpenDialog(this);
        if (sendFCH.getSelectedFile() != null)
        {
            cestaP2002Field.setText(sendFCH.getSelectedFile().toString());
        }
    }

    /**
     * Returns one array per line in file order, splitting each line on semicolons and echoing it
     * with its line number to standard output. String.split drops trailing empty fields, so
     * "a;b;;" yields two elements, not four. Any exception is printed and the lines read before it
     * are still returned; a file that cannot be opened gives an empty list.
     */
    public ArrayList<String[]> readlnFile(
        final File file)
    {
        String retString[] = null;
        FileReader freader = null;
        LineNumberReader lnreader = null;
        ArrayList<String[]> pole = new ArrayList<String[]>();
        try
        {
            freader = new FileReader(file);
            lnreader = new LineNumberReader(
                freader);
            String line = "";

            while ((line = lnreader.readLine()) !=
                null)
            {
                System.out.println("Line:  " +
                    lnreader.getLineNumber() +
                    ": " +
                    line);
                retString = line.split(";");
                pole.add(retString);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if (freader != null)
                {
                    freader.close();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return pole;
    }

    /**
     * Drops the first and last character, as when unwrapping a quoted field: for "\"abc\"" the
     * loop copies indexes 1 to 3 and returns abc. Text of zero, one or two characters gives an
     * empty string, and null throws NullPointerException.
     */
    public String orezatText(String text)
    {
        String out = "";
        for (int i = 1; i < text.length() - 1; i++)
        {
            out = out + text.charAt(i);
        }
        return out;
    }

    /**
     * Exports two tables, vlastnik.db and nvnew.db, to separate temporary files and goes on only
     * if both helper runs exit with 0.
     */
    void jimportUdajuP2002Button_actionPerformed(ActionEvent e)
    {
        System.out.println("Tady se bude dit import udaju");
        try
        {
            // A relative path, so the helper is looked up in the working directory; when it is
            // missing but a path is set, the last branch reports it.
            File execFile = new File("PripravaExportu.exe");
            if (execFile.exists() && !cestaP2002Field.getText().equals(""))
            {
                File f = FileUtils.getTmpFile("451154745vlastnik.txt");
                // The folder and the temporary output path are quoted because they may contain
                // spaces.
                String param = "\"" + cestaP2002Field.getText() + "\" vlastnik.db \"" + f.getAbsolutePath() + "\"";
                // Waits for the helper to exit so that the exit code and the output file are
                // complete before they are read.
                int exit = FileUtils.shellExecWithParamWaitFor(execFile, param);
                File f1 = FileUtils.getTmpFile("56454nvnew.txt");
                String param1 = "\"" + cestaP2002Field.getText() + "\" nvnew.db \"" + f1.getAbsolutePath() + "\"";
                int exit1 = FileUtils.shellExecWithParamWaitFor(execFile, param1);

                if (exit == 0 && exit1 == 0)
                {
                    // Only the second line (index 1) of each export is used, with the column
                    // indexes below picking single values; a row with too few columns throws, and
                    // the exception is only printed by the catch at the end.
                    ArrayList<String[]> text = readlnFile(f);
                    ArrayList<String[]> text1 = readlnFile(f1);

                    //Vyplneni Tabulky Kotakt
                    if (postmistrFirstRunFrame instanceof PostmistrFirstRunFrame)
                    {
                        PostmistrFirstRunFrame pom = (PostmistrFirstRunFrame) postmistrFirstRunFrame;
                        pom.getKontaktyElementForm().nazevProTiskTF.setText(orezatText(text.get(1)[1]));
                        pom.getKontaktyElementForm().uliceTF.setText(orezatText(text.get(1)[2]));
                        pom.getKontaktyElementForm().pscTF.setText(orezatText(text.get(1)[3]));
                        pom.getKontaktyElementForm().mestoTF.setText(orezatText(text.get(1)[4]));
                        pom.getKontaktyElementForm().osobaTF.setText(orezatText(text.get(1)[40]));
                        //vyplneni formulare BankElement
                        pom.getBankElementForm().nazevF.setText(orezatText(text1.get(1)[3]));
                        // The bank form combines both exports: the name comes from nvnew.db, while
                        // both account numbers come from vlastnik.db.
                        pom.getBankElementForm().ucetF.setText(orezatText(text.get(1)[49]));
                        pom.getBankElementForm().ucetABOLF.setText(orezatText(text.get(1)[5]));
                        // The unwrapped value must parse as an int; a non-numeric value throws
                        // here and stops the fill, leaving the fields set above in place.
                        int tmpKodBanky = Integer.parseInt(orezatText(text.get(1)[6]).toString());
                        //Vyplneni comboboxu s KodsBank
                        Object idBanky = cz.solrero.postmistr.api.PostmistrAPI.getPenezniPoukazkaAPI().getIdBanky(tmpKodBanky);
                        pom.getBankElementForm().bankCodeF.setSelectedItem(idBanky);
                        // načtení uveru
                        if (!orezatText(text.get(1)[9]).equals(""))
                        {
                            pom.getNastavSmlElementForm().uverField.setText(orezatText(text.get(1)[9]));
                            pom.getNastavSmlElementForm().uverField.setEditable(true);
                            pom.getNastavSmlElementForm().uverField.setEnabled(true);
                            pom.getNastavSmlElementForm().uverCheck.setSelected(true);
                        }

                    }
                    importUdajuP2002Button.setEnabled(false);
                }
                else
                {
                    SPDialog.messageStr("Nastavená složka " + cestaP2002Field.getText() + " neobsahuje data z Pošty 2002");
                    System.err.println("Chyba pri zpracovani PripravaExportu.exe je nastavena slozka " + cestaP2002Field.getText());
                }
            }
            else if (cestaP2002Field.getText().equals(""))
            {
                SPDialog.messageStr("Nemáte zadanou cestu k datům aplikace Pošta 2002.");
                System.err.println("Není zadana cesta k datum Posty 2002");
            }
            else
            {
                SPDialog.messageStr("Import adresáře nelze provést.");
                System.err.println("Nenalezen soubor PripravaExportu.exe ");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Exports Ucty.db to a temporary file and hands it to DTSImportPosta2002Ucty; any non-zero
     * exit code is reported as the folder holding no importable data.
     */
    void jimportUctuP2002Button_actionPerformed(ActionEvent e)
    {
        System.out.println("Import uctu");

        try
        {
            File execFile = new File("PripravaExportu.exe");
            if (execFile.exists() && !cestaP2002Field.getText().equals(""))
            {
                File f = FileUtils.getTmpFile("1544457.txt");
                String param = "\"" + cestaP2002Field.getText() + "\" Ucty.db \"" + f.getAbsolutePath() + "\"";
                int exit = FileUtils.shellExecWithParamWaitFor(execFile, param);
                if (exit != 0)
                {
                    SPDialog.messageStr("Nastavená složka " + cestaP2002Field.getText() + " neobsahuje data z Pošty 2002");
                    System.err.println("Chyba pri zpracovani PripravaExportu.exe je nastavena slozka " + cestaP2002Field.getText());
                }
                else
                {
                    // The finish task's flag sets the UI state: true disables the account button
                    // and shows both hint labels, false hides the hints and enables the button
                    // again so the import can be retried. The no-argument execute does nothing.
                    DTSImportPosta2002Ucty impP2002 = new DTSImportPosta2002Ucty(f).addFinishImportTask(new ImportTask()
                    {

                        @Override
						public void execute()
                        {
                        }

                        @Override
						public void execute(boolean onlyIfSuccess)
                        {
                            if (onlyIfSuccess)
                            {

                                importUctuPosta2002Button.setEnabled(false);
                                napovedaUctyEnd.setVisible(true);
                                napovedaUcty.setVisible(true);

                            }
                            else
                            {

                                napovedaUctyEnd.setVisible(false);
                                napovedaUcty.setVisible(false);
                                importUctuPosta2002Button.setEnabled(true);
                            }
                        }
                    });
                    impP2002.startImport();
                }
            }
            else if (cestaP2002Field.getText().equals(""))
            {
                SPDialog.messageStr("Nemáte zadanou cestu k datům aplikace Pošta 2002.");
                System.err.println("Není zadana cesta k datum Posty 2002");
            }
            else
            {
                SPDialog.messageStr("Import účtů nelze provést.");
                System.err.println("Nenalezen soubor PripravaExportu.exe ");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as the account import, but for adresati.db and DTSImportPosta2002; its finish task
     * only toggles the address button, disabling it on true and enabling it on false.
     */
    void jimportAdresareP2002Button_actionPerformed(ActionEvent e)
    {
        System.out.println("Tady se bude dit import adresare");
        try
        {
            File execFile = new File("PripravaExportu.exe");
            if (execFile.exists() && !cestaP2002Field.getText().equals(""))
            {
                File f = FileUtils.getTmpFile("65465745.txt");
                String param = "\"" + cestaP2002Field.getText() + "\" adresati.db \"" + f.getAbsolutePath() + "\"";
                int exit = FileUtils.shellExecWithParamWaitFor(execFile, param);
                if (exit != 0)
                {
                    SPDialog.messageStr("Nastavená složka " + cestaP2002Field.getText() + " neobsahuje data z Pošty 2002");
                    System.err.println("Chyba pri zpracovani PripravaExportu.exe je nastavena slozka " + cestaP2002Field.getText());
                }
                else
                {
                    DTSImportPosta2002 impP2002 = new DTSImportPosta2002(f).addFinishImportTask(new ImportTask()
                    {

                        @Override
						public void execute()
                        {
                        }

                        @Override
						public void execute(boolean onlyIfSuccess)
                        {
                            if (onlyIfSuccess)
                            {
                                importAdresareP2002Button.setEnabled(false);
                            }
                            else
                            {
                                importAdresareP2002Button.setEnabled(true);
                            }
                        }
                    });
                    impP2002.startImport();
                }
            }
            else if (cestaP2002Field.getText().equals(""))
            {
                SPDialog.messageStr("Nemáte zadanou cestu k datům aplikace Pošta 2002.");
                System.err.println("Není zadana cesta k datum Posty 2002");
            }
            else
            {
                SPDialog.messageStr("Import adresáře nelze provést.");
                System.err.println("Nenalezen soubor PripravaExportu.exe ");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * These overrides supply PostmistrDialog with its heading, icon and window title; the texts
     * are fixed strings rather than messages looked up through getMessage.
     */
    @Override
	protected String getDescHeading()
    {
        return StringUtil.getHtmlText("Formulář slouží k importu dat z aplikace Pošta 2002");
    }

    @Override
	protected SPIcon getIcon()
    {
        return PostmistrIcon.POSTMISTR_48;
    }

    @Override
	protected String getTitleHeading()
    {
        return StringUtil.getHtmlText("Import dat z Pošty 2002");
    }

    @Override
	protected String getTitleWindow()
    {
        return "Import dat z aplikace Pošta 2002";
    }

    /**
     * @param param priznak povoleni tlacitka importAdresareP2002Button
     */
    public void setImportAdresareP2002Button(boolean param)
    {
        // importAdresareP2002Button exists only after getMainPanel has run; calling this earlier
        // throws NullPointerException.
        importAdresareP2002Button.setEnabled(param);
    }

    private static String getMessage(final String code)
    {
        // Every key gets the PostmistrFirstRunFrameImportP2002. prefix, so getMessage("ucty")
        // reads PostmistrFirstRunFrameImportP2002.ucty.
        return PostmistrI18nMessage.getInstance().getMessage("PostmistrFirstRunFrameImportP2002." + code);
    }
}

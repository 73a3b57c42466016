/*
 * Offers four popup actions on a ZadostElement: copy its code to the clipboard, save a text
 * summary to a file, open a pre-filled e-mail, and preview a deposit invoice report. Each exec
 * first checks that the reference element is a ZadostElement; if not, it only logs env.getElement.
 * The file and e-mail texts share message keys and read the same centre record, fetched under key
 * 0, along with the activation-code singleton. The invoice action gathers report parameters, lets
 * the user edit them, fills a Jasper report and shows it in a viewer dialog. Message keys go
 * through the two helpers at the end, which add the class-name prefix.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.adresar.model.PreviewAddressModel;
import cz.solrero.appmanager.AppManager;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.AktivacniKodElement;
import cz.solrero.postmistr.JasperElementRoot;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.ZadostElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.ZalohovaFakturaParamsDialog;
import cz.solrero.tisk.SpostViewer;
import cz.solrero.ui.CustomDialog;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

public class ZadostElementActions  extends UIActionEnumeration {

    public void init() {
        UIAction action;
        // The list is cleared first, so repeated init calls do not add the four actions again.
        clear();

        action = adda(new KopirovatKodZadosti());
        action.addEnv(null,null,"popupmenu");
        
        action = adda(new TiskZalohoveFaktury());
        action.addEnv(null,null,"popupmenu");
        
        action = adda(new UlozitDoSouboru());
        action.addEnv(null,null,"popupmenu");
        
        action = adda(new OdeslatEmailem());
        action.addEnv(null,null,"popupmenu");
    }
    
    public static class KopirovatKodZadosti extends UIAction {
        public KopirovatKodZadosti(){
            setName(getMessage("KopirovatKodZadosti.name"));
            setIcon(PostmistrIcon.HISTORY_48);
        }
        
        /**
         * super.exec is not called by this action.
         */
        public void exec(ExecEnv env){
            ZadostElement zel = null;
            if (env.getRef() instanceof ZadostElement){
                zel = (ZadostElement)env.getRef();
            }
            else System.out.println("KopirovatKodZadosti.exec() " + env.getElement());
            if (zel != null){
                // The code goes to the system clipboard as plain text. With a null owner, no
                // callback runs when another program replaces the contents.
                StringSelection stringSelection = new StringSelection (zel.getKod());
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents (stringSelection, null);
            }
        }

    }

    public static class UlozitDoSouboru extends UIAction {
        public UlozitDoSouboru(){
            setName(getMessage("UlozitDoSouboru.name"));
            setIcon(PostmistrIcon.FILES_48);
        }
        
        public void exec(ExecEnv env){
            ZadostElement zel = null;
            if (env.getRef() instanceof ZadostElement){
                zel = (ZadostElement)env.getRef();
            }
            else System.out.println("KopirovatKodZadosti.exec() " + env.getElement());
            if (zel != null){
                
                JFileChooser fileChooser = new JFileChooser();
                // Suggests a file name built from the request code; for example, code AB12 gives
                // zadost_AB12.txt. The user can still change it in the chooser.
                fileChooser.setSelectedFile(new File("zadost_" + zel.getKod() + ".txt"));
                int retVal = fileChooser.showSaveDialog(env.getControlAsComponent());
                if (retVal == JFileChooser.APPROVE_OPTION){
                    try{
                        // FileWriter uses the platform default encoding. The text is written in
                        // order: the request block (code, date, requested credit from
                        // P820_HODNOTA), then the activation code, then the submitter block.
                        BufferedWriter bw = new BufferedWriter(new FileWriter(fileChooser.getSelectedFile()));
                        bw.write(getMessage("UlozitDoSouboru.informaceOzadosti"));
                        bw.write(getMessageWithParams("UlozitDoSouboru.kodZadosti",zel.getKod()));
                        bw.write(getMessageWithParams("UlozitDoSouboru.datumZadosti",zel.getFormatedDatum()));
                        bw.write(getMessageWithParams("UlozitDoSouboru.pozadovanaVyseKreditu",zel.get("P820_HODNOTA")));
                        bw.write("\n");
                        bw.write(getMessageWithParams("UlozitDoSouboru.aktivacniKod",AktivacniKodElement.getInstance().getAktivacniKod()));
                        bw.write("\n\n");
                        bw.write(getMessage("UlozitDoSouboru.informaceOpodavateli"));
                        
                        // The centre stored under key 0 supplies the sender name and ICO. If there
                        // is none, the literal ERROR is written in their place.
                        StrediskoElement sel = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
                        if (sel == null){
                            bw.write("ERROR");
                        }
                        else{
                            bw.write(sel.getJmenoOdesilateleParam() + "\n");
                            bw.write(getMessageWithParams("UlozitDoSouboru.ico",sel.get("P002_A001_ICO")));
                        }
                        
                        // The file is closed before the confirmation dialog, so its whole content
                        // is on disk by the time the path is shown.
                        bw.close();
                        // The button-labels key already carries the class prefix, because it is
                        // read directly and not through getMessage.
                        CustomDialog.show(env.getControlAsComponent(), 
                                getMessageWithParams("UlozitDoSouboru.infoDialog.message",fileChooser.getSelectedFile().getAbsolutePath()),
                                PostmistrI18nMessage.getInstance().getItems("ZadostElementActions.UlozitDoSouboru.infoDialog.buttons"),
                                getMessage("UlozitDoSouboru.infoDialog.title"));
                    }
                    catch (Exception e){
                        // A failure while writing is only printed; no dialog is shown.
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public static class OdeslatEmailem extends UIAction {
        public OdeslatEmailem(){
            setName(getMessage("OdeslatEmailem.name"));
            setIcon(PostmistrIcon.MAIL_48);
        }
        
        public void exec(ExecEnv env){
            try{
                ZadostElement zel = null;
                if (env.getRef() instanceof ZadostElement){
                    zel = (ZadostElement)env.getRef();
                }
                else System.out.println("OdeslatEmailem.exec() " + env.getElement());
                if (zel != null){
                    
                    // The body repeats the saved file's text, adding the price from P820_CENA and
                    // a closing note that the mail was generated.
                    String body ="";
                    body += getMessage("UlozitDoSouboru.informaceOzadosti");
                    body += getMessageWithParams("UlozitDoSouboru.kodZadosti",zel.getKod());
                    body += getMessageWithParams("UlozitDoSouboru.datumZadosti",zel.getFormatedDatum());
                    body += getMessageWithParams("UlozitDoSouboru.pozadovanaVyseKreditu",zel.get("P820_HODNOTA"));
                    body += getMessageWithParams("UlozitDoSouboru.cena",zel.get("P820_CENA"));
                    body += "\n";
                    body += getMessageWithParams("UlozitDoSouboru.aktivacniKod",AktivacniKodElement.getInstance().getAktivacniKod());
                    body += "\n\n";
                    body += getMessage("UlozitDoSouboru.informaceOpodavateli");
                    
                    StrediskoElement sel = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
                    if (sel == null){
                        body += "ERROR";
                    }
                    else{
                        body += sel.getJmenoOdesilateleParam() + "\n";
                        body += getMessageWithParams("UlozitDoSouboru.ico",sel.get("P002_A001_ICO"));
                    }
                    
                    body +="\n\n";
                    body += getMessage("OdeslatEmailem.emailAutomatickyVygenerovan");

                    // Without Desktop support, no mail is opened and nothing is reported.
                    // Desktop.mail can also throw, and the outer catch prints that.
                    if (Desktop.isDesktopSupported())
                        {
                        Desktop dt = Desktop.getDesktop();
                        String subject = getMessageWithParams("OdeslatEmailem.subject",zel.getKod());
                        // URLEncoder uses form encoding, which turns a space into a plus, and a
                        // plus is not read as a space in a mailto URI. So spaces become a marker
                        // before encoding, and the marker becomes %20 afterwards. For example,
                        // "kod 5" becomes "kodSPACESPACE5", passes through encoding unchanged, and
                        // ends as "kod%205".
                        body = body.replaceAll(" ","SPACESPACE");
                        body = URLEncoder.encode(body,"UTF-8");
                        body = body.replaceAll("SPACESPACE","%20");

                        System.out.println("OdeslatEmailem.exec() " + body);
                        // The mailto message template gets two parameters: the subject as
                        // formatted and the encoded body.
                        URI uri = new URI(getMessageWithParams("OdeslatEmailem.mailto",subject,body));
                        dt.mail(uri);
                    }

                }
            } 
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public static class TiskZalohoveFaktury extends UIAction {
        public TiskZalohoveFaktury(){
            setName(getMessage("TiskZalohoveFaktury.name"));
            setIcon(PostmistrIcon.INVOICE_48);
        }
        @SuppressWarnings("unchecked")
        public void exec(ExecEnv env){
            ZadostElement zel = null;
            if (env.getRef() instanceof ZadostElement){
                zel = (ZadostElement)env.getRef();
            }
            else System.out.println("KopirovatKodZadosti.exec() " + env.getElement());
            if (zel != null){
                // A new parent holding only this request is wrapped in JasperElementRoot, which is
                // passed to fillReport as the data source. The invoice therefore covers this
                // single request.
                DefaultElement del = new DefaultElement();
                del.addChild(zel);
                JasperElementRoot root = new JasperElementRoot(del);
                try{
                    Map parameters = new HashMap();
                    // Classpath path of the compiled report, opened with getResourceAsStream when
                    // the report is filled.
                    String formName = "/resource/tisk/zalohova_faktura.class";

                    AktivacniKodElement ake = AktivacniKodElement.getInstance();
                    // The activation code's user number becomes the variable-symbol parameter, as
                    // a string.
                    parameters.put("param_VS",""+ake.getUserNumber().toString());

                    StrediskoElement sel = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
                    // Both the billing and the supplier parameter sets are filled from the same
                    // centre. Rows 1 to 3 of its preview address give the two name lines and the
                    // street. Without a centre, none of these parameters are put into the map.
                    if (sel != null){
                        PreviewAddressModel pam = sel.getPreviewAddressModel();
                        parameters.put("param_fakt_r1",pam.getRow(1));
                        parameters.put("param_fakt_r2",pam.getRow(2));
                        parameters.put("param_fakt_ulice",pam.getRow(3));
                        parameters.put("param_fakt_obec",sel.get("P002_A001_OBEC"));
                        parameters.put("param_fakt_PSC",sel.get("P002_A001_PSC"));
                        // The country id is turned into its display name through the country pick
                        // list. A null name falls back to a fixed name for billing and to a
                        // localized default for the supplier.
                        String stat = PickListFactory.countryPickList(false).getShowValueFor(sel.get("P002_A900_ID_STAT"));
                        parameters.put("param_fakt_stat",stat != null ? stat : "Česká republika");
                        parameters.put("param_fakt_IC",sel.get("P002_A001_ICO"));
                        parameters.put("param_fakt_DIC",sel.get("P002_A001_DIC"));

                        parameters.put("param_dod_r1",pam.getRow(1));
                        parameters.put("param_dod_r2",pam.getRow(2));
                        parameters.put("param_dod_ulice",pam.getRow(3));
                        parameters.put("param_dod_obec",sel.get("P002_A001_OBEC"));
                        parameters.put("param_dod_PSC",sel.get("P002_A001_PSC"));
                        System.out.println(sel.get("P002_A900_ID_STAT"));
                        parameters.put("param_dod_stat",stat != null ? stat : getMessage("TiskZalohoveFaktury.params.defaultStat"));
                    }

                    parameters.put("param_mena",getMessage("TiskZalohoveFaktury.params.mena"));

                    parameters.put("param_datum",zel.get("P820_DATUM"));

                    parameters.put("param_text",getMessageWithParams("TiskZalohoveFaktury.params.text",zel.getKod()));

                    // Finds the owner for the parameter dialog: the control itself if it is a
                    // JDialog, otherwise its window ancestor. The else branch below treats that
                    // ancestor as a Frame.
                    Component com1 = env.getControlAsComponent();
                    if (!(com1 instanceof JDialog)) com1 = SwingUtilities.getWindowAncestor(com1);

                    ZalohovaFakturaParamsDialog paramDlg;

                    if (com1 instanceof JDialog){
                        paramDlg = new ZalohovaFakturaParamsDialog((JDialog)com1);
                    }
                    else{
                        paramDlg = new ZalohovaFakturaParamsDialog((Frame)com1);
                    }

                    paramDlg.setProperties(parameters);
                    paramDlg.setVisible(true);

                    // 2 = dialog was cancelled
                    if (paramDlg.getReturnValue() == 2) return;

                    // The map as edited in the dialog replaces the prepared one, so the user's
                    // changes reach the report.
                    parameters = paramDlg.getProperties();

                    JasperPrint jasperPrint =
                            JasperFillManager.fillReport(
                            this.getClass().getResourceAsStream(formName),
                            parameters,
                            root
                            );

                    SpostViewer view = new SpostViewer(jasperPrint,0,0,false);
                    view.setPreferredSize(new Dimension(700,600));

                    // When the control has no component, the main frame is used to find the owner
                    // window. A JDialog control owns the viewer directly.
                    javax.swing.JDialog viewer = null;
                    Component com = env.getControlAsComponent();
                    if (com == null) com = PostmistrFrame.getInstance();
                    if (env.getControl() instanceof JDialog){
                        viewer = new JDialog((JDialog)env.getControlAsComponent(),getMessage("TiskZalohoveFaktury.nahled"),Dialog.ModalityType.DOCUMENT_MODAL);
                    }
                    else
                    {
                        // With DOCUMENT_MODAL, setVisible below blocks until the viewer closes,
                        // and input to the owner's window hierarchy is blocked meanwhile.
                        viewer = new JDialog(SwingUtilities.windowForComponent(com),getMessage("TiskZalohoveFaktury.nahled"),Dialog.ModalityType.DOCUMENT_MODAL);
                    }
                    viewer.getContentPane().add(view);

                    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();



                    // The viewer is capped at 1170x930 and kept 100 pixels smaller than the
                    // screen; on a 1366x768 screen it becomes 1170x668.
                    int viewerSizeX = Math.min(screen.width - 100,1170);
                    int viewerSizeY = Math.min(screen.height - 100,930);

                    viewer.setPreferredSize(new Dimension(viewerSizeX,viewerSizeY));
                    viewer.setSize(viewerSizeX,viewerSizeY);
                    // Centred on the application frame rather than on its owner window.
                    viewer.setLocationRelativeTo(AppManager.getAppManager().getAppFrame());
                    viewer.setVisible(true);
                }
                catch (Exception ex){
                    // Any failure while preparing, filling or showing the report is printed and
                    // reported with the error.printing text from the JasperReports viewer resource
                    // bundle.
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(null,
                            ResourceBundle.getBundle("net/sf/jasperreports/view/viewer").getString("error.printing"));
                }
            }
        }
    }
    /**
     * Prefixes the key with the class name, so "UlozitDoSouboru.name" is looked up as
     * "ZadostElementActions.UlozitDoSouboru.name".
     */
    private static String getMessage(String code){
        return PostmistrI18nMessage.getInstance().getMessage("ZadostElementActions."+code);
}

/**
 * Adds the same prefix and fills the given values into the message. Used for every line that
 * carries request or centre data.
 */
private static String getMessageWithParams(String code, Object... params){
    return PostmistrI18nMessage.getInstance().getMessageWithParams("ZadostElementActions."+code, params);
}

}

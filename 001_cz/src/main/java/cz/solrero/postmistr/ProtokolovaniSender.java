/*
 * Builds a dialog for sending one log file. It shows the log's name with a button to view it, a
 * free-text problem description, read-only Java version and OS fields, contact name and
 * phone/email fields, a progress pane, and settings, send and cancel buttons. setFile must run
 * before viewing or sending, because both read the stored file. The send button calls ok(), and
 * apply() starts a SenderThread that is given this dialog, while the dialog stays open. getData
 * supplies the file gzip-compressed and Base64-encoded, the get*Text methods read the form, and
 * public progress and endup methods write status and the outcome back into the dialog.
 */
package cz.solrero.postmistr;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.sinotar.algorithm.Base64;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.ConsoleLogger;
import cz.solrero.tools.ConsoleLoggerSenderSettings;
import cz.solrero.tools.TextFileViewer;
import cz.solrero.ui.CenterDialog;
import cz.solrero.ui.SPDialog;
import cz.solrero.ui.StrokeLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ProtokolovaniSender extends CenterDialog {

  /* default URL helpdesku */
  public static final String DEFAULT_HELPDESK_URL = "http://reports.example/helpdesk/report.php";


    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel1 = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel2 = new JLabel();
    JButton jButton1 = new JButton();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    JLabel jLabel3 = new JLabel();
    Border border1;
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane jTextPane1 = new JTextPane();
    JPanel jPanel5 = new JPanel();
    JButton jButton2 = new JButton();
    JButton jButton3 = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    /**
     * Both stay null until setFile is called.
     */
    File toSend;
    String fileName;

    /**
     * Set only when the owner frame is a ConsoleLogger; with any other owner it stays null.
     */
    ConsoleLogger parent;


    public String getFileName() {
      return fileName;
    }

    /**
     * Holds the most recently opened viewer; each click on the view button replaces it.
     */
    TextFileViewer viewer = null;
    JPanel jPanel6 = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    Border border2;
    JPanel jPanel7 = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    JPanel jPanel8 = new JPanel();
    BorderLayout borderLayout7 = new BorderLayout();
    StrokeLabel strokeLabel1 = new StrokeLabel();
    Border border3;
    JScrollPane jScrollPane2 = new JScrollPane();
    JTextArea jTextArea1 = new JTextArea();
    Border border4;
    JPanel jPanel9 = new JPanel();
    JPanel jPanel10 = new JPanel();
    BorderLayout borderLayout8 = new BorderLayout();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    StrokeLabel strokeLabel2 = new StrokeLabel();
    Border border5;
    JPanel jPanel11 = new JPanel();
    JLabel jLabel4 = new JLabel();
    FlowLayout flowLayout2 = new FlowLayout();
    JTextField jTextField1 = new JTextField();
    JLabel jLabel5 = new JLabel();
    JTextField jTextField2 = new JTextField();
    FlowLayout flowLayout3 = new FlowLayout();
    JPanel jPanel12 = new JPanel();
    StrokeLabel strokeLabel3 = new StrokeLabel();
    Border border6;
    Border border7;
    Border border8;
    Border border9;
    Border border10;
    JPanel jPanel13 = new JPanel();
    BorderLayout borderLayout9 = new BorderLayout();
    JPanel jPanel14 = new JPanel();
    FlowLayout flowLayout4 = new FlowLayout();
    Border border11 = BorderFactory.createEmptyBorder(2,0,2,0);
    JPanel jPanel15 = new JPanel();
    JPanel jPanel16 = new JPanel();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    StrokeLabel strokeLabel4 = new StrokeLabel();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel17 = new JPanel();
    BorderLayout borderLayout10 = new BorderLayout();
    JLabel jLabel7 = new JLabel();
    JTextField jTextField3 = new JTextField();
    JPanel jPanel18 = new JPanel();
    JLabel jLabel8 = new JLabel();
    JTextField jTextField4 = new JTextField();
    BorderLayout borderLayout11 = new BorderLayout();
    Border border12 = BorderFactory.createEmptyBorder(2,0,0,0);
    /**
     * jbInit overwrites this initial value before the border is used.
     */
    Border border13 = BorderFactory.createEmptyBorder(3,0,0,0);
    Border border14 = BorderFactory.createEmptyBorder(0,0,5,0);
    JButton jButton4 = new JButton();

    /**
     * Builds the widgets without passing an owner or a title to the superclass; an exception
     * during building is printed and leaves the dialog partly built.
     */
    public ProtokolovaniSender() {
      try {
        jbInit();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    public ProtokolovaniSender(Frame parent) {
      super(parent, getMessage("title"), false, 0);
      // Any other kind of owner is still used for the dialog, but it is not kept in parent.
      if (parent instanceof ConsoleLogger) this.parent = (ConsoleLogger)parent;
      try {
        jbInit();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    /**
     * Lays out the content pane in two parts. The centre jPanel7 holds the description area, with
     * contacts on the left and system configuration on the right below it. The south jPanel6 holds
     * the log header and name row, then the progress pane with the settings, send and cancel
     * buttons. The system fields are filled in last.
     */
    private void jbInit() throws Exception {
      // Replaces the field initializer, so jLabel6 gets insets of 3,7,2,0 instead of 3,0,0,0.
      border13 = BorderFactory.createEmptyBorder(3,7,2,0);
        border1 = BorderFactory.createEmptyBorder(0,5,0,5);
        border2 = BorderFactory.createEmptyBorder();
        border3 = BorderFactory.createEmptyBorder(0,8,3,0);
        border4 = BorderFactory.createEmptyBorder(3,5,3,5);
        border5 = BorderFactory.createEmptyBorder(0,8,0,0);
        border6 = BorderFactory.createEmptyBorder(0,8,0,0);
        border7 = BorderFactory.createEmptyBorder(0,8,0,0);
        border8 = BorderFactory.createEmptyBorder(0,8,0,0);
        border9 = BorderFactory.createEmptyBorder(1,1,1,1);
        border10 = BorderFactory.createEmptyBorder(4,0,0,0);
        this.setSize(new Dimension(560, 530));
        getContentPane().setLayout(borderLayout3);
        jLabel1.setBorder(border11);
        jLabel1.setPreferredSize(new Dimension(310, 50));
        jLabel1.setHorizontalAlignment(SwingConstants.LEADING);
        jLabel1.setHorizontalTextPosition(SwingConstants.TRAILING);
        jLabel1.setText(getMessage("infoText"));
        jLabel1.setVerticalAlignment(SwingConstants.TOP);
        jPanel2.setLayout(borderLayout1);
        // Style 1 is Font.BOLD; jButton3 uses the same style below.
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel2.setText(getMessage("jmenoProtokolu"));
        jButton1.setPreferredSize(new Dimension(120, 23));
        jButton1.setText(getMessage("zobrazitProtokol"));
        jButton1.addActionListener(new ConsoleLoggerSender_jButton1_actionAdapter(this));
        jPanel2.setPreferredSize(new Dimension(310, 25));
        jPanel1.setLayout(borderLayout2);
        jPanel1.setPreferredSize(new Dimension(310, 50));
        jPanel3.setLayout(verticalFlowLayout1);
        jPanel4.setLayout(borderLayout4);
        jLabel3.setText(getMessage("prubeh"));
        jPanel4.setBorder(border1);
        jPanel4.setPreferredSize(new Dimension(195, 130));
        jTextPane1.setEditable(false);
        jTextPane1.setText(getMessage("pripraven"));
        jButton2.setText(getMessage("storno"));
        jButton2.addActionListener(new ConsoleLoggerSender_jButton2_actionAdapter(this));
        jButton3.setFont(new java.awt.Font("Tahoma", 1, 11));
        jButton3.setPreferredSize(new Dimension(95, 23));
        jButton3.setText(getMessage("odeslat"));
        jButton3.addActionListener(new ConsoleLoggerSender_jButton3_actionAdapter(this));
        jPanel5.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(5);
        flowLayout1.setVgap(5);
        jPanel6.setLayout(borderLayout5);
        jPanel5.setBorder(border2);
        jPanel5.setPreferredSize(new Dimension(185, 35));
          jPanel7.setLayout(borderLayout6);
          jPanel8.setLayout(borderLayout7);
          strokeLabel1.setBorder(border3);
          strokeLabel1.setText(getMessage("popisProblemu"));
          jPanel8.setBorder(border4);
          jPanel9.setLayout(borderLayout8);
          jPanel10.setLayout(verticalFlowLayout2);
          strokeLabel2.setBorder(border5);
          strokeLabel2.setText(getMessage("konfiguraceSystemu"));
          jLabel4.setBorder(border8);
          jLabel4.setMaximumSize(new Dimension(90, 15));
          jLabel4.setMinimumSize(new Dimension(82, 15));
          jLabel4.setPreferredSize(new Dimension(120, 15));
          jLabel4.setText(getMessage("verzeJava"));
          jPanel11.setLayout(flowLayout2);
          flowLayout2.setAlignment(FlowLayout.LEFT);
          flowLayout2.setHgap(0);
          flowLayout2.setVgap(1);
          jTextField1.setBorder(null);
          jTextField1.setPreferredSize(new Dimension(130, 21));
          jTextField1.setEditable(false);
          jTextField1.setText("");
          jLabel5.setText(getMessage("operacniSystem"));
          jLabel5.setPreferredSize(new Dimension(120, 15));
          jLabel5.setMinimumSize(new Dimension(82, 15));
          jLabel5.setBorder(border7);
          jLabel5.setMaximumSize(new Dimension(90, 15));
          jTextField2.setBorder(null);
          jTextField2.setPreferredSize(new Dimension(130, 21));
          jTextField2.setEditable(false);
          jTextField2.setText("");
          flowLayout3.setAlignment(FlowLayout.LEFT);
          flowLayout3.setHgap(0);
          flowLayout3.setVgap(1);
          jPanel12.setLayout(flowLayout3);
          verticalFlowLayout2.setHgap(5);
          verticalFlowLayout2.setVgap(0);
          strokeLabel3.setBorder(border6);
          // Unlike the other texts, this header and "Kontakt" are literals, not bundle messages.
          strokeLabel3.setText("Protokol");
          jTextArea1.setBorder(border9);
          jTextArea1.setText(getMessage("popisProblemu.area"));
          jPanel12.setBorder(border10);
        jPanel3.setPreferredSize(new Dimension(380, 120));
        jPanel13.setLayout(borderLayout9);
        jPanel14.setLayout(flowLayout4);
        flowLayout4.setAlignment(FlowLayout.LEFT);
          jPanel16.setLayout(verticalFlowLayout3);
          strokeLabel4.setBorder(border5);
          strokeLabel4.setText("Kontakt");
          verticalFlowLayout3.setVgap(0);
          jLabel6.setBorder(border13);
          jLabel6.setText(getMessage("kontaktNaUzivatele"));
          jPanel17.setLayout(borderLayout10);
          jLabel7.setBorder(border7);
          jLabel7.setPreferredSize(new Dimension(80, 14));
          jLabel7.setText(getMessage("jmeno"));
          jLabel8.setBorder(border7);
          jLabel8.setPreferredSize(new Dimension(80, 14));
          jLabel8.setText(getMessage("telefonEmail"));
          jPanel18.setLayout(borderLayout11);
          jPanel17.setBorder(border10);
          jPanel18.setBorder(border12);
        jPanel9.setBorder(border14);
        jButton4.setText(getMessage("nastaveni"));
        jButton4.addActionListener(new ConsoleLoggerSender_jButton4_actionAdapter(this));
        jPanel2.add(jLabel2, BorderLayout.CENTER);
        jPanel2.add(jButton1, BorderLayout.EAST);
        getContentPane().add(jPanel7, BorderLayout.CENTER);
        jPanel7.add(jPanel8,  BorderLayout.CENTER);
        jPanel8.add(strokeLabel1,  BorderLayout.NORTH);
        jPanel8.add(jScrollPane2,  BorderLayout.CENTER);
        jPanel7.add(jPanel9,  BorderLayout.SOUTH);
          jPanel12.add(jLabel5, null);
          jPanel12.add(jTextField2, null);
          jPanel10.add(strokeLabel2, null);
          jPanel10.add(jPanel12, null);
          jPanel10.add(jPanel11, null);
          jPanel11.add(jLabel4, null);
          jPanel11.add(jTextField1, null);
        jScrollPane2.getViewport().add(jTextArea1, null);
        getContentPane().add(jPanel6, BorderLayout.SOUTH);
        jPanel6.add(jPanel4, BorderLayout.CENTER);
        jPanel4.add(jLabel3, BorderLayout.NORTH);
        jPanel4.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTextPane1, null);
        jPanel5.add(jButton3, null);
        jPanel5.add(jButton2, null);
          // The settings button sits in a left-aligned flow panel in the centre of jPanel13, and
          // the send/cancel panel is added to its east side.
          jPanel13.add(jPanel14,  BorderLayout.CENTER);
          jPanel14.add(jButton4, null);
        jPanel4.add(jPanel13,  BorderLayout.SOUTH);
        jPanel13.add(jPanel5, BorderLayout.EAST);
        jPanel6.add(jPanel3, BorderLayout.NORTH);
        jPanel3.add(strokeLabel3, null);
        jPanel3.add(jPanel1, null);
          jPanel1.add(jLabel1,  BorderLayout.CENTER);
        jPanel3.add(jPanel2, null);
          jPanel16.add(strokeLabel4, null);
          jPanel16.add(jLabel6, null);
          jPanel16.add(jPanel17, null);
            jPanel17.add(jLabel7, BorderLayout.WEST);
          jPanel9.add(jPanel16, BorderLayout.CENTER);
          jPanel9.add(jPanel10, BorderLayout.EAST);
            jPanel17.add(jTextField3, BorderLayout.CENTER);
          jPanel16.add(jPanel18, null);
            jPanel18.add(jTextField4, BorderLayout.CENTER);
            jPanel18.add(jLabel8, BorderLayout.WEST);


        // inicializace
        jTextField1.setText(System.getProperty("java.version"));
        // Together with the Java version set just above, these system properties prefill the
        // read-only fields. The OS field joins name and version with one space, so "Linux" and
        // "5.10" become "Linux 5.10".
        jTextField2.setText(System.getProperty("os.name") + " " + System.getProperty("os.version"));
    }

    void jButton2_actionPerformed(ActionEvent e) {
      // The cancel button delegates to the superclass cancel().
      cancel();
    }

    void jButton3_actionPerformed(ActionEvent e) {
      // The send button goes through the superclass ok() rather than calling apply() directly.
      ok();
    }

    public void center() {
      // After the superclass centres the dialog, it is moved 30 pixels down with x unchanged, so a
      // centred y of 200 becomes 230.
      super.center();
      // korekce polohy
      this.setLocation((int)this.getLocation().getX(), (int)this.getLocation().getY() + 30);
    }

    public void show() {
      // Asks for focus on the send button, then shows the dialog through the superclass.
      jButton3.requestFocusInWindow();
      super.show();
    }


    public void setFile(File toSend, String name) {
      // Stores the file that both the view button and getData read, and shows the given name in
      // the header label.
      this.toSend = toSend;
      this.fileName = name;
      jLabel2.setText(fileName);
    }

    void jButton1_actionPerformed(ActionEvent e) {
      // Each click builds a new viewer titled with the stored name and loads the stored file into
      // it.
      viewer = new TextFileViewer(getMessage("protokol"));
      viewer.setTitle(fileName);
      viewer.readFile(toSend);
      viewer.show();
    }


    /**
     * Starts the sending thread with this dialog and returns immediately, without waiting, so the
     * thread runs alongside the open dialog.
     */
    public boolean apply() {
      // proved odesilaci thread
      SenderThread t = new SenderThread(this);
      t.start();
      // zda zavrit po skonceni
      return false;
    }

  public String getData() {
    try {
      BufferedInputStream br = new BufferedInputStream(new FileInputStream(toSend));
      // The buffer holds min(file length, 102400) bytes: a 250000-byte file gets 102400, and a
      // 40000-byte file gets exactly 40000.
      final int bufferSize = 100 * 1024;
      byte[] buffer = new byte[Math.min((int)toSend.length(), bufferSize)];
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(bos);
      int readBytes = 0;
      // Reads while the stream reports bytes available, and passes each read's count to the gzip
      // stream so that a short read writes only the bytes it got.
      while ((br.available() > 0)) {

        readBytes =  br.read(buffer);
        gzip.write(buffer, 0, readBytes);
      }
      // Closing finishes the gzip stream before its bytes are taken; without it the compressed
      // data would be incomplete.
      gzip.close();

      // Returns the Base64 text of the gzip bytes; any exception, including an unset or missing
      // file, makes the method return null.
      return Base64.encode(bos.toByteArray());
    } catch (Exception ex) {return null;}
  }

  public void progress(String line) {
    // Appends by rewriting the whole text as the old text plus the new part; no newline is added
    // here, only by progressln.
    jTextPane1.setText(jTextPane1.getText() + line);
    jTextPane1.revalidate();
  }

  public void progressln(String line) {
    progress(line + "\n");
  }

  public void progressClear() {
    jTextPane1.setText("");
  }

  /**
   * Outcome codes: 0 hides send and relabels cancel to close; 1 relabels send for a retry and
   * shows a warning; 2 relabels cancel and shows an error. Any other value changes nothing.
   */
  public void endup(int result) {
    switch (result) {
      case 0: {
        jButton3.setVisible(false);
        jButton2.setText(getMessage("endup.zavrit"));
        break;
      }
      case 1: {
        jButton3.setText(getMessage("endup.opakovat"));
        SPDialog.messageStr(getMessage("endup.opakovat.message"), JOptionPane.WARNING_MESSAGE);
        break;
      }
      case 2: {
        jButton2.setText(getMessage("endup.zavrit2"));
        SPDialog.messageStr(getMessage("endup.zavrit2.message"), JOptionPane.ERROR_MESSAGE);
        break;
      }
    }
  }

  /**
   * Each of these getters returns the current text of one form field: description, OS, Java
   * version, contact name and, in getContactJmenoContact, the phone/email field.
   */
  public String getPopisText() {
    return jTextArea1.getText();
  }

  public String getOsText() {
    return jTextField2.getText();
  }

  public String getJavaVerText() {
    return jTextField1.getText();
  }

  public String getContactJmenoText() {
    return jTextField3.getText();
  }

  public String getContactJmenoContact() {
    return jTextField4.getText();
  }

  public void jTextArea1_focusGained(FocusEvent e) {
    // Selects the whole description text, so typing replaces it.
    jTextArea1.selectAll();
  }

  /**
   * Opens a new ConsoleLoggerSenderSettings window on each click, passing this dialog to it.
   */
  public void jButton4_actionPerformed(ActionEvent e) {
    // Okno nastaveni odesilani
    ConsoleLoggerSenderSettings w = new ConsoleLoggerSenderSettings(this);
    w.show();
  }

  private static String getMessage(String code) {
    // Every key is prefixed with "ProtokolovaniSender." before the bundle lookup.
    return PostmistrI18nMessage.getInstance().getMessage("ProtokolovaniSender."+code);
  }

}

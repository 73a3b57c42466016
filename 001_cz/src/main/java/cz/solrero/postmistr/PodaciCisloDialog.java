/*
 * Dialog in which the user confirms or edits the next submission number. The caller passes the
 * offered number to setNabizenePodaciCislo, which fills PodaciCisloPanel and locks prefix or
 * suffix when the numbering is not general and the value is non-empty. getNaslednePodaciCislo
 * builds a new number from the panel's fields but copies interval, ids and flags from the offered
 * one. OK closes the dialog only if the number lies inside the offered interval and, when it is
 * already used, the user confirms. Storno returns CANCEL.
 */
package cz.solrero.postmistr;

import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.PodaciCisloSource;
import cz.solrero.postoffice.PostOfficeCustomizations;
import cz.solrero.ui.CenterDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class PodaciCisloDialog extends CenterDialog implements ActionListener
{


//nastaveni
  PodaciCisloPanel pcp=null;
  PostmistrCislovani2 posledniPodaciC=null;
  PostmistrCislovani2 nabizenePodaciC=null;
  private JCheckBox showDialogNextTimeCheckBox;
  Object p016_id=null;
//nastaveni

  public PodaciCisloDialog(Object p016_id)
  {
    super(0);
    setSize(new Dimension(280,185));
    
    this.p016_id=p016_id;
    
    try
    {
      // A failure in init is only printed; the panel may then stay null, and
      // getNaslednePodaciCislo returns the offered number unchanged.
      init();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

  }

  public PodaciCisloPanel getMainPanel() {
    return pcp;
  }


  public void init()
  {
    this.getContentPane().setLayout( new BorderLayout() );
    setTitle(getMessage("title"));

    setResizable(false);

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(null);
    mainPanel.setOpaque(false);

// cislovani
    
    pcp=new PodaciCisloPanel(this.p016_id);
    // The main panel has a null layout, so every child needs explicit bounds.
    pcp.setBounds(14,15,150,23);
    mainPanel.add(pcp);

    showDialogNextTimeCheckBox=new JCheckBox(getMessage("showNextTime"));
    showDialogNextTimeCheckBox.setOpaque(false);
    // Ticked by default, so the dialog is shown again unless the user clears it.
    showDialogNextTimeCheckBox.setSelected(true);
    showDialogNextTimeCheckBox.setBounds(10,45,200,18);
    mainPanel.add(showDialogNextTimeCheckBox);
// konec - cislovani


    JPanel buttonsPanel=new JPanel();

    //ok
    JButton oKButton=new JButton(getMessage("buttons.ok"));
    oKButton.setActionCommand("OK");
    oKButton.addActionListener(this);
    buttonsPanel.add(oKButton);
    
    
    //storno
    JButton cancelButton=new JButton(getMessage("buttons.cancel"));
    cancelButton.setActionCommand("Storno");
    cancelButton.addActionListener(this);
    buttonsPanel.add(cancelButton);
    

    // Pressing Enter activates OK.
    this.getRootPane().setDefaultButton(oKButton);


    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Under this customization, the PREFIX and SUFFIX columns of the panel's data source are
    // read-only, whatever the numbering.
    if (PostOfficeCustomizations.isNaturalMedicaments())
    {
    	pcp.getDataSource().getColumn("PREFIX").setEditable(false);
    	pcp.getDataSource().getColumn("SUFFIX").setEditable(false);
    	
    }
    
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
    
  }
  
  

  
  
  
  public void setNabizenePodaciCislo(PostmistrCislovani2 cislo)
  {
    nabizenePodaciC = cislo;
    if (pcp!=null)
    {
      pcp.setP016ID(cislo.getP016_id());
      pcp.setPrefix(cislo.getPrefix());
      // Field 0 is locked only for a numbering that is not general and has a non-empty prefix;
      // field 4 is treated the same way for the suffix below.
      if (cislo.isObecna()==false&&(cislo.getPrefix()!=null&&cislo.getPrefix().isEmpty()==false)) pcp.setFieldEditable(0, false);
      pcp.setPSC(cislo.getPsc());
      // The number is zero-padded by the numbering's own format, which also receives the suffix.
      pcp.setCislo(cislo.getFormat().zeroPadPodaci(cislo.getPodaci(),cislo.getSuffix()));
      pcp.setSuffix(cislo.getSuffix());
      if (cislo.isObecna()==false&&(cislo.getSuffix()!=null&&cislo.getSuffix().isEmpty()==false)) pcp.setFieldEditable(4, false);
    }
  }
  
  public void setPosledniPodaciCislo(PostmistrCislovani2 cislo)
  {
    posledniPodaciC = cislo;
  }
  
  
  /**
   * Once the panel exists, setNabizenePodaciCislo must have been called first, because the offered
   * number is read unconditionally for the copied fields.
   */
  public PostmistrCislovani2 getNaslednePodaciCislo()
  {
    if (pcp==null) return this.nabizenePodaciC; 
    
    PostmistrCislovani2 cislo = new PostmistrCislovani2();
    cislo.setPrefix(pcp.getPrefix());
    cislo.setPsc(pcp.getPSC());
    cislo.setPodaci(pcp.getCislo());
    cislo.setKontrolni(pcp.getKontrolni());
    cislo.setSuffix(pcp.getSuffix());
    cislo.setObecna(this.nabizenePodaciC.isObecna());
    cislo.setUseInterval(this.nabizenePodaciC.isUseInterval());
    cislo.setIntervalDo(this.nabizenePodaciC.getIntervalDo());
    cislo.setIntervalOd(this.nabizenePodaciC.getIntervalOd());
    cislo.setP016_id(nabizenePodaciC.getP016_id());
    cislo.setP911_id(this.nabizenePodaciC.getP911_id());
    cislo.setPouzivaIntervalVlastnika(this.nabizenePodaciC.isPouzivaIntervalVlastnika());
    // A ticked check box means show the dialog next time.
    cislo.setShowDialogNextTime(showDialogNextTimeCheckBox.isSelected());

    return cislo;
  }
  
  
  
  /**
   * Returns a message, or null when the number is acceptable. Both bounds are inclusive. Example:
   * interval 1000–1999 with 2005 entered resets the panel to the offered number and returns the
   * message filled with 1000 and 1999.
   */
  private String isIntervalCorrect()
  {
    PodaciCisloSource cislo=getNaslednePodaciCislo();
    if (cislo!=null)
    {
      if (nabizenePodaciC!=null)
      {
        if (cislo.getPodaci()<nabizenePodaciC.getIntervalOd()||cislo.getPodaci()>nabizenePodaciC.getIntervalDo())
        {
          setNabizenePodaciCislo(nabizenePodaciC);
          return PostmistrI18nMessage.getInstance().getMessageWithParams("PodaciCisloDialog.messages.interval", new Object[]{nabizenePodaciC.getIntervalOd(), nabizenePodaciC.getIntervalDo()});
        }
      }
    }
    
    return null;
  }

  public void actionPerformed(ActionEvent e)
  {


    if (e.getActionCommand().equals("Storno"))
    {
      setReturnValue(CANCEL);      
      dispose();
    }
    
    if (e.getActionCommand().equals("OK"))
    {
      String intervalError=isIntervalCorrect();
      if (intervalError!=null)
      {
        PostmistrDialogFactory.error(this, intervalError);
        return;
      }
      
      // A fresh number is built from the panel here and again for the message. Answering anything
      // but Yes to the duplicate prompt keeps the dialog open.
      boolean duplicitni=PostmistrAPI.getCislovaniAPI().isPodaciPouzito(getNaslednePodaciCislo().getText());
      if (duplicitni&&PostmistrDialogFactory.showAnoNe(this, PostmistrI18nMessage.getInstance().getMessageWithParams("PodaciCisloDialog.messages.duplicitni.msg", new Object[]{getNaslednePodaciCislo().getText()}), PostmistrI18nMessage.getInstance().getMessage("PodaciCisloDialog.messages.duplicitni.title"))!=JOptionPane.YES_OPTION) return;    
      dispose();
      if (this.getParent()!=null)
      {
      }
    }
    
    
  }
  
  
  /**
   * Keys are resolved under the "PodaciCisloDialog." prefix.
   */
  private static String getMessage(String code)
  {
    
    return PostmistrI18nMessage.getInstance().getMessage("PodaciCisloDialog."+code);
  }
  

  
}

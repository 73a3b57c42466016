/*
 * Runs the first-run setup wizard as a frame: a heading, the step list on the left, the current
 * step's form in the center and navigation buttons at the bottom. Each step form instance is
 * created once per frame, and the contact, bank, contract and numbering forms are all bound to the
 * same stredisko record loaded at construction. setSelectedIndex swaps the forms in and out of the
 * center panel, so entered values survive moving between steps. Finishing applies the forms,
 * stores the record and saves whether the wizard shows next time, while cancelling saves only that
 * choice. The step count, left titles and center branches all depend on the same two customization
 * flags.
 */
package cz.solrero.postmistr.firstrun;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.ImportNastaveniZPostOffice;
import cz.solrero.postmistr.ImportNastaveniZPosty2002;
import cz.solrero.postmistr.NastaveniSmlouvyElementForm;
import cz.solrero.postmistr.NastaveniZasilekElementForm;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ShopTypeElementForm;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.actions.NapovedaActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.attachzasilka.NastaveniAttachZasilkForm;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.KontaktElementBankForm;
import cz.solrero.postmistr.ui.KontaktElementForm;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PostmistrFirstRunFrame extends JFrame implements ActionListener{
    /**
     * Shared container that setSelectedIndex clears and refills on every step change.
     */
    JPanel center = new JPanel();
    LeftPanel leftPanel = new LeftPanel();
    /**
     * Record with id 0, fetched while the frame is built; the four bound forms edit this one
     * object and vlastnik.put on finish stores it.
     */
    StrediskoElement vlastnik = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
    KontaktElementForm kef = new KontaktElementForm("P002_");
    NastaveniSmlouvyElementForm nsef = new NastaveniSmlouvyElementForm();
    ShopTypeElementForm stef = new ShopTypeElementForm();
    KontaktElementBankForm bank = new KontaktElementBankForm("P002_");
    /**
     * Stays null until initPanels creates it, so nothing may use it before the constructor has run
     * initPanels.
     */
    NastaveniZasilekElementForm nastaveniZasilkyElementForm = null;
    private JButton napovedaButton = new JButton("Nápověda");
    JButton stornoButton = new JButton(getMessage("stornoButton"));
    JButton prevButton = new JButton(getMessage("prevButton"));
    JButton nextButton = new JButton(getMessage("nextButton"));
    JButton hotovoButton = new JButton(getMessage("hotovoButton"));
    JButton exportDatP2002Button = new JButton(getMessage("exportDatP2002Button"));
    JButton exportDatPostOfficeButton = new JButton(getMessage("exportDatPostOfficeButton"));
    NastaveniAttachZasilkForm prilohyZasilkyForm = new NastaveniAttachZasilkForm();
    JCheckBox zobrazitPristeCheck = new JCheckBox(getMessage("zobrazitPristeCheck"));
    /**
     * Index of the step shown, -1 until the constructor calls setSelectedIndex(0); next and prev
     * move it by one within 0 to getStepsCount() - 1.
     */
    int currentIndex = -1;
    private ElementWindowHead dialogHeading;
    
    /**
     * Creates the heading on the first call and returns the cached instance afterwards.
     */
    protected ElementWindowHead getHeading()
	{
	if (dialogHeading == null)
	    {
		dialogHeading = new PostmistrWindowHead();
		dialogHeading.setIcon(PostmistrFrame.getFactory().getLeftTopIcon());
		dialogHeading.setTitle1(PostmistrFrame.getFactory().getApplicationTitle());
		dialogHeading.setTitle2(getMessage("dialogHeading.title2"));
	    }
	return dialogHeading;
    }
    
	/**
	 * Five base steps, plus one for the develop version and one for attachments; for example
	 * develop off with attachments on gives 6, so the last index is 5 and it holds attachments.
	 */
	private int getStepsCount() {
		if (PostmistrCustomizations.isDevelopVersion()) {
			if (PostmistrCustomizations.isPrilohyKZasilceEnabled()) {
				return 7;
			}
			return 6;
		}
		if (PostmistrCustomizations.isPrilohyKZasilceEnabled()) {
			return 6;
		}
		return 5;
	}

    public PostmistrFirstRunFrame()
    {
	super();
	// initPanels must run before any step showing nastaveniZasilkyElementForm is selected, and
	// setSize must precede center because centering reads getWidth and getHeight.
	init();
	initPanels();
	setSize(850,570);
	this.setIconImage(PostmistrFrame.getFactory().getPodavatelIcon().getImage());
	setTitle(PostmistrFrame.getFactory().getApplicationTitle());
	setSelectedIndex(0);
	center();
	setResizable(true);
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    
    public void center()
    {
	// Centrovani do prostredka obrazovky
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	// Example: a 1920 x 1080 screen and the 850 x 570 frame give location (535, 255); a frame
	// larger than the screen gets negative coordinates.
	this.setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
    }
    
    /**
     * The export button listeners are registered here; exportDatPostOfficeButton is shown on step 0
     * (the Posta 2002 import is reached from the tree).
     */
    protected void init(){
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(getHeading(), BorderLayout.NORTH);
	getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
	getContentPane().add(getLeftPanel(), BorderLayout.WEST);
	getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
	exportDatP2002Button.setBackground(Color.white);
	exportDatP2002Button.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		dialogNastaveniImportuPosta2002_actionPerformed(e);
	    }
	});
	
	// Opens the PostOffice import settings dialog with this frame as its owner.
	exportDatPostOfficeButton.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		dialogNastaveniImportuPostOffice_actionPerformed(e);
	    }
	});
    }
    
    /**
     * Set by dispose, so callers can check isDisposed after the wizard closed by cancel, by finish
     * or by the window close button, which disposes because of DISPOSE_ON_CLOSE.
     */
    private boolean disposed = false;
    
    @Override
	public void dispose()
	{
	disposed = true;
	super.dispose();
    }

    public boolean isDisposed() {
	return disposed;
    }

    protected JPanel getButtonsPanel()
    {
	// Registers this frame on each button, so the panel must be built only once; a second call
	// would register it again and each click would be handled twice, e.g. next would advance two
	// steps.
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
	napovedaButton.addActionListener(this);
	panel.add(napovedaButton);
	stornoButton.addActionListener(this);
	panel.add(stornoButton);
	prevButton.addActionListener(this);
	panel.add(prevButton);
	nextButton.addActionListener(this);
	panel.add(nextButton);
	hotovoButton.addActionListener(this);
	panel.add(hotovoButton);
	return panel;
    }
    
    /**
     * Vytvori a naplni panely
     */
    protected void initPanels(){
	// The four record-bound forms are made transparent so the center background shows through, and
	// each receives the same vlastnik instance.
	nastaveniZasilkyElementForm = new NastaveniZasilekElementForm();
	nastaveniZasilkyElementForm.setOpaque(false);
	nastaveniZasilkyElementForm.setElement(vlastnik);

	
	kef.setOpaque(false);
	kef.setElement(vlastnik);

	
	
	nsef.setOpaque(false);
	nsef.setElement(vlastnik);

	
	bank.setOpaque(false);
	bank.setElement(vlastnik);
	
	// The attachment form is not given the record; it is only made transparent.
	prilohyZasilkyForm.setOpaque(false);
    }
    
    protected JPanel getLeftPanel()
    {
    	// Highlights step 0 before the first setSelectedIndex call.
    	this.leftPanel.highlite(0);
	return leftPanel;
    }

    protected JPanel getCenterPanel()
    {
	center.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
	// Only a preferred size; the border layout stretches the center to fill the remaining space.
	center.setPreferredSize(new Dimension(200, 150));
	return center;
    }
    
    public KontaktElementForm getKontaktyElementForm(){
    	return this.kef;
    }
    
    public KontaktElementBankForm getBankElementForm(){
    	return this.bank;
    }
    
    public NastaveniSmlouvyElementForm getNastavSmlElementForm(){
    	return this.nsef;
    }
    
    public ShopTypeElementForm getShopTypeElementForm(){
    	return this.stef;
    }
    
    /**
     * Zobrazi v centralnim panelu odpovidajici krok
     * 0 = Uvod
     * 1 = Podavatel - kontaktni udaje
     * 2 = Bankovni udaje
     * 3 = Smlouvy
     * 4 = Ciselne rady zasilek
     * 5 = Typ obchodu
     * 6 = Prilohy k zasilce
     */
    public void setSelectedIndex(int index){
    	// prev is off on the first step and next on the last, e.g. with 6 steps next is disabled
    	// at index 5.
    	if(index == 0){
    		this.prevButton.setEnabled(false);
    	}else{
    		this.prevButton.setEnabled(true);
    	}
    	if(index == (getStepsCount() -1)){
    		this.nextButton.setEnabled(false);
    	}else{
    		this.nextButton.setEnabled(true);
    	}
    	this.leftPanel.highlite(index);
    	this.currentIndex = index;
	    // Removes the previous step's content first; the forms are reused fields, so removing them
	    // keeps their entered values for the next visit.
	    this.center.removeAll();
	    this.center.setLayout(new BorderLayout());
	    if(index == 0){
	       JPanel content = new  JPanel(new BorderLayout());
	       content.setOpaque(false);
	       content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	        JLabel label = new JLabel(getMessage("label.welcome"));
	        content.add(label, BorderLayout.NORTH);
	        // Tlacitko pro rychly import
	        exportDatPostOfficeButton.setIcon( PostmistrIcon.POSTA2002);
	        exportDatPostOfficeButton.setFont(new Font("Arial", Font.BOLD, 14));
	        exportDatPostOfficeButton.setBounds(20, 70, 350, 45);
	        // Null layout so the button's setBounds position and size take effect.
	        JPanel importPanel = new JPanel(null);
	        importPanel.setOpaque(false);
	        importPanel.add(exportDatPostOfficeButton);
	        content.add(importPanel, BorderLayout.CENTER);
	        zobrazitPristeCheck.setOpaque(false);
	        content.add(zobrazitPristeCheck, BorderLayout.SOUTH);
	        
	        // Pridani ikonky
	        JLabel info = new JLabel();
	        info.setIcon(PostmistrIcon.INFO_128_DIS);
			
	       content.add(info, BorderLayout.EAST);
			JPanel right = new JPanel();
			right.setOpaque(false);
			right.add(info);
			this.center.add(right, BorderLayout.EAST);

	        this.center.add(content);
	        
	    }
	    if(index == 1){
	       JPanel content = new  JPanel(new BorderLayout());
		   content.setOpaque(false);
		   content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	        JLabel label = new JLabel(getMessage("label.udajeOPodavateli"));
	        content.add(label, BorderLayout.NORTH);
	        kef.repaint();
	        // initAdresniStitekPanel runs on every visit to step 1, not only the first.
	        kef.initAdresniStitekPanel();
	        
	        content.repaint();
	        content.add(kef, BorderLayout.CENTER);

	        // Pridani ikonky
	        JLabel info = new JLabel();
	        info.setIcon(PostmistrIcon.ADMINISTRATOR_128_DIS);
			JPanel right = new JPanel();
			right.setOpaque(false);
			right.add(info);
			this.center.add(right, BorderLayout.EAST);

	        this.center.add(content);
	    }
	    if(index == 2){
	       JPanel content = new  JPanel(new BorderLayout());
	       content.repaint();
	       content.setOpaque(false);
	       content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	        JLabel label = new JLabel(getMessage("label.bankovniUdaje"));
	        content.add(label, BorderLayout.NORTH);
	        content.add(bank, BorderLayout.CENTER);
	        
	        // Pridani ikonky
	        JLabel info = new JLabel();
	        info.setIcon(PostmistrIcon.BANK_128_DIS);
			JPanel right = new JPanel();
			right.setOpaque(false);
			right.add(info);
			this.center.add(right, BorderLayout.EAST);
	        
	        this.center.add(content);
	    }
	    // Nastaveni smlouvy
	    if(index == 3){
	        JPanel content = new  JPanel(new BorderLayout());
			content.repaint();
			content.setOpaque(false);
			content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	        JLabel label = new JLabel(getMessage("label.udajeOSmlouvach"));
	        content.add(label, BorderLayout.NORTH);
	        content.add(nsef, BorderLayout.CENTER);
	        
	        // Pridani ikonky
	        JLabel info = new JLabel();
	        info.setIcon(PostmistrIcon.CERTIFICATE_128_DIS);
			JPanel right = new JPanel();
			right.setOpaque(false);
			right.add(info);
			this.center.add(right, BorderLayout.EAST);
	        
	        this.center.add(content);
	    }
	    if(index == 4){
	        JPanel content = new  JPanel(new BorderLayout());
			content.repaint();
			content.setOpaque(false);
			content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	        JLabel label = new JLabel(getMessage("label.nastaveniCiselnychRadZasilek"));
	        content.add(label, BorderLayout.NORTH);
	        content.add(nastaveniZasilkyElementForm, BorderLayout.CENTER);
	        
	        // Pridani ikonky
	        JLabel info = new JLabel();
	        info.setIcon(PostmistrIcon.FLOODING_128_DIS);
			JPanel right = new JPanel();
			right.setOpaque(false);
			right.add(info);
			this.center.add(right, BorderLayout.EAST);
	        
	        this.center.add(content);
	    }
	    // Step 5 is shop type only in the develop version; otherwise index 5 is attachments.
	    if(index == 5 && PostmistrCustomizations.isDevelopVersion()){
	        JPanel content = new  JPanel(new BorderLayout());
			content.repaint();
			content.setOpaque(false);
			content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	        JLabel label = new JLabel(getMessage("label.shopType"));
	        content.add(label, BorderLayout.NORTH);
	        stef.setOpaque(false);
	        content.add(stef, BorderLayout.CENTER);
	        
	        // Pridani ikonky
	        JLabel info = new JLabel();
	        info.setIcon(PostmistrIcon.CERTIFICATE_128_DIS);
			JPanel right = new JPanel();
			right.setOpaque(false);
			right.add(info);
			this.center.add(right, BorderLayout.EAST);
	        
	        this.center.add(content);
	    }
	    // The attachment index is 6 with the develop flag and 5 without it; when no branch matches
	    // index, the center is left empty.
	    if(PostmistrCustomizations.isPrilohyKZasilceEnabled() && index == (PostmistrCustomizations.isDevelopVersion() ? 6 : 5)){
	        JPanel content = new  JPanel(new BorderLayout());
	        content.repaint();
	        content.setOpaque(false);
	        content.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
	        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	        JLabel label = new JLabel(getMessage("prilohyKZasilce"));
	        content.add(label, BorderLayout.NORTH);
	        prilohyZasilkyForm.setOpaque(false);
	        content.add(prilohyZasilkyForm, BorderLayout.CENTER);
	        
	        // Pridani ikonky
	        JLabel info = new JLabel();
	        info.setIcon(PostmistrIcon.SCANNER_64);
	        JPanel right = new JPanel();
	        right.setOpaque(false);
	        right.add(info);
	        this.center.add(right, BorderLayout.EAST);
	        
	        this.center.add(content);
	    }
	    // Revalidates so the children added above get laid out.
	    getContentPane().validate();
    }

    /**
     * Both import handlers print a line to standard output and then open a dialog owned by this
     * frame.
     */
    void dialogNastaveniImportuPosta2002_actionPerformed(ActionEvent e) {
    	System.out.println("Zobrazi se dialog pro nastaveni importu z posty 2002");
    	ImportNastaveniZPosty2002 dlg = new ImportNastaveniZPosty2002(this);
		dlg.show();
    }
    
    void dialogNastaveniImportuPostOffice_actionPerformed(ActionEvent e) {
    	System.out.println("Zobrazi se dialog pro nastaveni importu z posty 2002");
    	ImportNastaveniZPostOffice dlg = new ImportNastaveniZPostOffice(this);
		dlg.show();
    }
    
    public void zobrazNapovedu() {
    	// Runs the help action with a null argument and an execution environment of three empty
    	// strings.
    	NapovedaActions.HelpExec help = new NapovedaActions.HelpExec(null);
    	help.exec(new ExecEnv("", "", ""));
    }

    public void actionPerformed(ActionEvent e)
	{
    	if (e.getSource() == this.napovedaButton) {
    		zobrazNapovedu();
    	}
	// The range checks repeat the enabled states set in setSelectedIndex; the pre-increment
	// updates currentIndex, which setSelectedIndex then sets again to the same value.
	if(e.getSource() == nextButton && this.currentIndex < (getStepsCount() - 1)){
	    this.setSelectedIndex(++this.currentIndex);
	}
	if(e.getSource() == prevButton && this.currentIndex > 0){
	    this.setSelectedIndex(--this.currentIndex);
	}
	// Cancel stores only the show-next-time choice and closes; no form is applied and vlastnik is
	// not stored.
	if(e.getSource() == stornoButton){
		if (zobrazitPristeCheck.isSelected() == true) {
			SPConfigure.getConfig().setBoolean("showFirstRunDialog", true);
		} else {
			SPConfigure.getConfig().setBoolean("showFirstRunDialog", false);
		}
		dispose();
	}
	if(e.getSource() == hotovoButton){
		try{
		// The show-next-time setting is saved before the forms are applied, so it stays saved even
		// if an apply below throws.
		if (zobrazitPristeCheck.isSelected() == true) {
			SPConfigure.getConfig().setBoolean("showFirstRunDialog", true);
		} else {
			SPConfigure.getConfig().setBoolean("showFirstRunDialog", false);
		}
		// Ziskat data z panelu a ulozit do tuple
	    nsef.apply(); // z nastavSmlElementForm do vlastnosti dokumentu
	    nastaveniZasilkyElementForm.apply();
	    bank.apply();
	    kef.apply();
	    vlastnik.put(); // a tuple do datoveho uloziste
	    stef.apply();
	    if (PostmistrCustomizations.isPrilohyKZasilceEnabled()) {
	    	prilohyZasilkyForm.apply();
	    }
		}catch (Exception ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
	    dispose();
	    
	}
	}
    /**
     * Keys get the prefix PostmistrFirstRunFrame.; the method is static, so field initializers can
     * call it before the constructor body runs.
     */
    private static String getMessage(String code) {
	return PostmistrI18nMessage.getInstance().getMessage(
		          "PostmistrFirstRunFrame." + code);
    }
}

/*
 * Form showing the licence's activation code and validity and, for a credit licence with a valid
 * code, the free credit with buttons to request or enter credit. initialize builds the panels once
 * at construction, so whether the credit panel appears depends on the licence state at that
 * moment. The value labels are fields so changeLicence can refresh them; it runs on setup, on
 * element change and after most button actions, rereading the activation code from LicenceElement
 * first.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.actions.KreditElementActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrStrokeLabel;
import cz.solrero.tools.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ExplorerVisual pro zobrazeni aktivacniho kodu licence a kreditu.
 */
public class KreditFormExplorerVisual extends FormExplorerVisual {
	/**
	 * Replaced by the label created in createCreditPanel; when that panel is not built,
	 * changeLicence still sets text on this label, which is not shown.
	 */
	private JLabel kreditLabel = new JLabel();
	/**
	 * Initial text is a message placeholder until changeLicence puts in the real code.
	 */
	private JLabel aktivacniKodValueL = new JLabel(getMessage("aktivacniKodValueL"));
	private Font boldFont = new Font("Tahoma", Font.BOLD, 12);
	/**
	 * Width of the section heading labels in both panels.
	 */
	private int widthStrokeLabel = 670;
	JLabel validityValueL = new JLabel(getMessage("validityValueL"));
	
	public KreditFormExplorerVisual() {
        super();
        setName(getMessage("name"));
        initialize();
    }

	
	private void initialize() {
		setLayout(new BorderLayout());
		setOpaque(false);
		setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		// The activation panel goes NORTH and keeps its preferred height; the credit panel, when
		// added, fills the CENTER.
		add(createActivateCodePanel(), BorderLayout.NORTH);
		
		//Pokud je aktivacni kod platny a licencovani je kreditove, pak zobrazit i formular pro
		//ziskani kreditu
		if (LicenceElement.getInstance().isActivateCodeValid() && LicenceElement.getInstance().isCreditLicence()) {
			// The fixed size 658 x 451 is applied only when the credit panel is added.
			add(createCreditPanel(), BorderLayout.CENTER);
			setSize(new Dimension(658, 451));	
		}
	}

	/**
	 * Lays out labels and buttons at absolute positions with a null layout; the licence properties
	 * heading appears if either module is enabled, and each enabled module adds a 28-pixel row.
	 */
	public JPanel createActivateCodePanel() {
		JPanel activatePanel = new JPanel();
		
		PostmistrStrokeLabel aktivacnikodSL = new PostmistrStrokeLabel(getMessage("aktivacnikodSL"));
		aktivacnikodSL.setBounds(new Rectangle(10, 2, widthStrokeLabel, 16));
		activatePanel.add(aktivacnikodSL, null);	
		JLabel aktivacniKodTextL = null;
		aktivacniKodTextL = new JLabel();
		aktivacniKodTextL.setBounds(new Rectangle(15, 25, 160, 14));
		aktivacniKodTextL.setText(getMessage("aktivacniKodTextL"));
		activatePanel.add(aktivacniKodTextL, null);

		aktivacniKodValueL.setBounds(new Rectangle(185, 22, 230, 21));
		aktivacniKodValueL.setFont(boldFont);

		activatePanel.add(aktivacniKodValueL, null);
		
		JButton changeActivateCodeButton = new JButton(getMessage("changeActivateCodeButton"));
		changeActivateCodeButton.setBounds(new Rectangle(396, 22, 130, 21));
		changeActivateCodeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				KreditElementActions.ActivationCodeAction ac = new KreditElementActions.ActivationCodeAction();
				// Runs the activation code action without an execution environment, then rereads
				// the licence so the new code and validity show at once.
				ac.exec((ExecEnv)null);
				changeLicence();
			}
			
		});
		activatePanel.add(changeActivateCodeButton, null);
		
		JButton applyForActivateCodeButton = new JButton(getMessage("applyForActivateCodeButton"));
		applyForActivateCodeButton.setBounds(new Rectangle(538, 22, 140, 21));
		applyForActivateCodeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Unlike the change button, this action is not followed by changeLicence.
				KreditElementActions.ZadostOAktivacniKod ac = new KreditElementActions.ZadostOAktivacniKod();
				ac.exec((ExecEnv)null);
			}
			
		});
		activatePanel.add(applyForActivateCodeButton, null);
		
		JLabel validityTextL = null;
		validityTextL = new JLabel();
		validityTextL.setBounds(new Rectangle(15, 44, 170, 14));
		validityTextL.setText(getMessage("validityTextL"));
		activatePanel.add(validityTextL, null);

		validityValueL.setBounds(new Rectangle(185, 41, 230, 21));
		validityValueL.setFont(boldFont);
		activatePanel.add(validityValueL, null);
		
		JLabel infoTextL = new JLabel(StringUtil.getHtmlText(getMessage("infoTextL")));
		infoTextL.setBounds(new Rectangle(15, 50, 455, 63));
		activatePanel.add(infoTextL, null);
		
		//Vlastnosti licence (jen pokud to maji byt)
		if (PostmistrCustomizations.isFrankMachineModuleEnabled() || PostmistrCustomizations.isDataBoxModuleEnabled()) {
			PostmistrStrokeLabel vlastnostiLicenceSL = new PostmistrStrokeLabel(getMessage("vlastnostiLicenceSL"));
			vlastnostiLicenceSL.setBounds(new Rectangle(10, 130, widthStrokeLabel, 16));
			activatePanel.add(vlastnostiLicenceSL, null);	
		}
		
		//Pokud zapnuto franking machine module, pak zobrazit
		int appendToHeight = 0;
		if (PostmistrCustomizations.isFrankMachineModuleEnabled()) { 
			JLabel frankMachineLabel = new JLabel(StringUtil.getHtmlText(getMessage("frankMachineLabel")));
			frankMachineLabel.setBounds(new Rectangle(15, 153, 500, 28));
			activatePanel.add(frankMachineLabel, null);
			appendToHeight += 28;
		}
		
		//Pokud zapnuto databox module, pak zobrazit
		if (PostmistrCustomizations.isDataBoxModuleEnabled()) {
			JLabel dataBoxLabel = new JLabel(StringUtil.getHtmlText(getMessage("dataBoxLabel")));
			// Placed below the frank machine row when that row exists: y is 181 with both modules,
			// 153 with only this one.
			dataBoxLabel.setBounds(new Rectangle(15, 153 + appendToHeight, 500, 28));
			activatePanel.add(dataBoxLabel, null);
			appendToHeight += 28;
		}
		
		activatePanel.setLayout(null);
		activatePanel.setOpaque(false);
		// Height grows by 28 per enabled module: 180 with none, 208 with one, 236 with both.
		activatePanel.setPreferredSize(new Dimension(158, 180 + appendToHeight));
		
		return activatePanel;
	}
	
    /**
     * Panel pro zadani kreditu - pouze u kreditove licence
     */
    public JPanel createCreditPanel() {
		JLabel iconLabel = null;
		JLabel volneKredityLabel = null;
		JLabel kreditovaciSystemInfoLabel = null;

		JPanel creditPanel = new JPanel();
		
		PostmistrStrokeLabel vlastnostiLicenceSL = new PostmistrStrokeLabel(getMessage("vlastnostiLicenceSL"));
		vlastnostiLicenceSL.setBounds(new Rectangle(10, 5, widthStrokeLabel, 16));
		creditPanel.add(vlastnostiLicenceSL, null);
		
		kreditovaciSystemInfoLabel = new JLabel();
        kreditovaciSystemInfoLabel.setBounds(new Rectangle(15, 35, 466, 206));
        kreditovaciSystemInfoLabel.setText(getMessage("kreditovaciSystemInfoLabel"));
        		
		kreditLabel = new JLabel();
        kreditLabel.setBounds(new Rectangle(190, 23, 50, 21));
        kreditLabel.setFont(boldFont);

		volneKredityLabel = new JLabel();
		volneKredityLabel.setBounds(new Rectangle(15, 26, 180, 14));
		volneKredityLabel.setText(getMessage("volneKredityLabel"));
		
		iconLabel = new JLabel();
		iconLabel.setSize(new Dimension(128, 128));
		iconLabel.setLocation(new Point(495, 75));
		iconLabel.setIcon(PostmistrIcon.CREDIT_128);

		creditPanel.setLayout(null);
		creditPanel.setOpaque(false);
		// Uses setSize rather than a preferred size; in the CENTER region BorderLayout sizes it to
		// the remaining space anyway.
		creditPanel.setSize(new Dimension(358, 251));
		
		creditPanel.add(iconLabel, null);
		creditPanel.add(volneKredityLabel, null);
		creditPanel.add(kreditLabel, null);
		creditPanel.add(kreditovaciSystemInfoLabel, null);

		JButton zadostONavyseniKredituB = new JButton(getMessage("zadostONavyseniKredituB"));
		zadostONavyseniKredituB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				zadostONavyseniKreditu();
			}
		});
		zadostONavyseniKredituB.setBounds(new Rectangle(215, 240, 175, 21));
		creditPanel.add(zadostONavyseniKredituB, null);

		JButton kreditovyKodB = new JButton(getMessage("kreditovyKodB"));
		kreditovyKodB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				kreditovyKod();
			}

		});
		kreditovyKodB.setBounds(new Rectangle(395, 240, 155, 21));
		creditPanel.add(kreditovyKodB, null);

		return creditPanel;
	}

	/** Zadost o navyseni kreditu */
	public void zadostONavyseniKreditu() {
		KreditElementActions.ZadostOKredit ac = new KreditElementActions.ZadostOKredit();
		ac.exec((ExecEnv)null);
		changeLicence();
	}
	
	/** Zadat kreditovy kod */
	private void kreditovyKod() {
		KreditElementActions.VlozitNovyKreditAction ac = new KreditElementActions.VlozitNovyKreditAction();
		ac.exec((ExecEnv)null);
		changeLicence();
	}
	
	/**
	 * Reloads the activation code first so all labels use current data; a non-null, non-empty code
	 * shows credit, validity and code, otherwise both code and validity show the 'not entered'
	 * message and credit is blank.
	 */
	private void changeLicence(){
		LicenceElement.getInstance().reopenActivationCode();
		
		if (LicenceElement.getInstance().getActivateCode() != null && !LicenceElement.getInstance().getActivateCode().equals("")) {
			System.err.println("Aktivacni kod: " + LicenceElement.getInstance().getActivateCode());
			kreditLabel.setText("" +KreditElement.getInstance().getKredit());
			validityValueL.setText(LicenceElement.getInstance().getValidUntilHumanReadable());
			aktivacniKodValueL.setText(LicenceElement.getInstance().getActivateCode());
		} else {
			//Pokud zadny kod neni, pak zobrazit odpovidajici zpravu
			kreditLabel.setText("");
			validityValueL.setText(getMessage("aktivacniKodNezadan"));
			aktivacniKodValueL.setText(getMessage("aktivacniKodNezadan"));
		}
		repaint();
	}
	
	/**
	 * Any change of the element refreshes the licence labels.
	 */
	@Override
	public void elementChanged(ElementEvent e) {
		changeLicence();
    }
	
	@Override
	public void setup(Element element) {
		changeLicence();
	}
	
	/**
	 * Looks up localized texts under keys prefixed with "KreditFormExplorerVisual.".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("KreditFormExplorerVisual." + code);
	}
	
}

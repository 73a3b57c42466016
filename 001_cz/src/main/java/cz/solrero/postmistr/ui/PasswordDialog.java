/*
 * Modal dialog that asks for one password and stores it in a field for the caller to read once the
 * dialog is hidden. Because the dialog is modal, the caller's setVisible(true) blocks; afterwards
 * the caller reads getPassword(). Pressing Enter in the password field and clicking OK both run
 * actionPerformed, which accepts only non-blank input. Cancel just hides the dialog and leaves the
 * stored password as it was.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Dialog pro zadani hesla
 *
 */
public class PasswordDialog extends PostmistrDialog implements ActionListener  {
	/**
	 * These fields have no initializers, and that matters: the superclass constructor calls
	 * getMainPanel and getSouthPanel and fills them before this class's field initializers run, so
	 * adding "= null" would throw those panels away and the next call would build new ones.
	 */
	private JPanel mainPanel;
	private JPanel southPanel;
	private JPasswordField passField;
	private JButton cancelButton;
	private JButton okButton;
	/**
	 * Null until non-blank input is accepted or setPassword is called; Cancel never changes it.
	 */
	private String password ;
	
	public PasswordDialog(){
		super(PostmistrFrame.getInstance());
		setModal(true);
		initialize();
	}
	
	private void initialize() {
		// Children use absolute bounds inside a fixed size: the OK button ends at x 337 + 70 =
		// 407, inside the 425 pixel width.
		this.setSize(425, 154);
		this.setResizable(false);
		this.setTitle(getTitleWindow());
		this.setLayout(new BorderLayout());
		// The main and south panels are the same instances the superclass constructor already
		// placed, so adding them again moves them rather than duplicating them; the icon panel is
		// built anew on each call.
		this.add(getIconPanel(), BorderLayout.WEST);
		this.add(getMainPanel(), BorderLayout.CENTER);
		this.add(getSouthPanel(), BorderLayout.SOUTH);
	}

	protected JPanel getMainPanel(){
		if (mainPanel==null){
			mainPanel = new JPanel();
			mainPanel.setLayout(null);
			JLabel messageLabel = new JLabel(getMessage("writeCryptaPassword"));
			messageLabel.setBounds(new Rectangle(10, 40, 180, 13));
			mainPanel.add(messageLabel);
			
			passField = new JPasswordField();
			passField.setBounds(new Rectangle(195, 40, 130, 19));
			// Enter in the field triggers the same validation as the OK button.
			passField.addActionListener(this);
			mainPanel.add(passField);
			
			mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		}
		return mainPanel;
		
	}	

	@Override
	protected JPanel getSouthPanel(){
		if (southPanel==null){
			southPanel = new JPanel();
			southPanel.setLayout(null);
			
			southPanel.add(getCancelButton());
			southPanel.add(getOkButton());
			
			southPanel.setPreferredSize(new Dimension(1,45));
		}
		return southPanel;
	}	

	protected JPanel getIconPanel(){
		JLabel iconLabel = new JLabel(getIcon());
		JPanel iconPanel = new JPanel();
		
		iconPanel.setOpaque(true);
		iconPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		iconPanel.setLayout(null);
		iconLabel.setBounds(new Rectangle(30, 20, 50, 50));
		iconPanel.add(iconLabel);
		
		
		iconPanel.setPreferredSize(new Dimension(80,70));
		return iconPanel;
	}
	
	private JButton getCancelButton(){
		if (cancelButton ==null){
			cancelButton = new JButton(getMessage("storno"));
			cancelButton.setBounds(new Rectangle(262, 10, 70, 25));
			cancelButton.setEnabled(true);
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});
		}
		return cancelButton ;
	}
	private JButton getOkButton() {
		if (okButton ==null){
			okButton = new JButton(getMessage("ok"));
			okButton.setBounds(new Rectangle(337, 10, 70, 25));
			okButton.setEnabled(true);
			okButton.setFocusPainted(true);
			okButton.addActionListener(this);
			
		}
			
		return okButton ;
	}
	protected String getDescHeading(){
		return "";
	}
	
	protected SPIcon getIcon(){
		return PostmistrIcon.SECURITY;
	}
	
	protected String getTitleHeading(){
		return null;
	}
	
	protected String getTitleWindow(){
		return getMessage("title");
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private static String getMessage(String code){
		return PostmistrI18nMessage.getInstance().getMessage("PasswordDialog."+code);
	 }

	@Override
	public void actionPerformed(ActionEvent avt) {
		try{
			// Once the chars are copied into the String, the array is overwritten with '0' so the
			// raw characters do not stay in it.
			char[] in = passField.getPassword();
			password = new String(in);
			Arrays.fill( in, '0' ) ;
		}catch (Exception e) {
			e.printStackTrace();
			password = null; 
		}
		
		// Blank input such as three spaces trims to length 0, so an error dialog appears and this
		// dialog stays open; any other input hides it and returns control to the code that showed
		// it.
		if (password==null || password.trim().length()==0)
			PostmistrDialogFactory.error(this, getMessage("passwordNotFullfiled"));
		else
			setVisible(false); 
	}

	
}

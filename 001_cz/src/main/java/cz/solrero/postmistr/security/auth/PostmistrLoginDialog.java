/*
 * Modal Swing dialog that takes a user name and password and records how it was closed.
 * getMainPanel creates the fields, and it must run before the getters, setMessage, setLoginName or
 * setFocus, which are null until then. Ok, or Enter in either field, sets result to RESULT_OK and
 * hides the dialog. Cancel only hides it, so the caller sees whatever result it set beforehand.
 */
package cz.solrero.postmistr.security.auth;

import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.ui.SPIcon;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Dialogové okno pro vkládání jména a hesla uživatele.
 * Rozšiřuje třídu PostmistrDialog.
 */
public class PostmistrLoginDialog extends PostmistrDialog implements PostmistrCallbackInput{

	private static final int WINDOW_WIDTH = 280;
	private static final int WINDOW_HEIGHT = 220;
	private static final int LEFT_MARGIN = 20;
	
	/**
	 * RESULT_OK is the only value the dialog writes itself; result starts at -1, and RESULT_NULL
	 * comes only from callers through setResult.
	 */
	public static final int RESULT_OK = 0;
	public final static int RESULT_NULL = 1;


	private JTextField nameField;
	private JPasswordField passwordField;
	private JLabel messageLabel;
	private JPanel mainPanel;
	private int result = -1;

	/**
	 * Konstruktor třídy
	 * @param owner Vlastník okna
	 */
	public PostmistrLoginDialog(Frame owner) {
		super(owner);
		// Being modal makes setVisible(true) block the caller until the dialog is hidden, and the
		// callback handler reads the entered values only after that call returns.
		setModal(true);
		setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
		setResizable(false);
	}

	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.security.auth.PostmistrCallbackInput#getUserName()
	 */
	@Override
	public String getUserName() {
		return nameField.getText();
	}

	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.security.auth.PostmistrCallbackInput#getUserPassword()
	 */
	@Override
	public char[] getUserPassword() {
		return passwordField.getPassword();
	}

	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.security.auth.PostmistrCallbackInput#getServerName()
	 */
	@Override
	public String getServerName() {
		// The dialog has no server or database field, so both getters return null.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.security.auth.PostmistrCallbackInput#getDatabaseName()
	 */
	@Override
	public String getDatabaseName() {
		return null;
	}
	
	/**
	 * Vrací výsledek přihlašovacího okna
	 */
	@Override
	public int getResult() {
		return result;
	}

	/**
	 * Nastavuje výsledek přihlašovacího okna
	 * @param result Výsledek (viz RESULT_...)
	 */
	@Override
	public void setResult(int result){
		this.result = result;
	}

	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.ui.PostmistrDialog#getMainPanel()
	 */
	@Override
	protected JPanel getMainPanel() {
		mainPanel = new JPanel();
		mainPanel.setOpaque(true);

		// With a null layout, setBounds places each component. Labels start at x 20, fields run
		// from x 70 to 250 inside the 280-pixel window, and the rows sit at y 18 and 42, 24 pixels
		// apart.
		mainPanel.setLayout(null); // absolutní rozmístění prvků
		
		JLabel nameLabel = new JLabel("Jméno");
		nameLabel.setBounds(LEFT_MARGIN, 20, 50, 18);
		mainPanel.add(nameLabel);
		
		nameField = new JTextField();
		nameField.setBounds(70, 18, 180, 22);
		// Enter in the name field confirms just as Ok does, so the login can be submitted from
		// either field.
		nameField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginConfirmed();
			}
		});
		mainPanel.add(nameField);
		
		JLabel passwordLabel = new JLabel("Heslo");
		passwordLabel.setBounds(LEFT_MARGIN, 44, 50, 18);
		mainPanel.add(passwordLabel);

		passwordField = new JPasswordField();
		passwordField.setBounds(70, 42, 180, 22);
		passwordField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginConfirmed();
			}
		});
		mainPanel.add(passwordField);
		
		messageLabel = new JLabel();
		messageLabel.setBounds(20, 68, 200, 18);
		messageLabel.setForeground(Color.RED);
		mainPanel.add(messageLabel);
		
		
		/* Tlačítka */
		JButton okButton = new JButton("Ok");
		// Buttons are 80 wide with a 10-pixel gap: Ok spans x 82 to 162 and Zrušit spans 172 to
		// 252.
		okButton.setBounds(82, 100, 80, 22);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginConfirmed();
			}
		});
		mainPanel.add(okButton);
		
		JButton cancelButton = new JButton("Zrušit");
		cancelButton.setBounds(172, 100, 80, 22);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves result unchanged. To detect a cancel, a caller must set result to
				// something other than RESULT_OK before showing the dialog.
				loginCanceled();
			}
		});
		mainPanel.add(cancelButton);

		return mainPanel;
	}

	/**
	 * Nastavuje barvu pozadí mainPanel
	 * @param foreground
	 */
	public void setMainPanelForeground(Color foreground) {
		// Despite its name, this sets the panel's background colour, and it needs getMainPanel to
		// have run first.
		mainPanel.setBackground(foreground);
	}

	/**
	 * Nastaví focus
	 */
	public void setFocus(){
		// Focus goes to the password field rather than the name field, which setLoginName may
		// already have filled.
		setFocus(passwordField);
	}
		
	private void setFocus(final JTextComponent component) {
		// The focus request is queued on the event dispatch thread and sleeps 100 ms there before
		// grabbing focus, so it takes effect once the dialog is being displayed and not before
		// setVisible.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				component.grabFocus();
			}
		});
	}


	/**
	 * Zpracovává stisknutí tlačítka Ok
	 */
	private void loginConfirmed() {
		System.out.println("Prihlaseni potvrzeno uzivatelem.");
		result = PostmistrLoginDialog.RESULT_OK;
		// Hiding the dialog ends the caller's blocking setVisible(true).
		setVisible(false);
	}

	/**
	 * Zpracovává stisknutí tlačítka Cancel
	 */
	private void loginCanceled() {
		System.out.println("Prihlaseni zruseno uzivatelem.");
		setVisible(false);
	}
	
	/**
	 * Nastavuje zprávu v label
	 * @param message Zpráva pro okno přihlašování
	 */
	public void setMessage(String message) {
		messageLabel.setText(message);
	}
	
	/**
	 * Nastavuje login name
	 * @param name Jméno
	 */
	public void setLoginName(String name){
		nameField.setText(name);
	}

	@Override
	protected String getTitleWindow() {
		return "Přihlášení";
	}

	@Override
	protected SPIcon getIcon() {
		return PostmistrIcon.KONTAKT;
	}

	@Override
	protected String getTitleHeading() {
		return "Přihlášení";
	}

	@Override
	protected String getDescHeading() {
		return "Zadejte prosím jméno a heslo";
	}

}

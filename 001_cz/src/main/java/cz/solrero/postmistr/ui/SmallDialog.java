package cz.solrero.postmistr.ui;

import com.borland.jbcl.layout.VerticalFlowLayout;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.ui.CenterDialog;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Maly dialog pro nastaveni nejake malicke hodnoty.
 */
public class SmallDialog extends CenterDialog {
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel1 = new JPanel();
	JTextField jTextField1 = new JTextField();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	Border border1;
	private String text;
	
	
	/**
	 * Vytvori novy dialog.
	 * 
	 * @param f parent
	 * @param title titulek dialogu
	 * @param text text, ktery se bude zobrazovat
	 */
	public SmallDialog(Frame f, String title, String text) {
		// The final argument 3 is passed to CenterDialog, which interprets it.
		super(f, title, true, 3);
		this.text = text;
		
		try	{
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setSize(300,115);		
		border1 = BorderFactory.createEmptyBorder(5,6,2,5);
		jLabel1.setBorder(border1);
		jLabel1.setText(text);
		this.getContentPane().setLayout(borderLayout1);
		this.getContentPane().setBackground(ColorScheme.LEFT_PANEL_BG);
		jPanel1.setBackground(ColorScheme.LEFT_PANEL_BG);
		jPanel1.setLayout(verticalFlowLayout1);
		// The field starts as "1" with the whole text selected, so typing replaces the default
		// value.
		jTextField1.setText("1");
		jTextField1.selectAll();
		jTextField1.setHorizontalAlignment(SwingConstants.RIGHT);
		this.getContentPane().add(jLabel1, BorderLayout.NORTH);
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jTextField1, null);
	}

	/**
	 * Vrati hodnotu
	 * @return hodnota
	 */
	public String getText() {
		// The raw text is returned without checking, so the caller must parse and validate it.
		return jTextField1.getText();
	}
	
	/**
	 * Zjisti zda-li byl potvrzen.
	 * @return <i>false</i> pokud nebyl potvrzen
	 */
	public boolean isConfirmed() {
		// A return value of 1 is counted as confirmed; anything else, such as closing the dialog,
		// means not confirmed.
		return (getReturnValue() == OK);
	}
}

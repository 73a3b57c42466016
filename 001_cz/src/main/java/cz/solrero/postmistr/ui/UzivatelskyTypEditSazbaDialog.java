/*
 * Runs a modal dialog that edits one rate of a user-defined type: an upper weight bound and a
 * price. A caller may pass an existing rate through setSazba, which fills the two fields. apply
 * parses both fields as BigDecimal and writes them into that rate, or into a new rate when none
 * was passed. ok and cancel record OK or CANCEL, and the caller reads that value and getSazba
 * after setVisible returns.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.model.UzivatelskyTypSazba;
import cz.solrero.ui.CenterDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.math.BigDecimal;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UzivatelskyTypEditSazbaDialog extends CenterDialog {
	/**
	 * apply changes this object in place, so a rate passed through setSazba is edited directly and
	 * getSazba returns that same object.
	 */
	UzivatelskyTypSazba sazba = null;
	PostmistrWindowHead pwh = new PostmistrWindowHead();
	JTextField hmotnostField = new JTextField();
	JTextField cenaField = new JTextField();
	
	public UzivatelskyTypEditSazbaDialog(JDialog parent) {
		super(parent, "Uživatelský typ", true, "OK CANCEL");
		initUI();
		setSize(350, 250);
		setResizable(false);
	}

	public UzivatelskyTypSazba getSazba() {
		return sazba;
	}

	public void setSazba(UzivatelskyTypSazba sazba) {
		this.sazba = sazba;
		// The rate and both of its values must be non-null, or toString throws
		// NullPointerException.
		hmotnostField.setText(sazba.getHmotnostDo().toString());
		cenaField.setText(sazba.getSazba().toString());
	}
	
	protected void initUI() {
		getContentPane().setLayout(new BorderLayout());
		pwh.setTitle1("Uživatelský typ");
		pwh.setTitle2("Definice sazby");
		getContentPane().add(createMainForm(), BorderLayout.CENTER);
		getContentPane().add(pwh, BorderLayout.NORTH);
	}

	protected JPanel createMainForm() {
		JPanel navrat = new JPanel();
		navrat.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		// With no layout manager, every component is placed by its bounds: labels at x 10 and
		// fields at x 110, with rows 30 px apart.
		navrat.setLayout(null);
		
		JLabel label = new JLabel("Hmotnost do");
		label.setBounds(10,10, 100, 20);
		hmotnostField.setBounds(110,10, 100, 21);
		navrat.add(label);
		navrat.add(hmotnostField);
		
		label = new JLabel("Cena");
		label.setBounds(10,40, 100, 20);
		cenaField.setBounds(110,40, 100, 21);
		navrat.add(label);
		navrat.add(cenaField);
		
		return navrat;
	}

	@Override
	public boolean apply() {
		// Resets the colour, so a field marked red by an earlier failed attempt turns white again
		// once it is corrected.
		cenaField.setBackground(Color.white);
		hmotnostField.setBackground(Color.white);
		if (sazba == null) sazba = new UzivatelskyTypSazba();
		boolean valid = true;
		if (hmotnostField.getText() != null) {
			try {
				// new BigDecimal accepts "12.5" but rejects "12,5" or a blank field. Both fields
				// are checked before returning, so both errors can show at once. A valid weight is
				// still written into the rate even if the price then fails.
				sazba.setHmotnostDo(new BigDecimal(hmotnostField.getText()));
			} catch (Exception e) {
				e.printStackTrace();
				hmotnostField.setBackground(Color.red);
				valid=false;
			}
		}
		if (cenaField.getText() != null) {
			try {
				sazba.setSazba(new BigDecimal(cenaField.getText()));
			} catch (Exception e) {
				e.printStackTrace();
				cenaField.setBackground(Color.red);
				valid=false;
			}
		}
		// The base apply runs only when both values have parsed.
		if (!valid) return false;
		return super.apply();
	}

	
	@Override
	public void ok() {
		super.ok();
		setReturnValue(OK);
	}

	@Override
	public void cancel() {
		super.cancel();
		setReturnValue(CANCEL);
	}
	
	

	
	
}

/*
 * Modal dialog for editing and saving the barcode prefix of a StrediskoElement. The constructor
 * installs one inner form and then passes in the element. The form's setup copies the stored
 * prefix into a single text field. Its apply writes the field text back to the element and saves
 * it with put. Labels and titles come from message keys prefixed with this class's simple name.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Třída implementuje dialog pro editaci prefixu čárového kódu střediska
 * a jeho uložení.
 * 
 */
public class NastaveniBarcodePrefixDialog extends ElementFormDialog {

	/** Šířka dialogu. */
	private static final int WIDTH = 300;
	/** Výška dialogu */
	private static final int HEIGHT = 70;

	public NastaveniBarcodePrefixDialog(StrediskoElement stredisko) {
		super(PostmistrFrame.getInstance(), getMessage("title"), "properties");
		setModal(true);
		setTitle(getMessage("title"));
		// The form is set before setElement because setElement ends in pack, which sizes the
		// window from the form's preferred size of 300 by 70.
		setActions(getSaveCancelActions());
		setForm(new NastaveniBarcodePrefixForm());
		setElement(stredisko);
	}

	/**
	 * Repacks after each element change so the window fits its contents' preferred sizes.
	 */
	@Override
	public void setElement(Element element) {
		super.setElement(element);
		this.pack();
	}

	private class NastaveniBarcodePrefixForm extends FormExplorerVisual {

		private StrediskoElement stredisko;

		private JTextField barcodePrefixField;

		public NastaveniBarcodePrefixForm() {
			setName(NastaveniBarcodePrefixDialog.getMessage("name"));
			initializeContent();
		}

		private void initializeContent() {

			setLayout(new BoxLayout(
					this, BoxLayout.Y_AXIS));
			setPreferredSize(new Dimension(300, 70));
			setBackground(ColorScheme.LEFT_PANEL_BG);
			setGradient(null);
			setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

			JPanel mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

			JPanel header = new JPanel(new FlowLayout(
					FlowLayout.LEADING));
			JLabel headerLabel = new JLabel(NastaveniBarcodePrefixDialog.getMessage("barcode.title"));
			headerLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
			header.add(headerLabel);
			header.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
			mainPanel.add(header, BorderLayout.NORTH);

			JPanel subPanel = new JPanel();
			// With the null layout, setBounds places the label from x 10 to 160 and the field from
			// 160 to 280, inside the 300-pixel width.
			subPanel.setLayout(null);
			subPanel.setOpaque(false);
			mainPanel.add(subPanel);

			JLabel label = new JLabel(NastaveniBarcodePrefixDialog.getMessage("barcode"));
			label.setOpaque(false);
			label.setBounds(10, 5, 150, 18);

			barcodePrefixField = new JTextField();
			barcodePrefixField.setBounds(160, 5, 120, 22);

			subPanel.add(label);
			subPanel.add(barcodePrefixField);

			add(mainPanel);
		}

		/**
		 * The text is stored unchanged, even when empty. Any exception from setBarcodePrefix or
		 * put is printed and returned as false rather than rethrown.
		 */
		@Override
		public boolean apply() throws Exception {
			try {
				stredisko.setBarcodePrefix(barcodePrefixField.getText());
				stredisko.put();
				return true;
			} catch (Exception e) {
				System.out.println("Chyba pri ukladani nastaveni strediska ohledne rad pridelenych cisel.");
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public void setup(Element element) {
			// Any other element type is ignored, so the field and the stored reference keep their
			// earlier values.
			if (element instanceof StrediskoElement) {
				stredisko = (StrediskoElement) element;
				barcodePrefixField.setText(stredisko.getBarcodePrefix());
			}
		}
	}

	/**
	 * For example, the code "title" looks up the key "NastaveniBarcodePrefixDialog.title".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(NastaveniBarcodePrefixDialog.class.getSimpleName()+"."+code);
	}

}

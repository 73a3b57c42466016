/*
 * Settings form with two checkboxes that switch on shipment codes for outgoing and for received
 * shipments. Each checkbox is paired with a button that resets that numbering through the
 * stredisko API straight away. The checkboxes are loaded from KodZasilkyService when the panel is
 * built and are written back only in apply, after verify() passes. Ticking or unticking a box only
 * enables or disables its reset button, so a reset works while the box is ticked even before
 * apply. Building the form also sets AttachZasilkaService's storage path to its default when none
 * is set.
 */
package cz.solrero.postmistr.kodzasilky;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.attachzasilka.AttachZasilkaService;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Parametry: - cislovat odchozi zasilky - cislovat doslé zásilky - reset
 * číslování odchozích zásilek - reset číslování doslých zásilek
 */
public class NastaveniKodZasilkyForm extends FormExplorerVisual {

	/**
	 * Stacks its children vertically and is itself placed by absolute bounds inside mainPanel.
	 */
	private JPanel settingsPanel = new JPanel();
	/**
	 * Stays null until getDokumentPanel first builds it.
	 */
	private JPanel dokumentPanel = null;

	private JCheckBox useKodOdchozi = new JCheckBox();
	private JCheckBox useKodDosla = new JCheckBox();
	private JButton clearOdchozi = new JButton();
	private JButton clearDosla = new JButton();

	public NastaveniKodZasilkyForm() {
		super();
		setName(getMessage("name"));
		initializeGUI();
	}

	private void initializeGUI() {
		// Changes shared AttachZasilkaService state as a side effect of building the form, and
		// only when the path is still unset.
		if (AttachZasilkaService.getElUlozistePath() == null) {
			AttachZasilkaService.setElUlozistePath(AttachZasilkaService.EXTERNAL_STORAGE_DEFAULT_VALUE);
		}

		// A null layout places nothing by itself, so settingsPanel needs the explicit bounds set
		// below (400x250 at y=10) to be visible.
		JPanel mainPanel = new JPanel(null /* LayoutManager */);
		mainPanel.setOpaque(false);

		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
		settingsPanel.setOpaque(false);
		settingsPanel.add(getDokumentPanel());

		setLayout(new BorderLayout());
		settingsPanel.setBounds(new Rectangle(0, 10, 400, 250));
		mainPanel.add(settingsPanel);

		mainPanel.add(settingsPanel);
		add(mainPanel);
	}

	/**
	 * Builds the panel and its listeners once; later calls return the same instance, so no
	 * listener is added twice.
	 */
	private JPanel getDokumentPanel() {
		if (dokumentPanel == null) {
			dokumentPanel = new JPanel();
			dokumentPanel.setOpaque(false);
			dokumentPanel.setLayout(null);
			dokumentPanel.setBounds(new Rectangle(0, 40, 400, 250));
			useKodOdchozi.setBounds(8, 0, 200, 21);
			useKodOdchozi.setOpaque(false);
			useKodOdchozi.setText(getMessage("useKodOchozi"));
			// The starting state comes from the service's current setting, not from any unsaved
			// edit.
			useKodOdchozi.setSelected(KodZasilkyService.isUseOutGoing());
			useKodOdchozi.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Only refreshes the buttons; the service setting changes when apply runs.
					setupEnabled();

				}

			});
			dokumentPanel.add(useKodOdchozi);

			clearOdchozi.setBounds(8, 23, 350, 21);
			clearOdchozi.setOpaque(false);
			clearOdchozi.setText(getMessage("clearKodOchozi"));
			clearOdchozi.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The reset happens at once and is not undone by cancelling the form; if
						// it throws, the error dialog replaces the notice.
						PostmistrAPI.getStrediskoAPI().resetCislovaniOdchozi();
						PostmistrDialogFactory.notice("Číslování pro odchozí zásilky bylo resetováno.");
					} catch (Exception e2) {
						PostmistrDialogFactory.error(e2);
					}

				}

			});
			dokumentPanel.add(clearOdchozi);

			useKodDosla.setBounds(8, 55, 250, 21);
			useKodDosla.setOpaque(false);
			useKodDosla.setText(getMessage("useKodDosla"));
			useKodDosla.setSelected(KodZasilkyService.isUseInGoing());
			useKodDosla.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnabled();

				}

			});
			dokumentPanel.add(useKodDosla);

			clearDosla.setBounds(8, 78, 350, 21);
			clearDosla.setOpaque(false);
			clearDosla.setText(getMessage("clearKodDosla"));
			clearDosla.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						PostmistrAPI.getStrediskoAPI().resetCislovaniDosla();
						PostmistrDialogFactory.notice("Číslování pro došlé zásilky bylo resetováno.");
					} catch (Exception e2) {
						PostmistrDialogFactory.error(e2);
					}

				}

			});
			dokumentPanel.add(clearDosla);

			// Runs after both checkboxes are loaded, so the buttons start out matching the stored
			// settings.
			setupEnabled();

		}
		return dokumentPanel;
	}

	/**
	 * Each reset button is enabled exactly when its own checkbox is selected.
	 */
	private void setupEnabled() {
		clearOdchozi.setEnabled(useKodOdchozi.isSelected());
		clearDosla.setEnabled(useKodDosla.isSelected());
	}

	/*
	 * @see cz.solrero.explorer.Element#apply()
	 */
	@Override
	public boolean apply() throws Exception {
		// On a failed check nothing is saved and false is returned.
		if (!verify())
			return false;

		KodZasilkyService.setUseOutGoing(useKodOdchozi.isSelected());
		KodZasilkyService.setUseInGoing(useKodDosla.isSelected());

		return true;

	}

	@Override
	public void setup(Element element) {
	}

	/**
	 * Prefixes the key with the class name, so "name" is looked up as
	 * "NastaveniKodZasilkyForm.name".
	 */
	private static String getMessage(final String messageCode) {
		return PostmistrI18nMessage.getInstance()
				.getMessage("NastaveniKodZasilkyForm." + messageCode);
	}
}

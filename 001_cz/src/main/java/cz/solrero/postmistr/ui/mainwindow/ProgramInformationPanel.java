/*
 * Shows program information in a panel with absolute positioning: application version, build
 * number, a phone text, an optional notice about a new address database, and a clickable label
 * that packs the logs into a zip file. Each row is placed at a fixed y (10, 25, 40, 55, 66), with
 * captions at one x position and values at another. The notice depends on a static flag that is
 * read only while getCenterPanel builds the panel, so the flag must be set before the panel is
 * built.
 */
package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.log.LogManager;
import cz.solrero.log.LogPackingException;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.ActionLabel;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.SPIcon;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel programu obsahující informace o programu
 */
public class ProgramInformationPanel extends AbstractMainWindowPanel {

	/**
	 * x position of the value column, to the right of the 200-pixel-wide caption labels.
	 */
	private static final int COMPONENTS_VALUE_LEFT_ALIGNMENT = 210;

	/**
	 * x position of the captions and of the single-column rows.
	 */
	private static final int COMPONENTS_LEFT_ALIGNMENT = 10;

	private JLabel versionLabelText;

	private JLabel versionLabelValue;

	private JLabel buildNumberLabelText;

	private JLabel buildNumberLabelValue;

	private JLabel newDatabseWithAdressesLabelText;

	/**
	 * Shared by all instances and changed through setNovaAktualizaceDatabazeAdresInformation; when
	 * true, getCenterPanel adds the notice row at y=55.
	 */
	private static boolean aktualizujDatabaziAdresPanelActive = false;

	public ProgramInformationPanel() {
		super();
		setMinimumSize(new Dimension(1, 150));
		setPreferredSize(new Dimension(250, 150));
	}

	@Override
	public JPanel getCenterPanel() {

		JPanel panel = new JPanel();
		// With a null layout every child must get explicit bounds; each add* method sets them
		// itself.
		panel.setLayout(null);
		panel.setOpaque(false);

		addVersionInfo(panel);
		addBuildNumberInfo(panel);
		addPhoneInfo(panel);
		if (aktualizujDatabaziAdresPanelActive) {
			addNewDatabseWithAdressesInfo(panel);
		}
		addZipLogFiles(panel);
		return panel;
	}

	/**
	 * Přida možnost zabalení protokolů
	 */
	private void addZipLogFiles(JPanel panel) {
		// On click, asks for a target file and has LogManager pack the logs into it. A
		// LogPackingException produces a warning dialog, while an IOException produces an error
		// dialog owned by the main frame; in both cases the exception message is appended to the
		// text.
		ActionLabel button = new ActionLabel(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				File file = chooseFile();
				try {

					LogManager.saveLog(file);
				} catch (LogPackingException e) {
					e.printStackTrace();
					String message = "Došlo k následující chybě:\n"
							+ e.getMessage();
					PostmistrDialogFactory.warning(message);
				} catch (IOException e) {
					e.printStackTrace();
					String message = "Při balení protokolů došlo k následující chybě:\n"
							+ e.getMessage();
					PostmistrDialogFactory.error(PostmistrFrame.getInstance(),
							message);
				}

			}

		});
		button.setText(getMessage("zipLogFiles"));
		if (getGraphics() instanceof Graphics2D) {
			Graphics2D g = (Graphics2D) this.getGraphics();
			g.getFontRenderContext();
		}
		// The label is made exactly as wide as its text measured in this panel's font, because a
		// null layout would not size it; its height is fixed at 15.
		Rectangle2D textBound = getFontMetrics(getFont())
				.getStringBounds(button.getText(), getGraphics());
		button.setBounds(COMPONENTS_LEFT_ALIGNMENT, 66, Double.valueOf(
				textBound.getWidth()).intValue(), 15);
		panel.add(button);
	}

	public static void setNovaAktualizaceDatabazeAdresInformation(
			boolean aktualizujDatabaziAdresPanelActive) {
		ProgramInformationPanel.aktualizujDatabaziAdresPanelActive = aktualizujDatabaziAdresPanelActive;
	}

	/**
	 * Proposes a file named POSTMISTR-LOG-<ordered current date>.zip in the chooser's current
	 * directory, joined with a backslash, and shows a save dialog over the main frame. Returns the
	 * chosen file only when the user approves, and null otherwise.
	 */
	private static File chooseFile() {
		AdvancedFileChooser advancedFileChooser = new AdvancedFileChooser(
				"zabalenyLog");
		advancedFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		advancedFileChooser.setMultiSelectionEnabled(false);
		advancedFileChooser.setDialogTitle("Zabalení protokolů");
		File choosenFile = advancedFileChooser.getCurrentDirectory();
		if (choosenFile != null) {
			choosenFile = new File(choosenFile.getAbsoluteFile()
					+ "\\POSTMISTR-LOG-"
					+ DateUtil.dateToStringOrdered(DateUtil.getDateNow())
					+ ".zip");
			advancedFileChooser.setSelectedFile(choosenFile);
		}

		int state = advancedFileChooser.showSaveDialog(PostmistrFrame
				.getInstance());
		if (state == JFileChooser.APPROVE_OPTION) {
			File file = advancedFileChooser.getSelectedFile();
			return file;
		} else {
			return null;
		}

	}

	/**
	 * Verze build
	 */
	private void addBuildNumberInfo(JPanel panel) {
		buildNumberLabelText = new JLabel(PostmistrI18nMessage.getInstance()
				.getMessage("ProtokolovaniViewMode.verzeBuildu"));
		buildNumberLabelText.setBounds(COMPONENTS_LEFT_ALIGNMENT, 25, 200, 15);
		panel.add(buildNumberLabelText);

		// The build number is read from the common configuration key loader.build.
		buildNumberLabelValue = new JLabel(SPConfigure.getConfig().getCommon(
				"loader.build"));
		buildNumberLabelValue.setBounds(COMPONENTS_VALUE_LEFT_ALIGNMENT, 25,
				70, 15);
		panel.add(buildNumberLabelValue);
	}

	private void addPhoneInfo(JPanel panel) {
		versionLabelText = new JLabel(PostmistrI18nMessage.getInstance()
				.getMessage("PostmistrMainForm.phone"));
		// This row has no value column; the full 450-pixel width holds the message text.
		versionLabelText.setBounds(COMPONENTS_LEFT_ALIGNMENT, 40, 450, 15);
		panel.add(versionLabelText);

	}

	private void addNewDatabseWithAdressesInfo(JPanel panel) {
		newDatabseWithAdressesLabelText = new JLabel(PostmistrI18nMessage
				.getInstance().getMessage(
						"PostmistrMainForm.newDatabaseWithAdresses"));
		newDatabseWithAdressesLabelText
				.setBounds(COMPONENTS_LEFT_ALIGNMENT, 55, 450, 15);
		panel.add(newDatabseWithAdressesLabelText);

	}

	/**
	 * Verze apliakce
	 */
	private void addVersionInfo(JPanel panel) {
		versionLabelText = new JLabel(PostmistrI18nMessage.getInstance()
				.getMessage("ProtokolovaniViewMode.verzeAplikace"));
		versionLabelText.setBounds(COMPONENTS_LEFT_ALIGNMENT, 10, 200, 15);
		panel.add(versionLabelText);

		// The version value comes from the common configuration key application.version, and its
		// label is 19 pixels tall where the other rows use 15.
		versionLabelValue = new JLabel(SPConfigure.getConfig().getCommon(
				"application.version"));
		versionLabelValue
				.setBounds(COMPONENTS_VALUE_LEFT_ALIGNMENT, 10, 70, 19);
		panel.add(versionLabelValue);
	}

	@Override
	public JPanel getEastPanel() {
		return null;
	}

	@Override
	public SPIcon getHeaderIcon() {
		return PostmistrIcon.DEBUG_SMALL;
	}

	@Override
	public String getHeaderTitle() {
		return getMessage("title");
	}

	@Override
	public JPanel getSouthPanel() {
		return null;
	}

	/**
	 * Prefixes every key with the class namespace, so for example "title" is looked up as
	 * "ProgramInformationPanel.title".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(
				"ProgramInformationPanel." + code);
	}

}

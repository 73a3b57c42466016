/*
 * Non-modal dialog that shows the recorded franking-machine events in an element panel, with a
 * small statistics panel below it holding the remaining credit count. The Save action asks for a
 * file and has the shared FrankovaciStrojEventManager write all events into it. OK and Storno only
 * hide the window. Panels are built lazily by their getters, and init calls them from the
 * constructor, so setElement and setPocetKreditu can be used right after construction.
 */
package cz.solrero.postmistr.frankovacistroj.event;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.CustomDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FrankovaciStrojEventDialog extends ElementDialog {

	public static final int WIDTH = 400;
	public static final int HEIGHT = 400;

	public static final int ELEMENT_PANEL_MINIMUM_HEIGHT = 70;

	public static final int STATISTICS_PANEL_LEFT_MARGIN = 10;
	public static final int STATISTICS_PANEL_TOP_MARGIN = 10;
	public static final int STATISTICS_PANEL_LABEL_WIDTH = 185;
	public static final int STATISTICS_PANEL_LABEL_HEIGHT = 18;
	public static final int STATISTICS_PANEL_VALUE_WIDTH = 150;

	private ElementPanel elementPanel;
	private JPanel contentPanel;
	private JPanel statisticsPanel;

	private ElementWindowHead dialogHeading;
	private JLabel pocetKredituFrankovace; //pocet zbyvajich kreditu ve frankovacim stroji
	private JLabel frankmachineState;

	public FrankovaciStrojEventDialog() {
		super(PostmistrFrame.getInstance());
		init();

		// The three actions are registered in the order Save, OK, Storno, and each gets an ExecEnv
		// named "buttons".
		UIActionEnumeration actions = getActions();

		UIAction action = null;

		/* SAVE */
		action = actions.adda(getSaveAction());
		action.addEnv(new ExecEnv(null, null, "buttons"));

		/* OK */
		action = actions.adda(getOkAction());
		action.addEnv(new ExecEnv(null, null, "buttons"));

		/* STORNO */
		action = actions.adda(getStornoAction());
		action.addEnv(new ExecEnv(null, null, "buttons"));
	}

	/**
	 * Runs before the actions are added. Asking for the heading and the content panel forces the
	 * element panel and the statistics panel to be created as a side effect.
	 */
	private void init() {
		setSize(WIDTH, HEIGHT);
		setResizable(true);
		setModal(false);

		setTitle(getMessage("title"));

		// The heading sits at the top, and the content panel takes all remaining space.
		getMainPanel().setLayout(new BorderLayout());
		getMainPanel().add(getHeading(), BorderLayout.NORTH);
		getMainPanel().add(getContentPanel(), BorderLayout.CENTER);
		getMainPanel().setOpaque(false);
	}

	protected ElementWindowHead getHeading() {
		if (dialogHeading == null) {
			dialogHeading = new PostmistrWindowHead();
			dialogHeading.setTitle1(getMessage("heading.title"));
			dialogHeading.setTitle2(getMessage("heading.title2"));
			dialogHeading.setIcon(PostmistrIcon.IMPORT);
		}
		return dialogHeading;
	}

	protected JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			// The Y-axis BoxLayout stacks the event panel above the statistics panel, in the order
			// they are added.
			contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
			contentPanel.add(getElementPanel());
			contentPanel.add(getStatisticsPanel());
		} 
		return contentPanel;
	}

	private JLabel getFrankmachineState() {
		if (frankmachineState == null) {
			frankmachineState = new JLabel();
		}
		return frankmachineState;
	}

	protected JPanel getElementPanel() {
		if (elementPanel == null) {
			elementPanel = new ElementPanel();
			// The width of 1 leaves the width to the layout; only the 70-pixel height acts as a
			// real limit.
			elementPanel.setMinimumSize(new Dimension(1, ELEMENT_PANEL_MINIMUM_HEIGHT));
			elementPanel.setPreferredSize(new Dimension(1, ELEMENT_PANEL_MINIMUM_HEIGHT));
		} 
		return elementPanel;
	}

	@Override
	public void setElement(Element element) {
		super.setElement(element);
		// elementPanel is never null here, because the constructor's init already built it through
		// getContentPanel.
		elementPanel.setElement(element);
	}

	public JPanel getStatisticsPanel() {
		if (statisticsPanel == null) {
			statisticsPanel = new JPanel();
			statisticsPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			// With a null layout each child is placed by setBounds, so the panel's size has to be
			// set by hand below.
			statisticsPanel.setLayout(null);

			int y = STATISTICS_PANEL_TOP_MARGIN;

			//pocet zbyvajich kreditu ve frankovacim stroji
			JLabel label = new JLabel(getMessage("pocetZbyvajicichKredituFrankovace")); 
			// The caption sits at x=10, y=10, 185x18, and the value label sits right of it at
			// x=10+185=195, 150 wide.
			label.setBounds(STATISTICS_PANEL_LEFT_MARGIN, y, STATISTICS_PANEL_LABEL_WIDTH, STATISTICS_PANEL_LABEL_HEIGHT);
			statisticsPanel.add(label);
			// The initial "-" is what the manager reads as "no credit count known yet".
			pocetKredituFrankovace = new JLabel("-");
			pocetKredituFrankovace.setBounds(STATISTICS_PANEL_LEFT_MARGIN+STATISTICS_PANEL_LABEL_WIDTH, y, STATISTICS_PANEL_VALUE_WIDTH, STATISTICS_PANEL_LABEL_HEIGHT);
			statisticsPanel.add(pocetKredituFrankovace);
			// With one row, y becomes 10+18+10=38.
			y += STATISTICS_PANEL_LABEL_HEIGHT + STATISTICS_PANEL_TOP_MARGIN;

			// The 38-pixel height covers the single row plus the top and bottom margins.
			int height = y;
			statisticsPanel.setMinimumSize(new Dimension(1, height));
			statisticsPanel.setPreferredSize(new Dimension(1, height));
		} 
		return statisticsPanel;
	}

	/**
	 * Returns whatever the label shows, "-" until a count has been set.
	 */
	public String getPocetKreditu() {
		return pocetKredituFrankovace.getText();
	}

	public void setPocetKreditu(String pocet) {
		pocetKredituFrankovace.setText(pocet);
	}

	private UIAction getSaveAction() {
		return new UIAction(getMessage("action.save")) {
			@Override
			public void exec(ExecEnv env) {
				AdvancedFileChooser chooser = new AdvancedFileChooser("postmistr.FrankovaciStrojEventDialog");
				File defaultPath = new File("udalostiFrankovani.txt");
				chooser.setSelectedFile(defaultPath);
				// Nothing happens unless the user confirms the chooser.
				int returnVal = chooser.showSaveDialog(FrankovaciStrojEventDialog.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					try {
						if (file.isFile()) {
							// The buttons are passed as ok, then storno; the code treats 0 as
							// going on with the existing file and 1 as choosing again.
							int result = CustomDialog.show(FrankovaciStrojEventDialog.this, FrankovaciStrojEventDialog.this.getMessage("souborExistuje.message"), 
									new String[] {FrankovaciStrojEventDialog.this.getMessage("souborExistuje.button.ok"), FrankovaciStrojEventDialog.this.getMessage("souborExistuje.button.storno")},
									FrankovaciStrojEventDialog.this.getMessage("souborExistuje.title"), 1, JOptionPane.INFORMATION_MESSAGE);
							// A result of 1 re-runs the whole action to show the chooser again.
							if (result == 1) {
								// let the user choose again
								exec(env);
								// Without this return, the outer call would go on and export to
								// the rejected file after the nested call finished.
								return;
							}
							// Closing the question without an answer keeps the file, too.
							if (result != 0) {
								return;
							}
						} else {						
							// A path that is not an existing file is created before export.
							file.createNewFile();
						}
						// saveState runs only if the export did not throw, so a failed save leaves
						// the chooser state untouched.
						FrankovaciStrojEventManager.getInstance().exportEvents(file);
						chooser.saveState();
					} catch (Exception ex) {
						// Any failure while checking, creating or writing is printed and shown to
						// the user, and the dialog stays open.
						ex.printStackTrace();
						CustomDialog.exception(ex);
					}
				}
			}
		};
	}

	private UIAction getOkAction() {
		return new UIAction(getMessage("action.ok")) {
			@Override
			public void exec(ExecEnv env) {
				// Only hides the window; the manager keeps this instance, so reopening shows the
				// same dialog and data.
				FrankovaciStrojEventDialog.this.setVisible(false);
			}
		};
	}

	private UIAction getStornoAction() {
		return new UIAction(getMessage("action.storno")) {
			@Override
			public void exec(ExecEnv env) {
				FrankovaciStrojEventDialog.this.setVisible(false);
			}
		};
	}

	//<editor-fold defaultstate="collapsed" desc="i18n messages">
	private String getMessage(String code) {
		// Keys are prefixed with the class name, e.g. "title" becomes
		// "FrankovaciStrojEventDialog.title".
		return PostmistrI18nMessage.getInstance().getMessage(FrankovaciStrojEventDialog.class.getSimpleName() + "." + code);
	}
	//</editor-fold>
}

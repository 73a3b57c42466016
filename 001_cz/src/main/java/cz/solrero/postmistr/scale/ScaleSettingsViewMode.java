/*
 * Shows a read-only summary of a ScaleSettingsElement: a bold status line on top and, below it, a
 * two-column grid that pairs each translated caption from ScaleSettingsViewMode.labelsNames with a
 * value label. setup stores the element, and both element events redraw from it through useScale.
 * useScale reads the active flag, enables or disables EditSettings actions to match, and either
 * fills the grid or hides it. The element must be set through setup before any event arrives,
 * because useScale throws NullPointerException while it is null.
 */
package cz.solrero.postmistr.scale;

import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.actions.ScaleSettingsActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPAction;
import cz.solrero.ui.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ScaleSettingsViewMode extends FormExplorerVisual {

    private ScaleSettingsElement sse;

    private JLabel scaleInfo = new JLabel();

    private JPanel scaleInfoPanel = new JPanel();

    /**
     * Row captions. Their count sets the grid height, and useScale writes value rows 0 to 3, so
     * the message list needs at least four items.
     */
    private static final String[] labelsNames = PostmistrI18nMessage.getInstance().getItems(
            "ScaleSettingsViewMode.labelsNames");

    /**
     * Parallel to labelsValues: index i of both arrays forms one grid row.
     */
    private JLabel[] labels = new JLabel[labelsNames.length];

    private JLabel[] labelsValues = new JLabel[labelsNames.length];

    JButton settingsButton = new JButton(new SettingsButtonAction());

    public ScaleSettingsViewMode() {
        super();
        jbInit();
    }

    public void setup(Element element) {
        if (element instanceof ScaleSettingsElement) {
            sse = (ScaleSettingsElement) element;
            useScale();
            return;
        }
    }

    public void elementChildrenChanged(ElementEvent e) {
        useScale();
    }

    public void elementChanged(ElementEvent e) {
        useScale();
    }

    private void jbInit() {
        setLayout(new BorderLayout(5, 5));
        scaleInfo.setFont(scaleInfo.getFont().deriveFont(Font.BOLD));
        add(scaleInfo, BorderLayout.NORTH);
        scaleInfoPanel.setOpaque(false);
        scaleInfoPanel.setLayout(new SpringLayout());
        createLabels(scaleInfoPanel);
        // Lays the children out as labels.length rows by two columns with 6-pixel gaps and
        // padding. This relies on createLabels adding them strictly in the order caption, value,
        // caption, value.
        SpringUtilities.makeCompactGrid(scaleInfoPanel, labels.length, 2, 6, 6,
                6, 6);
        add(scaleInfoPanel, BorderLayout.CENTER);

        if (sse != null) {
            useScale();
        }
    }

    private void createLabels(JPanel panel) {
        for (int i = 0; i < labels.length; i++) {
            JLabel label = new JLabel(labelsNames[i], JLabel.LEFT);
            labels[i] = label;
            panel.add(label);
            JLabel labelValue = new JLabel();
            labelsValues[i] = labelValue;
            // Links each caption to its value label for Swing accessibility.
            label.setLabelFor(labelValue);
            panel.add(labelValue);
        }
    }

    /**
     * Reads scale.active from the element, redraws with it and returns it. For example, false
     * hides the grid and disables EditSettings actions.
     */
    private boolean useScale() {
        if (sse == null) {
            throw new NullPointerException(
                    "Element ScaleSettingsElement nie je nastaveny");
        }
        boolean isActive = sse.getB("scale.active");
        useScale(isActive);
        return isActive;
    }

    private void useScale(boolean isActive) {
        if (sse == null) {
            throw new NullPointerException(
                    "Element ScaleSettingsElement nie je nastaveny");
        }
        // The status line gets the active flag as its single message parameter, passed as 1 or 0.
        scaleInfo.setText(PostmistrI18nMessage.getInstance()
                .getMessageWithParams("ScaleSettingsViewMode.scaleInfo",
                        new Object[] { isActive ? 1 : 0 }));

        // Only actions of type ScaleSettingsActions.EditSettings follow the flag. A null action
        // list is skipped, and other actions keep their state.
        UIActionEnumeration actionEnum = getActions();
        if (actionEnum != null) {
            for (int i = 0; i < actionEnum.getSize(); i++) {
                UIAction action = actionEnum.getElementAt(i);
                if (action instanceof ScaleSettingsActions.EditSettings) {
                    action.setEnabled(isActive);
                }
            }
        }

        if (isActive) {
            scaleInfoPanel.setVisible(true);

            // Value rows are filled in a fixed order: 0 is the name from P063_NAME, 1 the port, 2
            // scale.ustaleni and 3 scale.odvazovani.
            labelsValues[0].setText(sse.gets("P063_NAME"));

            String port = sse.gets("scale.port");
			// A stored port that getAvailablePorts() does not list is shown through the
			// portNenalezen message, with the port as its parameter, instead of as bare text.
			if (!sse.getAvailablePorts().contains(port)) {
				port = PostmistrI18nMessage.getInstance()
						.getMessageWithParams("ScaleSettingsViewMode.portNenalezen",
								new Object[] { port });
			}
            labelsValues[1].setText(port);

            boolean ustaleni = sse.getB("scale.ustaleni");
            labelsValues[2].setText(PostmistrI18nMessage.getInstance()
                    .getMessageWithParams("ScaleSettingsViewMode.ustaleniValues",
                            new Object[] { ustaleni ? 1 : 0 }));
            boolean odvazovani = sse.getB("scale.odvazovani");
            labelsValues[3].setText(PostmistrI18nMessage.getInstance().getMessageWithParams(
                    "ScaleSettingsViewMode.odvazovaniValues",
                    new Object[] { odvazovani ? 1 : 0 }));
        } else {
            // Hiding the panel leaves only the status line visible. The value labels keep their
            // old text until the scale is active again.
            scaleInfoPanel.setVisible(false);
        }
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(
                "ScaleSettingsViewMode." + code);
    }

    // -------- AKCIE ----------------------

    private class SettingsButtonAction extends SPAction {
        /**
         * Starts settings editing by running a new EditSettings action against this view's
         * environment.
         */
        public void actionPerformed(ActionEvent e) {
            new ScaleSettingsActions.EditSettings().exec(ScaleSettingsViewMode.this.getEnv());
        }
    }

}

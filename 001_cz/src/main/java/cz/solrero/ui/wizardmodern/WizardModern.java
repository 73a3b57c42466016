/*
 * Shows a list of steps as cards of one CardLayout keyed by their index; the field current is the
 * one index that goTo, the progress list and the BACK and NEXT states all depend on. goTo, finish
 * and cancel use the same order. First the step being left is asked (cancel skips this), then the
 * wizard's own listener methods, then each registered listener; any of them can veto. An exception
 * from these checks is shown through CustomDialog.exception and stops the change. Only after all
 * checks pass does the state change, and the after-notifications then run, the wizard's own first.
 */
package cz.solrero.ui.wizardmodern;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import cz.solrero.ui.CustomDialog;

/**
 * Wizard panel: runs its steps one after another, with a progress panel listing the steps (when
 * enabled) and the buttons BACK (1), NEXT (2), CANCEL (4), FINISH (8) and HELP (16). Listeners
 * (and the wizard itself, whose listener methods subclasses may override) are asked before and
 * told after each step change, finish and cancel. The wizard starts before its first step:
 * nextStep() shows it (also done when the wizard is first displayed).
 */
public class WizardModern extends JPanel implements WizardModernListener {

    private static final long serialVersionUID = 1L;

    /**
     * Button codes are powers of two and serve as the keys of the buttons map.
     */
    public static final int BACK = 1;
    public static final int NEXT = 2;
    public static final int CANCEL = 4;
    public static final int FINISH = 8;
    public static final int HELP = 16;

    /** Texts of the check errors collected for writing to a file: description, result, VS. */
    public static final List<String> errorToFilePopis = new ArrayList<String>();
    public static final List<String> errorToFileVysledek = new ArrayList<String>();
    public static final List<String> errorToFileVS = new ArrayList<String>();

    private final List<WizardStep> steps = new ArrayList<WizardStep>();
    private final List<WizardModernListener> listeners = new ArrayList<WizardModernListener>();
    /**
     * Keys are button codes; getButton returns null, and setEnabledButton does nothing, for a code
     * not in the map.
     */
    private final Map<Integer, JButton> buttons = new LinkedHashMap<Integer, JButton>();
    private final CardLayout cards = new CardLayout();
    private final JPanel stepPanel = new JPanel(cards);
    private final ProgressPanel progressPanel = new ProgressPanel();
    /**
     * -1 means no step is shown yet, so nextStep goes to index 0.
     */
    private int current = -1;

    public WizardModern(boolean progressPanelVisible) {
        super(new BorderLayout());
        // These lists are static and shared by all wizards, so creating a wizard empties whatever
        // an earlier one collected.
        errorToFilePopis.clear();
        errorToFileVysledek.clear();
        errorToFileVS.clear();
        progressPanel.setVisible(progressPanelVisible);
        add(progressPanel, BorderLayout.WEST);
        add(stepPanel, BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        addButton(south, BACK, "< Zpět").addActionListener(e -> previousStep());
        addButton(south, NEXT, "Další >").addActionListener(e -> nextStep());
        addButton(south, FINISH, "Dokončit").addActionListener(e -> finish());
        addButton(south, CANCEL, "Storno").addActionListener(e -> cancel());
        // HELP is created hidden and gets no action here; it can be reached through
        // getButton(HELP).
        addButton(south, HELP, "Nápověda").setVisible(false);
        add(south, BorderLayout.SOUTH);
    }

    private JButton addButton(JPanel panel, int code, String text) {
        JButton b = new JButton(text);
        buttons.put(code, b);
        panel.add(b);
        return b;
    }

    public void addStep(WizardStep step) {
        // Steps that are not DefaultWizardStep get no wizard reference.
        if (step instanceof DefaultWizardStep) {
            ((DefaultWizardStep) step).setWizard(this);
        }
        steps.add(step);
        // The step must be a Component. Its card name is its index as a string, which goTo later
        // shows with cards.show.
        stepPanel.add((java.awt.Component) step, String.valueOf(steps.size() - 1));
        // Rebuilds the list so it includes the new step's name.
        progressPanel.rebuild();
    }

    public WizardStep getStep(int index) {
        // An index out of range returns null instead of throwing.
        return index >= 0 && index < steps.size() ? steps.get(index) : null;
    }

    public int getStepCount() {
        return steps.size();
    }

    public int getCurrentStep() {
        return current;
    }

    public JButton getButton(int code) {
        return buttons.get(code);
    }

    public void setEnabledButton(int code, boolean enabled) {
        JButton b = buttons.get(code);
        if (b != null) {
            b.setEnabled(enabled);
        }
    }

    public void setProgressPanelBackgroundImage(Image image) {
        // The image is drawn at the bottom left of the progress panel.
        progressPanel.image = image;
        progressPanel.repaint();
    }

    public void addWizardModernListener(WizardModernListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeWizardModernListener(WizardModernListener l) {
        listeners.remove(l);
    }

    /** Goes to the next step (to the first one when none is shown yet). */
    public void nextStep() {
        goTo(current + 1);
    }

    public void previousStep() {
        goTo(current - 1);
    }

    /** Shows the step with the given index after the current step and the listeners agree. */
    public void goTo(int index) {
        // Targets out of range and the current step itself are ignored, so BACK at step 0 and NEXT
        // at the last step do nothing even when enabled.
        if (index < 0 || index >= steps.size() || index == current) {
            return;
        }
        WizardModernEvent e = new WizardModernEvent(this, current, index);
        try {
            // The step being left is asked first. When no step is shown yet, as at first display,
            // this check is skipped.
            if (current >= 0 && !steps.get(current).stepBecomingInvisible(index)) {
                return;
            }
            if (!wizardStepChanging(e)) {
                return;
            }
            // A copy of the list lets listeners change registrations during the callback; the
            // first veto stops the remaining listeners from being asked.
            for (WizardModernListener l : new ArrayList<WizardModernListener>(listeners)) {
                if (!l.wizardStepChanging(e)) {
                    return;
                }
            }
        } catch (Exception ex) {
            CustomDialog.exception(ex);
            return;
        }
        // State changes only here, after every check has passed.
        current = index;
        cards.show(stepPanel, String.valueOf(index));
        // With 3 steps, arriving at index 2 enables BACK and disables NEXT. FINISH is never
        // touched here.
        setEnabledButton(BACK, index > 0);
        setEnabledButton(NEXT, index < steps.size() - 1);
        progressPanel.rebuild();
        // stepIsVisible runs before the change notifications, so listeners see the step already
        // prepared.
        steps.get(index).stepIsVisible();
        wizardStepChanged(e);
        for (WizardModernListener l : new ArrayList<WizardModernListener>(listeners)) {
            l.wizardStepChanged(e);
        }
    }

    public void finish() {
        // nextStep -1 in the event marks finishing, and the current step is also asked with -1.
        WizardModernEvent e = new WizardModernEvent(this, current, -1);
        try {
            if (current >= 0 && !steps.get(current).stepBecomingInvisible(-1)) {
                return;
            }
            if (!wizardFinishing(e)) {
                return;
            }
            for (WizardModernListener l : new ArrayList<WizardModernListener>(listeners)) {
                if (!l.wizardFinishing(e)) {
                    return;
                }
            }
        } catch (Exception ex) {
            CustomDialog.exception(ex);
            return;
        }
        // Finishing does not change current or hide the panel; what follows is left to the
        // notified listeners.
        wizardFinished(e);
        for (WizardModernListener l : new ArrayList<WizardModernListener>(listeners)) {
            l.wizardFinished(e);
        }
    }

    public void cancel() {
        // Unlike finish, cancel does not ask the current step; only the wizard and its listeners
        // can veto.
        WizardModernEvent e = new WizardModernEvent(this, current, -1);
        try {
            if (!wizardCancelling(e)) {
                return;
            }
            for (WizardModernListener l : new ArrayList<WizardModernListener>(listeners)) {
                if (!l.wizardCancelling(e)) {
                    return;
                }
            }
        } catch (Exception ex) {
            CustomDialog.exception(ex);
            return;
        }
        wizardCancelled(e);
        for (WizardModernListener l : new ArrayList<WizardModernListener>(listeners)) {
            l.wizardCancelled(e);
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // The first display shows step 0 automatically when steps exist. A wizard with no steps
        // yet needs an explicit nextStep later. A later addNotify, after removal and re-adding,
        // does nothing because current is already 0 or more.
        if (current < 0 && !steps.isEmpty()) {
            nextStep();
        }
    }

    /** Left panel listing the step names, the current one in bold, over an optional image. */
    private class ProgressPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        /**
         * Package-visible; set by setProgressPanelBackgroundImage.
         */
        Image image;

        ProgressPanel() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            // Fixes the preferred width of the step list at 160 pixels.
            setPreferredSize(new Dimension(160, 100));
            setBackground(Color.WHITE);
        }

        void rebuild() {
            removeAll();
            for (int i = 0; i < steps.size(); i++) {
                // Numbers start at 1, so step index 0 is listed as "1. name".
                JLabel l = new JLabel((i + 1) + ". " + steps.get(i).getStepName());
                l.setFont(l.getFont().deriveFont(i == current ? Font.BOLD : Font.PLAIN));
                add(l);
                add(Box.createVerticalStrut(6));
            }
            revalidate();
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (image != null) {
                // While the image height is still unknown, getHeight returns -1 and the image
                // lands just below the visible area. Passing the panel as observer repaints it
                // once the image is loaded.
                g.drawImage(image, 0, getHeight() - image.getHeight(this), this);
            }
        }
    }
}

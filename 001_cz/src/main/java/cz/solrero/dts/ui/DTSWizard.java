/*
 * Swing panel that takes a DTS import or export through a fixed sequence of step forms held in a
 * CardLayout, one card per step keyed by its index. Navigation skips steps that are disabled or
 * not applicable, calls leave() on the current step before moving forward, and calls enter() on
 * each step it shows. Listeners are plain objects whose methods are found by name and called by
 * reflection with a WizardModernEvent; a veto call stops the action when one returns false or
 * throws. Finishing first runs enter and leave on every later eligible step, then runs
 * closeHandler.
 */
package cz.solrero.dts.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.ui.wizardmodern.WizardModernEvent;
import cz.solrero.ui.wizardmodern.WizardStep;

/**
 * Wizard of a DTS import or export: template, source, source settings, target settings, column
 * pairing (import) or output file (export), and saving the template. Buttons: 1 back, 2 next,
 * 4 cancel, 8 finish. Wizard listeners (WizardModernListener / WizardModernAdapter) are told
 * wizardStepChanged, wizardFinishing (may veto), wizardFinished and wizardCancelled.
 */
public class DTSWizard extends JPanel {
    /**
     * Powers of two, used as the keys of buttons.
     */
    public static final int BACK = 1, NEXT = 2, CANCEL = 4, FINISH = 8;

    private final DTSSettings dtsSettings;
    /**
     * Null until set; setting it while a step is shown runs that step's enter() again.
     */
    private DTSSettingsProvider dtsSettingsProvider;
    /**
     * Kept for callers of getTargetId; this class does not read it.
     */
    private Object targetId;
    /**
     * Steps are listed in addStep order, and their indexes 0 to 6 are the card names.
     */
    private final List<DTSWizardStep> steps = new ArrayList<DTSWizardStep>();
    /**
     * Any objects; fire looks up their methods by name on each call.
     */
    private final List<Object> listeners = new ArrayList<Object>();
    private final Map<Integer, JButton> buttons = new LinkedHashMap<Integer, JButton>();
    private final CardLayout cards = new CardLayout();
    private final JPanel center = new JPanel(cards);
    /**
     * Index of the step shown, -1 before begin.
     */
    private int current = -1;
    /**
     * Run by finish and cancel once their veto checks pass; null means nothing is run.
     */
    private Runnable closeHandler;

    public DTSWizard(DTSSettings dtsSettings) {
        super(new BorderLayout());
        this.dtsSettings = dtsSettings;
        boolean export = dtsSettings.isExport();
        addStep(new TemplateSelectForm());
        addStep(new SourceSelectForm());
        addStep(new SourceSettingsForm());
        TargetSettingsForm target = new TargetSettingsForm();
        // The target settings step starts disabled; setStepEnabledByClass can switch it on.
        target.setStepEnabled(false);
        addStep(target);
        PairingSettingsForm pairing = new PairingSettingsForm();
        // Pairing is used only for imports and the export form only for exports, decided once from
        // dtsSettings.isExport().
        pairing.setStepEnabled(!export);
        addStep(pairing);
        ExportSettingsForm exportForm = new ExportSettingsForm();
        exportForm.setStepEnabled(export);
        addStep(exportForm);
        addStep(new SaveTemplateForm());
        center.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(center, BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Buttons are added to the panel in the order back, next, finish, cancel.
        button(BACK, "< Zpět", south).addActionListener(e -> go(-1));
        button(NEXT, "Další >", south).addActionListener(e -> go(1));
        button(FINISH, "Dokončit", south).addActionListener(e -> finish());
        button(CANCEL, "Storno", south).addActionListener(e -> cancel());
        add(south, BorderLayout.SOUTH);
        setPreferredSize(new java.awt.Dimension(760, 520));
    }

    private JButton button(int code, String text, JPanel panel) {
        JButton b = new JButton(text);
        buttons.put(code, b);
        panel.add(b);
        return b;
    }

    private void addStep(DTSWizardStep step) {
        step.init(this);
        steps.add(step);
        // The card name is the step's index as a string, which show() uses to switch cards.
        center.add(step.content, String.valueOf(steps.size() - 1));
    }

    public DTSSettings getDtsSettings() { return dtsSettings; }
    public DTSSettingsProvider getDtsSettingsProvider() { return dtsSettingsProvider; }

    public void setDtsSettingsProvider(DTSSettingsProvider provider) {
        this.dtsSettingsProvider = provider;
        if (current >= 0) refresh();
    }

    public Object getTargetId() { return targetId; }
    public void setTargetId(Object targetId) { this.targetId = targetId; }

    /** The button with the code (1 back, 2 next, 4 cancel, 8 finish). */
    public JButton getButton(int code) {
        JButton b = buttons.get(code);
        // An unknown code gives a new button that is not in the panel, so setEnabledButton on it
        // changes nothing visible and throws nothing.
        return b != null ? b : new JButton();
    }

    public void setEnabledButton(int code, boolean enabled) { getButton(code).setEnabled(enabled); }

    /** Step i, or null past the last one. */
    public WizardStep getStep(int i) {
        // A step that is not a WizardStep also gives null.
        Object step = i >= 0 && i < steps.size() ? steps.get(i) : null;
        return step instanceof WizardStep ? (WizardStep) step : null;
    }

    /** Enables or disables the steps of the class (e.g. TargetSettingsForm.class). */
    public void setStepEnabledByClass(Class<?> stepClass, boolean enabled) {
        for (DTSWizardStep s : steps) if (stepClass != null && stepClass.isInstance(s)) s.setStepEnabled(enabled);
    }

    /** Accepts a WizardModernListener or a WizardModernAdapter. */
    public void addWizardModernListener(Object listener) {
        if (listener != null) listeners.add(listener);
    }

    void setCloseHandler(Runnable r) { this.closeHandler = r; }

    /** Shows the first step; called when the window opens. */
    void begin() {
        // Only the first call shows a step; if no step is enabled and applicable, next returns -1
        // and nothing is shown.
        if (current < 0) show(next(-1, 1));
    }

    private void refresh() {
        try {
            // An exception from enter is shown in an error dialog instead of being passed on.
            steps.get(current).enter();
        } catch (Exception e) {
            error(e);
        }
    }

    private int next(int from, int dir) {
        // Searches from the step after (or before) from in direction dir. In an import, next(2, 1)
        // skips the disabled TargetSettingsForm at 3 and returns 4 when pairing applies; -1 means
        // no step is left that way.
        for (int i = from + dir; i >= 0 && i < steps.size(); i += dir) {
            if (steps.get(i).isStepEnabled() && steps.get(i).isApplicable()) return i;
        }
        return -1;
    }

    private void show(int i) {
        // -1 (no eligible step) leaves the view as it is.
        if (i < 0) return;
        current = i;
        // enter() runs before the card is shown, so the step's content is already updated when it
        // appears.
        refresh();
        cards.show(center, String.valueOf(i));
        // Back and next are enabled only when an eligible step exists in that direction.
        getButton(BACK).setEnabled(next(i, -1) >= 0);
        getButton(NEXT).setEnabled(next(i, 1) >= 0);
        fire("wizardStepChanged", false);
    }

    private boolean leaveCurrent() {
        try {
            // Before begin (current -1) leaving always succeeds; an exception from leave is shown
            // and counts as a refusal.
            return current < 0 || steps.get(current).leave();
        } catch (Exception e) {
            error(e);
            return false;
        }
    }

    private void go(int dir) {
        // Only forward moves check the current step, so going back never calls leave(); the
        // wizardStepChanging veto applies in both directions.
        if (dir > 0 && !leaveCurrent()) return;
        if (!fire("wizardStepChanging", true)) return;
        show(next(current, dir));
    }

    /** Goes to the next step. */
    public void nextStep() { go(1); }

    private void finish() {
        if (!leaveCurrent()) return;
        // pages not visited still take over their values
        for (int i = next(current, 1); i >= 0; i = next(i, 1)) {
            try {
                steps.get(i).enter();
                // A step refusing leave is shown so the user can correct it, and finishing stops
                // there.
                if (!steps.get(i).leave()) {
                    show(i);
                    return;
                }
            } catch (Exception e) {
                // The failing step is shown first, so the error dialog appears over it.
                show(i);
                error(e);
                return;
            }
        }
        // Listeners may veto after all steps have passed; closeHandler runs before wizardFinished
        // is sent.
        if (!fire("wizardFinishing", true)) return;
        if (closeHandler != null) closeHandler.run();
        fire("wizardFinished", false);
    }

    private void cancel() {
        // Same order as finish, veto then close then notice, but no step's leave() is called.
        if (!fire("wizardCancelling", true)) return;
        if (closeHandler != null) closeHandler.run();
        fire("wizardCancelled", false);
    }

    void error(Exception e) {
        // Prints the stack trace and shows the message, or toString when there is none, in an
        // error dialog over this panel.
        e.printStackTrace();
        JOptionPane.showMessageDialog(this, e.getMessage() != null ? e.getMessage() : e.toString(), "Chyba", JOptionPane.ERROR_MESSAGE);
    }

    /** Calls the method on every listener; a "...ing" method returning false vetoes. */
    private boolean fire(String method, boolean veto) {
        WizardModernEvent event = createEvent();
        // Iterating a copy lets a listener add listeners during the call without a
        // ConcurrentModificationException.
        for (Object l : new ArrayList<Object>(listeners)) {
            try {
                Method m = findMethod(l.getClass(), method);
                // Listeners without the method are skipped, so a listener needs only the methods
                // it uses.
                if (m == null) continue;
                m.setAccessible(true);
                Object r = m.invoke(l, event);
                // Only Boolean.FALSE vetoes; void methods return null and count as consent.
                if (veto && Boolean.FALSE.equals(r)) return false;
            } catch (java.lang.reflect.InvocationTargetException e) {
                // An exception from a vetoable method is shown to the user and counts as a veto;
                // from a notice it is only printed.
                if (veto) {
                    error(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
                    return false;
                }
                e.getCause().printStackTrace();
            } catch (Exception e) {
                // Other reflection failures are printed, and the loop goes on with the next
                // listener.
                e.printStackTrace();
            }
        }
        return true;
    }

    private static Method findMethod(Class<?> c, String name) {
        // Walks the superclasses, so inherited and non-public methods count; methods declared only
        // in an interface are not searched. The first method with the name and one parameter that
        // accepts a WizardModernEvent wins.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isAssignableFrom(WizardModernEvent.class)) return m;
            }
        }
        return null;
    }

    /** An event whose getWizard() gives this wizard. */
    private WizardModernEvent createEvent() {
        try {
            // First choice is a public one-argument constructor whose parameter accepts this
            // wizard.
            for (Constructor<?> c : WizardModernEvent.class.getConstructors()) {
                if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isAssignableFrom(DTSWizard.class)) {
                    return (WizardModernEvent) c.newInstance(this);
                }
            }
            // Otherwise uses the no-argument constructor and stores this wizard in every instance
            // field, up the superclass chain, whose type can hold a DTSWizard.
            WizardModernEvent e = WizardModernEvent.class.getDeclaredConstructor().newInstance();
            for (Class<?> k = WizardModernEvent.class; k != null; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType().isAssignableFrom(DTSWizard.class)) {
                        f.setAccessible(true);
                        f.set(e, this);
                    }
                }
            }
            return e;
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure the listeners receive null as their event.
            return null;
        }
    }
}

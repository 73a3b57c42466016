/*
 * Frame that hosts a KontrolaWizard and closes itself when that wizard is finished or cancelled.
 * The constructor registers the frame as the wizard's listener. Every veto hook returns true, so
 * the frame never blocks a step change, a finish or a cancel. show centres the frame before
 * displaying it.
 */
package cz.solrero.postmistr.ui.odchozizasilka.kontrola;

import cz.solrero.ui.wizardmodern.WizardModernEvent;
import cz.solrero.ui.wizardmodern.WizardModernListener;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class KontrolaWindow extends JFrame implements WizardModernListener {

    private KontrolaWizard wizard;

    public KontrolaWindow(KontrolaWizard wizard, String title) {
        this.wizard = wizard;
        // Without this registration, wizardCancelled and wizardFinished would never be called and
        // the frame would stay open.
        wizard.addWizardModernListener(this);
        add(wizard);
        setTitle(title);
        setAlwaysOnTop(true);
    }

    @Override
    public void show() {
        // Centring uses the current size, so the frame needs its size before show is called.
        center();
        super.show();
    }

    public void wizardCancelled(WizardModernEvent e) {
        dispose();
    }

    public boolean wizardCancelling(WizardModernEvent e) throws Exception {
        return true;
    }

    public void wizardFinished(WizardModernEvent e) {
        dispose();
    }

    public boolean wizardFinishing(WizardModernEvent e) throws Exception {
        return true;
    }

    public void wizardStepChanged(WizardModernEvent e) {
    }

    public boolean wizardStepChanging(WizardModernEvent e) throws Exception {
        return true;
    }

    /**
     * Centres on the parent if there is one, otherwise on the screen. For example, a 500-wide
     * frame on a 1920-wide screen gets x = (1920 - 500) / 2 = 710.
     */
    public void center() {
        if (getParent() != null) {
            setLocationRelativeTo(getParent());
        } else {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
        }
    }
}

/*
 * Main-window panel with the header title "Licence" and no header icon; its center is one fixed
 * label, and the east and south areas stay empty because their getters return null.
 */
package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.ui.SPIcon;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel zobrazující informace o licenci.
 *
 */
public class LicencePanel extends AbstractMainWindowPanel {

    @Override
    public JPanel getCenterPanel() {
        JPanel jp = new JPanel();
        jp.add(new JLabel("dadasd"));
        return jp;
    }

    @Override
    public JPanel getEastPanel() {
        return null;
    }

    @Override
    public SPIcon getHeaderIcon() {
        return null;
    }

    @Override
    public String getHeaderTitle() {
        return "Licence";
    }

    @Override
    public JPanel getSouthPanel() {
        return null;
    }
}

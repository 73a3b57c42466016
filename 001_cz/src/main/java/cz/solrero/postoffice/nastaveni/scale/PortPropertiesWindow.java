package cz.solrero.postoffice.nastaveni.scale;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Messages of the port settings of a scale. */
public class PortPropertiesWindow {

    private PortPropertiesWindow() {
    }

    /**
     * Shows a modal dialog titled with the scale port settings and returns only after it is
     * closed.
     */
    public static void showErrorMessage(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Nastavení portu váhy", JOptionPane.ERROR_MESSAGE);
    }
}

/*
 * Wraps CustomDialog for plain messages and for confirmations built from a list of button words.
 * confirmStr maps each word to a label and a code in two parallel lists, so the index CustomDialog
 * returns picks the code of the same button. Without a display it prints the message to standard
 * error and returns 0.
 */
package cz.solrero.ui;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Short message and confirmation dialogs. Message types are the JOptionPane ones. confirmStr
 * takes the buttons as words ("OK CANCEL", "YES NO", ...) and returns the code of the pressed
 * button (OK, CANCEL, YES, NO, ALL), 0 when the dialog was closed.
 */
public class SPDialog {

    /**
     * Each code is a different bit.
     */
    public static final int OK = 1;
    public static final int CANCEL = 2;
    public static final int YES = 4;
    public static final int NO = 8;
    public static final int ALL = 16;

    private SPDialog() {
    }

    public static void messageStr(String message) {
        messageStr(null, message, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void messageStr(String message, int messageType) {
        messageStr(null, message, messageType);
    }

    public static void messageStr(Component parent, String message, int messageType) {
        // Only error messages get a title, looked up with CustomDialog.getMessage; other types
        // pass a null title.
        String title = messageType == JOptionPane.ERROR_MESSAGE ? CustomDialog.getMessage("customDialog.error") : null;
        CustomDialog.show(parent, message, new String[] { CustomDialog.getMessage("customDialog.ok") }, title, 0,
                messageType, null, null);
    }

    public static int confirmStr(Component parent, String message, String title, String buttons, int messageType) {
        List<String> labels = new ArrayList<String>();
        List<Integer> codes = new ArrayList<Integer>();
        // Null buttons mean a single OK; words are split on whitespace and matched
        // case-insensitively, e.g. "yes No" gives YES then NO. A blank string yields one empty
        // word, which throws.
        for (String word : (buttons == null ? "OK" : buttons).trim().split("\\s+")) {
            switch (word.toUpperCase()) {
            case "OK":
                labels.add(CustomDialog.getMessage("customDialog.ok"));
                codes.add(OK);
                break;
            case "CANCEL":
                labels.add(CustomDialog.getMessage("customDialog.cancel"));
                codes.add(CANCEL);
                break;
            case "YES":
                labels.add(CustomDialog.getMessage("customDialog.yes"));
                codes.add(YES);
                break;
            case "NO":
                labels.add(CustomDialog.getMessage("customDialog.no"));
                codes.add(NO);
                break;
            case "ALL":
                labels.add(CustomDialog.getMessage("customDialog.all"));
                codes.add(ALL);
                break;
            default:
                // An unknown word fails before any dialog is shown.
                throw new IllegalArgumentException("Unknown button: " + word);
            }
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println((title != null ? title + ": " : "") + message);
            return 0;
        }
        int index = CustomDialog.show(parent, message, labels.toArray(new String[0]), title, 0, messageType, null, null);
        // A negative index gives 0; otherwise the code at that index, e.g. "YES NO" with the
        // second button pressed gives NO, 8.
        return index < 0 ? 0 : codes.get(index);
    }
}

/*
 * Builds modal message dialogs from a text, an optional icon, an optional link and a list of
 * button labels, and reports which button closed them. The static show(...) overloads all funnel
 * into the eight-argument form. That form picks the owner window, creates the dialog and fills it
 * through setIconObject, setText, setLink and setButtons. It then packs and centres the dialog and
 * blocks in setVisible until a button, Escape or the close box disposes it. exception(...) builds
 * an error variant with the stack trace on the event dispatch thread. Button texts are looked up
 * with Czech defaults from DEFAULTS.
 */
package cz.solrero.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import cz.solrero.i18n.SpostI18nMessage;

/**
 * Modal message dialog with an icon, a text and a row of buttons; show(...) returns the index of
 * the pressed button (-1 when the dialog was closed). The icon argument is an Icon, an image URL
 * or a JOptionPane message type (Integer, e.g. ERROR_ICON).
 */
public class CustomDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Message type giving the standard error icon. */
    public static final Object ERROR_ICON = Integer.valueOf(JOptionPane.ERROR_MESSAGE);

    /**
     * This is static and read only in init(), so setBackContentPaneBC affects dialogs built
     * afterwards, not ones already open.
     */
    private static Color backContentPaneBC;

    /**
     * getMessage hands these default texts to the message source; a key missing here is passed as
     * its own default.
     */
    private static final Map<String, String> DEFAULTS = new HashMap<String, String>();
    static {
        DEFAULTS.put("customDialog.yes", "Ano");
        DEFAULTS.put("customDialog.no", "Ne");
        DEFAULTS.put("customDialog.ok", "OK");
        DEFAULTS.put("customDialog.all", "Ano všem");
        DEFAULTS.put("customDialog.notAll", "Ne všem");
        DEFAULTS.put("customDialog.cancel", "Storno");
        DEFAULTS.put("customDialog.error", "Chyba");
        DEFAULTS.put("customDialog.exception", "Došlo k chybě");
        DEFAULTS.put("customDialog.details", "Podrobnosti");
    }

    private final JLabel iconLabel = new JLabel();
    private final JLabel textLabel = new JLabel();
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JPanel centerPanel = new JPanel(new BorderLayout(10, 10));
    /**
     * Stays -1 until a button is pressed; Escape sets it back to -1, and the close box disposes
     * without touching it.
     */
    private int selectedButton = -1;
    /**
     * Kept so that setButtons can reapply it after rebuilding the buttons; show() sets it before
     * calling setButtons.
     */
    private int defaultButton = 0;

    public CustomDialog() {
        this((Frame) null, null);
    }

    public CustomDialog(Frame owner, String title) {
        super(owner, title, true);
        init();
    }

    /**
     * Unlike the public Frame constructor, this one takes any Window, so show() can attach the
     * dialog to a dialog owner too; modality is application-wide.
     */
    private CustomDialog(Window owner, String title) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        init();
    }

    private void init() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(10, 10)) {
            private static final long serialVersionUID = 1L;

            /** A subclass that lays the pane out anew builds its own parts: the message parts and their buttons go. */
            @Override
            public void setLayout(java.awt.LayoutManager mgr) {
                // getLayout() is null while the JPanel constructor sets the first layout, so only
                // a later call clears the children and the border.
                if (getLayout() != null) {
                    removeAll();
                    setBorder(null);
                }
                super.setLayout(mgr);
            }
        };
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 8, 12));
        if (backContentPaneBC != null) {
            content.setBackground(backContentPaneBC);
        }
        centerPanel.setOpaque(false);
        buttonPanel.setOpaque(false);
        iconLabel.setVerticalAlignment(JLabel.TOP);
        textLabel.setVerticalAlignment(JLabel.TOP);
        content.add(iconLabel, BorderLayout.WEST);
        centerPanel.add(textLabel, BorderLayout.NORTH);
        content.add(centerPanel, BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(content);
        // Escape closes the dialog like the close box and reports -1 rather than the default
        // button.
        getRootPane().registerKeyboardAction(e -> {
            selectedButton = -1;
            dispose();
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void setIcon(SPIcon icon) {
        iconLabel.setIcon(icon);
    }

    void setIconObject(Object icon) {
        iconLabel.setIcon(toIcon(icon));
    }

    /** The message; plain text with line breaks is shown on several lines. */
    public void setText(String text) {
        textLabel.setText(toHtml(text));
    }

    public void setButtons(String[] buttons) {
        buttonPanel.removeAll();
        if (buttons == null) {
            return;
        }
        // i is copied into a final local on each pass so that each listener reports its own
        // position.
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            JButton b = new JButton(buttons[i]);
            b.addActionListener(e -> {
                selectedButton = index;
                dispose();
            });
            buttonPanel.add(b);
        }
        // Reapplies the remembered default index to the new buttons; an index out of range is
        // ignored.
        setDefaultButton(defaultButton);
    }

    /** Index of the button that is pressed by Enter and focused first. */
    public void setDefaultButton(int index) {
        defaultButton = index;
        if (index >= 0 && index < buttonPanel.getComponentCount()) {
            JButton b = (JButton) buttonPanel.getComponent(index);
            getRootPane().setDefaultButton(b);
            b.requestFocusInWindow();
        }
    }

    /** Index of the pressed button, -1 when the dialog was closed without one. */
    public int getSelectedButton() {
        return selectedButton;
    }

    /** Adds a clickable link under the message. */
    void setLink(final String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // A JLabel does not follow anchors itself, so the mouse listener below opens the address
        // through Desktop.
        JLabel link = new JLabel("<html><a href=\"" + url + "\">" + url + "</a></html>");
        link.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        link.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI(url));
                } catch (Exception ex) {
                    System.err.println("Odkaz nelze otevrit: " + url + " (" + ex + ")");
                }
            }
        });
        centerPanel.add(link, BorderLayout.CENTER);
    }

    // ---- static helpers

    public static String getMessage(String key) {
        // Example: customDialog.yes goes to the message source with the default Ano, while an
        // unknown key such as x.y goes with x.y itself.
        return SpostI18nMessage.getInstance().getMessage(key, DEFAULTS.containsKey(key) ? DEFAULTS.get(key) : key);
    }

    /** Background colour of the content pane of dialogs created from now on. */
    public static void setBackContentPaneBC(Color color) {
        backContentPaneBC = color;
    }

    public static void center(CustomDialog dialog) {
        Window owner = dialog.getOwner();
        if (owner != null && owner.isShowing()) {
            dialog.setLocationRelativeTo(owner);
        } else {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // A dialog wider than the screen gets a negative x, e.g. 2000 px on a 1920 px screen
            // gives -40.
            dialog.setLocation((screen.width - dialog.getWidth()) / 2, (screen.height - dialog.getHeight()) / 2);
        }
    }

    public static int show(Component parent, String message, String[] buttons) {
        return show(parent, message, buttons, null, 0, null);
    }

    public static int show(Component parent, String message, String[] buttons, String title) {
        return show(parent, message, buttons, title, 0, null);
    }

    public static int show(Component parent, String message, String[] buttons, String title, int defaultButton) {
        return show(parent, message, buttons, title, defaultButton, null);
    }

    public static int show(Component parent, String message, String[] buttons, String title, int defaultButton,
            Object icon) {
        return show(parent, message, buttons, title, defaultButton, JOptionPane.PLAIN_MESSAGE, icon, null);
    }

    /**
     * messageType: a JOptionPane message type used for the icon when icon is null (-1 = none);
     * urlLink: an optional link shown under the message.
     */
    public static int show(Component parent, String message, String[] buttons, String title, int defaultButton,
            int messageType, Object icon, String urlLink) {
        // With no display, no dialog can be built, so the message goes to standard error and the
        // default index is returned as if it had been chosen.
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println((title != null ? title + ": " : "") + message);
            return defaultButton;
        }
        // A parent that is not a window is replaced by the window that contains it; a parent
        // outside any window gives no owner.
        Window owner = parent == null ? null
                : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        CustomDialog dlg = new CustomDialog(owner, title);
        // An explicit icon wins; otherwise the message type becomes an Integer for toIcon, and a
        // negative type means no icon. PLAIN_MESSAGE, which the shorter overloads pass, is -1, so
        // those dialogs show no icon unless one is given.
        dlg.setIconObject(icon != null ? icon : (messageType >= 0 ? Integer.valueOf(messageType) : null));
        dlg.setText(message);
        dlg.setLink(urlLink);
        dlg.defaultButton = defaultButton;
        // A null or empty list gets a single OK button, so the result is then 0 or -1.
        dlg.setButtons(buttons == null || buttons.length == 0 ? new String[] { getMessage("customDialog.ok") } : buttons);
        dlg.pack();
        // Widens a narrow message to at least 300 px while keeping the packed height.
        dlg.setMinimumSize(new Dimension(300, dlg.getHeight()));
        dlg.setResizable(false);
        if (owner != null && owner.isShowing()) {
            dlg.setLocationRelativeTo(owner);
        } else {
            center(dlg);
        }
        // The call blocks here because the dialog is modal; the selected index is read after
        // dispose.
        dlg.setVisible(true);
        return dlg.getSelectedButton();
    }

    /** Shows an error dialog with the exception's message and its stack trace as details. */
    public static void exception(Exception e) {
        e.printStackTrace();
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        // Swing components must be built on the event dispatch thread. invokeAndWait also makes
        // the caller wait until the user closes the modal dialog.
        Runnable r = () -> {
            CustomDialog dlg = new CustomDialog((Window) null, getMessage("customDialog.error"));
            dlg.setIconObject(ERROR_ICON);
            // An exception without a message shows its class name instead, e.g.
            // java.lang.NullPointerException.
            String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
            dlg.setText(getMessage("customDialog.exception") + ":\n" + msg);
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            JTextArea details = new JTextArea(sw.toString(), 10, 60);
            details.setEditable(false);
            JScrollPane scroll = new JScrollPane(details);
            scroll.setBorder(BorderFactory.createTitledBorder(getMessage("customDialog.details")));
            dlg.centerPanel.add(scroll, BorderLayout.CENTER);
            dlg.setButtons(new String[] { getMessage("customDialog.ok") });
            dlg.pack();
            center(dlg);
            dlg.setVisible(true);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    static Icon toIcon(Object icon) {
        // null and Icon instances pass through unchanged; a null result leaves the label without
        // an icon.
        if (icon == null || icon instanceof Icon) {
            return (Icon) icon;
        }
        if (icon instanceof Integer) {
            // Message types map to the look-and-feel's option pane icons; any other number,
            // PLAIN_MESSAGE included, gives no icon.
            switch (((Integer) icon).intValue()) {
            case JOptionPane.ERROR_MESSAGE:
                return UIManager.getIcon("OptionPane.errorIcon");
            case JOptionPane.INFORMATION_MESSAGE:
                return UIManager.getIcon("OptionPane.informationIcon");
            case JOptionPane.WARNING_MESSAGE:
                return UIManager.getIcon("OptionPane.warningIcon");
            case JOptionPane.QUESTION_MESSAGE:
                return UIManager.getIcon("OptionPane.questionIcon");
            default:
                return null;
            }
        }
        if (icon instanceof URL) {
            // A URL is handed to SPIcon as an Object; anything else is handed over in its string
            // form.
            return new SPIcon(icon);
        }
        return new SPIcon(icon.toString());
    }

    static String toHtml(String text) {
        // Text that already starts with <html> or has no line break is returned as is; only
        // multi-line plain text is escaped and wrapped.
        if (text == null || text.regionMatches(true, 0, "<html>", 0, 6) || text.indexOf('\n') < 0) {
            return text;
        }
        // & is replaced first so that the entities made by the later replacements are not escaped
        // again; e.g. a<b\nc becomes <html>a&lt;b<br>c</html>.
        return "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>")
                + "</html>";
    }
}

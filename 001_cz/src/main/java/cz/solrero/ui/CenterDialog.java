package cz.solrero.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import cz.solrero.i18n.SpostI18nMessage;

/**
 * Dialog shown centred over its owner (or the screen), with a row of buttons under the content. Buttons are given as words ("OK CANCEL", "APPLY CANCEL", ...) or as
 * a sum of codes (OK=1, CANCEL=2, CLOSE=4, APPLY=8). OK runs ok() (apply(), then close), APPLY
 * closes after a successful apply(), CANCEL/CLOSE and the window's close box run cancel().
 * getReturnValue() gives the code of the button that closed the dialog.
 */
public class CenterDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public static final int OK = 1;
    public static final int CANCEL = 2;
    public static final int CLOSE = 4;
    public static final int APPLY = 8;

    private final JPanel root = new JPanel(new BorderLayout());
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    /**
     * The content is kept apart from root so that setContentPane replaces only the centre and the
     * button row stays.
     */
    private Container content = new JPanel(new BorderLayout());
    private int returnValue;

    public CenterDialog() {
        this(null, null, true, null);
    }

    public CenterDialog(Serializable buttons) {
        this(null, null, true, buttons);
    }

    public CenterDialog(Window owner, String title, boolean modal, Serializable buttons) {
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        root.add(content, BorderLayout.CENTER);
        root.add(buttonPanel, BorderLayout.SOUTH);
        super.setContentPane(root);
        // The close box does not dispose the dialog by itself. It runs cancel(), as Escape does,
        // so subclasses see every way of closing.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        getRootPane().registerKeyboardAction(e -> cancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        createButtons(buttons);
    }

    private void createButtons(Serializable buttons) {
        int codes = 0;
        // A number is read as a bit sum. For example, 3 means OK and CANCEL. Words are
        // case-insensitive, and unknown words and repeats are ignored.
        if (buttons instanceof Number) {
            codes = ((Number) buttons).intValue();
        } else if (buttons != null) {
            for (String word : buttons.toString().trim().split("\\s+")) {
                switch (word.toUpperCase()) {
                case "OK":
                    codes |= OK;
                    break;
                case "CANCEL":
                    codes |= CANCEL;
                    break;
                case "CLOSE":
                    codes |= CLOSE;
                    break;
                case "APPLY":
                    codes |= APPLY;
                    break;
                default:
                    break;
                }
            }
        }
        // Buttons always appear in the order OK, APPLY, CANCEL, CLOSE, whatever the order given.
        addButton(codes, OK, "customDialog.ok");
        addButton(codes, APPLY, "centerDialog.apply");
        addButton(codes, CANCEL, "customDialog.cancel");
        addButton(codes, CLOSE, "centerDialog.close");
        // With no buttons, the empty row is hidden.
        buttonPanel.setVisible(buttonPanel.getComponentCount() > 0);
    }

    private void addButton(int codes, final int code, String key) {
        if ((codes & code) == 0) {
            return;
        }
        // OK and CANCEL take their texts from CustomDialog's defaults. APPLY and CLOSE fall back
        // to the Czech texts here.
        String text = code == APPLY ? "Použít" : code == CLOSE ? "Zavřít" : null;
        JButton b = new JButton(text != null ? SpostI18nMessage.getInstance().getMessage(key, text) : CustomDialog.getMessage(key));
        b.addActionListener(e -> buttonPressed(code));
        buttonPanel.add(b);
        // The first OK or APPLY button becomes the Enter button. OK is added first, so it wins
        // when both are present.
        if (getRootPane().getDefaultButton() == null && (code == OK || code == APPLY)) {
            getRootPane().setDefaultButton(b);
        }
    }

    private void buttonPressed(int code) {
        switch (code) {
        case OK:
            ok();
            break;
        case APPLY:
            if (apply()) {
                setReturnValue(APPLY);
                dispose();
            }
            break;
        case CLOSE:
            setReturnValue(CLOSE);
            dispose();
            break;
        // CANCEL ends here.
        default:
            cancel();
        }
    }

    /** The panel that holds the dialog's content (the buttons sit outside it). */
    @Override
    public Container getContentPane() {
        // The content is null only during the JDialog constructor.
        return content != null ? content : super.getContentPane();
    }

    @Override
    public void setContentPane(Container contentPane) {
        // Fields are still unset while the JDialog constructor runs, so until then calls go to the
        // dialog's own pane.
        if (root == null) {
            super.setContentPane(contentPane);
            return;
        }
        root.remove(content);
        content = contentPane;
        root.add(content, BorderLayout.CENTER);
        root.revalidate();
    }

    /** Checks and stores the input; false keeps the dialog open. */
    public boolean apply() {
        return true;
    }

    /** Applies and, when that succeeds, closes with OK. */
    public void ok() {
        if (apply()) {
            setReturnValue(OK);
            dispose();
        }
    }

    public void cancel() {
        setReturnValue(CANCEL);
        dispose();
    }

    public int getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

    /** Centres the dialog over its owner, or on the screen. */
    public void center() {
        center(this);
    }

    public static void center(Window w) {
        Window owner = w.getOwner();
        if (owner != null && owner.isShowing()) {
            w.setLocationRelativeTo(owner);
        } else {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // The position is clamped at 0 so a dialog larger than the screen keeps its top-left
            // corner visible. For example, a width of 1200 on a 1024 screen gives -88, which
            // becomes 0.
            w.setLocation(Math.max(0, (screen.width - w.getWidth()) / 2), Math.max(0, (screen.height - w.getHeight()) / 2));
        }
    }

    /** Every way of showing (setVisible(true) or show()) ends here: size if unset, then centre. */
    @Override
    @Deprecated
    public void show() {
        // Sizing and centring happen only when the dialog becomes visible, so showing an open
        // dialog again does not move it.
        if (!isVisible()) {
            // An explicit size set before showing is kept. The dialog is packed only while it has
            // zero width or height.
            if (getWidth() == 0 || getHeight() == 0) {
                pack();
            }
            center();
        }
        super.show();
    }

}

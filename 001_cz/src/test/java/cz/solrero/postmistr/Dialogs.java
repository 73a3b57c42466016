package cz.solrero.postmistr;

import java.awt.Container;
import java.awt.Dialog;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

/** Queues answers to the modal dialogs a job opens, in order, through ModalDialogs (one mechanism for all tests). */
public final class Dialogs {

    private Dialogs() {
    }

    /** Hands the next dialog to the answer (of the type; it closes the dialog or its default button is pressed). */
    public static <T extends Dialog> void answer(Class<T> type, Consumer<T> answer) {
        ModalDialogs.add((Consumer<JDialog>) d -> answer.accept(type.cast(d)));
    }

    /** Presses the button with this caption in the next dialog. */
    public static void press(String caption) {
        ModalDialogs.add(caption);
    }

    /** Types the text into the next dialog's text field and presses the button. */
    public static void type(String text, String caption) {
        ModalDialogs.add((Consumer<JDialog>) d -> {
            field(d).setText(text);
            button(d, caption).doClick();
        });
    }

    /** Drops the answers no dialog has used. */
    public static void clear() {
        ModalDialogs.answer();
    }

    public static AbstractButton button(Container c, String caption) {
        for (AbstractButton b : ModalDialogs.find(c, AbstractButton.class)) {
            if (caption.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    static JTextComponent field(Container c) {
        for (JTextComponent f : ModalDialogs.find(c, JTextComponent.class)) {
            if (f.isEnabled() && f.isEditable()) {
                return f;
            }
        }
        return null;
    }
}

package cz.solrero.epodatelna;

import java.io.File;
import java.io.Serializable;

/** Part of a message: a text body or a file attachment. */
public class MessagePart {

    private final String text;
    private final File file;

    private MessagePart(String text, File file) {
        this.text = text;
        this.file = file;
    }

    /** A text part for a String, a file part for a File. */
    public static MessagePart getInstance(Serializable content) {
        // A File gives a file part with null text. Anything else becomes text via toString, and
        // null becomes empty text, so a text part never has null text.
        if (content instanceof File) {
            return new MessagePart(null, (File) content);
        }
        return new MessagePart(content == null ? "" : content.toString(), null);
    }

    public String getText() {
        return text;
    }

    public File getFile() {
        return file;
    }

    public boolean isFile() {
        return file != null;
    }
}

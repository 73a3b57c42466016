package cz.solrero.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Borders in the application's style.
 */
public class SPBorderFactory {

    private SPBorderFactory() {
    }

    /** A titled border drawn as a single line above the content, with the title on it. */
    public static Border createStrokeTitled(String title) {
        // Only the top edge is 1 px wide, so the border is a single grey line with the title set
        // on it.
        Border line = BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY);
        return BorderFactory.createTitledBorder(line, title, TitledBorder.LEADING, TitledBorder.TOP);
    }
}

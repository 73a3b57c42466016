/*
 * Opaque label in the subpanel header colors, with one leading space that keeps its text off the
 * left edge.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.postmistr.ColorScheme;

import javax.swing.JLabel;

/**
 * Label používaný v PP
 *
 */
public class PostmistrStrokeLabel extends JLabel {
    public PostmistrStrokeLabel(String text) {
        super(" " + text);
        setOpaque(true);
        setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
    }
}

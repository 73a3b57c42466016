/*
 * Window header with the brown gradient, a fixed 500 by 55 preferred size and the 48-pixel logo on
 * its east side; the progress monitor and the preview dialog both use it.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Hlavička okna s gradientním pozadím a logem vpravo.
 *
 */
public class PostmistrWindowHead extends ElementWindowHead {

    /**
     * Shared by every instance; only the preferred size is set.
     */
    static final Dimension size = new Dimension(500, 55);
    JLabel postmistrIcon = new JLabel(PostmistrIcon.POSTMISTR_48);

    public PostmistrWindowHead() {
        setGradient(ColorScheme.BROWN_GRADIENT);
        setPreferredSize(size);
        add(postmistrIcon, BorderLayout.EAST);
    }
}

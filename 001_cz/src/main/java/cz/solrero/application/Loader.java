/*
 * Shows a single shared splash window with a title, a caption for the current step and an endless
 * progress bar. getLoader builds the window on its first call and doSplash shows it. setCaption
 * updates the caption from any thread, and dispose clears the shared reference so the next
 * getLoader builds a new window.
 */
package cz.solrero.application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/** Splash window shown while the application starts, with a caption of the current step. */
public class Loader extends JWindow {

    private static final long serialVersionUID = 1L;

    /**
     * Shared instance, null until the first getLoader call and again after that window is
     * disposed.
     */
    private static Loader loader;

    private final JLabel caption = new JLabel(" ");

    private Loader() {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBackground(Color.white);
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(164, 134, 89), 2),
                BorderFactory.createEmptyBorder(20, 20, 20, 20)));
        JLabel title = new JLabel("Poštmistr");
        title.setFont(title.getFont().deriveFont(Font.BOLD, 28f));
        panel.add(title, BorderLayout.NORTH);
        panel.add(caption, BorderLayout.CENTER);
        JProgressBar progress = new JProgressBar();
        progress.setIndeterminate(true);
        panel.add(progress, BorderLayout.SOUTH);
        setContentPane(panel);
        setSize(new Dimension(420, 160));
        setLocationRelativeTo(null);
    }

    public static synchronized Loader getLoader() {
        if (loader == null) {
            loader = new Loader();
        }
        return loader;
    }

    public void setCaption(final String text) {
        // The text change is queued onto the Swing event thread, so a startup thread may call this
        // method.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                caption.setText(text);
            }
        });
    }

    /** Shows the splash window. */
    public void doSplash() {
        setVisible(true);
        toFront();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clears the static reference only while it still points to this window, so disposing an
        // older window does not drop a newer one.
        synchronized (Loader.class) {
            if (loader == this) {
                loader = null;
            }
        }
    }
}

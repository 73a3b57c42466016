package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.postmistr.ui.RoundedHeader;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

/**
 * Pomocná abstraktní třída pro panely z hlavního okna.
 *
 */
public abstract class AbstractMainWindowPanel extends JPanel {

    /**
     * Sestaví panel z částí dodaných potomkem a hlavičky s titulkem a ikonou.
     */
    public AbstractMainWindowPanel() {
        super();
        setLayout(new BorderLayout());
        // The constructor calls the abstract getters, so subclasses run them before their own
        // fields are initialised; each getter is also called twice here, once for the null check
        // and once for add.
        if (getCenterPanel() != null) {
            add(getCenterPanel(), BorderLayout.CENTER);
        }
        if (getNorthPanel() != null) {
            add(getNorthPanel(), BorderLayout.NORTH);
        }
        if (getEastPanel() != null) {
            add(getEastPanel(), BorderLayout.EAST);
        }
        if (getSouthPanel() != null) {
            add(getSouthPanel(), BorderLayout.SOUTH);
        }
        // The border is set last, after all parts are added; a null part simply leaves that region
        // empty.
        setBorder(RoundedHeader.getRoundedBorder());
    }

    abstract public JPanel getSouthPanel();

    abstract public JPanel getEastPanel();

    abstract public JPanel getCenterPanel();

    abstract public String getHeaderTitle();

    abstract public SPIcon getHeaderIcon();

    private JPanel getNorthPanel() {
        return RoundedHeader.defaultHeaderFactory(getHeaderTitle(), getHeaderIcon());
    }

    /**
     * Not clamped: perc 0 gives (255,255,0), 0.5 gives (255,127,0), 1 gives (255,0,0); a perc
     * outside 0..1 makes Color throw IllegalArgumentException.
     */
    public Color getPercColor(double perc) {
        // for perc 0 is yellow, for perc 1 is red
        return new Color(255, (int) (255 * (1 - perc)), 0);
    }
}

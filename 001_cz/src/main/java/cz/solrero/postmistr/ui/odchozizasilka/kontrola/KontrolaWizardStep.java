/*
 * Base class for the check-wizard steps. It lays out a cached header at the top and the subclass's
 * centre panel below it, with 5-pixel side margins. The header shows a 64-pixel icon, the bold
 * step name and, if there is one, the description. Subclasses call initStep from their constructor
 * once the state that createCenterPanel needs is set. The records element shared between steps is
 * kept here through setZasilky and getZasilky.
 */
package cz.solrero.postmistr.ui.odchozizasilka.kontrola;

import cz.solrero.explorer.Element;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.ui.wizardmodern.DefaultWizardStep;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class KontrolaWizardStep extends DefaultWizardStep {

    private BorderLayout borderLayout = new BorderLayout();
    private JPanel headerPanel = null;
    public static Font STRONG_FONT = new Font("Tahoma", Font.BOLD, 12);
    
    private Element zasilky;

    /**
     * Calls the subclass's createCenterPanel, so any field that method reads must already be
     * assigned.
     */
    protected void initStep() {
        setLayout(borderLayout);
        add(createHeaderPanel(), BorderLayout.NORTH);
        JPanel centerPanel = createCenterPanel();
        centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        add(centerPanel, BorderLayout.CENTER);
    }

    public abstract JPanel createCenterPanel();

    /**
     * Built only once; later calls return the same panel.
     */
    private JPanel createHeaderPanel() {
        if (headerPanel == null) {
            headerPanel = new JPanel(null);
            headerPanel.setPreferredSize(new Dimension(200, 72));

            JLabel iconLabel = new JLabel(PostmistrIcon.ANALYZE_EMAIL_64);
            iconLabel.setBounds(10, 5, 64, 64);
            headerPanel.add(iconLabel);
            // header text
            JLabel nameLabel = new JLabel(getStepName());
            nameLabel.setBounds(90, 10, 210, 21);
            nameLabel.setFont(STRONG_FONT);
            headerPanel.add(nameLabel);
            // With no description, the header holds just the icon and the name.
            if (getStepDescription() != null) {
                JLabel descLabel = new JLabel(getStepDescription());
                descLabel.setBounds(90, 27, 210, 40);
                headerPanel.add(descLabel);
            }
        }
        return headerPanel;
    }

    /**
     * Package-private abstract, so only subclasses in this package can implement it.
     */
    abstract String getStepDescription();

    public void setZasilky(Element zasilky) {
        this.zasilky = zasilky;
    }

    public Element getZasilky() {
        return zasilky;
    }
    
}

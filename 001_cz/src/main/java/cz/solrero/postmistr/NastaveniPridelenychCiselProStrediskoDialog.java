/*
 * Modal dialog that lets the user choose whether a StrediskoElement uses the numbers of the
 * licence owner. Its private inner form builds one checkbox under a header when it is constructed.
 * setup copies the centre's flag into the box and remembers the centre, and apply writes the box
 * back and saves the centre with put. The dialog sets its form before the element, then packs to
 * the form's preferred size.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NastaveniPridelenychCiselProStrediskoDialog extends ElementFormDialog {
    /**
     * Preferred width and height of the inner form in pixels; pack uses them to size the dialog.
     */
    private static final int WIDTH = 250;
    private static final int HEIGHT = 70;
    
    public NastaveniPridelenychCiselProStrediskoDialog(StrediskoElement stredisko) {
        super(PostmistrFrame.getInstance(), getMessage("title"), "properties");
        setModal(true);
        setTitle(getMessage("title"));
        setActions(getSaveCancelActions());
        setForm(new NastaveniPridelenychRadForm());
        setElement(stredisko);
        
        }
    
    @Override
    public void setElement(Element element) {
        super.setElement(element);
        pack();
        }
    
    private class NastaveniPridelenychRadForm extends FormExplorerVisual {
        /**
         * Only setup assigns this. Until then, apply fails with a null pointer, which its catch
         * turns into a false result.
         */
        private StrediskoElement stredisko;
        private JCheckBox useJednaciCislaVlastnikaCheckBox;
        
        public NastaveniPridelenychRadForm() {
            setName(NastaveniPridelenychCiselProStrediskoDialog.getMessage("name"));
            initializeContent();
            }
        
        private void initializeContent() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            // kvalifikovano, jinak by se pouzily konstanty z ImageObserver
            setPreferredSize(new Dimension(NastaveniPridelenychCiselProStrediskoDialog.WIDTH, NastaveniPridelenychCiselProStrediskoDialog.HEIGHT));
            setBackground(ColorScheme.LEFT_PANEL_BG);
            setGradient(null);
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            
            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            
            JPanel header = new JPanel(new FlowLayout(FlowLayout.LEADING));
            JLabel headerLabel = new JLabel(NastaveniPridelenychCiselProStrediskoDialog.getMessage("pridelenaCisla.title"));
            headerLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
            header.add(headerLabel);
            header.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
            
            mainPanel.add(header, BorderLayout.NORTH);
            
            JPanel subPanel = new JPanel();
            subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
            subPanel.setOpaque(false);
            mainPanel.add(subPanel);
            
            useJednaciCislaVlastnikaCheckBox = new JCheckBox(NastaveniPridelenychCiselProStrediskoDialog.getMessage("usePridelenaCislaFromVlastnikLicence"));
            useJednaciCislaVlastnikaCheckBox.setOpaque(false);
            subPanel.add(useJednaciCislaVlastnikaCheckBox);
            
            add(mainPanel);
        }

        @Override
        public boolean apply() throws Exception {
            // Returns true only when both the flag update and put complete. Any exception is
            // logged and reported as false instead of propagating, and super.apply is not called.
            try {
                stredisko.setUseJednaciCislaVlastnika(useJednaciCislaVlastnikaCheckBox.isSelected());
                stredisko.put();
                return true;
            } catch (Exception e) {
                System.out.println("Chyba pri ukladani nastaveni strediska ohledne rad pridelenych cisel.");
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void setup(Element element) {
            // Other element types are ignored, which leaves the previous centre and checkbox state
            // in place.
            if (element instanceof StrediskoElement) {
                stredisko = (StrediskoElement) element;
                useJednaciCislaVlastnikaCheckBox.setSelected(stredisko.isUseJednaciCislaVlastnika());
            }
        }
    }
    
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniPridelenychCiselProStrediskoDialog." + code);
    }
	
}

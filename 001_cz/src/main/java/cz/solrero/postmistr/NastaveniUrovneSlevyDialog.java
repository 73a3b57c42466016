/*
 * Modal dialog with save and cancel actions that lets the user pick a cost centre's discount card
 * from a combo box. The inner form fills the combo with every known card plus a leading null entry
 * for "no card". setup preselects the centre's current card, and apply writes the chosen card's
 * id, or null, back onto the element.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.discountCard.DiscountCardAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NastaveniUrovneSlevyDialog extends ElementFormDialog {

    /**
     * Fixed dialog size in pixels, applied once in the constructor.
     */
    private static final int WIDTH = 226;
    private static final int HEIGHT = 155;
    
    public NastaveniUrovneSlevyDialog(StrediskoElement stredisko) {
        super(PostmistrFrame.getInstance(), getMessage("title"), "properties");

        setSize(new Dimension(WIDTH, HEIGHT));
        setTitle(getMessage("title"));
        setModal(true);

        setActions(getSaveCancelActions());
        setForm(new NastaveniUrovneSlevyForm());
        setElement(stredisko);
    }

    /**
     * Holds the element given to setup; apply dereferences it, so setup must have received a
     * StrediskoElement first.
     */
    private class NastaveniUrovneSlevyForm extends FormExplorerVisual {

        private StrediskoElement stredisko;

		private JComboBox discountCardsComboBox;
        
        public NastaveniUrovneSlevyForm() {
            setName(NastaveniUrovneSlevyDialog.getMessage("nastaveniUrovneCenyForm.name"));
            initializeContent();
        }
        
        private void initializeContent() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setBackground(ColorScheme.LEFT_PANEL_BG);
            setGradient(null);
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            
            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            
            JPanel header = new JPanel(new FlowLayout(FlowLayout.LEADING));
            JLabel headerLabel = new JLabel(NastaveniUrovneSlevyDialog.getMessage("nastaveniUrovneCenyForm.title"));
            headerLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
            header.add(headerLabel);
            header.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
            mainPanel.add(header, BorderLayout.NORTH);
            
            JPanel subPanel = new JPanel();
            subPanel.setLayout(null);
            subPanel.setOpaque(false);
            mainPanel.add(subPanel);
            
            discountCardsComboBox = new JComboBox();
            // The null item is inserted into the list returned by DiscountCardAPI before it is
            // copied into the model.
            List<DiscountCard> discountCardsList = DiscountCardAPI.getAllDiscountCards();
            // prazdna polozka pro "bez slevove karty"
            discountCardsList.add(0, null);
            discountCardsComboBox.setModel(new DefaultComboBoxModel(discountCardsList.toArray()));
            discountCardsComboBox.setBounds(10, 5, 180, 25);
            subPanel.add(discountCardsComboBox);
            
            add(mainPanel);
        }
        
        /**
         * Only sets the card id on the element; nothing is saved here, and the method always
         * reports success.
         */
        @Override
        public boolean apply() throws Exception {
            if (discountCardsComboBox.getSelectedItem() != null) {
				DiscountCard discountCard = (DiscountCard) discountCardsComboBox.getSelectedItem();
	        	stredisko.setDiscountCardId(discountCard.getId());
            } else {
            	stredisko.setDiscountCardId(null);
            }
            return true;
        }

        /**
         * When the centre has no card id, nothing is selected explicitly, so the combo stays on
         * its initial item, the leading null entry.
         */
        @Override
        public void setup(Element element) {
            if (element instanceof StrediskoElement) {
                stredisko = (StrediskoElement)element;
                if (stredisko.getDiscountCardId() != null) {
					Integer discountCardId = stredisko.getDiscountCardId();
					DiscountCard discountCard = DiscountCardAPI.getDiscountCardById(discountCardId);
	                discountCardsComboBox.getModel().setSelectedItem(discountCard);
                }
            }
        }
    }
 
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(
			"NastaveniUrovneSlevyDialog." + code);
	}

}

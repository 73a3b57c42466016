/*
 * Builds the modal dialog that edits one carrier's active flag. The constructor installs save and
 * cancel actions and an inner form, then passes the carrier in. The form shows the carrier name as
 * a label and the flag as a two-entry combo box. On save, the form maps the chosen text back to
 * the stored code and saves the carrier through its own put call.
 */
package cz.solrero.postmistr.nastaveniDopravcu;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NastaveniDopravcuFormDialog extends ElementFormDialog {

	/**
	 * These set the form panel's preferred size, with a height that fits the header plus one row
	 * of controls.
	 */
	private static final int WIDTH = 400;
    private static final int HEIGHT = 70;

    public NastaveniDopravcuFormDialog(DopravceElement dopravce) {
        super(PostmistrFrame.getInstance(), "Nastavení dopravce", "properties");
        setModal(true);
        setTitle("Nastavení dopravce");
        setActions(getSaveCancelActions());
        setForm(new NastaveniDopravcuForm());
        setElement(dopravce);
    }

    @Override
    public void setElement(Element element){
        // The inherited handling runs first, and then pack sizes the window to the form's
        // preferred size.
        super.setElement(element);
        pack();
    }

    /**
     * Form
     */
    private class NastaveniDopravcuForm extends FormExplorerVisual{
        private DopravceElement dopravce;
        private JComboBox dopravceAktivniCombo;
        JLabel nazevDopravceLabel;

        public NastaveniDopravcuForm(){
            setName("Nastavení dopravce");
            initializeContent();
        }

        private void initializeContent(){
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setPreferredSize(new Dimension(WIDTH, HEIGHT));

            setBackground(ColorScheme.LEFT_PANEL_BG);
            setGradient(null);
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            // header panel
            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            JPanel header = new JPanel(new FlowLayout(FlowLayout.LEADING));
            JLabel headerLabel = new JLabel("Nastavení dopravce");
            headerLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
            header.add(headerLabel);
            header.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
            mainPanel.add(header, BorderLayout.NORTH);
            JPanel subPanel = new JPanel();
            // With no layout manager, the label and combo below are placed by their explicit
            // bounds. The label sits at x 10 with width 150, and the combo starts at x 160, right
            // after it.
            subPanel.setLayout(null);
            subPanel.setOpaque(false);
            mainPanel.add(subPanel);

            // name of the dopravce
            nazevDopravceLabel = new JLabel();
            nazevDopravceLabel.setOpaque(false);
            nazevDopravceLabel.setBounds(10, 5, 150, 18);
           
            
            // The items are display texts, not stored codes, so setup and apply translate between
            // the two.
            dopravceAktivniCombo = new JComboBox(createComboBoxModel());
            dopravceAktivniCombo.setBounds(160, 5, 220, 22);
            
            subPanel.add(nazevDopravceLabel);
            subPanel.add(dopravceAktivniCombo);

            add(mainPanel);
        }
        
        /**
         * Vytvori model CombBoxu
         * @return model CombBoxu
         */
        private ComboBoxModel createComboBoxModel() {
        	// A DefaultComboBoxModel selects the first element added, so the combo starts on
        	// "AKTIVNÍ".
        	DefaultComboBoxModel model = new DefaultComboBoxModel();
        	model.addElement("AKTIVNÍ");
        	model.addElement("NEAKTIVNÍ");
        	return model;
        }
        
        /**
         * Vybere polozku CombBoxu podle jejiho textu
         */
        private void setSelectedItem(String dopravceAktivni) {
            // The match is by exact text, so a null or unmatched value leaves the current
            // selection as it was.
            for (int i = 0; i < dopravceAktivniCombo.getItemCount(); i++) {
                String itemName = dopravceAktivniCombo.getItemAt(i).toString();
                if ((dopravceAktivni != null) && dopravceAktivni.equals(itemName)) {
                		dopravceAktivniCombo.setSelectedIndex(i);
                    return;
                }
            }
        }

        @Override
        public boolean apply() throws Exception{
        	try {
                // The combo holds only strings. A null or empty choice saves nothing but still
                // reports success.
                String dopravceAktivni = (String) dopravceAktivniCombo.getSelectedItem();
                if((dopravceAktivni == null) || dopravceAktivni.isEmpty()) {
                    return true;
                }

                // Any choice other than "AKTIVNÍ" stores "N". For example, choosing "NEAKTIVNÍ"
                // writes "N", which isDopravceAktivni later reads as false.
                if (dopravceAktivni.equals("AKTIVNÍ")) {
                	dopravce.setDopravceAktivni("A");
                }
                else dopravce.setDopravceAktivni("N");
                dopravce.put();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                // Returning false marks the save as failed, and the printed stack trace is the
                // only report.
                return false;
            }
        }

        @Override
        public void setup(Element element){
            // Elements of other types are ignored, and the form keeps what it showed before.
            if(element instanceof DopravceElement){
                dopravce = (DopravceElement) element;
                nazevDopravceLabel.setText(dopravce.getDopravceName());
                // The stored value is reduced to a boolean here. A stored "A" or "AKTIVNÍ" selects
                // the first entry, and anything else selects the second.
                if (dopravce.isDopravceAktivni()){
            		setSelectedItem("AKTIVNÍ");}
                else {
                	setSelectedItem("NEAKTIVNÍ");}
            }
        }
    }

    private static String getMessage(String code) {
        // Looks up a text under the dialog's key prefix. For example, the code "title" becomes the
        // key "NastaveniDopravcuFormDialog.title".
        return PostmistrI18nMessage.getInstance().getMessage(("NastaveniDopravcuFormDialog." + code));
    }
	
}

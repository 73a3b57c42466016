/*
 * Modal dialog for picking the import template that a StrediskoElement uses. The combo box is
 * filled once, when the form is built, from AutomatickeZpracovaniZasilekAPI, with a blank entry
 * first. When the form is set up with a StrediskoElement, it keeps a reference to it and
 * preselects its stored template name. On save, apply writes the chosen name to that element and
 * persists it with put.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.frankovacistroj.automatickeZpracovani.AutomatickeZpracovaniZasilekAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NastaveniImportTemplateDialog extends ElementFormDialog {
    private static final int WIDTH = 400;
    private static final int HEIGHT = 70;

    public NastaveniImportTemplateDialog(StrediskoElement stredisko) {
        super(PostmistrFrame.getInstance(), getMessage("title"), "properties");
        setModal( true );
        setTitle( getMessage("title") );
        setActions( getSaveCancelActions() );

        // The form is installed before setElement, because setElement calls pack, which sizes the
        // dialog around the form's preferred 400x70 size.
        setForm( new NastaveniImportTemplateForm() );
        setElement(stredisko);
    }

    @Override
    public void setElement(Element element) {
        // The window is packed again after every element change, so it always fits the current
        // form.
        super.setElement(element);
        pack();
    }

    private class NastaveniImportTemplateForm extends FormExplorerVisual {

        /**
         * Stays null until setup receives a StrediskoElement, and apply writes to whatever is held
         * here.
         */
        private StrediskoElement stredisko;
        private JComboBox importTemplateCombo;

        public NastaveniImportTemplateForm() {
            this.setName( getMessage("name") );
            initializeContent();
        }

        private void initializeContent() {
            this.setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
            setPreferredSize( new Dimension( WIDTH, HEIGHT ) );

            setBackground( ColorScheme.LEFT_PANEL_BG );
            setGradient( null );
            setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

            JPanel mainPanel = new JPanel( new BorderLayout() );
            mainPanel.setBackground( ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG );



            JPanel header = new JPanel( new FlowLayout( FlowLayout.LEADING ) );
            JLabel headerLabel = new JLabel( getMessage("importTemplate.title") );
            headerLabel.setForeground( ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG );
            header.add( headerLabel );
            header.setBackground( ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG );
            mainPanel.add( header, BorderLayout.NORTH );

            JPanel subPanel = new JPanel();
            // With a null layout, children are placed by absolute bounds. The label spans x 10 to
            // 160 and the combo spans 160 to 380, which fits the 400-pixel preferred width.
            subPanel.setLayout(null);
            subPanel.setOpaque(false);
            mainPanel.add( subPanel );

            JLabel label = new JLabel(getMessage("importTemplate"));
            label.setOpaque(false);
            label.setBounds(10, 5, 150, 18);
            importTemplateCombo = new JComboBox(createComboBoxModel());
            importTemplateCombo.setBounds(160, 5, 220, 22);

            subPanel.add(label);
            subPanel.add(importTemplateCombo);

            this.add(mainPanel);
        }

        private ComboBoxModel createComboBoxModel() {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            java.util.List<String> templateNames = AutomatickeZpracovaniZasilekAPI.getImportMailWithVSTemplateNames();

            // The leading blank item stands for no template. DefaultComboBoxModel selects the
            // first element added, so the blank item is the initial selection, and apply treats it
            // as nothing to save.
            model.addElement("");
            for (String name : templateNames) {
                model.addElement(name);
            }

            return model;
        }

        /**
         * Selects the first item whose toString equals template. A null template or a name that is
         * not in the list leaves the current selection, normally the blank item, unchanged.
         */
        private void setSelectedItem(String template) {
            for (int i = 0; i < importTemplateCombo.getItemCount(); i++) {
                String itemName = importTemplateCombo.getItemAt(i).toString();
                if (template != null && template.equals(itemName)) {
                    importTemplateCombo.setSelectedIndex(i);
                    return;
                }
            }
        }

        @Override
        public boolean apply() throws Exception {
            try {
                String templateName = (String) importTemplateCombo.getSelectedItem();
                if (templateName == null || templateName.isEmpty()) {
                    return true;
                }
                stredisko.setImportTemplateName(templateName);
                stredisko.put();
            } catch (Exception e) {
                System.out.println("Chyba pri ukladani nastaveni strediska ohledne rad pridelenych cisel.");
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public void setup(Element element) {
            // Elements of any other type are ignored, leaving the held stredisko and the selection
            // as they were.
            if (element instanceof StrediskoElement) {
                stredisko = (StrediskoElement) element;
                setSelectedItem(stredisko.getImportTemplateName());
            }
        }
    }

    /**
     * Message keys are prefixed with the class name, for example "title" becomes
     * "NastaveniImportTemplateDialog.title".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniImportTemplateDialog." + code);
    }
}

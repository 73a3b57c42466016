/*
 * Shows the application settings read-only, as a vertical column of gear-icon labels: the weight
 * unit, whether closed records may be deleted, and whether the document attachment module and the
 * incoming and outgoing codes are in use. The constructor builds the layout once. setupUI fills in
 * the texts after setup receives a NastaveniAplikaceElement, and again each time that element
 * reports a change to itself or to its children. The weight unit is read from the element, while
 * the four flags come from static configuration and service calls, so each refresh rereads them as
 * well.
 */
package cz.solrero.postmistr.nastaveni;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.attachzasilka.AttachZasilkaService;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.kodzasilky.KodZasilkyService;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Nastaveni Aplikace View - slouzi pro zobrazeni.
 */
public class NastaveniAplikaceViewMode extends FormExplorerVisual {
    /**
     * Set only by setup and read by setupUI, so the element-event refreshes rely on setup having
     * stored an element first.
     */
    private NastaveniAplikaceElement nastaveniAplikaceElement;

    private JPanel nastaveniAplikaceInfoPanel = new JPanel();
    /**
     * Starts with a generic caption and gets its full text, including the weight unit, in setupUI.
     */
    private JLabel hmotnostniJednotkaLabel = new JLabel(
            PostmistrI18nMessage.getInstance().getMessage("label"));
    private JLabel mazaniUzavrenychZaznamu = new JLabel(getMessage("mazaniUzavrenychZaznamu"));
    private JLabel useModuleDocument = new JLabel(getMessage("useModuleDocument"));
    private JLabel useIncomingCode = new JLabel();
    private JLabel useOutcomingCode = new JLabel();

    public NastaveniAplikaceViewMode() {
        initializeGUI();
    }

    @Override
    public void setup(Element element) {
        // Any other element type is ignored, and the previously stored element and label texts
        // stay as they are.
        if (element instanceof NastaveniAplikaceElement) {
            nastaveniAplikaceElement = (NastaveniAplikaceElement) element;
            setupUI();
        } else {
            return;
        }
    }

    private void setupUI() {
        String message = null;

        // The unit value is wrapped in HTML bold inside the label, so a unit of kg shows as the
        // caption followed by a bold kg.
        message = "<html>" + getMessage("label") + " <b>" + nastaveniAplikaceElement.get("weight.unit") + "</b>" + "</html>";
        hmotnostniJednotkaLabel.setText(message);

        // Each flag is passed as a message parameter of 0 when true and 1 when false, so the
        // translated text can word the two states differently; the next three labels follow the
        // same pattern.
        message = PostmistrI18nMessage.getInstance().getMessageWithParams(
			"NastaveniAplikaceViewMode.mazaniUzavrenychZaznamu.label2",
			new Object[] {PostmistrConfiguration.isDeleteUzavreneZasilkyAllowed() ? 0 : 1});
	mazaniUzavrenychZaznamu.setText(message);

        message = PostmistrI18nMessage.getInstance().getMessageWithParams(
			"NastaveniAplikaceViewMode.useModuleDocument.label2",
			new Object[] {AttachZasilkaService.isUseDocument() ? 0 : 1});
        useModuleDocument.setText(message);

        message = PostmistrI18nMessage.getInstance().getMessageWithParams(
			"NastaveniAplikaceViewMode.useIncomingCode",
			new Object[] {KodZasilkyService.isUseInGoing() ? 0 : 1});
        useIncomingCode.setText(message);

        message = PostmistrI18nMessage.getInstance().getMessageWithParams(
			"NastaveniAplikaceViewMode.useOutcomingCode",
			new Object[] {KodZasilkyService.isUseOutGoing() ? 0 : 1});
        useOutcomingCode.setText(message);
    }

    @Override
    public void elementChildrenChanged(ElementEvent e) {
        refreshNastaveniPanel();
    }

    @Override
    public void elementChanged(ElementEvent e) {
        refreshNastaveniPanel();
    }

    private void refreshNastaveniPanel() {
        setupUI();
    }

    private void initializeGUI() {
        System.out.println("initializeGUI()");
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        nastaveniAplikaceInfoPanel.setLayout(new BoxLayout(
                nastaveniAplikaceInfoPanel, BoxLayout.Y_AXIS));

        hmotnostniJednotkaLabel.setIcon(PostmistrIcon.GEAR.getScaledInstance(16));
        hmotnostniJednotkaLabel.setOpaque(false);

        mazaniUzavrenychZaznamu.setIcon(PostmistrIcon.GEAR.getScaledInstance(16));
        mazaniUzavrenychZaznamu.setOpaque(false);

        useIncomingCode.setIcon(PostmistrIcon.GEAR.getScaledInstance(16));
        useIncomingCode.setOpaque(false);

        useOutcomingCode.setIcon(PostmistrIcon.GEAR.getScaledInstance(16));
        useOutcomingCode.setOpaque(false);

        // The attachment-module line is added only with this customization, and because it is
        // added before the others it then appears at the top of the column.
        if (PostmistrCustomizations.isPrilohyKZasilceEnabled()) {
            useModuleDocument.setIcon(PostmistrIcon.GEAR.getScaledInstance(16));
            useModuleDocument.setOpaque(false);
            nastaveniAplikaceInfoPanel.add(useModuleDocument);
        }

        nastaveniAplikaceInfoPanel.setOpaque(false);
        // The empty border leaves 25 px above and below the column and 15 px on each side.
        nastaveniAplikaceInfoPanel.setBorder(BorderFactory.createEmptyBorder(
                25, 15, 25, 15));
        nastaveniAplikaceInfoPanel.add(hmotnostniJednotkaLabel);
        nastaveniAplikaceInfoPanel.add(mazaniUzavrenychZaznamu);
        nastaveniAplikaceInfoPanel.add(useIncomingCode);
        nastaveniAplikaceInfoPanel.add(useOutcomingCode);
        add(nastaveniAplikaceInfoPanel);
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniAplikaceViewMode." + code);
    }
}

/*
 * A Swing form that lets the user pick a stredisko and a shipment type, then shows one checkbox
 * per additional service returned for that pair, plus a checkbox for copying the podaci number
 * into the variabilni symbol. setup takes the element, selects the matching combo entries and
 * builds the service list. Changing either combo writes its ID into the element and rebuilds the
 * list. Ticking a service updates the shared doplnkoveSluzby list and asks the element which other
 * services must be ticked or unticked with it. apply writes the list and the flag back into the
 * element and calls put.
 */
package cz.solrero.postmistr.doplnkovesluzby;

import com.borland.jbcl.layout.VerticalFlowLayout;

import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.PickListComboBoxModel;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TypZasilkyElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Dialog form for setting Postmistr online Doplnkove sluzby predplneni.
 *
 */
public class ZobrazeniDoplnkovychSluzebForm extends FormExplorerVisual {
    @Override
    public void setup(final Element element) {
        // For any other element type the form stays empty and predplneniElement stays null, so
        // apply returns false.
        if (element instanceof PredplneniDoplnkovychSluzebElement) {
            // The field is assigned before any combo is selected because setSelectedIndex can fire
            // the combo listeners, which dereference predplneniElement.
            predplneniElement = (PredplneniDoplnkovychSluzebElement) element;
            // Stredisko comes before the shipment type and the service list is built last, because
            // each selection may fire a listener that rebuilds the list from the element's current
            // IDs.
            selectStredisko();
            selectTypZasilky();
            displayDoplnkoveSluzby();
            displayAdditionalInfo();
        }
    }

    @Override
    public boolean apply() throws Exception {
        if (predplneniElement != null) {
            // Children are cleared first so the element afterwards holds only the services in the
            // current list.
            predplneniElement.clearChildren();
            predplneniElement.addPredplneneDoplnkoveSluzby(doplnkoveSluzby);
            predplneniElement.set("P121_VSZPODACIHOC", fillVS.isSelected() ? "A" : "N");
            predplneniElement.put();

            return true;
        }
        // Reached only when setup never received a predplneni element.
        return false;
    }

    /** Creates new Form */
    public ZobrazeniDoplnkovychSluzebForm() {
        setName(getMessage("name"));
        initGUI();
    }

    /**
     * Builds a header row with the icon, the two combo panels stacked, and glue pushing them left.
     * Below it come the service grid between two separators and the VS checkbox.
     */
    private void initGUI() {
        setLayout(new VerticalFlowLayout());
        createStrediskaPanel();
        createTypyZasilekPanel();
        createDoplnkoveSluzbyPanel();

        final JPanel header = new JPanel();
        final BoxLayout headerLayout = new BoxLayout(header, BoxLayout.X_AXIS);
        header.setLayout(headerLayout);
        header.setOpaque(false);

        final JLabel icon = new JLabel(PostmistrIcon.DOPLNKOVE_SLUZBY_PREDPNENI_128);
        header.add(icon);
        final JPanel settingsPanel = new JPanel(new VerticalFlowLayout());
        settingsPanel.setOpaque(false);
        settingsPanel.add(strediskaPanel);
        settingsPanel.add(typyZasilekPanel);
        header.add(settingsPanel);
        header.add(Box.createHorizontalGlue());

        add(header);
        add(new JSeparator(JSeparator.HORIZONTAL));
        add(doplnkoveSluzbyPanel);
        add(new JSeparator(JSeparator.HORIZONTAL));

        // fillVS exists only after initGUI, and displayAdditionalInfo writes to it, so setup must
        // run after construction.
        fillVS = new JCheckBox("Kopírovat podací číslo do pole variabilní symbol");
        fillVS.setOpaque(false);
        add(fillVS);
    }

    private void createStrediskaPanel() {
        // With a null layout the children are placed by setBounds, and the panel reports the
        // preferred size set below.
        final JPanel sPanel = new JPanel(null);
        strediskaLabel = new JLabel(getMessage("labels.stredisko"));
        strediskaLabel.setBounds(LABEL_MARGIN, UPPER_MARGIN, 50, COMPONENT_HEIGHT);
        // The stredisko list is read once, when the form is built.
        strediskaComboBox =
            new JComboBox<>(DoplnkoveSluzbyPredplneniAPI.getStrediska().toArray());
        strediskaComboBox.setBounds(COMBO_BOX_MARGIN, UPPER_MARGIN, 180, COMPONENT_HEIGHT);
        strediskaComboBox.addItemListener(new ChangeStrediskoListener());
        strediskaLabel.setLabelFor(strediskaComboBox);
        sPanel.add(strediskaLabel);
        sPanel.add(strediskaComboBox);
        sPanel.setOpaque(false);
        sPanel.setPreferredSize(new Dimension(300, 50));
        strediskaPanel = sPanel;
    }

    /**
     * The event's state change is not checked, so one change runs this twice, for the deselect and
     * the select event, each time reading the current selection. A null selection, as after index
     * -1, is ignored.
     */
    private class ChangeStrediskoListener implements ItemListener {
        @Override
        public void itemStateChanged(final ItemEvent e) {
            final StrediskoElement newStredisko = (StrediskoElement) strediskaComboBox.getSelectedItem();
            if (newStredisko != null) {
                predplneniElement.set("P002_ID", newStredisko.getId());
                displayDoplnkoveSluzby();
                displayAdditionalInfo();
            }
        }
    }

    /**
     * Same pixel layout as the stredisko panel, but the combo is backed by a pick list model.
     */
    private void createTypyZasilekPanel() {
        final JPanel tZasilekPanel = new JPanel(null);
        typyZasilekLabel = new JLabel(getMessage("labels.typZasilky"));
        typyZasilekLabel.setBounds(LABEL_MARGIN, UPPER_MARGIN, 60, COMPONENT_HEIGHT);

        final ElementPickList epl = PickListFactory.typZasilkyOdchoziPickList(true);
        typyZasilekComboBox = new EComboBox(new PickListComboBoxModel(epl));
        typyZasilekComboBox.setBounds(COMBO_BOX_MARGIN, UPPER_MARGIN, 180, COMPONENT_HEIGHT);
        typyZasilekComboBox.addItemListener(new ChangeTypZasilkyListener());
        typyZasilekLabel.setLabelFor(typyZasilekComboBox);
        tZasilekPanel.add(typyZasilekLabel);
        tZasilekPanel.add(typyZasilekComboBox);
        tZasilekPanel.setOpaque(false);
        tZasilekPanel.setPreferredSize(new Dimension(300, 60));
        typyZasilekPanel = tZasilekPanel;
    }

    private class ChangeTypZasilkyListener implements ItemListener {
        @Override
        public void itemStateChanged(final ItemEvent e) {
            final TypZasilkyElement newTypZasilky = (TypZasilkyElement) typyZasilekComboBox.getSelectedItem();
            if (newTypZasilky != null) {
                predplneniElement.set("P911_ID", newTypZasilky.getId());
                displayDoplnkoveSluzby();
                displayAdditionalInfo();
            }
        }
    }

    private void createDoplnkoveSluzbyPanel() {
        final JPanel dopSluzbyPanel = new JPanel();
        // Seven rows and zero columns make GridLayout add columns as needed. For example, 10
        // services give 2 columns, filled row by row, so rows 0 to 4 are full and rows 5 and 6
        // stay empty.
        final GridLayout layout = new GridLayout(DOPLNKOVE_SLUZBY_PER_COLUMN, 0);
        dopSluzbyPanel.setLayout(layout);
        dopSluzbyPanel.setOpaque(false);
        doplnkoveSluzbyPanel = dopSluzbyPanel;
        doplnkoveSluzbyCheckBoxes = new ArrayList<JCheckBox>();
    }

    private void selectStredisko() {
        // Entries are matched by equals on the element's P002_ID. With no ID or no match the index
        // stays -1, which clears the selection.
        final Object strediskoId = predplneniElement.get("P002_ID");
        int selectedStrediskoIndex = -1;
        if (strediskoId != null) {
            for (int i = 0; i < strediskaComboBox.getModel().getSize(); i++) {
                final StrediskoElement selectedStredisko =
                    (StrediskoElement) strediskaComboBox.getModel().getElementAt(i);
                if (strediskoId.equals(selectedStredisko.getId())) {
                    selectedStrediskoIndex = i;
                    break;
                }
            }
        }
        strediskaComboBox.setSelectedIndex(selectedStrediskoIndex);
    }

    private void selectTypZasilky() {
        int selectedTypZasilkyIndex = -1;
        // The type is looked up by ID, then matched to pick-list entries by kod. An unknown ID or
        // a null kod clears the selection.
        final TypZasilkyElement typZasilky =
            PostmistrBasePostAPI.getTypZasilkyById(predplneniElement.get("P911_ID"));
        if (typZasilky != null) {
            if (typZasilky.getKod() != null) {
                for (int i = 0; i < typyZasilekComboBox.getModel().getSize(); i++) {
                    final TypZasilkyElement selectedTypZasilky =
                        (TypZasilkyElement) typyZasilekComboBox.getModel().getElementAt(i);
                    if (typZasilky.getKod().equals(selectedTypZasilky.getKod())) {
                        selectedTypZasilkyIndex = i;
                        break;
                    }
                }
            }
        }
        typyZasilekComboBox.setSelectedIndex(selectedTypZasilkyIndex);
    }

    /**
     * Old components are removed and new ones added after layout, so repaint and revalidate are
     * needed for the panel to show the change.
     */
    private void displayDoplnkoveSluzby() {
        clearOldDoplnkoveSluzby();
        getNewDoplnkoveSluzby();
        displayNewDoplnkoveSluzby();
        doplnkoveSluzbyPanel.repaint();
        doplnkoveSluzbyPanel.revalidate();
    }

    private void displayAdditionalInfo() {
        // The flag comes from the API for the current pair, so an unsaved tick of fillVS is
        // overwritten whenever either combo changes.
        final Integer strediskoId = predplneniElement.getStrediskoId();
        final Integer typZasilkyId = predplneniElement.getTypZasilkyId();
        final boolean fulfilVSFromPodaciCislo =
            DoplnkoveSluzbyPredplneniAPI.isPredplneniCheckedFulfillingVS(strediskoId, typZasilkyId);
        
        fillVS.setSelected(fulfilVSFromPodaciCislo);
    }

    private void clearOldDoplnkoveSluzby() {
        // The list is emptied in place before the fetch. When getNewDoplnkoveSluzby fetches
        // nothing, the panel stays empty.
        doplnkoveSluzby.clear();
        doplnkoveSluzbyCheckBoxes.clear();
        doplnkoveSluzbyPanel.removeAll();
    }

    private void getNewDoplnkoveSluzby() {
        // Without a shipment type ID nothing is fetched and the list stays empty.
        if (predplneniElement != null && predplneniElement.getTypZasilkyId() != null) {
            doplnkoveSluzby =
                DoplnkoveSluzbyPredplneniAPI.getDoplnkoveSluzby(predplneniElement.getStrediskoId(),
                    predplneniElement.getTypZasilkyId());
        }
    }

    private void displayNewDoplnkoveSluzby() {
        // Null entries get no checkbox. Checkboxes are later matched back to services only by
        // their label text.
        final ListIterator<DoplnkovaSluzbaElement> doplSluzbyIterator = doplnkoveSluzby.listIterator();
        while (doplSluzbyIterator.hasNext()) {
            final DoplnkovaSluzbaElement doplnkovaSluzba = doplSluzbyIterator.next();
            if (doplnkovaSluzba == null) {
                continue;
            }

            final JCheckBox doplnkovaSluzbaCheckBox = new JCheckBox(doplnkovaSluzba.getName());
            final boolean predplnena = doplnkovaSluzba.isPredplnena();
            doplnkovaSluzbaCheckBox.setSelected(predplnena);
            doplnkovaSluzbaCheckBox.setOpaque(false);
            // The listener is added after setSelected, so setting the initial state does not
            // trigger a dependency check.
            doplnkovaSluzbaCheckBox.addItemListener(new DoplnkovaSluzbaSelectedListener());
            doplnkoveSluzbyCheckBoxes.add(doplnkovaSluzbaCheckBox);
            doplnkoveSluzbyPanel.add(doplnkovaSluzbaCheckBox);
        }
    }

    private class DoplnkovaSluzbaSelectedListener implements ItemListener {

        @Override
        public void itemStateChanged(final ItemEvent e) {
            // Reads the new state and the label, and the label is then used to find the service by
            // name.
            if (e.getSource() instanceof JCheckBox) {
                final boolean doplnkovaSluzbaActive = ((JCheckBox) e.getSource()).isSelected();
                final String selectedDopSluzbaName = ((JCheckBox) e.getSource()).getText();
                setDoplnkovaSluzbaPredplnena(selectedDopSluzbaName, doplnkovaSluzbaActive);
            }
        }

        /**
         * Updates every service whose name equals the label. checkNumber works as a re-entry
         * guard: checkDoplnkoveSluzby ticks other checkboxes, whose listeners fire while
         * checkNumber is 1. They record their new state but skip their own dependency check, so
         * the cascade stops after one level, and the counter is reset to 0.
         */
        private void setDoplnkovaSluzbaPredplnena(final String selectedDopSluzbaName,
            final boolean predplnena) {
            if (selectedDopSluzbaName == null) {
                return;
            }
            for (final DoplnkovaSluzbaElement doplSluzba : doplnkoveSluzby) {
                if (doplSluzba != null && selectedDopSluzbaName.equals(doplSluzba.getName())) {
                    doplSluzba.setPredplnena(predplnena);
                    synchronized (this) {
                        if (checkNumber == 0) {
                            checkDoplnkoveSluzby(predplnena, doplSluzba);
                            checkNumber = 0;
                        }
                    }
                }
            }
        }

        private void checkDoplnkoveSluzby(final boolean predplnena,
            final DoplnkovaSluzbaElement doplSluzba) {
            checkNumber++;
            // Passes the changed service's code, its new state and the codes of all ticked
            // services. These include this one when ticked, since setPredplnena already ran. The
            // element returns the codes to tick and the codes to untick.
            final PredplneniDoplnkovychSluzebElement.CheckedDoplnkoveSluzby checkedSluzby =
                predplneniElement.getCheckedDoplnkoveSluzby(doplSluzba.getKod(), predplnena,
                    getSelectedSluzbyCodes());

            for (final String kodSluzby : checkedSluzby.getSelectedDoplnkoveSluzbyKod()) {
                selectDoplnkovaSluzba(kodSluzby, true);
            }

            for (final String kodSluzby : checkedSluzby.getRemovedDoplnkoveSluzbyKod()) {
                selectDoplnkovaSluzba(kodSluzby, false);
            }
        }
    }

    private List<String> getSelectedSluzbyCodes() {
        final List<String> selectedSluzby = new ArrayList<String>();
        for (final DoplnkovaSluzbaElement doplSluzba : doplnkoveSluzby) {
            // Only codes of ticked services are collected; null entries are skipped.
            if (doplSluzba != null && doplSluzba.isPredplnena()) {
                selectedSluzby.add(doplSluzba.getKod());
            }
        }
        return selectedSluzby;
    }

    private void selectDoplnkovaSluzba(final String kod, final boolean predplnena) {
        // The code is turned into a name, and every checkbox with that label is set. When the
        // state changes, setSelected fires that checkbox's listener, which updates its list entry.
        final DoplnkovaSluzbaElement doplnkovaSluzba =
            PostmistrBasePostAPI.getDoplnkovaSluzbaByCode(kod);
        for (final JCheckBox dopSluzbaCheckBox : doplnkoveSluzbyCheckBoxes) {
            if (doplnkovaSluzba.getName().equals(dopSluzbaCheckBox.getText())) {
                dopSluzbaCheckBox.setSelected(predplnena);
            }
        }
    }

    /**
     * Keys are prefixed with the class name, so "name" becomes
     * "ZobrazeniDoplnkovychSluzebForm.name".
     */
    private static String getMessage(final String code) {
        return PostmistrI18nMessage.getInstance().getMessage("ZobrazeniDoplnkovychSluzebForm." + code);
    }

    private static final long serialVersionUID = 1L;
    /**
     * Pixel values for the null-layout panels: labels start at x 20 and combos at x 90, both 15 px
     * from the top and 23 px high.
     */
    private static final int COMPONENT_HEIGHT = 23;
    private static final int COMBO_BOX_MARGIN = 90;
    private static final int LABEL_MARGIN = 20;
    private static final int UPPER_MARGIN = 15;

    /**
     * Row count of the service grid. Further services open new columns.
     */
    public static final int DOPLNKOVE_SLUZBY_PER_COLUMN = 7;
    private PredplneniDoplnkovychSluzebElement predplneniElement;
    /**
     * Starts empty so the first clear and iteration work. It is later replaced by the list from
     * the API.
     */
    private List<DoplnkovaSluzbaElement> doplnkoveSluzby = new ArrayList<DoplnkovaSluzbaElement>();
    private JPanel strediskaPanel;
    private JPanel typyZasilekPanel;
    private JPanel doplnkoveSluzbyPanel;
    private List<JCheckBox> doplnkoveSluzbyCheckBoxes;

    private JLabel strediskaLabel;
    private JComboBox strediskaComboBox;
    private JLabel typyZasilekLabel;
    private JComboBox typyZasilekComboBox;
    private JCheckBox fillVS;
    /**
     * Re-entry guard read and written by DoplnkovaSluzbaSelectedListener: 0 means no dependency
     * check is running.
     */
    private volatile int checkNumber = 0;
}

/*
 * Shows a pre-fill profile (a PredplneniElement) in a Swing form, lets the user edit it, and
 * writes the edits back when apply() is called. setup() stores the element and displayPredplneni()
 * copies its values into the combos, checkboxes and text fields. Changing the centre or the
 * domestic/foreign combo swaps in a new PredplneniElement and shows it again. Service checkboxes
 * are rebuilt from the element's service list and pass each tick straight to the element; the
 * checkNumber counter stops one tick from starting a chain of dependent ticks. apply() copies the
 * combo and text-field values into the element and then calls put().
 */
package cz.solrero.postmistr.odchozizasilka.predplneni;

import com.borland.jbcl.layout.VerticalFlowLayout;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TypDobirkovePoukazkyElement;
import cz.solrero.postmistr.TypZasilkyElement;
import cz.solrero.postmistr.doplnkovesluzby.PredplneniDoplnkovychSluzebElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ZobrazeniPredplneniForm extends FormExplorerVisual
{

    /**
     * Pixel geometry for the null-layout rows: each label starts at x 20 and each combo at x 90,
     * both at y 15 and 23 px high, so a 180 px combo ends at x 270 inside its 300 px panel.
     */
    private final static int COMPONENT_HEIGHT = 23;

    private final static int COMBO_BOX_MARGIN = 90;

    private final static int LABEL_MARGIN = 20;

    private final static int UPPER_MARGIN = 15;

    /**
     * Row count of the service grid, so columns grow as needed: 10 services give 2 columns of 7
     * and 3.
     */
    public final static int DOPLNKOVE_SLUZBY_PER_COLUMN = 7;

    /**
     * The two combo items; the domestic flag is read by comparing the selected item with these
     * constants through equals.
     */
    private final static String TUZEMSKO = "Tuzemsko";

    private final static String ZAHRANICI = "Zahrani\u010d\u00ed";

    /**
     * The profile being edited; every listener and display method reads it, so it must be set by
     * setup() before the user can change anything.
     */
    private PredplneniElement predplneniElement;

    private JPanel doplnkoveSluzbyPanel;

    /**
     * Checkboxes for the services now shown, rebuilt on each display; selectDoplnkovaSluzba finds
     * a box by its text among these.
     */
    private List<JCheckBox> doplnkoveSluzbyCheckBoxes = new ArrayList<JCheckBox>();

    private JComboBox strediskaComboBox;

    private JComboBox typyZasilekComboBox;

    private JComboBox tuzemZahranComboBox;

    private JCheckBox vypnoutCheckBox;

    private JCheckBox vypnoutProImportCheckBox;

    private JCheckBox fillVS;

    /**
     * This field and the other text fields are assigned by getPredplneniZasilekPanel during
     * initGUI, so they exist before setup() runs.
     */
    private ETextField hmotnostField = null;

    private ETextField dobirkaField = null;

    private ETextField ksField = null;

    private ETextField ssField = null;

    private ETextField udanaField = null;

    private ETextField rozmerField = null;

    private JComboBox typDobirkyCombo = null;

    // Guards against re-entry while dependent service checkboxes are being toggled
    private volatile int checkNumber = 0;

    /**
     * Both the checkbox rebuild and the tick listener go through this list, so a tick changes the
     * same service objects the element holds.
     */
    private List<DoplnkovaSluzbaElement> getDoplnkoveSluzby()
    {
        return predplneniElement.getPredplneneDoplnkoveSluzby();
    }

    /**
     * initGUI runs here, so every component field is built before setup() can call
     * displayPredplneni.
     */
    public ZobrazeniPredplneniForm()
    {
        setName(getMessage("name"));
        initGUI();
    }

    /**
     * Other element types are ignored, and the form keeps showing the element it had before.
     */
    public void setup(Element element)
    {
        if (element instanceof PredplneniElement)
        {
            predplneniElement = (PredplneniElement) element;
            displayPredplneni();
        }
    }

    /**
     * Returns false, and writes nothing, when setup() has never been given a PredplneniElement.
     */
    public boolean apply() throws Exception
    {
        if (predplneniElement != null)
        {
            setNoveHodnotyProPredplneniZasilek();
            predplneniElement.put();
            return true;
        }
        return false;
    }

    /**
     * Builds the form once, top to bottom: a header with icon, centre and domestic/foreign combos,
     * then shipment defaults, services, the VS option and the two switch-off boxes.
     */
    private void initGUI()
    {
        setLayout(new VerticalFlowLayout());

        JPanel header = new JPanel();
        BoxLayout headerLayout = new BoxLayout(header, BoxLayout.X_AXIS);
        header.setLayout(headerLayout);
        header.setOpaque(false);

        JLabel icon = new JLabel(PostmistrIcon.DOPLNKOVE_SLUZBY_PREDPNENI_128);
        header.add(icon);

        JPanel settingsPanel = new JPanel(new VerticalFlowLayout());
        settingsPanel.setOpaque(false);
        settingsPanel.add(getStrediskoPanel());
        settingsPanel.add(getTuzemZahranComboBox());
        header.add(settingsPanel);

        // Glue after the settings panel keeps the icon and combos pushed to the left edge.
        header.add(Box.createHorizontalGlue());

        add(header);

        add(new JSeparator(JSeparator.HORIZONTAL));

        add(getNadpisPrednastaveniZasilkyPanel());
        add(getPredplneniZasilkyPanel());
        add(getTypyZasilekPanel());

        add(new JSeparator(JSeparator.HORIZONTAL));

        add(getNadpisDoplSluzPanel());
        add(getDoplnkoveSluzbyPanel());

        add(new JSeparator(JSeparator.HORIZONTAL));

        add(getDoplneniVSZPodacihoCisla());

        add(new JSeparator(JSeparator.HORIZONTAL));
        add(getVypnoutCheckBox());
        add(getVypnoutProImportCheckBox());
    }


    /**
     * Created once and cached; each tick change is written to the element at once, not at apply().
     */
    private JCheckBox getVypnoutProImportCheckBox()
    {
        if (vypnoutProImportCheckBox == null)
        {
            JCheckBox vypnoutCheckBox = new JCheckBox(getMessage("vypnoutProImporty"));
            vypnoutCheckBox.setOpaque(false);
            vypnoutCheckBox.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        predplneniElement.setPredplneniZasilkyProImportEnabled(true);
                    }
                    else
                    {
                        predplneniElement.setPredplneniZasilkyProImportEnabled(false);
                    }
                }
            });
            vypnoutProImportCheckBox = vypnoutCheckBox;
        }
        return vypnoutProImportCheckBox;
    }

    /**
     * Cached like the other checkboxes; the listener writes each change to the element as soon as
     * it happens.
     */
    private JCheckBox getVypnoutCheckBox()
    {
        if (this.vypnoutCheckBox == null)
        {
            JCheckBox vypnoutCheckBox = new JCheckBox(getMessage("vypnoutPredplneni"));
            vypnoutCheckBox.setOpaque(false);
            vypnoutCheckBox.addItemListener(new ItemListener()
            {

                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        predplneniElement.setPredplneniZasilkyEnabled(true);
                    }
                    else
                    {
                        predplneniElement.setPredplneniZasilkyEnabled(false);
                    }
                }
            });
            this.vypnoutCheckBox = vypnoutCheckBox;
        }
        return this.vypnoutCheckBox;
    }

    /**
     * The listener stores the flag at once, and setNoveHodnotyProPredplneniZasilek stores the box
     * state again at apply().
     */
    private JCheckBox getDoplneniVSZPodacihoCisla()
    {
        if (fillVS == null)
        {
            JCheckBox doplneniVSZPodacihoCisla = new JCheckBox(getMessage("kopiroatVSzPodaciho"));
            doplneniVSZPodacihoCisla.setOpaque(false);
            doplneniVSZPodacihoCisla.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {

                        predplneniElement.setDoplneniVSZPodacihoCisla(true);
                    }
                    else
                    {
                        predplneniElement.setDoplneniVSZPodacihoCisla(false);
                    }
                }
            });
            fillVS = doplneniVSZPodacihoCisla;
        }
        return fillVS;
    }


    /**
     * Copies the element into every control. Several setters here fire listeners that write back
     * into the same element, which is why each listener returns early when nothing changed.
     */
    private void displayPredplneni()
    {
        // Selecting the centre fires the centre combo listener, which finds the same centre id and
        // returns, so the element is not replaced.
        selectStredisko();
        // The combo shows the element's domestic flag; an element without the flag takes it from
        // the current combo selection.
        Boolean tuzemsko = predplneniElement.isTuzemsko();
        if (tuzemsko != null ? tuzemsko : TUZEMSKO.equals(tuzemZahranComboBox.getSelectedItem()))
        {
            predplneniElement.setTuzemsko(true);
            tuzemZahranComboBox.setSelectedItem(TUZEMSKO);
        }
        if (tuzemsko != null ? !tuzemsko : ZAHRANICI.equals(tuzemZahranComboBox.getSelectedItem()))
        {
            predplneniElement.setTuzemsko(false);
            tuzemZahranComboBox.setSelectedItem(ZAHRANICI);
        }
        // setSelected fires the checkbox listener only when the state changes, and that listener
        // writes the same value back to the element.
        vypnoutCheckBox.setSelected(predplneniElement.isPredplneniZasilkyDisabled());
        vypnoutProImportCheckBox.setSelected(predplneniElement.isPredplneniZasilkyProImportEnabled());
        // A null value shows as an empty field; any other value shows its string form, e.g. a cod
        // amount of 150.0 shows as "150.0".
        udanaField.setText(predplneniElement.getUdanaCena() != null ? ("" + predplneniElement.getUdanaCena()) : "");
        hmotnostField.setText(predplneniElement.getHmotnost() != null ? ("" + predplneniElement.getHmotnost()) : "");
        dobirkaField.setText(predplneniElement.getDobirka() != null ? ("" + predplneniElement.getDobirka()) : "");
        ksField.setText(predplneniElement.getKonstantniSymbol() != null ? ("" + predplneniElement.getKonstantniSymbol()) : "");
        ssField.setText(predplneniElement.getSpecifickySymbol() != null ? ("" + predplneniElement.getSpecifickySymbol()) : "");
        // The stored type id is resolved to its element through the API, and that element is then
        // selected in the combo.
        TypDobirkovePoukazkyElement typPoukazkyElement = PostmistrBasePostAPI.getTypPoukazkyById(predplneniElement.getTypDoirkovePoukazkyId());
        typDobirkyCombo.setSelectedItem(typPoukazkyElement);
        rozmerField.setText(predplneniElement.getRozmer() != null ? "" + predplneniElement.getRozmer().toString() : "");
        // Selecting the type fires its listener, which sets the type id and rebuilds the service
        // checkboxes.
        setSelectedType(predplneniElement.getTypZasilkyName());
        // Rebuilds the checkboxes once more, so the display still follows the element when the
        // type selection did not change.
        displayDoplnkoveSluzby();
        fillVS.setSelected(predplneniElement.isDoplneniVSZPodacihoCisla());
    }


    /**
     * Looks for the entry whose name equals typeName, skipping the blank first entry; if several
     * match, the last one wins.
     */
    private void setSelectedType(String typeName)
    {
        DefaultComboBoxModel pickListModel = (DefaultComboBoxModel) typyZasilekComboBox.getModel();
        int index = -1;
        TypZasilkyElement typElement = new TypZasilkyElement();
        for (int i = 0; i < pickListModel.getSize(); i++)
        {
            if (pickListModel.getElementAt(i) != "")
            {
                typElement = (TypZasilkyElement) pickListModel.getElementAt(i);
                if (typElement.getName().equals(typeName))
                {
                    index = i;
                }
            }
        }
        // With no match the index stays -1, which clears the selection; the listener then gets a
        // null item and leaves the element unchanged.
        typyZasilekComboBox.setSelectedIndex(index);
    }

    /**
     * Decides whether a new centre or domestic flag needs a fresh element. It returns when both
     * arguments are null or when they match the current element, and otherwise builds a new
     * PredplneniElement and shows it.
     */
    private void displayPredplneni(Integer strediskoId, Boolean tuzemNeboZahran)
    {
        Integer stredisko = null;
        Boolean tuzemskoNeboZahranici = null;

        if (strediskoId == null && tuzemNeboZahran == null)
        {
            return;
        }
        else if (strediskoId != null && tuzemNeboZahran == null)
        {
            if (strediskoId.equals(predplneniElement.getStrediskoId()))
            {
                return;
            }
            else if (strediskoId != null && tuzemNeboZahran == null && !strediskoId.equals(predplneniElement.getStrediskoId()))
            {
                stredisko = strediskoId;
                tuzemskoNeboZahranici = tuzemNeboZahran;
            }
        }
        else if (strediskoId == null && tuzemNeboZahran != null)
        {
            if (tuzemNeboZahran.equals(predplneniElement.isTuzemsko()))
            {
                return;
            }
            else
            {
                predplneniElement.setTuzemsko(tuzemNeboZahran);
            }
        }
        else
        {
            // Both given, as the domestic combo passes them: only an exact match of id and flag
            // returns.
            if (strediskoId.equals(predplneniElement.getStrediskoId()) && tuzemNeboZahran.equals(predplneniElement.isTuzemsko()))
            {
                return;
            }
            else
            {
                stredisko = strediskoId;
                tuzemskoNeboZahranici = tuzemNeboZahran;
            }
        }
        // The replaced element is dropped, so unsaved edits to it are lost before the new one is
        // shown.
        predplneniElement = new PredplneniElement(stredisko, tuzemskoNeboZahranici);
        displayPredplneni();
    }

    /**
     * A null-layout panel, so the label and combo bounds fix the positions; the preferred size
     * gives the panel its place in the vertical flow.
     */
    private JPanel getStrediskoPanel()
    {
        JPanel sPanel = new JPanel(null);
        JLabel strediskaLabel = new JLabel(getMessage("labels.stredisko"));
        strediskaLabel.setBounds(LABEL_MARGIN, UPPER_MARGIN, 50, COMPONENT_HEIGHT);
        strediskaLabel.setLabelFor(getStrediskaComboBox());
        sPanel.add(strediskaLabel);
        sPanel.add(getStrediskaComboBox());
        sPanel.setOpaque(false);
        sPanel.setPreferredSize(new Dimension(300, 50));
        return sPanel;
    }

    /**
     * The centre list is loaded once, when the combo is first built. The listener is added after
     * construction, so the first item that Swing selects by default does not fire it.
     */
    private JComboBox getStrediskaComboBox()
    {
        if (strediskaComboBox == null)
        {
            JComboBox strediskaCombo = new JComboBox(PredplneniAPI.getStrediska().toArray());
            strediskaCombo.setBounds(COMBO_BOX_MARGIN, UPPER_MARGIN, 180, COMPONENT_HEIGHT);
            strediskaCombo.addItemListener(new ItemListener()
            {
                // Fires both for deselect and select events; the second call finds the centre
                // unchanged and returns. Passing null keeps the domestic or foreign choice of the
                // combo when the centre changes.
                public void itemStateChanged(ItemEvent e)
                {
                    // The selection is null after selectStredisko sets index -1, and then the
                    // listener does nothing.
                    StrediskoElement newStredisko = (StrediskoElement) strediskaComboBox.getSelectedItem();
                    if (newStredisko != null)
                    {
                        displayPredplneni((Integer) newStredisko.getId(), null);
                    }
                }
            });

            strediskaComboBox = strediskaCombo;
        }
        return strediskaComboBox;
    }

    /**
     * Built like the centre panel, with its own height of 60 px.
     */
    private JPanel getTypyZasilekPanel()
    {
        JPanel typyZasilekPanel = new JPanel(null);
        JLabel typyZasilekLabel = new JLabel(getMessage("labels.typZasilky"));
        typyZasilekLabel.setBounds(LABEL_MARGIN, UPPER_MARGIN, 60, COMPONENT_HEIGHT);
        typyZasilekLabel.setLabelFor(typyZasilekLabel);
        typyZasilekPanel.add(typyZasilekLabel);
        typyZasilekPanel.add(getTypyZasilekComboBox());
        typyZasilekPanel.setOpaque(false);
        typyZasilekPanel.setPreferredSize(new Dimension(300, 60));
        return typyZasilekPanel;
    }

    /**
     * Loads the shipment types once; the listener keeps the element's type id and the service
     * checkboxes in step with the selection.
     */
    private JComboBox getTypyZasilekComboBox()
    {
        if (typyZasilekComboBox == null)
        {
            List<TypZasilkyElement> typyZasilek = PostmistrBasePostAPI.getTypZasilkyList();
            typyZasilek.size();
            DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel();
            // The blank first entry stands for "no type" and maps to a null type id in the
            // listener.
            defaultComboBoxModel.addElement("");
            for (int i = 0; i < typyZasilek.size(); i++)
            {
                defaultComboBoxModel.addElement(typyZasilek.get(i));
            }

            JComboBox typyZasilekCombo = new JComboBox(defaultComboBoxModel);
            typyZasilekCombo.setBounds(COMBO_BOX_MARGIN, UPPER_MARGIN, 180, COMPONENT_HEIGHT);
            typyZasilekCombo.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // The blank entry clears the type id. Any other item sets its id and rebuilds
                    // the services, and a null selection is skipped by the null check.
                    if (((JComboBox) e.getSource()).getSelectedItem() != "")
                    {
                        TypZasilkyElement newTypZasilky = (TypZasilkyElement) ((JComboBox) e.getSource()).getSelectedItem();
                        if (newTypZasilky != null)
                        {
                            predplneniElement.setTypZasilkyId((Integer) newTypZasilky.getId());
                            displayDoplnkoveSluzby();
                        }
                    }
                    else
                    {
                        predplneniElement.setTypZasilkyId(null);
                        displayDoplnkoveSluzby();
                    }
                }
            });

            typyZasilekComboBox = typyZasilekCombo;
        }
        return typyZasilekComboBox;
    }

    /**
     * Builds a new combo on each call and stores it in tuzemZahranComboBox, so it is called once,
     * from initGUI. Index 0 starts it on the domestic item.
     */
    private JPanel getTuzemZahranComboBox()
    {

        JPanel tuzemZahranP = new JPanel(null);
        JLabel tuzemZahranLabel = new JLabel(getMessage("tuzemZahran"));
        tuzemZahranLabel.setBounds(LABEL_MARGIN, UPPER_MARGIN, 70, COMPONENT_HEIGHT);
        String tuzemZahranVyber[] = { TUZEMSKO, ZAHRANICI };
        tuzemZahranComboBox = new JComboBox(tuzemZahranVyber);
        tuzemZahranComboBox.setBounds(COMBO_BOX_MARGIN, UPPER_MARGIN, 180, COMPONENT_HEIGHT);
        tuzemZahranComboBox.setSelectedIndex(0);
        tuzemZahranComboBox.addItemListener(new ItemListener()
        {
            // Acts on the newly selected item only, so a selection made by displayPredplneni
            // finds the element unchanged and returns.
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() != ItemEvent.SELECTED)
                {
                    return;
                }
                // The item is one of the two constants, so the flag is true only for the domestic
                // item; the centre id is taken from the current element.
                String tuzemNeboZahran = e.getItem().toString();
                boolean tuzemsko = tuzemNeboZahran.equals(TUZEMSKO);

                Integer strediskoId = predplneniElement.getStrediskoId();
                displayPredplneni(strediskoId, tuzemsko);

            }
        });
        tuzemZahranLabel.setLabelFor(tuzemZahranComboBox);
        tuzemZahranP.add(tuzemZahranLabel);
        tuzemZahranP.add(tuzemZahranComboBox);
        tuzemZahranP.setOpaque(false);
        tuzemZahranP.setPreferredSize(new Dimension(300, 50));

        return tuzemZahranP;
    }

    /**
     * Created once, because displayNewDoplnkoveSluzby empties and refills this same panel on every
     * display.
     */
    private JPanel getDoplnkoveSluzbyPanel()
    {
        if (doplnkoveSluzbyPanel == null)
        {
            JPanel dopSluzbyPanel = new JPanel();
            // Zero columns with a fixed row count lets GridLayout add a column for every further 7
            // checkboxes.
            GridLayout layout = new GridLayout(DOPLNKOVE_SLUZBY_PER_COLUMN, 0);
            dopSluzbyPanel.setLayout(layout);
            dopSluzbyPanel.setOpaque(false);
            doplnkoveSluzbyPanel = dopSluzbyPanel;
        }
        return doplnkoveSluzbyPanel;
    }

    /**
     * Heading row of the service section, with a fixed Courier 14 font and a 55 px preferred
     * height.
     */
    private JPanel getNadpisDoplSluzPanel()
    {
        JPanel doplSluzPanel = new JPanel();
        doplSluzPanel.setOpaque(false);
        JLabel doplLabel = new JLabel(getMessage("doplnkoveLabel"));
        Font font = new Font("Courier", Font.PLAIN, 14);
        doplLabel.setFont(font);
        doplSluzPanel.add(doplLabel);
        doplSluzPanel.setPreferredSize(new Dimension(30, 55));
        return doplSluzPanel;
    }

    /**
     * Finds the combo index whose StrediskoElement id equals the element's centre id; stops at the
     * first match.
     */
    private void selectStredisko()
    {
        Object strediskoId = predplneniElement.getStrediskoId();
        StrediskoElement selectedStredisko;
        int selectedStrediskoIndex = -1;
        if (strediskoId != null)
        {
            for (int i = 0; i < strediskaComboBox.getModel().getSize(); i++)
            {
                selectedStredisko = (StrediskoElement) strediskaComboBox.getModel().getElementAt(i);
                if (strediskoId.equals(selectedStredisko.getId()))
                {
                    selectedStrediskoIndex = i;
                    break ;
                }
            }
        }
        // Index -1, used when the id is null or not listed, clears the selection, and the centre
        // listener then ignores it.
        strediskaComboBox.setSelectedIndex(selectedStrediskoIndex);
    }

    /**
     * The panel's children were replaced, so it is revalidated for layout and repainted.
     */
    private void displayDoplnkoveSluzby()
    {
        displayNewDoplnkoveSluzby();
        doplnkoveSluzbyPanel.repaint();
        doplnkoveSluzbyPanel.revalidate();
    }

    /**
     * Heading for the shipment default fields, styled like the service heading.
     */
    private JLabel createNadpisPredplneniZasilekLabel()
    {
        JLabel nadpisPredplneniZasilekLabel = new JLabel(getMessage("tuzemskoLabel"));
        Font font = new Font("Courier", Font.PLAIN, 14);
        nadpisPredplneniZasilekLabel.setFont(font);
        return nadpisPredplneniZasilekLabel;
    }

    private JPanel getPredplneniZasilkyPanel()
    {
        JPanel predplneniZasilkyPanel = new JPanel();
        predplneniZasilkyPanel.setOpaque(false);
        predplneniZasilkyPanel.add(getUdajePredplneniZasilkyPanel());
        return predplneniZasilkyPanel;
    }

    /**
     * Wraps the heading label in its own panel so the vertical flow sizes it like the other rows.
     */
    private JPanel getNadpisPrednastaveniZasilkyPanel()
    {
        JPanel nadpisPrednastaveniZasilkyPanel = new JPanel();

        nadpisPrednastaveniZasilkyPanel.setOpaque(false);
        nadpisPrednastaveniZasilkyPanel.add(createNadpisPredplneniZasilekLabel());
        return nadpisPrednastaveniZasilkyPanel;
    }

    /**
     * Fixes the area for the value fields at 400 x 135 px.
     */
    private JPanel getUdajePredplneniZasilkyPanel()
    {
        JPanel udajePredplneniZasilkyPanel = new JPanel();

        udajePredplneniZasilkyPanel.setOpaque(false);
        udajePredplneniZasilkyPanel.add(getPredplneniZasilekPanel());
        udajePredplneniZasilkyPanel.setPreferredSize(new Dimension(400, 135));
        return udajePredplneniZasilkyPanel;
    }

    /**
     * Drops the old checkboxes and creates one per non-null service, ticked from its isPredplnena
     * flag, in list order.
     */
    private void displayNewDoplnkoveSluzby()
    {
        doplnkoveSluzbyCheckBoxes.clear();
        getDoplnkoveSluzbyPanel().removeAll();
        ListIterator<DoplnkovaSluzbaElement> doplSluzbyIterator = getDoplnkoveSluzby().listIterator();
        while (doplSluzbyIterator.hasNext())
        {
            DoplnkovaSluzbaElement doplnkovaSluzba = doplSluzbyIterator.next();
            if (doplnkovaSluzba == null)
            {
                continue;
            }

            JCheckBox doplnkovaSluzbaCheckBox = new JCheckBox(doplnkovaSluzba.getName());
            boolean predplnena = doplnkovaSluzba.isPredplnena();

            // The tick is set before the listener is added, so building a box does not fire a
            // change back into the element.
            doplnkovaSluzbaCheckBox.setSelected(predplnena);
            doplnkovaSluzbaCheckBox.setOpaque(false);
            doplnkovaSluzbaCheckBox.addItemListener(new DoplnkovaSluzbaSelectedListener());
            doplnkoveSluzbyCheckBoxes.add(doplnkovaSluzbaCheckBox);
            getDoplnkoveSluzbyPanel().add(doplnkovaSluzbaCheckBox);
        }
    }

    /**
     * Orders services by name with a Collator for the default locale, so letters with diacritics
     * sort by locale rules rather than by char code.
     */
    private static class DoplnkoveSluzbyDisplayComparator implements Comparator<DoplnkovaSluzbaElement>, Serializable
    {

        public int compare(DoplnkovaSluzbaElement dop1, DoplnkovaSluzbaElement dop2)
        {
            Collator stringComparator = Collator.getInstance(Locale.getDefault());
            return stringComparator.compare(dop1.getName(), dop2.getName());
        }
    }

    /**
     * One listener per checkbox. It finds the service by the box's text, stores the tick, then
     * applies dependent service rules.
     */
    private class DoplnkovaSluzbaSelectedListener implements ItemListener
    {

        public void itemStateChanged(ItemEvent e)
        {
            if (e.getSource() instanceof JCheckBox)
            {
                boolean doplnkovaSluzbaActive = ((JCheckBox) e.getSource()).isSelected();
                String selectedDopSluzbaName = ((JCheckBox) e.getSource()).getText();
                setDoplnkovaSluzbaPredplnena(selectedDopSluzbaName, doplnkovaSluzbaActive);
            }
        }

        /**
         * Every service whose name equals the checkbox text is updated; a null name returns at
         * once.
         */
        private void setDoplnkovaSluzbaPredplnena(String selectedDopSluzbaName, boolean predplnena)
        {
            if (selectedDopSluzbaName == null)
            {
                return;
            }
            for (DoplnkovaSluzbaElement doplSluzba : getDoplnkoveSluzby())
            {

                if (doplSluzba == null)
                {
                    continue;
                }
                if (selectedDopSluzbaName.equals(doplSluzba.getName()))
                {
                    doplSluzba.setPredplnena(predplnena);

                    // Only the outermost tick applies the rules. Example: ticking A raises
                    // checkNumber to 1, and if the rules tick B, B's listener stores B's flag but
                    // skips its own check; after that checkNumber is reset to 0.
                    synchronized (this)
                    {
                        {
                            if (checkNumber == 0)
                            {
                                checkDoplnkoveSluzby(predplnena, doplSluzba);
                                checkNumber = 0;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Asks the element which codes to tick and which to clear, given the changed service and
         * the codes ticked so far. Each change goes through the checkboxes, so their listeners
         * update the model flags too.
         */
        private void checkDoplnkoveSluzby(boolean predplnena, DoplnkovaSluzbaElement doplSluzba)
        {
            checkNumber++;
            // The selected codes already include the service just ticked, because its flag is set
            // before this call.
            PredplneniDoplnkovychSluzebElement.CheckedDoplnkoveSluzby checkedSluzby = (PredplneniDoplnkovychSluzebElement.CheckedDoplnkoveSluzby) predplneniElement.getCheckedDoplnkoveSluzby(doplSluzba.getKod(), predplnena, getSelectedSluzbyCodes());
            for (String kodSluzby : checkedSluzby.getSelectedDoplnkoveSluzbyKod())
            {
                selectDoplnkovaSluzba(kodSluzby, true);
            }
            for (String kodSluzby : checkedSluzby.getRemovedDoplnkoveSluzbyKod())
            {
                selectDoplnkovaSluzba(kodSluzby, false);
            }
        }
    }

    /**
     * Collects the codes of the ticked services only.
     */
    private List<String> getSelectedSluzbyCodes()
    {
        // Reads the flags held in the element's service list, not the checkbox states.
        List<String> selectedSluzby = new ArrayList<String>();
        for (DoplnkovaSluzbaElement doplSluzba : getDoplnkoveSluzby())
        {
            if (doplSluzba.isPredplnena())
            {
                selectedSluzby.add(doplSluzba.getKod());
            }
        }
        return selectedSluzby;
    }

    /**
     * Resolves the code to a service through the API and sets every checkbox whose text equals
     * that service's name. A code with no shown checkbox changes nothing.
     */
    private void selectDoplnkovaSluzba(String kod, boolean predplnena)
    {
        DoplnkovaSluzbaElement doplnkovaSluzba = PostmistrBasePostAPI.getDoplnkovaSluzbaByCode(kod);
        for (JCheckBox dopSluzbaCheckBox : doplnkoveSluzbyCheckBoxes)
        {
            if (doplnkovaSluzba.getName().equals(dopSluzbaCheckBox.getText()))
            {
                dopSluzbaCheckBox.setSelected(predplnena);
            }
        }
    }

    /**
     * Builds new text fields and reassigns the field references on each call, so the form reads
     * whichever set was built last. The left column holds the cod voucher type, declared value,
     * weight and dimension; the right column holds cod, constant and variable symbols; rows are 22
     * px apart.
     */
    public JPanel getPredplneniZasilekPanel()
    {

        JPanel lPanel = new JPanel(null);
        JPanel pPanel = new JPanel(null);
        JPanel header = new JPanel();

        lPanel.setOpaque(false);
        pPanel.setOpaque(false);
        header.setLayout(new javax.swing.BoxLayout(header, javax.swing.BoxLayout.X_AXIS));
        header.setOpaque(false);

        JLabel typDobirkyLabel = new JLabel(getMessage("typDobirkPoukazky"));
        typDobirkyLabel.setBounds(0, 22, 120, 23);
        lPanel.add(typDobirkyLabel);
        lPanel.add(getTypDobirkyCombo());

        JLabel udanaLabel = new JLabel(getMessage("udana"));
        udanaLabel.setBounds(0, 44, 120, 23);
        udanaField = new ETextField();
        udanaField.setBounds(new Rectangle(120, 44, 60, 18));
        lPanel.add(udanaLabel);
        lPanel.add(udanaField);

        JLabel hmotnostLabel = new JLabel(getMessage("hmotnost"));
        hmotnostLabel.setBounds(0, 66, 120, 23);
        hmotnostField = new ETextField();
        hmotnostField.setBounds(new Rectangle(120, 66, 60, 18));
        lPanel.add(hmotnostLabel);
        lPanel.add(hmotnostField);

        JLabel rozmerLabel = new JLabel("Rozm\u011br");
        rozmerLabel.setBounds(0, 88, 120, 23);
        rozmerField = new ETextField();
        rozmerField.setBounds(new Rectangle(120, 88, 60, 18));
        lPanel.add(rozmerLabel);
        lPanel.add(rozmerField);
        lPanel.setOpaque(false);

        header.add(lPanel);

        JLabel dobirkaLabel = new JLabel(getMessage("dobirka"));
        dobirkaLabel.setBounds(0, 22, 120, 23);
        dobirkaField = new ETextField();
        dobirkaField.setBounds(new Rectangle(120, 22, 60, 18));
        pPanel.add(dobirkaLabel);
        pPanel.add(dobirkaField);

        JLabel konstatniSymbolLabel = new JLabel(getMessage("konstantniSymbol"));
        konstatniSymbolLabel.setBounds(0, 44, 120, 23);
        ksField = new ETextField();
        ksField.setBounds(new Rectangle(120, 44, 60, 18));
        pPanel.add(konstatniSymbolLabel);
        pPanel.add(ksField);

        JLabel specifickySymbolLabel = new JLabel(getMessage("specifickySymbol"));
        specifickySymbolLabel.setBounds(0, 66, 120, 23);
        ssField = new ETextField();
        ssField.setBounds(new Rectangle(120, 66, 60, 18));
        pPanel.add(specifickySymbolLabel);
        pPanel.add(ssField);

        header.add(pPanel);
        header.setPreferredSize(new Dimension(400, 105));

        return header;
    }

    /**
     * Loads the voucher types once behind a blank first entry, which
     * setNoveHodnotyProPredplneniZasilek maps to a null type.
     */
    private JComboBox getTypDobirkyCombo()
    {
        if (typDobirkyCombo == null)
        {
            ArrayList<TypDobirkovePoukazkyElement> typyDobPoukazek = PostmistrBasePostAPI.getTypPoukazkyList();
            typyDobPoukazek.size();
            DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel();
            defaultComboBoxModel.addElement("");
            for (int i = 0; i < typyDobPoukazek.size(); i++)
            {
                defaultComboBoxModel.addElement(typyDobPoukazek.get(i));
            }
            JComboBox typyDobPoukazekCombo = new JComboBox(defaultComboBoxModel);
            typDobirkyCombo = typyDobPoukazekCombo;
            typDobirkyCombo.setBounds(new Rectangle(120, 22, 60, 18));
        }
        return typDobirkyCombo;
    }

    /**
     * Copies the controls into the element for apply(). A field that cannot be parsed leaves the
     * element's old value and sets a flag, and one error dialog is shown at the end.
     */
    private void setNoveHodnotyProPredplneniZasilek()
    {

        TypDobirkovePoukazkyElement newTypDobirky = new TypDobirkovePoukazkyElement();
        if (typDobirkyCombo.getSelectedItem() != "")
        {

            newTypDobirky = (TypDobirkovePoukazkyElement) typDobirkyCombo.getSelectedItem();
            if (newTypDobirky != null)
            {
                predplneniElement.setTypDobirkovePoukazky(newTypDobirky.getId());
            }
        }
        else
        {
            predplneniElement.setTypDobirkovePoukazky(null);
        }
        // Stored again here, so the element holds the box state even when its listener did not
        // fire.
        predplneniElement.setDoplneniVSZPodacihoCisla(fillVS.isSelected());

        // Symbols are stored as entered text without any parsing.
        predplneniElement.setKs(ksField.getText());
        predplneniElement.setSs(ssField.getText());

        boolean showBadFormatMessage = false;
        Double dobirka = checkAndGetDoubleValue(dobirkaField, 0);
        if (dobirka != null)
        {

            predplneniElement.setDobirka(dobirka);
        }
        else
        {
            showBadFormatMessage = true;
        }

        // An empty or unparseable dimension stores null, so the old value is cleared rather than
        // kept.
        predplneniElement.setRozmer(parseRozmer());

        Double hmotnost = checkAndGetDoubleValue(hmotnostField, 0);
        if (hmotnost != null)
        {
            predplneniElement.setHmotnost(hmotnost);
        }
        else
        {
            showBadFormatMessage = true;
        }
        Double udanaCena = checkAndGetDoubleValue(udanaField, 0);
        if (udanaCena != null)
        {
            predplneniElement.setUdana(udanaCena);
        }
        else
        {
            showBadFormatMessage = true;
        }
        // The dialog does not stop apply(), which still calls put() with the values that did
        // parse.
        if (showBadFormatMessage) {
            PostmistrDialogFactory.error(getMessage("error.badNumberFormat"));
        }
    }

    /**
     * Whole-number text only: "12" gives 12, while "12.5" or an empty field give null.
     */
    private Integer parseRozmer()
    {
        String rozmerText = rozmerField.getText();
        if (rozmerText != null)
        {
            try
            {
                int rozmer = Integer.parseInt(rozmerText);
                return new Integer(rozmer);
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns 0.0 for empty text, the rounded number for valid text and null when parsing fails.
     * With 0 decimal places the factor is 1, so "12,6" becomes 12.6 and is rounded to 13.0.
     */
    private Double checkAndGetDoubleValue(ETextField field, int pocetDesetinnychMist)
    {
        try
        {
            double value = 0;
            {
                if (field.getText() != null && !field.getText().isEmpty())
                {
                    // Parsed as a float after the comma swap, so decimal commas and dots are both
                    // accepted.
                    value = Float.parseFloat(vymenCarkuZaTecku(field.getText()));
                    double koeficient = Math.pow(10, pocetDesetinnychMist);
                    value = Math.round(value * koeficient) / koeficient;
                }
            }
            return value;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces every comma, so "1,234,5" turns into "1.234.5", which then fails to parse and gives
     * null.
     */
    private String vymenCarkuZaTecku(String cislo)
    {

        if (cislo.contains(","))
        {
            cislo = cislo.replace(",", ".");
        }
        return cislo;
    }

    /**
     * Prefixes every key with the form's bundle name, e.g. "name" is looked up as
     * "ZobrazeniDoplnkovychSluzebForm.name"; it is static, so the constructor can use it.
     */
    private static String getMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().getMessage("ZobrazeniDoplnkovychSluzebForm." + code);
    }
}

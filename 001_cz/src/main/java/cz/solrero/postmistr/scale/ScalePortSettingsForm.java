/*
 * Shows and edits the serial port parameters of a scale (baud rate, data bits, parity and stop
 * bits) as four combo boxes. setup copies the element's "scale.*" values into the boxes, and apply
 * copies the selections back. The data bits, parity and stop bits boxes hold display items, so
 * each selected index is turned into a stored number through a pairing list at the same position,
 * and each stored number is turned back into an index with indexOf. The baud rate box stores
 * Integers directly and is editable. defaultSettings fills the boxes from the default serial
 * parameters of the active scale type, either from the button or when setup finds bad stored
 * values.
 */
package cz.solrero.postmistr.scale;

import cz.solrero.comm.parameters.SerialParameters;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postoffice.nastaveni.scale.PortPropertiesWindow;
import cz.solrero.postoffice.scale.exception.ScaleNoSupportInterface;
import cz.solrero.postoffice.scale.scales.AScale;
import cz.solrero.postoffice.scale.scales.NonScale;
import cz.solrero.postoffice.scale.scales.ScaleFactory;
import cz.solrero.postoffice.scale.scales.ScaleType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public class ScalePortSettingsForm extends FormExplorerVisual {

        /**
         * <code>BAUDRATE</code>: standard baudrate
         */
        static final String BAUDRATE = "BAUDRATE";
        /**
         * <code>DATABITS</code>: dataBits nastaveni
         */
        static final String DATABITS = "DATABITS";
        /**
         * <code>PARITY</code>: parita nastaveni
         */
        static final String PARITY = "PARITY";

        /**
         * <code>STOPBITS</code>: stopBits nastaveni
         */
        static final String STOPBITS = "STOPBITS";

        /**
         * <code>STANDARD_BAUDRATES</code>: standard list of baudRates
         */
        static final List<Integer> STANDARD_BAUDRATES = Arrays.asList(new Integer[]{
                1200,
                2400,
                4800,
                9600,
                14400,
                19200
        });

        /**
         * <code>dataBitsPairing</code>: standard list of dataBits
         */
        static final List<Integer> dataBitsPairing = Arrays.asList(new Integer[]{
                5,
                6,
                7,
                8
        });

        /**
         * <code>parityPairing</code>: standard list of parities
         */
        static final List<Integer> parityPairing = Arrays.asList(new Integer[]{
                2,
                3,
                0,
                1,
                4
        });

        /**
         * <code>stopBitsPairing</code>: standard list of stopBits
         */
        static final List<Integer> stopBitsPairing = Arrays.asList(new Integer[]{
                1,
                3,
                2
        });

        /**
         * <code>sse</code>: vrcholova tridat pro nastaveni vahy
         */
        private ScaleSettingsElement sse;

        /**
         * <code>portSettings</code>: mapa element mapujici parametry serioveho portu na ciselne hodnoty
         */
        private Map<String, Integer> portSettings = new HashMap<String, Integer>(4);

        /**
         * <code>baudRateBox</code>: baundRate pro seriovy port
         */
        private JComboBox baudRateBox;

        /**
         * <code>baudRateLabel</code>: popisek pro baudRate
         */
        private JLabel baudRateLabel = new JLabel("test", SwingConstants.RIGHT);

        /**
         * <code>dataBitsBox</code>: dataBits pro seriovy port
         */
        private JComboBox dataBitsBox;

        /**
         * <code>dataBitsLabel</code>: popisek pro dataBits
         */
        private JLabel dataBitsLabel = new JLabel();

        /**
         * <code>parityBox</code>: parita pro seriovy port
         */
        private JComboBox parityBox;

        /**
         * <code>parityLabel</code>: popisek pro paritu
         */
        private JLabel parityLabel = new JLabel();

        /**
         * <code>stopBitsBox</code>: stopBits pro seriovy port
         */
        private JComboBox stopBitsBox;

        /**
         * <code>stopBitsLabel</code>: popisek pro stopBits
         */
        private JLabel stopBitsLabel = new JLabel();

        /**
         * <code>propertyPanel</code>: box layout pro komboboxy, labely
         */
        private JPanel propertyPanel = new JPanel();

        /**
         * <code>buttonPanel</code>: panel s button pro vraceni na vychozi nastaveni
         */
        private JPanel buttonPanel = new JPanel();

        /**
         * <code>defaultSettingsButton</code>: button pro vraceni na vychozi nastaveni
         */
        private JButton defaultSettingsButton = new JButton(getMessage("defaultSettingsButton"));

        private JPanel mainPanel = new JPanel();


        /**
         * ScalePortSettingsForm constructor
         */
        public ScalePortSettingsForm() {
                // The combo boxes are created in jbInit, and setup and defaultSettings select
                // items in them, so the layout has to be built before either can run.
                jbInit();
                setName(getMessage("name"));
        }


        /**
         * setup form
         *
         * @param element vyvolavci element
         */
        @Override
        public void setup(Element element) {
                // Any other element is ignored, and sse keeps whatever it held before.
                if (element instanceof ScaleSettingsElement) {
                        this.sse = (ScaleSettingsElement) element;
                } else {
                        return;
                }

                try {
                        // indexOf matches with equals, so a stored value only maps to an index if
                        // it is an Integer with the same number; a parity of 0 gives index 2, and
                        // an unknown value gives -1, which leaves that box with no selection.
                        int dbIndex = dataBitsPairing.indexOf(sse.get("scale.databits"));
                        int parIndex = parityPairing.indexOf(sse.get("scale.parity"));
                        int sbIndex = stopBitsPairing.indexOf(sse.get("scale.stopbits"));
                        // Because the box is editable, setSelectedItem also accepts a baud rate
                        // that is not in STANDARD_BAUDRATES and shows it as the current value.
                        baudRateBox.setSelectedItem(sse.get("scale.baudrate"));
                        dataBitsBox.setSelectedIndex(dbIndex);
                        parityBox.setSelectedIndex(parIndex);
                        stopBitsBox.setSelectedIndex(sbIndex);

                } catch (IllegalArgumentException iae) {
                        // An IllegalArgumentException from a setSelectedIndex call is reported to
                        // the user, and the form then falls back to the scale type's defaults.
                        PortPropertiesWindow.showErrorMessage(this, getMessage("error.nastaveni.konfiguracniSoubor"));
                        defaultSettings();
                }
        }

        /**
         * apply nastaveni seriovoho portu
         *
         * @return true kdyz bylo uspesne provedeno
         * @throws Exception v pripade problemu
         */
        @Override
        public boolean apply() throws Exception {

                // Nothing is written to the element if the selected baud rate does not pass
                // verify.
                if (!verify()) {
                        return false;
                }

                // Fills portSettings from the current selections first; the map is reused, and
                // each apply overwrites all four keys.
                matchSettings();

                // Only the element's in-memory properties change here; writing them to the
                // configuration is done by ScaleSettingsElement.put.
                sse.set("scale.baudrate", portSettings.get(BAUDRATE));
                sse.set("scale.databits", portSettings.get(DATABITS));
                sse.set("scale.parity", portSettings.get(PARITY));
                sse.set("scale.stopbits", portSettings.get(STOPBITS));

                return true;
        }

        /**
         * verifikace nastaveni portu
         *
         * @return nastaveni je korektni
         * @throws Exception v pripade problemu s parametry
         */
        @Override
        public boolean verify() throws Exception {
                try {
                        // Only an Integer item passes; any other item type ends in the
                        // ClassCastException branch and returns false.
                        Integer baudRate = (Integer) baudRateBox.getSelectedItem();
                        // Zero and positive rates are accepted, so 0 passes, and only negative
                        // rates are rejected.
                        if (baudRate.intValue() >= 0) {
                                return true;
                        } else {
                                return false;
                        }

                } catch (ClassCastException cce) {
                        return false;
                }
        }


        /**
         * metoda {@code defaultSettings()}
         * <p>
         * Vrati defaultni hodnoty portu na vsechny parametry
         */
        public void defaultSettings() {
                //Je vybrana vaha a je aktivni
                AScale scale = ScaleFactory.create(ScaleType.getTypeByDBID(ScaleSettingsUtil.getActiveScaleID()), ScaleSettingsUtil.isUstaleniEnabled());

                // The factory returns a NonScale when the active ID has no real scale type, and in
                // that case there are no defaults, so an error message is shown instead.
                if (!(scale instanceof NonScale)) {
                        try {
                                SerialParameters serialParams = scale.getDefaultSerialParameters();
                                // Same index mapping as in setup: a default data bits value of 8
                                // selects index 3.
                                int dbIndex = dataBitsPairing.indexOf(serialParams.getDatabits());
                                int parIndex = parityPairing.indexOf(serialParams.getParity());
                                int sbIndex = stopBitsPairing.indexOf(serialParams.getStopbits());
                                baudRateBox.setSelectedItem(serialParams.getBaudRate());
                                dataBitsBox.setSelectedIndex(dbIndex);
                                parityBox.setSelectedIndex(parIndex);
                                stopBitsBox.setSelectedIndex(sbIndex);
                        } catch (IllegalArgumentException iae) {
                                //doNothing
                        } catch (ScaleNoSupportInterface snsi) {
                                // A scale type without serial parameter support only gets a stack
                                // trace, and the boxes stay unchanged.
                                snsi.printStackTrace();
                        }
                } else {
                        // Shown both from the button and from the fallback in setup when no real
                        // scale is active.
                        PortPropertiesWindow.showErrorMessage(this, getMessage("error.nastaveni.default"));
                }
        }


        /**
         * metoda {@code jbInit()}
         * <p>
         * Definuje GUI komponenty okna
         */
        private void jbInit() {
                baudRateLabel.setText(getMessage("baudRateLabel"));
                dataBitsLabel.setText(getMessage("dataBitsLabel"));
                parityLabel.setText(getMessage("parityLabel"));
                stopBitsLabel.setText(getMessage("stopBitsLabel"));

                // Baud rates are held as Integer items so that verify and matchSettings can read
                // the selection as a number.
                baudRateBox = new JComboBox(STANDARD_BAUDRATES.toArray());
                baudRateBox.setEditable(true);
                // The items have the same order as dataBitsPairing, so index and stored value line
                // up directly, for example index 0 is 5 data bits.
                dataBitsBox = new JComboBox(new Integer[]{5, 6, 7, 8});
                // The parity and stop bits item lists come from localized messages, and their
                // order and length must match parityPairing (five entries) and stopBitsPairing
                // (three entries), or matchSettings stores the wrong number or goes out of range.
                parityBox = new JComboBox(PostmistrI18nMessage.getInstance().getItems("ScalePortSettingsForm.parity"));
                stopBitsBox = new JComboBox(PostmistrI18nMessage.getInstance().getItems("ScalePortSettingsForm.stopbits"));

                propertyPanel.setOpaque(false);
                BoxLayout boxLay = new BoxLayout(propertyPanel, BoxLayout.Y_AXIS);
                propertyPanel.setLayout(boxLay);
                propertyPanel.setPreferredSize(new Dimension(170, 250));
                // Bounds are set explicitly because the form itself uses no layout manager.
                propertyPanel.setBounds(30, 30, 170, 250);

                propertyPanel.add(createSimplePanel(baudRateLabel, baudRateBox));
                propertyPanel.add(createSimplePanel(dataBitsLabel, dataBitsBox));
                propertyPanel.add(createSimplePanel(parityLabel, parityBox));
                propertyPanel.add(createSimplePanel(stopBitsLabel, stopBitsBox));

                defaultSettingsButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                defaultSettings();
                        }
                });
                // With a null layout, children are placed only by their setBounds values, and the
                // BorderLayout constraints passed to add below have no effect.
                this.setLayout(null);
                this.add(propertyPanel, BorderLayout.CENTER);
                buttonPanel.setPreferredSize(new Dimension(300, 50));
                buttonPanel.setBounds(160, 220, 300, 50);
                buttonPanel.add(defaultSettingsButton);
                buttonPanel.setOpaque(false);
                this.add(buttonPanel, BorderLayout.SOUTH);

                JLabel serialIcon = new JLabel(PostmistrIcon.SERIAL_PORT_128);
                // The icon label is sized to the icon's own width and height because nothing else
                // would give it a size under the null layout.
                serialIcon.setBounds(250, 50, PostmistrIcon.SERIAL_PORT_128.getIconWidth(), PostmistrIcon.SERIAL_PORT_128.getIconHeight());
                this.add(serialIcon);
        }


        /**
         * Metoda {@code createSimplePanel(javax.swing.JComponent comp1, javax.swing.JComponent comp2)}.
         * <p>
         * vytovry jednoduchy panel s umistenim komponent
         *
         * @param comp1 prvni componenta
         * @param comp2 druha componenta
         * @return jednoduhy panel
         */
        private JPanel createSimplePanel(JComponent comp1, JComponent comp2) {
                JPanel panel = new JPanel();
                panel.setOpaque(false);

                SpringLayout springLay = new SpringLayout();
                // The label sits above its combo box in a vertical BoxLayout.
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

                comp1.setAlignmentX(Component.LEFT_ALIGNMENT);
                comp2.setAlignmentX(Component.LEFT_ALIGNMENT);

                // Caps the component's height at its preferred height while keeping its maximum
                // width, so BoxLayout can widen the combo box but never stretch it vertically.
                comp2.setMaximumSize(new Dimension(comp2.getMaximumSize().width, comp2.getPreferredSize().height));
                panel.add(comp1);
                panel.add(comp2);

                //a space filler
                panel.add(Box.createRigidArea(new Dimension(1, 15)));
                springLay.putConstraint(SpringLayout.NORTH, comp2, 5, SpringLayout.SOUTH, comp1);
                panel.setAlignmentX(Component.LEFT_ALIGNMENT);
                return panel;

        }

        /**
         * metoda {@code matchSettings()}
         * <p>
         * Sparuje parametrů tak, jak očekává metoda porty pro změnu nastavení
         */
        private void matchSettings() {
                // The cast holds because apply calls verify first, and verify returns false for
                // any non-Integer item.
                portSettings.put(BAUDRATE, (Integer) baudRateBox.getSelectedItem());
                portSettings.put(DATABITS, dataBitsPairing.get((dataBitsBox.getSelectedIndex())));
                // Index to stored value: for example, parity index 1 stores 3, and stop bits index
                // 2 stores 2.
                portSettings.put(PARITY, parityPairing.get(parityBox.getSelectedIndex()));
                portSettings.put(STOPBITS, stopBitsPairing.get(stopBitsBox.getSelectedIndex()));
        }

        /**
         * metoda {@code getMessage(code)}
         * <p>
         * Vrací zpravu
         *
         * @param code nazev pozadovane zpravy
         * @return nazev
         */
        static String getMessage(String code) {
                // Keys are prefixed with the class name, so "name" looks up
                // "ScalePortSettingsForm.name".
                return PostmistrI18nMessage.getInstance().getMessage("ScalePortSettingsForm." + code);
        }
}

/*
 * Swing tab that edits the serial-port values of a FrankovaciStrojSettingsElement. setup keeps the
 * element and selects each combo box from its stored values. apply writes the selections back once
 * verify accepts the baud rate, and returns false until setup has received such an element. Data
 * bits, parity and stop bits are stored as integers but shown by position, so a pairing list
 * translates index and value both ways. The default button only resets the boxes; nothing is
 * stored until apply.
 */
package cz.solrero.postmistr.frankovacistroj;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Zalozka s parametry serioveho portu vyplatniho stroje (rychlost, datove bity, parita, stop bity).
 * Parita a stop bity se vybiraji z popisku a ukladaji jako hodnoty portu (stejne parovani jako u vahy).
 */
public class FrankovaciStrojPortSettingsForm extends FormExplorerVisual {

        /**
         * Offered in the editable baud box; verify also accepts any other positive integer typed
         * in.
         */
        static final List<Integer> STANDARD_BAUDRATES = Arrays.asList(new Integer[]{1200, 2400, 4800, 9600, 14400, 19200});
        static final List<Integer> dataBitsPairing = Arrays.asList(new Integer[]{5, 6, 7, 8});
        /**
         * Position i in a pairing list matches item i of its combo box. Stored parity 0 sits at
         * index 2, so the third label from the i18n items is selected, and that label list must
         * keep the same order.
         */
        static final List<Integer> parityPairing = Arrays.asList(new Integer[]{2, 3, 0, 1, 4});
        /**
         * Stored stop-bits value 1 maps to index 0, 3 to index 1 and 2 to index 2.
         */
        static final List<Integer> stopBitsPairing = Arrays.asList(new Integer[]{1, 3, 2});

        private FrankovaciStrojSettingsElement fse;

        private JComboBox baudRateBox = new JComboBox(STANDARD_BAUDRATES.toArray());
        private JComboBox dataBitsBox = new JComboBox(dataBitsPairing.toArray());
        private JComboBox parityBox = new JComboBox(PostmistrI18nMessage.getInstance().getItems("ScalePortSettingsForm.parity"));
        private JComboBox stopBitsBox = new JComboBox(PostmistrI18nMessage.getInstance().getItems("ScalePortSettingsForm.stopbits"));

        public FrankovaciStrojPortSettingsForm() {
                jbInit();
                setName(getMessage("name"));
        }

        @Override
        public void setup(Element element) {
                if (!(element instanceof FrankovaciStrojSettingsElement)) {
                        // Other element types are ignored, leaving any earlier element and the
                        // current selections in place.
                        return;
                }
                fse = (FrankovaciStrojSettingsElement) element;
                // The baud box holds Integers, so a stored Integer selects its item directly;
                // because the box is editable, a value outside the list is still shown.
                baudRateBox.setSelectedItem(fse.geti(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_BAUDRATE));
                select(dataBitsBox, dataBitsPairing, fse.geti(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_DATABITS));
                select(parityBox, parityPairing, fse.geti(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_PARITY));
                select(stopBitsBox, stopBitsPairing, fse.geti(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_STOPBITS));
        }

        private void select(JComboBox box, List<Integer> pairing, Integer value) {
                int index = pairing.indexOf(value);
                // A value missing from the pairing gives -1, and an index past the box's items is
                // skipped too; both leave the selection unchanged.
                if (index >= 0 && index < box.getItemCount()) {
                        box.setSelectedIndex(index);
                }
        }

        @Override
        public boolean verify() throws Exception {
                Object baudRate = baudRateBox.getSelectedItem();
                try {
                        // The selection may be typed text, so it is parsed after trimming; text
                        // such as "abc", zero or a negative number fails.
                        return baudRate != null && Integer.parseInt(baudRate.toString().trim()) > 0;
                } catch (NumberFormatException e) {
                        return false;
                }
        }

        @Override
        public boolean apply() throws Exception {
                // verify runs again here so typed baud text is checked before Integer.valueOf
                // below parses it.
                if (fse == null || !verify()) {
                        return false;
                }
                fse.set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_BAUDRATE, Integer.valueOf(baudRateBox.getSelectedItem().toString().trim()));
                // Each selected index maps back through its pairing list, e.g. parity index 2
                // stores 0.
                fse.set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_DATABITS, dataBitsPairing.get(dataBitsBox.getSelectedIndex()));
                fse.set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_PARITY, parityPairing.get(parityBox.getSelectedIndex()));
                fse.set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_STOPBITS, stopBitsPairing.get(stopBitsBox.getSelectedIndex()));
                return true;
        }

        /** Vrati vychozi parametry portu: 9600 Bd, 8 datovych bitu, bez parity, 1 stop bit. */
        public void defaultSettings() {
                baudRateBox.setSelectedItem(Integer.valueOf(9600));
                select(dataBitsBox, dataBitsPairing, 8);
                select(parityBox, parityPairing, 0);
                select(stopBitsBox, stopBitsPairing, 1);
        }

        private void jbInit() {
                // Editable so a rate outside STANDARD_BAUDRATES can be typed.
                baudRateBox.setEditable(true);
                JPanel propertyPanel = new JPanel();
                propertyPanel.setOpaque(false);
                propertyPanel.setLayout(new BoxLayout(propertyPanel, BoxLayout.Y_AXIS));
                // Absolute bounds apply because the form's own layout is set to null below;
                // BoxLayout only stacks labels and boxes inside this panel.
                propertyPanel.setBounds(30, 30, 170, 200);
                addRow(propertyPanel, "baudRateLabel", baudRateBox);
                addRow(propertyPanel, "dataBitsLabel", dataBitsBox);
                addRow(propertyPanel, "parityLabel", parityBox);
                addRow(propertyPanel, "stopBitsLabel", stopBitsBox);

                JButton defaultSettingsButton = new JButton(getMessage("defaultSettingsButton"));
                defaultSettingsButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                defaultSettings();
                        }
                });
                defaultSettingsButton.setBounds(160, 240, 180, 25);

                JLabel serialIcon = new JLabel(PostmistrIcon.SERIAL_PORT_128);
                serialIcon.setBounds(250, 50, PostmistrIcon.SERIAL_PORT_128.getIconWidth(), PostmistrIcon.SERIAL_PORT_128.getIconHeight());

                this.setLayout(null);
                this.add(propertyPanel);
                this.add(defaultSettingsButton);
                this.add(serialIcon);
        }

        private void addRow(JPanel panel, String labelKey, JComboBox box) {
                // Caps the width at 170, since a vertical BoxLayout would otherwise stretch each
                // box to the panel's width.
                box.setMaximumSize(new Dimension(170, box.getPreferredSize().height));
                box.setAlignmentX(LEFT_ALIGNMENT);
                JLabel label = new JLabel(getMessage(labelKey));
                label.setAlignmentX(LEFT_ALIGNMENT);
                panel.add(label);
                panel.add(box);
        }

        /**
         * Prefixes the key with the class name, e.g. "name" becomes
         * "FrankovaciStrojPortSettingsForm.name".
         */
        static String getMessage(String code) {
                return PostmistrI18nMessage.getInstance().getMessage("FrankovaciStrojPortSettingsForm." + code);
        }
}

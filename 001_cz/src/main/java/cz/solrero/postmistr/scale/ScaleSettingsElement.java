/*
 * Holds the scale settings as named properties for the explorer, together with its icon, actions,
 * property model and view mode. The constructor sets up that presentation, collects the IDs of the
 * serial ports returned by ConnectionService, and then calls initProperties. initProperties reads
 * each setting from ScaleSettingsUtil and replaces missing or out-of-range values with the
 * ScaleSettingsUtil defaults. put writes the "scale" property names from the model back to
 * SPConfigure as strings. ScalePortSettingsForm reads and writes the serial values through get and
 * set.
 */
package cz.solrero.postmistr.scale;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.comm.Port;
import cz.solrero.comm.service.ConnectionService;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.ScaleSettingsActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.util.ArrayList;
import java.util.List;

public class ScaleSettingsElement extends AbstractPropertyElement {

        private List<String> availablePorts = new ArrayList<String>();

        /**
         * Returns the list field itself, so any change a caller makes shows up in this element.
         */
        public List<String> getAvailablePorts(){
                return availablePorts;
        }

        /**
         * ScaleSettingsElement constructor
         */
        public ScaleSettingsElement() throws InitSettingsException {
                setName(getMessage("name"));

                super.set("name", getMessage("name"));
                super.set("description", getMessage("description"));

                setIcon(PostmistrIcon.SCALE_48);

                setActions(UIActionProvider.getInstance(ScaleSettingsActions.class));
                setPropertyModel(ScaleSettingsModel.getInstance());
                setDescription(getMessage("description"));

                setSupportedViewModes( new ViewMode[]{new ScaleSettingsViewMode()});
                // Each returned item is cast to Port, so the list must contain only Port objects;
                // only the ID of each port's identifier is kept.
                List ports = ConnectionService.serialPortIdentifierUtilizable();

                for(int i = 0; i < ports.size(); i++) {
                        availablePorts.add(((Port)ports.get(i)).getPortIdentifier().getId());
                }

                // Runs last, after the property model has been installed, so the values are set on
                // the configured model.
                initProperties();
        }


        /**
         * defaultni chovani metody <code>put()</code>
         * <p>
         * <code> SPConfigure.getConfig().set(propertyName,get(propertyName)); </code>
         *
         * @throws Exception v pripade chyby
         */
        @Override
        public void put() throws Exception {
                // Writes only the names the model returns for the "scale" group, each converted to
                // a string with getS.
                String[] propNames = getPropertyModel().getPropertyNames(new String[]{"scale"});
                for (int i = 0; i < propNames.length; i++) {
                        SPConfigure.getConfig().set(propNames[i], getS(propNames[i]));
                }
        }


        /**
         * Metoda {@code initProperties}.
         * <p>
         * metoda initProperties
         *
         * @throws InitSettingsException
         */
        public void initProperties() throws InitSettingsException {

                Integer scaleID = ScaleSettingsUtil.getScaleID();
                String port = ScaleSettingsUtil.getPort();
                boolean isActive = ScaleSettingsUtil.isActive();
                boolean ustaleni = ScaleSettingsUtil.isUstaleniEnabled();
                boolean odvazovani = ScaleSettingsUtil.isOdvazovaniEnabled();
                Integer baudRate = ScaleSettingsUtil.getBaudRate();
                Integer dataBits = ScaleSettingsUtil.getDataBits();
                Integer parity = ScaleSettingsUtil.getParity();
                Integer stopBits = ScaleSettingsUtil.getStopBits();
                String name = ScaleSettingsUtil.getScaleName();
                String mnemonic = ScaleSettingsUtil.getScaleMnemonic();

                // Each numeric setting falls back to its default when it is null or negative; zero
                // is kept.
                if (scaleID == null || scaleID.intValue() < 0) {
                        scaleID = ScaleSettingsUtil.DEFAULT_SCALE_ID;
                }
                if (port == null || port.length() == 0) {
                        port = ScaleSettingsUtil.DEFAULT_PORT;
                }
                if (baudRate == null || baudRate.intValue() < 0) {
                        baudRate = ScaleSettingsUtil.DEFAULT_BAUDRATE;
                }
                // Data bits are checked against the exact set 5 to 8, the same values the port
                // settings form offers, so for example 9 or 0 becomes the default.
                if (dataBits == null || (dataBits.intValue() != 5 && dataBits.intValue() != 6 && dataBits.intValue() != 7 && dataBits.intValue() != 8)) {
                        dataBits = ScaleSettingsUtil.DEFAULT_DATABITS;
                }
                if (parity == null || parity.intValue() < 0) {
                        parity = ScaleSettingsUtil.DEFAULT_PARITY;
                }
                if (stopBits == null || stopBits.intValue() < 0) {
                        stopBits = ScaleSettingsUtil.DEFAULT_STOPBITS;
                }
                // A missing or empty name is looked up by the resolved scale ID first, and the
                // general default is used only if that lookup returns null.
                if(name == null || name.length() == 0) {
                        String n = ScaleSettingsUtil.getScaleName(scaleID);

                        if(n == null) {
                                n = ScaleSettingsUtil.DEFAULT_SCALE_NAME;
                        }

                        name = n;
                }
                // Unlike the name, only a null mnemonic is replaced, so an empty mnemonic is kept
                // as it is.
                if(mnemonic == null) {
                        String mn = ScaleSettingsUtil.getScaleMnemonic(scaleID);

                        if(mn == null) {
                                mn = ScaleSettingsUtil.DEFAULT_SCALE_MNEMONIC;
                        }

                        mnemonic = mn;
                }

                set("scale.id", scaleID);
                set("scale.port", port);
                // The three flags are taken as read, with no fallback.
                setB("scale.active", isActive);
                setB("scale.ustaleni", ustaleni);
                setB("scale.odvazovani", odvazovani);
                set("scale.baudrate", baudRate);
                set("scale.databits", dataBits);
                set("scale.parity", parity);
                set("scale.stopbits", stopBits);
                set("P063_NAME", name);
                set("P063_MNEMONIC", mnemonic);
        }


        /**
         * InitSettingsException constructor
         * <p>
         * vyvolana pokud neni mozne inicializovat nastaveni pro widget
         */
        public static class InitSettingsException extends Exception {
                public InitSettingsException() {
                        // The no-argument form takes its text from the localized
                        // "ScaleSettingsElement.error.initSettings" message.
                        this(ScaleSettingsElement.getMessage("error.initSettings"));
                }

                /**
                 * InitSettingsException constructor
                 *
                 * @param msg vyjimka v podobe zpravy
                 */
                public InitSettingsException(String msg) {
                        super(msg);
                }
        }

        /**
         * metoda {@code getMessage(String code)}
         * <p>
         * Vrací zpravu
         *
         * @param code nazev pozadovane zpravy
         * @return nazev
         */
        private static String getMessage(String code) {
                // Keys are prefixed with the class name, for example "name" becomes
                // "ScaleSettingsElement.name".
                return PostmistrI18nMessage.getInstance().getMessage("ScaleSettingsElement." + code);
        }
}

/*
 * Explorer node for the franking-machine settings. The constructor sets name, icon, actions,
 * property model and view mode, collects the usable serial ports, and then loads the values
 * through initProperties. initProperties reads each value via FrankovaciStrojSettingsUtil and
 * stores it under a FrankovaciStrojSettingsModel key. put writes each property name the model
 * returns for "frankovaci_stroj" into SPConfigure. Flags are held as the strings "A" or "N".
 */
package cz.solrero.postmistr.frankovacistroj;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.comm.Port;
import cz.solrero.comm.service.ConnectionService;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.FrankovaciStrojSettingsActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * Uzel nastaveni vyplatniho (frankovaciho) stroje: hodnoty z konfigurace (klice frankovaci_stroj.*)
 * a udaje stroje z P065FRANKSTROJ; put() zapise klice konfigurace zpet.
 */
public class FrankovaciStrojSettingsElement extends AbstractPropertyElement {

        /**
         * Identifier ids of the serial ports ConnectionService reports as usable, collected once
         * in the constructor.
         */
        private List<String> availablePorts = new ArrayList<String>();

        public List<String> getAvailablePorts(){
                return availablePorts;
        }

        public FrankovaciStrojSettingsElement() throws InitSettingsExceptionFrank {
                setName(getMessage("name"));

                super.set("name", getMessage("name"));
                super.set("description", getMessage("description"));

                setIcon(PostmistrIcon.FRANK_STROJ_32);

                setActions(UIActionProvider.getInstance(FrankovaciStrojSettingsActions.class));
                setPropertyModel(FrankovaciStrojSettingsModel.getInstance());
                setDescription(getMessage("description"));

                setSupportedViewModes( new ViewMode[]{new FrankovaciStrojSettingsViewMode()});
                // Each item of this raw list is cast to Port, and only its identifier's id is
                // kept.
                List ports = ConnectionService.serialPortIdentifierUtilizable();

                for(int i = 0; i < ports.size(); i++) {
                        availablePorts.add(((Port)ports.get(i)).getPortIdentifier().getId());
                }

                // Runs after setPropertyModel, so values are stored once the model is in place; a
                // failure leaves the constructor with InitSettingsExceptionFrank and no element.
                initProperties();
        }

        /**
         * Zapise nastaveni do konfigurace: <code>SPConfigure.getConfig().set(propertyName,get(propertyName))</code>.
         */
        @Override
        public void put() throws Exception {
                String[] propNames = getPropertyModel().getPropertyNames(new String[]{"frankovaci_stroj"});
                for (int i = 0; i < propNames.length; i++) {
                        // Each value is written as the text getS returns for it, so a number such
                        // as the baud rate goes into the configuration as a string.
                        SPConfigure.getConfig().set(propNames[i], getS(propNames[i]));
                }
        }

        /**
         * Nacte nastaveni z konfigurace; chybejici parametry portu dostanou vychozi hodnoty
         * (9600 Bd, 8 datovych bitu, bez parity, 1 stop bit).
         */
        public void initProperties() throws InitSettingsExceptionFrank {
                try {
                        // The machine id is read first because the name and mnemonic below are
                        // looked up by it.
                        Integer id = FrankovaciStrojSettingsUtil.getFrankovaciStrojID();
                        Integer baudRate = FrankovaciStrojSettingsUtil.getBaudRate();
                        Integer dataBits = FrankovaciStrojSettingsUtil.getDataBits();
                        Integer parity = FrankovaciStrojSettingsUtil.getParity();
                        // Missing port values fall back to the same 9600/8/0/1 defaults as the
                        // port form's default button, and booleans become "A" or "N".
                        Integer stopBits = FrankovaciStrojSettingsUtil.getStopBits();

                        set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ID, id);
                        set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_NAME, FrankovaciStrojSettingsUtil.getFrankovaciStrojName(id));
                        set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_MNEMONIC, FrankovaciStrojSettingsUtil.getFrankovaciStrojMnemonic(id));
                        set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_PORT, FrankovaciStrojSettingsUtil.getPort());
                        set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ACTIVE, FrankovaciStrojSettingsUtil.isActive() ? "A" : "N");
                        set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_BAUDRATE, baudRate == null ? Integer.valueOf(9600) : baudRate);
                        set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_DATABITS, dataBits == null ? Integer.valueOf(8) : dataBits);
                        set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_PARITY, parity == null ? Integer.valueOf(0) : parity);
                        set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_STOPBITS, stopBits == null ? Integer.valueOf(1) : stopBits);
                        set(FrankovaciStrojSettingsModel.VYPLATNI_STROJ_CISLO_ACTIVE_KEY, FrankovaciStrojSettingsUtil.isCisloVyplatnihoStrojeActive() ? "A" : "N");
                        set(FrankovaciStrojSettingsModel.VYPLATNI_STROJ_CISLO_KEY, FrankovaciStrojSettingsUtil.getCisloVyplatnihoStroje());
                        setUseOldTypeOfFrankingMashineSelected(FrankovaciStrojSettingsUtil.isUseOldTypeOfFrankingMashineSelected());
                } catch (RuntimeException e) {
                        // Only RuntimeExceptions are caught; the new message is the localized
                        // error text followed by the original exception's message.
                        throw new InitSettingsExceptionFrank(getMessage("error.initSettings") + " " + e.getMessage());
                }
        }

        public boolean isUseOldTypeOfFrankingMashineSelected() {
                // Reads the flag that the setter below stores as "A" or "N", through getB.
                return getB(FrankovaciStrojSettingsModel.USE_OLD_TYPE_OF_FRANKING_MASHINE_KEY);
        }

        public void setUseOldTypeOfFrankingMashineSelected(boolean selected) {
                set(FrankovaciStrojSettingsModel.USE_OLD_TYPE_OF_FRANKING_MASHINE_KEY, selected ? "A" : "N");
        }

        /**
         * vyvolana pokud neni mozne inicializovat nastaveni vyplatniho stroje
         */
        public static class InitSettingsExceptionFrank extends Exception {
                public InitSettingsExceptionFrank(String msg) {
                        super(msg);
                }
        }

        /**
         * Prefixes the key with "FrankovaciStrojSettingsElement.", e.g. "error.initSettings".
         */
        private static String getMessage(String code) {
                return PostmistrI18nMessage.getInstance().getMessage("FrankovaciStrojSettingsElement." + code);
        }
}

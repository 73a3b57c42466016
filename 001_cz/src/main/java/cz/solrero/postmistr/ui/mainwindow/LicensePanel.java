/*
 * Shows license details in the main window: validity date, customer number and license type, plus
 * remaining credits for credit licenses. When no activation code is found, it shows an error
 * message and the credit count instead. The superclass constructor calls getCenterPanel,
 * getHeaderTitle and getHeaderIcon to assemble the panel, so values are read from the
 * AktivacniKodElement and LicenceElement singletons once, at construction. Captions come from
 * PostmistrI18nMessage under the "LicensePanel." key prefix.
 */
package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.postmistr.AktivacniKodElement;
import cz.solrero.postmistr.LicenceElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel zobrazující informace o licenci.
 *
 */
public class LicensePanel extends AbstractMainWindowPanel {

    /**
     * Konstruktor.
     */
    public LicensePanel() {
        super();
        // super() has already built the content; these sizes let the layout shrink the width down
        // to 1 pixel while keeping a 150-pixel height, and ask for 250 by 150 when space allows.
        setMinimumSize(new Dimension(1, 150));
        setPreferredSize(new Dimension(250, 150));
    }

    @Override
    public JPanel getCenterPanel() {
        JPanel mainPanel = new JPanel();
        // With a null layout every label is placed by setBounds: captions at x 10, values at x
        // 210, and rows 17 pixels apart (y 10, 27, 44, 61, 78).
        mainPanel.setLayout(null);
        mainPanel.setOpaque(false);
        AktivacniKodElement ake = AktivacniKodElement.getInstance();
        // The license rows need both the activation code element and its code; otherwise the else
        // branch shows the error message.
        if ((ake != null) && (ake.getCode() != null)) {
            // platnost
            JLabel platnostTextL = new JLabel(getMessage("licenseValidity"));
            platnostTextL.setBounds(10, 10, 200, 15);
            mainPanel.add(platnostTextL);

            // datum do
            JLabel platnostValueL = new JLabel(LicenceElement.getInstance().getValidUntilHumanReadable());
            platnostValueL.setBounds(210, 10, 70, 19);
            mainPanel.add(platnostValueL);

            // The validity date turns red when LicenceElement reports the activation code as
            // invalid, and black otherwise.
            if (!LicenceElement.getInstance().isActivateCodeValid()) {
                platnostValueL.setForeground(Color.red);
            } else {
                platnostValueL.setForeground(Color.black);
            }

            // zákaznické číslo
            JLabel cisloZakaznikaTextL = new JLabel(getMessage("customerNumber"));
            cisloZakaznikaTextL.setBounds(10, 27, 200, 15);
            mainPanel.add(cisloZakaznikaTextL);

            // číslo zákazníka
            JLabel cisloZakaznikaValueL = new JLabel(LicenceElement.getInstance().getUserNumberString());
            cisloZakaznikaValueL.setBounds(210, 27, 70, 15);
            mainPanel.add(cisloZakaznikaValueL);
            
            // typ licence
            JLabel typLicenceTextL = new JLabel(getMessage("licenseType"));
            typLicenceTextL.setBounds(10, 44, 200, 15);
            mainPanel.add(typLicenceTextL);

            // typ licence - hodnota
            JLabel typLicenceValueL = new JLabel(LicenceElement.getInstance().getLicenseType().getHumString());
            typLicenceValueL.setBounds(210, 44, 70, 15);
            mainPanel.add(typLicenceValueL);
            
            // The remaining-credit row is added only for credit licenses, as the fourth row at y
            // 61.
            if (LicenceElement.getInstance().isCreditLicence()) {
                // kredity - zůstatek
                JLabel pocetKredituTextL = new JLabel(getMessage("numberOfRemainingCredits"));
                pocetKredituTextL.setBounds(10, 61, 200, 15);
                JLabel pocetKredituValueL = new JLabel(LicenceElement.getInstance().getCurrentCredit() + "");
                pocetKredituValueL.setBounds(210, 61, 70, 15);
                
                // kredity - vyprší
                JLabel vyprseniKredituL = new JLabel(getMessage("creditsExpirationDate"));
                vyprseniKredituL.setBounds(10, 78, 200, 15);
                JLabel vyprseniKredituValueL = new JLabel(LicenceElement.getInstance().getCreditEstimatedSpentDateHumanReadable());
                vyprseniKredituValueL.setBounds(210, 78, 70, 15);
                
                mainPanel.add(pocetKredituTextL);
                mainPanel.add(pocetKredituValueL);
            }

        } else {
            // není nalezen aktivační kód
            JLabel errorLabel = new JLabel();
            // The error label is 70 pixels tall and ends at y 80, so the credit row below it
            // starts at y 81.
            errorLabel.setBounds(10, 10, 300, 70);
            errorLabel.setText(getMessage("error.aktivacniKodNezadan"));
            errorLabel.setForeground(Color.red);
            mainPanel.add(errorLabel);
            
            
            JLabel pocetKredituTextL = new JLabel(getMessage("numberOfRemainingCredits"));
            pocetKredituTextL.setBounds(10, 81, 200, 15);
            JLabel pocetKredituValueL = new JLabel(LicenceElement.getInstance().getCurrentCredit() + "");
            pocetKredituValueL.setBounds(210, 81, 70, 15);

            mainPanel.add(pocetKredituTextL);
            mainPanel.add(pocetKredituValueL);

        }

        return mainPanel;
    }

    @Override
    public JPanel getEastPanel() {
        return null;
    }

    @Override
    public SPIcon getHeaderIcon() {
        return PostmistrIcon.CREDIT_48;
    }

    @Override
    public String getHeaderTitle() {
        String navrat = getMessage("licenseInformation");
        return navrat;
    }

    @Override
    public JPanel getSouthPanel() {
        return null;
    }

    /**
     * Prefixes the key, so "licenseValidity" is looked up as "LicensePanel.licenseValidity".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("LicensePanel." + code);
    }
}

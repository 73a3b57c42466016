/*
 * Shows the sender's details: an icon supplied by the frame factory next to an address block. The
 * block is built from the settings record requested with index 0 through PostmistrAPI, followed by
 * IČ and DIČ lines. getCenterPanel caches the panel it builds, so the record is read only once for
 * each instance.
 */
package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.adresar.model.PreviewAddressModel;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.StringUtil;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Pravý panel programu obsahující infromace o Podavateli
 */
public class PodavatelPanel extends AbstractMainWindowPanel {

	/**
	 * Built lazily by the first getCenterPanel call and returned as-is afterwards.
	 */
	private JPanel mainPanel = null;

	@Override
	public JPanel getCenterPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setOpaque(false);
			mainPanel.setLayout(new BorderLayout());
			// Přidání panelu s ikonou podavatele
			JPanel iconPanel = new JPanel();
			iconPanel.setOpaque(false);
			iconPanel.setOpaque(false);
			JLabel iconLabel = new JLabel(PostmistrFrame.getFactory()
					.getPodavatelIcon());
			iconPanel.add(iconLabel);
			mainPanel.add(iconPanel, BorderLayout.WEST);
			// Informace o podavateli
			mainPanel.add(getPodavatePanel(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	@Override
	public JPanel getEastPanel() {
		return null;
	}

	@Override
	public JPanel getSouthPanel() {
		return null;
	}

	@Override
	public SPIcon getHeaderIcon() {
		return PostmistrIcon.POSTMISTR_48;
	}

	@Override
	public String getHeaderTitle() {
		return PostmistrI18nMessage.getInstance().getMessage(
				"PodavatelPanel.getHeaderTitle");
	}

	/**
	 * Vrací panel s informacemi o podavateli.
	 */
	protected JPanel getPodavatePanel() {
		JPanel podavatelPanel = new JPanel();
		podavatelPanel.setOpaque(false);
		podavatelPanel.setBorder(BorderFactory.createEmptyBorder(21, 20, 0, 0));
		// The address fields and the tax identifiers below are all read from this single record.
		StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI()
				.getStredisko(new Integer(0));

		podavatelPanel.setLayout(new BoxLayout(podavatelPanel, BoxLayout.Y_AXIS));
		
		// The model turns the separate address fields into ordered display rows, which getRow
		// returns by index.
		PreviewAddressModel model=new PreviewAddressModel();
		model.setCity(stredisko.getS("P002_A001_OBEC"));
		model.setStreet(stredisko.getS("P002_A001_ULICE"));
		model.setCountry(stredisko.getS("P002_A900_NAZEV"));
		model.setCO(stredisko.getS("P002_A001_CISO"));
		model.setCP(stredisko.getS("P002_A001_CISP"));
		model.setPSC(stredisko.getS("P002_A001_PSC"));
		model.setContactPerson(stredisko.getS("P002_A001_OSOBA"));
		model.setAddress(stredisko.getS("P002_A001_OSLOVENI"));
		model.setMainName(stredisko.getSecondNazev());
		model.setOrganization(stredisko.getS("P002_A001_ORGJEDNOTKA"));
		model.setPost(stredisko.getS("P002_A001_POSTA"));
		
		// Lays out rows 0 to 6 of the model and skips any row that is null, so an absent field
		// leaves no gap. A 5-pixel strut follows row 0 and row 1, and row 1 is also drawn bold.
		for(int i=0;i<7;i++){
			
			if(model.getRow(i) != null){
				JLabel label=new JLabel(model.getRow(i));
				podavatelPanel.add(label);
				if(i==0){
					podavatelPanel.add(Box.createVerticalStrut(5));
				}
				if(i==1){
					label.setFont(label.getFont().deriveFont(Font.BOLD));
					podavatelPanel.add(Box.createVerticalStrut(5));
				}
			}
		}
		
		// This blank label acts as a spacer between the address and the identifier lines.
		podavatelPanel.add(new JLabel("            "));

		// The IČ and DIČ lines are added only when their value is not the empty string; the bold
		// prefixes are wrapped as HTML by StringUtil.
		if (!"".equals(stredisko.getS("P002_A001_ICO"))) {
			podavatelPanel.add(new JLabel(StringUtil
					.getHtmlText("<b>IČ: </b>"
							+ stredisko.getS("P002_A001_ICO"))));
		}
		if (!"".equals(stredisko.getS("P002_A001_DIC"))) {
			podavatelPanel.add(new JLabel(StringUtil
					.getHtmlText("<b>DIČ: </b>"
							+ stredisko.getS("P002_A001_DIC"))));
		}
		
		return podavatelPanel;
	}

	protected JPanel getLicencePanel() {
		LicencePanel licencePanel = new LicencePanel();
		licencePanel.add(new JLabel("dassdas"));
		return licencePanel;
	}

}

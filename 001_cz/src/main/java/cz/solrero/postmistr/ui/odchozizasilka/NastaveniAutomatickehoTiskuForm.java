/*
 * Printer choice for automatic processing. The combo lists a blank entry plus the names of all
 * print services found when the form is built. The choice lives in the global configuration under
 * one key, not in the element. setup reselects the stored name, and apply writes the selected name
 * back.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.tools.SPConfigure;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NastaveniAutomatickehoTiskuForm extends FormExplorerVisual {


	final String KEY_NAZEV_TISKARNY = "automatickeZpracovani.nazev.tiskarny";
	private JComboBox tiskarnyComboBox = new JComboBox();

	public NastaveniAutomatickehoTiskuForm(String name) {
		this.setName(name);
		initForm();
	}

	@Override
	public void setup(Element element) {
		// Defaults to "", which selects the blank entry. For a non-editable JComboBox, a stored
		// name that is no longer among the printers leaves the current selection unchanged.
		tiskarnyComboBox.setSelectedItem(SPConfigure.getConfig().get(KEY_NAZEV_TISKARNY, ""));
	}
	
	@Override
	public boolean apply() throws Exception {
		// Always returns true. The blank entry stores "".
		SPConfigure.getConfig().set(KEY_NAZEV_TISKARNY, tiskarnyComboBox.getSelectedItem().toString());
		return true;
	}

	public void initForm() {

		// okenní formulář
		JPanel mainPanel = new JPanel(null);
		mainPanel.setOpaque(false);
		// hlavní panel
        mainPanel.setLayout(null);

        JLabel nastaveniTiskarny = new JLabel();
        nastaveniTiskarny.setBounds(10, 20, 200, 22);
        nastaveniTiskarny.setText("Nastavení tiskárny");
        mainPanel.add(nastaveniTiskarny);
        mainPanel.add(getNazvyTiskarenComboBox());
		// BoxLayout along X lets the absolutely positioned mainPanel stretch to this form's size.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(mainPanel);		
        

	}

	private JComboBox getNazvyTiskarenComboBox() {
		tiskarnyComboBox.setModel(createComboModel());
		// Index 0 always exists because the blank entry is added before any printer names.
		tiskarnyComboBox.setSelectedIndex(0);
		tiskarnyComboBox.setBounds(120, 20, 200, 22);
		tiskarnyComboBox.setOpaque(false);
		return tiskarnyComboBox;
	}

	private ComboBoxModel createComboModel() {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		// Null flavor and attributes ask for every available print service. Printers added later
		// appear only in a newly built form.
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		model.addElement("");
		for (int i=0; i< printServices.length; i++) {
			model.addElement(printServices[i].getName());
		}

		return model;
	}
}

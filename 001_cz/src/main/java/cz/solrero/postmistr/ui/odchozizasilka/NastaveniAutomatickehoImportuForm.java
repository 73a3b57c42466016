/*
 * Settings page for automatic import of outgoing shipments. It has a combo of import template
 * names and a checkbox for importing at startup. The template list is loaded once, when the form
 * is constructed. setup copies values from a NastaveniOdchoziElement into the widgets, and apply
 * writes them back before delegating to the superclass. Elements of any other type leave the
 * widgets and element untouched.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.frankovacistroj.automatickeZpracovani.AutomatickeZpracovaniZasilekAPI;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class NastaveniAutomatickehoImportuForm extends FormExplorerVisual {

	private JComboBox templateCombo = new JComboBox();
	
	JCheckBox importovatPriStartu = new JCheckBox("Automaticky importovat při startu aplikace");

	public NastaveniAutomatickehoImportuForm(String name) {
		this.setName(name);
		initForm();
	}

	

	@Override
	public void setup(Element element) {
		if (element instanceof NastaveniOdchoziElement){
			NastaveniOdchoziElement noe = (NastaveniOdchoziElement) element;
			importovatPriStartu.setSelected(noe.isImportovatPriStartu());
			// Reads the element through getElement() rather than through the parameter.
			setTemplateSelection();
		}
	}

	private void initForm() {

		this.setLayout(null);

		JLabel importTemplateLabel = new JLabel("Šablona pro automatický import odchozích zásilek z textového souboru");
		importTemplateLabel.setOpaque(false);
		importTemplateLabel.setBounds(10, 5, 350, 18);
		this.add(importTemplateLabel);
		
		templateCombo.setModel(createTemplateModel());
		templateCombo.setOpaque(false);
		templateCombo.setBounds(30, 27, 300, 22);
		this.add(templateCombo);
		
		importovatPriStartu.setOpaque(false);
		importovatPriStartu.setBounds(10, 55, 350, 20);
		this.add(importovatPriStartu);



	}

	/**
	 * Matches the saved name by exact equals. If nothing matches, including when the name is null,
	 * the loop selects nothing and the previous selection stays.
	 */
	private void setTemplateSelection() {
		NastaveniOdchoziElement noe = (NastaveniOdchoziElement) getElement();
		String templateName = noe.getImportTemplateName();
		System.out.println("Sablona importu je: "+templateName);
		// hledani identifikatoru
		ComboBoxModel model = templateCombo.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			System.out.println("Nactene sablony importu jsou: "+(String)model.getElementAt(i));
			if (((String)model.getElementAt(i)).equals(templateName)){
				templateCombo.setSelectedIndex(i);
				break;
			}
		}
	}

	private ComboBoxModel createTemplateModel() {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		List<String> templateNames = AutomatickeZpracovaniZasilekAPI.getImportTemplateNames();
		
		// The blank first entry lets the user pick no template. If it is selected, apply stores ""
		// as the template name.
		model.addElement("");
		
		for (String name : templateNames) {
			model.addElement(name);
		}

		return model;
	}



	@Override
	public boolean apply() throws Exception {
		if (getElement() instanceof NastaveniOdchoziElement){
			NastaveniOdchoziElement noe = (NastaveniOdchoziElement) getElement();
			noe.setImportTemplateName((String)templateCombo.getSelectedItem());
			noe.setImportovatPriStartu(importovatPriStartu.isSelected());
		}
		// Values are copied into the element first, so the result is whatever the superclass apply
		// returns.
		return super.apply();
	}
}

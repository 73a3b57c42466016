/*
 * A form panel that edits five fields of the current element: a handler name, a handled-on date, a
 * handled checkbox, a handed-over checkbox and a due date. Controls are placed at fixed bounds.
 * setup loads the five fields from the element through setupUtils, and apply writes them back
 * through applyUtils before returning the superclass result. The vyrizenoCh checkbox controls
 * whether the handler name, its picker button and the handled-on date are enabled, and it fills an
 * empty date with the current time. A modal worker picker can copy a worker's display name into
 * the name field.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.AdresarPracovnikuElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.ui.AbstractKontaktElementForm;
import cz.solrero.postmistr.ui.PickListDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;

public class SpisovkovaPoleForm extends AbstractKontaktElementForm {
	private JLabel vyridilL;
	private ETextField vyridilField;
	private EDateField vyriditDoF;
	private JLabel iconLabel;
	private JLabel vyriditDoL;
	private ECheckBox predanoKVyrizeni;
	private ECheckBox vyrizenoCh;
	private EDateField vyrizenoF;
	private JLabel vyrizenoL;
	private JButton vyridilB;
	
	/**
	 * Only these five fields are loaded and saved; the labels, the icon and the picker button are
	 * not part of element data.
	 */
	private EFormField[] elements;

	public SpisovkovaPoleForm() {
		initialize();
		setName("Spisová pole");
	}
	
	private void initialize() {
		setSize(new Dimension(409, 425));
		// With no layout manager, every component needs its own setBounds call, or it is shown
		// with zero size.
		setLayout(null);
		
		setPreferredSize(new Dimension(409, 318));

		
		vyridilL = new JLabel();
		add(vyridilL);
		vyridilL.setText("Vyřídil");
		vyridilL.setBounds(12, 111, 61, 21);

		vyridilField = new ETextField("P000_VYRIDIL");
		add(vyridilField);
		vyridilField.setBounds(89, 111, 154, 21);

		// The icon is scaled to 15 and the border is removed so the button fits the 21x21 slot
		// next to the name field.
		vyridilB = new JButton(PostmistrIcon.PRACOVNIK
				.getScaledInstance(15));
		vyridilB.setBorder(null);
		add(vyridilB);
		vyridilB.setBounds(244, 111, 21, 21);
		vyridilB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The picker can only change the name field's text, which is persisted on the next
				// apply.
				vyberZAdresar();
			}
		});

		vyrizenoL = new JLabel();
		add(vyrizenoL);
		vyrizenoL.setText("Vyřízeno dne");
		vyrizenoL.setBounds(12, 138, 69, 21);

		vyrizenoF = new EDateField("P000_VYRIZENO_DNE");
		add(vyrizenoF);
		vyrizenoF.setBounds(89, 138, 80, 21);

		vyrizenoCh = new ECheckBox("P000_VYRIZENO");
		add(vyrizenoCh);
		vyrizenoCh.setText("Vyřízeno");
		vyrizenoCh.setBounds(12, 84, 231, 18);
		// Non-opaque, so the panel background shows behind the checkbox.
		vyrizenoCh.setOpaque(false);
		
		vyrizenoCh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs on each user toggle, so the dependent controls follow the checkbox at once.
				nastavaVyrizeno();
			}
		});

		predanoKVyrizeni = new ECheckBox("P000_PREDANO_K_VYRIZENI");
		add(predanoKVyrizeni);
		predanoKVyrizeni.setText("Předáno k vyřízení");
		predanoKVyrizeni.setBounds(86, 42, 231, 18);
		predanoKVyrizeni.setOpaque(false);

		vyriditDoF = new EDateField("P000_VYRIDIT_DO");
		add(vyriditDoF);
		vyriditDoF.setBounds(141, 17, 80, 21);

		vyriditDoL = new JLabel();
		add(vyriditDoL);
		vyriditDoL.setText("Vyřídit do");
		vyriditDoL.setBounds(86, 17, 55, 21);

		iconLabel = new JLabel(PostmistrIcon.SPISOVKOVA_POLE_BIG);
		add(iconLabel);
		iconLabel.setBounds(10, 10, 64, 64);

		elements = new EFormField[] { vyridilField, vyrizenoF, vyrizenoCh,
				predanoKVyrizeni, vyriditDoF };

	}

	/**
	 * Keeps the dependent controls in step with the checkbox. Unchecked disables the three
	 * controls and leaves any date as it is. Checked with an empty date fills in the current time.
	 * Checked with a date keeps that date.
	 */
	private void nastavaVyrizeno() {
		vyridilB.setEnabled(vyrizenoCh.isSelected());
		vyridilField.setEnabled(vyrizenoCh.isSelected());
		vyrizenoF.setEnabled(vyrizenoCh.isSelected());
		
		// The null check keeps a date that was already recorded from being overwritten.
		if (vyrizenoCh.isSelected() && vyrizenoF.getValue() == null) {
			vyrizenoF.setValue(Calendar.getInstance().getTime());
		}
	}

	/**
	 * Opens a worker list in a modal picker and writes the chosen worker's display name into
	 * vyridilField.
	 */
	private void vyberZAdresar() {
		AdresarPracovnikuElement ape = new AdresarPracovnikuElement();
		
		PickListDialog ed = new PickListDialog();
		ed.setSize(new Dimension(450, 400));
		ed.setElement(ape);
		ed.setModal(true);
		// The dialog is modal, so setVisible blocks until it closes and the return value below is
		// final.
		ed.setVisible(true);

		// If the user cancels, or the selection is not a PracovnikElement, the field stays
		// unchanged.
		if ((ed.getReturnValue() == PickListDialog.RETURN_OK)
				&& (ed.getSelectedElement() != null)
				&& (ed.getSelectedElement() instanceof PracovnikElement)) {
			vyridilField.setText(ed.getSelectedElement().getDisplayName());
		}
	}

	public void setup(Element element) {
		setupUtils(elements, element);
		// Must run after the values are loaded so the enabled state matches the stored checkbox. A
		// checked record with no date gets the current time in the field, and it is saved only on
		// apply.
		nastavaVyrizeno();
	}

	public boolean apply() throws Exception {
		// The field values are copied into the element before the superclass apply, whose result
		// is returned.
		applyUtils(elements, getElement());

		return super.apply();
	}

}

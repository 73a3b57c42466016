/*
 * Runs a dialog that lists the rates of one user-defined type in an ElementPanel, with add, edit,
 * delete and close buttons. A single listener, actionPerformed, decides the action by the event's
 * source. Add and edit open UzivatelskyTypEditSazbaDialog and, on OK, attach the rate to the type,
 * store it with put and update the type. Delete removes the rate from the type and through the
 * "uzivatelskeTypyDao" bean. setElement uses mainForm, so setupVisual must have run first.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.dao.UzivatelskyTypZasilkyDao;
import cz.solrero.postmistr.model.UzivatelskyTypSazba;
import cz.solrero.postmistr.model.UzivatelskyTypZasilky;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class UzivatelskyTypSazbyFormDialog 
		extends ElementDialog 
		implements ActionListener {
	/**
	 * Shows the element's rates; its selected element is the target for edit and delete.
	 */
	ElementPanel mainForm;
	ElementWindowHead dialogHeading;
	JButton addNewButton;
	JButton editButton;
	JButton removeButton;

	JButton closeButton;

	public UzivatelskyTypSazbyFormDialog() {
		super(PostmistrFrame.getInstance());
		setWindowClass("sazby");
		setWindowName("sazby");
	}

	protected ElementWindowHead getHeading() {
		if (dialogHeading == null) {
			dialogHeading = new ElementWindowHead();
			dialogHeading.setGradient(ColorScheme.BROWN_GRADIENT);
			dialogHeading.setPreferredSize(PostmistrFrame.getInstance()
					.getHeading().getPreferredSize());
		}
		return dialogHeading;
	}

	@Override
	public void setupVisual() {
		super.setupVisual();
		getMainPanel().add(getHeading(), BorderLayout.NORTH);
		mainForm = new ElementPanel();
		getMainPanel().add(mainForm, BorderLayout.CENTER);
		getHeading().setTitle1("Uživatelský typ zásilky");
		getHeading().setTitle2("Editace vlastností typu");
		getHeading().setIcon(PostmistrIcon.MAIL_48);
		getMainPanel().setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		getMainPanel().add(createSouthPanel(), BorderLayout.SOUTH);
		this.setSize(330, 300);
	}

	protected JPanel createSouthPanel() {
		// The add, edit and delete buttons sit at the left, and the close button at the right.
		JPanel top = new JPanel(new BorderLayout());
		JPanel panelLeft = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JPanel panelRight = new JPanel(new FlowLayout(FlowLayout.TRAILING));

		addNewButton = new JButton("Přidat");
		editButton = new JButton("Upravit");
		removeButton = new JButton("Smazat");
		closeButton = new JButton("Zavřít");

		addNewButton.addActionListener(this);
		editButton.addActionListener(this);
		removeButton.addActionListener(this);
		closeButton.addActionListener(this);

		panelLeft.add(addNewButton);
		panelLeft.add(editButton);
		panelLeft.add(removeButton);
		panelRight.add(closeButton);

		top.add(panelLeft, BorderLayout.WEST);
		top.add(panelRight, BorderLayout.EAST);

		return top;
	}

	@Override
	public void setElement(Element element) {
		super.setElement(element);
		mainForm.setElement(element);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each source check is separate. Close only disposes the dialog and runs none of the other
		// actions.
		if (e.getSource() == closeButton) {
			this.dispose();
		}
		if (e.getSource() == removeButton) removeSazba();
		if (e.getSource() == addNewButton) addNewSazba();
		// Edit does nothing when nothing is selected or the selection is not a rate.
		if (e.getSource() == editButton 
				&& mainForm.getSelectedElement() instanceof UzivatelskyTypSazba) {
			editSazba((UzivatelskyTypSazba)mainForm.getSelectedElement());
		}
	}
	
	private void addNewSazba() {
		// The edit dialog is modal, so setVisible blocks until it closes and the return value is
		// read afterwards.
		UzivatelskyTypEditSazbaDialog dlg = new UzivatelskyTypEditSazbaDialog (this);
		dlg.setVisible(true);
		if (dlg.getReturnValue() == UzivatelskyTypEditSazbaDialog.OK) {
			// This is the rate that apply created, because no rate was passed in.
			UzivatelskyTypSazba sazba = dlg.getSazba();
			if (this.getElement() instanceof UzivatelskyTypZasilky) {
				sazba.setTypZasilky((UzivatelskyTypZasilky) this.getElement());
				try {
					// Only a stored rate is added to the in-memory list; a failed put is shown
					// and the rate is not listed.
					sazba.put();
					((UzivatelskyTypZasilky) this.getElement()).addSazba(sazba);
				} catch (Exception e) {
					PostmistrDialogFactory.exception(e);
				}
				
			}
		}
		
	}

	private void editSazba(UzivatelskyTypSazba uzivatelskyTypSazba) {
		UzivatelskyTypEditSazbaDialog dlg = new UzivatelskyTypEditSazbaDialog (this);
		// The existing rate is passed in, so apply changes that object and getSazba returns the
		// same instance.
		dlg.setSazba(uzivatelskyTypSazba);
		dlg.setVisible(true);
		if (dlg.getReturnValue() == UzivatelskyTypEditSazbaDialog.OK) {
			UzivatelskyTypSazba sazba = dlg.getSazba();
			if (this.getElement() instanceof UzivatelskyTypZasilky) {
				sazba.setTypZasilky((UzivatelskyTypZasilky) this.getElement());
				try {
					sazba.put();
				} catch (Exception e) {
					PostmistrDialogFactory.exception(e);
				}
				((UzivatelskyTypZasilky) this.getElement()).sazbaChanged(sazba);
			}
		}
	}


	private void removeSazba() {
		Element el = mainForm.getSelectedElement();
		if (el instanceof UzivatelskyTypSazba) {
			// The rate is removed from the type's in-memory list first, and then from storage
			// through the DAO.
			UzivatelskyTypZasilky utz = (UzivatelskyTypZasilky)getElement();
			utz.removeSazba((UzivatelskyTypSazba)el);
			
			UzivatelskyTypZasilkyDao dao = (UzivatelskyTypZasilkyDao) 
				PostmistrFrame.getApliactionContext().getBean("uzivatelskeTypyDao");
			dao.removeSazba((UzivatelskyTypSazba)el);
		}
	}
}

/*
 * Opens a properties dialog for one user-defined type. setupVisual builds a
 * UzivatelskyTypElementForm with OK and Cancel actions placed in the "buttons" area, and adds a
 * brown heading. setElement hands the element to both the dialog and the form. It uses mainForm,
 * so setupVisual must have run first.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;

import java.awt.BorderLayout;

public class UzivatelskyTypFormDialog extends ElementFormDialog {
	UzivatelskyTypElementForm mainForm;
	ElementWindowHead dialogHeading;


	public UzivatelskyTypFormDialog() {
		super(PostmistrFrame.getInstance(), "properties", "properties");
	}

	protected ElementWindowHead getHeading() {
		// Built once on first use. Its preferred size copies the main frame's heading, so both
		// headings have the same height.
		if (dialogHeading==null) {
			dialogHeading = new ElementWindowHead();
			dialogHeading.setGradient(ColorScheme.BROWN_GRADIENT);
			dialogHeading.setPreferredSize(PostmistrFrame.getInstance().getHeading().getPreferredSize());
		}
		return dialogHeading;
	}
	
	@Override
	public void setupVisual() {
		super.setupVisual();
		mainForm = new UzivatelskyTypElementForm();
		mainForm.setActions(ElementFormDialog.getOkCancelActions(new ExecEnv(
				null, null, "buttons")));
		setForm(mainForm);

		// The heading takes the north edge of the main panel, above the form.
		getMainPanel().add(getHeading(), BorderLayout.NORTH);
		getHeading().setTitle1("Uživatelský typ zásilky");
		getHeading().setTitle2("Editace vlastností typu");
		getHeading().setIcon(PostmistrIcon.MAIL_48);
		getMainPanel().setBackground(
				ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		this.setSize(330, 300);
	}

	@Override
	public void setElement(Element element) {
		super.setElement(element);
		mainForm.setElement(element);
	}


}

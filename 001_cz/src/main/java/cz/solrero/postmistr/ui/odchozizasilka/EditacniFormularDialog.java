/*
 * Builds a fixed-size dialog for editing an outgoing shipment. getMainPanel places one
 * EditacniFormular in the center and a right-aligned row of three buttons below it. setZasilka
 * hands the shipment element to that same form instance. The form and the buttons are created
 * lazily and cached, so callers and the panel always share the same objects. getForms builds a
 * separate two-tab explorer whose apply also writes the element back and announces the change.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import cz.solrero.binding.BindingElement;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.tools.StringUtil;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class EditacniFormularDialog extends PostmistrDialog {
	/**
	 * Used as both the minimum and the preferred size in the constructor, so the dialog starts at
	 * 755×555 and cannot shrink below that.
	 */
	private Dimension fixSize = new Dimension(755,555);
	
	private JButton okButton = null;
	private JButton saveAndClose = null;
	private JButton cancelButton  = null;
	
	TabbedFormExplorerVisual forms;
	/**
	 * Created once and then cached. The tabs are the editing form and the documents page. The
	 * apply override calls put() and then fires an ElementEvent only when the superclass apply
	 * returns true and the element is a BindingElement. Listeners therefore learn of the change
	 * only after the values are stored. On false, nothing is written.
	 */
	private TabbedFormExplorerVisual getForms(){
		if (forms == null){
			forms = new TabbedFormExplorerVisual(new FormExplorerVisual[]{new EditacniFormular(), new EditacniFormularDokumenty()}) {

				@Override
				public boolean apply() throws Exception {
					boolean ret = super.apply();
					if (ret && getElement() instanceof BindingElement){
						((BindingElement)getElement()).put();
						((BindingElement)getElement()).fireElementChanged(new ElementEvent(getElement()));
					}
					return ret;
				}
			};
		}
		return forms;
	}
	private JPanel mainPanel = null;
	private OdchoziZasilkaElement oze;
	private EditacniFormular editacniFormular;
	
	public EditacniFormularDialog() {
		// The application's single frame is the owner of the dialog.
		super(PostmistrFrame.getInstance());
		this.setMinimumSize(fixSize);
		this.setPreferredSize(fixSize);
	}

	@Override
	protected JPanel getMainPanel(){
		// Built only on the first call. Buttons are added in the order Zrušit, Uložit, Uložit a
		// zavřít, which gives their left-to-right order.
		if (mainPanel == null){
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.add(getEditacniFormular(), BorderLayout.CENTER);
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel.add(getCancelButton());
			buttonPanel.add(getOkButton());
			buttonPanel.add(getSaveAndCloseButton());
			mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		}
		return mainPanel;
	}

	@Override
	protected String getDescHeading() {
		return StringUtil.getHtmlText("Formulář slouží k editování základních údajů o odchozí zásilce.");
	}

	@Override
	protected SPIcon getIcon() {
		return PostmistrIcon.POSTMISTR_48;
	}

	@Override
	protected String getTitleHeading() {
		return StringUtil.getHtmlText("Editační formulář odchozí zásilky");
	}

	@Override
	protected String getTitleWindow() {
		return "Editační formulář";
	}

	/**
	 * Each getter returns the same button on every call, so a listener a caller attaches stays on
	 * the button shown in the panel.
	 */
	public JButton getOkButton() {
		if (okButton == null){
			okButton = new JButton("Uložit");
			okButton.setPreferredSize(new Dimension(100,25));
			okButton.setIcon(PostmistrIcon.SAVE_SMALL.getScaledInstance(16));
		}
		return okButton;
	}
	public JButton getSaveAndCloseButton() {
		if (saveAndClose == null){
			saveAndClose = new JButton("Uložit a zavřít");
			saveAndClose.setPreferredSize(new Dimension(200,25));
			saveAndClose.setIcon(PostmistrIcon.SAVE_SMALL.getScaledInstance(16));
		}
		return saveAndClose;
	}
	public JButton getCancelButton() {
		if (cancelButton == null){
			cancelButton = new JButton("Zrušit");
			cancelButton.setPreferredSize(new Dimension(100,25));
			cancelButton.setIcon(PostmistrIcon.DELETE_16.getScaledInstance(16));
		}
		return cancelButton;
	}


	/**
	 * A replacement takes effect only if set before getMainPanel first runs, because the built
	 * panel is cached.
	 */
	public void setCancelButton(JButton cancelButton) {
		this.cancelButton = cancelButton;
	}

	/**
	 * getEditacniFormular creates the form if needed, so this may run before the panel is built.
	 * getMainPanel then adds that same form.
	 */
	public void setZasilka(OdchoziZasilkaElement oze) {
		this.oze = oze;
		this.getEditacniFormular().setElement(oze);
	}

	public EditacniFormular getEditacniFormular() {
		if (editacniFormular == null){
			editacniFormular = new EditacniFormular();
		}
		return editacniFormular;
	}

	/**
	 * Affects the layout only before getMainPanel first runs. Later calls to setZasilka target the
	 * new form.
	 */
	public void setEditacniFormular(EditacniFormular editacniFormular) {
		this.editacniFormular = editacniFormular;
	}
	
	
}

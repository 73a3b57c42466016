/*
 * Shows one checkbox for each allowed additional service of an outgoing shipment and writes each
 * click back into that shipment. setup registers the panel as a listener on the shipment and
 * stores it in zasilka. It then rebuilds the checkboxes inside a scroll pane and keeps the
 * previous scroll position. actionPerformed checks the postal-code rules for DDA and DOB, stores
 * the choice, runs countVyplatne and fires an element change. Because the panel listens to the
 * shipment, elementChanged then calls setup again and rebuilds the list. The enabled state of
 * every checkbox comes from the rules in the three-argument setReadOnly.
 */
package cz.solrero.postmistr.odchozizasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.explorer.ui.INotifyEnable;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.dorucovacipasma.DorucovaciPasmaService;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DoplnkoveSluzbyFormFieldPanel extends JPanel
		implements EFormField, INotifyEnable, ActionListener, ElementListener {

	private static final long serialVersionUID = 1L;

	private FormExplorerVisual form = null;

	private ArrayList<EFormField> boundTo;
	private boolean notifyEnabled = true;

	/**
	 * Kept so that checkboxes built by a later setup get the same read-only treatment as the ones
	 * that exist now.
	 */
	boolean readOnly = false;

	// seznam checkbox aby element jmel seznam dostupnych sluzeb
	private List<JCheckBox> checkBoxes = new ArrayList<>();

	/**
	 * Told through fireAdditionalServiceChanged after each stored service change; it is null when
	 * the no-argument constructor is used, and then nothing is told.
	 */
	private DetailZasilkyForm parentPanel;

	public DoplnkoveSluzbyFormFieldPanel() {
		this(null);
	}

	public DoplnkoveSluzbyFormFieldPanel(DetailZasilkyForm parentPanel) {
		super();
		this.parentPanel = parentPanel;
		init();
	}

	private void init() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBounds(new java.awt.Rectangle(548,24,201,229));
		this.setBackground(ColorScheme.LEFT_PANEL_BG);
		this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.setOpaque(false);
	}

	/**
	 * A null source is ignored; otherwise the panel remembers the source and subscribes to its
	 * form-field events.
	 */
	public void bindTo(EFormField source) {
		if (source == null)
			return;
		if (boundTo == null) {
			boundTo = new ArrayList<>();
		}
		boundTo.add(source);
		source.addEFormFieldListener(this);
	}

	public FormExplorerVisual getForm() {
		return form;
	}

	@Override
	public String getPropertyName() {
		return OdchoziZasilkaModel.DOPLNKOVE_SLUZBY;
	}

	public boolean isEmpty() {

		return false;
	}

	public boolean isModified() {

		return false;
	}

	@Override
	public void put(Element element) {
	}

	public void setForm(FormExplorerVisual form) {
		this.form = form;
	}

	public void setModified(boolean modified) {
	}

	public void setPropertyName(String propertyName) {
	}

	/**
	 * Stores the flag and applies the rules again to the current checkboxes; it relies on zasilka
	 * having been set by an earlier setup whenever checkboxes exist.
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;

		for (JCheckBox jCheckBox : checkBoxes) {
			setReadOnly(this.readOnly, jCheckBox, zasilka);
		}

	}

	/**
	 * Rules are checked in order and the first match wins. For example, with readOnly true a
	 * service code "DDA" on a multi-piece parent (no KEY_VICEKUSOVKA_PARENT) stays enabled, "N1"
	 * on a multi-piece child stays enabled, and any code on a single-piece shipment is disabled.
	 */
	public void setReadOnly(boolean readOnly, JCheckBox jCheckBox, OdchoziZasilkaElement zasilka) {
		boolean vicekusovkaParent = (zasilka.isVicekusova() && (zasilka.get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) == null)) ;

				String actionCommand = jCheckBox.getActionCommand();
				// These two codes are disabled in every case, whatever the shipment or the
				// read-only flag.
				if (actionCommand.equals("70BO") || actionCommand.equals("69C"))
					jCheckBox.setEnabled(false);
				else {
					if (this.zasilka.isVicekusova() && actionCommand.equals(DoplnkovaSluzbaElement.KOD_VICEBALIKU )) {
						jCheckBox.setEnabled(false);
					} else
					if (vicekusovkaParent) {
						jCheckBox.setEnabled(true);
					} else {
						// A multi-piece child may change only 11EMSBO and N1, and those two stay
						// enabled even when the panel is read-only.
						if (this.zasilka.isVicekusova() && !actionCommand.equals("11EMSBO") && !actionCommand.equals("N1"))
							jCheckBox.setEnabled(false);
						else
						if (this.zasilka.isVicekusova() && (actionCommand.equals("11EMSBO") || actionCommand.equals("N1")))
							jCheckBox.setEnabled(true);
						else	jCheckBox.setEnabled(!readOnly);
					}
				}
	}


	/**
	 * Protoze panel je vicekrat pouzit namisto toho, aby
	 * byl napsan rusic, bylo vytvoreno tohle. V pripade, ze
	 * se element zmeni, je nutne zmenit take listener,
	 * aby byl navazan na stejne objekty.
	 *
	 * @param element
	 */
	protected void reAddListener(Element element) {
		// The listener is only swapped when a different element arrives, so repeated setup calls
		// for the same shipment do not register the panel twice.
		if (zasilka != element) {
			if (zasilka != null) {
				zasilka.removeElementListener(this);
				zasilka = null;
			}
			element.addElementListener(this);
		}
	}

	OdchoziZasilkaElement zasilka = null;

	@Override
	public void setup(Element element) {
		// Elements that are not outgoing shipments leave the current checkboxes unchanged.
		if (element instanceof OdchoziZasilkaElement) {

			// The scroll offset is read before removeAll discards the old scroll pane, so the
			// rebuilt list opens at the same place.
			Rectangle viewRect = null;
			if (this.getComponentCount() > 0 && this.getComponent(0) instanceof JScrollPane) {
				JScrollPane scroll = (JScrollPane) this.getComponent(0);
				viewRect = scroll.getViewport().getViewRect();
			}

			reAddListener(element);

			this.removeAll();
			OdchoziZasilkaElement oze = (OdchoziZasilkaElement) element;

			// Set before the loop because setReadOnly reads this.zasilka while each checkbox is
			// created.
			zasilka = oze;

			ArrayList<DoplnkovaSluzbaElement> sluzby = oze.getPovoleneDoplnkoveSluzby();

			// Row height in pixels for each checkbox; the maximum height is one pixel more.
			int size = 13;

			JPanel panel = new JPanel();
			panel.setOpaque(true);
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

			JScrollPane scrollPane = new JScrollPane(panel);
			scrollPane.setOpaque(false);
			scrollPane.setBorder(null);

			// Cleared so that setReadOnly only touches the checkboxes of the current rebuild.
			checkBoxes.clear();

			JCheckBox jCheckBox;
			for (DoplnkovaSluzbaElement sluzba : sluzby) {
				if (sluzba != null) {

					jCheckBox = new JCheckBox();
					jCheckBox.setMaximumSize(new Dimension(170, size + 1));
					jCheckBox.setMinimumSize(new Dimension(21, size));
					jCheckBox.setPreferredSize(new Dimension(170, size));
					jCheckBox.setText(sluzba.getName());
					jCheckBox.setToolTipText(sluzba.getName());
					jCheckBox.setActionCommand(sluzba.getKod());
					jCheckBox.setOpaque(false);
					// The initial tick comes from the shipment, looked up by the service code that
					// is also used as the action command.
					jCheckBox.setSelected(oze.isSluzbaChecked(sluzba.getKod()));
					setReadOnly(this.readOnly, jCheckBox, oze);
					jCheckBox.addActionListener(this);
					panel.add(jCheckBox);
					checkBoxes.add(jCheckBox);
				}
			}

			// Restores the scroll offset captured before the rebuild.
			if (viewRect != null) {
				scrollPane.getViewport().setViewPosition(viewRect.getLocation());
			}

			this.add(scrollPane);

			// The layout has to be revalidated because the child components were replaced.
			this.validate();
			this.repaint();

		}
	}

	/**
	 * Odpoji objekt, prestane naslouchat zdroji
	 */
	public void unbind(EFormField source) {
		// The source must not be null, because its listener is removed even when nothing was
		// bound.
		if (boundTo != null)
			boundTo.remove(source);
		source.removeEFormFieldListener(this);
	}

	/* EFormField interface */
	private ArrayList<EFormFieldListener> listeners;
	@Override
	public void addEFormFieldListener(EFormFieldListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(listener);

	}

	@Override
	public void removeEFormFieldListener(EFormFieldListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Uses an index loop over the registered listeners; nothing happens when no listener was ever
	 * added.
	 */
	public void fireFormFieldChanged(EFormFieldEvent e) {
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).formFieldChanged(e);
			}
		}
	}

	@Override
	public void formFieldChanged(EFormFieldEvent e) {
	}

	/**
	 * Nastavi, jestli element posila upozorneni samotny.
	 * Vraci puvodni hodnotu.
	 */
	@Override
	public boolean setNotifyEnabled(boolean enabled) {
		boolean old = notifyEnabled;
		notifyEnabled = enabled;
		return old;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}


	/**
	 * Metoda se spousti pri kliknuti checkbox do sluzby
	 *
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Reacts only to checkbox clicks that carry a service code, and only once setup has
		// supplied a shipment.
		if (e.getSource() instanceof JCheckBox && e.getActionCommand() != null && zasilka != null) {
			// Ticking DDA or DOB is checked against the shipment's postal code; unticking them
			// skips the check.
			if (e.getActionCommand().equals("DDA") && ((JCheckBox)e.getSource()).isSelected() ) {
				 if (! DorucovaciPasmaService.canSendA( zasilka.getPsc() ) ) {
					 PostmistrDialogFactory.error("Na zadané PSČ nelze vybrat Doručování dopolední pochůzkou - A");
					 ((JCheckBox)e.getSource()).setSelected(false);
					 // Returns after unticking, so the shipment and its listeners never see the
					 // rejected choice.
					 return;
				 }
			} else
			if (e.getActionCommand().equals("DOB") && ((JCheckBox)e.getSource()).isSelected() ) {
				 if (! DorucovaciPasmaService.canSendB(zasilka.getPsc()) ) {
					 PostmistrDialogFactory.error("Na zadané PSČ nelze vybrat Doručování odpolední pochůzkou - B");
					 ((JCheckBox)e.getSource()).setSelected(false);
					 return;
				 }
			}
			// Stores the choice, runs countVyplatne and then fires the change, which leads back
			// through elementChanged and rebuilds this panel.
			zasilka.setSluzbaChecked(e.getActionCommand(), ((JCheckBox)e.getSource()).isSelected());
			zasilka.countVyplatne();
			zasilka.fireElementChanged(new ElementEvent(zasilka));
			if (parentPanel != null)
				parentPanel.fireAdditionalServiceChanged();
			// pouze pokud je zasilka rodic, tak se provede element children changed event
			// protoze pokud bude zasilka ditetem, tak by se delal refresh stromu
			if (zasilka.isVicekusova() && (zasilka.get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) == null)) {
				// Only code 36C on a multi-piece parent makes the shipment-list module refresh the
				// shipment's children.
				if ("36C".equals(e.getActionCommand())) {
					OdchoziZasilkyElement zasilkyElement = (OdchoziZasilkyElement) PostmistrFrame.getFactory().getModules().get(OdchoziZasilkyElement.class);
					zasilkyElement.fireElementChildrenChanged(new ElementEvent(zasilka)); // refreshne jeji 'deti'
				}

			}
		}

	}

	/**
	 * Runs on every change of the watched shipment, including the changes this panel fires itself.
	 */
	public void elementChanged(ElementEvent e) {
		// pri zmene zasilky se seznam sluzeb sestavi znovu
		if (e.getElement() instanceof OdchoziZasilkaElement) {
			setup(e.getElement());
		}
	}

	@Override
	public void elementChildrenChanged(ElementEvent e) {
	}

	public void elementExecuted(ElementEvent e) {
	}
}

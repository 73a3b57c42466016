/*
 * A panel with fixed-position fields for an address, whose property names are built as prefix plus
 * a VydejovaPoukazkaModel constant. It acts as one composite EFormField: setup, put, listeners,
 * read-only and notify state are forwarded to its nine child fields. The "..." button opens a
 * contact picker and stores the chosen contact as the element's recipient. A custom focus policy
 * moves through the fields in screen order and then hands focus to the enclosing focus cycle.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.INotifyEnable;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.pickList.ChooseContactPickListClick;
import cz.solrero.postmistr.ui.PickListDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AdresaPoukazkyDetailForm extends JPanel implements EFormField, INotifyEnable{

	private JLabel nazevLabel;
	private JLabel osobaLabel;
	private JLabel uliceLabel;
	private JLabel castObceLabel;
	private JLabel pscLabel;
	private JLabel statLabel;
	private ETextField nazevF;
	private JButton vyberZAdresareB;
	private ETextField osobaF;
	private ETextField uliceF;
	private ETextField castObceF;
	private ETextField cisloPopisneF;
	private ETextField cisloOrientacniF;
	private ETextField pscF;
	private ETextField mestoF;
	private EComboBox statF;
	private String prefix;
	private Element element;
	/**
	 * The order Tab follows; while it is null, the default policy applies. It is filled at the end
	 * of initialize.
	 */
	Component[] focusCycle= null;
	
	/**
	 * The child fields every forwarding method loops over; it is set in initialize, which the
	 * constructor calls.
	 */
	EFormField[] formFields;
	
	
	public AdresaPoukazkyDetailForm(String prefix) {
		this.prefix = prefix;
		
		// Making the panel a focus cycle root lets its own policy decide the Tab order inside it.
		this.setFocusCycleRoot(true);
		this.setFocusTraversalPolicy(new DefaultFocusTraversalPolicy() {
			@Override
			public Component getComponentAfter(Container container, Component component) {
				if( focusCycle == null )
					return super.getComponentAfter(container, component);
				// The last field, or a component not in the array, has no next entry here. Focus
				// then goes to whatever the ancestor cycle root's policy puts after this whole
				// panel.
				for ( int i = 0; i < focusCycle.length-1; i++ )
					if ( component == focusCycle[i] )
						return focusCycle[i+1];
				return getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentAfter(getFocusCycleRootAncestor(), AdresaPoukazkyDetailForm.this );
			}
			@Override
			public Component getComponentBefore(Container container, Component component) {
				if( focusCycle == null )
					return super.getComponentBefore(container, component);
				// Mirrors getComponentAfter: from the first field, Shift+Tab leaves the panel
				// through the ancestor's policy.
				for ( int i = 1; i < focusCycle.length; i++ )
					if ( component == focusCycle[i] )
						return focusCycle[i-1];
				return getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentBefore(getFocusCycleRootAncestor(), AdresaPoukazkyDetailForm.this );
			}
			@Override
			public Component getDefaultComponent(Container container) {
				if( focusCycle!=null )
					return focusCycle[0];
				return super.getDefaultComponent(container);
			}
			@Override
			public Component getFirstComponent(Container container) {
				if( focusCycle!=null )
					return focusCycle[0];
				return super.getFirstComponent(container);
			}
			@Override
			public Component getLastComponent(Container container) {
				if( focusCycle!=null )
					return focusCycle[focusCycle.length-1];
				return super.getLastComponent(container);
			}
		});
		initialize();
	}

	private static String getMessage( String code ) {
		return PostmistrI18nMessage.getInstance().getMessage(code);
	}
	
	private void initialize() {
		// The null layout relies on absolute bounds. 231x125 matches the right edge at x 231 and
		// the last row, which starts at y 105 and is 20 high.
		this.setPreferredSize(new Dimension(231, 125));
		this.setLayout(null);

		this.setOpaque(false);
		nazevLabel = new JLabel();
		this.add(nazevLabel);
		nazevLabel.setText(getMessage("AdresaPoukazkyDetailForm.nazevLabel"));
		nazevLabel.setBounds(0, 0, 61, 20);

		osobaLabel = new JLabel();
		this.add(osobaLabel);
		osobaLabel.setText(getMessage("AdresaPoukazkyDetailForm.osobaLabel"));		
		osobaLabel.setBounds(0, 21, 61, 20);

		uliceLabel = new JLabel();
		this.add(uliceLabel);
		uliceLabel.setText(getMessage("AdresaPoukazkyDetailForm.uliceLabel"));		
		uliceLabel.setBounds(0, 42, 60, 20);

		pscLabel = new JLabel();
		this.add(pscLabel);
		pscLabel.setText(getMessage("AdresaPoukazkyDetailForm.pscLabel"));
		pscLabel.setBounds(0, 63, 61, 20);

		castObceLabel = new JLabel();
		this.add(castObceLabel);
		castObceLabel.setText(getMessage("AdresaPoukazkyDetailForm.castObceLabel"));	
		castObceLabel.setBounds(0, 84, 60, 20);

		statLabel = new JLabel();
		this.add(statLabel);
		statLabel.setText(getMessage("AdresaPoukazkyDetailForm.statLabel"));	
		statLabel.setBounds(0, 105, 61, 20);

		// The prefix lets several instances bind the same field constants to different properties
		// of one element.
		nazevF = new ETextField(
			getPropertyName(VydejovaPoukazkaModel.R402_PR_A001_NAZEV) );
		this.add(nazevF);
		nazevF.setBounds(62, 0, 149, 20);

		osobaF = new ETextField(
			getPropertyName(VydejovaPoukazkaModel.R402_PR_A001_OSOBA) );
		this.add(osobaF);
		osobaF.setBounds(62, 21, 169, 20);

		uliceF = new ETextField(
			getPropertyName(VydejovaPoukazkaModel.R402_PR_A001_ULICE) );
		this.add(uliceF);
		// Street, house number and orientation number share one row: x 62-176, 178-203 and
		// 205-229.
		uliceF.setBounds(62, 42, 115, 20);

		cisloPopisneF = new ETextField(
			getPropertyName(VydejovaPoukazkaModel.R402_PR_A001_CISP) );
		this.add(cisloPopisneF);
		cisloPopisneF.setBounds(178, 42, 26, 20);

		cisloOrientacniF = new ETextField(
			getPropertyName(VydejovaPoukazkaModel.R402_PR_A001_CISO) );
		this.add(cisloOrientacniF);
		cisloOrientacniF.setBounds(205, 42, 25, 20);

		pscF = new ETextField(
			getPropertyName(VydejovaPoukazkaModel.R402_PR_A001_PSC) );
		this.add(pscF);
		pscF.setBounds(62, 63, 46, 20);

		mestoF = new ETextField(
			getPropertyName(VydejovaPoukazkaModel.R402_PR_A001_OBEC) );
		this.add(mestoF);
		mestoF.setBounds(109, 63, 122, 20);

		castObceF = new ETextField(
			getPropertyName(VydejovaPoukazkaModel.R402_PR_A001_CASTOBCE) );
		this.add(castObceF);
		castObceF.setBounds(62, 84, 169, 20);

		statF = new EComboBox( SimpleSelectFactory.statFactory() );
		statF.setPropertyName(	getPropertyName(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT));
		this.add(statF);
		statF.setBounds(62, 105, 169, 20);

		vyberZAdresareB = new JButton();
		this.add(vyberZAdresareB);
		vyberZAdresareB.setBounds(211, 0, 20, 20);
		vyberZAdresareB.setText("...");
		vyberZAdresareB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button does nothing until setup has supplied an element.
				if (element == null) {
					return;
				}
				final PickListDialog dlg = new PickListDialog(
						PostmistrFrame.getInstance());
				dlg.setWindowName("vyberKontaktu");
				final AdresarKontaktuElement ake = new AdresarKontaktuElement();
				dlg.setElement(ake);

				// These values are read before the dialog opens, so the picker can select and
				// scroll to the matching contact once shown.
				final String currentNazev = nazevF.getText();
				final String currentUlice = uliceF.getText();
				final String currentPcs = pscF.getText();
				final String currentOsoba = osobaF.getText();

				dlg.setElement(ake);

				try {
					dlg.addComponentListener(new ComponentAdapter() {
						@Override
						public void componentShown(ComponentEvent e) {
							// invokeLater runs the selection after the show event has been
							// handled.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									ChooseContactPickListClick
											.fireSelectAndScrollEvent(
													currentNazev, currentUlice,
													currentOsoba, currentPcs,
													ake);
								}
							});
						}
					});
				} catch (Exception exception) {
					System.out
							.println("Chyba pri oznacovani radku pri vyberu kontaktu pomoci tlacitka \"...\"");
					exception.printStackTrace();
				}
				dlg.setVisible(true);
				// The recipient is written only for OK with a KontaktElement choice and a
				// VydejovaPoukazkaElement element; otherwise nothing changes.
				if (dlg.getReturnValue() == PickListDialog.RETURN_OK) {
					Element selectedElement = dlg.getSelectedElement();
					if (selectedElement instanceof KontaktElement
							&& element instanceof VydejovaPoukazkaElement) {
						((VydejovaPoukazkaElement) element)
								.setPrijemce((KontaktElement) selectedElement);
					}
				}
			}
		});
		
		// This order, not the focus order, decides the order of setup and put. The button is not a
		// form field, so setReadOnly handles it separately.
		setFormFields( mestoF, pscF, statF, uliceF, cisloPopisneF, cisloOrientacniF, castObceF, nazevF, osobaF );

		focusCycle = new Component[]{ nazevF, osobaF, uliceF, cisloPopisneF, cisloOrientacniF, castObceF, pscF, mestoF, statF};
		
		// The panel listens to every child, and formFieldChanged passes each event on to all of
		// them.
		for( EFormField iterableElement : getFormFields() )
			iterableElement.addEFormFieldListener(this);
		
	}
	/**
	 * Example: prefix "P_" and constant "X" give "P_X".
	 */
	private String getPropertyName(String val) {
		return this.prefix + val;
	}


	public EFormField[] getFormFields() {
		return formFields;
	}
	public void setFormFields(EFormField ... formFields) {
		this.formFields = formFields;
	}

	/**
	 * bindTo, setForm, setPropertyName, unbind and setModified do nothing, because the panel has
	 * no property or value of its own.
	 */
	public void bindTo(EFormField source) {
	}

	@Override
	public void setup(Element element) {
		this.element = element;
		// Each child's notifications are off while it loads from the element, so loading fires no
		// change events. They are turned back on afterwards, whatever they were before.
		if (formFields != null) {
			for (EFormField formField : formFields) {
				if (formField instanceof ETextField) {
					((ETextField) formField).setNotifyEnabled(false);
				}
				if (formField instanceof EComboBox) {
					((EComboBox) formField).setNotifyEnabled(false);
				}
				formField.setup(this.element);
				if (formField instanceof ETextField) {
					((ETextField) formField).setNotifyEnabled(true);
				}
				if (formField instanceof EComboBox) {
					((EComboBox) formField).setNotifyEnabled(true);
				}
			}
		}
	}

	public void addEFormFieldListener(EFormFieldListener listener) {
		for( EFormField iterableElement : getFormFields() )
			iterableElement.addEFormFieldListener( listener );
	}

	/**
	 * With no value of its own, the panel reports no form, no property name, never empty and never
	 * modified.
	 */
	public FormExplorerVisual getForm() {
		return null;
	}

	public String getPropertyName() {
		return null;
	}

	public boolean isEmpty() {
		return false;
	}

	@Override
	public void put(Element element) {
		// Each child writes its own value into the element.
		for( EFormField iterableElement : getFormFields() )
			iterableElement.put( element );
	}

	public void removeEFormFieldListener(EFormFieldListener listener) {
		for( EFormField iterableElement : getFormFields() )
			iterableElement.removeEFormFieldListener( listener);
	}

	public void setForm(FormExplorerVisual form) {
	}

	public void setPropertyName(String propertyName) {
	}

	public void unbind(EFormField source) {
	}

	public void formFieldChanged(EFormFieldEvent e) {
		for( EFormField iterableElement : getFormFields() )
			iterableElement.formFieldChanged(e);
	}

	public boolean isModified() {
		return false;
	}

	public void setModified(boolean b) {
	}

	public void setReadOnly(boolean readOnly) {
		for( EFormField iterableElement : getFormFields() )
			iterableElement.setReadOnly( readOnly );
		// In read-only mode the picker button is disabled along with the fields.
		vyberZAdresareB.setEnabled(!readOnly);    
	}
	
	boolean notifyEnabled = true;
	/**
	 * Forwards the flag to the children that implement INotifyEnable and returns this panel's
	 * previous flag, so a caller can restore it.
	 */
	public boolean setNotifyEnabled(boolean notifyEnabled) {
		for( EFormField iterableElement : getFormFields() )
			if( iterableElement instanceof INotifyEnable )
				((INotifyEnable)iterableElement).setNotifyEnabled( notifyEnabled );
		boolean old= this.notifyEnabled;
		this.notifyEnabled = notifyEnabled;
		return old;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}
	

}

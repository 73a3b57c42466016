/*
 * Shows the additional services of a voucher element as a Swing panel and writes the user's
 * choices back into that element. When setup receives a different element, the panel is rebuilt:
 * the element's type is looked up, the calculation API returns the services defined for that type
 * under "CZ", and each service becomes either a checkbox or a date row with a text field and a
 * picker button. When setup receives the same element again, only the checkbox states and the
 * "28C" date are refreshed. Checkbox clicks reach the element through actionPerformed, and date
 * edits reach it through a document listener. Most of the EFormField methods do nothing or return
 * fixed values.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Poukazka;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.tools.DateUtil;
import cz.solrero.ui.datepicker.DatePickerDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class DoplnkoveSluzbyFormField extends JPanel implements EFormField, ActionListener {

	FormExplorerVisual form = null;
	JPanel mainPanel = new JPanel();
	/**
	 * The element currently shown; setup compares it by reference to decide between a refresh and
	 * a rebuild, and when it is null, actionPerformed ignores checkbox events.
	 */
	VydejovaPoukazkaElement poukazkaElement = null;
	/**
	 * Each checkbox's action command holds its service code, which the refresh and actionPerformed
	 * use to address the element.
	 */
	List<JCheckBox> checkBoxList = new ArrayList<JCheckBox>();
	/**
	 * Holds the most recently built date field; if a type defines several date services, only the
	 * last one stays here.
	 */
	JTextField dateField;
	/**
	 * Every interactive component from the last rebuild, kept so that setReadOnly can toggle them
	 * together.
	 */
	List<JComponent> allComponents = new ArrayList<JComponent>();
	
	public DoplnkoveSluzbyFormField() {
		setLayout(new BorderLayout());
		FlowLayout fl = new FlowLayout(FlowLayout.LEADING,2,3);
		JPanel header = new JPanel( fl);
		header.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		JLabel label = new JLabel("Doplňkové služby");
		label.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		header.add(label);
		header.setPreferredSize(new Dimension(50,20));
		BoxLayout bl = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(bl);
		mainPanel.setOpaque(false);
		setOpaque(false);
		add(header,BorderLayout.NORTH);
		add(mainPanel,BorderLayout.CENTER);
	}

	public void addEFormFieldListener(EFormFieldListener listener) {

	}

	public void bindTo(EFormField source) {

	}

	public FormExplorerVisual getForm() {

		return form;
	}

	public String getPropertyName() {

		return null;
	}

	/**
	 * Returns fixed answers: the field always reports non-empty, and isModified below always
	 * reports unmodified.
	 */
	public boolean isEmpty() {

		return false;
	}

	public boolean isModified() {

		return false;
	}

	public void put(Element element) {
	}

	public void removeEFormFieldListener(EFormFieldListener listener) {

	}

	public void setForm(FormExplorerVisual form) {
		this.form = form;
	}

	public void setModified(boolean b) {
		
	}
	
	public void setPropertyName(String propertyName) {
		
	}
	
	/**
	 * Affects only components from the last rebuild; a later rebuild creates new components that
	 * start enabled regardless of any earlier call.
	 */
	public void setReadOnly(boolean readOnly) {
		for(JComponent comp : allComponents) {
			comp.setEnabled(!readOnly);
		}
	}
	

	// set while the date field text is being refreshed from the element
	private boolean setupWasInvoked = false;
	
	public void setup(Element element) {
		// Reference equality, so an equal but distinct element still triggers a full rebuild.
		if (poukazkaElement == element) {
			for (JCheckBox chB : checkBoxList) {
				chB.setSelected(poukazkaElement.isSluzbaChecked(chB
						.getActionCommand()));
			}
			if (!setupWasInvoked && dateField != null) {
				// The refresh reads service code "28C" and formats it in the default locale's date
				// format; a null date clears the field.
				Date datum = (Date) poukazkaElement.getSluzbaValue("28C",
						DoplSluzba.eTypDat.slDate);
				String datumString = datum != null ? SimpleDateFormat
						.getDateInstance().format(datum) : null;
				// The flag stays true only for the duration of setText, which synchronously fires
				// the document listener.
				setupWasInvoked = true;
				dateField.setText(datumString);
				setupWasInvoked = false;
			}
		} else {
			// The lists are cleared with the panel, so setReadOnly and the refresh never touch
			// components from the previous element. A non-matching element leaves the panel empty
			// and poukazkaElement unset.
			mainPanel.removeAll();
			checkBoxList.clear();
			allComponents.clear();
			poukazkaElement = null;
			dateField = null;
			if (element instanceof VydejovaPoukazkaElement) {
				VydejovaPoukazkaElement pouk = (VydejovaPoukazkaElement) element;
				poukazkaElement = pouk;
				Object id = pouk.getTyp();
				// If no active type matches, the panel stays empty, but poukazkaElement remains
				// set to this element.
				TypPoukazkyElement typ = PoukazkyService.getAktivniTypPoukazkyById(id);
				if( typ != null ) {
					try {
						// Any exception from here on is printed and swallowed, so rows added
						// before the failure stay in the panel.
						Poukazka p = KalkApi
								.getPoukazka("CZ", typ.getKod());
						if (p != null) {
							for(int i=0;i<p.getPocetDoplSluzeb();i++) {
								final DoplSluzba sluzba = p.getDoplSluzba(i);
								JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
								fieldPanel.setOpaque(false);
								// Rows are 15 pixels high; the 1500-pixel width lets the vertical
								// BoxLayout stretch each row across the panel.
								int height = 15;
								fieldPanel.setPreferredSize(new Dimension(1500,height));
								fieldPanel.setMaximumSize(new Dimension(1500,height));
								// Date-typed services get a label, a text field and a picker
								// button; every other type gets a checkbox.
								if( sluzba.getTyp().equals(DoplSluzba.eTypDat.slDate)) {
									
									fieldPanel.add(Box.createHorizontalStrut(21));
									JLabel label = new JLabel(sluzba.getNazev());
									fieldPanel.add(label);
									dateField = new JTextField();
									dateField.setPreferredSize(new Dimension(70,height));
									final String kod = sluzba.getKod();
									Date datum = (Date) pouk.getSluzbaValue(kod, DoplSluzba.eTypDat.slDate);
									if( datum != null ) {
										String datumString = SimpleDateFormat.getDateInstance().format(datum);
										dateField.setText(datumString);
									} else {
										dateField.setText(null);
									}
									final DoplSluzba doplnkovaSluzba = sluzba;
									// Each insert or removal parses the whole text with
									// DateUtil.convertToDate and stores the result, so partially
									// typed text is also parsed and stored.
									dateField.getDocument().addDocumentListener(new DocumentListener() {
										
										public void removeUpdate(DocumentEvent e) {
											insertUpdate(e);
											
										}
										
										public void insertUpdate(DocumentEvent e) {
											Date date;
											try {
												String value = e.getDocument().getText(0, e.getDocument().getLength());
												date = DateUtil.convertToDate(value);
												poukazkaElement.setSluzbaValue(doplnkovaSluzba.getKod(), date );
											} catch (BadLocationException e1) {
												e1.printStackTrace();
											}
										}
										
										public void changedUpdate(DocumentEvent e) {
										}
									});
									// A right-click opens a one-item menu that sets the text to
									// "", which reaches the element through removeUpdate like any
									// other edit.
									dateField.addMouseListener(new MouseAdapter() {
										@Override
										public void mouseClicked(MouseEvent e) {
											if( e.getButton() == MouseEvent.BUTTON3) {
												JPopupMenu menu = new JPopupMenu();
												menu.add( new AbstractAction("Zrušit hodnotu") {

													public void actionPerformed(
															ActionEvent e) {
														dateField.setText("");
													}
												});
												menu.show(dateField, e.getX(), e.getY());
											}
											super.mouseClicked(e);
										}
									});
									fieldPanel.add(dateField);
									JButton vyberButton = new JButton("...");
									vyberButton.setPreferredSize(new Dimension(21,height));
									// The picker's return value is read once setVisible returns; a
									// null value leaves the text unchanged, and a chosen date is
									// written as text and so flows through the document listener.
									vyberButton.addActionListener( new ActionListener() {

										public void actionPerformed(ActionEvent e) {
											 DatePickerDialog dpd = new DatePickerDialog(PostmistrFrame.getInstance());
								             dpd.setClockPickerVisible(false);
								             dpd.setVisible( true );
								             if( dpd.getReturnValue() != null) {
								                 dateField.setText(SimpleDateFormat.getDateInstance().format(dpd.getReturnValue()));
								             }
											
										}
									});
									fieldPanel.add(vyberButton);
									allComponents.add(label);
									allComponents.add(vyberButton);
									allComponents.add(dateField);
								}
								else {
								
									JCheckBox checkBox = new JCheckBox();
									checkBox.setOpaque(false);
									checkBox.setText(sluzba.getNazev());
									checkBox.setActionCommand(sluzba.getKod());
									// Keeps the checkbox's natural width but forces a height of 14
									// so that it fits the 15-pixel row.
									checkBox.setPreferredSize(new Dimension(checkBox.getPreferredSize().width,14));
									checkBox.setSelected(pouk.isSluzbaChecked(sluzba.getKod()));
									// Routes clicks to this panel's actionPerformed, which copies
									// the selection into the element by the action command.
									checkBox.addActionListener(this);
									fieldPanel.add(checkBox);
									checkBoxList.add(checkBox);
									
									allComponents.add(checkBox);
									
								}
								mainPanel.add(fieldPanel);
								
							}
							
						}
						// The glue takes up the leftover vertical space, keeping the rows at the
						// top.
						mainPanel.add(Box.createVerticalGlue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Runs after every rebuild, including one that left the panel empty, so stale rows
			// disappear from the screen.
			mainPanel.validate();
			mainPanel.repaint();
		}
	}


	public void unbind(EFormField source) {
	}

	public void formFieldChanged(EFormFieldEvent e) {
		
	}

	public void actionPerformed(ActionEvent e) {
		// Ignores events that arrive when no element is bound, and events from any source other
		// than a checkbox.
		if (e.getSource() instanceof JCheckBox && poukazkaElement != null) {
			JCheckBox chBox = (JCheckBox) e.getSource();
			poukazkaElement.setSluzbaChecked(chBox.getActionCommand(), chBox
					.isSelected());
		}
	}

	
	
	

}

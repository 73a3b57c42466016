/*
 * A recipient dialog backed by a two-column table: column 0 holds a type string edited through a
 * combo, column 1 holds a PracovnikRow wrapping the chosen employee. Přidat opens the employee
 * pick list and appends a To row, and Odebrat deletes the selected row. The getResult methods scan
 * the model when called, so edits made in the table up to then are reflected. Odeslat sets
 * RETURN_OK, and panels are positioned absolutely with null layouts.
 */
package cz.solrero.postmistr.databox.incoming;

import cz.solrero.explorer.Element;
import cz.solrero.postmistr.AdresarPracovnikuElement;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.SPIcon;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Dialog pro vyber prijemcu zpravy (To, Cc, Bcc) z adresare pracovniku.
 */
public class IncomingMessageElementSendDialog extends PostmistrDialog{
	/**
	 * Only Odeslat sets this; otherwise getReturnValue keeps its initial -1, since Zavřít leaves
	 * it unchanged.
	 */
	public static final int RETURN_OK = 1;

	private static final int WIDTH = 600;

	private static final int ADRESAT_WIDTH = 590;
	private static final int ADRESAT_HEIGHT = 300;

	private static final int TLACITKA_WIDTH = ADRESAT_WIDTH;
	private static final int TLACITKA_HEIGHT = 50;
	
	private static final int TABLE_WIDTH = WIDTH - 10;
	private static final int TABLE_HEIGHT = ADRESAT_HEIGHT;

	private static final int HEIGHT = 440;

	
	/**
	 * Used both as the combo choices in column 0 and as the filter in getPracovniky.
	 */
	private static final String TO = "To";
	private static final String CC = "Cc";
	private static final String BCC = "Bcc";
	
	private JTable table;
	
	private int returnValue = -1;
	
	public IncomingMessageElementSendDialog(Frame parent) {
		super(parent);
		
		setSize(WIDTH, HEIGHT);
	}
	
	
	public List<PracovnikElement> getResultTo() {
		return getPracovniky(TO);
	}
	
	/**
	 * The table must already be built by getMainPanel. Rows [To A], [Cc B], [To C] give [A, C] for
	 * TO; calling equals on type also tolerates a null cell.
	 */
	private List<PracovnikElement> getPracovniky(String type) {
		List<PracovnikElement> list = new ArrayList<PracovnikElement>();
		for(int i=0;i<table.getModel().getRowCount();i++) {
			String pracovnikType = (String)table.getModel().getValueAt(i,0);
			if(type.equals(pracovnikType)) {
				PracovnikElement pracovnik = ((PracovnikRow)table.getModel().getValueAt(i,1)).pracovnik;
				list.add(pracovnik);
			}
		}
		return list;
	}
	
	public List<PracovnikElement> getResultCc() {
		return getPracovniky(CC);
	}

	public List<PracovnikElement> getResultBcc() {
		return getPracovniky(BCC);
	}
		
	
	public int getReturnValue() {
		return returnValue;
	}
	
	@Override
	protected JPanel getMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setOpaque(true);
		mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		// No layout manager, so each child panel uses the bounds it sets itself.
		mainPanel.setLayout(null);
		mainPanel.add(getPanelAdresatu());
		mainPanel.add(getPanelTacitek());
		return mainPanel;
	}

	private JPanel getPanelAdresatu() {
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setOpaque(false);
		// Upper 300 px; the button panel starts at y = ADRESAT_HEIGHT directly below.
		panel.setBounds(0,0,ADRESAT_WIDTH,ADRESAT_HEIGHT);
		
		JScrollPane scrollPane = new JScrollPane(getJTable());
		scrollPane.setOpaque(false);
		scrollPane.setBounds(15,15,555, 265);
		panel.add(scrollPane);
		return panel;
	}
	

	
	private JTable getJTable(){
		table = new JTable();
		DefaultTableModel model = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int column) {
				// The Adresat column is read-only, so only the type can be changed in place.
				if(column==1) {
					return false;
				} else {
					return true;
				}
			}
		};
		table.setModel(model);

		model.addColumn("Typ",(Object[])null);
		model.addColumn("Adresat",(Object[])null);
		
		String[] values = new String[] { TO, CC, BCC };
		TableColumn col = table.getColumnModel().getColumn(0);
	    // Renderer and editor share the same three values so the displayed choice matches the
	    // editable one.
	    col.setCellEditor(new MyComboBoxEditor(values));
	    col.setCellRenderer(new MyComboBoxRenderer(values));
	
		return table;
	}
	
	private JPanel getPanelTacitek() {
		JPanel panel = new JPanel();
		
		panel.setOpaque(false);
		panel.setLayout(null);
		panel.setBounds(0,ADRESAT_HEIGHT,TLACITKA_WIDTH, TLACITKA_HEIGHT);

		panel.add(getVyberZamestnancuButton());
		panel.add(getRemoveButton());
		panel.add(getCloseButton());
		panel.add(getOkButton());
		
		return panel;
	}

	private JButton getCloseButton() {
		JButton button = new JButton("Zavřít");
        button.setBounds(490, 5, 80, 22);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		return button;
	}
	
	private JButton getOkButton() {
		JButton button = new JButton("Odeslat");
        button.setBounds(400, 5, 80, 22);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				returnValue = RETURN_OK;
				setVisible(false);
			}
		});
		return button;
	}

	private JButton getRemoveButton(){
		JButton button = new JButton("Odebrat");
        button.setBounds(105, 5, 80, 22);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultTableModel model = (DefaultTableModel)table.getModel();
				// getSelectedRow gives -1 with nothing selected. With no row sorter installed, the
				// view index equals the model index.
				int rowIndex = table.getSelectedRow();
				if(rowIndex>-1) {
					model.removeRow(rowIndex);
				}				
			}
		});
		return button;
	}

	private JButton getVyberZamestnancuButton() {
		JButton vyberZamestnancuButton = new JButton("Přidat");
		vyberZamestnancuButton.setBounds(15, 5, 80, 22);
		vyberZamestnancuButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Element selectedElement;
				PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
			    dlg.setWindowName("vyberPracovnika");
			    dlg.setElement(new AdresarPracovnikuElement());
			    dlg.setVisible(true);
			    if(dlg.getReturnValue() == PickListDialog.RETURN_OK) {
			    	selectedElement = dlg.getSelectedElement();
			     				
			    	PracovnikElement novyPracovnik = (PracovnikElement)selectedElement;
			    	System.out.println("Jako adresat byl vybran pracovnik "+ novyPracovnik.gets("A001_OSOBA") + " s mailovou adresou: "+ novyPracovnik.get("A001_EMAIL"));
			    	// Employees without an address are refused; the same employee may be added
			    	// more than once.
			    	if(novyPracovnik.getEmail() == null || novyPracovnik.getEmail().equals("")){
			    	
				    	PostmistrDialogFactory.error("Vybraný pracovník neobsahuje emailovou adresu.");
				    	
				    } else {
				    	addPracovnikToTable(novyPracovnik);
				    }
			    }
			}
		});
		
		return vyberZamestnancuButton;
	}
	
	
	/**
	 * The default renderer displays this via toString as person followed by the address in angle
	 * brackets.
	 */
	private class PracovnikRow{
		PracovnikElement pracovnik;
		
		@Override
		public String toString() {
			return pracovnik.gets("A001_OSOBA")+ " <"+pracovnik.getEmail() + ">";
		}
	}
	
	private void addPracovnikToTable(PracovnikElement pracovnik) {
		PracovnikRow row = new PracovnikRow();
		row.pracovnik = pracovnik;
		((DefaultTableModel)table.getModel()).addRow(new Object[] {TO, row});
	}

	
	@Override
	protected String getTitleWindow() {
		return getMessage("titleWindow"); 
	}

	@Override
	protected SPIcon getIcon() {
		return PostmistrIcon.DATA_BOX_48;
	}

	@Override
	protected String getTitleHeading() {
		return getMessage("titleHeading");
	}

	@Override
	protected String getDescHeading() {
		return null;
	}

	
	private static String getMessage(String code) {
		// The key is the class's simple name plus the code, e.g.
		// "IncomingMessageElementSendDialog.titleWindow".
		return PostmistrI18nMessage.getInstance().getMessage(IncomingMessageElementSendDialog.class.getSimpleName() + "." + code);
	}
	
	/*
	 * Dole se nacházejí dvě třídy pro editaci a renderování comba v tabulce
	 */
	
	private class MyComboBoxRenderer extends JComboBox implements TableCellRenderer {
		public MyComboBoxRenderer(String[] items) {
            super(items);
        }

       
		/**
		 * One combo instance is reused for every cell: it takes the table's selection or normal
		 * colors and selects the cell's value.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            // Select the current value
            setSelectedItem(value);
            return this;
        }
    }

	private class MyComboBoxEditor extends DefaultCellEditor {
       
		public MyComboBoxEditor(String[] items) {
            // Committing an edit stores the chosen string into column 0, which getPracovniky then
            // reads.
            super(new JComboBox(items));
        }
    }
	
	
}

/*
 * Edits a postal consignment number inside a Swing table cell, either as separate prefix, post
 * code, serial, check digit and suffix fields or, when no format is set, as one whole-number
 * field. setFormat parses a format string, replaces the field documents and calls layoutParts,
 * which places the fields and picks the Tab/Enter focus order. getTableCellEditorComponent binds
 * the editor to a DBTable row, fills an empty cell with the next number from the
 * PodaciCisloSource, then loads the fields from the data source. While editing, the editor listens
 * to the data source and reloads its fields when number columns change. stopCellEditing detaches
 * that listener before returnValuesToDataSource writes the parts back, and edits in the serial
 * field recompute the check digit.
 */
package cz.solrero.postmistr;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.DataSourceValueChangedEvent;
import cz.solrero.db.DataSourceValueChangedListener;
import cz.solrero.db.ui.DBTable;
import cz.solrero.postmistr.odchozizasilka.predplneni.PredplneniAPI;
import cz.solrero.postoffice.AuxPost;
import cz.solrero.postoffice.PodaciCisloSource;
import cz.solrero.postoffice.PostOfficeCislovani2;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.PodaciCisloPartDocument;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.math.BigInteger;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
public class PodaciCisloCellEditorCeskaPosta extends JPanel implements TableCellEditor, DocumentListener, KeyListener, DataSourceValueChangedListener {

	/**
	 * Gives out the next number when an empty cell starts editing; while it is null, no number is
	 * generated.
	 */
	private PodaciCisloSource podaciCisloSource = null;
	private JTextField prefixField = new JTextField();
	private JTextField podaciField = new JTextField();
	private JTextField pscField = new JTextField();
	private JTextField kontrolniField = new JTextField();
	private JTextField sufixField = new JTextField();
	/**
	 * Holds the whole number text; it is laid out only when formatCisla is empty.
	 */
	private JTextField celeCisloField = new JTextField();
	
	/**
	 * Stays null unless the editing table is a DBTable; returnValuesToDataSource does nothing
	 * without it or with row still at -1.
	 */
	protected DataSource dataSource = null;
	protected int row = -1;
	protected int column = -1;
	private JTable parentTable = null;
	
	/**
	 * Order in which Tab/Enter move between fields; element 0 takes focus when editing starts.
	 * layoutParts replaces it with FO_1, FO_2 or FO_3. The check digit field is in none of them
	 * because it cannot take focus.
	 */
	protected JTextField[] focusOrder = { prefixField, podaciField,sufixField };
	protected JTextField[] FO_1 = { prefixField, podaciField,sufixField };
	protected JTextField[] FO_2 = { prefixField, pscField,podaciField,sufixField };
	protected JTextField[] FO_3 = { celeCisloField };
	
	

	protected static final Insets defaultInsets = new Insets(1, 1, 1, 1);

	/**
	 * Empty by default, so the constructor's layoutParts shows only the whole-number field until
	 * setFormat is called.
	 */
	private String formatCisla = "";
	/**
	 * Decides whether returnValuesToDataSource writes the check digit; the post-code layout sets
	 * it to false.
	 */
	boolean useKontrolni = true;
	


	/**
	 * P000_PODACI_CISLO as read when editing starts, before any generated number is written; in
	 * whole-number mode a non-null value blocks changing the number.
	 */
	private Object oldValue;

	/**
	 * The null layout lets layoutParts place fields by absolute bounds; the 116-pixel width equals
	 * the right edge of the suffix field (96 + 20).
	 */
	public PodaciCisloCellEditorCeskaPosta() {
		super();
		this.setOpaque(false);
		this.setLayout(null);
		this.setPreferredSize(new Dimension(116, 20));
		initUI();
		layoutParts();
		
	}

	/**
	 * Sets default part lengths (prefix 2, serial 10, post code 5, check 1, suffix 2). Only the
	 * serial document gets this class as a document listener, so only serial edits recompute the
	 * check digit.
	 */
	protected void initUI() {
		this.setFocusable(false);
		prefixField.setMargin(defaultInsets);
		podaciField.setMargin(defaultInsets);
		pscField.setMargin(defaultInsets);
		kontrolniField.setMargin(defaultInsets);
		sufixField.setMargin(defaultInsets);

		prefixField.setDocument(new PodaciCisloPartDocument(2, false));
	
		podaciField.setDocument(new PodaciCisloPartDocument(10,  true));
		pscField.setDocument(new PodaciCisloPartDocument(5, true));
		kontrolniField.setDocument(new PodaciCisloPartDocument(1, true));
		sufixField.setDocument(new PodaciCisloPartDocument(2, false));
		
		prefixField.addKeyListener(this);
		pscField.addKeyListener(this);
		podaciField.addKeyListener(this);
		kontrolniField.addKeyListener(this);
		sufixField.addKeyListener(this);
		celeCisloField.addKeyListener(this);

		podaciField.getDocument().addDocumentListener(this);
		// The check digit is computed, never typed, so it is read-only and skipped by focus.
		kontrolniField.setEditable(false);
		kontrolniField.setFocusable(false);
	}

	protected void layoutParts() {
		// Clearing first keeps fields from a previous format from staying on the panel.
		removeAll();
		if (formatCisla.equals("")) {
			celeCisloField.setBounds(0, 0, 116, 17);
			this.add(celeCisloField);
			focusOrder = FO_3;
			return;
		}
		// These three formats share one layout with a visible check digit. Each field starts one
		// pixel before the previous one ends, e.g. prefix covers 0 to 20 and serial starts at 19.
		if (formatCisla.equals("P2,C9,K1,S1") || formatCisla.equals("P2,C10,K1,S2") || formatCisla.equals("P2,C9,K1,S2")) {
			focusOrder = FO_1;
			this.add(prefixField);
			prefixField.setBounds(0, 0, 20, 17);
			this.add(podaciField);
			podaciField.setBounds(19, 0, 68, 17);
			this.add(kontrolniField);
			kontrolniField.setBounds(86, 0, 11, 17);
			this.add(sufixField);
			sufixField.setBounds(96, 0, 20, 17);
			return;
		}
		// The post-code format shows no check digit field. A format matching none of the cases
		// returns with no fields added and focusOrder unchanged.
		if (formatCisla.equals("P2,Z5,C6,S2")) {
			focusOrder = FO_2;
			useKontrolni = false;
			this.add(prefixField);
			prefixField.setBounds(0, 0, 20, 17);
			this.add(pscField);
			pscField.setBounds(19, 0, 37, 17);
			this.add(podaciField);
			podaciField.setBounds(55, 0, 42, 17);
			
			this.add(sufixField);
			sufixField.setBounds(96, 0, 20, 17);
			return;
		}
		
		
	}

	/*
	 * formatCisla je string, ve kterem jsou jednotliva mista oznacena
	 * pismenkem a delkou policka, priklady: 	"P2,C9,K1,S1","S2"	
	 * P = prefix
	 * S - sufix
	 * C - cislo podaciho listku
	 * K - kontrolni cislo
	 * Z - psc posty
	 */
	
	protected void setFormat(String in) {
		// Each comma-separated part is a letter followed by a length; for example "P2,C10,K1,S2"
		// gives prefix 2, serial 10, check 1 and suffix 2. Letters other than P, Z, S, C and K are
		// ignored. A part without digits after its letter makes parseInt throw, and an empty part
		// makes charAt throw.
		formatCisla = in;
		if (in == null || in.equals("")) { // sem bych se nemel dostat; pokud
			// by se sem dostal, dam to do celeho
			// cisla
			celeCisloField.setDocument(new PodaciCisloPartDocument(15, false));
		} else {
			String[] parts = in.split(",");
			for (int i = 0; i < parts.length; i++) {
				char partType = parts[i].charAt(0);
				int length = Integer.parseInt(parts[i].substring(1));
				switch (partType) {
				case 'P':
					prefixField.setDocument(new PodaciCisloPartDocument(length, false));
					break;
				case 'Z':
					pscField.setDocument(new PodaciCisloPartDocument(length, true));
					break;
				case 'S':
					sufixField.setDocument(new PodaciCisloPartDocument(length, false));
					break;
				case 'C':
					// The listener moves to the new document; without this, typing in the serial
					// field would no longer recompute the check digit.
					podaciField.getDocument().removeDocumentListener(this);
					podaciField.setDocument(new PodaciCisloPartDocument(length,  true));
					podaciField.getDocument().addDocumentListener(this);
					break;
				case 'K':
					kontrolniField.setDocument(new PodaciCisloPartDocument(length, false));
					break;
				}
			}
		}
		layoutParts();
	}

	/**
	 * Fills the part fields from the given number; the whole-number field is left as it is.
	 */
	public void setPodaciCislo(PostOfficeCislovani2 cislo) {
		prefixField.setText(cislo.getPrefix());
		pscField.setText(cislo.getPsc());
		podaciField.setText("" + cislo.getPodaci());
		kontrolniField.setText("" + cislo.getKontrolni());
		sufixField.setText(cislo.getSuffix());
	}

	
	/**
	 * Reads the current row into every field, turning null into empty text; row must already be
	 * set. The serial column must hold a Number. Setting the serial text fires the document
	 * listener and recomputes the check digit, and the stored P000_KONTRC read afterwards then
	 * overwrites it.
	 */
	protected void grabDataFromDataSource(DataSource ds) {

		Object prefix = ds.getValueAt(row, "P000_PREFIX");
		if (prefix != null) {
			prefixField.setText(prefix.toString());
		} else {
			prefixField.setText("");
		}
		
		Object psc = ds.getValueAt(row, "P000_POSTA");
		if (psc != null) {
			pscField.setText(psc.toString());
		} else {
			pscField.setText("");
		}
		
		Object podaci = ds.getValueAt(row, "P000_PODACI");
		if (podaci != null) {
			podaciField.setText("" + ((Number)podaci).longValue());
		} else {
			podaciField.setText("");
		}
		
		Object kontrolni = ds.getValueAt(row, "P000_KONTRC");
		if (kontrolni != null) {
			kontrolniField.setText(kontrolni.toString());
		} else {
			kontrolniField.setText("");
		}
		
		Object sufix = ds.getValueAt(row, "P000_SUFIX");
		if (sufix != null) {
			sufixField.setText(sufix.toString());
		} else {
			sufixField.setText("");
		}
		
		Object podaciCislo = ds.getValueAt(row, "P000_PODACI_CISLO");
		if (podaciCislo != null) {
			celeCisloField.setText(podaciCislo.toString());
		} else {
			celeCisloField.setText("");
		}
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {


		// Clearing dataSource leaves the editor unbound when the table is not a DBTable.
		this.row = row;
		this.column = column;
		this.dataSource = null;
		
		
		this.setParentTable(table);
		
		if (table instanceof DBTable) {
			DataSource ds = ((DBTable) table).getDataSource();
			oldValue = ds.getValueAt(row, "P000_PODACI_CISLO");
			// Registered before the generated values are written; stopCellEditing and
			// cancelCellEditing remove it.
			ds.addDataSourceValueChangedListener(this);
			this.dataSource = ds;
			focusOrder[0].requestFocusInWindow();
			
			// A null cell value means the row has no number yet, so one is generated; a missing
			// P002_ID is passed as 0.
			if (value == null) {
				PodaciCisloSource cislo = this.getPodaciCisloSource();
				Object stredisko = ds.getValueAt(row, "P002_ID");
				if (stredisko == null) {
					stredisko = new Integer(0);
				}
				
				if (cislo != null) {
					cislo = cislo.getNextCislo(stredisko,ds, row, true, true);	
				}
				
				if (cislo != null) {
					try {
						// The writes sit between startUpdateLater and commitUpdateLater; if any
						// step throws, including the Integer casts below, the exception is printed
						// and the commit is not reached.
						ds.startUpdateLater(row);
						ds.setValueAt(new Long(cislo.getPodaci()), row, "P000_PODACI");
						ds.setValueAt(cislo.getText(),row, "P000_PODACI_CISLO");
						ds.setValueAt(cislo.getPrefix(), row, "P000_PREFIX");
						ds.setValueAt(cislo.getPsc(), row, "P000_POSTA");
						// The check digit is written only when the number is not general (obecna)
						// or is a fake general one.
						if (!cislo.isObecna() || cislo.isFakeObecna()) {
							ds.setValueAt(new Integer(cislo.getKontrolni()), row, "P000_KONTRC");
						}
						ds.setValueAt(cislo.getSuffix(), row, "P000_SUFIX");
						
						Integer typZasilkyID = (Integer)ds.getValueAt(row, "P911_ID_TYP_ZASILKY");
						boolean fulfilVSFromPodaciCislo = PredplneniAPI.isPredplneniCheckedFulfillingVS((Integer)stredisko, typZasilkyID);
						if(fulfilVSFromPodaciCislo) {
							setVSFromPodaciCislo(ds, row, new Long(cislo.getPodaci()));
						}
						ds.commitUpdateLater();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Runs after generation so the fields show the values just written.
			grabDataFromDataSource(ds);

	
			// Focus is requested again after the table has installed the editor; text is selected
			// only when isCellEditable left _selectAll true.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					focusOrder[0].requestFocusInWindow();
					if (_selectAll) {
						focusOrder[0].selectAll();
					}
				}
			});
			

		}
		return this;
	}

	/**
	 * Metoda nastavuje variabilni symbol shodny s podacim cislem. 
	 * @param ds
	 * @param row
	 * @param podaciCislo
	 */
	public boolean setVSFromPodaciCislo(DataSource ds, int row, Long podaciCislo) {
		// Returns true only when it writes; a non-blank existing VS is kept. For example, serial
		// 12345 with an empty VS writes "12345" to P000_VS.
		if(podaciCislo == null) {
			return false;
		}
		String podaciCisloString = String.valueOf(podaciCislo);
		String VS = ds.getValueAtS(row, "P000_VS");
		if(VS != null && !VS.trim().isEmpty()) {
			//nemenim to co je
			return false;
		} // nebo jinak to co je nemenim 
		if(podaciCisloString != null && !podaciCisloString.trim().isEmpty()) {
			ds.setValueAt(podaciCisloString, row, "P000_VS");
			return true;
		}
		return false;
	}

	@Override
	public void cancelCellEditing() {
		// Nothing is written back on cancel; listeners are told first, then the data source
		// listener is removed.
		fireEditingCanceled();
		if (dataSource != null) {
			dataSource.removeDataSourceValueChangedListener(this);
		}
	}

	/**
	 * Returns null for empty or unparseable serial text; used as the editor value and for the
	 * check digit.
	 */
	protected BigInteger getPodaciBigInteger() {
		
		java.lang.String podaciText = podaciField.getText();
		if (podaciText != null && !podaciText.isEmpty()) { 
		
		try {
			BigInteger podaci = new BigInteger(podaciText);
			return podaci;
		} catch (Exception e) {
			System.err.println("PodaciCisloCellEditor.getPodaciBigInteger() " + e.getClass().getName() + ":" + e.getMessage() + " " + podaciText);
			return null;
		}
		} else {
			return null;
		}
		
	}
	
	/**
	 * Returns 0 for empty or unparseable text, including values outside the long range, so a blank
	 * serial is stored as 0 in the composed number.
	 */
	protected long getPodaciLong() {
		java.lang.String podaciText = podaciField.getText();
		try {
			long podaci = Long.parseLong(podaciText);
			return podaci;
		} catch (Exception e) {
			System.err.println("PodaciCisloCellEditor.getPodaciBigInteger() " + e.getClass().getName() + ":" + e.getMessage() + " " + podaciText);
			return 0L;
		}
	}

	@Override
	public Object getCellEditorValue() {
		// Only the serial part is returned; the full number reaches the data source through
		// returnValuesToDataSource.
		return getPodaciBigInteger();
	}
	
	/**
	 * Returns null before the first bind or without a DBTable data source.
	 */
	public Column getColumn() {
		if (this.dataSource != null && column >= 0) {
			return this.dataSource.getColumn(column);
		}
		return null;
	}

	/**
	 * Set by isCellEditable and read later by the deferred focus runnables.
	 */
	private boolean _selectAll = true;	
	/**
	 * Events from a DataSource always start editing. Mouse clicks must reach the column's click
	 * count, or 2 if there is no column, and a DBTable must also allow double-click editing.
	 * Because column is set only in getTableCellEditorComponent, the count comes from the previous
	 * edit. Escape refuses; F2 starts with select-all; any other key starts without select-all;
	 * other events and null refuse.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		_selectAll = true;
		if (anEvent != null && anEvent.getSource() instanceof DataSource) {
			return true;
		}
		if (anEvent instanceof MouseEvent) {
			Column column = getColumn();
			int clickCount = column != null ? column.getClickCountToEdit() : 2;
			if (getParentTable() instanceof DBTable) {
				return ((MouseEvent) anEvent).getClickCount() >= clickCount && ((DBTable)getParentTable()).isStartEditOnDblClick();
			} else {
				return ((MouseEvent) anEvent).getClickCount() >= clickCount;
			}
		} else if (anEvent instanceof KeyEvent) {
			KeyEvent ke = (KeyEvent)anEvent;
			if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
				return false;
			} else if (ke.getKeyCode() == KeyEvent.VK_F2) {
				return true;
			}
			System.out.println("PodaciCisloCellEditor.isCellEditable() selal False");
			
			_selectAll = false;
			return true;
		}
		
		return false;
	}

	public void addCellEditorListener(CellEditorListener l) {
		this.listenerList.add(CellEditorListener.class, l);
	}

	/**
	 * Created on first notification and reused for all later ones.
	 */
	protected transient ChangeEvent changeEvent = null;

	public void removeCellEditorListener(CellEditorListener l) {
		this.listenerList.remove(CellEditorListener.class, l);
	}

	protected void fireEditingStopped() {
		Object[] listeners = this.listenerList.getListenerList();
		// The listener list stores class and listener pairs, so the loop steps by two from the end
		// and calls listeners in reverse order of adding.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellEditorListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((CellEditorListener) listeners[i + 1])
						.editingStopped(changeEvent);
			}
		}
	}

	protected void fireEditingCanceled() {
		Object[] listeners = this.listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellEditorListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((CellEditorListener) listeners[i + 1])
						.editingCanceled(changeEvent);
			}
		}
	}

	public boolean shouldSelectCell(EventObject arg0) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		// The listener goes first: each part written back would otherwise reload the fields not
		// yet written from the data source.
		if (dataSource != null) {
			dataSource.removeDataSourceValueChangedListener(this);
		}

		// Values are written before listeners hear editing stopped, so they see the updated row.
		returnValuesToDataSource();
		fireEditingStopped();

		return true;
	}
	
	protected void returnValuesToDataSource() {
		if (dataSource == null || row < 0) {
			return;
		}

		// Whole-number mode is chosen by whether that field is on screen. Existing numbers may
		// only be cleared: with oldValue set and non-empty text nothing is written.
		if (celeCisloField.isShowing()) {
			String neco = celeCisloField.getText();
			if(oldValue !=null && neco != null && !neco.isEmpty()) {
			System.out.println("Podaci cislo neni mozne editovat, lze je pouze vymazat");
			return;	
			}
			// Clearing writes null to P000_PODACI_CISLO and empties the serial field.
			if(neco == null || neco.isEmpty()) {
				dataSource.setValueAt(null, row, "P000_PODACI_CISLO");
				podaciField.setText(null);
				return;	
			}
			dataSource.setValueAt(celeCisloField.getText(), row, "P000_PODACI_CISLO");
		} else {
			// Each part is written to its column and copied into pc2, whose getText composes the
			// value stored in P000_PODACI_CISLO.
			PostOfficeCislovani2 pc2 = new PostOfficeCislovani2();
			
			String prefix = prefixField.getText();
			dataSource.setValueAt(prefix, row, "P000_PREFIX");
			pc2.setPrefix(prefix);
			
			String posta = pscField.getText();
			dataSource.setValueAt(posta, row, "P000_POSTA");
			pc2.setPsc(posta);
			
			
			if (useKontrolni) {
				try {
					// A blank check digit stores null and marks the number general; a parse
					// failure is logged and leaves the column and pc2 unchanged.
					if (kontrolniField.getText()==null || kontrolniField.getText().trim().length() == 0) {
						dataSource.setValueAt(null, row, "P000_KONTRC");
						pc2.setObecna(true);
					} else {
					int kontrolni =  Integer.parseInt(kontrolniField.getText());					
					dataSource.setValueAt(Integer.valueOf(kontrolni), row, "P000_KONTRC");
					pc2.setKontrolni(kontrolni);
					pc2.setObecna(false);
					}
				} catch (Exception e) {
					System.err.println("PodaciCisloCellEditor.returnValuesToDataSource() Error parsing kontrolni cislo.");
				}
			}
			
			String sufix = sufixField.getText();
			dataSource.setValueAt(sufix, row, "P000_SUFIX");
			pc2.setSuffix(sufix);
			
			pc2.setPodaci(getPodaciLong());
			
			dataSource.setValueAt(pc2.getText(), row, "P000_PODACI_CISLO");
			
		}
	}

	/**
	 * Clears the check digit when the serial is empty or unparseable, otherwise fills in
	 * AuxPost.kontrCislo of the serial's int value.
	 */
	protected void prepocitatKontrolniZnak() {
		System.out.println("PodaciCisloCellEditor.prepocitatKontrolniZnak() ");
		BigInteger podaci = getPodaciBigInteger();
		String kontrolni = "";
		if (podaci == null) {
			kontrolni = "";
		} else {
			int kontr = AuxPost.kontrCislo(podaci.intValue());
			kontrolni = ""+kontr;
		}
		
		kontrolniField.setText(kontrolni);
	}
	
	/**
	 * Every kind of serial document change recomputes the check digit.
	 */
	public void changedUpdate(DocumentEvent arg0) {
		prepocitatKontrolniZnak();
	}

	public void insertUpdate(DocumentEvent arg0) {
		prepocitatKontrolniZnak();
	}

	public void removeUpdate(DocumentEvent arg0) {
		prepocitatKontrolniZnak();
	}

	/**
	 * Tab and Enter move to the next field in focusOrder, with Shift to the previous one, and
	 * consume the key only when focus moved. At either end the key stays unconsumed and goes to
	 * the DBTable; for example, Tab in the last FO_1 field (suffix) is handed to the table.
	 */
	public void keyPressed(KeyEvent evt) {
		System.out.println("PodaciCisloCellEditor.keyPressed() ");
		if (evt.getKeyCode() == KeyEvent.VK_TAB || evt.getKeyCode() == KeyEvent.VK_ENTER) {
			if ((evt.getModifiers() & KeyEvent.SHIFT_MASK) > 0) {
				for (int i = focusOrder.length - 1; i > 0; i--) {
					if (focusOrder[i].hasFocus()) {
						focusOrder[i - 1].requestFocusInWindow();
						focusOrder[i - 1].selectAll();
						evt.consume();
					}
				}
			} else {
				for (int i = 0; i < focusOrder.length - 1; i++) {
					if (focusOrder[i].hasFocus()) {
						focusOrder[i + 1].requestFocusInWindow();
						focusOrder[i + 1].selectAll();
						evt.consume();
					}
				}
			}

			if (!evt.isConsumed() && getParentTable() instanceof DBTable) {
				((DBTable)getParentTable()).keyPressed(evt);
			}
		}
	}

	public void keyReleased(KeyEvent evt) {
		
	}

	public void keyTyped(KeyEvent evt) {
		
	}

	protected void setParentTable(JTable parentTable) {
		this.parentTable = parentTable;
	}

	protected JTable getParentTable() {
		return parentTable;
	}

	public void beforeRowAdded(DataSourceValueChangedEvent e) {
		
	}

	public void beforeRowDeleted(DataSourceValueChangedEvent e) {
		
	}

	public void beforeValueChanged(DataSourceValueChangedEvent e) {
		
	}

	public void reopened(DataSourceValueChangedEvent e) {
		
	}

	public void rowAdded(DataSourceValueChangedEvent e) {
		
	}

	public void rowDeleted(DataSourceValueChangedEvent e) {
		
	}

	/**
	 * Reloads fields only when the serial, prefix, check digit or suffix column changes, reading
	 * from the event's source; post-code and whole-number changes do not reload. Focus then
	 * returns to the first field.
	 */
	public void valueChanged(DataSourceValueChangedEvent e) {
		System.out.println("PodaciCisloCellEditor.valueChanged() ");
		if (e.getColumn() != null && (e.getColumn().isIdentifiedBy("P000_PODACI")
				|| e.getColumn().isIdentifiedBy("P000_PREFIX") 
				|| e.getColumn().isIdentifiedBy("P000_KONTRC") 
				|| e.getColumn().isIdentifiedBy("P000_SUFIX") )) { 
			grabDataFromDataSource((DataSource)e.getSource());
			
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					focusOrder[0].requestFocusInWindow();
					if (_selectAll) {
						focusOrder[0].selectAll();
					}
				}
			});			
		}
	}

	public void setPodaciCisloSource(PodaciCisloSource podaciCisloSource) {
		this.podaciCisloSource = podaciCisloSource;
	}

	public PodaciCisloSource getPodaciCisloSource() {
		return podaciCisloSource;
	}
	

}

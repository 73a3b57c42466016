/*
 * Table cell editor for a shipment's submission number: the editor component handed to the table
 * is a text field whose document is a PodaciCisloPartDocument. When editing starts on a DBTable
 * row that has no number yet, it opens PodaciCisloPPLDialog and writes the chosen number, its base
 * and its check value to the row in one deferred update. Once a row has a number, only clearing it
 * is accepted, which nulls the column; any other replacement is refused and the field is
 * refocused. getTableCellEditorComponent records the row, column, data source and starting value,
 * and registers the editor as a value-changed listener; stopCellEditing and cancelCellEditing read
 * that state and unregister it.
 */
package cz.solrero.postmistr;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.DataSourceValueChangedEvent;
import cz.solrero.db.DataSourceValueChangedListener;
import cz.solrero.db.ui.DBTable;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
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

public class PodaciCisloCellEditorPPL extends JPanel implements TableCellEditor, DocumentListener, KeyListener, DataSourceValueChangedListener
{

  private PodaciCisloSource podaciCisloSource=null;
  
  private JTextField podaciField = new JTextField();
	
  
  
  /**
   * Set only when the edited table is a DBTable; while null, stop, cancel and write-back skip all
   * data-source work.
   */
  protected DataSource dataSource=null;
  
	/**
	 * Row of the cell being edited, -1 until the first edit; returnValuesToDataSource writes
	 * nothing while it is negative.
	 */
	protected int row=-1;
	protected int column=-1;
  
  private JTable parentTable=null;
  
  /**
   * P000_PODACI_CISLO as it was when editing began; a non-null value means the row already had a
   * number, so a different non-empty text is refused.
   */
  private Object oldValue=null;
  
  protected static final Insets defaultInsets = new Insets(1,1,1,1);
  
  public PodaciCisloCellEditorPPL()
  {
  	super();
  	// With a null layout the panel does not size the text field; the field itself, not this panel,
  	// is what getTableCellEditorComponent returns.
  	setLayout(null);
  	setPreferredSize(new Dimension(116,20));
  	initUI();
  	
  }
  
  protected void initUI()
  {
    setFocusable(false);
  	podaciField.setMargin(defaultInsets);
	// The document is replaced before the listener is attached, so the listener sits on the
	// document the field actually uses.
	podaciField.setDocument(new PodaciCisloPartDocument(16, true));
  	podaciField.getDocument().addDocumentListener(this);
  	podaciField.addKeyListener(this);
    add(podaciField);  	
  }

  
  protected void layoutParts()
  {
  	
  }
  
  
  public void setPodaciCislo(PostOfficeCislovani2 cislo)
  {
  }
  
  
  
  protected void grabDataFromDataSource(DataSource ds)
  {
  }

  
  
  public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
  	this.row=row;
  	this.column=column;
  	// Cleared so an edit in a table that is not a DBTable does not reuse the previous table's data
  	// source.
  	dataSource=null;
  	setParentTable(table);
    
  	if (table instanceof DBTable)
    {
  	  DataSource ds = ((DBTable)table).getDataSource();
  	
  	  ds.addDataSourceValueChangedListener(this);
  	  dataSource=ds;
      // Captured before the dialog below writes the column, so a number assigned during this same
      // call does not count as pre-existing and is not refused on stop.
      this.oldValue=ds.getValueAt(row, "P000_PODACI_CISLO");
  	  
	  System.out.println(this.oldValue);
      
      // The dialog runs only when both the value passed in and the stored column are null, i.e.
      // the row has no number yet.
      if (value == null && ds.getValueAt(row, "p000_podaci_cislo") == null)
      {
    	PodaciCisloPPLDialog podaciCisloPPLDialog = new PodaciCisloPPLDialog(null, (Integer)ds.getValueAt(row, OdchoziZasilkaModel.ID_TYPU_ZASILKY), (Integer)ds.getValueAt(row, "P002_ID"));
        podaciCisloPPLDialog.setVisible(true);
        PodaciCisloPPLElement podaciCisloPPLElement = podaciCisloPPLDialog.getPodaciCisloPPLElement();
        podaciField.setText(podaciCisloPPLElement.getPodaciCislo());
        
        try
		{
			// The three column writes are grouped into one deferred update; if any step throws,
			// the trace is printed and the editor is still returned.
			ds.startUpdateLater(row);
		    ds.setValueAt(podaciCisloPPLElement.getPodaciCislo(), row, "p000_podaci_cislo");
		    ds.setValueAt(podaciCisloPPLElement.getPodaci(), row, "P000_PODACI");
		    ds.setValueAt(podaciCisloPPLElement.getKontrolniCislo(), row, "P000_KONTRC");
		    ds.commitUpdateLater();	
		}
        catch (Exception e)
		{
			e.printStackTrace();
		}
         
      }
    }
    podaciField.getText();
    
	return podaciField;
  }

	
	
	/**
	 * Copies the number as a decimal string into P000_VS only when VS is null or blank, and
	 * returns true only then. Example: 123 with VS "  " writes "123" and returns true; with VS
	 * "45" nothing changes and it returns false; a null number returns false.
	 */
	public boolean setVSFromPodaciCislo(DataSource ds, int row, Long podaciCislo)
	{
		if (podaciCislo==null) return false;
		String podaciCisloString = String.valueOf(podaciCislo);
		String vs = ds.getValueAtS(row, "P000_VS");
		if (vs==null||vs.trim().isEmpty())
		{
            if (podaciCisloString!=null&&!podaciCisloString.trim().isEmpty())
            {
			ds.setValueAt(podaciCisloString, row, "P000_VS");
			return true;
		}
             else return false; 
		}
		return false;
	}
	
	
  
  /**
   * Listeners are notified first, then the editor unregisters from the data source it registered
   * with when editing began.
   */
  public void cancelCellEditing()
  {
  	fireEditingCanceled();
  	if (dataSource!=null)
  	{
  	  dataSource.removeDataSourceValueChangedListener(this);
  	}

  }
  
  /**
   * Parses the whole field text as an integer of any length. Empty text gives null; text such as
   * "12a" is logged to stderr and also gives null.
   */
  protected BigInteger getPodaciBigInteger()
  {
   String podaciText=podaciField.getText();
   if (podaciText==null||podaciText.isEmpty()) return null;
   try
   {
	 BigInteger podaci=new BigInteger(podaciText);
	 return podaci;
   }
   catch (Exception e)
   {
	 System.err.println("PodaciCisloCellEditorPPL.getPodaciBigInteger() "+e.getClass().getName()+":"+e.getMessage()+" "+podaciText);  
   }
   return null;
  }

  protected long getPodaciLong()
  {
   return 0;
  }
  
  
  /**
   * The table receives the parsed number or null, never the raw text.
   */
  public Object getCellEditorValue()
  {
	return getPodaciBigInteger();
  }
  
  
  public Column getColumn()
  {
  	return null;
  }
  
  
  /**
   * Events raised by a DataSource always start editing. A mouse event needs at least the column's
   * click count, which defaults to 2 because getColumn returns null here, and on a DBTable the
   * table's start-on-double-click flag must also be on. Escape refuses; every other key, F2
   * included, starts editing. A null event or any other type refuses.
   */
  public boolean isCellEditable(EventObject anEvent)
  {
    if ((anEvent!=null)&&(anEvent.getSource() instanceof DataSource))
    {
      return true;
    }
	if (anEvent instanceof MouseEvent)
	{
	  Column column = getColumn();
	  int clickCount = (column != null) ? column.getClickCountToEdit() : 2;
      if (getParentTable() instanceof DBTable)
      {
      	return (((MouseEvent)anEvent).getClickCount()>=clickCount)&&((DBTable)getParentTable()).isStartEditOnDblClick();
      }
      else
      {
      	return ((MouseEvent)anEvent).getClickCount()>=clickCount;	
      }
	}
	else if (anEvent instanceof KeyEvent)
	{
	  KeyEvent ke=(KeyEvent)anEvent;
	  if (ke.getKeyCode()==KeyEvent.VK_ESCAPE) return false;
	  else if (ke.getKeyCode()==KeyEvent.VK_F2) return true;
      System.out.println("PodaciCisloCellEditor.isCellEditable() selal False");
      return true;
	}
	return false;
  }
  
  public void addCellEditorListener(CellEditorListener l)
  {
  	listenerList.add(CellEditorListener.class, l);
  }
  
  
  protected transient ChangeEvent changeEvent = null;
  
  public void removeCellEditorListener(CellEditorListener l)
  {
  	listenerList.remove(CellEditorListener.class, l);
  	
  }
  

  protected void fireEditingStopped()
  {
  	Object[] listeners = listenerList.getListenerList();

    // Swing's listener list stores (class, listener) pairs, so it is walked backwards two slots at
    // a time; the ChangeEvent is created once and reused.
    for (int i = listeners.length-2; i>=0; i-=2) 
    {
      if (listeners[i]==CellEditorListener.class) 
      {
   		if (changeEvent == null) changeEvent = new ChangeEvent(this);
		((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
      }
    }
    
    // After the listeners are told, table editing restarts whenever the data source's current row
    // still holds a submission number.
    if(dataSource!=null && dataSource.getValueAt(dataSource.getCurrentRow(), dataSource.getColumnIndex("P000_PODACI_CISLO"))!=null && dataSource.getValueAt(dataSource.getCurrentRow(), dataSource.getColumnIndex("P000_PODACI_CISLO"))!="") {
        dataSource.startTableEditing();
      }
  }
  
  
  protected void fireEditingCanceled()
  {
  	Object[] listeners = listenerList.getListenerList();

	for (int i = listeners.length-2; i>=0; i-=2) 
	{
	  if (listeners[i]==CellEditorListener.class) 
	  {
		if (changeEvent == null) changeEvent = new ChangeEvent(this);
		((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
	  }
	}

  }




  public boolean shouldSelectCell(EventObject anEvent)
  {
	return true;  
  }

 public boolean stopCellEditing()
 {
	// The write-back runs before the check, so a cleared field has already nulled the column by
	// then. Example: oldValue 123 and text "124" is refused; text "" is accepted after the column
	// is nulled; text "123" matches String.valueOf(oldValue) and is accepted.
	returnValuesToDataSource();
	String newValue = podaciField.getText();
	if (dataSource!=null&&row>=0&&this.oldValue!=null&&newValue!=null&&!newValue.isEmpty()&&!newValue.equals(String.valueOf(this.oldValue)))
	{
	  return false;
	}
    fireEditingStopped();
   	if (dataSource!=null)
    {
      dataSource.removeDataSourceValueChangedListener(this);
    }

    // Returns false above when the edit is refused, so the table stays in edit mode; otherwise
    // returns true.
    return true;
  }  

  /**
   * Writes only when the field is cleared: the column and the field are set to null. If the row
   * already had a number and the text is non-empty, nothing is written and the field is refocused.
   * Text typed into a row with no prior number is not written here.
   */
  protected void returnValuesToDataSource()
  {
    if (dataSource!=null&&row>=0) 
    {
    	String newValue = this.podaciField.getText();
    	if (this.oldValue!=null && newValue!=null && newValue.isEmpty()==false)
    	{   		
    		   		
    		System.out.println("Podaci cislo neni mozne editovat, lze je pouze vymazat");
    		// requestFocusInWindow
    		SwingUtilities.invokeLater(
    		    new Runnable() {
    		        public void run() {
    		        	podaciField.requestFocusInWindow();
    		        	podaciField.selectAll();    
    		        }
    		    });
    	}
    	else
    	{
    		if (newValue==null||newValue.isEmpty())
    		{
    			dataSource.setValueAt(null, row, "P000_PODACI_CISLO");
	        	// musi byt i u field
	        	podaciField.setText(null);
    		}
    		
    	}
       
       
    }
  }

  
  
  
  
///////////////////////////////////////////////////   
  protected void prepocitatKontrolniZnak()
  {
    
  }
/////////////////////////////////   
  
  
  
  public void changedUpdate(DocumentEvent arg0) {
}

public void insertUpdate(DocumentEvent arg0) {
}

public void removeUpdate(DocumentEvent arg0) {
}

public void keyPressed(KeyEvent evt)
{
  // Tab or Enter that nothing has consumed is passed to the DBTable so it can handle them while
  // the text field holds focus.
  if ((evt.getKeyCode()==KeyEvent.VK_TAB||evt.getKeyCode()==KeyEvent.VK_ENTER)&&evt.isConsumed()==false)
  {
  	if (getParentTable() instanceof DBTable)
  	{
  	 ((DBTable)getParentTable()).keyPressed(evt);
  	}
  }

}
  
public void keyReleased(KeyEvent e) {
}

public void keyTyped(KeyEvent e) {
}
  
  
  protected void setParentTable(JTable parentTable)
{
	this.parentTable = parentTable;
}
  
  protected JTable getParentTable()
  {
  	return parentTable;
  }
  

  
  //////////////////////////////////////////////////////////

  /**
   * @see cz.solrero.db.DataSourceValueChangedListener#beforeRowAdded(cz.solrero.db.DataSourceValueChangedEvent)
   */
  public void beforeRowAdded(DataSourceValueChangedEvent e)
  {

  }

  /**
   * @see cz.solrero.db.DataSourceValueChangedListener#beforeRowDeleted(cz.solrero.db.DataSourceValueChangedEvent)
   */
  public void beforeRowDeleted(DataSourceValueChangedEvent e) {
  }



  /**
   * @see cz.solrero.db.DataSourceValueChangedListener#beforeValueChanged(cz.solrero.db.DataSourceValueChangedEvent)
   */
  public void beforeValueChanged(DataSourceValueChangedEvent e) {
  }

  /**
   * @see cz.solrero.db.DataSourceValueChangedListener#reopened(cz.solrero.db.DataSourceValueChangedEvent)
   */
  public void reopened(DataSourceValueChangedEvent e) {
  }

  /**
   * @see cz.solrero.db.DataSourceValueChangedListener#rowAdded(cz.solrero.db.DataSourceValueChangedEvent)
   */
  public void rowAdded(DataSourceValueChangedEvent e) 
  {
  }



  /**
   * @see cz.solrero.db.DataSourceValueChangedListener#rowDeleted(cz.solrero.db.DataSourceValueChangedEvent)
   */
  public void rowDeleted(DataSourceValueChangedEvent e)
  {
    
  }

  /**
   * @see cz.solrero.db.DataSourceValueChangedListener#valueChanged(cz.solrero.db.DataSourceValueChangedEvent)
   */
  public void valueChanged(DataSourceValueChangedEvent e)
  {
   
  }
  
  

  public void setPodaciCisloSource(PodaciCisloSource podaciCisloSource)
  {
    this.podaciCisloSource = podaciCisloSource;
  }
  
  
  public PodaciCisloSource getPodaciCisloSource()
  {
    return podaciCisloSource;
  }
 
  
   /**
    * Message keys are looked up under the "PodaciCisloDialog." prefix, the same prefix the dialog
    * uses.
    */
   private static String getMessage(String code)
   {
     return PostmistrI18nMessage.getInstance().getMessage("PodaciCisloDialog."+code);  
   }
   
}

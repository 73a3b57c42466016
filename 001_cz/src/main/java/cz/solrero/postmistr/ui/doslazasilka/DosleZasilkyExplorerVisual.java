/*
 * Displays DoslaZasilka elements in an explorer table. The data comes from a
 * DoslaZasilkaDataServer built from the selected node and the current filters. A double click
 * starts editing through the data source. When editing starts, the inner table points picklist
 * popups at the element in the edited row and adds a focus-lost listener to the editor. On a
 * selection change or a fetching change, the selected element is sent to the detail form in the
 * main frame's element panel, but only when it differs from the element sent last time. The first
 * model change that brings rows selects the last row and the first column.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.db.Column;
import cz.solrero.db.DataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditableSelectionModel;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.HasParentVisual;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.ui.EFormFieldPopupPanel;
import cz.solrero.postmistr.AdresniElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.actions.DosleZasilkyActions;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaDataServer;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaDataSource;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.nastaveni.barvy.models.ZasilkyColorModel;
import cz.solrero.postmistr.pickList.ChooseContactPickListClick;
import cz.solrero.postmistr.ui.ZasilkaEFormFieldPopupPanel;
import cz.solrero.postmistr.ui.ZasilkyTableFocusLostListener;
import cz.solrero.tools.SPAction;

import java.awt.Component;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.ActionEvent;

import javax.swing.CellEditor;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

public class DosleZasilkyExplorerVisual extends TableExplorerVisual  {
		
    /**
     * A single instance is made per visual and returned by every call to getDblClickAction.
     */
    EditClickAction action = new EditClickAction();
    
    public DosleZasilkyExplorerVisual() {      
        // The table is passed to the superclass constructor, so the color model can only be
        // attached afterwards, once getDBTable() returns it.
        super(new DosleZasilkyDBTable());
        super.setId("dosleZasilkyTable");     
        
        getDBTable().setDbTableColorModel(new ZasilkyColorModel(getDBTable()));
    }
    
    public SPAction getDblClickAction() {
        return action;
    }
        
    class EditClickAction extends SPAction{
        
        public EditClickAction() {
            setName("DefaultDblClickAction");
            setIdAkce(4);
        }
        
        public void actionPerformed(ActionEvent e) {
        	// Editing is started through this visual's data source, not by calling the table
        	// directly.
        	DosleZasilkyExplorerVisual.this.getDataSource().startTableEditing();
        }
    }
    

    
	/**
	 * Keeps at most one DoslaZasilkaDataSource registered as a selection listener. When another
	 * one is added, the one stored before is removed first, so swapping data sources does not
	 * leave the old one receiving selection events. Listeners of other types are added with no
	 * such check.
	 */
	static class DosleZasilkyDBTableSelectionModel extends EditableSelectionModel{

		private ListSelectionListener dataSource;
		
		@Override
		public void addListSelectionListener(ListSelectionListener l) {
			if (l instanceof DoslaZasilkaDataSource) {
				this.removeListSelectionListener(dataSource);
				this.dataSource = l;
			}
			super.addListSelectionListener(l);
		}
		
	}
	
	static class DosleZasilkyDBTable extends DBTable implements HasParentVisual {
		
		TableExplorerVisual visual;
		
		/**
		 * Stays true until the first tableChanged in which the model has at least one row, then is
		 * cleared for good.
		 */
		boolean initializing = true;		
		private UIAction deleteAction = new DosleZasilkyActions.DeleteZasilkaAction();		
		
		public DosleZasilkyDBTable() {
			super();
			// The selection model is replaced in the constructor, so every data source that later
			// registers itself passes through the check above.
			setSelectionModel(new DosleZasilkyDBTableSelectionModel());
		}
		
		public TableExplorerVisual getParentVisual() {
			return visual;
		}

		public void setParentVisual(TableExplorerVisual parentVisual) {
			this.visual = parentVisual;
		}
		
		@Override
		public void setDataSource(DataSource ds) {
			super.setDataSource(ds);
			
			// Each time a data source is set, a new add action bound to this table is created and
			// installed among the default table actions.
			UIAction add = new DosleZasilkyActions.NewZasilkaAction(this);
			getDefaultTableActions().setAction(add);
		}
		
		@Override 
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			
			Component comp = super.prepareRenderer(renderer, row, column); 
			
			return comp;
		}
		

		
		@Override
		public Component prepareEditor(TableCellEditor editor, int row, int column) {
	            // The column is looked up once and used by both picklist branches, before and
	            // after the superclass prepares the editor.
	            Column col = dsTableModel.getColumn(convertColumnIndexToModel(column));
                if (col != null && col.getPickList() != null &&
                     col.getPickList().getPickListClick() != null &&
                     col.getPickList().getPickListClick() instanceof EFormFieldPopupPanel) {

                    System.err.println("Jedna se o EFormFieldPopupPanel");
                    
                    // The popup is cast to ZasilkaEFormFieldPopupPanel, so any
                    // EFormFieldPopupPanel picklist on this table must be of that subtype.
                    ZasilkaEFormFieldPopupPanel pom = (ZasilkaEFormFieldPopupPanel)col.getPickList().getPickListClick();
                    if (getDataSource().getDataServer() instanceof DoslaZasilkaDataServer) {
                        // The view row index is passed directly to the data server as the element
                        // index.
                        DoslaZasilkaElement el = (DoslaZasilkaElement) ((DoslaZasilkaDataServer)getDataSource().getDataServer()).getElementAt(row);
                        System.err.println("pom: " + pom);
                        System.err.println("Vysledke: " + (pom == oldPom));
                        // oldPom is used only for the identity comparison printed on the line
                        // above.
                        oldPom = pom;
                        pom.setZasilkaElement(el);                       
                    }
 
                    // The popup is bound to the editor, given the data source and initialized only
                    // when the editor is itself a text component.
                    if (editor instanceof JTextComponent) {
                        pom.setParentFiled((JTextComponent)editor);
                        pom.setDataSource(getDataSource());
                        pom.init();
                    }

                }
                
            Component cellEditor = super.prepareEditor(editor, row, column);
            // The focus-lost listener is added only when the component returned by the superclass
            // also implements CellEditor.
            if (cellEditor instanceof CellEditor) {
                cellEditor.addFocusListener(new ZasilkyTableFocusLostListener((CellEditor)cellEditor));
            }
            
                //osetreni pro ChooseContactPickListClick
                if (col != null && col.getPickList() != null &&
                    col.getPickList().getPickListClick() != null &&
                    col.getPickList().getPickListClick() instanceof ChooseContactPickListClick) {
                    ChooseContactPickListClick pickListClick = (ChooseContactPickListClick)col.getPickList().getPickListClick();
                    // This branch requires the data server to be an ElementDataServer, the row
                    // element to be an AdresniElement and the editor to be a JTextComponent;
                    // otherwise a cast fails.
                    AdresniElement el = (AdresniElement)((ElementDataServer)getDataSource().getDataServer()).getElementAt(row);
                    
                    pickListClick.setTargetElement(el);
                    pickListClick.setTargetComponent((JTextComponent)editor);
                }
  
            
            
            return cellEditor;
	    }
		
		
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			TableCellEditor editor = super.getCellEditor(row, column);
			
			return editor;
		}
		
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			return super.getCellRenderer(row, column);
		}
		
		/**
		 * Starts as an empty string, so the first comparison with a popup panel is false.
		 */
		Object oldPom = "";
		
		@Override
		public void tableChanged(TableModelEvent e) {
			
			super.tableChanged(e);
			
			// The flag is cleared before anything is scheduled, so later model events do not
			// select the row again.
			if (getModel() != null && getModel().getRowCount() > 0 && initializing) {
				initializing = false;
				// Deferred on the event thread so it runs after the current model event has been
				// handled. For example, with 5 rows it selects row 4, selects column 0 and scrolls
				// to cell (4, 0).
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setSelelectedSingleLine(DosleZasilkyDBTable.this.getRowCount() - 1);
						getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
						makeCellVisible(DosleZasilkyDBTable.this.getRowCount() -1 , 0);							}
				});
			}
			// Runs on every model change, whether or not this is the first one.
			recallStoredParentViewPosition();
		}
		
		public void delete() throws Exception {
			// The delete action runs with the main frame as its control.
			ExecEnv env = new ExecEnv();
			env.setControl(PostmistrFrame.getInstance());
			deleteAction.exec(env);
		}
		
	}
	
	public DataServer createDataServer(ElementNode node) {
		return new DoslaZasilkaDataServer(node.getElement(), getFilters());
	}
	

	/**
	 * Holds the element last sent to the detail form. It is compared by identity.
	 */
	private volatile Element lastDetailElement = null;
	
	private void updateDetail() {
		int[] selection = getSelection();
		Element sel = null;
		if (selection != null && selection.length > 0) {
			int i = selection[0];
			sel = getElementDataServer().getElementAt(i);
		}
		// Reselecting the same element does nothing. Clearing the selection sends null once, and
		// later empty selections send nothing more.
		if (sel != lastDetailElement) {
			lastDetailElement = sel;
			final Element el = sel;
			// A final copy is captured because the detail form is updated later, on the event
			// thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Component detail = PostmistrFrame.getInstance().getElementPanel().getBottomComponent();
					
					// The detail form is updated only when the bottom component of the element
					// panel is a DetailZasilkyForm.
					if (detail instanceof DetailZasilkyForm) {
						((DetailZasilkyForm)detail).setup(el);
					}
				}				
			});
		}
	}
	
	public void elementEnumerationFetching(ElementEnumeration ee, boolean fetching) {
		super.elementEnumerationFetching(ee, fetching);
		// Called after every fetching change so the detail form shows the element now at the first
		// selected row.
		updateDetail();
	}
	
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		// Only the first selected index is used; a multi-row selection shows its first row.
		updateDetail();
	}
	
	public void setElementNode(ElementNode node, VisualChangedEvent e, ElementEnumeration ee) {
		super.setElementNode(node, e, ee);
	}
        
        public void dragGestureRecognized(DragGestureEvent dge) {
        }
        
	
}

/*
 * Provides a table explorer visual over OdchoziZasilkaDataServer data, with its own DBTable
 * subclass and selection model. Selection changes and fetch notifications both call updateDetail,
 * which acts only when the first selected element differs by reference from the last one shown. In
 * that case it queues DetailZasilkyForm.setup on the event thread, if the frame's bottom component
 * is that form. The inner table moves every model change onto the event dispatch thread, and on
 * its first non-empty fill it selects and scrolls to the last row. Editor preparation passes the
 * edited row's element and editor to the column's pick-list handlers, and the table also offers
 * delete and bulk fill through action, dialog and task classes.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.db.Column;
import cz.solrero.db.DataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditableSelectionModel;
import cz.solrero.db.ui.DBTable;
import cz.solrero.db.ui.DBTableColorModel;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.HasParentVisual;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.ui.EFormFieldPopupPanel;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.OdchoziZasilkaDataServer;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyDataSource;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.postmistr.hromadneVyplneni.HromadneVyplneniDialog;
import cz.solrero.postmistr.hromadneVyplneni.HromadneVyplneniElement;
import cz.solrero.postmistr.hromadneVyplneni.HromadneVyplneniOdchoziZasilkaElement;
import cz.solrero.postmistr.hromadneVyplneni.VyplnitHromadneTask;
import cz.solrero.postmistr.nastaveni.barvy.models.ZasilkyColorModel;
import cz.solrero.postmistr.odchozizasilka.DetailZasilkyForm;
import cz.solrero.postmistr.pickList.TargetableViewablePickListClick;
import cz.solrero.postmistr.pickList.ViewablePickListClick;
import cz.solrero.tools.SPAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

public class OdchoziZasilkyExplorerVisual extends TableExplorerVisual {

	/**
	 * One shared instance, returned by getDblClickAction, so every double click runs the same
	 * action object.
	 */
	EditClickAction action = new EditClickAction();

    public OdchoziZasilkyExplorerVisual() {
    	super (new OdchoziZasilkyDBTable());
        
        super.setId("odchoziZasilkyTable");
    	
    	// nastaveni barevneho modelu odchoziho zasilky
    	getDBTable().setDbTableColorModel(new ZasilkyColorModel(getDBTable()));
    	getDBTable().getDbTableColorModel();
    	
    	getDBTable().setShowHorizontalLines(false);
    }
    
    public SPAction getDblClickAction() {
    	return  action;
    }
    
    class EditClickAction extends SPAction {

    	public EditClickAction() {
    		this.setName("DefaultDblClickAction");
    		this.setIdAkce(4);
    	}
    	
		public void actionPerformed(ActionEvent e) {
			// The qualified outer this is needed because the action is an inner class; editing
			// starts on whatever data source the visual holds at click time.
			OdchoziZasilkyExplorerVisual.this.getDataSource().startTableEditing();
		}
    	
    }

	public DataServer createDataServer(ElementNode node) {
		// Each element node gets a new data server built from the node's element and the visual's
		// current filters.
		return new OdchoziZasilkaDataServer(node.getElement(), getFilters());
	}

	/**
	 * Volatile, so a value written by one thread is visible to updateDetail calls made on any
	 * other thread.
	 */
	private volatile Element lastDetailElement = null;
	/**
	 * Only the first selected index is used. With no selection el stays null, so clearing the
	 * selection also counts as a change and, because null is always allowed, passes null to the
	 * detail form.
	 */
	private void updateDetail() {
		int[] selection = getSelection();
		Element el = null;

		if (selection != null && selection.length > 0) {
			int index = selection[0];
			el = getElementDataServer().getElementAt(index);
		}
		
		// detail se aktualizuje jen pri zmene vybraneho elementu
		if (el != lastDetailElement) {
			// Recorded before the enabled check, so an element whose detail update is vetoed still
			// counts as shown and is not retried until a different element is selected.
			lastDetailElement = el;
			final Element fel = el;
			// aktualizace formulare s detailem zasilky neni vzdy zadouci
			if (isUpdateDetailEnabled(fel)) {
				invokeUpdateDetail(fel);
			}
		}
	}

	private void invokeUpdateDetail(final Element el) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Looked up when the task runs on the event thread; if the bottom panel is any
				// other component, the update is dropped.
				Component bottomPanel = PostmistrFrame.getInstance().getElementPanel().getBottomComponent();
				if (bottomPanel instanceof DetailZasilkyForm) {
					((DetailZasilkyForm) bottomPanel).setup(el);
				}			
			}
		});			
	}

	private boolean isUpdateDetailEnabled(Element el) {
		// Only ZasilkaElement instances can veto the update; null and every other element type are
		// allowed.
		if (el != null && el instanceof ZasilkaElement) {
			// pokud se jedna o Zasilku, musi byt k detailu povoleny update 
			return ((ZasilkaElement) el).isUpdateDetailEnabled();
		} else {
			// jinak povoleno
			return true;
		}
	}


	public void elementEnumerationFetching(ElementEnumeration en, boolean status) {
		super.elementEnumerationFetching(en, status);
		// Rechecks after fetch status changes, because the element at the selected index may now
		// be a different object.
		updateDetail();
	}
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		// The superclass handles the selection first, so getSelection already reflects the new
		// state here.
		updateDetail();
	}
	public void setElementNode(ElementNode en, VisualChangedEvent reason, ElementEnumeration source) {
		super.setElementNode(en, reason, source);
	}
	

	/**
	 * Empty override, so no drag is started from this table.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
	}


	/**
	 * Selection model that keeps at most one OdchoziZasilkyDataSource listener registered at a
	 * time.
	 */
	static class OdchoziZasilkyDBTableSelectionModel extends EditableSelectionModel {

		private ListSelectionListener dataSource;

		public void addListSelectionListener(ListSelectionListener l) {
			// listener typu OdchoziZasilkyDataSource je registrovan vzdy jen jeden,
			// predchozi se odebere
			if (l instanceof OdchoziZasilkyDataSource) {
				// The previously stored data-source listener, which is null on the first call, is
				// removed before the new one is stored, so a replaced data source stops receiving
				// selection events; other listener types are added normally.
				removeListSelectionListener(dataSource);
				dataSource = l;
			}
			super.addListSelectionListener(l);
		}
	}

	static class OdchoziZasilkyDBTable extends DBTable implements HasParentVisual {

		TableExplorerVisual visual;

		/**
		 * Stays true until the first model change that finds rows, so the initial selection
		 * happens only once.
		 */
		boolean initializing = true;
		
		private UIAction deleteAction = new OdchoziZasilkyActions.DeleteZasilkaAction();
		
	    public OdchoziZasilkyDBTable() {

	        // Installed before anything else in the table, so the one-data-source-listener rule
	        // holds for every data source set later.
	        super.setSelectionModel(new OdchoziZasilkyDBTableSelectionModel());

	    	// nastaveni jinych barev v tabulce
	        DBTableColorModel colorModel = getDbTableColorModel();
	        // Plain white rows alternate with the scheme's odd-row colour, and selected rows use
	        // the left-panel background.
	        colorModel.setBgColor(Color.white);
	        colorModel.setOddBgColor(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
	        colorModel.setSelectedRowBg(ColorScheme.LEFT_PANEL_BG);
	        setStartEditOnDblClick(true);
	    }

		public TableExplorerVisual getParentVisual() {
			return  visual;
		}

		/**
		 * vyplnitHromadne reads the element node through this visual, so it must be set before
		 * bulk fill is used.
		 */
		public void setParentVisual(TableExplorerVisual visual) {
		   this.visual = visual;	
		}

		public void setDataSource(DataSource dataSource) {
			super.setDataSource(dataSource);
			// Each time a data source is set, a new NewZasilkaAction bound to this table replaces
			// the default table action.
			UIAction action = new OdchoziZasilkyActions.NewZasilkaAction(this);
			getDefaultTableActions().setAction(action);
		}

		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			Component cell = super.prepareRenderer(renderer, row, column);
			return cell;
		}

		Object oldPom = ""; 
		public TableCellEditor getCellEditor(int row, int column) {
			TableCellEditor cellEditor = super.getCellEditor(row, column);

			return cellEditor;
		}
		
		public Component prepareEditor(TableCellEditor editor, int row, int column) {

			// popup panel formulare - predani zasilky a editoru
			Column col = dsTableModel.getColumn(convertColumnIndexToModel(column));
			// When the column's pick-list handler is an EFormFieldPopupPanel, it receives the
			// row's shipment from the data server, then the editor and data source, and init runs
			// only if the editor is a text component.
			if (col != null) {
				if (col.getPickList() != null &&
						col.getPickList().getPickListClick() != null) {
					if (col.getPickList().getPickListClick() instanceof EFormFieldPopupPanel) {
						System.err.println("Jedna se o EFormFieldPopupPanel");
						ZasilkaEFormFieldPopupPanel pom = (ZasilkaEFormFieldPopupPanel) col.getPickList().getPickListClick();

						if (getDataSource().getDataServer() instanceof OdchoziZasilkaDataServer) {
							OdchoziZasilkaElement odchoziZasilka = (OdchoziZasilkaElement) (((OdchoziZasilkaDataServer) getDataSource().getDataServer()).getElementAt(row));							
							oldPom = pom;
							pom.setZasilkaElement(odchoziZasilka);
						}
						
						if (editor instanceof JTextComponent) {
							pom.setParentFiled((JTextComponent)editor);
							pom.setDataSource(getDataSource());
							pom.init();
						}
					}
				}
			}

			// Editor components that also implement CellEditor get a ZasilkyTableFocusLostListener
			// attached.
			Component cell = super.prepareEditor(editor, row, column);
			if (cell instanceof CellEditor) {
				cell.addFocusListener(new ZasilkyTableFocusLostListener((CellEditor)cell));  
			}

			// Standardni pickList
			if (col != null) {
				if (col.getPickList() != null &&
						col.getPickList().getPickListClick() != null) {
					// ViewablePickListClick handlers get the editor as their target component; the
					// targetable variant also receives the row's element from the data server.
					if (col.getPickList().getPickListClick() instanceof ViewablePickListClick) {
						ViewablePickListClick pickListClick = (ViewablePickListClick)col.getPickList().getPickListClick();
						pickListClick.setTargetComponent((JTextComponent)editor);
						if (pickListClick instanceof TargetableViewablePickListClick) {
							Object element = ((ElementDataServer)getDataSource().getDataServer()).getElementAt(row);
							((TargetableViewablePickListClick)pickListClick).setTargetElement(element);
						}
					}
				}
			}

			return cell;
		}
		
		// zmena modelu se zpracovava vzdy v event dispatch threadu
		public void tableChanged(final TableModelEvent e) {
			// On the event thread the change is handled at once; from any other thread it is
			// queued with invokeLater, so it runs after tasks already in the queue.
			if (SwingUtilities.isEventDispatchThread()) {
				processTableChangedInEventDispatcher(e);
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						processTableChangedInEventDispatcher(e);
					}});
			}

		}

		private void processTableChangedInEventDispatcher(TableModelEvent e) {
			super.tableChanged(e);

			// The first fill selects the last view row, selects the first column and scrolls that
			// cell into view; for example, five rows select index 4.
			if (getModel() != null && getModel().getRowCount()>0 && initializing) {
				initializing = false;

				// po prvnim naplneni vyberu posledni zasilku v tabulce
				int selectedIndex = getRowCount() - 1; 
				System.err.println("Table changed: selected zasilka index: "+selectedIndex);
				setSelelectedSingleLine(selectedIndex);
				getColumnModel().getSelectionModel().setSelectionInterval(0,0);
				makeCellVisible(selectedIndex, 0);
			}
		}


        public void delete() throws Exception {
            // The shared delete action runs with the main frame as its control, and the method
            // declares Exception so failures reach the caller.
            ExecEnv ee = new ExecEnv();
            ee.setControl(PostmistrFrame.getInstance());
            deleteAction.exec(ee);
        }
        
        /**
         * Builds a template shipment from the parent node's element and shows the bulk-fill
         * dialog; only an APPLY return value continues to the fill, the refresh and the frame
         * update.
         */
        public void vyplnitHromadne() {
 	    	// volam dialog pro vyplneni zakladnich polozek
	  		ElementNode zasilkyElementNode = getParentVisual().getElementNode() ;
	  		// dle root elementu vytvorim vzorovou zasilku
	  	    OdchoziZasilkaElement vzorovaZasilka = HromadneVyplneniOdchoziZasilkaElement.createVzorProHromadneVyplneni(zasilkyElementNode.getElement());
	  		HromadneVyplneniDialog vyplneniDialog = new HromadneVyplneniDialog(new HromadneVyplneniElement(vzorovaZasilka));
	  	    vyplneniDialog.show();
	  	    
	        if (vyplneniDialog.getReturnValue() == HromadneVyplneniDialog.APPLY) {
	      	   System.out.println("Hromadne vyplneni odchozich zasilek - vyplnuji nasledovne vlasnosti: "+vyplneniDialog.getFilledProperties());

	      	   // The elements to fill are taken from the parent visual's current selection.
	      	   Element[] selectedZasilky = visual.getSelectedElements();
	      	   
	      		// vyplnuji zasilku vyznacenyma vlastnostma
	      		Map<String,Object> filledZasilkaProperties = vyplneniDialog.getFilledProperties();
	
	      		// With the EasyLife customization, it counts the selected OdchoziZasilkaElement
	      		// items whose weight is above 0.0; for example, four selected shipments with
	      		// weights 0.5, 1.0, 0 and 0 log 4 and 2.
	      		if (PostmistrCustomizations.isEasyLife()) {
	      	 		
	      			int pocetZasilek = selectedZasilky.length;
	      			// spocitam zasilky s vahou
	      			int pocetZvazenychZasilek = 0;
	      			for (int i = 0; i < selectedZasilky.length; i++) {
	      				Element element = selectedZasilky[i];
	      				if (element instanceof OdchoziZasilkaElement) {
	      					if (((OdchoziZasilkaElement)element).getHmotnostDouble() > 0.0) {
	      						pocetZvazenychZasilek++;
	      					}
	      				}
	      			}
	      		
	      			System.err.println("celkovy pocet zasilek pro hromadne vyplneni je: "+pocetZasilek+", z toho ma vahu: "+pocetZvazenychZasilek);
	      		}

	      		VyplnitHromadneTask vyplnitHromadneTask = new VyplnitHromadneTask(selectedZasilky, filledZasilkaProperties);
	      		// run is called directly, so the fill finishes on the calling thread before
	      		// refreshMails is called.
	      		vyplnitHromadneTask.run();
	      		
	             ((OdchoziZasilkyElement)zasilkyElementNode.getElement()).refreshMails();

	
	      		// The same count is repeated after the task, so the log shows how many shipments
	      		// have a weight before and after the fill.
	      		if (PostmistrCustomizations.isEasyLife()) {
		      			int pocetZasilek = selectedZasilky.length;
		      			// spocitam zasilky s vahou
		      			int pocetZvazenychZasilek = 0;
		      			for (int i = 0; i < selectedZasilky.length; i++) {
		      				Element element = selectedZasilky[i];
		      				if (element instanceof OdchoziZasilkaElement) {
		      					if (((OdchoziZasilkaElement)element).getHmotnostDouble() > 0.0) {
		      						pocetZvazenychZasilek++;
		      					}
		      				}
		      			}
		      			System.err.println("pocet zasilek hromadne vyplnenych je: "+pocetZasilek+", z toho ma vahu: "+pocetZvazenychZasilek);
	
	      		}

	      	   	new ElementPanel(); 

	     	   	// Finally the node's element is passed to the frame's leftActionPerformed.
	     	   	PostmistrFrame.getInstance().leftActionPerformed((OdchoziZasilkyElement)zasilkyElementNode.getElement());

	        }
	
        }

	
	}

}

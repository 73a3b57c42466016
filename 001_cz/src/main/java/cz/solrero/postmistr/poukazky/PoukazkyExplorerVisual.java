/*
 * Shows VydejovaPoukazkaElement rows in an explorer table and adds row copying, per-property edit
 * locking, header filters and detail-panel syncing. createDataServer builds an ElementDataServer
 * whose filter list merges the inherited filters with those of the element's header filters, and
 * whose DataSource copies a row into a new sibling under the same parent. Selection changes and
 * enumeration fetches both lead to updateDetail, which remembers the last handled element so the
 * detail update is scheduled only when the selected element changes. The nested table chooses its
 * new-row action from the first column name and, on the first non-empty data, selects the last
 * row.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.db.Column;
import cz.solrero.db.DataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.HasParentVisual;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.UserEditableElement;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.EFormFieldPopupPanel;
import cz.solrero.postmistr.AdresniElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.actions.VydejovePoukazkyActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.filterting.HeaderFilterSource;
import cz.solrero.postmistr.ui.ZasilkaEFormFieldPopupPanel;
import cz.solrero.postmistr.ui.ZasilkyTableFocusLostListener;
import cz.solrero.tools.SPAction;

import java.awt.Component;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.CellEditor;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

public class PoukazkyExplorerVisual extends TableExplorerVisual {
    
    
    /**
     * One instance is created per visual and returned by getDblClickAction, so every double-click
     * uses the same action object.
     */
    EditClickAction action = new EditClickAction();
    
    public PoukazkyExplorerVisual() {
        super(new PoukazkyDBTable());
        super.setId("PoukazkyTable");
        getDBTable().setShowHorizontalLines(false);
    }
    
    public SPAction getDblClickAction() {
        return action;
    }
    
    /**
     * Double-click action that edits no cell itself; it asks the visual's current data source to
     * start table editing.
     */
    class EditClickAction extends SPAction {
        
        public EditClickAction() {
            setName("DefaultDblClickAction");
            setIdAkce(4);
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            PoukazkyExplorerVisual.this.getDataSource().startTableEditing();
        }
    }
    
    /**
     * Builds the data server for the chosen node; the anonymous subclass widens filtering and
     * supplies a customized DataSource, so both apply whenever the visual is bound to a node.
     */
    public DataServer createDataServer(ElementNode elementNode) {
        return new ElementDataServer(elementNode.getElement(), getFilters()) {
            
            @Override
            public ElementFilter[] getFilter() {
                
                // The inherited array may be null; its entries are copied into a fresh list so
                // header filters can be appended. Example: two inherited filters plus one header
                // filter whose getFilter returns non-null give a three-element array.
                ElementFilter[] parentFilters = super.getFilter();
                ArrayList<ElementFilter> navrat = new ArrayList<ElementFilter>();
                if (parentFilters != null) {
                    for (ElementFilter elementFilter : parentFilters) {
                        navrat.add(elementFilter);
                    }
                }
                
                // Only elements that are HeaderFilterSource add filters; enumeration entries that
                // are not HeaderElementFilter, or whose filter is null, are skipped.
                if (getElement() instanceof HeaderFilterSource) {
                    HeaderFilterSource hfs = (HeaderFilterSource) getElement();
                    if (hfs.getHeaderFilters() != null) {
                        ElementEnumeration ee = hfs.getHeaderFilters();
                        // The enumeration is reset first so the walk starts at its first entry
                        // even if it was read before.
                        ee.reset();
                        while (ee.hasMoreElements()) {
                            Element hFilter = (Element) ee.nextElement();
                            if (hFilter instanceof HeaderElementFilter) {
                                ElementFilter ef = ((HeaderElementFilter) hFilter).getFilter();
                                if (ef != null) navrat.add(ef);
                            }
                        }
                    }
                }
                // Returns an empty array, never null, when there are no filters.
                return navrat.toArray(new ElementFilter[0]);
            }
            
            protected DataSource getNewDataSource() {
                
                
                DataSource dataSource = new DataSource(this) {
                    
                    public boolean copy(int rowIndex) {
                        return copy(rowIndex, false);
                    }
                    
                    @Override
                    public boolean copy(int rowIndex, boolean notifyListeners) {
                        // Only VydejovaPoukazkaElement rows are duplicated, as a new empty child
                        // of the same parent; other row types do nothing and still return true.
                        // The result is false only when such a row has no parent.
                        Element el = ((ElementDataServer) getDataServer()).getElementAt(rowIndex);
                        if (el instanceof VydejovaPoukazkaElement) {
                            VydejovePoukazkyElement rodic = (VydejovePoukazkyElement) el.getParentElement();
                            if (rodic == null) return false;
                            VydejovaPoukazkaElement newPouk = (VydejovaPoukazkaElement) rodic.createEmptyChildrenInstance();
                            VydejovaPoukazkaElement oldPouk = (VydejovaPoukazkaElement) el;
                            Map m= oldPouk.getProperties();
                            Set set = m.keySet();
                            // Notification is switched off for the bulk copy of properties and
                            // services and switched back on before the voucher is stored.
                            newPouk.setNotifyEnabled(false);
                            for (Object keyO  : set  ) {
                                if (keyO instanceof String) {
                                    String key = (String) keyO;
                                    // Every String-keyed property is copied except R402_DATUM,
                                    // R402_ID and R402_UZAVERKA (compared ignoring case), so those
                                    // three keep the values the new empty instance was created
                                    // with; non-String keys are ignored.
                                    if ((!key.equalsIgnoreCase(VydejovaPoukazkaModel.R402_DATUM)) && (!key.equalsIgnoreCase(VydejovaPoukazkaModel.R402_ID)) && (!key.equalsIgnoreCase(VydejovaPoukazkaModel.R402_UZAVERKA)))
                                        newPouk.set(key,oldPouk.get(key));
                                }
                            }
                            // Used services are copied separately, one silent check per service
                            // name taken from the original.
                            List<String> sluzby = oldPouk.getPouziteSluzby();
                            for (String sl  : sluzby ) {
                                newPouk.setSluzbaCheckedSilent(sl,true);
                            }
                           
                            newPouk.setNotifyEnabled(true);
                            // The voucher is stored before its services; a failure in either is
                            // only printed and the method still returns true.
                            try {
                                newPouk.put();
                                PostmistrAPI.getPenezniPoukazkaAPI().putSluzby(newPouk);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.out.println("Copied pouk:"+newPouk.getId());
                        }
                        return true;
                    }
    
                   
                    
                    @Override
                    public void copyFinished() {
                        try {

                            // After a copy the whole visual is reloaded and the cursor moves to
                            // the last row; scrolling to it is deferred to the event thread so it
                            // runs after the table has handled the refresh.
                            PoukazkyExplorerVisual.this.refresh();

                            last();
                            if (getTable() != null)
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        getTable().makeCurrentCellVisible();
                                    }
                                });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The superclass hook still runs when the refresh throws, because that
                        // exception is caught above.
                        super.copyFinished();
                    }
                    
                    @Override
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        // A cell is editable only if the superclass allows it and, when the row
                        // element is a UserEditableElement, that element allows the column's
                        // property; the column is cast to ElementProperty, so columns here must be
                        // element properties.
                        Element el = ((ElementDataServer) getDataServer()).getElementAt(rowIndex);
                        if (el instanceof UserEditableElement) {
                            boolean editable = ((UserEditableElement) el).isPropertyEditable((ElementProperty) getColumn(columnIndex));
                            if (!editable) return false;
                        }
                        return super.isCellEditable(rowIndex, columnIndex);
                    }
                    
                    @Override
                    public int addRow() {
                        return super.addRow();
                    }
                };
                dataSource.setVysedniKdyzNejdeEditovat(true);
                // Enables row copying, which goes through the copy and copyFinished overrides
                // above.
                dataSource.setAllowCopy(true);
                return dataSource;
            }
            
        };
    }
    
    /**
     * Element last handed to the detail update; compared by identity so repeated events for the
     * same selection do nothing.
     */
    private volatile Element lastDetailElement = null;
    
    private void updateDetail() {
        // Only the first selected row counts. With no selection the element is null, which differs
        // from a previously shown element and so triggers an update with null; selecting row 3
        // twice triggers only one update.
        int[] selection = getSelection();
        Element element = null;
        if (selection != null && selection.length > 0) {
            int index = selection[0];
            element = getElementDataServer().getElementAt(index);
        }
        if (element != lastDetailElement) {
            lastDetailElement = element;
            Element el = element;
            if (isUpdateDetailEnabled(el)) {
                invokeUpdateDetail(el);
            }
        }
    }
    
    /**
     * Defers work to the Swing event thread, where it fetches the frame's bottom panel and checks
     * whether it is a DetailVydejovePoukazkyForm.
     */
    private void invokeUpdateDetail(Element el) {
        SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                Component bottomPanel = PostmistrFrame.getInstance().getElementPanel().getBottomComponent();
                if (bottomPanel instanceof DetailVydejovePoukazkyForm) {
                    DetailVydejovePoukazkyForm form = (DetailVydejovePoukazkyForm) bottomPanel;
                }
            }
        });
    }
    
    private boolean isUpdateDetailEnabled(Element el) {
        return true;
    }
    
    /**
     * Fetch progress and selection changes both re-run updateDetail after the superclass has
     * handled them, so the detail follows the selection while rows are still arriving.
     */
    public void elementEnumerationFetching(ElementEnumeration source, boolean inProgress) {
        super.elementEnumerationFetching(source, inProgress);
        updateDetail();
    }
    
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        updateDetail();
    }
    
    public void setElementNode(ElementNode elementNode, VisualChangedEvent inReplyToEvent, ElementEnumeration children) {
        super.setElementNode(elementNode, inReplyToEvent, children);
    }
    
    public void dragGestureRecognized(DragGestureEvent dge) {
        
    }
    
    
    /**
     * Table used by this visual: it starts editing on double-click, exposes its parent visual,
     * wires popup pickers into editors and selects the last row once the first data arrives.
     */
    static class PoukazkyDBTable extends DBTable implements HasParentVisual {
        
        TableExplorerVisual visual;
        /**
         * Stays true until the first table change that leaves at least one row, so the
         * auto-selection in tableChanged happens once per table instance.
         */
        boolean initializing = true;
        
        private UIAction deleteAction = new VydejovePoukazkyActions.DeletePoukazkaAction();
        
        public PoukazkyDBTable() {
            setStartEditOnDblClick(true);
        }
        
        public TableExplorerVisual getParentVisual() {
            return visual;
        }
        
        public void setParentVisual(TableExplorerVisual parentVisual) {
            this.visual = parentVisual;
        }
        
        
        /**
         *
         * rozlisit akci podle tableDataSource
         *
         * @param dataSource
         */
        public void setDataSource(DataSource dataSource) {
            super.setDataSource(dataSource);
            
            UIAction action = null;
            // The new-row action depends on the first column's name: a data source whose column 0
            // is R402_ID gets NewPoukazkaAction; any other, including one starting with
            // PrijmovaPoukazkaModel.ID, passes null to the default table actions.
            String name = dataSource.getColumnName(0);
            if (name != null && name.equals(VydejovaPoukazkaModel.R402_ID)) {
                action = new VydejovePoukazkyActions.NewPoukazkaAction(this);
            }
             if (name != null && name.equals(PrijmovaPoukazkaModel.ID)) {
            }
            getDefaultTableActions().setAction(action);
        }
        
        
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component comp = super.prepareRenderer(renderer, row, column);
            return comp;
        }
        
        /**
         * Holds the popup panel last bound to a row element in prepareEditor; it starts as an
         * empty string.
         */
        Object oldPom  = "";
        public TableCellEditor getCellEditor(int row, int column) {
            TableCellEditor editor =  super.getCellEditor(row, column);
             return editor;
        }

        public Component prepareEditor(TableCellEditor editor, int row, int column) {
                        
            // The view column is converted to the model index before the Column lookup, so
            // reordered columns still resolve to the right model column.
            final Column col  = dsTableModel.getColumn(convertColumnIndexToModel(column));
            // Only columns whose pick-list click handler is an EFormFieldPopupPanel are prepared;
            // that handler is then used as a ZasilkaEFormFieldPopupPanel.
            if(col!=null && col.getPickList()!=null && col.getPickList().getPickListClick()!=null && col.getPickList().getPickListClick() instanceof EFormFieldPopupPanel ) {
                System.err.println("Jedna se o EFormFieldPopupPanel");
                ZasilkaEFormFieldPopupPanel pom = (ZasilkaEFormFieldPopupPanel)col.getPickList().getPickListClick();
                // The panel is bound to the row's element only when the data server is
                // element-based and that row holds an AdresniElement.
                if(getDataSource().getDataServer() instanceof  ElementDataServer &&
                        ((ElementDataServer)getDataSource().getDataServer()).getElementAt(row) instanceof  AdresniElement) {
                    final AdresniElement el = (AdresniElement)((ElementDataServer)getDataSource().getDataServer()).getElementAt(row);
                    oldPom = pom;
                    pom.setZasilkaElement(el);
                }
                // Linking the panel to the editor and data source, then calling init, happens only
                // when the editor object is itself a JTextComponent.
                if(editor instanceof JTextComponent ) {            
                    pom.setParentFiled((JTextComponent)editor);
                    pom.setDataSource(getDataSource());
                    pom.init();
                }
            }
            // The superclass builds the editor component after the panel is set up; a focus
            // listener is added only when that component is also a CellEditor.
            Component cellEditor = super.prepareEditor(editor, row, column);
            if(cellEditor instanceof CellEditor  ) {
                (cellEditor).addFocusListener(new ZasilkyTableFocusLostListener((CellEditor)cellEditor));
            }
            return cellEditor;
        }
        
        
        public void tableChanged(final TableModelEvent e) {
            super.tableChanged(e);
            // The first change that leaves the model non-empty schedules, on the event thread,
            // selection of the last row and first column and a scroll to it; with 12 rows, row 11
            // and column 0 are selected.
            if (getModel() != null &&  getModel().getRowCount()>0 && initializing) {
                initializing = false;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        int selectedIndex = getRowCount() - 1;
                        System.err.println("Table changed: selected zasilka index: " + selectedIndex);
                        setSelelectedSingleLine(selectedIndex);
                        getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
                        makeCellVisible(selectedIndex, 0);
                    }
                });
            }
            // The stored parent view position is restored on every table change, not only the
            // first.
            recallStoredParentViewPosition();
        }

        
        /**
         * Deletion runs the shared DeletePoukazkaAction with the main frame set as control in a
         * fresh ExecEnv.
         */
        public void delete() throws Exception {
            ExecEnv env = new ExecEnv();
            env.setControl(PostmistrFrame.getInstance());
            deleteAction.exec(env);
        }
        
        public void vyplnitHromadne() {
        }
    }
    
}

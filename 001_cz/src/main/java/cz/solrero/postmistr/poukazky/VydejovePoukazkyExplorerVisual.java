/*
 * Table-based explorer view for VydejovaPoukazka rows. createDataServer feeds the table from an
 * ElementDataServer whose filters also include the header filters of the shown element, and whose
 * DataSource adds copying a voucher with its services, per-element cell editability and a refusal
 * to add a row while the last one is unsaved. Selection changes and fetch events push the first
 * selected element into the detail form in the bottom of the main element panel. The nested
 * PoukazkyDBTable picks the table's new-row action, prepares picklist editors, selects the last
 * row on first load and runs deletion.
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
import cz.solrero.postmistr.pickList.ChooseContactPickListClick;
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

/**
 * Vizual pro vydejove poukazky.
 * 
 */
public class VydejovePoukazkyExplorerVisual extends TableExplorerVisual {

    /**
     * Single instance returned for every double click.
     */
    EditClickAction action = new EditClickAction();

    /**
     * The custom table must exist before super runs, because the superclass constructor takes it.
     */
    public VydejovePoukazkyExplorerVisual() {
        super(new PoukazkyDBTable());
        super.setId("vydajovePoukazkyTable");
        getDBTable().setShowHorizontalLines(false);
    }

    /**
     * Double clicking a row runs EditClickAction, which starts editing through the data source
     * instead of opening the element.
     */
    public SPAction getDblClickAction() {
        return action;
    }

    /**
     * Private action to do custom edit activity.
     */
    class EditClickAction extends SPAction { 
        /**
         * Action id 4 and this name identify the action to SPAction.
         */
        public EditClickAction() {
            setName("DefaultDblClickAction");
            setIdAkce(4);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
             VydejovePoukazkyExplorerVisual.this.getDataSource().startTableEditing();
        }
    }


    public DataServer createDataServer(ElementNode node) {
        // The server is created for the node's element with the visual's current filters.
        return new ElementDataServer(node.getElement(), getFilters()) {

                    @Override
                    public ElementFilter[] getFilter() {
                        // Returns the base filters followed by each non-null filter of the
                        // element's HeaderElementFilter entries; other header entries are skipped.
                        ElementFilter[] pf = super.getFilter();
                        ArrayList<ElementFilter> navrat = new ArrayList<ElementFilter>();
                        if (pf != null) {
                            for (ElementFilter f : pf) {
                                navrat.add(f);
                            }
                        }
                        if (getElement() instanceof HeaderFilterSource) {
                            HeaderFilterSource hfs = (HeaderFilterSource) getElement();
                            if (hfs.getHeaderFilters() != null) {
                                ElementEnumeration ee = hfs.getHeaderFilters();
                                // The header enumeration is reset first so every call walks it
                                // from the start.
                                ee.reset();
                                while (ee.hasMoreElements()) {
                                    Element hFilter = (Element) ee.nextElement();
                                    if (hFilter instanceof HeaderElementFilter) {
                                        ElementFilter ef = ((HeaderElementFilter) hFilter).getFilter();
                                        if (ef != null) {
                                            navrat.add(ef);
                                        }
                                    }
                                }
                            }
                        }
                        return navrat.toArray(new ElementFilter[0]);
                    }

                    //------------------------------------------------------------------------------------------------------
                    protected cz.solrero.db.DataSource getNewDataSource() {
                        DataSource dataSource = new DataSource(this) {

                            // The single-argument copy delegates with notifyListeners false.
                            public boolean copy(int i) {
                                return copy(i, false);
                            }

                            @Override
                            public boolean copy(int i, boolean notifyListeners) {
                                Element el = ((ElementDataServer) getDataServer()).getElementAt(i);
                                if (el instanceof VydejovaPoukazkaElement) {
                                    VydejovePoukazkyElement rodic = (VydejovePoukazkyElement) el.getParentElement();
                                    if (rodic == null) {
                                        return false;
                                    }
                                    VydejovaPoukazkaElement newPouk = (VydejovaPoukazkaElement) rodic.createEmptyChildrenInstance();
                                    VydejovaPoukazkaElement oldPouk = (VydejovaPoukazkaElement) el;
                                    Map m = oldPouk.getProperties();
                                    Set keys = m.keySet();
                                    // Notifications stay off while properties and services are
                                    // copied, so listeners see only the finished element.
                                    newPouk.setNotifyEnabled(false);
                                    for (Object keyO : keys) {
                                        if (keyO instanceof String) {
                                            String key = (String) keyO;
                                            // Date, id and closing are left out, so the copy gets
                                            // its own id and date and belongs to no closing.
                                            if (!key.equalsIgnoreCase(VydejovaPoukazkaModel.R402_DATUM) && !key.equalsIgnoreCase(VydejovaPoukazkaModel.R402_ID) && !key.equalsIgnoreCase(VydejovaPoukazkaModel.R402_UZAVERKA)) {
                                                newPouk.set(key, oldPouk.get(key));
                                            }
                                        }
                                    }

                                    List<String> sluzby = oldPouk.getPouziteSluzby();
                                    // Each service used by the original is checked on the copy
                                    // without firing events.
                                    for (String sl : sluzby) {
                                        newPouk.setSluzbaCheckedSilent(sl, true);
                                    }
                                    newPouk.setNotifyEnabled(true);
                                    try {
                                        // The voucher is stored before its services, since the
                                        // services are written against the stored record; a
                                        // failure is printed and the copy reports
                                        // failure.
                                        newPouk.put();
                                        PostmistrAPI.getPenezniPoukazkaAPI().putSluzby(newPouk);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return false;
                                    }
                                    System.out.println("Copied pouk:" + newPouk.getId());
                                }
                                return true;
                            }
                            
                             /**
        						     * Volana po zkopirovani radku
                            */
                           @Override
                           public void copyFinished(){
                              try {
                                  VydejovePoukazkyExplorerVisual.this.refresh();
                                  last();
                                  if (getTable()!=null){
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                          getTable().makeCurrentCellVisible();
                                        }
                                    });  
                                  }
                             } catch (Exception e1) {
                                e1.printStackTrace();
                             }
                              
                            super.copyFinished();
                           }

                            @Override
                            public boolean isCellEditable(int row, int col) {
                                Element el = ((ElementDataServer) getDataServer()).getElementAt(row);
                                if(el instanceof UserEditableElement)
                                {
                                        boolean editable = ((UserEditableElement)el).isPropertyEditable((ElementProperty) getColumn(col));
                                        if(!editable)
                                                return false;
                                }
                                return super.isCellEditable(row, col);
                            }

                            @Override
                            public int addRow() {
                                System.out.println("Pridavani radku");
                                if (!(getDataServer() instanceof ElementDataServer)) {
                                    System.err.println("Pridavani radku se nepovedlo. Nemame data server typu ElementDataServer.");
                                    return -1;
                                }
                                ElementDataServer elementDataServer = (ElementDataServer) getDataServer();
                                if (elementDataServer.size()!=0)
                                {
                                    Element lastElement = getLastElement(elementDataServer);

                                    if (!rowCanAdded(lastElement))
                                        return -1;
                                }
                                return doAddRow();
                            }

                            // Takes the element at size - 1 and falls back to the element at the
                            // current row when that is null.
                            private Element getLastElement(ElementDataServer elementDataServer) {
                                int realRecordsNumber = elementDataServer.size();
                                System.out.println("Skutecny pocet zaznamu v data serveru: " + realRecordsNumber);
                                Element lastElement = elementDataServer.getElementAt(realRecordsNumber - 1);
                                if (lastElement == null) {
                                    lastElement = elementDataServer.getElementAt(getCurrentRow());
                                }
                                return lastElement;
                            }

                            // Allows a new row only after a VydejovaPoukazkaElement that is
                            // already saved, so at most one unsaved voucher row is open at a time.
                            private boolean rowCanAdded(Element lastElement) {
                                if (!(lastElement instanceof VydejovaPoukazkaElement)) {
                                    System.err.println("Pridavani radku se nepovedlo, protoze naposledy pridavany element neni typu ZasilkaElement.");
                                    return false;
                                }
                                VydejovaPoukazkaElement currentPoukazka = (VydejovaPoukazkaElement) lastElement;
                                if (!currentPoukazka.isInDB()) {
                                    System.err.println("Neni mozne pridat dalsi zasilku, protoze predchozi zasilka jeste neni ulozena v DB.");
                                    return false;
                                }
                                return true;
                            }

                            private int doAddRow() {
                                System.err.println("Pridani radku");
                                int rowIndex = super.addRow();
                                return rowIndex;
                            }
                        };
                        // Enables the copy path above, which this visual overrides.
                        dataSource.setVysedniKdyzNejdeEditovat(true);
                        dataSource.setAllowCopy(true);
                        return dataSource;
                    }
                };
    }

   
    /**
     * Element last sent to the detail form; updateDetail compares by identity so the form is set
     * up only when the selection really changes.
     */
    private  volatile  Element lastDetailElement = null;

    /**
     * Uses the first selected row, or null when nothing is selected; a change to null is also sent
     * to the form.
     */
    private void updateDetail() {
        int[] sel = this.getSelection();
        Element el = null;
        if (sel != null && sel.length > 0) {
            int index = sel[0];
            el = getElementDataServer().getElementAt(index);
        }
        if (el != lastDetailElement) {
            lastDetailElement = el;
            Element vpe=el;
            if (isUpdateDetailEnabled(vpe)){
              invokeUpdateDetail(vpe);	
            }
            
        }
    }

    /**
     * The form is set up later on the Swing event queue and only if the panel's bottom component
     * is a DetailVydejovePoukazkyForm.
     */
    private void invokeUpdateDetail(final  Element el) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                Component bottomPanel = PostmistrFrame.getInstance().getElementPanel().getBottomComponent();
                if (bottomPanel instanceof DetailVydejovePoukazkyForm) {
                    DetailVydejovePoukazkyForm form = (DetailVydejovePoukazkyForm) bottomPanel;
                    form.setup(el);
                }
            }
        });
    }

    /**
     * Always true, so every change reaches the form.
     */
    private boolean isUpdateDetailEnabled(Element vpe) {
        return true;
    }

    @Override
    public void elementEnumerationFetching(ElementEnumeration source, boolean fetching) {

        // Fetch start and end also refresh the detail, since rows, and so the selected element,
        // may change while loading.
        super.elementEnumerationFetching(source, fetching);
        updateDetail();

    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Selection changes refresh the detail after the superclass has handled them.
        super.valueChanged(e);
        updateDetail();
    }

    @Override
    public void setElementNode(ElementNode elementNode, VisualChangedEvent ev, ElementEnumeration enu) {
        super.setElementNode(elementNode, ev, enu);
    }

    public void dragGestureRecognized(DragGestureEvent dge) {
    }

    static class PoukazkyDBTable
            extends DBTable
            implements HasParentVisual {

        /**
         * Deletion runs this action; delete builds its execution context with the main frame as
         * control.
         */
        private UIAction deleteAction = new VydejovePoukazkyActions.DeletePoukazkaAction();

        TableExplorerVisual visual;
        /**
         * True until the first table change with rows, which triggers the one-time initial
         * selection.
         */
        boolean initializing = true;

        public PoukazkyDBTable() {
            super();
            setStartEditOnDblClick(true);
        }

        public TableExplorerVisual getParentVisual() {
            return visual;
        }

        public void setParentVisual(TableExplorerVisual parentVisual) {
            visual = parentVisual;
        }


        /**
         * The new-row action is a NewPoukazkaAction only when the first column's full name
         * contains R402 in upper or lower case, otherwise null; ds must have at least one column.
         */
        @Override
        public void setDataSource(DataSource ds) {
            super.setDataSource(ds);

            UIAction action = null;
            Column c = ds.getColumn(0);
            String name = c.getColumnFullName();

            if (name != null && (name.contains("R402") || name.contains("r402"))) {
                action = new VydejovePoukazkyActions.NewPoukazkaAction(this);
            }
            if (name != null  && !name.contains("R403") && name.contains("r403")) {
            }
            getDefaultTableActions().setAction(action);
        }

        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component cellRenderer = super.prepareRenderer(renderer, row, column);
            return cellRenderer;
        }
        /**
         * Last ZasilkaEFormFieldPopupPanel bound to a row in prepareEditor.
         */
        Object oldPom = "";

        public TableCellEditor getCellEditor(int row, int column) {
            TableCellEditor cellEditor = super.getCellEditor(row, column);
            return cellEditor;
        }

        /**
         * Before the editor is built, a ZasilkaEFormFieldPopupPanel picklist gets the row's
         * AdresniElement and, for a text editor, the field and data source and is initialised;
         * afterwards a ChooseContactPickListClick gets the row element and editor as target, which
         * needs an AdresniElement row and a JTextComponent editor.
         */
        public Component prepareEditor(TableCellEditor editor, int row, int column) {
            Column col = dsTableModel.getColumn(convertColumnIndexToModel(column));
            if (col != null && col.getPickList() != null && col.getPickList().getPickListClick() != null && col.getPickList().getPickListClick() instanceof ZasilkaEFormFieldPopupPanel) {
                System.err.println("Jedna se o EFormFieldPopupPanel");
                ZasilkaEFormFieldPopupPanel pom = (ZasilkaEFormFieldPopupPanel) col.getPickList().getPickListClick();
                if (getDataSource().getDataServer() instanceof ElementDataServer && ((ElementDataServer) getDataSource().getDataServer()).getElementAt(row) instanceof AdresniElement) {
                    AdresniElement el = (AdresniElement) ((ElementDataServer) getDataSource().getDataServer()).getElementAt(row);
                    oldPom = pom;
                    pom.setZasilkaElement(el);
                }
                if (editor instanceof JTextComponent) {
                    pom.setParentFiled((JTextComponent) editor);
                    pom.setDataSource(getDataSource());
                    pom.init();
                }
            }
            Component ret = super.prepareEditor(editor, row, column);
            // Editor components that are CellEditors get a listener for lost focus.
            if (ret instanceof CellEditor) {
                ret.addFocusListener((new ZasilkyTableFocusLostListener((CellEditor) ret)));
            }
            if (col != null && col.getPickList() != null && col.getPickList().getPickListClick() != null && col.getPickList().getPickListClick() instanceof ChooseContactPickListClick) {
                ChooseContactPickListClick pickListClick = (ChooseContactPickListClick) col.getPickList().getPickListClick();
                AdresniElement el = (AdresniElement) ((ElementDataServer) getDataSource().getDataServer()).getElementAt(row);
                pickListClick.setTargetElement(el);
                pickListClick.setTargetComponent((JTextComponent) editor);
            }
            return ret;
        }

        public void tableChanged(final TableModelEvent e) {
            super.tableChanged(e);

            // On the first change that brings rows, the last row and first column are selected and
            // scrolled into view once, after pending events run.
            if (getModel() != null && getModel().getRowCount() > 0 && initializing) {
                initializing = false;
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        int max = PoukazkyDBTable.this.getRowCount() - 1;
                        int selectedIndex = max;
                        System.err.println("Table changed: selected zasilka index: " + selectedIndex);
                        PoukazkyDBTable.this.setSelelectedSingleLine(selectedIndex);
                        PoukazkyDBTable.this.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
                        PoukazkyDBTable.this.makeCellVisible(selectedIndex, 0);
                    }
                });
            }

            // Every change restores the parent's stored view position.
            recallStoredParentViewPosition();
        }

        public void delete() throws Exception {
            ExecEnv env = new ExecEnv();
            env.setControl(PostmistrFrame.getInstance());
            deleteAction.exec(env);
        }

        public void vyplnitHromadne() {
        }
    }
}

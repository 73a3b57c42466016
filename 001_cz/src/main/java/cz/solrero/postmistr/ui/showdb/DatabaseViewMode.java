/*
 * Explorer view that browses database tables. The left panel lists the tables from
 * TableEnumeration, with TableModel columns in a table view. The right panel shows a TableElement
 * for the chosen table. The inner Proc visual sits as the left panel's right component and
 * receives its selection events, and each one calls zmenaVyberuTabulky to swap the element in the
 * right panel. The panels are built lazily by inicializace, which install and every selection
 * change call, so construction happens once whichever call comes first.
 */
package cz.solrero.postmistr.ui.showdb;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ExplorerVisualListener;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.postmistr.api.TableEnumeration;
import cz.solrero.postmistr.showdb.TableElement;
import cz.solrero.postmistr.showdb.TableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class DatabaseViewMode extends FormExplorerVisual implements ExplorerVisualListener {

    /**
     * Guard that lets inicializace build and add the panels only once, even though several paths
     * call it.
     */
    boolean bylaProvedenaInicializace = false;

    private ElementPanel tablePanel = new ElementPanel();
    private ElementPanel rowPanel = new ElementPanel();
    
    public DatabaseViewMode() {
        setLayout(new BorderLayout(5, 5));
    }
    
    public void install(ExplorerVisual v) throws ViewModeNotSupported{
        System.err.println("DatabaseViewMode install");
        super.install(v);
        inicializace();
    }
    
    private void inicializace(){
        if (bylaProvedenaInicializace) return;
        bylaProvedenaInicializace = true;

        DefaultPropertyElement de = new DefaultPropertyElement();
        de.setChildren(TableEnumeration.class);
        de.setChildrenPropertyModel(TableModel.getInstance());
        de.setPreferredViewMode(new TableViewMode());
        tablePanel.setElement(de);
        tablePanel.setRightComponent(new Proc());
        tablePanel.setPreferredSize(new Dimension(230, 50));
        add(tablePanel, BorderLayout.WEST);
        rowPanel.setEnv(new ExecEnv( "", "properties", ""));
        add(rowPanel, BorderLayout.CENTER);
    }
    
    /**
     * The cast assumes the right panel holds a TableElement. Before any table has been chosen, it
     * returns whatever element the panel holds, which may be null.
     */
    public TableElement getSelectedTableElement() {
        return (TableElement)rowPanel.getElement();
    }
    
    public Element getSelectedRowElement() {
        return rowPanel.getSelectedElement();
    }
    
    private void zmenaVyberuTabulky(Object object){
        inicializace();
        // Both callers pass an ElementPanel, so this test passes for each call made in this class.
        if (object instanceof ElementPanel) {
            // No selected table (the view is shown before a table is chosen) keeps the previous table.
            PropertyElement selEl = (PropertyElement)tablePanel.getSelectedElement();
            // A missing or blank name is ignored. For example, "  " trims to "" and keeps the
            // current table.
            if (selEl != null && selEl.get(TableModel.KEY_NAZEV)!=null && 
                !((String)selEl.get(TableModel.KEY_NAZEV)).trim().equals("")){
                
                rowPanel.setElement(new TableElement((String)selEl.get(TableModel.KEY_NAZEV)));        
            }
        }
    }
    
    
    /**
     * The element argument is not used; setup only refreshes the right panel from the current
     * table selection.
     */
    public void setup(Element element){
        zmenaVyberuTabulky(rowPanel);
    }

    
    /**
     * Helper visual that has no content of its own. It exists to receive selection-change
     * callbacks from the table panel.
     */
    class Proc extends FormExplorerVisual  {
        
        public Proc() {
            super();
        }
        
        public void setup(Element element){
        }
        
        public void otherVisualSelectionChanged(VisualSelectionEvent e) {
            super.otherVisualSelectionChanged(e);
            zmenaVyberuTabulky(tablePanel); // the selection events come from the table panel's visual
        }
    }
    
}

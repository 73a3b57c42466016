/*
 * Shows the submission number of one outgoing shipment as a one-row DBTable. The table is built
 * from the shipment's property model, with only P000_PODACI visible and given its own cell editor
 * and renderer. The constructor builds the columns from the shared OdchoziZasilkaModel. setup
 * rebuilds the data source from the element's own model and loads that element's values into row
 * 0. put writes the editor's submission-number source into the element, but only after setup has
 * stored a shipment.
 */
package cz.solrero.postmistr.odchozizasilka;

import cz.solrero.db.DataSource;
import cz.solrero.db.DataSourceValueChangedAdapter;
import cz.solrero.db.DataSourceValueChangedEvent;
import cz.solrero.db.SimpleDataServer;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.PodaciCisloCellEditor;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.PodaciCisloCellRenderer;

import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JPanel;

public class NewPodaciCisloFormPanel extends
                                     JPanel
                              implements EFormField
{
    /**
     * Index of the single row that setup fills and reads back.
     */
    private static final int FIRST_ROW_INDEX = 0;

    /**
     * Set by setup; put does nothing while it is null.
     */
    private OdchoziZasilkaElement odchoziZasilkaElement;
    FormExplorerVisual            form                       = null;
    private DBTable               podaciCisloTable           = new DBTable();
    private SimpleDataServer      podaciCisloDataServer;
    private DataSource            podaciCisloDataSource;
    private PodaciCisloCellRenderer podaciCisloRenderer = new PodaciCisloCellRenderer();
    
    private PodaciCisloCellEditor podaciCisloEditor = new PodaciCisloCellEditor();


    public NewPodaciCisloFormPanel()
    {
        this.setLayout( new FlowLayout( FlowLayout.LEADING, 2, 2 ) );
        this.add( podaciCisloTable );
        ElementPropertyModel ozModel = OdchoziZasilkaModel.getInstance();
        createPodaciCisloDataSource( ozModel );
    }

    /**
     * Replaces the panel's data server and data source on every call and binds the new source to
     * the table, so rows from an earlier call are dropped.
     */
    private DataSource createPodaciCisloDataSource( ElementPropertyModel ozModel )
    {
        podaciCisloDataServer = new SimpleDataServer();
        podaciCisloDataSource = new DataSource( podaciCisloDataServer );
        for ( int i = 0; i < ozModel.getPropertyCount(); i++ ) {
            // Each property is cloned before it is changed, so the editor, renderer and visibility
            // are set on the clone and not on the object held by the model.
            ElementProperty column = (ElementProperty) ozModel.getProperty( i ).clone();
            // Keeps the original column name as metadata on the cloned column.
            column.setMetaOriginalName( column.getName() );
            if ( column.getName().equalsIgnoreCase( "P000_PODACI" ) ) {
            	System.err.println("Podaci cislo Renderer a editor nastavene.");
                column.setTableCellEditor( podaciCisloEditor );
                column.setTableCellRenderer( podaciCisloRenderer );
            } else {
                // Every column other than P000_PODACI stays in the data source but is hidden from
                // the table.
                column.setVisible( false );
            }
            podaciCisloDataSource.addColumn( column );
        }
        podaciCisloDataSource.addDataSourceValueChangedListener( createPodaciCisloChangedListener() );
        podaciCisloTable.setDataSource( podaciCisloDataSource );
        return podaciCisloDataSource;
    }

    private DataSourceValueChangedAdapter createPodaciCisloChangedListener()
    {
        return new DataSourceValueChangedAdapter() {
            /** {@inheritDoc}*/
            @Override
            public void valueChanged( DataSourceValueChangedEvent e )
            {
                if ( e.getColumn().getColumnName().equals( "P000_PODACI" ) ) {
                }
            }

            private void saveNewPodaciCislo( Object podaciCislo )
            {
                if ( odchoziZasilkaElement != null ) {
                }
            }
        };
    }

    /** {@inheritDoc}*/
    @Override
    public void addEFormFieldListener( EFormFieldListener listener )
    {
    }

    public void bindTo( EFormField source )
    {
    }

    public FormExplorerVisual getForm()
    {
        return form;
    }

    /** {@inheritDoc}*/
    @Override
    public String getPropertyName()
    {
        return null;
    }

    public boolean isEmpty()
    {
        return false;
    }

    public boolean isModified()
    {
        return false;
    }

    /** {@inheritDoc}*/
    @Override
    public void put( Element element )
    {
        // Needs both a shipment from an earlier setup and an outgoing-shipment target; the value
        // comes from the cell editor, not from the table row.
        if ( odchoziZasilkaElement != null && element instanceof OdchoziZasilkaElement ) {
            ((OdchoziZasilkaElement)element).nastavPodaciCislo( podaciCisloEditor.getPodaciCisloSource() );
        }
    }

    /** {@inheritDoc}*/
    @Override
    public void removeEFormFieldListener( EFormFieldListener listener )
    {
    }

    public void setForm( FormExplorerVisual form )
    {
        this.form = form;
    }

    public void setModified( boolean modified )
    {
    }

    public void setPropertyName( String propertyName )
    {
    }

    /** {@inheritDoc}*/
    @Override
    public void setReadOnly( boolean readOnly )
    {
    }

    /** {@inheritDoc}*/
    @Override
    public void setup( Element element )
    {
        if ( element instanceof OdchoziZasilkaElement ) {
            OdchoziZasilkaElement oze = (OdchoziZasilkaElement) element;
            odchoziZasilkaElement = oze;
            String podaciCislo = (oze.getPodaciCislo() != null) ? oze.getPodaciCislo().toString() : "";
            // Rebuilds the columns from the element's own model before the row is added, so the
            // row values line up with the column list.
            createPodaciCisloDataSource( oze.getPropertyModel() );
            // Reads the values of all properties named in the model, in the model's order, and
            // inserts them as row 0.
            podaciCisloDataServer.add( FIRST_ROW_INDEX, oze.getPropertyValues( oze.getPropertyModel().getPropertyNames() ) );
            Map ozeData = podaciCisloDataSource.getRowData( FIRST_ROW_INDEX );
            System.out.println("Zobrazuji podaci cislo pro zasilku: "+ozeData);
            this.revalidate();
            this.repaint();
        }
    }

    public void unbind( EFormField source )
    {
    }

    /** {@inheritDoc}*/
    @Override
    public void formFieldChanged( EFormFieldEvent e )
    {
    }
}

/*
 * Builds a vertically stacked settings page for the data box with three sections: an info header,
 * an ElementPanel bound to a DataBoxSettingsElement, and a section that shows and changes the data
 * storage directory. The constructor creates the element before initializeGui runs, because
 * createSettingsPanel binds it to settingsElementPanel, and selection queries are then answered by
 * that panel. The storage directory is read from DataBoxServiceAPI when the page is built. It is
 * written back through the same service each time the chooser field fires an action. Sections are
 * built with createStandardPanel and createStandardHeaderPanel, so they share a transparent look
 * and 5-pixel empty borders.
 */
package cz.solrero.postmistr.nastaveni.databox.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveni.databox.DataBoxSettingsElement;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrStrokeLabel;
import cz.solrero.ui.FileChooseField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DataBoxSettingsExplorerVisual extends FormExplorerVisual {

    private static final Dimension USER_NAME_FIELD_SIZE = new Dimension(100,0);
    private static final int USER_NAME_FIELD_LENGTH = 18;
    private static final int PORT_FIELD_LENGTH = 5;
    private static final int SERVER_FIELD_LENGTH = 22;


    /**
     * Caps header height because BoxLayout stretches children up to their maximum size. Without
     * the cap, headers would grow taller along with the page.
     */
    private static final int HEADER_MAX_HEIGHT = 30;

    private static final int TOP_BORDER = 5;
    private static final int LEFT_BORDER = 5;
    private static final int BOTTOM_BORDER = 5;
    private static final int RIGHT_BORDER = 5;

    /**
     * Unbounded width lets the path row fill horizontally, and the 30-pixel cap keeps it one row
     * tall inside the vertical BoxLayout.
     */
    private static final Dimension PATH_PANEL_MAX_SIZE = new Dimension( Integer.MAX_VALUE , 30 );
    private static final Dimension SETTINGS_PANEL_MIN_SIZE = new Dimension( Integer.MAX_VALUE , 300 );
    private static final Dimension SETTINGS_PANEL_MAX_SIZE = new Dimension( Integer.MAX_VALUE , 200 );


   

    /**
     * Settings model shown by settingsElementPanel. It is created once in the constructor and is
     * the same object that getDataBoxSettingsElement returns.
     */
    private DataBoxSettingsElement dataBoxSettingsElement;   
    private ElementPanel settingsElementPanel = new ElementPanel();
    /**
     * Directory picker for the data storage path. Typing is disabled below, so its value changes
     * only through the chooser, and each change is passed to DataBoxServiceAPI.
     */
    private FileChooseField heapPathChangeField = new FileChooseField();


    
   

   
	public DataBoxSettingsExplorerVisual() {
	    
	    // Must come before initializeGui, because createSettingsPanel binds this element and the
	    // visual's name is taken from it here.
	    dataBoxSettingsElement = new DataBoxSettingsElement();
	    setName(dataBoxSettingsElement.getName());
	    initializeGui();

	}
	
	
	
	

    @Override
    public void setup( Element element ) {
        
    }

    public Element getDataBoxSettingsElement() {
        return dataBoxSettingsElement;
    }
    
    @Override
    public Element getSelectedElement() {
        return settingsElementPanel.getSelectedElement();
    }
    
    @Override
    public Element[] getSelectedElements() {
        // A null result from the panel becomes an empty array, so callers can loop over the result
        // without a null check.
        Element[] selectedElements = settingsElementPanel.getSelectedElements();
        if ( selectedElements == null ) {
            return new Element[] {};
        } else {
            return selectedElements;
        }
    }

    private void initializeGui() {


        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ));
       
        
        add( createInfoPanel() );       
        add( createSettingsPanel() );
        add( createDataHeapSettingsPanel() );
        
        
        
        
        // Glue takes the leftover height, so the three sections stay packed at the top instead of
        // spreading out.
        add( Box.createVerticalGlue() );
      
    }
    
   

    private Component createInfoPanel() {
        JPanel infoPanel = createStandardPanel( true, BoxLayout.Y_AXIS );

        JPanel headerPanel = createStandardHeaderPanel();

        headerPanel.add( new PostmistrStrokeLabel( getMessage( "header" ) ), BorderLayout.CENTER );
        infoPanel.add( headerPanel );

        JPanel infoLabelPanel  = createStandardPanel( true, BoxLayout.X_AXIS );
        JLabel infoLabel  = new JLabel( getMessage( "info" ) );
        infoLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
        infoLabelPanel.add( infoLabel );

        // Glue on the right keeps the label pinned to the left edge of its row.
        infoLabelPanel.add( Box.createHorizontalGlue() );

        infoPanel.add( infoLabelPanel );

        return infoPanel;
    }
    
    
    private Component createSettingsPanel() {

        JPanel settingsPanel = createStandardPanel( true, BoxLayout.Y_AXIS );

        JPanel settingsMainPanel  = createStandardPanel( true, BoxLayout.X_AXIS );
      

        // The panel edits the same element that getDataBoxSettingsElement returns, so edits made
        // here show through that getter.
        settingsElementPanel.setElement( dataBoxSettingsElement );
        settingsElementPanel.setEnv( new ExecEnv(null, "properties", null, this) );


        settingsMainPanel.add( settingsElementPanel );

        settingsPanel.add( settingsMainPanel );

        return settingsPanel; 
    }
    
  private Component createDataHeapSettingsPanel() {
        
        JPanel dataHeapSettingsPanel  = createStandardPanel( true, BoxLayout.Y_AXIS );

        JPanel headerPanel = createStandardHeaderPanel();

        headerPanel.add( new PostmistrStrokeLabel( getMessage( "dataHeapSettings.label" ) ) );
        dataHeapSettingsPanel.add( headerPanel );


        JPanel infoPanel = createStandardPanel( true, BoxLayout.X_AXIS );
        JLabel infoLabel  = new JLabel( getMessage( "dataHeapSettings.info" ) );
        infoLabel.setAlignmentX( Component.LEFT_ALIGNMENT );

        
                
        dataHeapSettingsPanel.add( infoLabel);
        // A Swing component has only one parent, so this add moves the label out of
        // dataHeapSettingsPanel and into infoPanel, to the left of the horizontal glue.
        infoPanel.add( infoLabel );        
        infoPanel.add( Box.createHorizontalGlue() );        
        dataHeapSettingsPanel.add( infoPanel );
       
        JPanel pathPanel = createStandardPanel( true, BoxLayout.X_AXIS );
        // Passes a copy because Dimension is mutable, so nothing done to the panel's maximum size
        // can alter the shared constant.
        pathPanel.setMaximumSize( new Dimension( PATH_PANEL_MAX_SIZE ) );        
        JLabel pathLabel  = new JLabel( getMessage( "dataHeapSettings.path.label" ) );
        pathLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
         
        pathPanel.add(pathLabel);
        pathPanel.add(Box.createHorizontalStrut(5) );        
        // Only directories can be picked, and with editing off the path can change only through
        // the chooser dialog.
        heapPathChangeField.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        heapPathChangeField.setEditable(false);
        try {
            // Shows the current storage path. If the service call fails, the error is printed and
            // shown in a dialog, and the page is still built.
            heapPathChangeField.setFile( new File( DataBoxServiceAPI.getInstance().getDataHeapPath() ) );
        } catch( Exception e ) {
            e.printStackTrace();
            PostmistrDialogFactory.exception( e );
        }
        heapPathChangeField.setToolTipText( getMessage( "dataHeapSettings.path.button" ) );
        heapPathChangeField.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                try {
                    // Runs on every action of the field. The chosen directory goes to the service,
                    // then a warning says new messages go to the new storage while existing ones
                    // stay in the old one and are not copied. Any failure is shown as an exception
                    // dialog instead of the warning.
                    DataBoxServiceAPI.getInstance().updateDataHeapPath( heapPathChangeField.getFile() );
                    PostmistrDialogFactory.warning( "Došlo k změně datového úložiště.\n  Nové datové zprávy budou automaticky ukládány do tohoto uložiště. "+
                            "Staré datové správy zůstanou uloženy v původním úložišti a nebudou do nového kopírovány!" );
                } catch( Exception ex) {
                    PostmistrDialogFactory.exception( ex );
                    ex.printStackTrace();
                }
                                
            }
            
        }
        
        );
        pathPanel.add( heapPathChangeField );
        pathPanel.add( Box.createHorizontalGlue() );
                         
        dataHeapSettingsPanel.add( pathPanel );
    
        dataHeapSettingsPanel.add(Box.createVerticalGlue());

        return dataHeapSettingsPanel;
     
    }
    
    private JPanel createStandardHeaderPanel() {
        JPanel headerPanel  = new JPanel( new BorderLayout() );
        headerPanel.setOpaque( false );
        headerPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        // Integer.MAX_VALUE width lets the header stretch across the page, while HEADER_MAX_HEIGHT
        // stops it from growing taller.
        headerPanel.setMaximumSize( new Dimension( Integer.MAX_VALUE, HEADER_MAX_HEIGHT ) );
        return headerPanel;
    }
    
    private JPanel createStandardPanel( boolean hasBorder, int axis ) {
        
        JPanel standardPanel  = new JPanel();
        standardPanel.setLayout( new BoxLayout( standardPanel, axis ) );    
      
        // Transparent so the parent's background shows through. With hasBorder, a 5-pixel empty
        // border adds spacing on every side, and every caller here passes true.
        standardPanel.setOpaque( false );        
        if ( hasBorder )
            standardPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        
        return standardPanel;
    
    }
    
    private static String getMessage( String code ) {
        // Keys are namespaced by class, so "header" is looked up as
        // "DataBoxSettingsExplorerVisual.header".
        return PostmistrI18nMessage.getInstance().getMessage( "DataBoxSettingsExplorerVisual." + code );
    }

}

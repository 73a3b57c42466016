/*
 * Lays out the general tab of the data box dialog beside a mail icon, at fixed pixel positions. It
 * holds code, short description, login and path text fields, plus test and active check boxes.
 * Every bound component carries a key such as L001_CODE. Through these keys, setup fills the
 * fields from the current element and apply writes them back, both via DefaultExplorerVisual
 * utilities. The input rules live in verify, which apply calls before copying any value.
 */
package cz.solrero.postmistr.nastaveni.databox.ui;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DataBoxSettingsGeneralForm extends FormExplorerVisual
{

	private static final long serialVersionUID = 1L;

	private static final int COMPONENT_HEIGHT = 21;
    private static final int CHECK_BOX_LEFT_MARGIN = 22;
	
	private JLabel iconLabel;
	private ETextField codeDS;
	private JLabel codeDSLabel;
	private ETextField descriptionDS;
	private JLabel descriptionDSLabel;
	private ETextField loginDS;
	private JLabel loginDSLabel;
	
	private ETextField dataBoxDS;
	private JLabel dataBoxLabel;
	
	

	private ECheckBox testovaciDsCheckBox;
	private ECheckBox aktivniDsCheckBox;
	
	private JPanel mainPanel = new JPanel();
	
	public DataBoxSettingsGeneralForm()
	{
		super();
		
		setName( getMessage( "name" ) );
		// With a null layout, each child is placed by setBounds, so moving a row means changing
		// its coordinates and those of every row below it.
		mainPanel.setLayout(null);
				
		iconLabel = new JLabel(  PostmistrIcon.MAIL_48 );
		mainPanel.add(iconLabel);
		
		iconLabel.setBounds(10, 10, 64, 64);
		
		codeDSLabel = new JLabel( getMessage( "code" ) );
		mainPanel.add(codeDSLabel);
		
		codeDSLabel.setBounds(92, 10, 100, 21);
		
		codeDS = new ETextField("L001_CODE");
		mainPanel.add(codeDS);
		
		// Each row is a label at some y with its field 21 pixels lower. For example, the code
		// label sits at 10 and the code field at 31, and the next label starts at 55.
		codeDS.setBounds(92, 31, 203, 21);
		
		descriptionDSLabel = new JLabel( getMessage( "shortDescription" ) );
		mainPanel.add(descriptionDSLabel);
		
		descriptionDSLabel.setBounds(92, 55, 200, 21);
		
		descriptionDS = new ETextField("L001_DESC");		
		mainPanel.add(descriptionDS);
		
		descriptionDS.setBounds(92, 76, 203, 21);
		
		loginDSLabel = new JLabel( getMessage( "login" ) );
		mainPanel.add(loginDSLabel);
		
		loginDSLabel.setBounds(92, 100, 200, 21);
		
		loginDS = new ETextField("L001_LOGIN");		
		mainPanel.add(loginDS);
		
		loginDS.setBounds(92, 121, 203, 21);
		
		dataBoxLabel = new JLabel("Cesta");
		mainPanel.add(dataBoxLabel);
		
		// The path label starts at 142, exactly where the login field ends (121 + 21), so this row
		// has no gap above it.
		dataBoxLabel.setBounds(92, 142, 200, 21);
		
		dataBoxDS = new ETextField("L001_PATH");		
		mainPanel.add(dataBoxDS);
		
		dataBoxDS.setBounds(92, 163, 203, 21);
		

		testovaciDsCheckBox = new ECheckBox("L001_TEST");
		testovaciDsCheckBox.setText( getMessage( "test" ) );
		testovaciDsCheckBox.setToolTipText( getMessage( "test.tooltip" ) );
		mainPanel.add(testovaciDsCheckBox);
		
		// Check boxes start at x 22, to the left of the fields at 92, and follow each other every
		// 21 pixels (184, then 205).
		testovaciDsCheckBox.setBounds(CHECK_BOX_LEFT_MARGIN , 184, 203, 21);	
		
		aktivniDsCheckBox = new ECheckBox("L001_ACTIVE");
		aktivniDsCheckBox.setText( getMessage( "aktivni" ) );
		aktivniDsCheckBox.setToolTipText( getMessage( "aktivni.tooltip" ) );
		mainPanel.add(aktivniDsCheckBox);
		
	
		aktivniDsCheckBox.setBounds(CHECK_BOX_LEFT_MARGIN , 205, 203, 21);	
		
		setLayout( new BorderLayout() );
		add( mainPanel, BorderLayout.CENTER);	
		
		// Only these six components are bound to the element; the labels and icon are not. This
		// array is what setup, apply and the dialog's test action iterate over.
		setFormFields( new EFormField[]{ codeDS, descriptionDS, 
										 loginDS, testovaciDsCheckBox,
										 aktivniDsCheckBox, dataBoxDS } );		

		
	}
	
	@Override
	public void setup( Element element )
	{					 		  
		// Reads from getElement() rather than from the element argument.
		DefaultExplorerVisual.setupUtils( getFormFields(), getElement() );		
	}
	
   @Override
   public boolean apply() throws Exception
	{		
		// verify either returns true or throws. A failed check therefore leaves the element
		// untouched and reaches the caller as an exception.
		if ( verify() )
		{		    
			DefaultExplorerVisual.applyUtils( getFormFields(), getElement() );
			return true;
		}
		
		return true;
	}
	
	@Override
	public boolean verify() throws Exception
	{
	    // Code and login are required, while description, path and both check boxes may stay
	    // empty. The first missing value throws, so when both are empty only the code message
	    // appears.
	    if ( codeDS.isEmpty() ) 
	    {
			throw new Exception( getMessage( "error.jmenoNevyplneno" ) );
	    }
		
	    if ( loginDS.isEmpty() ) 
		{
			throw new Exception( getMessage( "error.loginNevyplneno" ) );
		}
				
		return true;
	}
	
   
    private static String getMessage( String code )
    {
        return PostmistrI18nMessage.getInstance().getMessage( "DataBoxSettingsGeneralForm." + code );
    } 

}

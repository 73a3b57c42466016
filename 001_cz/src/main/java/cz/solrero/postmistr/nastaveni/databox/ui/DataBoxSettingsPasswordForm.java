/*
 * Lays out the password tab of the data box dialog: a password field and a confirmation field at
 * fixed positions beside a mail icon, both carrying the key L001_PASSWORD. setup loads the fields
 * from the given element. apply copies them back only after verify has passed, and a failed check
 * reaches the caller as an exception.
 */
package cz.solrero.postmistr.nastaveni.databox.ui;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EPasswordField;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DataBoxSettingsPasswordForm extends FormExplorerVisual
{

	private JLabel iconLabel;
	private EPasswordField codeDS;
	private JLabel codeDSLabel;
	private EPasswordField descriptionDS;
	private JLabel descriptionDSLabel;
							
	
	private JPanel mainPanel = new JPanel();
	
	private EFormField[] elements = null;
	
	public DataBoxSettingsPasswordForm()
	{
		super(); 
		
		setName("Nastavení hesla");
		mainPanel.setLayout(null);
				
		iconLabel = new JLabel(  PostmistrIcon.MAIL_48 );
		mainPanel.add(iconLabel);
		
		iconLabel.setBounds(10, 10, 64, 64);
		
		codeDSLabel = new JLabel("Heslo");
		mainPanel.add(codeDSLabel);
		
		codeDSLabel.setBounds(92, 10, 100, 21);
		
		codeDS = new EPasswordField("L001_PASSWORD");
		mainPanel.add(codeDS);
		
		codeDS.setBounds(92, 31, 203, 21);
		
		descriptionDSLabel = new JLabel("Kontrola hesla");
		mainPanel.add(descriptionDSLabel);
		
		descriptionDSLabel.setBounds(92, 55, 200, 21);
		
		// Uses the same key as the password field, and verify requires both fields to hold
		// identical text before apply writes them.
		descriptionDS = new EPasswordField("L001_PASSWORD");		
		mainPanel.add(descriptionDS);
		
		descriptionDS.setBounds(92, 76, 203, 21);
		
	
		setLayout( new BorderLayout() );
		add( mainPanel, BorderLayout.CENTER);	
		
		setFormFields( new EFormField[]{ codeDS, descriptionDS } );		

		
	}
	
	@Override
	public void setup( Element element )
	{					 		  
		// Unlike the general tab, this fills the fields from the element passed in.
		DefaultExplorerVisual.setupUtils( getFormFields(), element );		
	}
	
   @Override
   public boolean apply() throws Exception
	{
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
		// Both fields must be non-empty. This check runs before the comparison, so two empty
		// fields report a missing password rather than passing as a match.
		if ( descriptionDS.isEmpty() ||    			 
	    	 codeDS.isEmpty()  ) 
	    {
			throw new Exception( getMessage( "error.hesloNevyplneno" ) );
	    }
		
		// The comparison is exact and case-sensitive, so "abc" against "abC" is rejected with the
		// mismatch message.
		if ( !descriptionDS.getText().equals( codeDS.getText() )  )
	    {
			throw new Exception( getMessage( "error.hesloRuzne" ) );
	    }	
				
		return true;
	}
	
    
    
    private static String getMessage( String code )
    {
        return PostmistrI18nMessage.getInstance().getMessage( "DataBoxSettingsGeneralForm." + code );
    } 

}

/*
 * Shows a modal dialog over the application frame for editing one data box, with three tabbed
 * forms: general, password and proxy. Next to the save and cancel actions sits a test action that
 * checks whether the box is reachable. Saving first runs the tabbed form's own apply, then stores
 * the DataBoxElement, refreshes the data box list and sets up the proxy again. The test builds a
 * separate DataBoxElement from the current field values, so it checks unsaved input without
 * touching the edited element.
 */
package cz.solrero.postmistr.nastaveni.databox.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.actions.DataBoxSettingsActions;
import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.nastaveni.aplikace.DatBoxSettingsProxyForm;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.util.Random;

public class DataBoxSettingsFormDialog extends ElementFormDialog
{

	public static Object WINDOW_NAME =  "dataBoxFormDialog";
	public static Object WINDOW_CLASS = "properties";
	
	
	public Long getRandom()
	{
		Random rand = new Random();
		return rand.nextLong();
	}
	
	public DataBoxSettingsFormDialog()
	{		
		super( PostmistrFrame.getInstance(), WINDOW_NAME, WINDOW_CLASS );
		setModal( true );
	
		// Save and cancel are installed first. The test action is then appended to that same
		// enumeration and given an ExecEnv carrying "buttons".
		setActions( getSaveCancelActions() );	
		UIActionEnumeration enumeration = getActions();
		
		UIAction action  = enumeration.adda( getTestAction() );
		
		action.addEnv( new ExecEnv(null, null, "buttons" ) );
		
		setSize( 320, 400);
	
		setForm(new InnerDataBoxSettingsForm());
	}
		
	class InnerDataBoxSettingsForm extends TabbedFormExplorerVisual
	{
		private static final long serialVersionUID = 1L;
		
		public InnerDataBoxSettingsForm()
		{
			super( new FormExplorerVisual[]{ new DataBoxSettingsGeneralForm(),
						       new DataBoxSettingsPasswordForm(),	
						       new DatBoxSettingsProxyForm() } );  															
				
		}

		@Override
		public boolean apply() throws Exception
        {
            // The tab forms write their fields first. Only after that is the element cast, stored
            // with put, used to refresh the data box list, and the service's proxy set up again.
            super.apply();      
            
            DataBoxElement dataBox = (DataBoxElement)getElement();
            dataBox.put();
            DataBoxSettingsActions.refreshDatoveSchranky( dataBox );                 
            DataBoxServiceAPI.getInstance().setupProxy();
            
            return true;
        }
		
    }
	
	public UIAction getTestAction()
    {
      
        return new UIAction( "Test pristupnosti" )
        {
            @Override
            public void exec(ExecEnv env)
            {                      
                try {
                   DataBoxElement newDataBox = new DataBoxElement();
                   // Each tab that passes verify copies its fields into newDataBox. The general
                   // and password tabs throw instead of returning false, so an empty code or
                   // login, or an empty or mismatched password, ends in the catch with an
                   // exception dialog.
                   for( FormExplorerVisual form : ((InnerDataBoxSettingsForm)DataBoxSettingsFormDialog.this.getForm()).getForms() )
                   {
                       if( form.verify() )
                           DefaultExplorerVisual.applyUtils( form.getFormFields(), newDataBox );
                   }              
        
                   // A true result shows a success message and false shows an error saying the box
                   // is not reachable. An exception thrown by the check also lands in the
                   // exception dialog.
                   boolean status =  DataBoxServiceAPI.getInstance().checkDataBox( newDataBox );
      
                   if ( status ){
                       PostmistrDialogFactory.show(  "Kontrola proběhla úspěšně. Datová schránka je přístupná." );                    
                   }
                   
                   else{
                       PostmistrDialogFactory.error(  "Datová schránka není přístupná." );                        
                   }
                      
                } catch( Exception e ) {
                    e.printStackTrace();
                    PostmistrDialogFactory.exception( e );                    
                }
                    
              
                
            }
        };
    }
	
	
	
 

}

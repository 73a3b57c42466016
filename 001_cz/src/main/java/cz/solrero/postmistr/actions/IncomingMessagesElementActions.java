/*
 * Defines actions for incoming data-box messages: downloading new ones, deleting selected ones,
 * opening an XML message exchange dialog, and marking messages as unread. init registers download
 * on the action panel and delete on the Delete key. It registers the exchange manager only when
 * the customization check and admin mode both hold. Download and delete stop early when
 * DataBoxSupport reports no valid storage path, and both refresh the list views after their
 * service call. All message work goes through the DataBoxServiceAPI singleton.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.EnumerationFactory;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.databox.IncomingMessageElement;
import cz.solrero.postmistr.databox.IncomingMessagesElement;
import cz.solrero.postmistr.databox.XMLDataBoxDialog;
import cz.solrero.postmistr.nastaveni.databox.DataBoxSupport;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

public class IncomingMessagesElementActions extends UIActionEnumeration
{
    @Override
    public void init()
    {
        clear();

        a=adda(new DownloadMessages());
        a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);

        a=adda(new DeleteIncomingMessage());
        a.addEnv(null,null,"keystroke",KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));

        // Both conditions must hold; otherwise init does not register the exchange manager.
        if(PostmistrCustomizations.isTrineckeZelezarny() &&
           PostmistrConfiguration.isAdminMode())
        {
           a=adda(new XMLBasedExchangeMessagesManager());
           a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        }
        
    }
    
    public static class DownloadMessages extends UIAction
    {
    	public DownloadMessages() 
    	{
                this.setName("Stáhnout nové zprávy");
                this.setIcon(PostmistrIcon.DATA_BOX_INCOMING_16);
    	}
        
        public void exec(ExecEnv env)
        {
            try
            {
                // A false result returns without calling super.exec or refreshing anything.
                if ( !DataBoxSupport.getInstance().checkFileStoragePath() )
                {
                    // Bez platne cesty pro ukladani priloh nelze nic stahnout
                    return;
                }

                // With no used data box the action ends with a warning before any download.
                if (DataBoxServiceAPI.getInstance().getUsedDatabox()==null){
                    PostmistrDialogFactory.warning("Stahnutí nových zpráv nemůže být provedeno. Musí být nastavena alespoň jedna aktivní datová schránka. Viz. Nastavení datových schránek.");
                    return;
                }

                DataBoxServiceAPI.getInstance().downloadNewIncomingMessages();
                // The element reloads its messages only when the action was invoked on the
                // messages list element itself.
                if(env.getRef() instanceof IncomingMessagesElement)
                {
                    IncomingMessagesElement incomingMessagesElement=(IncomingMessagesElement)env.getRef();
                    incomingMessagesElement.refreshZpravy();
                }

                // The control is cast to ElementPanel; instanceof also filters out a null main
                // visual, so refresh runs only when one exists.
                ExplorerVisual vm=((ElementPanel)env.getControl()).getMainVisual();
                if(vm instanceof ExplorerVisual) vm.refresh();
            }
            catch(Exception e)
            {
                // Any failure, including the casts above, is printed and shown in a dialog;
                // super.exec still runs afterwards.
                e.printStackTrace();
                PostmistrDialogFactory.exception(e);
            }
            super.exec(env);
        }
    }

	public static class XMLBasedExchangeMessagesManager extends UIAction
    {
    	public XMLBasedExchangeMessagesManager()
		{
               this.setName("Výměna datových zpráv");
               this.setIcon(PostmistrIcon.DATA_BOX_INCOMING_16);
		}

		public void exec(ExecEnv env)
        {
            try
            {
                // The dialog is owned by the main frame; failures while creating or showing it are
                // caught and shown.
                XMLDataBoxDialog manager=new XMLDataBoxDialog(PostmistrFrame.getInstance());
                manager.setVisible(true);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                PostmistrDialogFactory.exception(e);
            }
            super.exec(env);
        }
	}

    public static class DeleteIncomingMessage extends UIAction
    {
        public DeleteIncomingMessage() 
        {
            this.setName("Smazat zprávu");
            this.setIcon(PostmistrIcon.DELETE2_16);
        }

        public void exec(ExecEnv env)
        {
        	super.exec(env);
        	
        	Element[] elements =null;
	        // The runtime array type decides the source. An IncomingMessageElement[] from env is
	        // used directly; otherwise the control is cast to PostmistrFrame and the selection of
	        // its element panel is taken. A null panel ends the action.
	        if (env.getRefElements() instanceof IncomingMessageElement[]){
	        	elements=env.getRefElements();
	        }
        	else if (((PostmistrFrame)env.getControlAsComponent()).getElementPanel() instanceof ElementPanel){
        		ElementPanel incomingMessagesPanel =((PostmistrFrame)env.getControlAsComponent()).getElementPanel();
                elements = incomingMessagesPanel.getSelectedElements();
        	}
            else
            {
                return;
            }	

            // With nothing selected there is no dialog and no deletion.
            if (elements == null || elements.length == 0){
            	return;
            }
            
            // Ptam se na potvrzeni smazani

            String message = null;
            // Exactly one element chooses the singular wording; two or more choose the plural.
            if (elements.length == 1){
            	message = "Smazanou zprávu už nebude možné stáhnout znovu. Opravdu chcete" +
        				" smazat označenu zprávu?";
            }
            else{
            	message = "Smazané zprávy už nebude možné stáhnout znovu. Opravdu chcete" +
        				" smazat označené zprávy?";
            }
            // Only the first button (0) continues; any other answer returns without deleting.
            if (PostmistrDialogFactory.showAnoNeWarning(message,"Varování")
                    != 0)
            {
                return;
            }

            // The path is checked only after confirmation; the deletion below also removes
            // attachments stored on disk.
            if ( !DataBoxSupport.getInstance().checkFileStoragePath() )
            {
                // Bez platne cesty pro ukladani priloh nelze mazat
                return;
            }

            List<String> messagesId = new ArrayList<String>();
             
            for (Element el:elements)
            {
                IncomingMessageElement incomingMessage =
                        ((IncomingMessageElement)el);
                
            	// Elements with a null or empty id are skipped with a console note. The list can
            	// therefore be shorter than the selection, or even empty, and it is still passed
            	// to the service.
            	String id = incomingMessage.gets("L005_ID");
            	if(id != null && !id.isEmpty())
            		messagesId.add(id);
            	else
            		System.err.println("Pri mazani prichozi DZ zjisteno,"
            				+ "ze zprava ma id = null - coz by nemelo byt");
            }
            
            
            try
            {
                /**
                 * Odstranuji se i prilohy ulozene na disku
                 */
                boolean deleteAttachmentsFromDisk=true;
                DataBoxServiceAPI.getInstance().
                        deleteIncomingMessage(messagesId,deleteAttachmentsFromDisk);
            }
            catch (Exception e)
            {
                // A failed delete is reported, but the refresh below still runs.
                e.printStackTrace();
                PostmistrDialogFactory.error(e);
                
            }

        	// Refreshing the shared enumeration for IncomingMessagesElement reloads the list; the
        	// main visual is refreshed only when the control is the main frame.
        	ElementEnumeration en = EnumerationFactory.getEnumerationForClass(
        	        IncomingMessagesElement.class);
        	en.refresh();

            Component control = env.getControlAsComponent();
            if (control instanceof PostmistrFrame){
                PostmistrFrame frame =(PostmistrFrame)control;
                frame.getElementPanel().getMainVisual().refresh();
            }
        }
    }

    public static class MarkIncomingMessagesAsUnread extends UIAction
    {
        public MarkIncomingMessagesAsUnread()
        {
                this.setName("Označit zprávu jako nepřečtenou");
                this.setIcon(PostmistrIcon.MAIL_48);
        }

        @Override
        public void exec(ExecEnv env)
        {
        	super.exec(env);
        	
        	Element[] elements =null;
	        // Elements are resolved the same way as in DeleteIncomingMessage.
	        if (env.getRefElements() instanceof IncomingMessageElement[]){
	        	elements=env.getRefElements();
	        }
        	else if (((PostmistrFrame)env.getControlAsComponent()).
        	        getElementPanel() instanceof ElementPanel){
                ElementPanel incomingMessagesPanel =
                        ((PostmistrFrame)env.getControlAsComponent()).
                        getElementPanel();
                elements = incomingMessagesPanel.getSelectedElements();

        	}
            else
            {
                return;
            }

            if (elements == null || elements.length == 0){
            	return;
            }

            // Each element is cast and saved with the read flag false. There is no confirmation,
            // no refresh of the views and no exception handling here.
            for (Element element:elements){
                IncomingMessageElement message = (IncomingMessageElement)element;
                DataBoxServiceAPI.getInstance()
                        .saveIncomingMessageAsRead(message,false);
            }
        }
    }
}

/*
 * Represents one attached document row, whose D001_* properties are filled from the database by
 * AttachmentZasilkaEnumerationDBImpl. The file contents live in a FileFileStorage rooted at the
 * configured attachment folder, and D001_STORAGE is the key used to load or replace them. Viewing
 * copies the stored file to a temporary file with the same extension and opens it through the
 * shell. Saving lets the user pick a target with a file chooser, offering D001_NAZEV as the name.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.filestorage.FileFileStorage;
import cz.solrero.filestorage.FileStorage;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.tools.FileUtils;
import cz.solrero.tools.SPConfigure;

import java.io.File;

public class AttachmentZasilkaElement extends AbstractPropertyElement
{
    private FileFileStorage storage = null;
    
    public AttachmentZasilkaElement()
    {
        setIcon(PostmistrIcon.SCANNER_32);
        setActions(UIActionProvider.getInstance(AttachmentZasilkaActions.class));
        setPropertyModel(AttachmentZasilkaModel.getInstance());
    }

    public void delete()
    {
        delete(true);
    }
    /**
     * An exception from the API call is printed and swallowed, so super.delete() still runs and
     * the element is removed locally even when the API call failed.
     */
    public void delete(boolean eraseOnServer)
    {
        try
        {
            PostmistrAPI.getAttachmentZasilkaAPI().delete(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.delete();
    }    
    public Object getId()
    {
        return get("D001_ID");
    }
//////////////////////////////////////////////////////////////////////////
////FILE STORAGE
    public File loadFile() throws Exception
    {
        // Uses the D001_STORAGE value as the key within the storage, not the display name.
        return getStorage().load(gets("D001_STORAGE"));
    }
    /***
     * provede nahrazeni souboru v tomto elementu 
     */
    public void swapFile(File newFile) throws Exception 
    {
        getStorage().swapFile(gets("D001_STORAGE"),newFile);
    }

    public FileStorage getStorage()
    {
        // Created lazily on first use, so the root folder setting is read once per element;
        // changing it later does not affect an element that already created its storage.
        if(storage == null)
        {
            storage = new FileFileStorage();
            storage.setRootDirPath(SPConfigure.getConfig().get(AttachZasilkaService.ATTACHMENTS_STORAGE_PROPERTIES_KEY));
        }
        return storage;

    }
    //FILE STORAGE
//////////////////////////////////////////////////////////////////////////
////Pomocne
    private File getTmpLocalFile() throws Exception
    {
        // The dot is added here, so the extension is expected without one, e.g. a name
        // "smlouva.pdf" gives "pdf" and a temp file ending ".pdf".
        String localFileSuffix = FileUtils.getExtension(gets("D001_NAZEV"));
        File localFile = FileUtils.getTmpFile("."+localFileSuffix);
        FileUtils.copyFile(loadFile(),localFile);
        return localFile;
    }
    //Pomocne
//////////////////////////////////////////////////////////////////////////
////ACTION Method
    public void zobrazPrilohu() throws Exception
    {
        // The shell opens a copy, so edits made in the external program do not reach the stored
        // file.
        FileUtils.shellExec(getTmpLocalFile());
    }
    public boolean saveAttachments() throws Exception
    {
        // Returns the chooser helper's result, which the save action uses to decide whether to
        // show its success message.
        return FileUtils.saveFileWithFileChooser(PostmistrFrame.getInstance(),loadFile(),"save.attachments",gets("D001_NAZEV"));
    }
    //ACTION Method
//////////////////////////////////////////////////////////////////////////
}

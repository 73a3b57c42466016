/*
 * Models one attachment as a property element using AttachmentModel and AttachmentElementActions.
 * Its content comes from a File given at construction or, failing that, from a FileStorage at
 * L006_LOCATION_IN_STORAGE. Setting L006_L004_ID builds that storage from an
 * AttachStorageElement's base directory. Setting L006_FILE_DESCR picks an icon from the file name.
 * showAction, saveAction and getTmpLocalFile all read the content through loadFile.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.filestorage.FileFileStorage;
import cz.solrero.filestorage.FileStorage;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.AttachmentElementActions;
import cz.solrero.tools.FileSystemIconCreator;
import cz.solrero.tools.FileUtils;
import cz.solrero.ui.SPIcon;

import java.io.File;

public class AttachmentElement extends DefaultPropertyElement {

    public static String KEY_EVENT_TO  = "INCOMING_SEND_BY_EMAIL_TO";
    public static String KEY_EVENT_CC  = "INCOMING_SEND_BY_EMAIL_CC";
    public static String KEY_EVENT_BCC = "INCOMING_SEND_BY_EMAIL_BCC";
    public static String KEY_EVENT     = "INCOMING_SEND_BY_EMAIL";


    private File file;

    public FileStorage getStorage() {
        return storage;
    }

    public void setStorage(FileStorage storage) {
        this.storage = storage;
    }

    /**
     * Package-visible; stays null until set through setStorage, create or the L006_L004_ID
     * property.
     */
    FileStorage storage = null;

    public AttachmentElement() {
        setPropertyModel(AttachmentModel.getInstance());
        setIcon(PostmistrIcon.GEAR_16_DIS);
        super.setActions(UIActionProvider.getInstance(AttachmentElementActions.class));
    }

    /**
     * A file given here takes precedence in loadFile, so the storage is not read for this element.
     */
    public AttachmentElement(File file) {
        this();
        this.file = file;
    }

    public static AttachmentElement create(FileStorage storage) {
        AttachmentElement attach = new AttachmentElement();
        attach.setStorage(storage);
        return attach;
    }

    public static AttachmentElement create(FileStorage storage, File file) {
        AttachmentElement attach = new AttachmentElement(file);
        attach.setStorage(storage);
        return attach;
    }

    @Override
    public void set(String property, Object value) {
        // An icon lookup failure is printed and swallowed, so the description is still stored by
        // super.set below.
        if (property.equals("L006_FILE_DESCR")) {
            try {
                SPIcon icon = FileSystemIconCreator.getInstance().getSmallIcon((String)value);
                if (icon != null) {
                    this.setIcon(icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // value must be an AttachStorageElement, or the cast throws ClassCastException; each call
        // replaces any earlier storage with a new FileFileStorage.
        if (property.equals("L006_L004_ID")) {
            FileFileStorage storagePom = new FileFileStorage();
            storagePom.setRootDirPath(((AttachStorageElement)value).gets("L004_FILE_BASEDIR"));
            setStorage(storagePom);
        }
        // Runs after the special cases, so the value is stored only once the icon or storage
        // handling above has finished.
        super.set(property, value);
    }

    public File loadFile() throws Exception {
        if (file != null) {
            return file;
        }
        // Without a local file, a storage must have been set; otherwise getStorage() returns null
        // and this call fails.
        return getStorage().load(gets("L006_LOCATION_IN_STORAGE"));
    }

    /**
     * The temporary file's suffix is "." plus FileUtils.getExtension of L006_FILE_DESCR, so the
     * copy keeps the description's file type.
     */
    public File getTmpLocalFile() throws Exception {
        String localFileSuffix = FileUtils.getExtension(gets("L006_FILE_DESCR"));
        File localFile = FileUtils.getTmpFile("." + localFileSuffix);
        FileUtils.copyFile(loadFile(), localFile);
        return localFile;
    }

    /**
     * Opens a temporary copy through the shell, so the external program never gets the loaded file
     * itself.
     */
    public void showAction() throws Exception {
        FileUtils.shellExec(getTmpLocalFile());
    }

    public void saveAction(File targetFile) throws Exception {
        FileUtils.copyFile(loadFile(), targetFile);
    }

}

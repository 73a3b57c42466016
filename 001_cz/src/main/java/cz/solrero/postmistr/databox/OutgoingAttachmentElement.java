/*
 * A file attached to an outgoing message, read either from a File given directly or from a
 * FileStorage. The storage comes from a factory method or is built when the storage property is
 * set. loadFile picks the source, and the show and save actions work on a copy or write to a
 * destination. Setting the file description also changes the icon.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.filestorage.FileFileStorage;
import cz.solrero.filestorage.FileStorage;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.OutgoingAttachmentElementActions;
import cz.solrero.tools.FileSystemIconCreator;
import cz.solrero.tools.FileUtils;
import cz.solrero.ui.SPIcon;

import java.io.File;

public class OutgoingAttachmentElement extends DefaultPropertyElement {
	public static String KEY_EVENT = "OUTGOING_SEND_BY_EMAIL";
	
	/**
	 * A directly supplied file; when present, it takes precedence over the storage.
	 */
	private File file;

	FileStorage storage = null;
	public FileStorage getStorage() {return storage;}
	private void setStorage(FileStorage storage) {this.storage = storage;}

	public OutgoingAttachmentElement() {
		setPropertyModel(OutgoingAttachmentModel.getInstance());
		setIcon(PostmistrIcon.GEAR_16_DIS);
		super.setActions(UIActionProvider.getInstance(OutgoingAttachmentElementActions.class));
	}
	public OutgoingAttachmentElement(File file) {
		this();
		this.file = file;
	}
	/**
	 * Factory methods that attach a storage, since setStorage is private.
	 */
	public static OutgoingAttachmentElement create(FileStorage storage) {
		OutgoingAttachmentElement attach = new OutgoingAttachmentElement();
		attach.setStorage(storage);
		return attach;
	}
	public static OutgoingAttachmentElement create(FileStorage storage, File file) {
		OutgoingAttachmentElement attach = new OutgoingAttachmentElement(file);
		attach.setStorage(storage);
		return attach;
	}
	
	/**
	 * Both special keys are stored through super.set after their side effects. For L016_FILE_DESCR
	 * an icon is looked up from the name; errors are printed and ignored. L016_L004_ID must hold
	 * an AttachStorageElement, which replaces the storage with a file storage rooted at its
	 * L004_FILE_BASEDIR.
	 */
	public void set(String property, Object value) {
		if (property.equals("L016_FILE_DESCR")) {
			try {
				SPIcon icon = FileSystemIconCreator.getInstance().getSmallIcon((String) value);
				if (icon != null) setIcon(icon);
			} catch (Exception e) {e.printStackTrace();}
		}
		if (property.equals("L016_L004_ID")) {
			FileFileStorage storagePom = new FileFileStorage();
			storagePom.setRootDirPath(((AttachStorageElement) value).gets("L004_FILE_BASEDIR"));
			setStorage(storagePom);
		}
		super.set(property, value);
	}
	
	/**
	 * Without a direct file, the storage must be set, or getStorage().load throws a
	 * NullPointerException; the key is L016_LOCATION_IN_STORAGE.
	 */
	public File loadFile() throws Exception {
		if (file != null) return file;
		return getStorage().load(gets("L016_LOCATION_IN_STORAGE"));
	}
	
	/**
	 * The temporary copy gets the extension taken from L016_FILE_DESCR; if getExtension returns
	 * "pdf", the temp file ends in ".pdf", so the shell can choose an application by type.
	 */
	public File getTmpLocalFile() throws Exception{
		String localFileSuffix = FileUtils.getExtension(gets("L016_FILE_DESCR") );
    	File localFile = FileUtils.getTmpFile("." + localFileSuffix);
		FileUtils.copyFile(loadFile(), localFile);
    	return localFile;
	}
	
	/**
	 * Opens a temporary copy, not the stored file itself.
	 */
	public void showAction() throws Exception {
		FileUtils.shellExec(getTmpLocalFile());
	}
	
	public void saveAction(File destination)  throws Exception {
		FileUtils.copyFile(loadFile(), destination);
	}
}

package cz.solrero.wsds.service;

import cz.solrero.wsds.bo.AttachStorageEntity;
import cz.solrero.wsds.bo.DataBoxEntity;
import cz.solrero.wsds.dao.AttachStorageDAO;
import cz.solrero.wsds.dao.impl.AttachStorageDAOImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Attachment storage: the stored storage record (its folder) and the files of data-message
 * attachments, kept under the folder of the box (L001_PATH) when it has one, else under the
 * default storage folder, at a path relative to that folder.
 */
public class AttachStorageService {

	private AttachStorageDAO attachStorageDAO;

	public void setAttachStorageDAO(AttachStorageDAO attachStorageDAO) {
		this.attachStorageDAO = attachStorageDAO;
	}

	private AttachStorageDAO getDAO() {
		// Falls back to a new DAO when none was injected.
		if (attachStorageDAO == null) {
			attachStorageDAO = new AttachStorageDAOImpl();
		}
		return attachStorageDAO;
	}

	public AttachStorageEntity getDefaultAttachStorage() {
		return getDAO().getDefaultAttachStorage();
	}

	public void put(AttachStorageEntity storage) {
		getDAO().put(storage);
	}

	/** Folder the attachments of the box are kept in. */
	public File getRootDir(DataBoxEntity dataBox) throws IOException {
		String path = dataBox != null ? dataBox.getPath() : null;
		// A blank box path counts as unset, so the default storage folder is used.
		if (path == null || path.trim().isEmpty()) {
			path = getDefaultAttachStorage().getFileBaseDir();
		}
		if (path == null || path.trim().isEmpty()) {
			throw new IOException("Není nastavena cesta pro ukládání příloh datových zpráv.");
		}
		return new File(path);
	}

	/** Writes the content to the location (relative path) under the box's folder. */
	public void save(DataBoxEntity dataBox, String location, byte[] content) throws IOException {
		File file = new File(getRootDir(dataBox), location);
		// Creates the message folder first, since Files.write does not create missing parent
		// folders. A failed mkdirs surfaces as the write's IOException.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	/** Deletes the file at the location, and its folder when that becomes empty. */
	public void delete(DataBoxEntity dataBox, String location) throws IOException {
		if (location == null) {
			return;
		}
		File file = new File(getRootDir(dataBox), location);
		Files.deleteIfExists(file.toPath());
		File dir = file.getParentFile();
		String[] rest = dir.list();
		// list() gives null when the folder is missing or is not a folder. The folder is removed
		// only when it is empty, so other files of the same message keep it.
		if (rest != null && rest.length == 0) {
			dir.delete();
		}
	}

	/** A location for a file of a message: "<message id>/<file name without path characters>". */
	public static String location(String messageId, String fileName) {
		// Blank names become "priloha", and \ / : * ? " < > | become "_". For example ("123", "
		// a/b:c.pdf ") gives "123/a_b_c.pdf". Two files with the same name in one message get the
		// same location.
		String name = fileName == null || fileName.trim().isEmpty() ? "priloha" : fileName.trim();
		return messageId + "/" + name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}

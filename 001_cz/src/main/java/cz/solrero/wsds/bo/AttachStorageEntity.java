/*
 * A persistent row that names one attachment storage and the folder it uses. Each AttachmentEntity
 * and OutgoingAttachmentEntity points to one of these rows, and the file's full location is this
 * row's base folder plus the attachment's relative path.
 */
package cz.solrero.wsds.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Attachment storage (L004): a folder on disk under which attachment files are kept;
 * attachments hold their path relative to it.
 */
@Entity
@Table(name = "L004ATTACHSTORAGE")
public class AttachStorageEntity {

	/**
	 * The value that className takes for every new instance; the column holds a class name as
	 * text, and nothing in this class resolves or loads it.
	 */
	public static final String FILE_STORAGE_CLASS = "cz.solrero.filestorage.FileFileStorage";

	@Id
	@Column(name = "L004_ID")
	@SequenceGenerator(name = "SEQ_L004ATTACHSTORAGE_L004_ID", sequenceName = "SEQ_L004ATTACHSTORAGE_L004_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_L004ATTACHSTORAGE_L004_ID")
	private Integer id;

	@Column(name = "L004_CLASSNAME")
	private String className = FILE_STORAGE_CLASS;

	/**
	 * This may be null: AttachStorageDAO.getDefaultAttachStorage creates a row without a folder
	 * when none exists, so callers must check it before building a file path.
	 */
	@Column(name = "L004_FILE_BASEDIR")
	private String fileBaseDir;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getClassName() { return className; }
	public void setClassName(String className) { this.className = className; }
	public String getFileBaseDir() { return fileBaseDir; }
	public void setFileBaseDir(String fileBaseDir) { this.fileBaseDir = fileBaseDir; }
}

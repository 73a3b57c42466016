/*
 * Maps one data-box account row, holding the credentials and settings used to reach that box.
 * Received and sent messages reference it through their dataBox fields. The two flags use
 * BooleanChar, so they are stored as "A" or "N", while deleted is a plain string column.
 */
package cz.solrero.wsds.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Data box account (L001): box id, login and password for the data-box web services, test flag
 * (test or production endpoint) and an optional own attachment folder.
 */
@Entity
@Table(name = "L001DATABOX")
public class DataBoxEntity {

	@Id
	@Column(name = "L001_ID")
	@SequenceGenerator(name = "SEQ_L001DATABOX_L001_ID", sequenceName = "SEQ_L001DATABOX_L001_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_L001DATABOX_L001_ID")
	private Integer id;

	@Column(name = "L001_CODE")
	private String code;

	@Column(name = "L001_TYPE")
	private String type;

	@Column(name = "L001_LOGIN")
	private String login;

	@Column(name = "L001_PASSWORD")
	private String password;

	@Column(name = "L001_DESC")
	private String description;

	/**
	 * This is a plain string, not BooleanChar. DataBoxDAO.allDataBoxes hides rows whose value is
	 * "A", so the default "N" keeps a new box visible.
	 */
	@Column(name = "L001_DELETED")
	private String deleted = "N";

	/**
	 * Stored through BooleanChar as "A" or "N". A blank or NULL column reads back as null, so
	 * isTestingDataBox() can return null and callers must not unbox it blindly.
	 */
	@Column(name = "L001_TEST")
	@Type(type = "cz.solrero.wsds.bo.BooleanChar")
	private Boolean testingDataBox = Boolean.FALSE;

	@Column(name = "L001_ACTIVE")
	@Type(type = "cz.solrero.wsds.bo.BooleanChar")
	private Boolean active = Boolean.TRUE;

	@Column(name = "L001_PATH")
	private String path;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getLogin() { return login; }
	public void setLogin(String login) { this.login = login; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getDeleted() { return deleted; }
	public void setDeleted(String deleted) { this.deleted = deleted; }
	public Boolean isTestingDataBox() { return testingDataBox; }
	public void setTestingDataBox(Boolean testingDataBox) { this.testingDataBox = testingDataBox; }
	public Boolean isActive() { return active; }
	public void setActive(Boolean active) { this.active = active; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }

	/**
	 * This falls back to the code when the description is null. If both are null, String.valueOf
	 * produces the text "null" rather than throwing.
	 */
	public String toString() {
		return description != null ? description : String.valueOf(code);
	}
}

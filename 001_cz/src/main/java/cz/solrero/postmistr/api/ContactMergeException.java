/*
 * Checked exception that, besides an optional message, carries four descriptive fields: a contact
 * name, a column name, and that column's new and current values. Neither constructor fills these
 * fields, so they stay null until their setters are called.
 */
package cz.solrero.postmistr.api;

public class ContactMergeException extends Exception {
	private String contactName;
	private String contactColumnName;
	/**
	 * Both values are typed Object, so a column of any type can be reported.
	 */
	private Object newContactColumnValue;
	private Object actuallContactColumnValue;
	
	public ContactMergeException() {
	}
	public ContactMergeException(String text) {
		super(text);
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getContactColumnName() {
		return contactColumnName;
	}
	public void setContactColumnName(String contactColumnName) {
		this.contactColumnName = contactColumnName;
	}
	public Object getNewContactColumnValue() {
		return newContactColumnValue;
	}
	public void setNewContactColumnValue(Object newContactColumnValue) {
		this.newContactColumnValue = newContactColumnValue;
	}
	public Object getActuallContactColumnValue() {
		return actuallContactColumnValue;
	}
	public void setActuallContactColumnValue(Object actuallContactColumnValue) {
		this.actuallContactColumnValue = actuallContactColumnValue;
	}
}

package cz.solrero.postmistr.security.auth;

/**
 * Rozhraní pro dialogové okno, které vkládá jméno a heslo uživatele
 * 
 */
public interface PostmistrCallbackInput {
	/**
	 * Values are read after the dialog closes; implementations may return null for fields they do
	 * not collect.
	 */
	public String getUserName();
	public char[] getUserPassword();
	public String getServerName();
	public String getDatabaseName();
}

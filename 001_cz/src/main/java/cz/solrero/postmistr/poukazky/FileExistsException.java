package cz.solrero.postmistr.poukazky;

/**
 * Cilovy soubor exportu uz existuje.
 */
public class FileExistsException extends RuntimeException
{
	/**
	 * The exception is unchecked, so callers need not declare it; it carries only a message.
	 */
	public FileExistsException(String message)
	{
		super(message);
	}
}

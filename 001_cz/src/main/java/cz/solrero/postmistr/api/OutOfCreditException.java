/*
 * Unchecked exception, so methods can throw it without declaring it.
 */
package cz.solrero.postmistr.api;

public class OutOfCreditException extends RuntimeException
{	
	public OutOfCreditException()
	{
		super();
	}
	
	public OutOfCreditException(String message)
	{
		super(message);
	}
}

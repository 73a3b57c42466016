package cz.solrero.postmistr.email;

/**
 * This class defines an attachment for an e-mail message.
 */
public class EmailAttachment 
{
}

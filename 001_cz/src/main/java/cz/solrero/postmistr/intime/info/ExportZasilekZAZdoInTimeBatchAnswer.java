package cz.solrero.postmistr.intime.info;

/**
 * Bean filled from a batch element of the InTime response; the underscored property name matches
 * the setter targeted by the XML mapping.
 */
public class ExportZasilekZAZdoInTimeBatchAnswer
{
	private String protocol_url;
	private String code;
	
	public ExportZasilekZAZdoInTimeBatchAnswer(){
	}

	/**
	 * @param 	protocol_url - The protocol_url property.
	 */
	public void setProtocol_url(String protocol_url)
	{
		this.protocol_url = protocol_url;
	}

	/**
	 * @return protocol_url - Returns the protocol_url.
	 */
	public String getProtocol_url()
	{
		return protocol_url;
	}

	/**
	 * @param 	code - The code property.
	 */
	public void setCode(String code)
	{
		this.code = code;
	}

	/**
	 * @return code - Returns the code.
	 */
	public String getCode()
	{
		return code;
	}
}

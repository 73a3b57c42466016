/*
 * Has no state; napocetPoukazek takes an Element and returns without acting on it.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.Element;

public class NapocetPoukazek
{

	public NapocetPoukazek()
	{
	}
	
	public void napocetPoukazek(Element dpe)
	{
	}

}

/*
 * Supplies six fixed code strings, in a new array on each call.
 */
package cz.solrero.postmistr.ppl.export;

public class PPLMailsService {

	public static String[] getKodyTypuZasilek() {
		
		
		
		return new String[]{"PPLParcBus","PPLParcPri","PPLDTD","PPLParcDB","PPLEB","PPLPARCELC"};
	}
	

}

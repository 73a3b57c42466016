/*
 * Validates a credit code once, in the constructor. It decodes the code with the user number of
 * the activation-code singleton and rejects a code that fails to decode or is already used. It
 * then scans stored requests for one whose parsed numbers match the two random numbers in the
 * decoded code. Later calls only read the stored results, and markZadostAsUsed marks the matched
 * request.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.tools.CreditDescriptor;
import cz.solrero.tools.CreditEncoder;

public class KreditValidator {

	private String code=null;
	/**
	 * Decoded form of code. It is null when decoding fails, and getCreditValue then returns 0.
	 */
	private CreditDescriptor cd=null;
	
	private boolean valid=true;
	
	String errorMessage=null;
	
	/**
	 * Id of the matched request. If nothing matched it stays null, and markZadostAsUsed returns
	 * false without calling the API.
	 */
	Object zadostId=null;
	
	
	public KreditValidator(String code){
		this.code=code;
		validate();
	}
	
	
	private void validate(){
		
		int userNumber = AktivacniKodElement.getInstance().getUserNumber().intValue();
		
		cd = CreditEncoder.decodeCreditCode(code, userNumber);
		
		if(cd==null){
			valid=false;
			errorMessage="Kreditovací kód má neplatný formát.";
			return;
		}
		
		// There is no return here, so a used code still goes through the request scan below.
		if(PostmistrAPI.getKorespCounterAPI().isCodeUsed(code)){
			valid=false;
			errorMessage="Tento kreditovací kód již byl použit.";
		}
		
		/*
		 * nyni musi byt kod validni po strance skladby a dale se jeste
		 * musi zkontrolovat, zda se dany hash zadosti objevuje v evidenci
		 * pozadavku na kredit
		 */
		DefaultElement del=new DefaultElement();
		ZadostiElementEnumeration zee=new ZadostiElementEnumeration(del, null);
		zee.init();
		
		// The loop does not stop at a match, so if several requests match, the last one read wins.
		// An exception from parsing one request is printed, and only that request is skipped.
		while(zee.hasMoreElements()){
			
			try {
				ZadostElement zel=(ZadostElement)zee.nextElement();
			
				String[] parts=CreditEncoder.parseZadost(zel.getName(), userNumber);
				int r1=Integer.parseInt(parts[0]);
				int r2=Integer.parseInt(parts[3]);
				if(r1==cd.getRandomNumber1() && r2==cd.getRandomNumber2()){
					System.out.println("KreditValidator.validate() TOTO BUDE ASI ONA");
					zadostId=zel.getId();
				}
				System.out.println("KreditValidator.validate() checking "+zel.getName());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
		
		
		
		
	}
	
	
	
	public boolean isValid(){
		return valid;
	};
	
	
	public boolean isUserNumberOk(){
		return true;
	}
	
	public boolean isCodeFormatOk(){
		return true;
	}
	
	public boolean isUsedFirstTime(){
		return true;
	}
	
	
	public String getErrorMessage(){
		return errorMessage;
	}
	
	
	public int getCreditValue(){
		
		// If cd is null this call throws; the exception is printed and 0 is returned.
		try {
			return cd.getCreditValue();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	};
	
	public boolean markZadostAsUsed(){
		
		if(zadostId!=null){
		
			return PostmistrAPI.getKorespCounterAPI().markZadostAsUsed(zadostId);
			
		}
		
		return false;
	}	
	
}

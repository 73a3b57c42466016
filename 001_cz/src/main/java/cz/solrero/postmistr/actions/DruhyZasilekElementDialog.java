/*
 * Builds a two-field form for one DruhZasilkyElement: a code field and a description field placed
 * at fixed positions. setup copies the element's values into the fields. apply copies them back
 * and stores the element with put(). Both work through the elements array, so a field left out of
 * it is neither filled nor saved. The code field has a verifier that turns it red and rejects text
 * longer than two characters.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.DruhZasilkyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DruhyZasilekElementDialog extends FormExplorerVisual
{
    private JLabel codeL=null;
    private JLabel nameL=null;
	private ETextField codeF=null;
	private ETextField nameF=null;

	/**
	 * Pole vsech poli ve formulari kvuli nastaveni hodnot ze selected elements
	 */
	private EFormField[] elements=null;
	
	public DruhyZasilekElementDialog()
	{
		try
		{
			// If building the components throws, the stack trace is only printed and the
			// constructor still returns normally.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception 
	{
		this.codeL=new JLabel();
		this.codeL.setBounds(new Rectangle(9, 18, 150, 21));
		this.codeL.setText(getMessage("kod"));

		this.nameL=new JLabel();
		this.nameL.setBounds(new Rectangle(9, 42, 150, 21));
		this.nameL.setText(getMessage("name"));

		// With a null layout the bounds set above are final: labels sit at x=9 and fields at
		// x=160, with rows 24 pixels apart at y=18 and y=42.
		this.setLayout(null);
		this.add(this.codeL,null);
		this.add(this.nameL,null);
		this.add(this.getCodeF(),null);
		this.add(this.getNameF(),null);
		

		// The lazy getters return the same instances that were just added, so setup and apply act
		// on the visible fields, in the order code, then name.
		elements=new EFormField[]{this.getCodeF(),this.getNameF()};
	}
	
	private ETextField getCodeF()
	{
		if(this.codeF==null)
		{
			this.codeF=new ETextField("P913_CODE");
			this.codeF.setBounds(new Rectangle(160, 18, 150, 21));
			
			//Nastaveni InputVerifieru pro codeF
			this.codeF.setInputVerifier(new KodInputVerifier());
		}
		return this.codeF;
	}

	private ETextField getNameF()
	{
		if(this.nameF==null)
		{
			this.nameF=new ETextField("P913_POPIS");
			this.nameF.setBounds(new Rectangle(160, 42, 150, 21));
		}
		return this.nameF;
	}
	
	/**
	* Vrati lokalizovanou hlasku z i18n tridy
	* @param code kod hlasky bez predpony
	* @return lokalizovana hlaska
	*/
	private static String getMessage(String code)
	{
		return PostmistrI18nMessage.getInstance().getMessage("DruhyZasilekElementDialog."+code);
	}
	
	public void setup(Element e)
	{
		DefaultExplorerVisual.setupUtils(elements,e);
	}
	
	public boolean apply() throws Exception
	{
		// Field values are written into the element before put() stores it; an exception from
		// either step reaches the caller instead of returning true.
		DefaultExplorerVisual.applyUtils(elements,this.element);
		((DruhZasilkyElement)getElement()).put();
		
		return true;
	}
	
//	***********************Vstupni overovani pro jednotliva pole**********************
	/**
	 * InputVerifier, ktery hlida, zda ma kod nejvyse dva znaky
	 */
	 public class KodInputVerifier extends InputVerifier
	    {
	    /**
	     * @see javax.swing.InputVerifier#verify(javax.swing.JComponent)
	     */
	    @Override
	    public boolean verify(JComponent input)
	    {
	    	//  podle delky textu nastavim barvu pozadi na bile nebo cervene
	    	String text=((JTextField)input).getText();

	    	// Null text counts as valid and clears any red background.
	    	if(text==null)
	    	{
	    	    input.setBackground(Color.white);
	    	    return true;
	    	}
	    	
	    	try
	    	{
	    		// Example: "AB" passes with a white background, while "ABC" has length 3, turns
	    		// red and returns false, which by Swing's default keeps focus in the field.
	    		if(text.length()>2) throw new Exception("Cislo neni v platnem rozsahu");
	    	}
	    	catch (Exception e){
	    	    input.setBackground(Color.red);
		        return false;
	    	}

	        input.setBackground(Color.white);
	        return true;
	    }

	    }

}

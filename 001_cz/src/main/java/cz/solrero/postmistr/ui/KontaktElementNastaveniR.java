/*
 * Lays out a small fixed-position form with two text fields for the postal code and name of a
 * delivery post office, bound to fixed property names. The constructor sets the prefix and builds
 * the fields. setup and apply hand the two-field array to DefaultExplorerVisual helpers, which
 * copy values between the fields and the current element.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

public class KontaktElementNastaveniR extends AbstractKontaktElementForm {
	
	private JLabel pscDodaciPostyL = null;
	private ETextField pscDodaciPostyF = null;
	private JLabel nazevDodaciPostyL = null;
	private ETextField nazevDodaciPostyF = null;
	
	/**
	 * Null until initialize runs; the constructor calls initialize, so setup and apply always see
	 * both fields.
	 */
	private EFormField[] elements = null;
	
	
	private void initialize() {
		
		pscDodaciPostyL = new JLabel();
		pscDodaciPostyL.setBounds(new Rectangle(9, 18, 120, 21));
		pscDodaciPostyL.setText(getMessage("KontaktElementNastaveniR.psc"));
			
		nazevDodaciPostyL = new JLabel();
		nazevDodaciPostyL.setBounds(new Rectangle(9, 42, 120, 21));
		nazevDodaciPostyL.setText(getMessage("KontaktElementNastaveniR.nazevPosty"));
		
		this.setLayout(null);
		this.setSize(new Dimension(390, 213));
		this.add(pscDodaciPostyL, null);
		this.add(nazevDodaciPostyL, null);
		
		this.add(getPscDodaciPostyF(), null);
		this.add(getNazevDodaciPostyF(), null);
		
		elements = new EFormField[] {getPscDodaciPostyF(),getNazevDodaciPostyF()};
	}
	
	private ETextField getPscDodaciPostyF() {
		if (pscDodaciPostyF == null) {
			pscDodaciPostyF = new ETextField("P002_R_PSCPOSTA");
			pscDodaciPostyF.setBounds(new Rectangle(130, 18, 150, 21));
		}
		
		return pscDodaciPostyF;
	}
	
	private ETextField getNazevDodaciPostyF() {
		
		if (nazevDodaciPostyF == null) {
			nazevDodaciPostyF = new ETextField("P002_R_NAZEVPOSTA");
			nazevDodaciPostyF.setBounds(new Rectangle(130, 42, 150, 21));
		}
	
		return nazevDodaciPostyF;
	}
	
	public KontaktElementNastaveniR(String   prefix) {

		
		setPrefix(prefix);
		initialize();
		setName(getMessage("KontaktElementNastaveniR.name"));
	}
	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance()
			.getMessage(code);
	}
	
	/**
	 * Always returns true when it returns at all; any exception from applyUtils propagates to the
	 * caller.
	 */
	public boolean apply() throws Exception {
		
		
		DefaultExplorerVisual.applyUtils(elements, getElement());
		
		return true;
	}
	
	/**
	 * The argument is checked only for null; the fields are filled from getElement(), not from the
	 * argument.
	 */
	public void setup(Element element) {
	
		if (element == null) {
			return;
		}
	
		DefaultExplorerVisual.setupUtils(elements,getElement());	 
	}

	

}

/*
 * Modal dialog that shows one element in a single-selection ElementPanel and lets the user confirm
 * or cancel a pick. setupElement must be called with the element before the dialog is shown. It
 * gives the panel the Vybrat and Storno actions and, for an AbstractElement, appends them to the
 * element's own actions, then lays out the heading and the panel. Each of the two actions sets
 * returnValue and disposes the dialog, so after the blocking setVisible(true) the caller checks
 * getReturnValue().
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementBrowser;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.explorer.ui.ListExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.ListSelectionModel;

public class PickListDialog extends ElementDialog implements ElementBrowser{
	 public static String WINDOW_CLASS = "picklist";
	 private ElementWindowHead dialogHeading;
	 private ElementPanel elementContent = new ElementPanel();
	 
	 public static int RETURN_CANCEL = 0;
	 public static int RETURN_OK = 1;
	 
	 /**
	  * Starts as RETURN_CANCEL and only ACTION_VYBRAT sets RETURN_OK, so every other way of
	  * closing reads as cancel.
	  */
	 int returnValue = RETURN_CANCEL; 
	 public int getReturnValue(){
		 return returnValue;
	 }
	 
	 public PickListDialog(JFrame parent) {
		super(parent);
		setWindowClass(WINDOW_CLASS);
		setDefaultEnv();
		this.setMinimumSize(new Dimension(520, 400));
		this.setModal(true);
		// Single selection, so at most one row can be picked.
		elementContent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	 }
	 
	 public PickListDialog(JDialog parent) {
			super(parent);
			setWindowClass(WINDOW_CLASS);
			setDefaultEnv();
			this.setMinimumSize(new Dimension(520, 400));
			this.setModal(true);
			elementContent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		 }
	 
	 public PickListDialog() {
		 this(PostmistrFrame.getInstance());
		 setDefaultEnv();
	 }
	 
	 private void setDefaultEnv() {
		elementContent.setEnv(new ExecEnv(null, null, null));
	}

	protected ElementWindowHead getHeading() {
		if (dialogHeading==null){
			dialogHeading = new PostmistrWindowHead();
		}
		return dialogHeading;
	}

	 @Override 
	 public void setupElement(Element element) {
		 if (element instanceof AbstractElement){
			 UIActionEnumeration aaen = new UIActionEnumeration();
			 UIAction aa = aaen.adda(ACTION_VYBRAT); 
			 // Vybrat becomes the default action of the enumeration.
			 aa.setDefault();
			 aa.addEnv(new ExecEnv(null, null, "buttons"));
			 aa = aaen.adda(ACTION_CANCEL); 
			 aa.addEnv(new ExecEnv(null, null, "buttons")); 
			 elementContent.setActions(aaen);
			 
			 try{
				 UIActionEnumeration enAc = (((AbstractElement)element).getActions()); 
				 // The two actions are appended to a clone, and the element's actions are replaced
				 // only after cloning and appending succeed; if any step throws, the trace is
				 // printed and the element keeps its previous actions.
				 UIActionEnumeration nove = (UIActionEnumeration) enAc.clone();
				 nove.add(aaen);
				 ((AbstractElement)element).setActions(nove);
				 
			 }catch (Exception e){
				 e.printStackTrace();
			 }
		 }
		 super.setupElement(element);
		 getHeading().setElement(element);
			
			getMainPanel().setLayout(new BorderLayout());
			getMainPanel().add(getHeading(), BorderLayout.NORTH);
			getMainPanel().add(elementContent, BorderLayout.CENTER);
			getMainPanel().setBackground(Color.white);
			
			elementContent.setElement(element);
			elementContent.setTopComponent(new ElementPanelHeading(elementContent));
			elementContent.setHeaderSize(50);
			// Focus is requested only when the main visual is a Component.
			if (elementContent.getMainVisual() instanceof Component)
				((Component)elementContent.getMainVisual()).requestFocusInWindow();
	}
	 
	public void setPrefix(String prefix){
		
	}
	
	public void setSelection(int[] indextab){
		elementContent.setSelection(indextab);
	}
	 
	@Override
	public void setVisible(boolean b) {
		System.err.println(b);
		super.setVisible(b);
	}
	 
	public void windowClosing(WindowEvent e) {
		super.windowClosing(e);
		try{
			// Releases what the element panel holds when the window is closed; a failure is logged
			// and does not stop the close.
			elementContent.destroy();
		}catch (Exception ex){
			System.err.println("Vynimka pri ruseni prostriedkov drzanych dialogjaovym oknom: " + ex.getMessage());
			ex.printStackTrace();
		}
	};
	 
	 
	/**
	 * The area argument is ignored; every area maps to the one panel.
	 */
	public ElementPanel getElementPanel(Object area) {
		return elementContent;
	}
	 
	 
	 @Override
	 public void windowOpened(WindowEvent e) {
		try {
			// Any visual that is not a ListExplorerVisual is cast to TableExplorerVisual; a
			// ClassCastException or a null visual is caught and printed, and super.windowOpened
			// still runs afterwards.
			if (elementContent.getMainVisual() instanceof ListExplorerVisual){
				ListExplorerVisual ev = (ListExplorerVisual)elementContent.getMainVisual();
				ev.requestFocusInWindow();
			} else{
				TableExplorerVisual ev = (TableExplorerVisual)elementContent.getMainVisual();
				ev.requestFocusInWindow();
			}
		}catch (Exception ee) {
			ee.printStackTrace();
		}
		super.windowOpened(e);
	 }
	 
	 
	public UIAction ACTION_VYBRAT = new UIAction("Vybrat") {
		public void exec(ExecEnv env) {
			// returnValue is set before dispose so that it is already in place when the caller's
			// modal setVisible call returns.
			PickListDialog.this.returnValue = RETURN_OK;
			PickListDialog.this.dispose();
		};
	};
	
	public UIAction ACTION_CANCEL =  new UIAction("Storno") {
		public void exec(ExecEnv env) {
			PickListDialog.this.returnValue = RETURN_CANCEL;
			PickListDialog.this.dispose();
		};
	};
}

/*
 * Base for modal application dialogs. The constructor gives the content pane a BorderLayout and
 * puts a lazily built heading in the north and the main and south panels supplied by the subclass
 * in the centre and south. The abstract hooks are called from that constructor, before subclass
 * field initializers run, so implementations must not rely on those initializers. Showing the
 * dialog centres it first and then requests focus for focusOnShow when one is set.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class PostmistrDialog extends JDialog{

	/**
	 * -1 until setResult is called; the meaning of other values is left to subclasses and callers.
	 */
	private int result = -1;
	
	private ElementWindowHead dialogHeading;
    
	 public static final int ALIGNMENT_NONE = -1;	
	 public static final int ALIGNMENT_TOPLEFT = 1;
	 public static final int ALIGNMENT_TOPRIGHT = 2;
	 public static final int ALIGNMENT_BOTTOMRIGHT = 3;
	 public static final int ALIGNMENT_BOTTOMLEFT = 4;
	 public static final int ALIGNMENT_CENTER = 5;
	    
	public PostmistrDialog(Frame parent) {
		super(parent, true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getHeading(), BorderLayout.NORTH);
		// A null main or south panel is simply left out of the layout.
		if (getMainPanel()!=null)
			getContentPane().add(getMainPanel(), BorderLayout.CENTER);
		if (getSouthPanel()!=null)
			getContentPane().add(getSouthPanel(), BorderLayout.SOUTH);
		setTitle(getTitleWindow());
	}
	
	
	
	protected abstract JPanel getMainPanel();
	
	protected abstract String getTitleWindow();
	
	protected abstract SPIcon getIcon();
	
	protected abstract String getTitleHeading();
	
	protected abstract String getDescHeading();
	
	//pokud potomek chce v zakladni verzi tlacitka, pak prepsat
	protected JPanel getSouthPanel(){
		return null;
	}
	
	protected void rebuildWindowHead(){
		// Dropping the cached heading makes getHeading build a new one from the current icon,
		// title and description hooks, which is then added to the north area.
		dialogHeading = null;
		add(getHeading(), BorderLayout.NORTH);
	}
	
	protected ElementWindowHead getHeading() {
		if (dialogHeading==null){
			dialogHeading = new PostmistrWindowHead();
			dialogHeading.setIcon(getIcon());
			dialogHeading.setTitle1(getTitleHeading());
			dialogHeading.setTitle2(getDescHeading());	
		}
		return dialogHeading;
	}

	public int getWindowScreenAlignment() {
		return windowScreenAlignment;
	}

	private int windowScreenAlignment = ALIGNMENT_NONE;

	public int getWindowScreenPadding() {
		return windowScreenPadding;
	}

	private int windowScreenPadding = 15;

	public Component getFocusOnShow() {
		return focusOnShow;
	}

	private Component focusOnShow = null;
	
	@Override
	public void setVisible(boolean b) {
		// center() runs before super.setVisible because on a modal dialog that call blocks until
		// the dialog is hidden.
		if (b)
			center();
		super.setVisible(b);
		if (b && getFocusOnShow() != null)
			getFocusOnShow().requestFocusInWindow();
		
	}
	
	public void center() {
		// pokud je urceny parent - centruje vzdy k parentu
		if (getParent() != null)
			setLocationRelativeTo(getParent());
		else { 
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// With no parent the dialog is centred on the screen: a 425x154 dialog on a 1920x1080
			// screen goes to (747, 463), with integer division dropping the half pixel.
			setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
		}
	}
	
	public int getResult() {
		return result;
	}



	public void setResult(int result) {
		this.result = result;
	}
}

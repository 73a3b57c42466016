/*
 * Shows a modal dialog for one element, with a heading and a content panel, and reports which
 * button closed it. setupElement must be called to lay out the element before the dialog is shown.
 * Each UIAction stores its RETURN_ code in returnValue and disposes the dialog. Because the dialog
 * is modal, the caller can read getReturnValue once the dialog closes, and can call
 * getUzaverkyFilter to get the child elements the user marked.
 */
package cz.solrero.postmistr.uzaverky;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

public class UzaverkyElementDialog extends ElementDialog {
	ElementWindowHead dialogHeading;
	ElementPanel elementContent = new ElementPanel();
	
	/**
	 * Codes that getReturnValue can return, one for each action below.
	 */
	public static int RETURN_CANCEL = 0;
	public static int RETURN_OK = 1;
	public static int RETURN_OTEVRIT = 3;
	public static int RETURN_ZOBRAZIT = 4;
	public static int RETURN_UPRAVIT = 5;
	public static int RETURN_ZOBRAZIT_VSE = 6;

	public static int RETURN_RECOUNT_ZASILKY_RATELEVEL1_DISCOUNT0 = 7;
	public static int RETURN_RECOUNT_ZASILKY_RATELEVEL1_DISCOUNT1 = 8;
	public static int RETURN_RECOUNT_ZASILKY_RATELEVEL1 = 9;

	public static int RETURN_UZAVRIT = 10;

	/**
	 * Stays RETURN_CANCEL if the dialog is closed without any action, for example from the window
	 * frame.
	 */
	int returnValue = RETURN_CANCEL;
	public int getReturnValue() {
		return returnValue;
	}

	public UzaverkyElementDialog() {
		super(PostmistrFrame.getInstance());
		setMinimumSize(new Dimension(520, 350));
		// Modal, so showing the dialog blocks the caller until an action calls dispose.
		setModal(true);
	}

	/**
	 * Built on the first call and reused after that, so the two calls in setupElement get the same
	 * component. Its size is copied from the main frame's heading.
	 */
	protected ElementWindowHead getHeading() {
		System.out.println("UzaverkyElementDialog.getHeading() "+this);
		if (dialogHeading==null) {
			dialogHeading = new ElementWindowHead();
			dialogHeading.setGradient(ColorScheme.BROWN_GRADIENT);
			dialogHeading.setPreferredSize(
				PostmistrFrame.getInstance().getHeading().getPreferredSize()
			);
		}
		return dialogHeading;	
	}
	
	/**
	 * Puts the heading at the top of the main panel and the element's content panel in the centre,
	 * each bound to the same element.
	 */
	public void setupElement(Element e) {
		super.setupElement(e);
		getHeading().setElement(e);

		getMainPanel().setLayout(new BorderLayout());
		getMainPanel().add(getHeading(), BorderLayout.NORTH);
		getMainPanel().add(elementContent, BorderLayout.CENTER);
		getMainPanel().setBackground(Color.white);

		elementContent.setElement(e);
		elementContent.setTopComponent(new ElementPanelHeading(elementContent));
		elementContent.setHeaderSize(50);
	}
	
	// UI-Actions
	 
	public UIAction ACTION_OK = new UIAction("OK") {
		// Every action follows this pattern: store the matching code, then dispose, which ends the
		// modal wait of the caller.
		public void exec(ExecEnv env) {
			returnValue = RETURN_OK;
			dispose();
		}
	};
	public UIAction ACTION_CANCEL = new UIAction(getMessage("akce.storno")) {
		public void exec(ExecEnv env) {
			returnValue = RETURN_CANCEL;
			dispose();
		}
	};

	public UIAction ACTION_OTEVRIT_UZAVERKU = new UIAction(getMessage("akce.otevrit")) {
		public void exec(ExecEnv env) {
			returnValue = RETURN_OTEVRIT;
			dispose();
		}
	};
	public UIAction ACTION_ZOBRAZIT_UZAVERKU  = new UIAction(getMessage("akce.zobrazit")) {
		public void exec(ExecEnv env) {
			returnValue = RETURN_ZOBRAZIT;
			dispose();
		}
	};
	public UIAction ACTION_UPRAVIT_UZAVERKY = new UIAction(getMessage("akce.upravit")) {
		public void exec(ExecEnv env) {
			returnValue = RETURN_UPRAVIT;
			dispose();
		}
	};

	public UIAction ACTION_ZOBRAZIT_VSECHNY = new UIAction(getMessage("akce.zobrazitVsechny")) {
		public void exec(ExecEnv env) {
			returnValue = RETURN_ZOBRAZIT_VSE;
			dispose();
		}
	};

	public UIAction ACTION_RECOUNT_ZASILKY_RATELEVEL1_DISCOUNT0 = new UIAction(getMessage("akce.prepocitatDoDevitiKusu")) {
		public void exec(ExecEnv env) {
			returnValue = RETURN_RECOUNT_ZASILKY_RATELEVEL1_DISCOUNT0;
			dispose();
		}
	};

	public UIAction ACTION_RECOUNT_ZASILKY_RATELEVEL1_DISCOUNT1 = new UIAction(getMessage("akce.prepocitatOdDevitiKusu")) {
		public void exec(ExecEnv env) {
			returnValue = RETURN_RECOUNT_ZASILKY_RATELEVEL1_DISCOUNT1;
			dispose();
		}
	};
	
	public UIAction ACTION_RECOUNT_ZASILKY_RATELEVEL1 = new UIAction(getMessage("akce.prepocitatPodlePoctuZasilek")) {
		public void exec(ExecEnv env) {
			returnValue = RETURN_RECOUNT_ZASILKY_RATELEVEL1;
			dispose();
		}
	};

	public UIAction ACTION_UZAVRIT = new UIAction(getMessage("akce.uzavrit")) {
		public void exec(ExecEnv env) {
			returnValue = RETURN_UZAVRIT;
			dispose();
		}
	};
	
	
	/**
	 * Adds the class prefix to the key: "akce.storno" looks up
	 * "UzaverkyElementDialog.akce.storno". It is static so the action fields can use it while the
	 * instance is still being built.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("UzaverkyElementDialog."+code);
	} 
	
	public CompoundElementFilter getUzaverkyFilter() {
		// The element must be a DefaultElement, so setupElement has to have been called with one
		// first.
		ArrayList elements = ((DefaultElement)getElement()).getElements();
		CompoundElementFilter compoundFilter = new CompoundElementFilter() {
			public String getFilterClass() {
				return "uzaverkyCompoundFilter";
			}
		};
		// Children that are not UzaverkaElement, or that are not marked, are skipped; if nothing
		// is marked, the filter is empty.
		for (int i=0; i<elements.size(); i++) {
			if (elements.get(i) instanceof UzaverkaElement) {
				UzaverkaElement uzaverka = (UzaverkaElement)elements.get(i);
				if (uzaverka.isSelected()) {
					compoundFilter.add(uzaverka);
				}
			}
		}
		return compoundFilter;
	}
			
}

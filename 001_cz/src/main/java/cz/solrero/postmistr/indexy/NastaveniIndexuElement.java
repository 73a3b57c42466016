/*
 * Holds the single settings node that lists the database indexes the application expects, as
 * DatabaseIndexElement children filled in by init. Running the node brings it up in the main
 * frame. vytvorIndexy opens a progress monitor and, on a background thread, creates each index
 * that does not exist yet. It then fires an element change so views such as
 * NastaveniIndexuViewMode redraw their existence marks.
 */
package cz.solrero.postmistr.indexy;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.DatabaseIndicesActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;

import java.util.ArrayList;
import javax.swing.SwingUtilities;

public class NastaveniIndexuElement extends DefaultPropertyElement {
		
	/**
	 * Built lazily by getInstance, and the children are added only on that first call.
	 */
	private static NastaveniIndexuElement instance = null;
	private static ViewMode vm = new NastaveniIndexuViewMode();
	private static ViewMode[] viewModes = {vm};
	
	public static NastaveniIndexuElement getInstance() {
		if (instance == null) {
			instance = new NastaveniIndexuElement();
			instance.init();
		}
		return instance;
	}

	private NastaveniIndexuElement() {
		setName(getMessage("name"));
		setIcon(PostmistrIcon.DATABASE_CONFIG);
		setActions(UIActionProvider.getInstance(DatabaseIndicesActions.class));
		setDescription(getMessage("description"));
		setSupportedViewModes(viewModes);
	}
	
	/**
	 * These two keys are answered from getName and getDescription, which the constructor sets; any
	 * other key, including null, falls through to the superclass lookup.
	 */
	public Object get(String propertyName) {
		if (propertyName != null && propertyName.equals("name")) {
			return super.getName();
		} else if (propertyName != null && propertyName.equals("description")) {
			return super.getDescription();
		} else {
			return super.get(propertyName);
		}
	}

	/**
	 * Child order here is the order in which the view lists the indexes and in which they are
	 * created. Each child must be a DatabaseIndexElement, since both places cast it.
	 */
	protected void init() {
		DatabaseIndexElement e = null;

		
		e = new DatabaseIndexElement();
		e.setName(getMessage("korespondence.datum"));
		e.set("table", "P000KORESP");
		e.set("columns", "P000_DATUM");
		addChild(e);
		
		e = new DatabaseIndexElement();
		e.setName(getMessage("korespondence.typ"));
		e.set("table", "P000KORESP");
		e.set("columns", "P000_TYP");
		addChild(e);
		
		e = new DatabaseIndexElement();
		e.setName(getMessage("korespondence.stredisko"));
		e.set("table", "P000KORESP");
		e.set("columns", "P002_ID");
		addChild(e);
		
		e = new DatabaseIndexElement();
		e.setName(getMessage("korespondence.typZasilky"));
		e.set("table", "P000KORESP");
		e.set("columns", "P911_ID_TYP_ZASILKY");
		addChild(e);
		
		e = new DatabaseIndexElement();
		e.setName(getMessage("korespondence.stredisko.doslaPosta"));
		e.set("table", "P000KORESP");
		e.set("columns", "P002_ID_DOSLAKOMU");
		addChild(e);
		
		e = new DatabaseIndexElement();
		e.setName(getMessage("korespondence.poradi"));
		e.set("table", "P000KORESP");
		e.set("columns", "P000_PORADI");
		addChild(e);
		
		e = new DatabaseIndexElement();
		e.setName(getMessage("korespondence.ridiciZaznam"));
		e.set("table", "P000KORESP");
		e.set("columns", "P000_MASTER");
		addChild(e);
		
		e = new DatabaseIndexElement();
		e.setName(getMessage("korespondence.rodicovskaZasilka"));
		e.set("table", "P000KORESP");
		e.set("columns", "P000_ID_PARENT");
		addChild(e);
		
		e = new DatabaseIndexElement();
		e.setName(getMessage("doplnkoveSluzby"));
		e.set("table", "P105ZASL");
		e.set("columns", "P000_ID");
		addChild(e);
	}
	
	public void exec(ExecEnv env) {
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}
	
	public void vytvorIndexy() {
		final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();
		ppm.setIcon(PostmistrIcon.DATABASE_CONFIG);
		ppm.setTitle(getMessage("indexaceDatabaze"));
		ppm.setHeaderText(getMessage("indexaceDatabaze"));
		ppm.setDescText(getMessage("indexaceDatabaze.popis"));
		// Index creation runs off the event thread so the progress window can keep repainting; the
		// change event fires only after every index has been tried.
		Thread thr = new Thread() {
			public void run() {
				super.run();
				execCreateIndices(ppm);
				fireElementChanged(new ElementEvent(NastaveniIndexuElement.this));
			}
		};
		// Started once the monitor is showing, so the worker's progress reports do not race with
		// the window being built.
		SwingUtilities.invokeLater(thr::start);
		ppm.setVisible(true);
	}
	
	private void execCreateIndices(PostmistrProgressMonitor ppm) {
		ArrayList elements = getElements();
		// Each index takes two progress steps: 2i before the existence check and 2i+1 after it.
		// With the nine children the maximum is 18, and the third index (i=2) reports 4 then 5.
		ppm.setProgressMaximum(new Long(elements.size() * 2));
		for (int i=0; i<elements.size(); i++) {
			ppm.setProgressValue(i*2);
			DatabaseIndexElement index = (DatabaseIndexElement) elements.get(i);
			if (index.exists()) {
				ppm.setProgressValue(i*2 + 1);
				ppm.logPrubeh(getMessageWithParams("prubeh.indexJizExistuje", index.getName()));
			} else {
				ppm.setProgressValue(i*2 + 1);
				ppm.logPrubeh(getMessageWithParams("prubeh.probiha", index.getName()));
				// A failure is logged against this index only, and the loop goes on with the next
				// one.
				try {
					index.create();
				} catch (Exception e) {
					ppm.logError(getMessageWithParams("prubeh.chyba", index.getName()));
					e.printStackTrace();
				}
			}
		}
		// Called after the loop even though the last value set is one step short of the maximum.
		ppm.finished();
	}
	
	
	
	/**
	 * Keys are prefixed with the class name, so "name" is looked up as
	 * NastaveniIndexuElement.name.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniIndexuElement." + code);
	}
	
	private static String getMessageWithParams(String code, Object... args) {
		return PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniIndexuElement." + code, args);
	}
}

/*
 * Container element that lists the items of one or more sheets in a table of description, count
 * and price, with children from PolozkyEvidencnihoListkuBezSazbyEnumeration. It clears its actions
 * unless it holds exactly one sheet and that sheet is for today.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;

public class PolozkyEvidencnihoListkuBezSazbyElement extends DefaultPropertyElement {
	/**
	 * Shared by all instances; the table view comes first and is therefore preferred.
	 */
	static ViewMode[] viewModes = new ViewMode[] { new TableViewMode(), };

	private EvidencniListekElement[] evidencniListek;

	public PolozkyEvidencnihoListkuBezSazbyElement(EvidencniListekElement[] evidListek) {
		// The constructor stores the sheets without calling modifyActions, so the action rule
		// applies only through setEvidencniListek.
		this.setActions(UIActionProvider.getInstance(PolozkyEvidencnihoListkuBezSazbyActions.class));
		this.evidencniListek = evidListek;
		this.setChildren(PolozkyEvidencnihoListkuBezSazbyEnumeration.class);
		PolozkaEvidencnihoListkuModel polozkaModel = PolozkaEvidencnihoListkuModel.getInstance();
		polozkaModel.setTableColumns(new String[] { PolozkaEvidencnihoListkuModel.POLOZKA_POPIS,
				PolozkaEvidencnihoListkuModel.POLOZKA_POCET, PolozkaEvidencnihoListkuModel.POLOZKA_CENA });
		this.setChildrenPropertyModel(polozkaModel);
		this.setDescription("Seznam položek evidenčního lístku, při kterých sa neuvádí sazba");
	}

	public EvidencniListekElement[] getEvidencniListek() {
		return evidencniListek;
	}

	public EvidencniListekElement getEvidencniListekSingle() {
		// Returns the sheet only when exactly one is held, and null otherwise, including for null
		// or empty arrays.
		if (this.evidencniListek != null && this.evidencniListek.length == 1) {
			return this.evidencniListek[0];
		} else {
			return null;
		}
	}

	public void setEvidencniListek(EvidencniListekElement[] evidencniListek) {
		this.evidencniListek = evidencniListek;
		this.modifyActions();
	}

	private void modifyActions() {
		// With no sheets held the actions stay as they are; several sheets, or one sheet not for
		// today, clear them.
		if (this.evidencniListek != null) {
			UIActionEnumeration nullActions = new UIActionEnumeration();
			if (this.getEvidencniListek() == null || this.getEvidencniListek().length != 1) {
				this.setActions(nullActions);
				return;
			}
			EvidencniListekElement evl = this.getEvidencniListek()[0];
			if (evl != null && !evl.isToday()) {
				this.setActions(nullActions);
				return;
			}
		}
	}

	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	public ViewMode getPreferredViewMode() {
		if (PolozkyEvidencnihoListkuBezSazbyElement.viewModes.length > 0) {
			return PolozkyEvidencnihoListkuBezSazbyElement.viewModes[0];
		} else {
			return null;
		}
	}

	public void exec(ExecEnv env) {
		super.exec(env);
	}
}

/*
 * Modal dialog that asks for a from/to date range for one shop, using import and cancel actions.
 * It builds an EShopChooseParametersFormExplorerVisual with itself as parent. When that form's
 * apply() runs, it clears the canceled flag and copies both dates here. After the dialog returns,
 * callers read isCanceled() and the two dates.
 */
package cz.solrero.postmistr.eshop.ui;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.Date;

public class EShopChooseParametersDialog
		extends ElementFormDialog {

	private static final int WIDTH = 300;
	private static final int HEIGHT = 300;
	
	private FormExplorerVisual form;
	
	private boolean canceled;
	
	private Date fromDate;
	private Date toDate;
	
	public EShopChooseParametersDialog(EShopElement shop) {
		super(PostmistrFrame.getInstance(), "EShopChooseParametersDialog.name", "properties");
		
		form = new EShopChooseParametersFormExplorerVisual(this);
		// Starts as canceled, and only the form's apply() sets it to false, so the dialog reports
		// a cancel unless that apply runs.
		canceled = true;
		
		setTitle(getMessage("title"));
		setSize(WIDTH, HEIGHT);		
		super.setModal(true);
		
		setActions(getImportCancelActions());
		// The form's setup reads nothing from the element, so the shop does not change the shown
		// fields.
		form.setup(shop);
		setForm(form);
	}

	/**
	 * @return true, jestlize je import zrusen
	 */
	public boolean isCanceled() {
		return canceled;
	}
	
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
	
	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("EShopChooseParametersDialog." + code);
	}
}

/*
 * Specializes the generic ODBC source for invoice import from the MoneyS5 or MoneyS4 module. The
 * display name depends on which module is enabled. prepare refuses to continue when neither module
 * is enabled. Each row read from the source gets a rule applied between two of its columns.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.source.ODBCSource;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.Component;

/**
 * ODBC zdroj faktur pro MoneyS5 / MoneyS4
 *
 */
public class MoneyS5ODBCSource extends ODBCSource {

	boolean viable = false;

	public MoneyS5ODBCSource() {
		super();
		// When the MoneyS5 module is enabled, the MoneyS5 name is used; in every other case the
		// name is MoneyS4.
		if (PostmistrCustomizations.isMoneyS5ModuleEnabled()) {
			setDisplayName("MoneyS5  - Faktury");
		} else {
			setDisplayName("MoneyS4  - Faktury");
		}
	}

	public boolean prepare(Component parentComponent) throws Exception {
		if (!PostmistrCustomizations.isMoneyS5ModuleEnabled() && !PostmistrCustomizations.isMoneyS4ModuleEnabled()) {
			PostmistrDialogFactory.warning(getMessage("KodError"));
			return false;
		}
		if (!PostmistrCustomizations.isMoneyS4ModuleEnabled() && !PostmistrCustomizations.isMoneyS5ModuleEnabled()) {
			PostmistrDialogFactory.warning(getMessage("KodError"));
			return false;
		}
		return true;
	}

	@Override
	public IDTSRow createNextRow() {
		IDTSRow row = super.createNextRow();
		// Null from the base class means no more rows and is passed straight on.
		if (row == null) {
			return null;
		}
		try {
			// Unless column 10 equals "D", column 12 is set to 0; any exception here, such as a
			// short row, is printed and the row is returned unchanged.
			if (row.getRowData()!=null && !row.getRowData()[10].equals("D")) {
				row.getRowData()[12] = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("MoneyS5Source." + code);
	}

}

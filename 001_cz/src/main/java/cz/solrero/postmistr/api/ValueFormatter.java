package cz.solrero.postmistr.api;

import java.util.Map;

/**
 * Vytvari zobrazovany text polozky vyberu z celeho radku dat (nazev sloupce -> hodnota).
 */
public abstract class ValueFormatter {

	/**
	 * rowData holds one whole row with column names as keys; the result is the text shown for that
	 * row.
	 */
	public abstract String getValue(Map rowData);
}

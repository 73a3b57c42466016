/*
 * Collects a row filter through a modal import dialog and turns it into a SQL WHERE fragment and
 * an ORDER BY column. The setters record the name and type of the date, VS and note columns and
 * the database product name. loadRestriction must run after the setters, because it disables
 * dialog options whose column is unset and then copies the user's choice into fields.
 * getWhereQuery and getOrderBy read only those fields, so they reflect the last dialog shown.
 * getWhereQuery checks date, then VS, then note, while getOrderBy checks date, then note, then VS.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.dts.source.SQLRestriction;
import cz.solrero.tools.DateUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DialogResriction implements SQLRestriction {

	/**
	 * The filter mode the user picked in the dialog, set by loadRestriction and read by both query
	 * builders.
	 */
	boolean useDateRestriction = false;
	boolean useVSRestriction = false;
	boolean useNoteRestriction = false;
	public static Integer columnRestriction = 0;
	public List<String> orderColumns;

	private String nameOfDateColumn = null;
	private String nameOfVSColumn = null;
	private String nameOfNoteColumn = null;

	/**
	 * When true, getWhereQuery returns an empty string whatever else was selected.
	 */
	private boolean bezOmezeniButtonSelected = false;

	private Date dateRestriction = null;
	private String vsRestrictionFrom = null;
	private String vsRestrictionTo = null;
	private String noteRestrictionFrom = null;
	private String noteRestrictionTo = null;

	/**
	 * Type names are compared case-insensitively; the date and VS types decide how the literal is
	 * written in the WHERE fragment.
	 */
	private String datatypeOfDateColumn = null;
	private String datatypeOfVSColumn = null;
	private String datatypeOfNoteColumn = null;
	private String connectedDatabaseProductName = null;

	/**
	 * Opens the dialog with options for unset columns disabled; once setVisible returns, every
	 * bound is reset and the selected mode and its values are copied in.
	 */
	@Override
	public void loadRestriction() {

		ImportFromMoneyLimitDialog importLimitDialog = new ImportFromMoneyLimitDialog();
		if (nameOfDateColumn == null) {
			importLimitDialog.setDatumButtonEnabled(false);
		}
		if (nameOfVSColumn == null) {
			importLimitDialog.setVSButtonEnabled(false);
		}
		if (nameOfNoteColumn == null) {
			importLimitDialog.setPoznamkaButtonEnabled(false);
		}
		importLimitDialog.setVisible(true);

		// nastaveni restrikci na hodnoty, ktere isou zapsany v dialogovem okne
		this.dateRestriction = null;
		// Clearing all bounds first keeps values from an earlier call from carrying into a mode
		// the user did not pick this time.
		this.vsRestrictionFrom = null;
		this.vsRestrictionTo = null;
		this.noteRestrictionFrom = null;
		this.noteRestrictionTo = null;

		bezOmezeniButtonSelected = importLimitDialog.isBezOmezeniButtonSelected();

		this.useDateRestriction = importLimitDialog.isDatumButtonSelected();
		if (useDateRestriction)
			dateRestriction = importLimitDialog.getDatumFieldValue();

		this.useVSRestriction = importLimitDialog.isVSRadioButtonSelected();
		if (useVSRestriction) {
			this.vsRestrictionFrom = importLimitDialog.getVSOdFieldValue();
			this.vsRestrictionTo = importLimitDialog.getVSDoFieldValue();
		}

		this.useNoteRestriction = importLimitDialog.isPoznamkaRadioButtonSelected();
		if (useNoteRestriction) {
			this.noteRestrictionFrom = importLimitDialog.getPoznamkaOdFieldValue();
			this.noteRestrictionTo = importLimitDialog.getPoznamkaDoFieldValue();
		}
	}

	/**
	 * Builds the fragment from the first active mode. It returns an empty string for no
	 * restriction, and null when no mode is active or when a VS or note mode has both bounds
	 * empty. Example: a VS column vs of type INT with bounds 100 and 200 gives "100<= vs AND vs
	 * <=200".
	 */
	@Override
	public String getWhereQuery() {

		String where = null;

		if (bezOmezeniButtonSelected) {
			return "";
		}

		// vytvoreni restrikci pro datum
		if (useDateRestriction) {

			// For a DATETIME column on Excel or Access, the date is wrapped in # delimiters and
			// bounded on both sides by the same value; every other combination gets a quoted
			// equality test.
			Calendar calendar = null;
			if (dateRestriction != null) {
				calendar = Calendar.getInstance();
				calendar.setTime(dateRestriction);
			}

			// sloupec typu DATETIME v databazi Excel nebo Access
			if (datatypeOfDateColumn.equalsIgnoreCase("DATETIME")
					&& (connectedDatabaseProductName.equalsIgnoreCase("excel")
							|| connectedDatabaseProductName.equalsIgnoreCase("access"))) {

				where = nameOfDateColumn + " >= #" + DateUtil.converDatoToStringSql(calendar.getTime()) + "#" + " AND "
						+ nameOfDateColumn + " <= #" + DateUtil.converDatoToStringSql(calendar.getTime()) + "#";

				// pro ostatni databazove a tabelove nastaveni
			} else {
				where = nameOfDateColumn + " = " + "'" + DateUtil.converDatoToStringSql(calendar.getTime()) + "'";
			}

			// vytvoreni restrikci pro variabilni symbol
		} else if (useVSRestriction) {

			// Column types in this numeric list leave the value unquoted; any other type name gets
			// single quotes.
			String apostrof = "";
			if (!datatypeOfVSColumn.equalsIgnoreCase("number") && !datatypeOfVSColumn.equalsIgnoreCase("integer")
					&& !datatypeOfVSColumn.equalsIgnoreCase("int") && !datatypeOfVSColumn.equalsIgnoreCase("double")
					&& !datatypeOfVSColumn.equalsIgnoreCase("long") && !datatypeOfVSColumn.equalsIgnoreCase("smallint")
					&& !datatypeOfVSColumn.equalsIgnoreCase("mediumint")
					&& !datatypeOfVSColumn.equalsIgnoreCase("float") && !datatypeOfVSColumn.equalsIgnoreCase("bigint")
					&& !datatypeOfVSColumn.equalsIgnoreCase("decimal")
					&& !datatypeOfVSColumn.equalsIgnoreCase("numeric")) {
				apostrof = "'";
			}

			// An empty bound drops that side of the range, so a single filled field gives an
			// open-ended comparison.
			if (vsRestrictionFrom.isEmpty() == false && vsRestrictionTo.isEmpty() == false) {
				where = vsLiteral(vsRestrictionFrom, apostrof) + "<= " + nameOfVSColumn + " AND "
						+ nameOfVSColumn + " <=" + vsLiteral(vsRestrictionTo, apostrof);
			} else if (vsRestrictionFrom.isEmpty() && vsRestrictionTo.isEmpty() == false) {
				where = nameOfVSColumn + " <=" + vsLiteral(vsRestrictionTo, apostrof);
			} else if (vsRestrictionFrom.isEmpty() == false && vsRestrictionTo.isEmpty()) {
				where = vsLiteral(vsRestrictionFrom, apostrof) + "<= " + nameOfVSColumn;
			}

			// vytvoreni restrikci pro poznamku
		} else if (useNoteRestriction) {

			// Only notes starting with EXČP match. RIGHT(col, LEN(col) - 4) strips the first four
			// characters, and the rest is compared as text with single quotes doubled, e.g. note
			// EXČP0123 is compared as 0123.
			if (noteRestrictionFrom.isEmpty() == false && noteRestrictionTo.isEmpty() == false) {
				where = nameOfNoteColumn + " like 'EXČP%' AND " + "'" + noteRestrictionFrom.replace("'", "''") + "'"
						+ "<= CAST (RIGHT(" + nameOfNoteColumn + ", LEN(" + nameOfNoteColumn
						+ ") - 4) AS VARCHAR(50)) AND " + "CAST (RIGHT(" + nameOfNoteColumn + ", LEN("
						+ nameOfNoteColumn + ") - 4) AS VARCHAR (50)) <=" + " '"
						+ noteRestrictionTo.replace("'", "''") + "'";
			} else if (noteRestrictionFrom.isEmpty() && noteRestrictionTo.isEmpty() == false) {
				where = nameOfNoteColumn + " like 'EXČP%' AND " + "CAST (RIGHT(" + nameOfNoteColumn + ", LEN("
						+ nameOfNoteColumn + ") - 4) AS VARCHAR (50)) <=" + " '"
						+ noteRestrictionTo.replace("'", "''") + "'";
			} else if (noteRestrictionFrom.isEmpty() == false && noteRestrictionTo.isEmpty()) {
				where = nameOfNoteColumn + " like 'EXČP%' AND " + "'" + noteRestrictionFrom.replace("'", "''") + "'"
						+ "<= CAST (RIGHT(" + nameOfNoteColumn + ", LEN(" + nameOfNoteColumn
						+ ") - 4) AS VARCHAR(50))";
			}
		}

		return where;
	}

	/**
	 * Unquoted values go through BigDecimal, so spaces are trimmed, " 007 " becomes 7 and
	 * non-numeric text throws NumberFormatException. Quoted values have inner apostrophes doubled,
	 * so a'b becomes 'a''b'.
	 */
	private String vsLiteral(String value, String apostrof) {
		if (apostrof.isEmpty()) {
			return new BigDecimal(value.trim()).toPlainString();
		}
		return apostrof + value.replace("'", "''") + apostrof;
	}

	/**
	 * Returns the column of the active mode, checking date, note, then VS; null when none is
	 * active.
	 */
	@Override
	public String getOrderBy() {

		if (useDateRestriction) {
			return nameOfDateColumn;
		} else if (useNoteRestriction) {
			return nameOfNoteColumn;
		} else if (useVSRestriction) {
			return nameOfVSColumn;
		}
		return null;
	}

	/**
	 * Setting a column makes its dialog option available; if it is left null, loadRestriction
	 * disables that option.
	 */
	public void setDateColumn(String nameOfDateColumn, String dataType) {
		this.nameOfDateColumn = nameOfDateColumn;
		this.datatypeOfDateColumn = dataType;
	}

	public void setVSColumn(String nameOfVSColumn, String dataType) {
		this.nameOfVSColumn = nameOfVSColumn;
		this.datatypeOfVSColumn = dataType;
	}

	public void setNoteColumn(String nameOfNoteColumn, String dataType) {
		this.nameOfNoteColumn = nameOfNoteColumn;
		this.datatypeOfNoteColumn = dataType;
	}

	public void setConnectedDatabaseProductName(String connectedDatabaseProductName) {
		this.connectedDatabaseProductName = connectedDatabaseProductName;
	}
}

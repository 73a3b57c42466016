/*
 * Wraps one jxl WritableWorkbook, which lives from open() to close(). Every cell operation goes
 * through getSheet, which adds missing sheets, so any sheet index at or above zero can be written.
 * Nothing reaches the file until close() calls write.
 */
package cz.solrero.export.generalExport.file;

import java.io.File;
import java.io.Serializable;

import jxl.Cell;
import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Writes an Excel workbook (jxl), as a copy of a template workbook when one is given. */
public class ExcelFileWriter {
    private final File template;
    private final File output;
    private WritableWorkbook workbook;

    public ExcelFileWriter(File template, File output) {
        this.template = template;
        this.output = output;
    }

    public void open() throws Exception {
        if (template != null && template.isFile()) {
            // The template is only read. Its copy is made into the output file, so the template
            // can be closed at once.
            Workbook t = Workbook.getWorkbook(template);
            workbook = Workbook.createWorkbook(output, t);
            t.close();
        } else {
            workbook = Workbook.createWorkbook(output);
            workbook.createSheet("List1", 0);
        }
    }

    /**
     * Adds sheets until the index exists: for example, with one sheet, index 2 creates "List2" and
     * "List3". Reading a cell format can therefore add sheets too.
     */
    public WritableSheet getSheet(int index) {
        while (workbook.getNumberOfSheets() <= index) workbook.createSheet("List" + (workbook.getNumberOfSheets() + 1), workbook.getNumberOfSheets());
        return workbook.getSheet(index);
    }

    /** Format of a cell of the template (for copying its style), or null. */
    public CellFormat getCellFormat(int sheet, int column, int row) {
        Cell c = getSheet(sheet).getCell(column, row);
        return c != null ? c.getCellFormat() : null;
    }

    /** Writes a number as a number cell, anything else as text. */
    public void addCell(int sheet, int column, int row, Serializable value, CellFormat format) throws jxl.write.WriteException {
        WritableCell cell;
        // Any java.lang.Number, Integer included, is stored as a double number cell.
        if (value instanceof java.lang.Number) {
            cell = format != null ? new Number(column, row, ((java.lang.Number) value).doubleValue(), format)
                    : new Number(column, row, ((java.lang.Number) value).doubleValue());
        } else {
            // Null becomes an empty text cell rather than being skipped.
            String s = value == null ? "" : value.toString();
            cell = format != null ? new Label(column, row, s, format) : new Label(column, row, s);
        }
        getSheet(sheet).addCell(cell);
    }

    public void addFormula(int sheet, int column, int row, String formula, CellFormat format) throws Exception {
        getSheet(sheet).addCell(format != null ? new Formula(column, row, formula, format) : new Formula(column, row, formula));
    }

    /** Writes text keeping the cell's format, with line breaks wrapped. */
    public void write(int sheet, int column, int row, String text) throws Exception {
        CellFormat f = getCellFormat(sheet, column, row);
        if (text != null && text.contains("\n")) {
            // A new format is built from the cell's format and given the wrap flag, so the
            // existing format object is left as it is.
            WritableCellFormat w = f != null ? new WritableCellFormat(f) : new WritableCellFormat();
            w.setWrap(true);
            f = w;
        }
        addCell(sheet, column, row, text, f);
    }

    public void mergeCells(int sheet, int col1, int row1, int col2, int row2) throws Exception {
        getSheet(sheet).mergeCells(col1, row1, col2, row2);
    }

    /** Inserts an empty row, optionally as high as the row above. */
    public void insertRow(int sheet, int row, boolean copyPreviousRowHeight) throws Exception {
        WritableSheet s = getSheet(sheet);
        s.insertRow(row);
        // Row 0 has no row above it, so its height is never copied.
        if (copyPreviousRowHeight && row > 0) s.setRowView(row, s.getRowView(row - 1).getSize());
    }

    public void close() throws Exception {
        if (workbook != null) {
            // The workbook must be written before it is closed, otherwise the file gets none of
            // the added cells.
            workbook.write();
            workbook.close();
        }
        workbook = null;
    }
}

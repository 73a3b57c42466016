/*
 * Writes an export into an .xls file through an ExcelFileWriter. openFile creates the writer from
 * getTemplate() and the output file. Subclasses fill cells through the delegating methods between
 * open and close, and closeFile writes and releases the workbook.
 */
package cz.solrero.export.generalExport.file;

import java.io.File;
import java.io.Serializable;

import jxl.format.CellFormat;

/** Export into an Excel file filled from the template workbook getTemplate(). */
public class ExcelFileExporter extends ExportingFile {
    private ExcelFileWriter writer;

    public ExcelFileExporter() {
    }

    @Override
    public String getFileName() { return "export.xls"; }

    /** The template workbook, or null for an empty one. */
    protected File getTemplate() { return null; }

    public Object getWriter() { return writer; }

    @Override
    protected void openFile() throws Exception {
        // getTemplate() is asked again on every open. Null, or a path that is not a file, gives a
        // new workbook with one sheet.
        writer = new ExcelFileWriter(getTemplate(), getOutputFile());
        writer.open();
    }

    @Override
    protected void closeFile(boolean ok) throws Exception {
        if (writer != null) writer.close();
        // Clearing the writer makes a second close do nothing.
        writer = null;
    }

    /**
     * This and the other cell methods work only between openFile and closeFile, because outside
     * that span the writer is null.
     */
    public void createCell(int sheet, int column, int row, Serializable value, CellFormat format) throws Exception {
        writer.addCell(sheet, column, row, value, format);
    }

    public void createCellFormula(int sheet, int column, int row, String formula, CellFormat format) throws Exception {
        writer.addFormula(sheet, column, row, formula, format);
    }

    public void write(int sheet, int column, int row, String text) throws Exception {
        writer.write(sheet, column, row, text);
    }

    public void mergeCells(int sheet, int col1, int row1, int col2, int row2) throws Exception {
        writer.mergeCells(sheet, col1, row1, col2, row2);
    }

    public void insertRow(int sheet, int row, boolean copyPreviousRowHeight) throws Exception {
        writer.insertRow(sheet, row, copyPreviousRowHeight);
    }
}

/*
 * Writes an export as a text file: openFile creates a buffered writer on the output file in
 * getEncoding(), subclasses call writeLine while exporting, and closeFile flushes and closes it.
 */
package cz.solrero.export.generalExport.file;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/** Export into a text file written line by line in getEncoding(). */
public class TextFileExporter extends ExportingFile {
    private BufferedWriter writer;

    public TextFileExporter() {
    }

    @Override
    public String getFileName() { return "export.txt"; }

    protected String getEncoding() { return "Cp1250"; }

    public BufferedWriter getWriter() { return writer; }

    /** Writes the line and a line break. */
    public void writeLine(String line) throws java.io.IOException {
        // A null line is written as an empty line.
        writer.write(line != null ? line : "");
        writer.newLine();
    }

    @Override
    protected void openFile() throws Exception {
        // An existing file is overwritten. Subclasses can override getEncoding to change the
        // charset from Cp1250.
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getOutputFile()), getEncoding()));
    }

    @Override
    protected void closeFile(boolean ok) throws Exception {
        // Closing the writer flushes the buffer, so any lines still held in it reach the file.
        if (writer != null) writer.close();
        writer = null;
    }
}

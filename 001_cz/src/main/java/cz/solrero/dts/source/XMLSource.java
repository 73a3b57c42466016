/*
 * Loads an XML file into an in-memory list of string maps, one per row element, and serves them as
 * source rows. read() parses lazily and caches both the rows and the union of their column names.
 * createModel turns that union into the source columns, open parses again and resets the cursor
 * and progress, and createNextRow hands out rows one at a time in model column order. setFile and
 * setupSource clear the cache and the model, so the next read uses the new input. close drops the
 * rows, so createNextRow returns null until open runs again.
 */
package cz.solrero.dts.source;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.DefaultRow;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.source.model.DefaultSourceModel;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.tools.Settings;

/**
 * XML file: each child element of the root (or each element named rowNodeName) is a row, and its
 * child elements and attributes are the columns. Settings: previewFile, rowNodeName.
 */
public class XMLSource extends AbstractSource {
    /**
     * Settings key naming the tag whose elements become rows; when no name is set, the root's
     * direct child elements are the rows.
     */
    public static final String KEY_ROW_NODE = "rowNodeName";
    private File file;
    private String rowNodeName;
    /**
     * Cached parsed rows; null means not read yet or dropped by setFile, setupSource, open or
     * close, and read() then parses again.
     */
    private List<Map<String, String>> rows;
    /**
     * Column names in first-seen order across all rows, set by read() together with rows.
     */
    private List<String> columns;
    /**
     * Index of the row createNextRow hands out next; open resets it to 0.
     */
    private int next;

    public XMLSource() {
        setDisplayName("XML soubor");
    }

    protected XMLSource(String displayName, String rowNodeName) {
        setDisplayName(displayName);
        this.rowNodeName = rowNodeName;
    }

    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; rows = null; resetModel(); }
    public String getRowNodeName() { return rowNodeName; }

    @Override
    public void setupSource(Settings s) {
        if (s == null) return;
        // The file is read under TxtSource's key constant, so this source uses the same settings
        // key for its file.
        File f = s.getFile(TxtSource.KEY_FILE);
        if (f != null) file = f;
        // A missing or empty rowNodeName keeps the value from the constructor or an earlier call.
        if (s.getString(KEY_ROW_NODE) != null && !s.getString(KEY_ROW_NODE).isEmpty()) rowNodeName = s.getString(KEY_ROW_NODE);
        rows = null;
        resetModel();
    }

    @Override
    public boolean isViable() { return file != null && file.isFile(); }

    /**
     * Does nothing while rows is cached. Columns are the union of the keys of all rows in
     * first-seen order, so rows <r a="1"><b/></r> and <r><c/></r> give columns a, b, c.
     */
    private void read() throws Exception {
        if (rows != null) return;
        if (file == null || !file.isFile()) throw new IOException("Soubor neexistuje: " + file);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // External general and parameter entities and external DTD loading are switched off, so
        // parsing reads only the given file.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = dbf.newDocumentBuilder().parse(file);
        rows = new ArrayList<Map<String, String>>();
        Map<String, Boolean> cols = new LinkedHashMap<String, Boolean>();
        List<Element> rowElements = new ArrayList<Element>();
        if (rowNodeName != null) {
            // getElementsByTagName matches at any depth in document order, so nested elements with
            // this name also become rows.
            NodeList nl = doc.getElementsByTagName(rowNodeName);
            for (int i = 0; i < nl.getLength(); i++) rowElements.add((Element) nl.item(i));
        } else {
            for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) rowElements.add((Element) n);
            }
        }
        for (Element e : rowElements) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            // Attributes go in first and child elements after them. A child element with the same
            // name as an attribute overwrites its value, and a repeated child name keeps the last
            // one's text.
            for (int i = 0; i < e.getAttributes().getLength(); i++) {
                Node a = e.getAttributes().item(i);
                row.put(a.getNodeName(), a.getNodeValue());
            }
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                // getTextContent joins all descendant text, so a nested child structure becomes
                // one flat string.
                if (n instanceof Element) row.put(n.getNodeName(), n.getTextContent());
            }
            for (String k : row.keySet()) cols.put(k, Boolean.TRUE);
            rows.add(row);
        }
        columns = new ArrayList<String>(cols.keySet());
    }

    @Override
    public IDTSSourceModel createModel() throws Exception {
        DefaultSourceModel m = new DefaultSourceModel();
        // Without a file an empty model is returned and nothing is parsed, so no exception is
        // thrown.
        if (file == null) return m;
        read();
        for (String c : columns) m.addColumn(new DefaultColumn(c));
        return m;
    }

    @Override
    public void open() throws Exception {
        // Clearing the cache forces a fresh parse, so the rows reflect the file as it is at open
        // and not as it was at createModel.
        rows = null;
        read();
        next = 0;
        setProgress(0);
        setProgressTotal(rows.size());
    }

    @Override
    public IDTSRow createNextRow() {
        // Null ends the stream, both after the last row and when open has not run or close has
        // dropped the rows.
        if (rows == null || next >= rows.size()) return null;
        Map<String, String> row = rows.get(next++);
        IDTSSourceModel m = getSourceModel();
        Object[] data = new Object[m.getColumnCount()];
        // Values are looked up by the model's column names; a column missing in this row gives
        // null.
        for (int i = 0; i < data.length; i++) data[i] = row.get(m.getColumn(i).getName());
        setProgress(getProgress() + 1);
        return new DefaultRow(data);
    }

    @Override
    public void close() throws Exception {
        rows = null;
    }
}

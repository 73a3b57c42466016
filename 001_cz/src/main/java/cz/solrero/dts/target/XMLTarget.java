/*
 * Builds the whole output as a DOM tree in memory and writes it to the file only at commit. open
 * creates a document holding the root element, and each putRow appends one row element with one
 * child per selected column. closeCommit serialises the tree, indented, in the configured charset.
 * Rollback drops the tree and leaves the file untouched, since it does not call FileTarget's
 * delete.
 */
package cz.solrero.dts.target;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import cz.solrero.dts.DTSPutRowResult;
import cz.solrero.dts.IDTSRow;
import cz.solrero.tools.Settings;

/**
 * XML file: &lt;rootNodeName&gt; holding one &lt;rowNodeName&gt; per row, with one element per
 * column named after the column. Settings besides those of FileTarget: rootNodeName, rowNodeName.
 */
public class XMLTarget extends FileTarget {
    public static final String KEY_ROOT = "rootNodeName";
    public static final String KEY_ROW = "rowNodeName";

    /**
     * The no-argument constructor sets "data" and "zaznam" as defaults.
     */
    private String rootNodeName;
    private String rowNodeName;
    /**
     * Holds every row until commit; null before open and after commit or rollback.
     */
    private Document doc;

    public XMLTarget() {
        this("data", "zaznam");
    }

    public XMLTarget(String rootNodeName, String rowNodeName) {
        super("UTF-8");
        this.rootNodeName = rootNodeName;
        this.rowNodeName = rowNodeName;
    }

    @Override
    public String getDisplayName() { return "XML soubor"; }

    @Override
    public void setupTarget(Settings s) {
        super.setupTarget(s);
        if (s == null) return;
        // Any non-null setting replaces the names given to the constructor.
        if (s.getString(KEY_ROOT) != null) rootNodeName = s.getString(KEY_ROOT);
        if (s.getString(KEY_ROW) != null) rowNodeName = s.getString(KEY_ROW);
    }

    @Override
    public void open() throws Exception {
        super.open();
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The root must exist before putRow, which appends each row to the document element.
        doc.appendChild(doc.createElement(rootNodeName));
    }

    @Override
    public DTSPutRowResult putRow(IDTSRow row) throws Exception {
        Object[] values = getTargetModel().prepareRow(row.getRowData());
        Element r = doc.createElement(rowNodeName);
        for (int i = 0; i < indexes.length; i++) {
            // Column names become element names directly, so each must be a valid XML name, or
            // createElement throws a DOMException.
            Element c = doc.createElement(column(i).getName());
            // setTextContent stores plain text; characters such as < and & are escaped when the
            // tree is serialised.
            c.setTextContent(format(values[indexes[i]]));
            r.appendChild(c);
        }
        doc.getDocumentElement().appendChild(r);
        return DTSPutRowResult.EMPTY_RESULT;
    }

    @Override
    public void closeCommit() throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        // The same charset is used for the XML declaration and for the bytes written.
        t.setOutputProperty(OutputKeys.ENCODING, charset);
        t.transform(new DOMSource(doc), new StreamResult(file));
        // Drops the tree once the file is written.
        doc = null;
    }

    @Override
    public void closeRollback() throws Exception {
        doc = null;
    }
}

/*
 * Builds a DOM document during the export and writes it out at the end. openFile creates the
 * document, the root element and the mails element. Each mail's element from
 * exportZasilkaToElement is appended to the mails element, finishExportProcess's text is reported
 * as an error, and closeFile transforms the document into the output file only after a completed
 * export. The helper methods serve subclasses that build elements.
 */
package cz.solrero.export.generalExport.file;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;

/**
 * Export into an XML document: the root getRootElementName(), the mails element
 * createZasilkyElement() that gets exportZasilkaToElement() of each mail, and
 * finishExportProcess() at the end; the document is written to the output file in UTF-8.
 */
public class XMLFileExporter extends ExportingFile {
    private Document document;
    private Element rootElement;
    private Element zasilkyElement;

    public XMLFileExporter() {
    }

    @Override
    public String getFileName() { return "export.xml"; }

    protected String getRootElementName() throws Exception { return "zasilky"; }

    /**
     * By default mails go straight under the root. This is called only after the root exists, so
     * an override can create a child of it.
     */
    protected Element createZasilkyElement() throws Exception { return rootElement; }

    /**
     * Returning null means nothing is appended for the mail, because insertElementIntoElement
     * skips null.
     */
    protected Element exportZasilkaToElement(Zasilka zasilka, int poradoveCislo) throws Exception { return null; }

    /** Called after the last mail; a text is reported as an error. */
    protected String finishExportProcess() { return null; }

    @Override
    protected List<String> initializeExport(KonvertorZasilek zasilky) throws Exception { return null; }

    public Element getRootElement() { return rootElement; }
    public Element getZasilkyElement() { return zasilkyElement; }
    protected Document getDocument() { return document; }

    public Element createElement(String name) { return document.createElement(name); }

    public void insertElementIntoElement(Element parent, Element child) {
        // Null parts are skipped, and so is appending an element to itself, which DOM would
        // refuse.
        if (parent != null && child != null && parent != child) parent.appendChild(child);
    }

    public void insertAttributeIntoElement(Element element, String name, String value) {
        // A null value becomes an empty attribute instead of failing.
        element.setAttribute(name, value != null ? value : "");
    }

    /** Adds &lt;name&gt;text&lt;/name&gt; to the parent (an empty element for null text). */
    public void createTextElementIntoElement(Element parent, String name, String text) {
        Element e = createElement(name);
        if (text != null) e.setTextContent(text);
        parent.appendChild(e);
    }

    /** Adds an element with the attributes names[i] = values[i] to the parent. */
    public void createAttributesElementIntoElement(Element parent, String name, List<String> names, List<String> values) {
        Element e = createElement(name);
        // Pairs stop at the shorter list: for example, three names and two values give two
        // attributes.
        for (int i = 0; i < names.size() && i < values.size(); i++) insertAttributeIntoElement(e, names.get(i), values.get(i));
        parent.appendChild(e);
    }

    @Override
    protected void openFile() throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The root must be appended before createZasilkyElement runs, because that method may read
        // it.
        rootElement = document.createElement(getRootElementName());
        document.appendChild(rootElement);
        zasilkyElement = createZasilkyElement();
    }

    @Override
    protected List<String> exportZasilky(Zasilka zasilka, int poradoveCislo) throws Exception {
        Element e = exportZasilkaToElement(zasilka, poradoveCislo);
        insertElementIntoElement(zasilkyElement, e);
        // Always returns no warnings, so every mail written here counts as done, not as warned.
        return null;
    }

    @Override
    protected String successful(int count) throws Exception {
        // The count is not passed on; the returned text is reported by ExportingFile as an error.
        return finishExportProcess();
    }

    protected void writeDocument(Result result) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(document), result);
    }

    protected String documentText() throws Exception {
        // Serialises the same document to a string, as XMLPostExporter needs for its request body.
        StringWriter w = new StringWriter();
        writeDocument(new StreamResult(w));
        return w.toString();
    }

    @Override
    protected void closeFile(boolean ok) throws Exception {
        // The file is written only when the export completed (ok). A failed export leaves the DOM
        // unwritten.
        if (ok && getOutputFile() != null) writeDocument(new StreamResult(getOutputFile()));
    }
}

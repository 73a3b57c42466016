/*
 * Builds the XML document as XMLFileExporter does, but closeFile sends it by HTTP POST instead of
 * writing a file. The server's answer is saved to ANSWER_FILE. A non-2xx status or any export
 * failure comes out of doExport as false, after the listeners get the error text. posted carries
 * the result from closeFile back to doExport.
 */
package cz.solrero.export.generalExport.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import cz.solrero.postmistr.export.fileExport.KonvertorElementuZasilek;

/**
 * Builds the XML like XMLFileExporter and posts it (HTTP POST, text/xml UTF-8) to the URL; the
 * answer is written to ./answerFromPostExport.xml.
 */
public class XMLPostExporter extends XMLFileExporter {
    public static final String ANSWER_FILE = "./answerFromPostExport.xml";
    private String url;
    private boolean posted;

    public XMLPostExporter() {
    }

    public void setUrl(String url) { this.url = url; }
    public String getUrl() { return url; }

    /** True when the server accepted the document (HTTP 2xx). */
    public boolean doExport(KonvertorElementuZasilek zasilky) {
        posted = false;
        // The old answer is deleted, so the file only ever holds this run's answer.
        new File(ANSWER_FILE).delete();
        try {
            super.doExport(zasilky);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are reported to the listeners and turned into false instead of being thrown.
            for (cz.solrero.export.generalExport.ExportListener l : getListeners()) l.exportError(String.valueOf(e.getMessage()));
            return false;
        }
        return posted;
    }

    @Override
    protected void closeFile(boolean ok) throws Exception {
        // A failed export posts nothing, so posted stays false.
        if (!ok) return;
        if (url == null || url.isEmpty()) throw new IllegalStateException("Není zadána adresa serveru");
        try (CloseableHttpClient client = HttpClients.createSystem()) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(documentText(), ContentType.create("text/xml", StandardCharsets.UTF_8)));
            HttpResponse r = client.execute(post);
            String answer = r.getEntity() != null ? EntityUtils.toString(r.getEntity(), StandardCharsets.UTF_8) : "";
            // The answer is saved before the status is checked, so error answers are kept as well.
            Files.write(new File(ANSWER_FILE).toPath(), answer.getBytes(StandardCharsets.UTF_8));
            int code = r.getStatusLine().getStatusCode();
            posted = code >= 200 && code < 300;
            // The exception leaves doExport and lands in its catch, which returns false.
            if (!posted) throw new IllegalStateException("Server odpověděl chybou " + code);
        }
    }
}

/*
 * Removes the D001DOKUMENT row whose D001_ID equals the element's id, and returns true whenever
 * that delete does not throw.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.DBUtil;
import cz.solrero.postmistr.attachzasilka.AttachmentZasilkaElement;

public class AttachmentZasilkaAPI {

    public boolean delete(AttachmentZasilkaElement element) throws Exception {
        DBUtil.delete("D001DOKUMENT", "D001_ID", element.getId());
        return true;
    }
}

/*
 * Fills the child list of an attachments folder with one AttachmentZasilkaElement per row of
 * D001DOKUMENT. When the parent is an AttachmentsZasilkaElement, the rows are restricted to
 * D001_P000_ID equal to that parent's id, which is the shipment's id. For any other parent, no
 * condition is added.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;

public class AttachmentZasilkaEnumerationDBImpl extends DefaultElementEnumeration
{

    public AttachmentZasilkaEnumerationDBImpl(Element parent, ElementFilter[] filter)
    {
        super(parent, filter);
        String wherePart = "";
        if (parent instanceof AttachmentsZasilkaElement)
        {
            wherePart = SQLBuilder.getWherePair("D001_P000_ID",
                                                ((AttachmentsZasilkaElement) parent).getId());
        }
        // Debug print of the built condition; it is empty when the parent is not an attachments
        // folder.
        System.out.println(wherePart);
        DataSource ds = DataSource.createTableDataSource("*", "D001DOKUMENT", wherePart, "", "");
        for (int i = 0; i < ds.getRowCount(); i++)
        {
            AttachmentZasilkaElement item = new AttachmentZasilkaElement();
            // Copies row i's columns into the element's properties, which the model's D001_* names
            // refer to.
            DBUtil.fill(ds, i, item);
            // Takes the parent stored by the superclass constructor rather than the raw argument.
            item.setParentElement(getParent());
            add(item);

        }
    }
}

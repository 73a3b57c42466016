/*
 * A folder node under one shipment that lists its attached documents. Its children are built by
 * AttachmentZasilkaEnumerationDBImpl, which filters rows by this node's getId, and that value is
 * the wrapped shipment's id. The children use AttachmentZasilkaModel, and table view is the only
 * supported view mode.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class AttachmentsZasilkaElement extends AppElement
{
    /**
     * Static, so every folder instance shares the same single TableViewMode object.
     */
    private static ViewMode[] tableViewMode =
            {
            new TableViewMode()
    };
    /**
     * Must be non-null, because getId dereferences it when the child enumeration builds its query.
     */
    private ZasilkaElement zasilkaElement = null;

    public AttachmentsZasilkaElement(ZasilkaElement newZasilkaElement)
    {
        zasilkaElement = newZasilkaElement;
        setIcon(PostmistrIcon.SCANNER_32);
        setName(PostmistrI18nMessage.getInstance().getMessage("PrilozeneDokumenty.name"));
        // The folder itself has no actions; per-attachment actions come from
        // AttachmentZasilkaElement.
        setActions(null);
        // Children are produced by instantiating this class with the folder as parent.
        setCustomChildren(AttachmentZasilkaEnumerationDBImpl.class);
        setChildrenPropertyModel(AttachmentZasilkaModel.getInstance());
        setDescription(PostmistrI18nMessage.getInstance().
                                getMessage("DokumentyElement.description"));
    }

    public ViewMode[] getSupportedViewModes()
    {
        return tableViewMode;
    }

    public ViewMode getPreferredViewMode()
    {
        return tableViewMode[0];
    }
    /**
     * Delegates to the shipment, so the child query matches D001_P000_ID against the shipment id.
     */
    public Object getId()
    {
        return zasilkaElement.getId();
    }
}

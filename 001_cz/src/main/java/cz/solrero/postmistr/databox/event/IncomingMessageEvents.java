/*
 * Explorer node for the event history of one incoming message. It keeps the message id and
 * declares IncomingMessageEnvelopeEventEnumerationImpl as its child source; that class's init
 * casts the parent back to this class and calls getMessageId to load the events. Children are
 * described by IncomingMessageEventModel and are offered only as a table.
 */
package cz.solrero.postmistr.databox.event;

import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;

/**
 * Udalosti spojene s prichozi datovou zpravou v zadane datove schrance. Tyto udalosti jsou nahrany
 * z databaze.
 *
 */
public class IncomingMessageEvents extends AppElement {

    /**
     * Static, so every instance shares one table view mode, which is both the only supported mode
     * and the preferred one.
     */
    private static TableViewMode tableViewMode = new TableViewMode();

    static ViewMode[] viewModes = new ViewMode[] { tableViewMode };

    private Integer messageId ;

    public IncomingMessageEvents(Integer messageId) {
        super();
        this.messageId = messageId;
        setIcon(PostmistrIcon.IMPORT_SOUBORU_O_POHYBU_ZASILEK);
        setName("Pohyb datové zprávy");

        setCustomChildren(IncomingMessageEnvelopeEventEnumerationImpl.class);
        setChildrenPropertyModel(IncomingMessageEventModel.getInstance());
    }

    /*
     * (non Javadoc)
     *
     * @see cz.solrero.explorer.Element#getSupportedViewModes()
     */
    public ViewMode[] getSupportedViewModes() {
        return viewModes;
    }

    /*
     * (non Javadoc)
     *
     * @see cz.solrero.explorer.Element#getPreferredViewMode()
     */
    public ViewMode getPreferredViewMode() {
        return tableViewMode;
    }

    public Integer getMessageId() {
        return messageId;
    }

}

/*
 * Business layer between the event UI elements and the DAO. Every query and change passes through
 * it, converting IncomingMessageEventEntity rows to IncomingMessageEventElement property maps and
 * back using the model's keys. Each instance holds its own DAO, by default an
 * IncomingMessageEventDAOImpl, which setEventDAO can replace. A shared instance comes from
 * getInstance, but callers such as the enumeration also create instances with new.
 */
package cz.solrero.postmistr.databox.event;

import java.util.ArrayList;
import java.util.List;

public class IncomingMessageEventService {

    private static IncomingMessageEventService eventService ;

    /**
     * Creates the shared instance on the first call and returns it afterwards; instances built
     * with new are separate and carry their own DAO.
     */
    public static IncomingMessageEventService getInstance() {
        if(eventService==null) {
            eventService = new IncomingMessageEventService() ;
        }
        return eventService;
    }

    private IncomingMessageEventDAO eventDAO = new IncomingMessageEventDAOImpl() ;

    /**
     * Vraci DAO objekt spojeni s datovou vrstvou. Standardne prirazuje implementaci {@link cz.solrero.postmistr.databox.event.IncomingMessageEventDAOImpl},
     * ale je napsana metoda setEventDAO pro nastaveni jine implementace.
     */

    public IncomingMessageEventDAO getEventDAO() {
        return eventDAO ;
    }

     /**
     * Nastavi DAO objekt spojeni s datovou vrstvou.
     *
     * @param eventDAO
     */
    public void setEventDAO(IncomingMessageEventDAO eventDAO) {
        this.eventDAO = eventDAO ;
    }


    /**
     * Each list query converts the DAO result element by element; a null result stays null instead
     * of becoming an empty list.
     */
    public List<IncomingMessageEventElement> allEvents() throws Exception {
         return convert(eventDAO.allEvents()) ;
    }


    public List<IncomingMessageEventElement> allEventsByType(String type) throws Exception {
        return convert(eventDAO.allEventsByType(type)) ;
    }

    public List<IncomingMessageEventElement> allEventsByMessageId(Object messageId) throws Exception {
        return convert(eventDAO.allEventsByMessageId(messageId)) ;
    }

    /** Smaze udalost z databaze.
     *
     * @param event
     * @throws Exception
     */
    public void delete(IncomingMessageEventElement event) throws Exception {
        // The element is converted into a new entity that carries the element's id before the DAO
        // delete is called.
        eventDAO.delete(convert(event));
    }

    /**
     * Nahraje udalost z databaze.
     *
     */
    public IncomingMessageEventElement get(Object id) throws Exception {
        return convert(eventDAO.get(id)) ;
    }

    /** Ulozi nebo zaktualizuje udalost v databazi.
     * @param event Udalost, ktera se ma ulozit.
     * @throws Exception
     */
    public void saveOrUpdate(IncomingMessageEventElement event) throws Exception {
        System.out.println("Budu ukladat udalost do DB pomoci eventDAO="+eventDAO);
        eventDAO.saveOrUpdate(convert(event));
        System.out.print("Udalost byla ulozena") ;
    }


    private List<IncomingMessageEventElement> convert(List<IncomingMessageEventEntity> entities) {
        if(entities==null) return null ;
        List<IncomingMessageEventElement> elements = new ArrayList<IncomingMessageEventElement>() ;
        for(IncomingMessageEventEntity entity:entities) {
            elements.add(convert(entity)) ;
        }
        return elements ;
    }

    /**
     * Copies all seven entity fields into the element under the model keys; a null entity yields
     * null.
     */
    private IncomingMessageEventElement convert(IncomingMessageEventEntity entity) {
        if(entity==null) return null ;

        IncomingMessageEventElement element = new IncomingMessageEventElement();


        element.set(IncomingMessageEventModel.L030_ID,entity.getId());
        element.set(IncomingMessageEventModel.L030_DATE, entity.getDate()) ;
        element.set(IncomingMessageEventModel.L030_TYPE, entity.getType()) ;
        element.set(IncomingMessageEventModel.L030_L005_ID, entity.getMessageId()) ;
        element.set(IncomingMessageEventModel.L030_A001_ID, entity.getUser()) ;
        element.set(IncomingMessageEventModel.L030_TEXT , entity.getText()) ;
        element.set(IncomingMessageEventModel.L030_KEY, entity.getKey()) ;

        return element;
    }

    /**
     * Reverse conversion used for saving and deleting; a null element yields null.
     */
    private IncomingMessageEventEntity convert(IncomingMessageEventElement element) throws Exception {
        if(element==null) return null ;

        IncomingMessageEventEntity entity = new IncomingMessageEventEntity();

        // For example, text "42" becomes Integer 42, non-numeric text throws
        // NumberFormatException, and a null value leaves the entity id null.
        Object id = element.gets(IncomingMessageEventModel.L030_ID);
        // The value is read with gets and parsed to Integer.
        if(id!=null)  entity.setId(Integer.valueOf(id.toString()));

        entity.setDate(element.getD(IncomingMessageEventModel.L030_DATE));
        entity.setType(element.gets(IncomingMessageEventModel.L030_TYPE));
        entity.setMessageId(element.geti(IncomingMessageEventModel.L030_L005_ID));
        entity.setUser(element.geti(IncomingMessageEventModel.L030_A001_ID));
        entity.setText(element.gets(IncomingMessageEventModel.L030_TEXT));

        entity.setKey(element.gets(IncomingMessageEventModel.L030_KEY)) ;

        return entity;
    }
}

/*
 * Data-access contract for incoming-message event rows: list queries return entities, and delete,
 * save-or-update and lookup by id complete it; every method may throw a checked Exception.
 */
package cz.solrero.postmistr.databox.event;

import cz.solrero.wsds.dao.AbstractHibernateDAO;

import java.util.List;

public interface IncomingMessageEventDAO extends AbstractHibernateDAO {

    public List<IncomingMessageEventEntity> allEvents() throws Exception ;

    public List<IncomingMessageEventEntity> allEventsByType(String type) throws Exception ;

    public List<IncomingMessageEventEntity> allEventsByMessageId(Object messageId) throws Exception ;

    public void delete(IncomingMessageEventEntity user) throws Exception;

    public void saveOrUpdate(IncomingMessageEventEntity user) throws Exception;

    public IncomingMessageEventEntity get(Object id) throws Exception;
}

package cz.solrero.wsds.dao;

/** Base of the DAO interfaces: storing and deleting an entity through Hibernate. */
public interface AbstractHibernateDAO {

    /**
     * Inserts when the entity has no id yet, otherwise updates.
     */
    void saveOrUpdate(Object entity);

    void delete(Object entity);
}

package cz.solrero.wsds.dao.impl;

import cz.solrero.wsds.dao.AbstractHibernateDAO;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Base of the Hibernate DAOs: the thread's current session of HibernateUtil and the common
 * operations, each in its own transaction unless one is already running.
 */
public class AbstractHibernateDAOImpl implements AbstractHibernateDAO {

    public AbstractHibernateDAOImpl() {
    }

    public Session getCurrentSession() {
        return HibernateUtil.getSessionFactory().getCurrentSession();
    }

    private interface Work<T> {
        T run(Session s);
    }

    /**
     * Joins a running transaction and only commits or rolls back one it began itself. Nested DAO
     * calls inside a caller's transaction therefore commit once, with the caller.
     */
    private <T> T inTransaction(Work<T> work) {
        Session s = getCurrentSession();
        Transaction t = s.getTransaction();
        boolean own = t == null || !t.isActive();
        if (own) {
            t = s.beginTransaction();
        }
        try {
            T result = work.run(s);
            if (own) {
                t.commit();
            }
            return result;
        } catch (RuntimeException e) {
            // A commit that failed may already have ended the transaction, so rollback is only
            // tried while it is active. The exception is always rethrown.
            if (own && t.isActive()) {
                t.rollback();
            }
            throw e;
        }
    }

    public void saveOrUpdate(final Object entity) {
        inTransaction(s -> {
            s.saveOrUpdate(entity);
            return null;
        });
    }

    public void delete(final Object entity) {
        inTransaction(s -> {
            s.delete(entity);
            return null;
        });
    }

    /** The entity with the id, null if there is none. */
    public Object get(final Object id, final Class objectClass) {
        // The id must be Serializable, or the cast fails.
        return inTransaction(s -> s.get(objectClass, (Serializable) id));
    }

    /** The entity with the id, loaded (a missing id fails). */
    public Object load(final Object id, final Class objectClass) {
        return inTransaction(s -> {
            Object o = s.load(objectClass, (Serializable) id);
            // load() may return an uninitialised proxy. Initialising it here runs the select
            // inside the transaction, so a missing id fails now rather than on first use.
            org.hibernate.Hibernate.initialize(o);
            return o;
        });
    }

    /** Results of a named query without parameters. */
    public List getNamedQuery(final String queryName) {
        return inTransaction(s -> s.getNamedQuery(queryName).list());
    }

    /** The single result of a named query with one positional parameter (null if none). */
    public Object getNamedQueryUniqueResult(final String queryName, final Integer parameter) {
        // Parameter 0 is the query's first '?'. More than one matching row makes uniqueResult()
        // throw.
        return inTransaction(s -> s.getNamedQuery(queryName).setParameter(0, parameter).uniqueResult());
    }
}

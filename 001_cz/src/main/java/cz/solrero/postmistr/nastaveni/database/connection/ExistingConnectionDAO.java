/*
 * Runs the named queries declared on the connection entity, each read or bulk delete inside its
 * own transaction on the current Hibernate session. Rows are saved through a Spring
 * HibernateTemplate built over the same session factory. The four typed finders only pack
 * parameter names and values into parallel arrays and hand them to one generic method, which binds
 * them pair by pair and commits after listing. Callers share one lazily created static instance.
 */
package cz.solrero.postmistr.nastaveni.database.connection;

import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ExistingConnectionDAO extends AbstractHibernateDAOImpl {

    private static ExistingConnectionDAO instance;

    /**
     * Created on the first call and reused afterwards; the connection manager keeps the result in
     * a static field.
     */
    public static ExistingConnectionDAO getInstance() {
        if (instance == null) {
            instance = new ExistingConnectionDAO();
        }
        return instance;
    }

    public List<ExistingConnection> getAllByDate(Date date) {
        String queryName = ExistingConnection.KEY_QUERY_GET_ALL_BY_DATE;
        String[] paramNames = { "date" };
        Object[] paramValues = { date };
        return getAllByParameters(queryName, paramNames, paramValues);
    }

    public List<ExistingConnection> getAllByDateAndAktivacniKod(Date date, String aktivacniKod) {
        String queryName = ExistingConnection.KEY_QUERY_GET_ALL_BY_DATE_AND_AKTIVACNI_KOD;
        String[] paramNames = { "date", "aktivacniKod" };
        Object[] paramValues = { date, aktivacniKod };
        return getAllByParameters(queryName, paramNames, paramValues);
    }

    public List<ExistingConnection> getAllByAddress(String address) {
        String queryName = ExistingConnection.KEY_QUERY_GET_ALL_BY_ADDRESS;
        String[] paramNames = { "address" };
        // A String array is still an Object array, so the generic method accepts it like the
        // others.
        Object[] paramValues = new String[] { address };
        return getAllByParameters(queryName, paramNames, paramValues);
    }

    public List<ExistingConnection> getAllByAddressAndAktivacniKod(String address, String aktivacniKod) {
        String queryName = ExistingConnection.KEY_QUERY_GET_ALL_BY_ADDRESS_AND_AKTIVACNI_KOD;
        String[] paramNames = { "address", "aktivacniKod" };
        Object[] paramValues = { address, aktivacniKod };
        return getAllByParameters(queryName, paramNames, paramValues);
    }

    /**
     * paramNames and paramValues must be in matching order and of equal length, because value i is
     * bound to name i. A shorter values array throws ArrayIndexOutOfBoundsException before the
     * commit. Each name must match a named parameter of the query, such as date or aktivacniKod.
     */
    public List<ExistingConnection> getAllByParameters(String queryName, String[] paramNames, Object[] paramValues) {
        List<ExistingConnection> result = null;

        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery(queryName);
        for (int i = 0; i < paramNames.length; i++) {
            query.setParameter(paramNames[i], paramValues[i]);
        }

        if (query != null) {
            result = query.list();
        }

        getCurrentSession().getTransaction().commit();
        return result;
    }

    /**
     * Removes the rows of every workstation, not only this machine's.
     */
    public void deleteAll() {
        getCurrentSession().beginTransaction();
        getCurrentSession().getNamedQuery(ExistingConnection.KEY_QUERY_DELETE_ALL).executeUpdate();
        getCurrentSession().getTransaction().commit();
    }

    public void deleteAllByDate(Date date) {
        getCurrentSession().beginTransaction();
        getCurrentSession().getNamedQuery(ExistingConnection.KEY_QUERY_DELETE_ALL_BY_DATE).setParameter("date", date)
                        .executeUpdate();
        getCurrentSession().getTransaction().commit();
    }

    /**
     * Unlike the other methods, this one opens no transaction of its own. It hands the entity to a
     * HibernateTemplate created on each call over the current session's factory, which inserts a
     * row when the id is null and updates it otherwise.
     */
    public void saveOrUpdate(ExistingConnection connection) {
        SessionFactory sf = getCurrentSession().getSessionFactory();
        HibernateTemplate ht = new HibernateTemplate(sf);
        ht.saveOrUpdate(connection);
    }

}

/*
 * Hibernate data access for BarCode: save, delete and get pass straight to
 * AbstractHibernateDAOImpl, and getObject runs the named lookup query.
 */
package cz.solrero.postmistr;

import com.lowagie.text.Element;

import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class BarCodeDAO extends AbstractHibernateDAOImpl
{

  public BarCodeDAO()
  {
  }

  public void saveOrUpdate(Element order) throws Exception
  {
    super.saveOrUpdate(order);
  }

  public void delete(Element order) throws Exception
  {
    super.delete(order);
  }

  public Object get(Object id, Class objectClass)
  {
    return super.get(id, objectClass);
  }

  /**
   * Begins a transaction on the current session, binds both parameters, lists the results and
   * commits before returning; no matching row gives an empty list.
   */
  public List<BarCode> getObject(Integer idZasilky, Integer colli, Class objectClass)
  {

    getCurrentSession().beginTransaction();

    Query query = getCurrentSession().getNamedQuery(BarCode.KEY_QUERY_LOAD_BY_ID_ZASILKY_AND_COLLI);
    query.setParameter("idZasilky", idZasilky);
    query.setParameter("colli", colli);
    List<BarCode> states = query.list();
    getCurrentSession().getTransaction().commit();
    return states;
  }
}

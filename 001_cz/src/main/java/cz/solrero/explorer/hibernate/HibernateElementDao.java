/*
 * Loads one page of entities of a configured class through Hibernate criteria, and counts the rows
 * that match the same filters. Paging takes two queries. The first selects distinct ids for the
 * page, with the order columns also projected. The second fetches the full entities whose id is in
 * that list and applies the filters and ordering again. Each query method begins a transaction on
 * the current session and commits it before returning. For MessageEnvelopeEntity, rows whose
 * messageDeleted flag is true are excluded in every query, and results are wrapped by the element
 * factory when one is set.
 */
package cz.solrero.explorer.hibernate;

import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.explorer.AnnotatedElementFactory;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.wsds.bo.MessageEnvelopeEntity;
import cz.solrero.wsds.dao.impl.HibernateUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Data access object that loads annotated elements page by page.
 *
 */
public class HibernateElementDao <T extends AnnotatedElement> {

	/**
	 * Creates new HibernateElementDao object.
	 * 
	 */
	public HibernateElementDao() {
	    // The element class stays null until setElementsClass is called.
	    this(null);
	}
	
	public HibernateElementDao(Class elementClass) {
	    elementsClass = elementClass;
	}
	
	Class elementsClass = null;
	
	AnnotatedElementFactory elementFactory = null;
	
    public AnnotatedElementFactory getElementFactory() {
        return elementFactory;
    }

    public void setElementFactory(AnnotatedElementFactory elementFactory) {
        this.elementFactory = elementFactory;
    }

    /**
     * Rows per page, used both for the query offset and for the index arithmetic. It must not be
     * zero, because getPageForIndex divides by it.
     */
    private int pageSize = 25;
    
    
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @SuppressWarnings("unchecked")
    public Class getElementsClass() {
        return elementsClass;
    }

    @SuppressWarnings("unchecked")
    public void setElementsClass(Class elementsClass) {
        this.elementsClass = elementsClass;
    }
    
    /**
     * Maps a database column name to the name of the Java field annotated for it, so orderings use
     * Hibernate property names. Names with no matching field pass through unchanged.
     */
    private String getPropertyForField(String dbField) {
        Field f = AnnotatedElement.getFieldForProperty(getElementsClass(), dbField);
        if (f != null)
            return f.getName();
        else
            return dbField;
    }

    /**
     * page is zero-based: page 2 with size 25 starts at row 50. ascOrders may be null or shorter
     * than orderByColumns, and any missing entry means ascending.
     */
    @SuppressWarnings("unchecked")
    public List<T> getElements(int page, ElementFilter[] elementFilters, String[] orderByColumns, boolean[] ascOrders) {
        Transaction t = getCurrentSession().beginTransaction();
	    Criteria criteria = getCurrentSession().createCriteria(elementsClass);
	    boolean simpleProjection = true;
	    // The id is always the first projected column, and later each row's element 0 is read as
	    // the id.
	    ProjectionList projectionList = Projections.projectionList().add(Projections.id());
	    criteria.setFirstResult(pageSize * page);
	    criteria.setMaxResults(pageSize);
	    // Entities of this class marked as deleted are excluded from listings.
	    if (elementsClass == MessageEnvelopeEntity.class) {
	    	criteria.add(Restrictions.eq("messageDeleted", false));
	    }
	    if (elementFilters != null) {
	        for (ElementFilter filter : elementFilters) {
	            Criterion expr = ElementFilterRestrictionFactory.getInstance().getRestriction(filter);
	            if (expr != null) {
	                criteria.add(expr);
	            }
	        }
	    }
	    
	    if (orderByColumns != null) {
	    	for (int i = 0; i < orderByColumns.length; i++) {
	    		boolean asc = true;
	    		if ((ascOrders != null) && (ascOrders.length > i)) {
	    			asc = ascOrders[i];
	    		}
	    		String propertyName = getPropertyForField(orderByColumns[i]);
	    		criteria.addOrder(asc ? Order.asc(propertyName) : Order.desc(propertyName));
	    		// Each order column is projected as well, so the distinct id query can order by
	    		// it.
	    		projectionList.add(Projections.property(propertyName));
	    		simpleProjection = false;
	    	}
	    }
	    criteria.setProjection(Projections.distinct(projectionList));
	    List ids = criteria.list();
	    // When order columns were projected, each row is an Object array, and only its Integer id
	    // at index 0 is kept. A row without an Integer id there adds a null entry.
	    if (!simpleProjection) {
	    	ArrayList<Integer> onlyIds = new ArrayList<Integer>();
	    	for (Object resultItem : ids) {
	    		if (resultItem instanceof Object[]) {
	    			if (((Object[])resultItem)[0] instanceof Integer) {
	    				onlyIds.add((Integer) ((Object[])resultItem)[0]);
	    			} else {
	    				onlyIds.add(null);
	    			}
	    		} else {
	    			onlyIds.add(null);
	    		}
	    	}
	    	ids = onlyIds;
	    }
	    // If the page has no ids, the transaction is committed and an empty list is returned
	    // without running the second query.
	    if (ids.isEmpty()) {
	    	t.commit();
	    	return new ArrayList<T>();
	    }
	    // The second query uses fresh criteria with no projection and no paging, because the id
	    // list already fixes which rows belong to the page.
	    criteria = getCurrentSession().createCriteria(elementsClass);
	    criteria.setProjection(null);
	    criteria.setFirstResult(0);
	    criteria.setMaxResults(Integer.MAX_VALUE);
	    // Collapses repeated root entities so each id appears once in the result.
	    criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
	    // The id list is not empty here, so the IN clause has at least one value.
	    criteria.add(Restrictions.in("this.id", ids));
	    if (elementsClass == MessageEnvelopeEntity.class) {
	    	criteria.add(Restrictions.eq("messageDeleted", false));
	    }
	    if (elementFilters != null) {
	        for (ElementFilter filter : elementFilters) {
	            Criterion expr = ElementFilterRestrictionFactory.getInstance().getRestriction(filter);
	            if (expr != null) {
	                criteria.add(expr);
	            }
	        }
	    }
	    // The ordering is applied again because an IN match returns rows in no defined order.
	    // Without it the page would lose the sequence chosen by the first query.
	    if (orderByColumns != null) {
	    	for (int i = 0; i < orderByColumns.length; i++) {
	    		boolean asc = true;
	    		if ((ascOrders != null) && (ascOrders.length > i)) {
	    			asc = ascOrders[i];
	    		}
	    		String propertyName = getPropertyForField(orderByColumns[i]);
	    		criteria.addOrder(asc ? Order.asc(propertyName) : Order.desc(propertyName));
	    	}
	    }
	    List result = criteria.list();
	    t.commit();
	    // Without a factory the raw entities are returned cast to T. Otherwise each entity is
	    // wrapped through createAnnotatedElement.
	    if (getElementFactory() == null) {
	        return (List<T>) result;
	    } else {
    	    List<T> elements = new ArrayList<T>(result.size());
    	    for (Object o : result) {
    	        elements.add((T) elementFactory.createAnnotatedElement(o));
    	    }
    	    return elements;
	    }
    }
    
    /**
     * Gives the zero-based page that holds an index: index 60 with size 25 is on page 2.
     */
    public int getPageForIndex(int index) {
        return index / pageSize;
    }
    
    /**
     * Gives the first index of that page: index 60 gives 2 × 25 = 50.
     */
    public int getPageOffset(int index) {
        return getPageForIndex(index) * pageSize;
    }
    
    /**
     * Counts rows under the same filters and deleted-row rule as getElements, so the total agrees
     * with the pages.
     */
    public int getSize(ElementFilter[] elementFilters) {
        Transaction t = getCurrentSession().beginTransaction();
        Criteria criteria = getCurrentSession().createCriteria(elementsClass);
        criteria.setProjection(Projections.rowCount());
        if (elementsClass == MessageEnvelopeEntity.class) {
	    	criteria.add(Restrictions.eq("messageDeleted", false));
	    }
        if (elementFilters != null) {
            for (ElementFilter filter : elementFilters) {
                Criterion expr = ElementFilterRestrictionFactory.getInstance().getRestriction(filter);
                if (expr != null) {
                    criteria.add(expr);
                }
            }
        }
        // The rowCount projection yields a Long, which is narrowed to int here.
        Long count = (Long) criteria.uniqueResult();
        int itemCount = count.intValue();
        criteria.setProjection(null);
        criteria.setResultTransformer(Criteria.ROOT_ENTITY);
        t.commit();
        return itemCount;
    }

    public T getElement(Object id) {
        return null;
    }
    
    public String getSelectAllQuery() {
        return null;
    }

    /**
     * Returns the session bound to the current context by the shared session factory. Both query
     * methods open their transactions on this session.
     */
    public static Session getCurrentSession() {
        return HibernateUtil.getSessionFactory().getCurrentSession();
    }

}

/*
 * Runs the DiscountCard named queries. Each method begins a transaction on the current Hibernate
 * session, runs its query and commits before it returns. Load-all returns the whole list sorted by
 * name in descending order. The three lookups each return the first row of their result, or null
 * when nothing matches.
 */
package cz.solrero.postmistr.discountCard;

import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class DiscountCardDAO extends AbstractHibernateDAOImpl
{
    public List<DiscountCard> getAllDiscountCards()
    {
        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery(DiscountCard.QUERY_LOAD_ALL);
        List<DiscountCard> discountCardsList = query.list();
        getCurrentSession().getTransaction().commit();
        return discountCardsList;
    }

    public DiscountCard getDiscountCardByNameAndNumber(String name, String number)
    {
        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery(DiscountCard.QUERY_FIND_BY_NAME_AND_NUMBER);
        query.setParameter("name", name);
        query.setParameter("discountCardNumber", number);
        List<DiscountCard> discountCards = query.list();
        getCurrentSession().getTransaction().commit();
        // Because name and number are LIKE patterns, several cards can match. The query has no
        // ORDER BY, so which row comes first is up to the database.
        if (discountCards.isEmpty())
        {
            return null;
        }
        return discountCards.get(0);
    }

    public DiscountCard getDiscountCardById(Integer id)
    {
        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery(DiscountCard.QUERY_FIND_BY_ID);
        // The id is bound through the same LIKE query as the other lookups and gives at most one
        // card.
        query.setParameter("id", id);
        List<DiscountCard> discountCards = query.list();
        getCurrentSession().getTransaction().commit();
        if (discountCards.isEmpty())
        {
            return null;
        }
        return discountCards.get(0);
    }

    public DiscountCard getDiscountCardByNameAndRateLevel(String name, Integer rateLevel)
    {
        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery(DiscountCard.QUERY_FIND_BY_NAME_AND_RATELEVEL);
        query.setParameter("name", name);
        // The rate level is bound as an Integer. Only the name, via LIKE, can widen the match to
        // several cards.
        query.setParameter("rateLevel", rateLevel);
        List<DiscountCard> discountCards = query.list();
        getCurrentSession().getTransaction().commit();
        if (discountCards.isEmpty())
        {
            return null;
        }
        return discountCards.get(0);
    }
}

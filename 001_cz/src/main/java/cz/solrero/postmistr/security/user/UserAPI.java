package cz.solrero.postmistr.security.user;

import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nacitani a ukladani uzivatelu aplikace; uzivatele podle id se drzi v cache.
 */
public class UserAPI extends AbstractHibernateDAOImpl {
    /**
     * The instance is created on the first getInstance call and shared afterwards.
     */
    private static UserAPI instance;
    private Map<Integer, User> cache = new HashMap<Integer, User>();

    public static UserAPI getInstance() {
        if (instance == null) {
            instance = new UserAPI();
        }
        return instance;
    }

    public List<User> getAllUsers() {
        return getNamedQuery(User.QUERY_ALL);
    }

    /** Uzivatel podle jmena, null pokud neexistuje. */
    public User getUser(String name) {
        // Lookup by name runs its own transaction on the current session and does not use the id
        // cache.
        getCurrentSession().beginTransaction();
        User user = (User) getCurrentSession().getNamedQuery(User.QUERY_BY_NAME).setParameter("name", name).uniqueResult();
        getCurrentSession().getTransaction().commit();
        return user;
    }

    /** Uzivatel podle id z cache (nacte se pri prvnim dotazu), null pro id null. */
    public User getCachedUser(Integer id) {
        if (id == null) {
            return null;
        }
        // containsKey is used rather than a null check, so an id with no user is cached as null
        // and not loaded again.
        if (!cache.containsKey(id)) {
            cache.put(id, (User) get(id, User.class));
        }
        return cache.get(id);
    }

    public void saveUser(User user) {
        saveOrUpdate(user);
        // The user is cached after saving, keyed by the id the save leaves on the user.
        cache.put(user.getId(), user);
    }

    public void removeUser(User user) {
        delete(user);
        // The entry is dropped only after delete returns; a failing delete leaves the cache
        // unchanged.
        cache.remove(user.getId());
    }
}

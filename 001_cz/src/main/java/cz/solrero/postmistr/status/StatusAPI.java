/*
 * Gives lazily created, shared access to status lookups. Each lookup goes to the one StatusDAO
 * held by that instance.
 */
package cz.solrero.postmistr.status;

import java.util.List;

public class StatusAPI {
    private static StatusAPI instance;
    private StatusDAO dao = new StatusDAO();

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static StatusAPI getInstance() {
        if (instance == null) {
            instance = new StatusAPI();
        }
        return instance;
    }

    public List<StatusEntity> getAllStatuses() {
        return dao.getAllStatuses();
    }

    public StatusEntity getStatusByName(String name) {
        return dao.getStatusByName(name);
    }

    /**
     * Looks up by primary key through the DAO's inherited generic get, then casts the result.
     */
    public StatusEntity getStatusById (Integer id) {
        return (StatusEntity) dao.get(id, StatusEntity.class);
    }
}

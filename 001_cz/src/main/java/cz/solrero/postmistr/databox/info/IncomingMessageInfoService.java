/*
 * Converts between IncomingMessageInfoElement property maps, used by the forms, and
 * IncomingMessageInfoEntity rows, used by the DAO, and offers save, delete and lookups. Each write
 * builds a fresh entity from the element, so the element's L035_ID decides between insert and
 * update. Each read converts the returned entities into new elements.
 */
package cz.solrero.postmistr.databox.info;

import java.util.ArrayList;
import java.util.List;

public class IncomingMessageInfoService {

    /**
     * Created lazily by getInstance; callers may also construct their own instances, each with its
     * own DAO.
     */
    private static IncomingMessageInfoService instance;

    private IncomingMessageInfoDAO infoDAO = new IncomingMessageInfoDAO();

    public static IncomingMessageInfoService getInstance() {
        if (instance == null) {
            instance = new IncomingMessageInfoService();
        }
        return instance;
    }


    public IncomingMessageInfoService() {
    }


    /**
     * @param infoDAO the infoDAO to set
     */
    public void setInfoDAO(IncomingMessageInfoDAO infoDAO) {
        this.infoDAO = infoDAO;
    }

    public IncomingMessageInfoDAO getInfoDAO() {
        return infoDAO;
    }

    public void saveOrUpdate(IncomingMessageInfoElement info) throws Exception {
        infoDAO.saveOrUpdate(convert(info));
    }

    public void delete(IncomingMessageInfoElement info) throws Exception {
        infoDAO.delete(convert(info));
    }


    /**
     * When several rows share the message id, the first one is returned; null is returned when the
     * DAO finds none or returns null.
     */
    public IncomingMessageInfoElement infoByMessageId(Object messageId) throws Exception {
        List<IncomingMessageInfoEntity> infos = infoDAO.getNamedQuery(IncomingMessageInfoEntity.KEY_LOAD_BY_MESSAGE, messageId);

        if (infos != null && !infos.isEmpty()) {
            return convert(infos).get(0);
        }

        return null;
    }
    

    public List<IncomingMessageInfoElement> allInfos() throws Exception {
        List<IncomingMessageInfoEntity> entities = (List<IncomingMessageInfoEntity>) infoDAO.getNamedQuery(IncomingMessageInfoEntity.KEY_LOAD_ALL);
        return convert(entities);
    }

    public IncomingMessageInfoElement get(Object id) throws Exception {
        // id must be an Integer or null; any other type fails the cast.
        Object entity = infoDAO.getNamedQueryUniqueResult(IncomingMessageInfoEntity.KEY_LOAD_BY_ID, (Integer) id);
        return convert((IncomingMessageInfoEntity) entity);
    }


    private IncomingMessageInfoEntity convert(IncomingMessageInfoElement element) {
        IncomingMessageInfoEntity entity = new IncomingMessageInfoEntity();
        entity.setId(element.geti(IncomingMessageInfoEntity.L035_ID));
        entity.setMessageId(element.geti(IncomingMessageInfoEntity.L035_L005_ID));
        entity.setPerson(element.geti(IncomingMessageInfoEntity.L035_A001_ID));

        entity.setSkartacniZnak(element.gets(IncomingMessageInfoEntity.L035_SKART_ZNAK));
        // The boolean flag is stored as TRUE ("A") or FALSE ("N").
        entity.setPredano(element.getB(IncomingMessageInfoEntity.L035_PREDANO) ? IncomingMessageInfoEntity.TRUE : IncomingMessageInfoEntity.FALSE);

        return entity;
    }

    private List<IncomingMessageInfoElement> convert(List<IncomingMessageInfoEntity> entities) {
        List<IncomingMessageInfoElement> elements = new ArrayList<IncomingMessageInfoElement>();
        // A null list would throw here; infoByMessageId checks for null before calling.
        for (IncomingMessageInfoEntity entity : entities) {
            elements.add(convert(entity));
        }
        return elements;
    }

    private IncomingMessageInfoElement convert(IncomingMessageInfoEntity entity) {
        IncomingMessageInfoElement element = new IncomingMessageInfoElement();
        element.set(IncomingMessageInfoEntity.L035_ID , entity.getId());
        element.set(IncomingMessageInfoEntity.L035_L005_ID, entity.getMessageId());
        element.set(IncomingMessageInfoEntity.L035_A001_ID, entity.getPerson());
        element.set(IncomingMessageInfoEntity.L035_SKART_ZNAK, entity.getSkartacniZnak());

        // The flag is copied only for a non-blank column value: "A" gives true, any other value
        // such as "N" gives false, and null or blank leaves the key unset.
        String predano = entity.getPredano();
        if (predano != null && !predano.trim().isEmpty()) {
            element.setB(IncomingMessageInfoEntity.L035_PREDANO, IncomingMessageInfoEntity.TRUE.equals(predano));
        }
        
        return element;
    }
}

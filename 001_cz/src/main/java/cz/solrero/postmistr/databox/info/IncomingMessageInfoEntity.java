/*
 * JPA mapping for rows of extra info about incoming messages, stored in table L035INCOMINGINFO.
 * The column name constants also serve as the property keys of IncomingMessageInfoElement, which
 * IncomingMessageInfoService uses to copy values between the two classes. The by-id and by-message
 * queries each take one positional parameter, which IncomingMessageInfoDAO.getNamedQuery binds at
 * index 0.
 */
package cz.solrero.postmistr.databox.info;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "L035INCOMINGINFO")
@NamedQueries({
    @NamedQuery(name = IncomingMessageInfoEntity.KEY_LOAD_ALL,
    query = "FROM IncomingMessageInfoEntity info"),
    @NamedQuery(name = IncomingMessageInfoEntity.KEY_LOAD_BY_ID,
    query = "FROM IncomingMessageInfoEntity info WHERE info.id = ?"),
    @NamedQuery(name = IncomingMessageInfoEntity.KEY_LOAD_BY_MESSAGE,
    query = "FROM IncomingMessageInfoEntity info WHERE info.messageId = ?")
})
public class IncomingMessageInfoEntity {

    // Values stored in the predano column: the service writes TRUE for a set flag and FALSE
    // otherwise, and when reading it treats only TRUE as set.
    public static final String TRUE = "A";

    public static final String FALSE = "N";


    public static final String KEY_LOAD_ALL = "IncomingMessageInfoEntity.loadAll";

    public static final String KEY_LOAD_BY_ID = "IncomingMessageInfoEntity.loadPerID";
    public static final String KEY_LOAD_BY_MESSAGE = "IncomingMessageInfoEntity.loadPerMessage";

    // Column names that are also used as element property keys, so renaming one changes both the
    // mapping and the keys the forms and the service use.
    public static final String L035_ID = "L035_ID";

    public static final String L035_L005_ID = "L035_L005_ID";

    public static final String L035_PREDANO = "L035_PREDANO";
    public static final String L035_A001_ID = "L035_A001_ID";
    public static final String L035_SKART_ZNAK = "L035_SKART_ZNAK";

    // Taken from the sequence on insert; Hibernate's saveOrUpdate treats an entity with a null id
    // as new and one with an id as an update of that row.
    @Id
    @Column(name = IncomingMessageInfoEntity.L035_ID)
    @SequenceGenerator(name = "SEQ_GEN_INCOMINGINFO", sequenceName = "SEQ_L035INCOMINGINFO_L035_ID")
    @GeneratedValue(generator = "SEQ_GEN_INCOMINGINFO", strategy = GenerationType.AUTO)
    private Integer id;

    // Id of the incoming message this row belongs to; KEY_LOAD_BY_MESSAGE searches on it.
    @Column(name = IncomingMessageInfoEntity.L035_L005_ID)
    private Integer messageId;
    
    @Column(name = IncomingMessageInfoEntity.L035_PREDANO)
    private String predano;    

    // Id of the worker chosen in the registry form's combo.
    @Column(name = IncomingMessageInfoEntity.L035_A001_ID)
    private Integer person;

    @Column(name = IncomingMessageInfoEntity.L035_SKART_ZNAK)
    private String skartacniZnak;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public String getPredano() {
        return predano;
    }


    public void setPredano(String predano) {
        this.predano = predano;
    }


    public Integer getPerson() {
        return person;
    }

    public void setPerson(Integer person) {
        this.person = person;
    }

    public String getSkartacniZnak() {
        return skartacniZnak;
    }

    public void setSkartacniZnak(String skartacniZnak) {
        this.skartacniZnak = skartacniZnak;
    }

    
}

/*
 * JPA mapping of one incoming-message event row in table L030INCOMINGEVENT, together with the
 * named queries the DAO runs. The id, type and message queries each take one positional parameter,
 * which the DAO binds at position 0. The DB_KEY column names equal the property keys of
 * IncomingMessageEventModel, so the service can copy fields between the two under matching keys.
 */
package cz.solrero.postmistr.databox.event;

import java.util.Date;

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
@Table(name = "L030INCOMINGEVENT")
@NamedQueries({
        @NamedQuery(name = IncomingMessageEventEntity.KEY_LOAD_ALL,
                query = "FROM cz.solrero.postmistr.databox.event.IncomingMessageEventEntity event"),
        @NamedQuery(name = IncomingMessageEventEntity.KEY_LOAD_BY_ID,
                query = "FROM IncomingMessageEventEntity me WHERE me.id = ?"),
        @NamedQuery(name = IncomingMessageEventEntity.KEY_LOAD_BY_TYPE,
                query = "FROM IncomingMessageEventEntity me WHERE me.type LIKE ?"),
                @NamedQuery(name = IncomingMessageEventEntity.KEY_LOAD_BY_MESSAGE,
                query = "FROM IncomingMessageEventEntity event WHERE event.messageId = ?") })
public class IncomingMessageEventEntity {

    // The DAO refers to the queries only through these constants, so a name changed here changes
    // both the declaration above and every lookup.
    public static final String KEY_LOAD_ALL = "IncomingMessageEventEntity.loadAll";

    public static final String KEY_LOAD_BY_ID = "IncomingMessageEventEntity.loadPerID";

    public static final String KEY_LOAD_BY_TYPE = "IncomingMessageEventEntity.loadPerType";

    public static final String KEY_LOAD_BY_MESSAGE = "IncomingMessageEventEntity.loadPerMessage";

    public static final String DB_KEY_ID = "L030_ID";

    public static final String DB_KEY_ID_DATUM = "L030_DATE";

    public static final String DB_KEY_ID_TYP = "L030_TYPE";

    // Column holding the message id that the loadPerMessage query compares against its parameter.
    public static final String DB_KEY_ID_MESSAGEENVELOPE = "L030_L005_ID";
    
    public static final String DB_KEY_ID_USER = "L030_A001_ID";

    public static final String DB_KEY_ID_TEXT = "L030_TEXT";
    
    public static final String DB_KEY_ID_KEY = "L030_KEY";

    // Primary key produced through the named sequence generator, so a new entity is saved with a
    // null id and receives its value on insert.
    @Id
    @Column(name = DB_KEY_ID)
    @SequenceGenerator(name = "SEQ_GEN_INCOMINGEVENT", sequenceName = "SEQ_L030INCOMINGEVENT_L030_ID")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_GEN_INCOMINGEVENT")
    private Integer id;

    @Column(name = DB_KEY_ID_DATUM)
    private Date date;

    @Column(name = DB_KEY_ID_TYP)
    private String type;

    // A plain Integer column, not a mapped relation; the per-message query compares it directly
    // with the bound value.
    @Column(name = DB_KEY_ID_MESSAGEENVELOPE) 
    private Integer messageId;

    // Also stored as a plain Integer id without a mapped relation.
    @Column(name = DB_KEY_ID_USER)
    private Integer user;

    @Column(name = DB_KEY_ID_TEXT)
    private String text;

    @Column(name = DB_KEY_ID_KEY)
    private String key;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Integer getUser() {
        return user;
    }

    public void setUser(Integer user) {
        this.user = user;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}

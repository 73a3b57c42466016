/*
 * JPA entity for shipment states stored in P137STAVYZASILEK. Each state has a name, an editable
 * flag and a type code. The named queries declared here are run by StavZasilkyDao under the key
 * constants, and rows are looked up by type or by name and type.
 */
package cz.solrero.postmistr.stav;

import cz.solrero.explorer.AnnotatedElement;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;

/**
 * The type and name queries use LIKE, so a plain parameter matches exactly, while wildcard
 * characters in it match patterns.
 */
@NamedQueries({
    @NamedQuery(
        name=StavZasilky.KEY_QUERY_LOAD_ALL,
        query="from cz.solrero.postmistr.stav.StavZasilky"),
    @NamedQuery(
        name=StavZasilky.KEY_QUERY_LOAD_BY_TYPE,
        query=("from cz.solrero.postmistr.stav.StavZasilky where type LIKE :type")),
    @NamedQuery(
        name=StavZasilky.KEY_QUERY_LOAD_BY_NAME_AND_TYPE,
        query=("from cz.solrero.postmistr.stav.StavZasilky where name LIKE :name AND type LIKE :type")),
     @NamedQuery(
        name=StavZasilky.KEY_QUERY_LOAD_BY_ID,
        query=("from cz.solrero.postmistr.stav.StavZasilky where id = :id"))
    })
@Entity(name = "P137STAVYZASILEK")
public class StavZasilky extends AnnotatedElement {
    // Type codes kept in P137_TYPE; they split the states into the two groups that the pick lists
    // show.
    public static final Integer TYPE_ODCHOZI_POSTA = 0;
    public static final Integer TYPE_DOSLA_POSTA = 1;

    // Each key is the name of one named query above, and the DAO passes it to getNamedQuery.
    public static final String KEY_QUERY_LOAD_ALL = "KEY_QUERY_LOAD_ALL";
    public static final String KEY_QUERY_LOAD_BY_TYPE = "KEY_QUERY_LOAD_BY_TYPE";
    public static final String KEY_QUERY_LOAD_BY_NAME_AND_TYPE = "KEY_QUERY_LOAD_BY_NAME_AND_TYPE";
    public static final String KEY_QUERY_LOAD_BY_ID = "KEY_QUERY_LOAD_BY_ID";

    // Column names, also reused elsewhere as property names, such as P137_STAVZASILKY and P137_ID
    // in the pick list.
    public static final String KEY_ID = "P137_ID";
    public static final String KEY_NAME = "P137_STAVZASILKY";

    // Left null for new states; the value is taken from the SEQ_P137STAVYZASILEK_P137_ID sequence
    // when the entity is saved.
    @Id
    @Column(name = KEY_ID)
    @GeneratedValue(strategy = GenerationType.AUTO, generator="SEQ_P137STAVYZASILEK_P137_ID" )
    @SequenceGenerator(name="SEQ_P137STAVYZASILEK_P137_ID", sequenceName="SEQ_P137STAVYZASILEK_P137_ID" )
    private Integer id;

    @Column(name = KEY_NAME)
    private String name;

    // Kept as a string; StavZasilkyAPI.addNewStav sets "A" for states the user creates.
    @Column(name = "P137_ISEDITABLE")
    private String editable;

    @Column(name = "P137_TYPE")
    private Integer type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    // Returns the name, so a list or combo box that shows this object shows the state's name.
    @Override
    public String toString() {
        return name;
    }
}

/*
 * Entity mapped to table P140STATUS holding one status per row, an id and a name; the named
 * queries load all statuses or those with one name, and toString gives the name for display.
 */
package cz.solrero.postmistr.status;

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
 * Stav dosle zasilky (P000_P140_ID), nacitany dotazy StatusDAO.
 */
@NamedQueries({
    // The queries name the entity by its class and filter on the field name; the caller binds
    // :name.
    @NamedQuery(
        name="QUERY_LOAD_ALL_STATUSES",
        query="from cz.solrero.postmistr.status.StatusEntity"),
    @NamedQuery(
        name="QUERY_LOAD_STATUS_BY_NAME",
        query="from cz.solrero.postmistr.status.StatusEntity where name = :name")
    })
@Entity(name = "P140STATUS")
public class StatusEntity extends AnnotatedElement {

    // The id comes from sequence SEQ_P140STATUS_P140_ID when the entity is persisted.
    @Id
    @Column(name = "P140_ID")
    @GeneratedValue(strategy = GenerationType.AUTO, generator="SEQ_P140STATUS_P140_ID" )
    @SequenceGenerator(name="SEQ_P140STATUS_P140_ID", sequenceName="SEQ_P140STATUS_P140_ID" )
    private Integer id;

    @Column(name = "P140_NAME")
    private String name;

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

    public String toString() {
        return name;
    }
}

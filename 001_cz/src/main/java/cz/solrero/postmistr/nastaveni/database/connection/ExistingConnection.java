/*
 * Maps one row of table S001CONNCLIENTS, recording that a workstation at a given address,
 * identified by an activation code, was connected to the database at a given time. The named
 * queries declared here are the statements the DAO in this package runs against the table. There
 * are two bulk deletes, one for every row and one for rows older than a cutoff. There are four
 * reads, filtering by a time cutoff or by address, each optionally narrowed by activation code.
 * The same row is stamped again and again with a new date, so the date column works as a heartbeat
 * timestamp.
 */
package cz.solrero.postmistr.nastaveni.database.connection;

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
@Table(name = "S001CONNCLIENTS")
@NamedQueries({
    // The date queries use strict comparisons: the delete removes rows dated before the cutoff and
    // the reads return rows dated after it, so a row dated exactly at the cutoff is neither
    // deleted nor returned. Both address queries sort newest first, so element 0 of their result
    // is the most recently stamped row.
    @NamedQuery(name = ExistingConnection.KEY_QUERY_DELETE_ALL, query = "DELETE FROM ExistingConnection"),
    @NamedQuery(name = ExistingConnection.KEY_QUERY_DELETE_ALL_BY_DATE, query = "DELETE FROM ExistingConnection c WHERE c.date<:date"),
    @NamedQuery(name = ExistingConnection.KEY_QUERY_GET_ALL_BY_DATE, query = "FROM ExistingConnection c WHERE c.date>:date"),
    @NamedQuery(name = ExistingConnection.KEY_QUERY_GET_ALL_BY_DATE_AND_AKTIVACNI_KOD, query = "FROM ExistingConnection c WHERE c.date>:date and c.aktivacniKod=:aktivacniKod"),
    @NamedQuery(name = ExistingConnection.KEY_QUERY_GET_ALL_BY_ADDRESS, query = "FROM ExistingConnection c WHERE c.address=:address order by date DESC"),
    @NamedQuery(name = ExistingConnection.KEY_QUERY_GET_ALL_BY_ADDRESS_AND_AKTIVACNI_KOD, query = "FROM ExistingConnection c WHERE c.address=:address AND c.aktivacniKod=:aktivacniKod order by date DESC")
})
public class ExistingConnection {

    // Názvy pojmenovaných query
    public static final String KEY_QUERY_DELETE_ALL = "ExistingConnection.deleteAll";
    public static final String KEY_QUERY_DELETE_ALL_BY_DATE = "ExistingConnection.deleteAllByDate";
    public static final String KEY_QUERY_GET_ALL_BY_DATE = "ExistingConnection.getAllByDate";
    public static final String KEY_QUERY_GET_ALL_BY_DATE_AND_AKTIVACNI_KOD = "ExistingConnection.getAllByDateAndAktivacniKod";
    public static final String KEY_QUERY_GET_ALL_BY_ADDRESS = "ExistingConnection.getAllByAddress";
    public static final String KEY_QUERY_GET_ALL_BY_ADDRESS_AND_AKTIVACNI_KOD = "ExistingConnection.getAllByAddressAndAktivacniKod";

    // New objects leave this null, and the sequence-backed generator fills it when Hibernate first
    // saves the row.
    @Id
    @Column(name = "S001_ID")
    @SequenceGenerator(name = "SEQ_EXISTING_CONNECTIONS", sequenceName = "SEQ_S001CONNCLIENTS_S001_ID")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_EXISTING_CONNECTIONS")
    private Integer id;

    // Holds the host address text of the workstation; together with the activation code it
    // identifies one workstation's row.
    @Column(name = "S001_ADDRESS")
    private String address;

    // Overwritten with the current time on every heartbeat, so it tells when the workstation last
    // reported, not when it first connected.
    @Column(name = "S001_DATE")
    private Date date;

    @Column(name = "S001_AK")
    private String aktivacniKod;

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return the date
     */
    public Date getDate() {
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * @return the aktivacniKod
     */
    public String getAktivacniKod() {
        return aktivacniKod;
    }

    /**
     * @param aktivacniKod the aktivacniKod to set
     */
    public void setAktivacniKod(String aktivacniKod) {
        this.aktivacniKod = aktivacniKod;
    }
}

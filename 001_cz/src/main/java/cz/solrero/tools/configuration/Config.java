package cz.solrero.tools.configuration;

import cz.solrero.postmistr.PostmistrFrame;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One record of the configuration shared by all workstations (table G010CONFIG): a value under a
 * type, a cost centre (stredisko) and a key of one or two parts. Two records are equal when
 * type, stredisko and keys are equal. put() and delete() store it through the bean "configDao".
 */
@Entity
@Table(name = "G010CONFIG")
public class Config implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id is taken from the sequence when the record is first stored. Until then it is null.
     */
    @Id
    @Column(name = "G010_ID")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_G010CONFIG_G010_ID")
    @SequenceGenerator(name = "SEQ_G010CONFIG_G010_ID", sequenceName = "SEQ_G010CONFIG_G010_ID")
    private Integer id;

    @Column(name = "G010_TYPE")
    private String type;

    @Column(name = "G010_P002_ID")
    private Integer stredisko;

    @Column(name = "G010_KEY1")
    private String key1;

    @Column(name = "G010_KEY2")
    private String key2;

    @Column(name = "G010_VALUE")
    private String value;

    public Config() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getStredisko() {
        return stredisko;
    }

    public void setStredisko(Integer stredisko) {
        this.stredisko = stredisko;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The bean is fetched from the frame's application context on every call, so the application
     * context must exist before put() or delete() is called.
     */
    private static ConfigDao getDao() {
        return (ConfigDao) PostmistrFrame.getApliactionContext().getBean("configDao");
    }

    /** Stores the record (insert or update). */
    public void put() {
        getDao().storeConfig(this);
    }

    /** Deletes the record. */
    public void delete() {
        getDao().removeConfig(this);
    }

    /**
     * Equality ignores id and value, so a stored and an unsaved record with the same type,
     * stredisko and keys are equal. A set keeps only one value per key. Null fields match only
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Config)) {
            return false;
        }
        Config c = (Config) o;
        return Objects.equals(type, c.type) && Objects.equals(stredisko, c.stredisko) && Objects.equals(key1, c.key1)
                && Objects.equals(key2, c.key2);
    }

    @Override
    public int hashCode() {
        // This must hash the same four fields that equals compares. Otherwise equal records could
        // land in different hash buckets.
        return Objects.hash(type, stredisko, key1, key2);
    }
}

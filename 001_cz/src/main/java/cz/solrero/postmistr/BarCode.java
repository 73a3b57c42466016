/*
 * JPA entity that keeps a bar code string together with idZasilky and colli in
 * P420ZASILKABARCODES, with ids from a database sequence and a nonstrict read-write second-level
 * cache. BarCodeDAO runs the named query to load entries by idZasilky and colli.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.AnnotatedElement;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@NamedQueries( {
  // Both parameters are bound by BarCodeDAO.getObject; every matching row is returned, so several
  // entries with the same idZasilky and colli come back together in the list.
  @NamedQuery(name = BarCode.KEY_QUERY_LOAD_BY_ID_ZASILKY_AND_COLLI, query = "from cz.solrero.postmistr.BarCode where idZasilky = :idZasilky and colli = :colli")
})
@Entity(name = "P420ZASILKABARCODES")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class BarCode extends AnnotatedElement
{
  // Column names reused by the mappings below and in the sequence name.
  public static final String ID = "P420_ID";
  public static final String ID_ZASILKY = "P420_P000_ID";
  public static final String BAR_CODE = "P420_BARCODE";
  public static final String COLLI = "P420_COLLI";
  public static final String KEY_QUERY_LOAD_BY_ID_ZASILKY_AND_COLLI="KEY_QUERY_LOAD_BY_ID_ZASILKY_AND_COLLI";

  @Id
  @Column(name = ID)
  @SequenceGenerator(name = "SEQ_"+"P420ZASILKABARCODES"+"_"+ID, sequenceName = "SEQ_"+"P420ZASILKABARCODES"+"_"+ID)
  @GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_"+"P420ZASILKABARCODES"+"_"+ID)
  private Integer id;

  @Column(name = ID_ZASILKY)
  private Integer idZasilky;

  @Column(name = BAR_CODE)
  private String barCode;
  
  @Column(name = COLLI)
  private Integer colli;

  // Takes a primitive int, so null cannot be set through this method although the field is an
  // Integer.
  public void setIdZasilky(int idZasilky)
  {
    this.idZasilky = idZasilky;
  }

  public Integer getIdZasilky()
  {
    return idZasilky;
  }

  public void setId(Integer id)
  {
    this.id = id;
  }

  @Override
  public Integer getId()
  {
    return id;
  }

  // Accepts any object and stores its toString(), e.g. a Long 123 becomes the string "123"; a null
  // argument throws NullPointerException.
  public void setBarCode(Object barCode)
  {
    this.barCode = barCode.toString();
  }

  public String getBarCode()
  {
    return barCode;
  }

  public void setColli(Integer colli)
  {
    this.colli = colli;
  }

  public Integer getColli()
  {
    return colli;
  }
}

/*
 * Maps one shop record to the L101SHOP table as a Hibernate-cached entity with non-strict
 * read-write concurrency. The string constants repeat the mapped column names so other code can
 * refer to columns by name. The key comes from the SEQ_L101SHOP_L101_ID sequence, and every shop
 * must reference a shop type. Each new instance gets its UI actions from the shared provider, and
 * its name doubles as its display text.
 */
package cz.solrero.postmistr.eshop.data.bo;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.postmistr.eshop.actions.EShopsActions;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

@Entity(name = "L101SHOP")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class EShopElement extends AnnotatedElement {

	public static final String ID = "L101_ID";
	public static final String NAME = "L101_NAME";
	public static final String URL = "L101_URL";
	public static final String DELETED = "L101_DELETED";
	public static final String SHOP_TYPE = "L101_L100_ID";
	public static final String STREDISKO = "L101_P002_ID";

	@Id
	@Column(name = "L101_ID")
	@SequenceGenerator(name = "SEQ_GEN_SHOP", sequenceName = "SEQ_L101SHOP_L101_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_GEN_SHOP")
	protected Integer id;

	@Column(name = "L101_NAME")
	protected String name;

	@Column(name = "L101_URL")
	protected String url;

	/**
	 * Stored through the ano_ne Hibernate type and nullable, so callers must handle null apart
	 * from false.
	 */
	@Column(name = "L101_DELETED", nullable = true)
	@Type(type = "ano_ne")
	private Boolean deleted;

	/**
	 * nullable = false on the join column means a shop cannot be saved without a shop type.
	 */
	@ManyToOne
	@JoinColumn(name = "L101_L100_ID", nullable = false)
	protected EShopTypeElement shopType;

	/**
	 * Kept as a bare id rather than a mapped relation, so nothing is loaded through it.
	 */
	@Column(name = "L101_P002_ID")
	protected Integer strediskoId;

	public EShopElement() {
		super.setActions(UIActionProvider.getInstance(EShopsActions.class));
	}

	@Override
	public Object getId() {
		// Null on a new instance until setId is called or the entity is persisted and the sequence
		// assigns a value.
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * @see cz.solrero.explorer.Element#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * @see cz.solrero.explorer.Element#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the url.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url The url to set.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return Returns the deleted.
	 */
	public Boolean getDeleted() {
		return deleted;
	}

	/**
	 * @param deleted The deleted to set.
	 */
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * @return EShopTypeElement
	 */
	public EShopTypeElement getShopType() {
		return shopType;
	}

	/**
	 * @param shopType EShopTypeElement
	 */
	public void setShopType(EShopTypeElement shopType) {
		this.shopType = shopType;
	}

	public Integer getStrediskoId() {
		return strediskoId;
	}

	public void setStrediskoId(Integer strediskoId) {
		this.strediskoId = strediskoId;
	}

	@Override
	public String toString() {
		// The shop is shown by its name; this returns null when no name is set.
		return name;
	}
}

/*
 * Maps a row of table L100SHOPTYPE to an explorer element: an integer id, a name, and a URL-needed
 * flag that Hibernate reads through the "ano_ne" type; toString shows the name.
 */
package cz.solrero.postmistr.eshop.data.bo;

import cz.solrero.explorer.AnnotatedElement;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Type;

/**
 * Type of an e-shop (the shop system it runs on); a shop of some types needs its URL.
 */
@Entity(name = "L100SHOPTYPE")
public class EShopTypeElement extends AnnotatedElement {

	@Id
	@Column(name = "L100_ID")
	protected Integer id;

	@Column(name = "L100_NAME")
	protected String name;

	@Column(name = "L100_URLNEEDED")
	@Type(type = "ano_ne")
	protected Boolean urlNeeded;

	@Override
	public Object getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A null flag counts as false, so a row with an empty column reads as not needing a URL.
	 */
	public boolean isUrlNeeded() {
		return Boolean.TRUE.equals(urlNeeded);
	}

	public void setUrlNeeded(Boolean urlNeeded) {
		this.urlNeeded = urlNeeded;
	}

	@Override
	public String toString() {
		return name;
	}
}

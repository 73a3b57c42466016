/*
 * Hibernate entity for the P124PAUSAL table, kept in the second-level cache with the READ_ONLY
 * strategy, so loaded instances are meant to be read and not updated through Hibernate. The @Id on
 * a getter makes JPA use property access, so every column goes through its getter and setter pair.
 * The key itself is stored in the DefaultPropertyElement superclass.
 */
package cz.solrero.postmistr.model;

import cz.solrero.explorer.DefaultPropertyElement;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name="P124PAUSAL")
@org.hibernate.annotations.Cache(usage=CacheConcurrencyStrategy.READ_ONLY)
public class TypPausalu extends DefaultPropertyElement{
	
	private String nazev;
	private String kod;
	private String popis;
	private boolean useHodnota;
	private int razeni;
	private String hodnotaPopis;
	
	public void setElementId(int id) {
		super.setId(id);
	}
	
	/**
	 * The return type is a primitive int, so a superclass id that is not a Number yields -1
	 * instead of null.
	 */
	@Id
	@Column (name = "P124_ID")
	public int getElementId() {
		Object id = super.getId();
		if (id instanceof Number)
			return ((Number) id).intValue();
		return -1;
	}

	@Column (name = "P124_NAZEV")
	public String getNazev() {
		return nazev;
	}

	public void setNazev(String nazev) {
		this.nazev = nazev;
	}

	@Column (name = "P124_KOD")
	public String getKod() {
		return kod;
	}

	public void setKod(String kod) {
		this.kod = kod;
	}

	@Column (name = "P124_POPIS")
	public String getPopis() {
		return popis;
	}

	public void setPopis(String popis) {
		this.popis = popis;
	}

	@Column (name = "P124_JEHODNOTA")
	public boolean isUseHodnota() {
		return useHodnota;
	}

	public void setUseHodnota(boolean useHodnota) {
		this.useHodnota = useHodnota;
	}

	@Column (name = "P124_RAZENI")
	public int getRazeni() {
		return razeni;
	}

	public void setRazeni(int razeni) {
		this.razeni = razeni;
	}
	
	@Column (name = "P124_HOD_POPIS")
	public String getHodnotaPopis() {
		return hodnotaPopis;
	}

	public void setHodnotaPopis(String hodnotaPopis) {
		this.hodnotaPopis = hodnotaPopis;
	}
}

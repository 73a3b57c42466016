/*
 * Hibernate entity for P002STRED; with no @Table, JPA takes the table name from the entity name.
 * The @Id sits on a field, so JPA uses field access and maps each column from its field name, and
 * the accessors serve callers only. That is why getP002_secondNazev can expose the field
 * P002_SECONDNAME under a different name. getId passes the int key to the DefaultPropertyElement
 * machinery, and two derived checks read the key and the deleted flag.
 */
package cz.solrero.postmistr.model;

import cz.solrero.explorer.DefaultPropertyElement;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity(name = "P002STRED")
public class StrediskoElement extends DefaultPropertyElement {

	@Id
	private int p002_id;
	@Column
	private String p002_a001_nazev;
	@Column
	private String p002_a001_osoba;
	@Column
	private String p002_a001_orgjednotka;
	@Column
	private String p002_a001_ulice;
	@Column
	private String p002_a001_obec;
	@Column
	private String p002_a001_psc;
	@Column
	private String p002_a001_posta;
	@Column
	private String p002_a903_id;
	@Column
	private String p002_deleted;
	
	@Column
	private String P002_SECONDNAME;
	
	public int getP002_id() {
		return p002_id;
	}

	public void setP002_id(int p002Id) {
		p002_id = p002Id;
	}

	public String getP002_a001_nazev() {
		return p002_a001_nazev;
	}

	public String getP002_secondNazev(){
		return P002_SECONDNAME;
	}
	
	public void setP002_secondNazev(String P002_SECONDNAZEV){
		this.P002_SECONDNAME = P002_SECONDNAZEV;
	}
	
	public void setP002_a001_nazev(String p002A001Nazev) {
		p002_a001_nazev = p002A001Nazev;
	}

	public String getP002_a001_osoba() {
		return p002_a001_osoba;
	}

	public void setP002_a001_osoba(String p002A001Osoba) {
		p002_a001_osoba = p002A001Osoba;
	}

	public String getP002_a001_orgjednotka() {
		return p002_a001_orgjednotka;
	}

	public void setP002_a001_orgjednotka(String p002A001Orgjednotka) {
		p002_a001_orgjednotka = p002A001Orgjednotka;
	}

	public String getP002_a001_ulice() {
		return p002_a001_ulice;
	}

	public void setP002_a001_ulice(String p002A001Ulice) {
		p002_a001_ulice = p002A001Ulice;
	}

	public String getP002_a001_obec() {
		return p002_a001_obec;
	}

	public void setP002_a001_obec(String p002A001Obec) {
		p002_a001_obec = p002A001Obec;
	}

	public String getP002_a001_psc() {
		return p002_a001_psc;
	}

	public void setP002_a001_psc(String p002A001Psc) {
		p002_a001_psc = p002A001Psc;
	}

	public String getP002_a001_posta() {
		return p002_a001_posta;
	}

	public void setP002_a001_posta(String p002A001Posta) {
		p002_a001_posta = p002A001Posta;
	}

	public String getP002_a903_id() {
		return p002_a903_id;
	}

	public void setP002_a903_id(String p002A903Id) {
		p002_a903_id = p002A903Id;
	}
	
	public String getP002_deleted() {
		return p002_deleted;
	}
	
	public void setP002_deleted(String p002Deleted) {
		this.p002_deleted = p002Deleted;
	}
	
	/**
	 * Boxes p002_id to an Integer, so the Number test in isVlastnik passes for this class unless a
	 * subclass overrides getId.
	 */
	public Object getId() {
		return getP002_id();
	}
	
	/**
	 * True only for key 0: id 0 gives true and id 5 gives false.
	 */
	public boolean isVlastnik() {
		Object id = getId();
		if (id instanceof Number) {
			return ((Number) id).intValue() == 0;
		}
		return false;
	}
	
	/**
	 * Case-sensitive match on exactly "A"; null, "a" or "N" all give false.
	 */
	public boolean isDeleted() {
		if (getP002_deleted() != null && getP002_deleted().equals("A"))
			return true;
		else
			return false;
	}
}

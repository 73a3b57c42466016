/*
 * Hibernate entity for table P911CZAS, cached read-only and mapped by field access because @Id
 * sits on a field. Besides its scalar columns it carries a lazy many-to-many list of TypPausalu
 * joined through P127PAUSALTYPZASILKY. The named query lets callers fetch that list for one id
 * with a query instead of through the entity's collection.
 */
package cz.solrero.postmistr.model;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.CacheConcurrencyStrategy;

@NamedQueries({
	// Typy pausalu definovane pro zadany typ zasilky
	@NamedQuery(
		name 	= TypZasilkyElement.FIND_TYPY_PAUSALU_FOR_TYP_ZASILKY_BY_ID_ZASILKY,
		query	= "select typZasilky.typyPausalu from TypZasilkyElement typZasilky where typZasilky.id = :zasilkaId"
	)
})
@Entity
@Table(name = "P911CZAS")
@org.hibernate.annotations.Cache(usage=CacheConcurrencyStrategy.READ_ONLY)
public class TypZasilkyElement {
	
	// Pass this constant to createNamedQuery with a zasilkaId parameter; it must match the name in
	// the @NamedQuery above.
	public static final String FIND_TYPY_PAUSALU_FOR_TYP_ZASILKY_BY_ID_ZASILKY		= "findTypyPausaluForTypZasilkyByIdZasilky"; 

	@Id
	@Column(name = "p911_id")
	int id;
	@Column(name = "p911_zkratka")
	String zkratka;
	@Column(name = "p911_popis")
	String popis;
	@Column(name = "p911_aktivni")
	String aktivni;
	@Column(name = "p911_typzas")
	String typzas;
	@Column(name = "p911_cp")
	String cp;

	// Lazy, so reading this list outside an open Hibernate session raises a
	// LazyInitializationException. In the join table, P911_ID is this entity's key and P124_ID is
	// the TypPausalu key.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(
		name 				= "P127PAUSALTYPZASILKY",
		joinColumns 		= @JoinColumn(name = "P911_ID"),
		inverseJoinColumns 	= @JoinColumn(name = "P124_ID")
	)
	private List<TypPausalu> typyPausalu;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getZkratka() {
		return zkratka;
	}

	public void setZkratka(String zkratka) {
		this.zkratka = zkratka;
	}

	public String getPopis() {
		return popis;
	}

	public void setPopis(String popis) {
		this.popis = popis;
	}

	public String getAktivni() {
		return aktivni;
	}

	public void setAktivni(String aktivni) {
		this.aktivni = aktivni;
	}

	public String getCp() {
		return cp;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}
	
	public List<TypPausalu> getTypyPausalu() {
		return typyPausalu;
	}

	public void setTypyPausalu(List<TypPausalu> typyPausalu) {
		this.typyPausalu = typyPausalu;
	}

}

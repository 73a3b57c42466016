/*
 * Hibernate entity for table P121PRZASTYP that links a P002_ID and a P911_ID to a required
 * TypPausalu and two Double values. The mapping annotations sit on the getters, so JPA uses
 * property access and reads and writes every column through the getter and setter pairs. The id is
 * kept in the DefaultPropertyElement superclass and bridged by getElementId and setElementId. put
 * stores the whole row through the persistence service of the AppContext facade.
 */
package cz.solrero.postmistr.model;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.AppContext;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "P121PRZASTYP")
@org.hibernate.annotations.Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class PredplneniProTypZasilky extends DefaultPropertyElement {

	Integer strediskoId;
	Integer typZasilkyId;
	TypPausalu typPausalu;
	Double hodnotaPausalu;
	Double hodnotaPausaluNad30kg;
	
	public void setElementId(Integer id) {
		super.setId(id);
	}
	
	@Override
	public void put() throws Exception {
		AppContext.getPostmistrFacade().getPersistenceService().store(this);
	}
	
	/**
	 * Sequence-generated key. Any superclass id that is not a Number gives null instead of failing
	 * a cast, and other Numbers are narrowed with intValue.
	 */
	@Id
	@Column(name="P121_ID")
	@GeneratedValue(strategy=GenerationType.AUTO, generator="SEQ_P121PRZASTYP_P121_ID")
	@SequenceGenerator(name="SEQ_P121PRZASTYP_P121_ID", sequenceName="SEQ_P121PRZASTYP_P121_ID")
	public Integer getElementId() {
		Object id = super.getId();
		if (id instanceof Number)
			return ((Number)id).intValue();
		else
			return null;
	}

	@Column(name="P002_ID")
	public Integer getStrediskoId() {
		return strediskoId;
	}

	public void setStrediskoId(Integer strediskoId) {
		this.strediskoId = strediskoId;
	}

	@Column(name="P911_ID")
	public Integer getTypZasilkyId() {
		return typZasilkyId;
	}

	public void setTypZasilkyId(Integer typZasilkyId) {
		this.typZasilkyId = typZasilkyId;
	}

	/**
	 * The join column is declared not nullable, so every row must reference a TypPausalu before it
	 * is stored.
	 */
	@ManyToOne(targetEntity=TypPausalu.class)
	@JoinColumn(name="P124_ID", nullable=false)
	public TypPausalu getTypPausalu() {
		return typPausalu;
	}

	public void setTypPausalu(TypPausalu typPausalu) {
		this.typPausalu = typPausalu;
	}

	@Column(name="P121_HODNOTAPAUSAL")
	public Double getHodnotaPausalu() {
		return hodnotaPausalu;
	}
	
	@Column(name="P121_HODNOTAPAUSALNAD30KG")
	public Double getHodnotaPausaluNad30Kg() {
		return hodnotaPausaluNad30kg;
	}

	public void setHodnotaPausalu(Double hodnotaPausalu) {
		this.hodnotaPausalu = hodnotaPausalu;
	}

	public void setHodnotaPausaluNad30Kg(Double hodnotaPauslauNad30Kg) {
		this.hodnotaPausaluNad30kg = hodnotaPauslauNad30Kg;
	}
	
}

/*
 * Hibernate entity for one row of P831USERTYPESAZBA: a BigDecimal value paired with a BigDecimal
 * upper limit, owned by a UzivatelskyTypZasilky through the P830_ID foreign key. Its id is a
 * string UUID generated by Hibernate, and put saves the row through the uzivatelskeTypyDao bean.
 */
package cz.solrero.postmistr.model;

import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.dao.UzivatelskyTypZasilkyDao;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity(name="P831USERTYPESAZBA")
@org.hibernate.annotations.Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class UzivatelskyTypSazba extends AnnotatedElement {

	@Id
	@Column(name="P831_ID")
	@GeneratedValue(generator="system-uuid")
    @GenericGenerator(name="system-uuid", strategy = "uuid")	
	private String sazbaId 				= null;
	/**
	 * Owning side of the UzivatelskyTypZasilky.sazby mapping, so P830_ID is written from this
	 * field and not from the parent's list.
	 */
	@ManyToOne
	@JoinColumn(name="P830_ID")
	private UzivatelskyTypZasilky	typZasilky = null;	
	/**
	 * Exclusive upper bound: UzivatelskyTypZasilky.getSazba picks this row only for weights
	 * strictly below it.
	 */
	@Column(name="P831_HMOTNOST_DO")
	private BigDecimal hmotnostDo 		= null;
	@Column(name="P831_SAZBA")
	private BigDecimal sazba 			= null;

	public String getSazbaId() {
		return sazbaId;
	}

	public void setSazbaId(String sazbaId) {
		this.sazbaId = sazbaId;
	}

	public BigDecimal getHmotnostDo() {
		return hmotnostDo;
	}

	public void setHmotnostDo(BigDecimal hmotnostDo) {
		this.hmotnostDo = hmotnostDo;
	}

	public BigDecimal getSazba() {
		return sazba;
	}

	public void setSazba(BigDecimal sazba) {
		this.sazba = sazba;
	}

	public UzivatelskyTypZasilky getTypZasilky() {
		return typZasilky;
	}

	public void setTypZasilky(UzivatelskyTypZasilky typZasilky) {
		this.typZasilky = typZasilky;
	}
	
	public void put(){
		UzivatelskyTypZasilkyDao dao = (UzivatelskyTypZasilkyDao)PostmistrFrame.getApliactionContext()
		.getBean("uzivatelskeTypyDao");
		dao.storeSazba(this);
	}
}

package cz.solrero.postmistr.consignment.nastaveni.data.bo;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.postmistr.consignment.nastaveni.actions.ConsignmentContractActions;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * Data object instance DataElement objektu
 */
@Entity(name = "C010CONTRACT")
public class ConsignmentContractElement extends AnnotatedElement {

	
	/*
	 * deleted and active constants
	 */
	public static final String DELETED_YES="Y";
	/**
	 * The list filter compares the deleted column with this value, so only rows holding "N" are
	 * shown.
	 */
	public static final String DELETED_NO="N";
	
	
	/** Provides unique ID of each contract record in DB. */
	public static final String ID = "C010_ID"; // db unique key
	/** Provides name of the consignment contract. */
	public static final String NAME = "C010_NAME";
	/** Country of the consignment contract */
	public static final String COUNTRY = "C010_A900_ID_COUNTRY";
	/** Currency of the consignment contract */
	public static final String CURRENCY = "C010_CURRENCY";
	/** Rounding of the consignment contract */
	public static final String ROUNDING = "C010_ROUNDING";
	/** Value defines if a consignment contract is deleted */
	public static final String DELETED = "C010_AKTIVNI";

	
	/**
	 * Shared instance returned by getInstance; entities loaded from the database are separate
	 * objects.
	 */
	public static ConsignmentContractElement instance = null;

	/**
	 * singleton
	 */
	public static ConsignmentContractElement getInstance() {
		// Lazy creation without synchronization.
		if(instance == null)
			instance = new ConsignmentContractElement();

		return instance;
	}

	/** Provides unique ID of each contract record in DB. */
	@Id
    @Column(name = ConsignmentContractElement.ID)
	@SequenceGenerator(name = "SEQ_GEN_C010CONTRACT",
            sequenceName = "SEQ_C010CONTRACT_C010_ID")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_GEN_C010CONTRACT")
	protected int id;

	/** Provides name of the consignment contract. */
    @Column(name = ConsignmentContractElement.NAME)
	protected String name;

	/** Country of the consignment contract */
    @Column(name = ConsignmentContractElement.COUNTRY)
	protected String country;

	/** Currency of the consignment contract */
    @Column(name = ConsignmentContractElement.CURRENCY)
	protected String currency;

	/** Rounding of the consignment contract */
    @Column(name = ConsignmentContractElement.ROUNDING)
	protected Integer rounding;

	/** Value defines if a consignment contract is deleted */
    @Column(name = ConsignmentContractElement.DELETED)
	protected Boolean deleted;

	
	/** constructor */
	public ConsignmentContractElement() {
		// Actions are attached in the constructor, so every instance, whether loaded or created,
		// carries the empty contract action set.
		super();
		super.setActions(UIActionProvider.getInstance(ConsignmentContractActions.class));
	}
	


	/** getter pro atribut id */
	@Override
	public Object getId() {
		// The primitive int is boxed into an Integer, so callers must compare ids with equals, not
		// ==.
		return id;
	}


	/** setter pro atribut id */
	public void setId(int id) {
		this.id = id;
	}


	/** getter pro atribut country */
	public String getCountry() {
		return country;
	}


	/** setter pro atribut country */
	public void setCountry(String country) {
		this.country = country;
	}


	/** getter pro atribut currency */
	public String getCurrency() {
		return currency;
	}


	/** setter pro atribut currency */
	public void setCurrency(String currency) {
		this.currency = currency;
	}


	/** getter pro atribut rounding */
	public Integer getRounding() {
		return rounding;
	}


	/** setter pro atribut rounding */
	public void setRounding(Integer rounding) {
		this.rounding = rounding;
	}


	/** getter pro atribut deleted */
	public Boolean getDeleted() {
		return deleted;
	}


	/** setter pro atribut deleted */
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

}

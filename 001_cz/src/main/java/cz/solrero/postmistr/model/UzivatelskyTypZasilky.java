/*
 * Hibernate entity for P830USERTYPE that is also an explorer element. It owns a list of
 * UzivatelskyTypSazba rows, shows them as its children in a table view, and in getSazba picks one
 * of them by weight, with defaultSazba as the fallback. put, delete and refresh look up the
 * uzivatelskeTypyDao bean to persist changes. addSazba, removeSazba and sazbaChanged fire a
 * children-changed event and then an element-changed event.
 */
package cz.solrero.postmistr.model;

import cz.solrero.calc.ZadaneUdaje;
import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.UzivatelskeTypyActions;
import cz.solrero.postmistr.dao.UzivatelskyTypZasilkyDao;
import cz.solrero.wsds.bo.BooleanChar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;

@TypeDefs({
    @TypeDef(
            name = "ano_ne",
            typeClass = BooleanChar.class
        )
})
@Entity(name="P830USERTYPE")
@org.hibernate.annotations.Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class UzivatelskyTypZasilky extends AnnotatedElement {

	@Id
	@Column(name="P830_ID")
	@GeneratedValue(strategy=GenerationType.AUTO, generator="SEQ_P830USERTYPE_P830_ID")
	@SequenceGenerator(name="SEQ_P830USERTYPE_P830_ID", sequenceName="SEQ_P830USERTYPE_P830_ID") 
	private int typZasilkyId;
	@Column(name="P830_NAZEV")
	private String nazev;
	@Column(name="P830_SAZBA")
	private Double defaultSazba;
	@Column(name="P830_ODCHOZI", nullable=true)
	@Type(type="ano_ne")
	private Boolean odchozi;
	@Column(name="P830_DOSLA", nullable=true)
	@Type(type="ano_ne")
	private Boolean dosla;
	
	// JPA instantiates through this no-arg constructor, so entities loaded from the database get
	// the same icon, actions and children property model as ones created in code.
	public UzivatelskyTypZasilky() {
		setIcon(PostmistrIcon.MAIL_48);
		setActions(new UzivatelskeTypyActions(false));
		setChildrenPropertyModel(new UzivatelskyTypSazbaModel());
	}
	
	public UzivatelskyTypZasilky(int id, String nazev, double sazba) {
		this();
		setId(id);
		setNazev(nazev);
		setDefaultSazba(sazba);
	}
	
	public ElementPropertyModel getChildrenPropertyModel() {
		return super.getChildrenPropertyModel();
	}
	
	@Override
	public ViewMode[] getSupportedViewModes() {
		return new ViewMode[] {new TableViewMode()};
	}
	
	// Case-insensitive aliases: "P911_ID" returns getId() and "p911_popis" returns nazev. Any
	// other name, including null, goes to the superclass.
	@Override
	public Object get(String propertyName) {
		if (propertyName != null){
			if (propertyName.equalsIgnoreCase("p911_id"))
				return getId();
			if (propertyName.equalsIgnoreCase("P911_POPIS"))
				return getNazev();
		}
		return super.get(propertyName);
	}
	
	// mappedBy makes UzivatelskyTypSazba.typZasilky the owning side, so a sazba added here must
	// also have its typZasilky set for P830_ID to be saved. CascadeType.ALL carries persist, merge
	// and remove on to the sazby.
	@OneToMany(cascade=CascadeType.ALL, fetch=FetchType.EAGER, mappedBy="typZasilky")
	private List<UzivatelskyTypSazba> sazby = null;					
	
	public int getTypZasilkyId() {
		return typZasilkyId;
	}
	public void setTypZasilkyId(int typZasilkyId) {
		this.typZasilkyId = typZasilkyId;
	}
	public String getNazev() {
		return nazev;
	}
	public void setNazev(String nazev) {
		this.nazev = nazev;
	}
	
	public Double getDefaultSazba() {		
		return defaultSazba;
	}
	
	// Chooses the sazba with the smallest hmotnostDo strictly above zu.hmotnost and skips rows
	// with a null limit or value. With limits 100, 500 and 1000, weight 250 picks 500, while
	// weight 1000 matches none and falls back to defaultSazba, as does any weight of 0 or less. On
	// equal limits the first row found wins, and zu must not be null.
	public Double getSazba(ZadaneUdaje zu) {
		if (sazby != null && zu.hmotnost > 0) {
			UzivatelskyTypSazba sazba = null;
			for (UzivatelskyTypSazba s : sazby) {
				if (s.getHmotnostDo() != null && s.getSazba() != null 
					&& zu.hmotnost < s.getHmotnostDo().doubleValue()
					&& (sazba == null || s.getHmotnostDo().doubleValue() < sazba.getHmotnostDo().doubleValue())
					) {
					sazba = s;
				}
			}
			if (sazba != null)
				return sazba.getSazba().doubleValue();
		}
		return defaultSazba;
	}
	
	public void setDefaultSazba(Double defaultSazba) {
		this.defaultSazba = defaultSazba;
	}
	public Boolean isOdchozi() {
		return odchozi;
	}
	public void setOdchozi(Boolean odchozi) {
		this.odchozi = odchozi;
	}
	
	public Boolean isDosla() {
		return dosla;
	}
	
	public void setDosla(Boolean dosla) {
		this.dosla = dosla;
	}
	
	public String getName() {
		return getNazev();
	}
	
	public String getDescription() {
		if (getSazby() != null && getSazby().size() != 0) 
			return  "Počet sazeb: " + getSazby().size();
		else
			return "Zadne sazby";
	}

	public void delete() {
		UzivatelskyTypZasilkyDao dao = (UzivatelskyTypZasilkyDao)PostmistrFrame.getApliactionContext()
			.getBean("uzivatelskeTypyDao");
		dao.removeTyp(this);
		super.delete();
	}
	
	public void put(){
		UzivatelskyTypZasilkyDao dao = (UzivatelskyTypZasilkyDao)PostmistrFrame.getApliactionContext()
			.getBean("uzivatelskeTypyDao");
		dao.storeTyp(this);
	}
	
	public void refresh() {
		UzivatelskyTypZasilkyDao dao = (UzivatelskyTypZasilkyDao)PostmistrFrame.getApliactionContext()
		.getBean("uzivatelskeTypyDao");
		dao.refresh(this);
	}

	public String toString() {
		return getNazev();
	}

	// Never null and read-only, so changes to the list go through addSazba or removeSazba, which
	// also fire the events.
	public List<UzivatelskyTypSazba> getSazby() {
		if (sazby == null)
			return Collections.emptyList();
		return Collections.unmodifiableList(sazby);
	}
	
	public void setSazby(List<UzivatelskyTypSazba> sazby){
		this.sazby = sazby;
	}
	
	public void addSazba(UzivatelskyTypSazba sazba) {
		if (sazby == null)
			sazby = new ArrayList<UzivatelskyTypSazba>();
		sazby.add(sazba);
		fireElementChildrenChanged(new ElementEvent(this));
		fireElementChanged(new ElementEvent(this));
	}
	
	// Fires the same events as addSazba without touching the list, for use after a sazba already
	// in the list is edited.
	public void sazbaChanged(UzivatelskyTypSazba sazba) {
		fireElementChildrenChanged(new ElementEvent(this));
		fireElementChanged(new ElementEvent(this));
	}
	
	public ElementEnumeration getChildren(ElementFilter... filter) {
		DefaultElementEnumeration dee = new DefaultElementEnumeration(this, filter);
		dee.add(getSazby().toArray(new UzivatelskyTypSazba[0]));
		return dee;
	}
	
	// Requires the list to exist (loaded, set, or created by addSazba); on a null list the remove
	// call throws a NullPointerException.
	public void removeSazba(UzivatelskyTypSazba el){
		sazby.remove(el);
		fireElementChildrenChanged(new ElementEvent(this));
		fireElementChanged(new ElementEvent(this));
	}
	
}

/*
 * Lists, stores, refreshes and deletes UzivatelskyTypZasilky records, and stores or deletes
 * UzivatelskyTypSazba records. Each call builds a HibernateTemplate from the current session's
 * factory, so no state is kept between calls.
 */
package cz.solrero.postmistr.dao;

import cz.solrero.postmistr.model.UzivatelskyTypSazba;
import cz.solrero.postmistr.model.UzivatelskyTypZasilky;
import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class UzivatelskyTypZasilkyDao extends AbstractHibernateDAOImpl
{
	/**
	 * Returns all records ordered by nazev. The cast expects find to yield an ArrayList; any other
	 * List type throws ClassCastException here.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<UzivatelskyTypZasilky> getTypyZasilek() {
		SessionFactory sf = getCurrentSession().getSessionFactory();
		HibernateTemplate ht = new HibernateTemplate(sf);
		List  l = ht.find("from cz.solrero.postmistr.model.UzivatelskyTypZasilky typ order by nazev");
		return (ArrayList<UzivatelskyTypZasilky>)l;
	}
	/**
	 * Null input is a no-op here, in refresh and in removeSazba. storeTyp and storeSazba have no
	 * such check and pass null straight to saveOrUpdate.
	 */
	public void removeTyp(UzivatelskyTypZasilky typZasilky) {
		if (typZasilky != null) {
			SessionFactory sf = getCurrentSession().getSessionFactory();
			HibernateTemplate ht = new HibernateTemplate(sf);
			ht.delete(typZasilky);
		}
	}
	/**
	 * Reloads the object's state from the database, overwriting changes that have not been saved.
	 */
	public void refresh(UzivatelskyTypZasilky typZasilky) {
		if (typZasilky != null) {
			SessionFactory sf = getCurrentSession().getSessionFactory();
			HibernateTemplate ht = new HibernateTemplate(sf);
			ht.refresh(typZasilky);
		}
	}
	/**
	 * saveOrUpdate inserts a new object or updates one Hibernate already knows.
	 */
	public void storeTyp(UzivatelskyTypZasilky typZasilky) {
		SessionFactory sf = getCurrentSession().getSessionFactory();
		HibernateTemplate ht = new HibernateTemplate(sf);
		ht.saveOrUpdate(typZasilky);
	}
	
	public void storeSazba(UzivatelskyTypSazba sazba) {
		SessionFactory sf = getCurrentSession().getSessionFactory();
		HibernateTemplate ht = new HibernateTemplate(sf);
		ht.saveOrUpdate(sazba);		
	}
	public void removeSazba(UzivatelskyTypSazba sazba) {
		if (sazba != null) {
			SessionFactory sf = getCurrentSession().getSessionFactory();
			HibernateTemplate ht = new HibernateTemplate(sf);
			ht.delete(sazba);		
		}
	}

}

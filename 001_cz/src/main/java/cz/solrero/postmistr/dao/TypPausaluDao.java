/*
 * Reads and writes TypPausalu and PredplneniProTypZasilky records through Hibernate, each method
 * wrapping the current session's factory in a new HibernateTemplate. getPausal is the main path:
 * it looks up the record for a typZasilky and strediskoId pair. If that record has no
 * HodnotaPausalu, it swaps in the ZAKL type. If no record exists, it builds one from
 * getDefaultPredplneni, which uses getTypPausalu(1). store saves a record back.
 */
package cz.solrero.postmistr.dao;

import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.model.PredplneniProTypZasilky;
import cz.solrero.postmistr.model.TypPausalu;
import cz.solrero.postmistr.persist.PersistService;
import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class TypPausaluDao extends AbstractHibernateDAOImpl {


    public List<TypPausalu>getTypyPausalu() {
        SessionFactory sf =  getCurrentSession().getSessionFactory();
        HibernateTemplate ht = new HibernateTemplate(sf);
        List<TypPausalu> pomTypyPausalu = ht.find("from TypPausalu typPausalu");
        return pomTypyPausalu;
    }

	/**
	 * Runs the named query findTypyPausaluForTypZasilkyByIdZasilky with zasilkaId inside an
	 * explicit begin and commit on the current session, rather than through the template.
	 */
	public List<TypPausalu> getTypyPausalu(Object zasilkaId) {
		SessionFactory sf =  getCurrentSession().getSessionFactory();
		HibernateTemplate ht = new HibernateTemplate(sf);
		Transaction transaction = sf.getCurrentSession().getTransaction();
		transaction.begin();
		
		List<TypPausalu> result = (List<TypPausalu>)sf.getCurrentSession().
			getNamedQuery("findTypyPausaluForTypZasilkyByIdZasilky").
				setParameter("zasilkaId", zasilkaId ).list();
		Hibernate.initialize(result);
		transaction.commit();
		return result;
	}

    /**
     * Returns the first TypPausalu whose elementId equals id, or null when nothing matches; any
     * further matches are ignored.
     */
    public TypPausalu getTypPausalu(Object id) {
        SessionFactory sf =  getCurrentSession().getSessionFactory();
        HibernateTemplate ht = new HibernateTemplate(sf);
        List<TypPausalu> list = ht.find("from TypPausalu typPausalu where typPausalu.elementId=?", id);
        if (list != null && list.size() >= 1) {
            return list.get(0);
        }
        return null;
    }
    

    /**
     * The new record gets the TypPausalu with elementId 1, or null if that row is absent; its ids
     * are left for getPausal to fill.
     */
    protected PredplneniProTypZasilky getDefaultPredplneni() {
        PredplneniProTypZasilky predplneni = new PredplneniProTypZasilky();
        predplneni.setTypPausalu(getTypPausalu(1));
        return predplneni;
    }

    /**
     * Only the first matching row is used. Example: typZasilky 5 and strediskoId 12 with no stored
     * row give a new record with typZasilkyId 5, strediskoId 12 and the TypPausalu with elementId
     * 1.
     */
    public PredplneniProTypZasilky getPausal(Object typZasilky, Object strediskoId){
        SessionFactory sf =  getCurrentSession().getSessionFactory();
        HibernateTemplate ht = new HibernateTemplate(sf);
        List data = ht.find("from PredplneniProTypZasilky pz where pz.typZasilkyId=? and pz.strediskoId=? and pz.typZasilkyId IS NOT NULL", 
                new Object[]{typZasilky, strediskoId});
        if (data != null && data.size()>0 && data.get(0) instanceof PredplneniProTypZasilky)	{
            PredplneniProTypZasilky pom = (PredplneniProTypZasilky) data.get(0);
            // With no HodnotaPausalu, the record's type is replaced by the first TypPausalu from
            // the persistenceService bean whose trimmed kod is ZAKL; if none has that kod, the
            // type is left as loaded.
            if (pom.getHodnotaPausalu() == null){
                PersistService ps = (PersistService)PostmistrFrame.getApliactionContext().getBean("persistenceService");
                List<TypPausalu> pomPausaly = ps.getTypyPausalu();
                for (TypPausalu typPausalu : pomPausaly){
                    if (typPausalu.getKod().trim().equals("ZAKL")){
                        pom.setTypPausalu(typPausalu);
                        break;
                    }
                }
            }

            return pom;
        } else {
            PredplneniProTypZasilky predplneni = getDefaultPredplneni();
            // Ids are copied only when they are Numbers, narrowed with intValue; values of other
            // types are not copied onto the default.
            if (typZasilky instanceof Number) {
                predplneni.setTypZasilkyId( ((Number)typZasilky).intValue() );
            }
            if (strediskoId instanceof Number) {
                predplneni.setStrediskoId( ((Number)strediskoId).intValue() );
            }

            return predplneni;
        }
    }

    /**
     * saveOrUpdate inserts the record if Hibernate sees it as new and updates it otherwise.
     */
    public void store(PredplneniProTypZasilky predplneni)
    {
        SessionFactory sf =  getCurrentSession().getSessionFactory();
        HibernateTemplate ht = new HibernateTemplate(sf);
        ht.saveOrUpdate(predplneni);
    }
}

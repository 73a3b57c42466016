/*
 * One row of mail-counter data: a date, three ids, a rate, an additional-services string, a count,
 * a product group, flags and a map of additional-service prices. get() exposes each price as a
 * virtual property named SERVICE_ followed by the service code; all other names go to the parent
 * lookup. equals and hashCode use only date, p911 id, p002 id, rate, the services string, evropa
 * and do5000. They leave out pocet, p109_id, typZaznamu, the product group and the price map, so
 * rows that differ only in count are equal and hash alike.
 */
package cz.solrero.postmistr;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.api.PostmistrAPI;

import java.util.Date;
import java.util.Map;

public class MailCounterRowElement extends DefaultPropertyElement {
    private Object p109_id;

    private Date datum;

    private Object p002_id;

    private Object p911_id;
    
    private double sazba;
    
    private String doplnkoveSluzby;
    
    private int pocet;
    
    
    private String produktovaSkupina;
    /**
     * Price per additional service. It may stay null, and every SERVICE_ lookup then gives 0.
     */
    private Map<DoplSluzba, Double> doplnSluzbySCenama;
    
    /**
     * A linear search over the map keys that matches the code without regard to case. It returns 0
     * when the map is null, when no key matches or when the stored price is null.
     */
    private double getCenaZaDoplnkovouSluzbu(String code){
    	
    	if(doplnSluzbySCenama==null){
    		return 0D;
    	}
    	
    	for(DoplSluzba s: doplnSluzbySCenama.keySet()){
    		if(s.getKod().equalsIgnoreCase(code)){
    			Double price=doplnSluzbySCenama.get(s);
    			return price==null?0D:doplnSluzbySCenama.get(s);
    		}
    	}
    	return 0;
    }
    
    
    
    @Override
    public Object get(String propertyName) {
    	
    	// For example, "SERVICE_X" becomes code "X", and the result is the price stored for
    	// service X, or 0.
    	if(propertyName.startsWith("SERVICE_")){
    		String code=propertyName.substring("SERVICE_".length());
    		return getCenaZaDoplnkovouSluzbu(code);
    	}
    	else{
    		return super.get(propertyName);
    	}
    	
    }
    
    
    public String getStrediskoName(){ 
    	return PostmistrAPI.getNastaveniAPI().getStredisko(p002_id).getName();
    }
    
    public void setProduktovaSkupina(String produktovaSkupina){
    	this.produktovaSkupina=produktovaSkupina;
    }
    
    public String getProduktovaskupina(){
    	return produktovaSkupina;
    }
    
    public void setDoplnSluzbySCenama(Map<DoplSluzba, Double> doplnSluzbySCenama){
    	this.doplnSluzbySCenama=doplnSluzbySCenama;
    }
    public Map<DoplSluzba, Double> getDoplnSluzbySCenama(){
    	return doplnSluzbySCenama;
    }
    
    
    
    
    /*
     * Zdali spada zaznam do odpovidajiciho ceniku
     */
    Boolean do5000 = true;

    
    boolean evropa = true;
    
    String typZaznamu=null;
    
    private boolean printStredisko = false;
    
    /**
     * do5000 is a Boolean and may be set to null; equals and hashCode treat null as a value of its
     * own.
     */
    public Boolean isDo5000() {
        return do5000;
    }

    public void setDo5000(Boolean do5000) {
        this.do5000 = do5000;
    }

    public boolean isEvropa() {
        return evropa;
    }

    public void setEvropa(boolean evropa) {
        this.evropa = evropa;
    }

    


    public int getPocet() {
        return pocet;
    }

    public void setPocet(int pocet) {
        this.pocet = pocet;
    }
    
    
    public String getTypZaznamu() {
        return typZaznamu;
    }

    public void setTypZaznamu(String typZaznamu) {
        this.typZaznamu = typZaznamu;
    }

    
    /**
     * Needs datum to be non-null on this row, because it is dereferenced without a check. The
     * other row's datum may be null and then simply fails to match.
     */
    public boolean equals(Object o) {
    	if (o == null) {
    		return false;
    	}

    	if (o instanceof MailCounterRowElement) {
    		MailCounterRowElement r=  (MailCounterRowElement) o;

    		if (!(datum.equals(r.getDatum()))) {
    			return false;
    		}

                // The id, service-string and do5000 checks all use the same pair: null matches
                // only null, and non-null values compare with equals.
                if ((p911_id != null) && (!p911_id.equals(r.getP911_id()))) {
                    return false;
                }

                if ((p911_id == null) && (r.getP911_id() != null)) {
                    return false;
                }

    		if ((p002_id != null) && (!p002_id.equals(r.getP002_id()))) {
    			return false;
    		}

    		if ((p002_id == null) && (r.getP002_id() != null)) {
    			return false;
    		}

    		// Compares the rates as exact doubles, with no tolerance.
    		if (sazba != r.getSazba()) {
    			return false;
    		}

    		// A null doplnkoveSluzby here matches only a null value in the other row.
    		if ((doplnkoveSluzby != null) &&
    		    (!doplnkoveSluzby.equals(r.getDoplnkoveSluzby()))) {
    			return false;
    		}

    		if ((doplnkoveSluzby == null) && (r.getDoplnkoveSluzby() != null)) {
    			return false;
    		}

                if (evropa != r.evropa) {
                    return false;
                }
                
                if (do5000 == null && r.do5000 != null) {
                    return false;
                }
                
                if ((do5000 != null) && !do5000.equals(r.do5000)) {
                    return false;
                }
                

    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Uses the usual 17/37 multiply-and-add over the same fields as equals. Null fields add
     * nothing, and datum must be non-null.
     */
    public int hashCode() {
    	int result = 17;
    	result = (37 * result) + datum.hashCode();


        if (p911_id != null) {
            result = (37 * result) + p911_id.hashCode();
        }

        if (p002_id != null) {
            result = (37 * result) + p002_id.hashCode();
        }

    	// Folds the 64 bits of the double into an int, the same way Double.hashCode does.
    	long l = Double.doubleToLongBits(sazba);
    	result = (37 * result) + ((int) (l ^ (l >>> 32)));
        if (doplnkoveSluzby != null) {
            result = (37 * result) + doplnkoveSluzby.hashCode();
        }
        // evropa adds 0 when true and 1 when false.
        result = (37 * result) + (evropa ? 0 : 1);
        
        if (do5000 != null) {
            result = (37 * result) + do5000.hashCode();
        }

    	return result;
    }
    

    

    public Object getP109_id() {
        return p109_id;
    }

    public void setP109_id(Object p109_id) {
        this.p109_id = p109_id;
    }

    public Date getDatum() {
        return datum;
    }

    /**
     * Rejects null, so datum stays non-null once set; equals, hashCode and the date-based methods
     * rely on that.
     */
    public void setDatum(Date datum) {
        if (datum == null) {
            throw new NullPointerException("datum");
        }

        this.datum = datum;
    }

    public Object getP002_id() {
        return p002_id;
    }

    public void setP002_id(Object p002_id) {
        this.p002_id = p002_id;
    }

    public Object getP911_id() {
        return p911_id;
    }

    public void setP911_id(Object p911_id) {
        this.p911_id = p911_id;
    }
    
    public double getSazba() {
        return sazba;
    }

    public void setSazba(double sazba) {
        this.sazba = sazba;
    }

    public String getDoplnkoveSluzby() {
        return doplnkoveSluzby;
    }

    public void setDoplnkoveSluzby(String doplnkoveSluzby) {
        this.doplnkoveSluzby = doplnkoveSluzby;
    }

    
    
    /**
     * Includes pocet, which equals ignores, so two equal rows can print differently.
     */
    public String toString(){
    	StringBuilder sb=new StringBuilder();
    	sb.append(datum);
    	sb.append(", ");
    	sb.append(p911_id);
    	sb.append(", ");
    	sb.append(p002_id);
    	sb.append(", ");
    	sb.append(sazba);
    	sb.append(", ");
    	sb.append(doplnkoveSluzby);
    	sb.append(", ");
    	sb.append(pocet);
    	sb.append(", ");
    	sb.append(evropa);
    	sb.append(", ");
    	sb.append(do5000);
    	return sb.toString();
    }
    
}

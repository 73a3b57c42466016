/*
 * A mutable parameter holder for an export of B vouchers: the caller fills it through the setters
 * and the export reads it back through the getters. It does no validation or conversion. Every
 * String, Integer, Date and Object field stays null and both flags stay false until set, and the
 * same object can be refilled between exports.
 */
package cz.solrero.poukapi;

import java.util.Date;

/**
 * Parameters of an export of B vouchers: dates, symbols, sender (contract) number, order number of
 * the posting, how the addressee is identified and the bank accounts of the payment.
 */
public class ExportBParam {

    /**
     * The three dates are kept separately, none is derived from another, and an unset one stays
     * null.
     */
    private Date datumSplatnosti;
    private Date datumPlatnosti;
    private Date datumPodeje;
    /**
     * Symbols and description are free text; no length or digit rule is enforced here.
     */
    private String ks;
    private String ss;
    private String vs;
    private String popis;
    private String cisloPodavatele;
    /**
     * Integer rather than int, so a number that was never set stays null instead of reading as 0.
     */
    private Integer podavka;
    /**
     * Typed as Object, so any value is accepted and its meaning rests with the code that reads it.
     */
    private Object zpusobUhrady;
    /**
     * Primitive flags default to false when never set.
     */
    private boolean osobaNaB;
    /**
     * A nullable Integer kept apart from the flag zapsatIdAdresata; setting one does not change
     * the other.
     */
    private Integer zpusobIdAdresata;
    private boolean zapsatIdAdresata;
    /**
     * The account fields come in pairs such as buVyplatne and buVyplatneAbo; each is set on its
     * own and neither is filled from its twin.
     */
    private String buVyplatne;
    private String buVyplatneAbo;
    private String ksVyplatne;
    private String kbVyplatne;
    private String bu;
    private String buAbo;
    private String kb;
    private String buPlatce;
    private String buPlatceAbo;
    private String kbPlatce;

    /**
     * The no-argument constructor leaves every field unset.
     */
    public ExportBParam() {
    }

    /**
     * Getters return the stored values as they are and setters overwrite them without checks; Date
     * objects are kept by reference, not copied.
     */
    public Date getDatumSplatnosti() { return datumSplatnosti; }
    public void setDatumSplatnosti(Date datumSplatnosti) { this.datumSplatnosti = datumSplatnosti; }
    public Date getDatumPlatnosti() { return datumPlatnosti; }
    public void setDatumPlatnosti(Date datumPlatnosti) { this.datumPlatnosti = datumPlatnosti; }
    public Date getDatumPodeje() { return datumPodeje; }
    public void setDatumPodeje(Date datumPodeje) { this.datumPodeje = datumPodeje; }
    public String getKs() { return ks; }
    public void setKs(String ks) { this.ks = ks; }
    public String getSs() { return ss; }
    public void setSs(String ss) { this.ss = ss; }
    public String getVs() { return vs; }
    public void setVs(String vs) { this.vs = vs; }
    public String getPopis() { return popis; }
    public void setPopis(String popis) { this.popis = popis; }
    public String getCisloPodavatele() { return cisloPodavatele; }
    public void setCisloPodavatele(String cisloPodavatele) { this.cisloPodavatele = cisloPodavatele; }
    public Integer getPodavka() { return podavka; }
    public void setPodavka(Integer podavka) { this.podavka = podavka; }
    public Object getZpusobUhrady() { return zpusobUhrady; }
    public void setZpusobUhrady(Object zpusobUhrady) { this.zpusobUhrady = zpusobUhrady; }
    public boolean isOsobaNaB() { return osobaNaB; }
    public void setOsobaNaB(boolean osobaNaB) { this.osobaNaB = osobaNaB; }
    public Integer getZpusobIdAdresata() { return zpusobIdAdresata; }
    public void setZpusobIdAdresata(Integer zpusobIdAdresata) { this.zpusobIdAdresata = zpusobIdAdresata; }
    public boolean isZapsatIdAdresata() { return zapsatIdAdresata; }
    public void setZapsatIdAdresata(boolean zapsatIdAdresata) { this.zapsatIdAdresata = zapsatIdAdresata; }
    public String getBuVyplatne() { return buVyplatne; }
    public void setBuVyplatne(String buVyplatne) { this.buVyplatne = buVyplatne; }
    public String getBuVyplatneAbo() { return buVyplatneAbo; }
    public void setBuVyplatneAbo(String buVyplatneAbo) { this.buVyplatneAbo = buVyplatneAbo; }
    public String getKsVyplatne() { return ksVyplatne; }
    public void setKsVyplatne(String ksVyplatne) { this.ksVyplatne = ksVyplatne; }
    public String getKbVyplatne() { return kbVyplatne; }
    public void setKbVyplatne(String kbVyplatne) { this.kbVyplatne = kbVyplatne; }
    public String getBu() { return bu; }
    public void setBu(String bu) { this.bu = bu; }
    public String getBuAbo() { return buAbo; }
    public void setBuAbo(String buAbo) { this.buAbo = buAbo; }
    public String getKb() { return kb; }
    public void setKb(String kb) { this.kb = kb; }
    public String getBuPlatce() { return buPlatce; }
    public void setBuPlatce(String buPlatce) { this.buPlatce = buPlatce; }
    public String getBuPlatceAbo() { return buPlatceAbo; }
    public void setBuPlatceAbo(String buPlatceAbo) { this.buPlatceAbo = buPlatceAbo; }
    public String getKbPlatce() { return kbPlatce; }
    public void setKbPlatce(String kbPlatce) { this.kbPlatce = kbPlatce; }
}

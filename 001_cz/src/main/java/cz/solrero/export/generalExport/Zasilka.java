/*
 * Holds one mail's address, amounts and codes as mutable fields: a KonvertorZasilek yields these
 * objects, filters test them and the exporters read them through the getters. Unset fields stay
 * null, and the setters neither check nor normalise anything.
 */
package cz.solrero.export.generalExport;

/** One mail as the export formats see it. */
public class Zasilka {
    private String carovyKod;
    private String castObce;
    /**
     * House numbers that PodaciDisketa joins as cisloPopisne/cisloOrientacni: for example, 12 and
     * 3a give "12/3a", and a blank cisloOrientacni drops the slash.
     */
    private String cisloOrientacni;
    private String cisloPopisne;
    /**
     * Stays null until setDobirka is called. That setter takes a primitive double, so once set the
     * value can no longer go back to null. PodaciDisketa writes only a positive amount.
     */
    private Double dobirka;
    /**
     * ServicesFilter tests these codes with contains, and PodaciDisketa joins them with "+". Null
     * means no services to both.
     */
    private java.util.List<String> doplnkoveSluzby;
    private String email;
    /**
     * PodaciDisketa divides this by 1000 for its weight field: for example, 1250 becomes 1.25
     * before it is formatted to three decimals. A null weight only adds a warning.
     */
    private Double hmotnost;
    private Integer idZasilky;
    /**
     * ExportAPI.checkPhoneNumber compares this with SK, CZ and PL, ignoring case, to choose the
     * phone prefix.
     */
    private String kodStatu;
    private String mobil;
    private String nazev;
    private String obec;
    private String orderNumber;
    private String osoba;
    private Integer pocetColli;
    /**
     * PodaciDisketa leaves out any mail whose posting number is null or blank.
     */
    private String podaciCislo;
    private String poznamka;
    /**
     * ExportAPI.checkPsc accepts exactly five digits once spaces are removed, so "110 00" passes.
     * PodaciDisketa also strips the spaces.
     */
    private String psc;
    private String referencniCislo;
    private Integer strediskoId;
    private String telefon;
    private String typZasilky;
    /**
     * Set through a primitive double, like dobirka. PodaciDisketa leaves its field empty when the
     * value is null, zero or negative.
     */
    private Double udanaCena;
    private String ulice;
    private String variabilniSymbol;
    private Double castkaVyplatneho;
    private java.util.Date datum;
    private String prideleneCislo;
    private String typPoukazky;

    public Zasilka() {
    }

    public String getCarovyKod() { return carovyKod; }
    public void setCarovyKod(String v) { this.carovyKod = v; }
    public String getCastObce() { return castObce; }
    public void setCastObce(String v) { this.castObce = v; }
    public String getCisloOrientacni() { return cisloOrientacni; }
    public void setCisloOrientacni(String v) { this.cisloOrientacni = v; }
    public String getCisloPopisne() { return cisloPopisne; }
    public void setCisloPopisne(String v) { this.cisloPopisne = v; }
    public Double getDobirka() { return dobirka; }
    public void setDobirka(double v) { this.dobirka = v; }
    /**
     * Returns the stored list itself, so changes made through it alter the mail.
     */
    public java.util.List<String> getDoplnkoveSluzby() { return doplnkoveSluzby; }
    public void setDoplnkoveSluzby(java.util.List<String> v) { this.doplnkoveSluzby = v; }
    public String getEmail() { return email; }
    public void setEmail(String v) { this.email = v; }
    public Double getHmotnost() { return hmotnost; }
    public void setHmotnost(Double v) { this.hmotnost = v; }
    public Integer getIdZasilky() { return idZasilky; }
    public void setIdZasilky(Integer v) { this.idZasilky = v; }
    public String getKodStatu() { return kodStatu; }
    public void setKodStatu(String v) { this.kodStatu = v; }
    public String getMobil() { return mobil; }
    public void setMobil(String v) { this.mobil = v; }
    public String getNazev() { return nazev; }
    public void setNazev(String v) { this.nazev = v; }
    public String getObec() { return obec; }
    public void setObec(String v) { this.obec = v; }
    public String getOrderNumber() { return orderNumber; }
    public void setOrderNumber(String v) { this.orderNumber = v; }
    public String getOsoba() { return osoba; }
    public void setOsoba(String v) { this.osoba = v; }
    public Integer getPocetColli() { return pocetColli; }
    public void setPocetColli(Integer v) { this.pocetColli = v; }
    public String getPodaciCislo() { return podaciCislo; }
    public void setPodaciCislo(String v) { this.podaciCislo = v; }
    public String getPoznamka() { return poznamka; }
    public void setPoznamka(String v) { this.poznamka = v; }
    public String getPsc() { return psc; }
    public void setPsc(String v) { this.psc = v; }
    public String getReferencniCislo() { return referencniCislo; }
    public void setReferencniCislo(String v) { this.referencniCislo = v; }
    public Integer getStrediskoId() { return strediskoId; }
    public void setStrediskoId(Integer v) { this.strediskoId = v; }
    public String getTelefon() { return telefon; }
    public void setTelefon(String v) { this.telefon = v; }
    public String getTypZasilky() { return typZasilky; }
    public void setTypZasilky(String v) { this.typZasilky = v; }
    public Double getUdanaCena() { return udanaCena; }
    public void setUdanaCena(double v) { this.udanaCena = v; }
    public String getUlice() { return ulice; }
    public void setUlice(String v) { this.ulice = v; }
    public String getVariabilniSymbol() { return variabilniSymbol; }
    public void setVariabilniSymbol(String v) { this.variabilniSymbol = v; }
    public Double getCastkaVyplatneho() { return castkaVyplatneho; }
    public void setCastkaVyplatneho(Double v) { this.castkaVyplatneho = v; }
    public java.util.Date getDatum() { return datum; }
    public void setDatum(java.util.Date v) { this.datum = v; }
    public String getPrideleneCislo() { return prideleneCislo; }
    public void setPrideleneCislo(String v) { this.prideleneCislo = v; }
    public String getTypPoukazky() { return typPoukazky; }
    public void setTypPoukazky(String v) { this.typPoukazky = v; }
}

/*
 * Holds the outgoing email (SMTP) settings of one centre as properties keyed by constants of
 * NastaveniEmailoveKomunikaceModel, and saves them through the settings API in put. Getters call
 * initialize, which loads the stored properties for the centre once; until a load succeeds, they
 * read SPConfigure keys under "odchozi.posta." instead. Boolean settings are stored as "A" or "N".
 * The static helpers find settings by sender address, list centres and check whether a recipient
 * notification template is active.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.odchozizasilka.SablonaUpozorneniAdresataElement;
import cz.solrero.postmistr.odchozizasilka.SablonaUpozorneniAdresataModel;
import cz.solrero.tools.SPConfigure;

import java.util.List;

/**
 * Element pro ukladani nastaveni odesilatele emailu
 */
public class NastaveniEmailoveKomunikaceElement extends DefaultPropertyElement {
  
  public static String PREFIX_CONFIG =  "odchozi.posta.";
  /**
   * Null for instances from the no-argument constructor, which therefore never load stored
   * settings; the other constructor turns a null argument into 0.
   */
  private Integer strediskoId;

  /**
   * Per instance loaded flag: loading or lookup on one instance does not change which branch the
   * getters take on others.
   */
  private boolean initialize = false;
  
  public NastaveniEmailoveKomunikaceElement() {
    super();
    setPropertyModel(NastaveniEmailoveKomunikaceModel.getInstance());  
  }

  public NastaveniEmailoveKomunikaceElement(Integer strediskoId) {
    // Clears the flag, so the next getter call on this instance loads from its own centre.
    initialize = false;
    setPropertyModel(NastaveniEmailoveKomunikaceModel.getInstance());
    if (strediskoId == null) {
      this.strediskoId = 0;
    } else {
      this.strediskoId = strediskoId;
    }
  }  
  
  /**
   * The flag is set only when the API returns an element with non-null properties, so a failed
   * lookup is retried on each later getter call.
   */
  public void initialize () {
    if (!initialize) {
      if (strediskoId != null) {
        NastaveniEmailoveKomunikaceElement elementz = PostmistrAPI.getNastaveniAPI().getNastaveniEmailoveKomunikace(strediskoId, null);
        if (elementz != null ) {
          if (elementz.getProperties() != null) {
            setProperties(elementz.getProperties());
            initialize = true; 
          }
        }
      } 
    }
  }
  
  /**
   * Saving goes through the settings API and passes the element itself.
   */
  @Override
  public void put() throws Exception {
    PostmistrAPI.getNastaveniAPI().put(this);
  }
  
  public void setId(Object o) {
    super.set("P136_ID", o);
  }
  
  /**
   * Loads first, so the centre id is written after any properties taken from the stored settings.
   */
  public void setStredisko() {
    initialize();
    set("P136_P002_ID", strediskoId);
  }
  
  public void setServerSmtp(String serverSmtp) {
    set(NastaveniEmailoveKomunikaceModel.KEY_SERVER_NAME, serverSmtp);
  }
  
  public void setPort(Integer port) {
    set(NastaveniEmailoveKomunikaceModel.KEY_PORT, port);
  }
  
  public void setOdchoziAdresa(String emailAdresa) {
    set(NastaveniEmailoveKomunikaceModel.KEY_EMAIL_FROM, emailAdresa);
  }
  
  /**
   * Stored as "A" for true and "N" for false, the same encoding the matching getter reads.
   */
  public void setPouziJmenoAHeslo(boolean isPouzitJmenoAHeslo) {
    if (isPouzitJmenoAHeslo) {
      set(NastaveniEmailoveKomunikaceModel.KEY_USE_PASSWORD, "A");
    } else {
      set(NastaveniEmailoveKomunikaceModel.KEY_USE_PASSWORD, "N");
    }
  }
  
  public void setJmeno(String jmeno) {
    set(NastaveniEmailoveKomunikaceModel.KEY_USER_NAME, jmeno);
  }
  
  public void setHeslo(String heslo) {
    set(NastaveniEmailoveKomunikaceModel.KEY_PASSWORD, heslo);
  }
  
  public void setPouzitSSL(boolean isPouzitSSL) {
    if (isPouzitSSL) {
      set(NastaveniEmailoveKomunikaceModel.KEY_SSL, "A");
    } else {
      set(NastaveniEmailoveKomunikaceModel.KEY_SSL, "N");
    }
  }
  
  public void setPouzitTLS(boolean isPouzitTLS) {
    if (isPouzitTLS) {
      set(NastaveniEmailoveKomunikaceModel.KEY_TLS, "A");
    } else {
      set(NastaveniEmailoveKomunikaceModel.KEY_TLS, "N");
    }
  }
  
  public Object getId() {
    return get("P136_ID");
  }
  
  public String getServerSmtp() {
    initialize();
    String serverSmtp = null;
    if (initialize) {
      serverSmtp = gets(NastaveniEmailoveKomunikaceModel.KEY_SERVER_NAME);
    } else {
      // Fallback when nothing was loaded: the value comes from the application configuration and
      // may still be null.
      if (SPConfigure.getConfig().get("odchozi.posta.server_name") != null) {
        serverSmtp = SPConfigure.getConfig().get("odchozi.posta.server_name");
      }
    }
    return serverSmtp;
  }
  
  public Integer getPort() {
    initialize();
    Integer port = null;
    if (initialize) {
      port = geti(NastaveniEmailoveKomunikaceModel.KEY_PORT);
    } else {
      if (SPConfigure.getConfig().get("odchozi.posta.port") != null) {
        // A non-numeric configured port makes Integer.parseInt throw NumberFormatException.
        port = Integer.parseInt(SPConfigure.getConfig().get("odchozi.posta.port"));
      }
    }
    return port;
  }
  
  public String getOdchoziAdresa() {
    initialize();
    String odchoziAdresa = null;
    if (initialize) {
      odchoziAdresa = gets(NastaveniEmailoveKomunikaceModel.KEY_EMAIL_FROM);
    } else {
      if (SPConfigure.getConfig().get("odchozi.posta.email_from") != null) {
        odchoziAdresa = SPConfigure.getConfig().get("odchozi.posta.email_from");
      }
    }
    return odchoziAdresa;
  }
  
  public Boolean isPouziJmenoAHesloEnabled() {
    initialize();
    Boolean isPouzJmenoAHesloEnabled = false;
    // A stored "A" gives true and "N" gives false; any other value, no value, or settings not
    // loaded falls back to the configuration flag, default false. For example, a stored "X" uses
    // the configuration.
    if (initialize && gets(NastaveniEmailoveKomunikaceModel.KEY_USE_PASSWORD) != null && gets(NastaveniEmailoveKomunikaceModel.KEY_USE_PASSWORD).equals("A")) {
      isPouzJmenoAHesloEnabled = true;
    } else if (initialize && gets(NastaveniEmailoveKomunikaceModel.KEY_USE_PASSWORD) != null && gets(NastaveniEmailoveKomunikaceModel.KEY_USE_PASSWORD).equals("N")) {
      isPouzJmenoAHesloEnabled = false;
    } else {
      isPouzJmenoAHesloEnabled = SPConfigure.getConfig().getBoolean("odchozi.posta.use_password", false);
    }
    return isPouzJmenoAHesloEnabled;
  }
  
  /**
   * No initialize call here, so the stored name is used only after an earlier getter loaded the
   * settings.
   */
  public String getJmeno() {
    String jmeno = null;
    if (initialize) {
      jmeno = gets(NastaveniEmailoveKomunikaceModel.KEY_USER_NAME);
    } else {
      if (SPConfigure.getConfig().get("odchozi.posta.user_name") != null) {
        jmeno = SPConfigure.getConfig().get("odchozi.posta.user_name");
      }
    }
    return jmeno;
  }
  
  public String getHeslo() {
    String heslo = null;
    if (initialize) {
      heslo = gets(NastaveniEmailoveKomunikaceModel.KEY_PASSWORD);
    } else {
      if (SPConfigure.getConfig().get("odchozi.posta.password") != null) {
        heslo = SPConfigure.getConfig().get("odchozi.posta.password");
      }
    }
    return heslo;
  }
  
  /**
   * No initialize call here either; the stored value is used only when an earlier call set the
   * flag.
   */
  public Boolean isPouzitSSLEnabled() {
    Boolean isPouzitSSLEnabled = false;
    if (initialize && gets(NastaveniEmailoveKomunikaceModel.KEY_SSL) != null && gets(NastaveniEmailoveKomunikaceModel.KEY_SSL).equals("A")) {
      isPouzitSSLEnabled = true;
    } else if (initialize && gets(NastaveniEmailoveKomunikaceModel.KEY_SSL) != null && gets(NastaveniEmailoveKomunikaceModel.KEY_SSL).equals("N")) {
      isPouzitSSLEnabled = false;
    } else {
      isPouzitSSLEnabled = SPConfigure.getConfig().getBoolean("odchozi.posta.ssl", false);
    }
    return isPouzitSSLEnabled;
  }
  
  public Boolean isPouzitTLSEnabled() {
    Boolean isPouzitTLSEnabled = false;
    if (initialize && gets(NastaveniEmailoveKomunikaceModel.KEY_TLS) != null && gets(NastaveniEmailoveKomunikaceModel.KEY_TLS).equals("A")) {
      isPouzitTLSEnabled = true;
    } else if (initialize && gets(NastaveniEmailoveKomunikaceModel.KEY_TLS) != null && gets(NastaveniEmailoveKomunikaceModel.KEY_TLS).equals("N")) {
      isPouzitTLSEnabled = false;
    } else {
      isPouzitTLSEnabled = SPConfigure.getConfig().getBoolean("odchozi.posta.tls", false);
    }
    return isPouzitTLSEnabled;
  }
  
  /**
   * Looks up settings by sender address with no centre id. The found element is marked loaded so
   * its getters use its own properties. If nothing is found, a new element is returned whose
   * getters read only the configuration.
   */
  public static NastaveniEmailoveKomunikaceElement getNastaveniEmailKomunikaceByEmail(String from) {
    NastaveniEmailoveKomunikaceElement element = PostmistrAPI.getNastaveniAPI().getNastaveniEmailoveKomunikace(null, from);
    if (element != null) {
      // Marks only the returned element as loaded.
      element.initialize = true;
      return element;
    }
    NastaveniEmailoveKomunikaceElement nastaveniEmailoveKomunikaceElement = new NastaveniEmailoveKomunikaceElement(); 
    return nastaveniEmailoveKomunikaceElement;
  }
  
  public static List<StrediskoElement> getStrediska() {
    PostmistrAPI.getEvidencniADekadniListkyAPI();
    // The list comes from the static getStrediska; the API object fetched on the line above is not
    // kept.
    List<StrediskoElement> seznamStredisek = EvidencniADekadniListkyAPI.getStrediska();
    return seznamStredisek;
  }
  
  public static boolean isUpozorneniAdresatuAktivni(String key) {
    Object pom = SablonaUpozorneniAdresataElement.getSablona(key).get(SablonaUpozorneniAdresataModel.KEY_ACTIVE);
    // True only when the template's active property equals "A"; null or any other value gives
    // false.
    if (pom != null && pom.equals("A")) {
      return true;
    } else {
      return false;
    }
  }
}

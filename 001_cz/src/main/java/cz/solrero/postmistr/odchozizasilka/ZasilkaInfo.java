/*
 * Fetches a parcel's status history over HTTPS and turns it into readable status lines.
 * getZasilkaInfo builds the request address, passes it to getContents and then reverses the list
 * it gets back. getContents reads the response line by line and pulls out each date/text pair with
 * TAG_REGEX. When the date parses, it is added in parentheses before the text's last character.
 * Errors are printed to standard error, and the caller gets whatever was collected up to that
 * point, which may be an empty list. The two formatters are static and shared by every call.
 */
package cz.solrero.postmistr.odchozizasilka;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ZasilkaInfo {
    
    /**
     * Both groups are non-greedy, so one line holding several date/text pairs gives one match per
     * pair to the find loop; group 1 is the date and group 2 is the status text.
     */
    private static final Pattern TAG_REGEX = Pattern.compile( "<date>(.+?)</date><text>(.+?)</text>", Pattern.DOTALL );
    /**
     * Default base address, used when the configuration has no "zasilka.info.url" key; the posting
     * number is appended to it as is, with no encoding.
     */
    private static final String URL = "https://b2c.cpost.cz/services/ParcelHistory/getDataAsXml?idParcel=";
    private static final SimpleDateFormat INPUT_FORMATTER = new SimpleDateFormat( "yyyy-MM-dd" );
    /**
     * Day and month are written without leading zeros, with dots between the parts.
     */
    private static final SimpleDateFormat OUTPUT_FORMATTER = new SimpleDateFormat( "d.M.yyyy" );
    
    public static List<String> getZasilkaInfo(String podaciCislo) {
        List<String> result = new ArrayList<>();
        // The configured base wins over the constant; the ArrayList created on the line above is
        // simply replaced by the returned list.
        result = getContents(cz.solrero.tools.SPConfigure.getConfig().get("zasilka.info.url", URL) + podaciCislo);
        // Reverses the entries relative to their order in the response.
        Collections.reverse( result );
        return result;
    }

    public static  void turnOffCertificateValidation() throws NoSuchAlgorithmException, KeyManagementException {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                        return null;
                }
                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }
                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) {
                }
        } };

        // Install the all-trusting trust manager
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustAllCerts, new java.security.SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        HostnameVerifier allHostsValid = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                        return true;
                }
        };
        // Install the all-trusting host verifier
        HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
    }

 /**
  * 
  * @param strURL      - adresa kde se nachazi data
 */
  public static List<String> getContents(String strURL) {
    List<String> vysledek = new ArrayList<>();
    try {
        URL url = new URL(strURL);
        HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
        // The response is decoded as UTF-8, whatever charset the server declares.
        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        String inputLine;
        while ((inputLine = br.readLine()) != null) {
            Matcher matcher = TAG_REGEX.matcher(inputLine);
            while ( matcher.find() ) {
                Date date = null;
                try { 
                    // A parse failure leaves date null, so the status text is kept unchanged
                    // instead of dropping the entry.
                    date = INPUT_FORMATTER.parse( matcher.group( 1 ) );
                } catch ( Exception e ) {
                    System.err.println("Pri zjistovani stavu zasilky se nepodaril ziskat datum zmeny stavu " +e);
                } 
                String state = matcher.group( 2 );
                if ( date != null ) {
                    // Drops the text's last character and appends the formatted date plus a
                    // period, e.g. "Zasilka dorucena." becomes "Zasilka dorucena (d.M.yyyy).".
                    // Group 2 has at least one character, so the substring never goes negative.
                    state = state.substring( 0, state.length() - 1 )
                            + " (" + OUTPUT_FORMATTER.format( date ) + ").";
                }
                vysledek.add( state );
            }            
        }
        br.close();
    } catch ( Exception e ) {
        // Any failure lands here, including a ClassCastException when the address is not HTTPS;
        // entries added before the failure are still returned.
        System.err.println("Chyba pri ziskavani informaci z postalu b2c.cpost.cz: " + e);
    }
    return vysledek;
  }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws UnsupportedEncodingException {
        // Prints the statuses for one sample posting number, newest order as produced by
        // getZasilkaInfo.
        List<String> listStavu = ZasilkaInfo.getZasilkaInfo("RR780563276CZ1");        
        for (String stav : listStavu) {
            System.out.println(stav);
        }
    }
    
}

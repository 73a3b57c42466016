/*
 * Holds the application settings shown in the UI. initProperties copies each model property from
 * SPConfigure, falling back to the model's defaults, and splits the Firebird connection string
 * into a host and a database path for display. put writes back only non-transient properties, so
 * it does not save the derived host and path, which the model marks transient. The constructor
 * must set the property model before calling initProperties, because both methods take property
 * names from it. main is a console self-check of the parsing helpers.
 */
package cz.solrero.postmistr.nastaveni;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Element pro nastavení aplikace. Zajišťuje, aby přidané vlastnosti, které by se normálně neukládaly
 * do konfigurace, ale sloužily pro uchování nastavení v uživatelském rozhraní, byly správně (tj. nikoli)
 * ukládány automaticky do konfigurace.
 * 
 *
 */
public class NastaveniAplikaceElement extends AbstractPropertyElement {

    /**
     * The colon separates the host from the rest of the connection string after the prefix.
     */
    private static final String JDBC_URL_SEPARATOR = ":";
    public static final String NO_HOST = "";
    public static final String NO_DB_PATH = "";
    public static final String FIREBIRD_JDBC_PREFIX = "jdbc:firebirdsql:";
    

    @SuppressWarnings("LeakingThisInConstructor")
    public NastaveniAplikaceElement() {
        String name = getMessage("NastaveniAplikaceElement.name");
        setName(name);
        super.set("name", name);
        super.set("description", name);
        setIcon(PostmistrIcon.NASTAVENI_APLIKACE_48);
        setActions(UIActionProvider.getInstance(NastaveniAplikaceActions.class));
        // initProperties reads property names from this model, so the model must be set before the
        // call below.
        setPropertyModel(NastaveniAplikaceModel.getInstance());
        initProperties();
        setDescription(name);
        setSupportedViewModes( new ViewMode[]{new NastaveniAplikaceViewMode()} );
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

    /**
     * Uloží vlastnosti do konfigurace, kromě těch, které mají atribut transient.
     * 
     * @throws Exception 
     */
    @Override
    public void put() throws Exception {
        String[] propNames = getPropertyModel().getPropertyNames();
        for (int i = 0; i < propNames.length; i++) {
            String propName = propNames[i];
            ElementProperty property = getPropertyModel().get(propName);
            // Properties unknown to the model are skipped, as are transient ones.
            if (property != null && !property.isTransientProperty()) {
                SPConfigure.getConfig().set(propNames[i], get(propNames[i]));
            }
        }
    }

    /**
     * Nastaví tento prvek jako aktivní v hlavním okně aplikace.
     * 
     * @param env 
     */
    @Override
    public void exec(ExecEnv env) {
        // Makes this element the active one in the main window before the inherited exec runs.
        PostmistrFrame.getInstance().leftActionPerformed(this);
        super.exec(env);
    }

    /**
     * Načte hodnoty vlastností z konfigurace; z připojovacího řetězce databáze odvodí hostitele a cestu k databázi.
     */
    public void initProperties() {
        String[] propNames = getPropertyModel().getPropertyNames();
        for (int i = 0; i < propNames.length; i++) {
            String propKey = propNames[i];
            // Host and path keys are never read from configuration and are filled only from the
            // connection string, so a stored value cannot overwrite them, whatever the property
            // order.
            if (!shouldNotSet(propKey)) {
                // A missing key gets the model default, for example "g" for weight.unit.
                String propValue = SPConfigure.getConfig().get(propKey, NastaveniAplikaceModel.getDefaultPropertyValue(propKey));
                set(propKey, propValue);
                // Each time the connection string is loaded, host and path are recomputed from it.
                if(propKey.equals(NastaveniAplikaceModel.DATABASE_CONNECTION)){
                    String connectionString = propValue;
                    String host = extractHost(connectionString);
                    set(NastaveniAplikaceModel.DATABASE_CONNECTION_HOST, host);
                    String dbPath = extractDbPath(connectionString);
                    set(NastaveniAplikaceModel.DATABASE_CONNECTION_DB_PATH, dbPath);
                }
                System.out.println("Nastaveni aplikace: Hodnota vlasnosti " + propKey + " nastavena z konfiguracniho souboru na " + propValue);
            }
        }
    }

    private static String extractHost(String connectionString) {
        // Null or empty input gives NO_HOST.
        if(connectionString == null || connectionString.isEmpty()){
            return NO_HOST;
        }
        
        String conStringWithoutPrefix = getConStringWithoutPrefix(connectionString);
        
        // The host is everything before the first colon after the prefix: "localhost:D:\\db.fdb"
        // gives "localhost", so a drive letter stays in the path.
        int separatorIndex = conStringWithoutPrefix.indexOf(JDBC_URL_SEPARATOR);
        if(separatorIndex < 0){
            return NO_HOST;
        }
        return conStringWithoutPrefix.substring(0, separatorIndex);
    }
    
    private static String extractDbPath(String connectionString) {
        if(connectionString == null || connectionString.isEmpty()){
            return NO_DB_PATH;
        }
        String conStringWithoutPrefix = getConStringWithoutPrefix(connectionString);
        String host = extractHost(connectionString);
        // Drops the host and the colon after it. For
        // "dbserver1.example:/opt/firebird/security.fdb" the host has 17 characters, so the text
        // from index 18 is "/opt/firebird/security.fdb".
        String conStringWithoutHost = conStringWithoutPrefix.substring(host.length() + 1);
        if(conStringWithoutHost.isEmpty()){
            return NO_DB_PATH;
        }
        // přeskočí případný port uvedený za hostitelem
        Pattern portPattern = Pattern.compile("^[0-9:]+");
        // The pattern matches only leading digits and colons. "3050:/db" loses "3050:" and returns
        // "/db", while "/db" and "D:\\db" do not start with a digit and are returned unchanged.
        Matcher portMatcher = portPattern.matcher(conStringWithoutHost);
        if (portMatcher.find()) {
            portMatcher.start();
            int portEndIndex = portMatcher.end();
            
            return conStringWithoutHost.substring(portEndIndex);
        }
        return conStringWithoutHost;
    }
    
    private static String getConStringWithoutPrefix(String connectionString){
        if(connectionString != null && !connectionString.isEmpty()){
            // Cuts off as many characters as FIREBIRD_JDBC_PREFIX has without comparing them, so
            // callers must pass a string that starts with that prefix. A shorter string makes
            // substring throw StringIndexOutOfBoundsException.
            String conStringWithoutPrefix = connectionString.substring(FIREBIRD_JDBC_PREFIX.length());
            return conStringWithoutPrefix;
        }
        return NO_HOST;
    }

    /**
     * Matches the two derived keys case-insensitively; null counts as a key that may be set.
     */
    private boolean shouldNotSet(String propKey) {
        if (propKey != null) {
            if (propKey.equalsIgnoreCase(NastaveniAplikaceModel.DATABASE_CONNECTION_HOST)) {
                return true;
            } else if (propKey.equalsIgnoreCase(NastaveniAplikaceModel.DATABASE_CONNECTION_DB_PATH)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Runs both parsing helpers over sample strings and prints "ok" or the expected and found
     * values for each entry. A mismatch is only printed, never thrown.
     */
    public static void main(String[] args) {
        String[] connectionStrings = {
            "jdbc:firebirdsql:dbserver1.example:/opt/firebird/security.fdb",
            "jdbc:firebirdsql:localhost:D:\\Documents and Settings\\uzivatel\\workspace\\Postmistr\\classes\\resource\\img\\po_test.gdb",
            "jdbc:firebirdsql:dbserver1.example:/data/checkPSCfbFinal.fdb",
            "jdbc:firebirdsql:localhost:C:\\Postmistr\\postmistr\\Postmistr\\db\\postmistrDB.fdb",
            "jdbc:firebirdsql:dbserver2.example:/data/po_test9"};
        // Expected values pair with connectionStrings by index.
        String[] exptectedHosts = {
            "dbserver1.example",
            "localhost",
            "dbserver1.example",
            "localhost", 
            "dbserver2.example"};
        String[] exptectedDbPaths = {
            "/opt/firebird/security.fdb",
            "D:\\Documents and Settings\\uzivatel\\workspace\\Postmistr\\classes\\resource\\img\\po_test.gdb",
            "/data/checkPSCfbFinal.fdb",
            "C:\\Postmistr\\postmistr\\Postmistr\\db\\postmistrDB.fdb",
            "/data/po_test9"};
        
        testExtractHost(connectionStrings, exptectedHosts);
        testExtractDbPath(connectionStrings, exptectedDbPaths);
    }
    
    private static void testExtractHost(String[] connectionStrings, String[] expectedHosts) {
        verifyArrayLengths(connectionStrings, expectedHosts);
        
        for (int i = 0; i < connectionStrings.length; i++) {
            String expHost = expectedHosts[i];
            String extractedHost = extractHost(connectionStrings[i]);
            if(!expHost.equals(extractedHost)){
                System.err.println("Expected: " + expHost + ", but found: " + extractedHost);
            } else{
                System.out.println(i + ". host ok!");
            }
        }
    }

    private static void verifyArrayLengths(String[] connectionStrings, String[] expectedHosts) {
        // Throws IllegalArgumentException before any check runs when the sample and expected
        // arrays differ in length.
        if(connectionStrings.length != expectedHosts.length){
            throw new IllegalArgumentException("Different length of given data arrays.");
        }
    }

    private static void testExtractDbPath(String[] connectionStrings, String[] expectedDbPaths) {
        verifyArrayLengths(connectionStrings, expectedDbPaths);
        
        for (int i = 0; i < connectionStrings.length; i++) {
            String expDbPath = expectedDbPaths[i];
            String extractedDbPath = extractDbPath(connectionStrings[i]);
            if(!expDbPath.equals(extractedDbPath)){
                System.err.println("Expected: " + expDbPath + ", but found: " + extractedDbPath);
            } else{
                System.out.println(i + ". db path ok!");
            }
        }
    }
    
}

/*
 * Static accessors that read and write the attachment settings in the shared SPConfigure
 * configuration, one getter and setter pair per key constant. The two Boolean getters fall back to
 * false when their key is not set. The String getters return whatever the configuration holds, and
 * NastaveniAttachZasilkForm treats a null result as "not configured yet". The storage key is also
 * read directly by AttachmentZasilkaElement as the root folder for attachment files.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.tools.SPConfigure;

public class AttachZasilkaService
{
    public  static String USE_SCAN_PROPERTIES_KEY = "dokument.UseScan";
    public  static String USE_ATTASCHEMENT_PROPERTIES_KEY = "dokument.use.document";
    /**
     * Read both here and in AttachmentZasilkaElement.getStorage, where its value becomes the root
     * directory of the file storage.
     */
    public  static String ATTACHMENTS_STORAGE_PROPERTIES_KEY = "dokument.ElulozisteFolder";
    public  static String SCANNER_PATH_PROPERTIES_KEY = "dokument.scannerPath";
    public  static String EXTERNAL_STORAGE_PREPERTIES_KEY = "dokument.ulozisteFolder";
    /**
     * Not a key but a path value; the settings form writes it under
     * ATTACHMENTS_STORAGE_PROPERTIES_KEY when that key has no value.
     */
    public  static String EXTERNAL_STORAGE_DEFAULT_VALUE = "c:\\postmistr\\attachment";



    public static Boolean isUseDocument()
    {
        return SPConfigure.getConfig().getBoolean(USE_ATTASCHEMENT_PROPERTIES_KEY,false);
    }
    public static void setUseDocumentCheckBox(Boolean isCheckted)
    {
        SPConfigure.getConfig().set(USE_ATTASCHEMENT_PROPERTIES_KEY,isCheckted);
    }
    public static Boolean getUseScanCheckBox()
    {
        return SPConfigure.getConfig().getBoolean(USE_SCAN_PROPERTIES_KEY,false);
    }
    public static void setUseScanCheckBox(Boolean isCheckted)
    {
        SPConfigure.getConfig().set(USE_SCAN_PROPERTIES_KEY,isCheckted);
    }
    public static String getElUlozistePath()
    {
        return SPConfigure.getConfig().get(ATTACHMENTS_STORAGE_PROPERTIES_KEY);
    }
    public static void setElUlozistePath(String path)
    {
        SPConfigure.getConfig().set(ATTACHMENTS_STORAGE_PROPERTIES_KEY,path);
    }
    /**
     * Returns the configured scanner path stored under SCANNER_PATH_PROPERTIES_KEY, not the key
     * itself.
     */
    public static String getSCANNER_PATH_PROPERTIES_KEY()
    {
        return SPConfigure.getConfig().get(SCANNER_PATH_PROPERTIES_KEY);
    }
    public static void setSCANNER_PATH_PROPERTIES_KEY(String path)
    {
        SPConfigure.getConfig().set(SCANNER_PATH_PROPERTIES_KEY,path);
    }
    public static String getUlozistePath()
    {
        return SPConfigure.getConfig().get(EXTERNAL_STORAGE_PREPERTIES_KEY);
    }
    public static void setUlozistePath(String path)
    {
        SPConfigure.getConfig().set(EXTERNAL_STORAGE_PREPERTIES_KEY,path);
    }
    public static void execScannerSoft() throws Exception
    {
    }
}

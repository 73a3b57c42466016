/*
 * Builds the shared icon objects and menu captions as static fields, and maps menu captions to
 * icons. All of them are created once, when the class is first initialized. Each icon wraps a
 * classpath image under /resource/img, found through PostmistrFrame.class.getResource. The MENU_
 * captions come from the i18n message singleton through getMessage. The static block then uses
 * those captions, plus a few fixed strings, as keys in menuIconMap, which getIconForMenu reads.
 * Static initializers run in the order they are written, so the map block must stay below every
 * field it reads, and the message source must be ready before any code first touches this class.
 */
package cz.solrero.postmistr;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.util.HashMap;

/**
 * Every member is static and no instance state exists, so callers use the fields and
 * getIconForMenu directly rather than constructing the class. If any initializer throws during
 * class initialization, the JVM reports ExceptionInInitializerError, and every later use of the
 * class fails with NoClassDefFoundError.
 */
public class PostmistrIcon {
    /**
     * Naming PostmistrFrame.class as a class literal does not run PostmistrFrame's static
     * initializer, so loading these icons does not depend on the frame being set up. The leading
     * slash makes the path absolute from the classpath root. getResource returns null when no
     * resource has that path, and that null goes to the SPIcon constructor unchanged.
     */
    public static SPIcon ANALYZE_EMAIL = new SPIcon(PostmistrFrame.class.getResource("/resource/img/analyze_email_48.png"));
    /**
     * Where a field ends in a number, it usually repeats the size token in the file name, as 64
     * does with analyze_email_64.png. Each size is a separate image file; nothing here scales one
     * image into another.
     */
    public static SPIcon ANALYZE_EMAIL_64 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/analyze_email_64.png"));

    public static SPIcon KONTROLA_ODCHOZICH_WIZARD = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/kontrola_odchozich_wizard.png"));


    /**
     * CIRCLE_RED and CIRCLE_GREEN load separate files, so one can change without the other.
     */
    public static SPIcon CIRCLE_RED = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/circle_red.png"));

    public static SPIcon CIRCLE_GREEN = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/circle_green.png"));

    public static SPIcon WARNING_48 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/circle_red.png"));

    public static SPIcon HELP = new SPIcon(PostmistrFrame.class.getResource("/resource/img/help_48.png"));

    public static SPIcon DEBUG_SMALL = new SPIcon(PostmistrFrame.class.getResource("/resource/img/debug.png"));

    /**
     * SCANNER_16, SCANNER_32 and SCANNER_64 are one subject in three files, and callers pick the
     * size by choosing the field.
     */
    public static SPIcon SCANNER_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/scanner_16.png"));

    public static SPIcon SCANNER_32 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/scanner_32.png"));

    public static SPIcon SCANNER_64 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/scanner_64.png"));

    public static SPIcon POSTA2002 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/logoP2002.png"));

    public static SPIcon OK_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/add_16.png"));

    public static SPIcon FALSE_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/add_16.png"));

    public static SPIcon OK_16_REAL = new SPIcon(PostmistrFrame.class.getResource("/resource/img/ok_16.png"));

    public static SPIcon CANCEL_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/cancel_16.png"));

    public static SPIcon ADD_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/add_16.png"));

    public static SPIcon UP_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/up_16.png"));

    public static SPIcon DOWN_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/down_16.png"));

    /**
     * These realvista images are a separate set from ADD_16, DELETE_16 and REFRESH_16, because
     * they load files with realvista in their names.
     */
    public static SPIcon ADD_REALVISTA_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/add_realvista_16.png"));

    public static SPIcon DELETE_REALVISTA_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/delete_realvista_16.png"));

    public static SPIcon REFRESH_REALVISTA_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/refresh_realvista_16.png"));

    public static SPIcon DELETE_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/delete_16.png"));

    /**
     * DELETE2_16 loads delete2_16.png, a different file from DELETE_16, so the two can look
     * different.
     */
    public static SPIcon DELETE2_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/delete2_16.png"));

    public static SPIcon REFRESH_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/refresh_16.png"));

    public static SPIcon WRITE_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/write_16.png"));

    public static SPIcon ADD_48 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/add_48.png"));

    public static SPIcon REGISTRY_48 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/registry_48.png"));

    public static SPIcon REGISTRY_128 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/registry_128.png"));

    /**
     * The fields ending in _DIS, and PRACOVNIK_128 further down, load files whose names end in
     * _dis.
     */
    public static SPIcon INFO_128_DIS = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/info_128_dis.png"));

    public static SPIcon ADMINISTRATOR_128_DIS = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/administrator_128_dis.png"));

    public static SPIcon BANK_128_DIS = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/bank_128_dis.png"));

    public static SPIcon CERTIFICATE_128_DIS = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/certificate_write_128_dis.png"));

    public static SPIcon FLOODING_128_DIS = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/flooding_128_dis.png"));

    // VIEWS

    public static SPIcon VIEWS_16 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/views_16.png"));

    /**
     * VIEWS_CLOSE_16 is paired with VIEWS_16 above, with each loading its own file.
     */
    public static SPIcon VIEWS_CLOSE_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/views_close_16.png"));

    // KONTAKTY

    public static SPIcon KONTAKT = new SPIcon(PostmistrFrame.class.getResource("/resource/img/user_32.png"));

    /**
     * The KONTAKT, PRACOVNIK and UZIVATEL groups each pair a base image with add, delete and edit
     * variants. Each variant loads a file named after the base image with add, delete or write
     * added, for example user_32.png and user_add_16.png.
     */
    public static SPIcon KONTAKT_ADD_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/user_add_16.png"));

    public static SPIcon KONTAKT_DELETE_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/user_delete_16.png"));

    public static SPIcon KONTAKT_EDIT_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/user_write_16.png"));

    // PRACOVNICI

    public static SPIcon PRACOVNIK = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/administrator_32.png"));

    /**
     * Within PRACOVNIK the field suffix differs from the file token: BIG loads
     * administrator_64.png and 128 loads administrator_128_dis.png.
     */
    public static SPIcon PRACOVNIK_BIG = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/administrator_64.png"));

    public static SPIcon PRACOVNIK_128 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/administrator_128_dis.png"));

    public static SPIcon PRACOVNIK_ADD_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/administrator_add_16.png"));

    public static SPIcon PRACOVNIK_DELETE_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/administrator_delete_16.png"));

    public static SPIcon PRACOVNIK_EDIT_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/administrator_write_16.png"));

    // Uzivalele

    public static SPIcon UZIVATEL = new SPIcon(PostmistrFrame.class.getResource("/resource/img/execute_32.png"));

    public static SPIcon UZIVATEL_ADD_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/execute_add_16.png"));

    public static SPIcon UZIVATEL_DELETE_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/execute_delete_16.png"));

    public static SPIcon UZIVATEL_EDIT_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/execute_write_16.png"));

    // Pokladnicka prasatko

    public static SPIcon POKLADNICKA_PRASATKO = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/piggybank_32.png"));

    /**
     * The piggybank set spans 32, 48 and 64 images, plus add, config and delete variants. The
     * config file is exposed as EDIT_SMALL.
     */
    public static SPIcon POKLADNICKA_PRASATKO_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/piggybank_48.png"));

    public static SPIcon POKLADNICKA_PRASATKO_ADD_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/piggybank_add_16.png"));

    public static SPIcon POKLADNICKA_PRASATKO_EDIT_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/piggybank_config_16.png"));

    public static SPIcon POKALDNICKA_PRASATKO_REMOVE_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/piggybank_delete_16.png"));

    /**
     * This field carries a BIG suffix but loads piggybank_64.png.
     */
    public static SPIcon POKALDNICKA_PRASATKO_BIG = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/piggybank_64.png"));

    // Mail box

    public static SPIcon MAIL_48 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/mail_48.png"));

    public static SPIcon POUKAZKY_NAPOCET = new SPIcon(PostmistrFrame.class.getResource("/resource/img/report_48.png"));

    /**
     * ODCHOZI_ZASILKA loads the same mail_48.png as MAIL_48, but as a separate SPIcon object.
     * Comparing the two fields with == is therefore false, even though they show the same image.
     */
    public static SPIcon ODCHOZI_ZASILKA = new SPIcon(PostmistrFrame.class.getResource("/resource/img/mail_48.png"));

    public static SPIcon ODCHOZI_ZASILKA_ADD = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/mail_add_48.png"));

    public static SPIcon ODCHOZI_ZASILKA_CONFIG = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/mail_config_48.png"));

    public static SPIcon NASTAVENI_STAVU_ZASILEK = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/inventory_categories_config_48.png"));

    /**
     * The file name here, industry_config_48.png, does not follow the field name, so a search by
     * file name will not find this field.
     */
    public static SPIcon NASTAVENI_DATABAZE_ADRES_DOMEK_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/industry_config_48.png"));

    // Mailbox

    public static SPIcon DOSLA_ZASILKA = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/mailbox_48.png"));

    /**
     * DOSLA_ZASILKA and its ADD and CONFIG variants follow the same base, add and config file
     * pattern as ODCHOZI_ZASILKA, using mailbox files instead of mail files.
     */
    public static SPIcon DOSLA_ZASILKA_ADD = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/mailbox_add_48.png"));

    public static SPIcon DOSLA_ZASILKA_CONFIG = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/mailbox_config_48.png"));

    // Druh zasilky

    public static SPIcon DRUH_ZASILKY = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/inventory_categories_48.png"));

    /**
     * DRUH_ZASILKY_ADD, WRITE and DELETE all extend the inventory_categories_48 base image.
     * NASTAVENI_STAVU_ZASILEK above loads the config variant of the same set.
     */
    public static SPIcon DRUH_ZASILKY_ADD = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/inventory_categories_add_48.png"));

    public static SPIcon DRUH_ZASILKY_WRITE = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/inventory_categories_write_48.png"));

    public static SPIcon DRUH_ZASILKY_DELETE = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/inventory_categories_delete_48.png"));

    /**
     * This field loads a 16 file, although the fields around it load 48 files.
     */
    public static SPIcon ZASILKA_ZJISTENI_STAVU = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/plane_info_16.png"));

    // Nastaveni

    public static SPIcon GEAR = new SPIcon(PostmistrFrame.class.getResource("/resource/img/gear_48.png"));

    /**
     * GEAR_16_HOT and GEAR_16_DIS are two states of one gear image in separate files.
     */
    public static SPIcon GEAR_16_HOT = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/gear_16_hot.png"));

    public static SPIcon GEAR_16_DIS = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/gear_16_dis.png"));

    // Import/Export

    public static SPIcon IMPORT = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/live_update_48.png"));

    /**
     * EXPORT loads dss_48.png and IMPORT loads live_update_48.png, so neither file is named after
     * its field.
     */
    public static SPIcon EXPORT = new SPIcon(PostmistrFrame.class.getResource("/resource/img/dss_48.png"));

    // Credit

    public static SPIcon CREDIT_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/credit_48.png"));

    /**
     * The CREDIT fields extend credit_48 with up, add and config variants, plus a larger
     * credit_128 file.
     */
    public static SPIcon CREDIT_UP_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/credit_up_48.png"));

    public static SPIcon CREDIT_ADD_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/credit_add_48.png"));

    public static SPIcon CREDIT_CONFIG_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/credit_config_48.png"));

    /**
     * CREDIT_128 is the only CREDIT field with 128 in its file name.
     */
    public static SPIcon CREDIT_128 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/credit_128.png"));

    // VAHA

    public static SPIcon VAHA_REFRESH_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/balance_reload_16.png"));

    /**
     * VAHA_REFRESH_16 and VAHA_REFRESH_48 load balance_reload files, the same base name the SCALE
     * fields use below.
     */
    public static SPIcon VAHA_REFRESH_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/balance_reload_48.png"));

    public static SPIcon COLLECTION_ACCOUNT_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/collection_account_48.png"));

    /**
     * COLLECTION_ACCOUNT_48 and COLLECTION_ACCOUNT_16 follow the usual pattern of ending the file
     * name with the size token.
     */
    public static SPIcon COLLECTION_ACCOUNT_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/collection_account_16.png"));

    // History

    public static SPIcon HISTORY_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/history_48.png"));

    /**
     * HISTORY_48 and HISTORY_16 are a matching pair of sizes.
     */
    public static SPIcon HISTORY_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/history_16.png"));

    // Faktury

    public static SPIcon INVOICE_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/invoice_48.png"));

    // Vahy

    public static SPIcon SCALE_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/balance_48.png"));

    /**
     * SCALE_128 and SCALE_TEST_32 extend the balance images, and SCALE_48 from the same set is the
     * icon mapped to one of the fixed menu captions in the static block.
     */
    public static SPIcon SCALE_128 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/balance_128.png"));

    public static SPIcon SCALE_TEST_32 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/balance_ok_32.png"));

    // Frank stroj

    public static SPIcon FRANK_STROJ_32 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/32_frankstroj.png"));

    /**
     * These file names put the size token first, as in 16_frankstroj.png, unlike most files here,
     * so a new size must follow the same pattern.
     */
    public static SPIcon FRANK_STROJ_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/16_frankstroj.png"));

    // Serial

    public static SPIcon SERIAL_PORT_128 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/plug_in_128.png"));

    // Kontaktni osoba

    public static SPIcon KONTAKT_SMALL = new SPIcon(PostmistrFrame.class.getResource("/resource/img/user_16.png"));

    // Kalendar

    public static SPIcon CALENDAR_48 = new SPIcon(PostmistrFrame.class.getResource("/resource/img/calendar_48.png"));

    /**
     * CALENDAR_ZOOM_48 loads its own file and is not derived from CALENDAR_48.
     */
    public static SPIcon CALENDAR_ZOOM_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/calendar_zoom_48.png"));

    // Predpleneni tiskarnke

    public static SPIcon PREDPLNENI_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/lesson_planing_48.png"));

    /**
     * PREDPLNENI_48 is the one mapped to the MENU_PREDPLNENI caption, and PREDPLNENI_128 is not
     * used by the map.
     */
    public static SPIcon PREDPLNENI_128 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/lesson_planing_128.png"));

    // Strediska

    public static SPIcon STREDISKO_ADD_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/administrator_add_48.png"));

    /**
     * STREDISKO_ADD_48 and STREDISKO_REMOVE_48 load 48 variants of the administrator files that
     * the PRACOVNIK small icons load at 16.
     */
    public static SPIcon STREDISKO_REMOVE_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/administrator_delete_48.png"));

    public static SPIcon ERASER_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/eraser_48.png"));

    public static SPIcon BARCODE_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/barcode_48.png"));

    public static SPIcon ROZDELENI_ZASILEK_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/osi_model_16.png"));

    /**
     * ROZDELENI_ZASILEK comes in 16, 48 and 64 files, all named osi_model.
     */
    public static SPIcon ROZDELENI_ZASILEK_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/osi_model_48.png"));

    public static SPIcon ROZDELENI_ZASILEK_64 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/osi_model_64.png"));

    public static SPIcon WORLD_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/world_16.png"));

    /**
     * WORLD_16 and WORLD_64 have no 48 file between them.
     */
    public static SPIcon WORLD_64 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/world_64.png"));

    /**
     * The three arrow fields share the token 28: up, down and no_arrow.
     */
    public static SPIcon RED_UP_ARROW_28 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/red_up_arrow_28.png"));

    public static SPIcon RED_DOWN_ARROW_28 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/red_down_arrow_28.png"));

    public static SPIcon NO_ARROW_28 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/no_arrow_28.png"));

    /**
     * The parentheses in these file names are literal characters in the resource path. Only the
     * 128 and 256 files carry the extra R before .png, so the path strings must match exactly.
     */
    public static SPIcon POSTMISTR_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/48_Icon(PM).png"));

    public static SPIcon POSTMISTR_128 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/128_Icon(PM)R.png"));

    public static SPIcon POSTMISTR_256 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/256_Icon(PM)R.png"));

    public static SPIcon SAVE_SMALL = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/save_16.png"));

    /**
     * TISK, EXPORT_PODACI_DISKETY and the fields after it each name their own image file, except
     * where noted.
     */
    public static SPIcon TISK = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/printer_48.png"));

    /**
     * EXPORT_PODACI_DISKETY is the icon the static block maps to the most captions: four, counting
     * MENU_NAPI.
     */
    public static SPIcon EXPORT_PODACI_DISKETY = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/floppy_disk_48.png"));

    public static SPIcon IMPORT_ZASILEK = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/box_download_48.png"));

    /**
     * IMPORT_HMOTNOSTI_ZASILEK loads the same box_download_48.png as IMPORT_ZASILEK, as a separate
     * object.
     */
    public static SPIcon IMPORT_HMOTNOSTI_ZASILEK = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/box_download_48.png"));

    public static SPIcon HROMADNA_AKCE_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/column_write_16.png"));

    /**
     * HROMADNA_AKCE_48 exists, but the map below uses HROMADNA_AKCE_16 for its caption.
     */
    public static SPIcon HROMADNA_AKCE_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/column_write_48.png"));

    public static SPIcon KOS_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/trash_48.png"));

    /**
     * EXPORT_ZASILEK uses box_upload_48.png, which pairs with box_download_48.png of the import
     * fields.
     */
    public static SPIcon EXPORT_ZASILEK = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/box_upload_48.png"));

    /**
     * UZAVRENI_PODEJE, SECURITY and UZAVERKY use three different lock files. Only UZAVERKY is
     * placed in the map, under MENU_UZAVERKY.
     */
    public static SPIcon UZAVRENI_PODEJE = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/lock_48.png"));

    public static SPIcon SECURITY = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/lock_with_belt_48.png"));

    public static SPIcon UZAVERKY = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/lock_open_48.png"));

    /**
     * refund_48.png is loaded three times: here, by IMPORT_BEZDOKLADOVYCH_DOBIREK and by
     * REFUND_48. Each is a distinct SPIcon instance.
     */
    public static SPIcon IMPORT_VPLACENYCH_DOBIREK = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/refund_48.png"));

    public static SPIcon IMPORT_SOUBORU_O_POHYBU_ZASILEK = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/data_transport_48.png"));

    /**
     * IMPORT_PODACI_DISKETY is the icon mapped to the MENU_DATOVE_SOUBORY_CP caption.
     */
    public static SPIcon IMPORT_PODACI_DISKETY = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/inventory_48.png"));

    public static SPIcon IMPORT_BEZDOKLADOVYCH_DOBIREK = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/refund_48.png"));

    /**
     * SPISOVKOVA_POLE and SPISOVKOVA_POLE_BIG load the same files as FILES_48 and FILES_64 below.
     */
    public static SPIcon SPISOVKOVA_POLE = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/files_48.png"));

    public static SPIcon SPISOVKOVA_POLE_BIG = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/files_64.png"));

    public static SPIcon FILES_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/files_48.png"));

    public static SPIcon FILES_64 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/files_64.png"));

    public static SPIcon REFUND_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/refund_48.png"));

    // PridelenaCisla

    public static SPIcon PRIDELENA_CISLA = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/stamp_48.png"));

    /**
     * PRIDELENA_CISLA and its ADD, CONFIG, REMOVE and BIG variants all come from stamp files. The
     * base field is mapped under two fixed captions in the static block.
     */
    public static SPIcon PRIDELENA_CISLA_ADD = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/stamp_add_48.png"));

    public static SPIcon PRIDELENA_CISLA_CONFIG = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/stamp_config_48.png"));

    public static SPIcon PRIDELENA_CISLA_REMOVE = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/stamp_delete_48.png"));

    public static SPIcon PRIDELENA_CISLA_BIG = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/stamp_64.png"));

    // CislaStanice

    public static SPIcon CISLO_STANICE = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/binary_field_48.png"));

    /**
     * CISLO_STANICE_BIG loads the 64 file of the binary_field set.
     */
    public static SPIcon CISLO_STANICE_BIG = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/binary_field_64.png"));

    public static SPIcon BAR_CHART_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/bar_chart_48.png"));

    public static SPIcon CABINET_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/cabinet_48.png"));

    // Database

    public static SPIcon DATABASE = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/database_48.png"));

    /**
     * DATABASE_16 is the only small member of the DATABASE set. The add, remove and config files
     * are all 48.
     */
    public static SPIcon DATABASE_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/database_16.png"));

    public static SPIcon DATABASE_ADD = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/database_add_48.png"));

    public static SPIcon DATABASE_REMOVE = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/database_remove_48.png"));

    public static SPIcon DATABASE_CONFIG = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/database_config_48.png"));

    public static SPIcon DATABASE_BACKUP_SAVE_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/backup_save_48.png"));

    /**
     * The backup_save pair is exposed under DATABASE_ names, although the file names do not
     * contain database.
     */
    public static SPIcon DATABASE_BACKUP_SAVE_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/backup_save_16.png"));

    public static SPIcon DOPLNKOVE_SLUZBY_PREDPNENI_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/ink_48.png"));

    public static SPIcon DOPLNKOVE_SLUZBY_PREDPNENI_72 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/ink_72.png"));

    /**
     * DOPLNKOVE_SLUZBY_PREDPNENI comes in 48, 72 and 128 files. 72 is a size used nowhere else in
     * this class.
     */
    public static SPIcon DOPLNKOVE_SLUZBY_PREDPNENI_128 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/ink_128.png"));

    public static SPIcon NASTAVENI_APLIKACE_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/engineering_48.png"));

    /**
     * NASTAVENI_APLIKACE_48 is the icon mapped to one of the fixed menu captions in the static
     * block.
     */
    public static SPIcon NAPOVEDA_APLIKACE_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/book_help_48.png"));

    /**
     * From here on, many icon fields are declared final, so no code can replace them. The
     * non-final fields can be reassigned at run time. Reassigning one does not change menuIconMap,
     * which keeps the instance it received during class initialization.
     */
    public static final SPIcon NASTAVENI_BAREV_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/art_class_48.png"));

    public static final SPIcon KONTROLA_ADRES_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/study_ok_48.png"));


    /**
     * These captions are looked up once, at class initialization, in whatever locale the message
     * singleton holds then. A later locale change does not update them or the map keys built from
     * them. Because these lines run before the DATABOX icons below, a failing lookup stops
     * initialization before those icons are created.
     */
    public static String MENU_CONSIGNMENT_SLOVENSKO = getMessage("odchoziZasilkyActions.consignment.slovensko.name");
    public static String MENU_CONSIGNMENT_POLSKO = getMessage("odchoziZasilkyActions.consignment.polsko.name");
    public static String MENU_FRANKOVANI = getMessage("Frankovani.name");
    public static String MENU_AUTOMATICKE_ZPRACOVANI = getMessage("AutomatickeZpracovani.name");
    public static String MENU_UZAVERKY = getMessage("Uzaverka.name");
    public static String MENU_DATOVE_SOUBORY_CP = getMessage("DatoveSoubory.name");
    public static String MENU_PREDPLNENI = getMessage("Predplneni.name");
    public static String MENU_HROMADNE_VYPLNENI = getMessage("HromadneVyplneni.name");
    public static String MENU_EXPORT_IMPORT = getMessage("ExportImport.name");
    public static String MENU_ZPRACOVANI_IN_TIME_ZASILEK = getMessage("odchoziZasilkyActions.zpracovaniZasilekInTime.name");

    /**
     * MENU_NAPI is a fixed literal rather than a message lookup, so its map key is the same in
     * every locale.
     */
    public static String MENU_NAPI = "NAPI";

    // DATABOX
    public static final SPIcon DATA_BOX_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_16.png"));

    /**
     * The DATABOX set comes in 16 and 48 pairs for base, add, delete, config, incoming, outgoing
     * and write. Incoming and outgoing load the down and up files.
     */
    public static final SPIcon DATA_BOX_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_48.png"));

    public final static SPIcon DATA_BOX_ADD_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_add_16.png"));

    public final static SPIcon DATA_BOX_ADD_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_add_48.png"));

    public final static SPIcon DATA_BOX_DELETE_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_delete_16.png"));

    public final static SPIcon DATA_BOX_DELETE_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_delete_48.png"));

    public final static SPIcon DATA_BOX_CONFIG_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_config_16.png"));

    public final static SPIcon DATA_BOX_CONFIG_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_config_48.png"));

    public final static SPIcon DATA_BOX_INCOMING_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_down_16.png"));

    public final static SPIcon DATA_BOX_INCOMING_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_down_48.png"));

    public final static SPIcon DATA_BOX_OUTGOING_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_up_16.png"));

    public final static SPIcon DATA_BOX_OUTGOING_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/log_clipping_up_48.png"));

    public final static SPIcon DATA_BOX_WRITE_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/mailbox_write_16.png"));

    /**
     * Unlike the other DATABOX fields, the write pair loads mailbox_write files rather than
     * log_clipping files.
     */
    public final static SPIcon DATA_BOX_WRITE_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/mailbox_write_48.png"));

    // ESHOPY

    public final static SPIcon ESHOP_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/shoppingcart_16.png"));

    /**
     * The ESHOP add, remove and edit images load shoppingcart files with add, delete and write
     * added, following the same pattern as the contact groups.
     */
    public final static SPIcon ESHOP_ADD_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/shoppingcart_add_16.png"));

    public final static SPIcon ESHOP_REMOVE_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/shoppingcart_delete_16.png"));

    public final static SPIcon ESHOP_EDIT_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/shoppingcart_write_16.png"));

    public final static SPIcon ESHOP_TYPE_NETDIRECT_FASTCENTRIC = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/FastCentrik_logo.png"));

    /**
     * The ESHOP_TYPE fields load one logo image per shop type. Their file names do not follow the
     * size-token pattern.
     */
    public final static SPIcon ESHOP_TYPE_NETDIRECT_SHOPCENTRIC = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/ShopCentrik_logo.png"));

    public final static SPIcon ESHOP_TYPE_OXYONLINE = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/oxyonline_logo.png"));

    public final static SPIcon ESHOP_TYPE_PAGIO = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/pagio_logo.png"));

    // Evrofin logo 64_64

    public static SPIcon EVROFIN_LOGO_64 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/logoEvrofin64_64.png"));

    // Poukazky
    public static final SPIcon POUKAZKA_24 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/withdrawal_24.png"));

    /**
     * POUKAZKA comes in 24, 32, 48 and 128 files, all named withdrawal.
     */
    public static final SPIcon POUKAZKA_32 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/withdrawal_32.png"));

    public static final SPIcon POUKAZKA_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/withdrawal_48.png"));

    public static final SPIcon POUKAZKA_128 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/withdrawal_128.png"));

    // Ikony poukaz v UCTOVANI

    public static final SPIcon POUK_ACCOUNT_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/accounting_16.png"));

    /**
     * POUK_ACCOUNT comes in 16, 24, 32 and 48 files, all named accounting.
     */
    public static final SPIcon POUK_ACCOUNT_24 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/accounting_24.png"));

    public static final SPIcon POUK_ACCOUNT_32 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/accounting_32.png"));

    public static final SPIcon POUK_ACCOUNT_48 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/accounting_48.png"));

    // Ikony v EXPORTIMPORTU
    public static final SPIcon EXPORT_IMPORT_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/files_16.png"));

    /**
     * The four ZPRACOVANI_STEP fields map one to one onto files numbered step1 to step4.
     * EXPORT_IMPORT_16 just above is the icon mapped to MENU_EXPORT_IMPORT.
     */
    public static final SPIcon ZPRACOVANI_STEP1_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/zpracovani_step1_16.png"));

    public static final SPIcon ZPRACOVANI_STEP2_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/zpracovani_step2_16.png"));

    public static final SPIcon ZPRACOVANI_STEP3_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/zpracovani_step3_16.png"));

    public static final SPIcon ZPRACOVANI_STEP4_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/zpracovani_step4_16.png"));

    // Refresh Kalkulacky
    public static final SPIcon CALCULATOR_RELOAD_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/calculator_reload_16.png"));

    // Automaticke zpracovani

    public static final SPIcon AUTOMATICKE_ZPRACOVANI_ARROW_FAV_32 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/arrow_bi_fav_32.png"));

    /**
     * These two arrow_bi fields and AUTOMATICKE_ZPRACOVANI_ARROW_FAV_32 come from one file family.
     * Only the 32 one is placed in the map.
     */
    public static final SPIcon AUTOMATICKE_ZPRACOVANI_ZASILEK_ARROW_NEXT_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/arrow_bi_next_16.png"));

    public static final SPIcon AUTOMATICKE_ZPRACOVANI_IMPORT_ARROW_SAVE_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/arrow_bi_save_16.png"));

    // Sipky atd

    public static final SPIcon ARROW_UP_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/arrow_up_16.png"));

    /**
     * ARROW_UP_16 and ARROW_DOWN_16 load arrow_ files, which are separate from the up_16 and
     * down_16 files behind UP_16 and DOWN_16.
     */
    public static final SPIcon ARROW_DOWN_16 = new SPIcon(PostmistrFrame.class
            .getResource("/resource/img/arrow_down_16.png"));

    /**
     * Keys are exact caption strings and values are the icon instances held by the fields above.
     * The map is filled only in the static block below; no other code in the class writes to it.
     * It must be declared before that block, or the block would run while the field is still null.
     */
    private static HashMap<String, SPIcon> menuIconMap = new HashMap<String, SPIcon>();

    static {
        // Several captions share one icon instance. Fields only point at an icon, so sharing the
        // same object under many keys does not duplicate it.
        menuIconMap.put(MENU_NAPI, EXPORT_PODACI_DISKETY);
        menuIconMap.put(MENU_CONSIGNMENT_POLSKO, EXPORT_PODACI_DISKETY);
        menuIconMap.put(MENU_CONSIGNMENT_SLOVENSKO, EXPORT_PODACI_DISKETY);
        // If two captions resolve to the same text, the later put replaces the earlier value. For
        // example, if MENU_FRANKOVANI and MENU_UZAVERKY had equal text, that key would end up
        // holding UZAVERKY. If a lookup yields null, HashMap still accepts it as a key.
        menuIconMap.put(MENU_FRANKOVANI, FRANK_STROJ_32);
        menuIconMap.put(MENU_UZAVERKY, UZAVERKY);
        menuIconMap.put(MENU_DATOVE_SOUBORY_CP, IMPORT_PODACI_DISKETY);
        menuIconMap.put(MENU_PREDPLNENI, PREDPLNENI_48);
        // The map stores whichever size the field holds, here a 16 image next to 32 and 48 ones.
        // getIconForMenu does not resize anything.
        menuIconMap.put(MENU_HROMADNE_VYPLNENI, HROMADNA_AKCE_16);
        menuIconMap.put(MENU_EXPORT_IMPORT, EXPORT_IMPORT_16);
        menuIconMap.put(MENU_AUTOMATICKE_ZPRACOVANI, AUTOMATICKE_ZPRACOVANI_ARROW_FAV_32);
        menuIconMap.put(MENU_ZPRACOVANI_IN_TIME_ZASILEK, EXPORT_PODACI_DISKETY);

        // These five keys are fixed text, not message lookups, so they match only a caption with
        // exactly this spelling and accents. They run after the localized puts, so if a message
        // above resolves to one of these strings, its entry is overwritten here.
        menuIconMap.put("Evidence pošty", MAIL_48);
        menuIconMap.put("Jednací čísla", PRIDELENA_CISLA);
        menuIconMap.put("Přidělená čísla", PRIDELENA_CISLA);
        menuIconMap.put("Připojená zařízení", SCALE_48);
        menuIconMap.put("Systémové nástroje", NASTAVENI_APLIKACE_48);

    }


    /**
     * This is a plain HashMap lookup by equals, so case, accents and surrounding whitespace must
     * match a key exactly. An unknown name returns null. Callers get the shared instance, so
     * changes made through it are seen by every user of that field.
     */
    public static SPIcon getIconForMenu(String name) {
        return menuIconMap.get(name);
    }

    /**
     * Fetches the singleton on every call. Because this method is called from the static field
     * initializers above, the i18n singleton must be usable while this class is still
     * initializing.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

}

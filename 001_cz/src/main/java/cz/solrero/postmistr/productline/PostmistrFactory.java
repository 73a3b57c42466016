/*
 * Abstract factory through which the application obtains its frames, forms, list and detail
 * elements, models, service providers, report resource paths, icons and product-specific settings,
 * so that one implementation per product line decides which concrete classes and values are used.
 * PostmistrFactoryService chooses the implementation from configuration. The implementations shown
 * keep a registry of some created modules, reachable through getModules.
 */
package cz.solrero.postmistr.productline;

import cz.solrero.explorer.Element;
import cz.solrero.postmistr.DemoPostmistrMainForm;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrMainForm;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.adresar.KontaktModel;
import cz.solrero.postmistr.databox.IncomingMessagesElement;
import cz.solrero.postmistr.databox.OutgoingMessagesElement;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaModel;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.dts.DoplnkoveSluzbyProvider;
import cz.solrero.postmistr.eshop.EShopModule;
import cz.solrero.postmistr.napoveda.NapovedaElement;
import cz.solrero.postmistr.poukazky.PrijmovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.PrijmovaPoukazkaModel;
import cz.solrero.postmistr.poukazky.PrijmovePoukazkyElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyElement;
import cz.solrero.postmistr.stahovaniAktualit.PriceList;
import cz.solrero.postmistr.tisk.DruhZasilkyKTiskuResolver;
import cz.solrero.postmistr.ui.AdresaZasilkyDetailFormInterface;
import cz.solrero.ui.SPIcon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public interface PostmistrFactory {

    PostmistrFrame createNewPostmistrFrame();
    
    /**
     * Returns the modules registered by the create methods that call rememberModule. In the shown
     * implementations it is null until the first such call.
     */
    Map<Class, Element> getModules();

    PriceList createDefaultPriceList();

    /**
     * Works on the given list in place. The CZ implementation inserts a one-credit entry at index
     * 0 and returns the same object it was given.
     */
    PriceList addDefaultValueToPriceList(PriceList priceList);

    IncomingMessagesElement createNewIncomingMessagesElement();
    
    OutgoingMessagesElement createNewOutgoingMessagesElement();

    /**
     * The CZ implementation delegates to the element's static factory(), whereas the Empty variant
     * below delegates to factoryEmpty().
     */
    OdchoziZasilkaElement createNewOdchoziZasilkaElement();

    OdchoziZasilkaElement createNewEmptyOdchoziZasilkaElement();

    OdchoziZasilkyElement createNewOdchoziZasilkyElement();

    OdchoziZasilkaModel createNewOdchoziZasilkaModel();

    DoslaZasilkaElement createNewDoslaZasilkaElement();

    DoslaZasilkaElement createNewEmptyDoslaZasilkaElement();

    DosleZasilkyElement createNewDosleZasilkyElement();

    DoslaZasilkaModel createNewDoslaZasilkaModel();


    PrijmovaPoukazkaElement createNewPrijmovaPoukazkaElement();

    PrijmovaPoukazkaElement createNewEmptyPrijmovaPoukazkaElement();

    PrijmovePoukazkyElement createNewPrijmovePoukazkyElement();

    PrijmovaPoukazkaModel createNewPrijmovaPoukazkaModel();


    VydejovaPoukazkaElement createNewVydejovaPoukazkaElement();

    VydejovaPoukazkaElement createNewEmptyVydejovaPoukazkaElement();

    VydejovePoukazkyElement createNewVydejovePoukazkyElement();

    VydejovaPoukazkaModel createNewVydejovaPoukazkaModel();

    AdresaZasilkyDetailFormInterface createNewAdresaZasilkyDetailForm(String prefix);

    AdresarKontaktuElement createNewAdresarKontaktuElement();

    KontaktElement createNewKontaktElement();

    KontaktModel createNewKontaktModel();

    EShopModule createNewEShopModule();

    PostmistrMainForm createNewPostmistrMainForm();

    DemoPostmistrMainForm createDemoPostmistrMainForm();

    NapovedaElement createNapovedaElement();
    
    DoplnkoveSluzbyProvider createDoplnkoveSluzbyProvider();

    DoplnkoveSluzbyProvider createDoplnkoveSluzbyVydajPoukazkyProvider();

    /**
     * The getClassVykaz methods return resource path strings of report classes, as the
     * /resource/tisk/ paths in the CZ implementation show, not loaded classes.
     */
    public String getClassVykazOdchoziPosty();

    public String getClassVykazOdchoziPostyRozsireni();

    public String getClassVykazOdchoziPostySouhrn();

    String getClassVykazDoslePosty();

    String getClassVykazDoslePosty2();

    String getClassVykazDoslePosty3();


    String getClassPrehledVyfrankovanehoVyplatneho();

    DruhZasilkyKTiskuResolver getDruhZasilkyKTiskuResolver();
    
    /**
     * A product-line code; the CZ implementation returns 5, and its subclass inherits that value.
     */
    int getAppliactionCode();

    /**
     * May return null: the CZ implementation supplies no panel here and no value from
     * getParamAdresaZpet, so callers must handle both absences.
     */
    JPanel getNastaveniAdresyZpetPanel(StrediskoElement element);

    String getParamAdresaZpet(Object strediskoId);
   
    Integer initialQuantityCredit();
    
    String getApplicationTitle();
    
    void initColorScheme();
       
    SPIcon getPodavatelIcon();
    
    SPIcon getRightTopIcon();
    
    SPIcon getLeftTopIcon();
    
    String[] getAppContextFiles();
    
    /**
     * getAvailableFrankMashineFilter narrows a full id-to-name map of frank machines to the ids
     * returned here. The base class implements it by looking each key up in this list.
     */
    List<Integer> getAvailableIDFrankMashine();
    
    HashMap<Integer, String> getAvailableFrankMashineFilter(HashMap<Integer, String> allFS);
}

/*
 * Builds the concrete elements, models and forms for the CZ product line, supplies report resource
 * paths and the default credit price list, and lists the frank machines this line supports. One
 * static instance is reached through getInstance, and the protected constructor lets
 * PostmistrFactoryImplCZEvrofin extend the class. DosleZasilkyElement, OdchoziZasilkyElement,
 * VydejovePoukazkyElement, EShopModule and IncomingMessagesElement are registered with
 * rememberModule as they are created, so getModules exposes them. Detail elements and models come
 * from their own static factory, factoryEmpty or getInstance methods.
 */
package cz.solrero.postmistr.productline;

import cz.solrero.postmistr.DemoPostmistrMainForm;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrCustomizations;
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
import cz.solrero.postmistr.dts.DoplnkoveSluzbyProviderImpl;
import cz.solrero.postmistr.eshop.EShopModule;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.napoveda.NapovedaElement;
import cz.solrero.postmistr.poukazky.DoplnkoveSluzbyVydajPoukazkyProviderImpl;
import cz.solrero.postmistr.poukazky.PrijmovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.PrijmovaPoukazkaModel;
import cz.solrero.postmistr.poukazky.PrijmovePoukazkyElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyElement;
import cz.solrero.postmistr.stahovaniAktualit.ItemOfPriceList;
import cz.solrero.postmistr.stahovaniAktualit.PriceList;
import cz.solrero.postmistr.tisk.DruhZasilkyKTiskuResolver;
import cz.solrero.postmistr.ui.AdresaZasilkyDetailForm;
import cz.solrero.postoffice.frankmachine.machine.FrankMachineFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class PostmistrFactoryImplCZ extends DefaultPostmistrFactoryImpl {

    /**
     * Built eagerly when the class is initialized. It is a different object from any instance
     * PostmistrFactoryService creates by reflection, so modules remembered on one are not visible
     * through the other.
     */
    private static final PostmistrFactory instance = new PostmistrFactoryImplCZ();

    /**
     * Labels of the price-list entries. Each text repeats the price held in the matching CENA_
     * field, so a price change must update both.
     */
    public final String TEXT_AKTUALNI_CENOVA_NABIDKA =
            "Dle aktuální cenové nabídky";

    public final String TEXT_POCET_ZAZNAMU_500 =
            "500 záznamů (1080,- Kč včetně DPH)";

    public final String TEXT_POCET_ZAZNAMU_1000 =
            "1000 záznamů (1920,- Kč včetně DPH)";

    public final String TEXT_POCET_ZAZNAMU_1500 =
            "1500 záznamů (2160,- Kč včetně DPH)";

    /**
     * Cena za 1 kredit.
     */
    public final int CENA_AKTUALNI_CENOVA_NABIDKA = 1;

    /**
     * Package prices. Per record, the 500 package costs 1080/500 = 2.16, the 1000 package
     * 1920/1000 = 1.92 and the 1500 package 2160/1500 = 1.44.
     */
    public final int CENA_POCET_ZAZNAMU_500 = 1080;
    public final int CENA_POCET_ZAZNAMU_1000 = 1920;
    public final int CENA_POCET_ZAZNAMU_1500 = 2160;


    /**
     * Credits granted by each price-list entry, paired in createDefaultPriceList with the CENA_
     * and TEXT_ fields of the same suffix.
     */
    public final int KREDITY_AKTUALNI_CENOVA_NABIDKA = 1;
    public final int KREDITY_POCET_ZAZNAMU_500 = 500;
    public final int KREDITY_POCET_ZAZNAMU_1000 = 1000;
    public final int KREDITY_POCET_ZAZNAMU_1500 = 1500;

    public static PostmistrFactory getInstance() {
        return instance;
    }

    /**
     * Protected so that subclasses and same-package code such as PostmistrFactoryService can
     * construct it.
     */
    protected PostmistrFactoryImplCZ() {
    }

    /**
     * Builds a new PriceList of three entries in ascending package size. The one-credit entry is
     * not part of it; addDefaultValueToPriceList adds that entry.
     */
    public PriceList createDefaultPriceList() {
        Vector<ItemOfPriceList> itemsOfPriceList = new Vector<ItemOfPriceList>();
        itemsOfPriceList = new Vector<ItemOfPriceList>();

        itemsOfPriceList.add(new ItemOfPriceList(
                TEXT_POCET_ZAZNAMU_500,
                CENA_POCET_ZAZNAMU_500, KREDITY_POCET_ZAZNAMU_500));
        itemsOfPriceList.add(new ItemOfPriceList(
                TEXT_POCET_ZAZNAMU_1000,
                CENA_POCET_ZAZNAMU_1000, KREDITY_POCET_ZAZNAMU_1000));
        itemsOfPriceList.add(new ItemOfPriceList(
                TEXT_POCET_ZAZNAMU_1500,
                CENA_POCET_ZAZNAMU_1500, KREDITY_POCET_ZAZNAMU_1500));

        PriceList priceList = new PriceList();
        priceList.setItemsOfPriceList(itemsOfPriceList);

        return priceList;
    }

    /**
     * Mutates the given list: the one-credit entry goes to index 0, ahead of existing items, and
     * the same PriceList is returned. The literal 1s match CENA_AKTUALNI_CENOVA_NABIDKA and
     * KREDITY_AKTUALNI_CENOVA_NABIDKA. Calling it twice inserts the entry twice, and both
     * priceList and its item vector must be non-null.
     */
    public PriceList addDefaultValueToPriceList(PriceList priceList) {
        Vector<ItemOfPriceList> items = priceList.getItemsOfPriceList();
        items.add(0, new ItemOfPriceList(
                TEXT_AKTUALNI_CENOVA_NABIDKA,
                1,
                1));

        return priceList;
    }

    public PostmistrFrame createNewPostmistrFrame() {
        return new PostmistrFrame();
    }

    public PostmistrMainForm createNewPostmistrMainForm() {
        return new PostmistrMainForm();
    }

    public DemoPostmistrMainForm createDemoPostmistrMainForm() {
        return new DemoPostmistrMainForm();
    }

    public AdresarKontaktuElement createNewAdresarKontaktuElement() {
        return new AdresarKontaktuElement();
    }

    public KontaktElement createNewKontaktElement() {
        return KontaktElement.factory();
    }

    public KontaktModel createNewKontaktModel() {
        return (KontaktModel) KontaktModel.getInstance();
    }

    public DoslaZasilkaElement createNewEmptyDoslaZasilkaElement() {
        return DoslaZasilkaElement.factoryEmpty();
    }

    public DoslaZasilkaElement createNewDoslaZasilkaElement() {
        return DoslaZasilkaElement.factory();
    }

    /**
     * Registered under its runtime class, so creating a second DosleZasilkyElement replaces the
     * first in getModules.
     */
    public DosleZasilkyElement createNewDosleZasilkyElement() {
        DosleZasilkyElement dze = new DosleZasilkyElement();
        rememberModule(dze);
        return dze;
    }

    public DoslaZasilkaModel createNewDoslaZasilkaModel() {
        return (DoslaZasilkaModel) DoslaZasilkaModel.getInstance();
    }

    public OdchoziZasilkaElement createNewEmptyOdchoziZasilkaElement() {
        return OdchoziZasilkaElement.factoryEmpty();
    }

    public OdchoziZasilkaElement createNewOdchoziZasilkaElement() {
        return OdchoziZasilkaElement.factory();
    }

    public OdchoziZasilkyElement createNewOdchoziZasilkyElement() {
        OdchoziZasilkyElement oze = new OdchoziZasilkyElement();
        rememberModule(oze);
        return oze;
    }

    public OdchoziZasilkaModel createNewOdchoziZasilkaModel() {
        return (OdchoziZasilkaModel) OdchoziZasilkaModel.getInstance();
    }

    public PrijmovaPoukazkaElement createNewEmptyPrijmovaPoukazkaElement() {
        return PrijmovaPoukazkaElement.factoryEmpty();
    }

    public PrijmovaPoukazkaElement createNewPrijmovaPoukazkaElement() {
        return PrijmovaPoukazkaElement.factory();
    }

    /**
     * Unlike VydejovePoukazkyElement, this element is not registered with rememberModule, so it
     * does not appear in getModules.
     */
    public PrijmovePoukazkyElement createNewPrijmovePoukazkyElement() {
        return new PrijmovePoukazkyElement();
    }

    public PrijmovaPoukazkaModel createNewPrijmovaPoukazkaModel() {
        return PrijmovaPoukazkaModel.getInstance();
    }

    public VydejovaPoukazkaElement createNewEmptyVydejovaPoukazkaElement() {
        return VydejovaPoukazkaElement.factoryEmpty();
    }

    public VydejovaPoukazkaElement createNewVydejovaPoukazkaElement() {
        return VydejovaPoukazkaElement.factory();
    }

    public VydejovePoukazkyElement createNewVydejovePoukazkyElement() {
        VydejovePoukazkyElement vpe = new VydejovePoukazkyElement();
        rememberModule(vpe);
        return vpe;
    }

    public VydejovaPoukazkaModel createNewVydejovaPoukazkaModel() {
        return VydejovaPoukazkaModel.getInstance();
    }

    public EShopModule createNewEShopModule() {
        EShopModule esm = new EShopModule();
        rememberModule(esm);
        return esm;
    }

    public NapovedaElement createNapovedaElement() {
        return new NapovedaElement();
    }

    /**
     * Picks a different report resource when the PostmistrCustomizations check returns true;
     * otherwise it picks the standard one.
     */
    public String getClassVykazDoslePosty() {
        if (PostmistrCustomizations.isEltodo()) {
            return "/resource/tisk/eltodo_dosla_posta.class";
        } else {
            return "/resource/tisk/dosla_posta.class";
        }
    }

    public String getClassVykazOdchoziPostyRozsireni() {
        return "/resource/tisk/vykaz_odchozi_osoba.class";
    }

    public String getClassVykazOdchoziPostySouhrn() {
        return "/resource/tisk/vykaz_posty.class";
    }

    public String getClassVykazDoslePosty2() {
        return "/resource/tisk/dosla_posta2.class";
    }

    public String getClassVykazDoslePosty3() {
        return "/resource/tisk/dosla_posta2.class";
    }

    public String getClassVykazOdchoziPosty() {
        return "/resource/tisk/vykaz_odchozi.class";
    }

    public DruhZasilkyKTiskuResolver getDruhZasilkyKTiskuResolver() {
        return new DruhZasilkyKTiskuResolver();
    }

    public int getAppliactionCode() {
        return 5;
    }

    /**
     * Registered with rememberModule, while the OutgoingMessagesElement created below is not.
     */
    public IncomingMessagesElement createNewIncomingMessagesElement() {

        IncomingMessagesElement ime = new IncomingMessagesElement();
        rememberModule(ime);
        return ime;
    }


    public OutgoingMessagesElement createNewOutgoingMessagesElement() {

        return new OutgoingMessagesElement();
    }

    public DoplnkoveSluzbyProvider createDoplnkoveSluzbyProvider() {

        return new DoplnkoveSluzbyProviderImpl();
    }

    public DoplnkoveSluzbyProvider createDoplnkoveSluzbyVydajPoukazkyProvider() {
        return new DoplnkoveSluzbyVydajPoukazkyProviderImpl();
    }

    public JPanel getNastaveniAdresyZpetPanel(StrediskoElement element) {
        return null;
    }

    public String getParamAdresaZpet(Object strediskoId) {
        return null;
    }

    public String getClassPrehledVyfrankovanehoVyplatneho() {
        return "/resource/tisk/prehled_frankovaneho_postovneho.class";
    }

    /**
     * The title is looked up under the application.title message key on each call.
     */
    public String getApplicationTitle() {
        return PostmistrI18nMessage.getInstance().getMessage("application.title");
    }

    /**
     * Arrays.asList yields a fixed-size list, so callers cannot add or remove ids. These five ids
     * drive getAvailableFrankMashineFilter in the base class.
     */
    @Override
    public List<Integer> getAvailableIDFrankMashine() {
        return Arrays.asList(FrankMachineFactory.NEOPOST_IJ35,
                 FrankMachineFactory.FP_ULTIMAIL,
                 FrankMachineFactory.NEOPOST_IJ40,
                 FrankMachineFactory.FRAMA,
                 FrankMachineFactory.NEOPOST_IJ65);
    }
    
    /**
     * Returns the concrete AdresaZasilkyDetailForm, narrowing the interface's declared return
     * type, and passes the prefix straight to its constructor.
     */
    public AdresaZasilkyDetailForm createNewAdresaZasilkyDetailForm(String prefix) {
        return new AdresaZasilkyDetailForm(prefix);
    }
}

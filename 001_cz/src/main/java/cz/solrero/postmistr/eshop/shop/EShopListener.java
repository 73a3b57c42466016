package cz.solrero.postmistr.eshop.shop;

import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;

import java.util.List;

/**
 * Listener ke knihovně eshopu.
 *
 */
public interface EShopListener {
    /**
     * Metoda vyvolaná na začatku importu objednávek, ukládání objednávek, ...
     *
     * @param title    Nadpis okna progressbaru.
     * @param desc1    Krátký popisek procesu, který se právě dělá.
     * @param desc2    Detailnější popisek procesu, včetně informace o čem se právě dělá.
     * @param message1 Text zobrazený v okně progressbaru.
     */
    public void progressStarted(String title, String desc1, String desc2, String message1);

    /**
     * Vyvolané před začátkem zpracování daného počtem objednávek, které se mají zpracovat.
     *
     * @param countOfAll Celkový počet objednávek.
     */
    public void setProgressRange(Integer countOfAll);

    /**
     * The listener derives the unsuccessful count as countOfAll minus countOfSuccessful.
     */
    public void progressFinished(String message1, String message2, int countOfAll, String message3, int countOfSuccessful, String message4);

    public void imported(EShopOrderElement order);

    /**
     * Called once per order; message2 may be null or empty. The error flag chooses error logging
     * over normal logging.
     */
    public void progressIncremented(EShopOrderElement order, String message1, List<String> message2, boolean error);

    /**
     * Publikuje zprávu, která nemá vztah ke konkrétní objednávce, ale je vztažena k procesu importu.
     *
     * @param message Zpráva.
     */
    public void messagePublished(String message);

    /**
     * Publikuje chybovou zprávu, která nemá vztah ke konkrétní objednávce, ale je vztažena k procesu importu.
     *
     * @param errorMessage Chybová zpráva.
     */
    public void errorPublished(String errorMessage);
}

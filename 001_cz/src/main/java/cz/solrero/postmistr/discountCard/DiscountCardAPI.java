/*
 * Offers static helpers for discount cards and delegates persistence to one shared
 * DiscountCardDAO. addDiscountCard builds and saves a card from plain values. getRateLevel turns a
 * card's stored integer code into a calculation RateLevel and falls back to level 0 without
 * discount when the card or its code is unknown.
 */
package cz.solrero.postmistr.discountCard;

import cz.solrero.calc.RateLevel;

import java.util.ArrayList;
import java.util.List;

public class DiscountCardAPI
{
    private static DiscountCardDAO discountCardDAO = new DiscountCardDAO();

    public static List<DiscountCard> getAllDiscountCards()
    {
        return discountCardDAO.getAllDiscountCards();
    }

    public static Object[] getAllDiscountCardsArray()
    {
        return getAllDiscountCards().toArray();
    }

    /**
     * Names come in the DAO's order, descending by name. A card without a name contributes a null
     * entry.
     */
    public static List<String> getAllDiscountCardsName()
    {
        List<DiscountCard> discountCardsList = getAllDiscountCards();
        List<String> discountCardsNames = new ArrayList<>();
        for (int i = 0; i < discountCardsList.size(); i++)
        {
            discountCardsNames.add(discountCardsList.get(i).getName());
        }
        return discountCardsNames;
    }

    public static DiscountCard getDiscountCardById(Integer id)
    {
        return discountCardDAO.getDiscountCardById(id);
    }

    /**
     * discountType becomes the card's rate-level code and is expected to be one of the
     * DiscountCard UROVEN constants. The card is saved before it is returned.
     */
    public static DiscountCard addDiscountCard(String name, String numberOfDiscountCard, Integer discountType, String note)
    {
        DiscountCard discountCard = new DiscountCard();
        discountCard.setName(name);
        discountCard.setDiscountCardNumber(numberOfDiscountCard);
        discountCard.setRateLevel(discountType);
        discountCard.setNote(note);
        discountCardDAO.saveOrUpdate(discountCard);
        return discountCard;
    }

    /**
     * Saves a new discount card or updates an existing one.
     */
    public static void saveOrUpdate(DiscountCard discountCard)
    {
        discountCardDAO.saveOrUpdate(discountCard);
    }

    public static void deleteDiscountCard(DiscountCard discountCard)
    {
        discountCardDAO.delete(discountCard);
    }

    /**
     * Worked example: a card stored with code 3 (UROVEN_1_SLEVA_1) yields RATE_LEVEL_1_DISCOUNT_1.
     * An id with no matching card is treated as code 0.
     */
    public static RateLevel getRateLevel(Integer discountCardId)
    {
        DiscountCard discountCard = getDiscountCardById(discountCardId);
        Integer rateLevel = null;
        if (discountCard != null)
        {
            rateLevel = discountCard.getRateLevel();
        }else{
            rateLevel = DiscountCard.UROVEN_0;
        }
        // Codes 1 and 2 both give level 1 without discount. An unmatched code such as 7 falls
        // through every test and returns level 0.
        if(rateLevel.equals(DiscountCard.UROVEN_0)) return RateLevel.RATE_LEVEL_0_DISCOUNT_0;
        if(rateLevel.equals(DiscountCard.UROVEN_1)) return RateLevel.RATE_LEVEL_1_DISCOUNT_0;
        if(rateLevel.equals(DiscountCard.UROVEN_1_SLEVA_0)) return RateLevel.RATE_LEVEL_1_DISCOUNT_0;
        if(rateLevel.equals(DiscountCard.UROVEN_1_SLEVA_1)) return RateLevel.RATE_LEVEL_1_DISCOUNT_1;
        if(rateLevel.equals(DiscountCard.UROVEN_2)) return RateLevel.RATE_LEVEL_2_DISCOUNT_0;
        return RateLevel.RATE_LEVEL_0_DISCOUNT_0;
    }

    /**
     * Returns the first match or null. Both arguments act as LIKE patterns.
     */
    public static DiscountCard getDiscountCardByNameAndNumber(String name, String number)
    {
        return discountCardDAO.getDiscountCardByNameAndNumber(name, number);
    }

    public static DiscountCard getDiscountCardByNameAndRateLevel(String name, Integer rateLevel)
    {
        return discountCardDAO.getDiscountCardByNameAndRateLevel(name,rateLevel);
    }
}

/*
 * Maps a discount card as a JPA entity onto table P138DISCOUNTCARDNAST, with a sequence-generated
 * id, a name, a card number, a rate-level code and a note. The named queries declared on the class
 * are run by DiscountCardDAO, and DiscountCardAPI translates the rate-level constants into
 * calculation rate levels. As an explorer element, every instance carries an icon and the
 * DiscountCardActions set, so the tree and its popup menu can act on it.
 */
package cz.solrero.postmistr.discountCard;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.postmistr.PostmistrIcon;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;

/**
 * The find queries compare with LIKE, so a % or _ inside a name, number or rate-level argument
 * matches as a wildcard rather than literally. Load-all sorts by name in descending order.
 */
@NamedQueries({
        @NamedQuery(name = DiscountCard.QUERY_LOAD_ALL, query = "FROM cz.solrero.postmistr.discountCard.DiscountCard discountCard ORDER BY discountCard.name DESC"),
        @NamedQuery(name = DiscountCard.QUERY_FIND_BY_NAME, query = "FROM cz.solrero.postmistr.discountCard.DiscountCard discountCard WHERE discountCard.name LIKE :name"),
        @NamedQuery(name = DiscountCard.QUERY_FIND_BY_NAME_AND_NUMBER, query = "FROM cz.solrero.postmistr.discountCard.DiscountCard discountCard " +
                "where discountCard.name LIKE :name AND discountCard.discountCardNumber LIKE :discountCardNumber"),
        @NamedQuery(name = DiscountCard.QUERY_FIND_BY_ID, query = "FROM cz.solrero.postmistr.discountCard.DiscountCard discountCard " +
                "where discountCard.id LIKE :id "),
        @NamedQuery(name = DiscountCard.QUERY_FIND_BY_NAME_AND_RATELEVEL, query = "FROM cz.solrero.postmistr.discountCard.DiscountCard discountCard " +
                "where discountCard.name LIKE :name AND discountCard.rateLevel LIKE :rateLevel")

})


@Entity(name = DiscountCard.TABLE_NAME)
public class DiscountCard extends AnnotatedElement
{
    //queries :
    public static final String QUERY_LOAD_ALL = "DiscountCard.loadAll";
    // Both the annotations above and DiscountCardDAO refer to these constants. Renaming a value
    // therefore changes the definition and the lookup together.
    public static final String QUERY_FIND_BY_NAME = "DiscountCard.findByName";
    public static final String QUERY_FIND_BY_NAME_AND_NUMBER = "DiscountCard.findByNameAndNumber";
    public static final String QUERY_FIND_BY_ID = "DiscountCard.findById";
    public static final String QUERY_FIND_BY_NAME_AND_RATELEVEL = "DiscountCard.findByNameAndRateLevel";

    //table and columns
    public static final String TABLE_NAME = "P138DISCOUNTCARDNAST";
    // These column names must match the table's schema, because the @Column mappings below use
    // them.
    public static final String COLUMN_ID = "P138_ID";
    public static final String COLUMN_DISCOUNT_CARD_NUMBER = "P138_DISCOUNTCARDNUMBER";
    public static final String COLUMN_NAME = "P138_NAME";
    public static final String COLUMN_RATE_LEVEL = "P138_RATELEVEL";
    public static final String COLUMN_NOTE = "P138_NOTE";
    // These are the stored rateLevel codes. DiscountCardAPI.getRateLevel maps 0 to level 0 and
    // maps both 1 and 2 to level 1 without discount. It maps 3 to level 1 with discount, 4 to
    // level 2, and any other value to level 0.
    public static final Integer UROVEN_0 = 0;
    public static final Integer UROVEN_1 = 1;
    public static final Integer UROVEN_1_SLEVA_0 = 2;
    public static final Integer UROVEN_1_SLEVA_1 = 3;
    public static final Integer UROVEN_2 = 4;

    //id  PK
    @Id
    @Column(name = COLUMN_ID)
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_P138DISCOUNTCARD_P138_ID")
    @SequenceGenerator(name = "SEQ_P138DISCOUNTCARD_P138_ID", sequenceName = "SEQ_P138DISCOUNTCARD_P138_ID")
    private Integer id;

    // The name is what toString shows, and it is matched by the name-based queries.
    @Column(name = COLUMN_NAME)
    private String name;

    // This holds one of the UROVEN codes declared above.
    @Column(name = COLUMN_RATE_LEVEL)
    private Integer rateLevel;

    @Column(name = COLUMN_DISCOUNT_CARD_NUMBER)
    private String discountCardNumber;

    @Column(name = COLUMN_NOTE)
    private String note;


    // The no-argument constructor runs for cards created in code and for cards the persistence
    // layer instantiates, so both kinds get the same icon and the same action set.
    public DiscountCard()
    {
        setIcon(PostmistrIcon.POKLADNICKA_PRASATKO_48);
        setActions(UIActionProvider.getInstance(DiscountCardActions.class));
    }

    @Override
    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    public String getDiscountCardNumber()
    {
        return discountCardNumber;
    }

    public void setDiscountCardNumber(String discountCardNumber)
    {
        this.discountCardNumber = discountCardNumber;
    }

    public void setRateLevel(Integer rateLevel)
    {
        this.rateLevel = rateLevel;
    }

    public Integer getRateLevel()
    {
        return rateLevel;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public String getNote()
    {
        return note;
    }

    // The card appears by its name in lists and selects; a card without a name renders as null.
    @Override
    public String toString()
    {
        return name;
    }
}

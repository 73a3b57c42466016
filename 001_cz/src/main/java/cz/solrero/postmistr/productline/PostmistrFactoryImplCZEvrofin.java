/*
 * Variant of PostmistrFactoryImplCZ that changes only presentation and limits: its own title and
 * icons, no right-top icon, three supported frank machines and a starting credit of 50 instead of
 * 10. Everything else is inherited.
 */
package cz.solrero.postmistr.productline;

import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postoffice.frankmachine.machine.FrankMachineFactory;
import cz.solrero.ui.SPIcon;

import java.util.Arrays;
import java.util.List;

public class PostmistrFactoryImplCZEvrofin extends PostmistrFactoryImplCZ {

    private static final PostmistrFactory instance = new PostmistrFactoryImplCZEvrofin();

    public static PostmistrFactory getInstance() {
        return instance;
    }

    protected PostmistrFactoryImplCZEvrofin() {
    }

    @Override
    public String getApplicationTitle() {
        return "Northwind dokument manažer";
    }

    @Override
    public void initColorScheme() {
    }

    @Override
    public SPIcon getPodavatelIcon() {
        return PostmistrIcon.ADMINISTRATOR_128_DIS;
    }

    @Override
    public SPIcon getRightTopIcon() {
        // Returns null, so callers that show the right-top icon must handle its absence.
        return null;
    }

    @Override
    public SPIcon getLeftTopIcon() {
        return PostmistrIcon.EVROFIN_LOGO_64;
    }

    @Override
    public List<Integer> getAvailableIDFrankMashine() {
        return Arrays.asList(FrankMachineFactory.NEOPOST_IJ35,
                FrankMachineFactory.NEOPOST_IJ40,
                FrankMachineFactory.NEOPOST_IJ65);
    }

    @Override
    public Integer initialQuantityCredit() {
        return new Integer(50);
    }
}

package cz.solrero.tools;

/** Content of a verified credit code: the credit bought and the two random numbers of the request it answers. */
public class CreditDescriptor {

    private final int creditValue;
    private final int randomNumber1;
    private final int randomNumber2;

    /**
     * Package-private, so descriptors are made only inside cz.solrero.tools. The fields never
     * change after construction.
     */
    CreditDescriptor(int creditValue, int randomNumber1, int randomNumber2) {
        this.creditValue = creditValue;
        this.randomNumber1 = randomNumber1;
        this.randomNumber2 = randomNumber2;
    }

    public int getCreditValue() {
        return creditValue;
    }

    public int getRandomNumber1() {
        return randomNumber1;
    }

    public int getRandomNumber2() {
        return randomNumber2;
    }
}

package cz.solrero.postmistr.odchozizasilka;

/**
 * Odpoved uzivatele z dialogu spusteneho v jinem vlakne.
 */
public class Result {
    /**
     * The value is 0 until the dialog's thread sets it.
     */
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}

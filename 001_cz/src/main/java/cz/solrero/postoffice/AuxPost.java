package cz.solrero.postoffice;

/** Check digit of postal posting numbers (weights 8 6 4 2 3 5 9 7, mod 11). */
public class AuxPost {

    private static final int[] VAHY = {8, 6, 4, 2, 3, 5, 9, 7};

    private AuxPost() {
    }

    /** Check digit of an 8-digit number: 11 - (weighted sum mod 11), 10 gives 0 and 11 gives 5. */
    public static int kontrCislo(Number cislo) {
        // Only the last 8 digits are used, padded with zeros. For example, 123 becomes "00000123".
        String s = String.format("%08d", cislo.longValue() % 100000000L);
        int suma = 0;
        for (int i = 0; i < 8; i++) {
            suma += (s.charAt(i) - '0') * VAHY[i];
        }
        // suma % 11 is between 0 and 10, so k is between 1 and 11. Example: 12345678 gives a sum
        // of 204, 204 mod 11 = 6, and 11 − 6 = 5.
        int k = 11 - suma % 11;
        return k == 10 ? 0 : k == 11 ? 5 : k;
    }
}

/*
 * Prints an unlock code for an activation code. It uses the same even-index letter and digit sum
 * and the same (3s + 23) * 5 + 79 formula as validUnlockCode in the connection manager, so its
 * output is a value that check accepts.
 */
package cz.solrero.postmistr.nastaveni.database.connection;

public class UnlockCodeEncoder {

    public static void main(String[] args) {
        try {
            System.out.println(getUnlockCode(null));
        } catch (Exception e) {
            System.out.println("Pri vypoctu odemykaciho kodu doslo k chybe. Kontaktujte tvurce tohoto programu ;)");
            e.printStackTrace();
        }
    }

    private static int getUnlockCode(String source) throws Exception {
        // The parameter is overwritten here, so the null that main passes never reaches the loop.
        source="<ACTIVATION_CODE>";
        int sum = 0;
        for (int i = 0; i < source.length(); i++) {
            if (i % 2 == 0) {
                String character = source.substring(i, i + 1);
                if (character.matches("[A-Z]")) {
                    sum = sum + (((int) character.charAt(0) - (int) 'A') + 1);
                } else if (character.matches("[0-9]")) {
                    sum = sum + (9 - Integer.parseInt(character));
                }
            }
        }
        return (sum * 3 + 23) * 5 + 79;
    }

}

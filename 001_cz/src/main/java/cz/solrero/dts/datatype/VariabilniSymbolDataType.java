package cz.solrero.dts.datatype;

/** Variable symbol: digits only, at most 10, without leading zeros (a number read as 123.0 gives 123). */
public class VariabilniSymbolDataType extends DataType {
    public VariabilniSymbolDataType() {
    }

    @Override
    public Object convert(Object raw) throws Exception {
        String s = toText(raw);
        if (s == null) return null;
        s = s.trim();
        // "123,00" becomes "123" before the check. "123.5" is kept and fails the check below.
        if (s.matches("\\d+[.,]0+")) s = s.substring(0, s.indexOf(s.contains(".") ? '.' : ','));
        // Inner spaces are removed, so "12 34" becomes "1234".
        s = s.replaceAll("\\s", "");
        if (s.isEmpty()) return null;
        if (!s.matches("\\d{1,10}")) throw new Exception("Neplatný variabilní symbol: " + s);
        // The lookahead keeps the last digit, so "000" becomes "0" and not empty.
        s = s.replaceFirst("^0+(?=\\d)", "");
        return s;
    }
}

/*
 * Splits a SQL WHERE condition into tokens once, in the constructor, and then evaluates it by
 * recursive descent over the shared cursor pos: or() calls and(), and() calls not(), and not()
 * calls predicate(), which reads operands and applies a comparison, LIKE, IN or IS NULL. Unquoted
 * names are read as property values of the one element. Malformed input mostly ends in
 * IllegalArgumentException or IndexOutOfBoundsException.
 */
package cz.solrero.explorer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Evaluates a simple SQL WHERE condition against the property values of one element.
 */
class SqlConditionEvaluator {

    /**
     * A string literal is stored with its leading quote and no closing one, which is how accept()
     * and operand() tell literals from words.
     */
    private final List<String> tokens = new ArrayList<String>();
    private final PropertyElement element;
    private int pos = 0;

    SqlConditionEvaluator(String condition, PropertyElement element) {
        this.element = element;
        tokenize(condition);
    }

    /**
     * Tokens left over after a complete OR expression, as in A = 1 B, raise an error rather than
     * being ignored.
     */
    boolean evaluate() {
        boolean result = or();
        if (pos < tokens.size()) {
            throw new IllegalArgumentException("Unexpected " + tokens.get(pos));
        }
        return result;
    }

    private void tokenize(String s) {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder sb = new StringBuilder("'");
                i++;
                while (i < s.length()) {
                    if (s.charAt(i) == '\'') {
                        // Two quotes in a row stand for one, so 'O''Neil' becomes the token
                        // 'O'Neil.
                        if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
                            sb.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    sb.append(s.charAt(i++));
                }
                tokens.add(sb.toString());
            } else if ("(),".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else if ("<>=!".indexOf(c) >= 0) {
                // An operator takes any following < > = characters, so a>=1 splits into a, >= and
                // 1, and != stays one token.
                int j = i + 1;
                while (j < s.length() && "<>=".indexOf(s.charAt(j)) >= 0) {
                    j++;
                }
                tokens.add(s.substring(i, j));
                i = j;
            } else {
                int j = i;
                // Any other run up to whitespace, a parenthesis, a comma, a quote or an operator
                // character is one word: a name, number, keyword or function name.
                while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "(),'<>=!".indexOf(s.charAt(j)) < 0) {
                    j++;
                }
                tokens.add(s.substring(i, j));
                i = j;
            }
        }
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    /**
     * Keywords match without regard to case but never match a quoted token, so the literal 'AND'
     * is not a keyword.
     */
    private boolean accept(String word) {
        String t = peek();
        if (t != null && !t.startsWith("'") && t.equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) {
        if (!accept(word)) {
            throw new IllegalArgumentException("Expected " + word);
        }
    }

    /**
     * OR binds loosest, so A=1 OR B=2 AND C=3 is read as A=1 OR (B=2 AND C=3). The right side is
     * called before the non-short-circuit |, so its tokens are always consumed; with r || and()
     * they would be left unread, and evaluate() would reject them.
     */
    private boolean or() {
        boolean r = and();
        while (accept("OR")) {
            r = and() | r;
        }
        return r;
    }

    private boolean and() {
        boolean r = not();
        while (accept("AND")) {
            r = not() & r;
        }
        return r;
    }

    private boolean not() {
        if (accept("NOT")) {
            return !not();
        }
        return predicate();
    }

    private boolean predicate() {
        // A '(' is first tried as a grouped condition. If that fails, the cursor is reset and the
        // '(' is read again as a parenthesised operand, as in (PRICE) > 5.
        if ("(".equals(peek())) {
            int save = pos;
            pos++;
            try {
                boolean r = or();
                expect(")");
                return r;
            } catch (IllegalArgumentException e) {
                pos = save;
            }
        }
        Object left = operand();
        if (accept("IS")) {
            boolean negate = accept("NOT");
            expect("NULL");
            // x IS NULL is true for a missing value, and NOT flips the result.
            return (left == null) != negate;
        }
        // This NOT affects only LIKE and IN, as in NAME NOT LIKE 'A%'.
        boolean negate = accept("NOT");
        if (accept("LIKE")) {
            Object right = operand();
            // like() is false for a null value, so NOT LIKE gives true for it.
            return like(left, right) != negate;
        }
        if (accept("IN")) {
            expect("(");
            boolean found = false;
            do {
                Object v = operand();
                // Every listed value is read even after a match, so the cursor reaches ')'. 1 IN
                // ('1', 2) is true through the numeric rule in compare().
                found |= compare(left, v) == 0;
            } while (accept(","));
            expect(")");
            return found != negate;
        }
        String op = peek();
        pos++;
        Object right = operand();
        // A null on either side makes any comparison false. The right operand is already read, so
        // the cursor stays in step.
        if (left == null || right == null) {
            return false;
        }
        int c = compare(left, right);
        switch (op) {
            case "=": return c == 0;
            case "<>": case "!=": return c != 0;
            case "<": return c < 0;
            case ">": return c > 0;
            case "<=": return c <= 0;
            case ">=": return c >= 0;
            default: throw new IllegalArgumentException("Operator " + op);
        }
    }

    private Object operand() {
        String t = tokens.get(pos++);
        if (t.startsWith("'")) {
            // Drops the leading quote that the tokenizer kept.
            return t.substring(1);
        }
        if (t.equals("(")) {
            Object v = operand();
            expect(")");
            return v;
        }
        // A word followed by ( is a one-argument function: UPPER, LOWER and TRIM change the text,
        // any other name returns the argument unchanged, and a null argument stays null.
        if (accept("(")) {
            Object v = operand();
            expect(")");
            String f = t.toUpperCase();
            if (v == null) {
                return null;
            }
            if (f.equals("UPPER")) {
                return v.toString().toUpperCase();
            }
            if (f.equals("LOWER")) {
                return v.toString().toLowerCase();
            }
            if (f.equals("TRIM")) {
                return v.toString().trim();
            }
            return v;
        }
        if (t.equalsIgnoreCase("NULL")) {
            return null;
        }
        try {
            return Double.valueOf(t);
        } catch (NumberFormatException e) {
            // Only the part after the last dot is kept, so T.NAME reads property NAME. Numbers
            // such as 1.5 were already parsed above and never get here.
            String name = t.contains(".") ? t.substring(t.lastIndexOf('.') + 1) : t;
            return element.get(name);
        }
    }

    /**
     * Order of rules: null sorts first; a Boolean counts as 1 or 0; if either side is a Number and
     * both parse as doubles, they compare numerically (10 against '9.5' gives 1); a Date compares
     * with date text; anything else uses case-sensitive text order.
     */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Boolean) {
            a = ((Boolean) a) ? 1 : 0;
        }
        if (b instanceof Boolean) {
            b = ((Boolean) b) ? 1 : 0;
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
            } catch (NumberFormatException e) {
                // compare as text
            }
        }
        // Date text is read as yyyy-mm-dd hh:mm:ss[.f] or as yyyy-mm-dd. Text in neither form
        // stays text, and the two sides are then compared by toString.
        if (a instanceof Date && b instanceof String) {
            b = toDate((String) b);
        }
        if (b instanceof Date && a instanceof String) {
            a = toDate((String) a);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object toDate(String s) {
        String t = s.trim();
        try {
            return new Date(Timestamp.valueOf(t).getTime());
        } catch (IllegalArgumentException e) {
            try {
                return new Date(java.sql.Date.valueOf(t).getTime());
            } catch (IllegalArgumentException e2) {
                return s;
            }
        }
    }

    /**
     * % becomes any run of characters, _ becomes one character, and everything else is quoted.
     * matches() needs the whole value to fit, so 'AB%' accepts ABC but not XABC, and case matters.
     */
    private static boolean like(Object value, Object pattern) {
        if (value == null || pattern == null) {
            return false;
        }
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toString().toCharArray()) {
            if (c == '%') {
                re.append(".*");
            } else if (c == '_') {
                re.append('.');
            } else {
                re.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(value.toString()).matches();
    }
}

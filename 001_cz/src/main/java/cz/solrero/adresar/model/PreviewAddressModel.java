/*
 * Turns separately set address parts into the lines of a label. getRow computes seven candidate
 * rows, each null when its parts are blank. rows() keeps the non-null ones, putting district row 5
 * before post-code row 4. The numbered accessors and asList read that compacted list, which is
 * rebuilt on every call.
 */
package cz.solrero.adresar.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

/**
 * Lays out an address as the rows of a postal label: salutation, name, organisation unit and
 * contact person, street with numbers, post code with town, district, country. The filled rows
 * (previews) show the district above the post code line.
 */
public class PreviewAddressModel {

    private String address, mainName, organization, contactPerson, street, cp, co, castObce, psc, city, post;
    private Object country;

    public PreviewAddressModel() {
    }

    public void setAddress(String s) { address = s; }
    public void setMainName(String s) { mainName = s; }
    public String getMainName() { return mainName; }
    public void setOrganization(String s) { organization = s; }
    public void setContactPerson(String s) { contactPerson = s; }
    public void setStreet(String s) { street = s; }
    public void setCP(String s) { cp = s; }
    public void setCO(String s) { co = s; }
    public void setCastObce(String s) { castObce = s; }
    public void setPSC(String s) { psc = s; }
    public void setCity(String s) { city = s; }
    public void setPost(String s) { post = s; }
    public void setCountry(Object o) { country = o; }

    private static boolean prazdne(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Joins the trimmed parts with sep and drops a blank side: ("12", "/", "3") gives "12/3",
     * ("12", "/", null) gives "12", and two blanks give null.
     */
    private static String spoj(String a, String sep, String b) {
        if (prazdne(a)) {
            return prazdne(b) ? null : b.trim();
        }
        return prazdne(b) ? a.trim() : a.trim() + sep + b.trim();
    }

    /** Rows 0..6 of the label; empty rows are null. */
    public String getRow(int i) {
        switch (i) {
            case 0: return prazdne(address) ? null : address.trim();
            case 1: return prazdne(mainName) ? null : mainName.trim();
            case 2: return spoj(organization, ", ", contactPerson);
            case 3:
                String cisla = spoj(cp, "/", co);
                // With no street, the district or else the town takes the street's place: a blank
                // street, castObce "North", cp "12" and co "3" give "North 12/3".
                String ulice = prazdne(street) ? (prazdne(castObce) ? city : castObce) : street;
                return spoj(ulice, " ", cisla);
            // When a post name is set, it replaces the town on the post-code line.
            case 4: return spoj(psc, " ", prazdne(post) ? city : post);
            // The district gets its own row only beside a street, since otherwise it is already in
            // row 3, and only when it differs from the town, compared trimmed and ignoring case.
            case 5: return prazdne(street) ? null : (prazdne(castObce) || castObce.trim().equalsIgnoreCase(city == null ? "" : city.trim()) ? null : castObce.trim());
            case 6:
                String stat = country == null ? null : country.toString();
                // A blank country or "CZ" in any case is left off; otherwise the country object's
                // toString is printed.
                return prazdne(stat) || "CZ".equalsIgnoreCase(stat.trim()) ? null : stat.trim();
            default: return null;
        }
    }

    private List<String> rows() {
        List<String> r = new ArrayList<String>();
        for (int i : new int[] {0, 1, 2, 3, 5, 4, 6}) {
            if (getRow(i) != null) {
                r.add(getRow(i));
            }
        }
        return r;
    }

    private String filled(int n) {
        List<String> r = rows();
        // Positions past the filled rows give "" rather than null, so fifthRow() on a three-line
        // address returns "".
        return n < r.size() ? r.get(n) : "";
    }

    public String firstRow() { return filled(0); }
    public String secondRow() { return filled(1); }
    public String thirdRow() { return filled(2); }
    public String fourthRow() { return filled(3); }
    public String fifthRow() { return filled(4); }
    public String sixthRow() { return filled(5); }

    /** The filled rows as a list component. */
    public JList asList() {
        JList<String> list = new JList<String>(rows().toArray(new String[0]));
        list.setOpaque(false);
        list.setEnabled(false);
        return list;
    }
}

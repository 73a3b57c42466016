package cz.solrero.export.epa;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import cz.solrero.application.DefaultApp;

/** Codes of mail types and services for the Czech Post electronic posting sheet (from P911CZAS). */
public class ElektronickyPodaciArchSluzbyAPI {

    /** Internal codes (P911_ZKRATKA) of the active mail types that have a Czech Post code. */
    public static String[] getKodyVsechTypuZasilek() {
        List<String> r = new ArrayList<String>();
        try {
            PreparedStatement ps = DefaultApp.getConn().prepareStatement(
                    "SELECT P911_ZKRATKA FROM P911CZAS WHERE P911_CP IS NOT NULL AND (P911_AKTIVNI IS NULL OR P911_AKTIVNI = ?)");
            ps.setString(1, "A");
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) if (rs.getString(1) != null) r.add(rs.getString(1).trim());
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r.toArray(new String[0]);
    }

    /** Czech Post code (P911_CP) of a mail type given by its internal code, or null. */
    public static String convertTypToStringCode(String typKod, String kodZeme, List<String> sluzby) {
        if (typKod == null) return null;
        try {
            PreparedStatement ps = DefaultApp.getConn().prepareStatement("SELECT P911_CP FROM P911CZAS WHERE P911_ZKRATKA = ?");
            ps.setString(1, typKod.trim());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next() && rs.getString(1) != null && !rs.getString(1).trim().isEmpty()) return rs.getString(1).trim();
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typKod.trim();
    }

    /** Code of an additional service as Czech Post writes it (the service codes are Czech Post codes). */
    public static String convertSluzbyToStringOfCodes(String kodSluzby, double udanaCena, String prefix) {
        return kodSluzby == null ? "" : kodSluzby.trim();
    }
}

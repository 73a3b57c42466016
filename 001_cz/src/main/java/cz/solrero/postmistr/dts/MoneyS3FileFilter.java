package cz.solrero.postmistr.dts;

import java.io.File;
import java.io.FileFilter;

/**
 * Vybira slozky Money S3, jejichz nazev zacina "prefix." bez ohledu na velikost pismen
 * (napr. "agenda.ABC" nebo "Rok.2020").
 */
public class MoneyS3FileFilter implements FileFilter {
    private String prefix;

    public MoneyS3FileFilter(String prefix) {
        // The dot belongs to the prefix, so "agenda" matches "agenda.ABC" but not "agendaX". A
        // null prefix throws here.
        this.prefix = prefix.toLowerCase() + ".";
    }

    public boolean accept(File file) {
        return file.isDirectory() && file.getName().toLowerCase().startsWith(prefix);
    }
}

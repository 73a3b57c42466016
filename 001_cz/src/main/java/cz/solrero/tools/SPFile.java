package cz.solrero.tools;

/** File name helpers. */
public class SPFile {

    /** Extension without the dot ("pdf"), null when the name has none. */
    public static String getExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return dot > sep && dot < name.length() - 1 ? name.substring(dot + 1) : null;
    }

    public static String getNameWithoutExt(String name) {
        if (name == null) {
            return null;
        }
        String ext = getExtension(name);
        return ext == null ? name : name.substring(0, name.length() - ext.length() - 1);
    }

    /** Human readable size: B, kB, MB or GB. */
    public static String getFileSizeAsString(long size) {
        String[] units = { "B", "kB", "MB", "GB" };
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " B" : String.format("%.1f %s", value, units[unit]);
    }
}

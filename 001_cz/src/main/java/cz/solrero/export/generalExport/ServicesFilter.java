/*
 * Filters mails by their additional-service codes for ExportingFile.accept. The map keeps
 * insertion order, and adding the same code twice keeps the last flag.
 */
package cz.solrero.export.generalExport;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Accepts mails that have (true) or lack (false) each of the given additional services. */
public class ServicesFilter extends ZasilkyFilter {
    private final Map<String, Boolean> services = new LinkedHashMap<String, Boolean>();

    public ServicesFilter() {
    }

    public void addService(String code, boolean present) { services.put(code, present); }

    @Override
    public boolean accept(Zasilka zasilka) {
        List<String> has = zasilka.getDoplnkoveSluzby();
        for (Map.Entry<String, Boolean> e : services.entrySet()) {
            // A null service list counts as lacking every service, so a mail without a list fails
            // any rule that needs a service; a filter with no rules accepts every mail.
            boolean found = has != null && has.contains(e.getKey());
            if (found != e.getValue()) return false;
        }
        return true;
    }
}

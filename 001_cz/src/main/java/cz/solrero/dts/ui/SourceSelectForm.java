/*
 * Lists the available sources and, when the page is left, stores the selected one as the settings'
 * source once the source's prepare step accepts it.
 */
package cz.solrero.dts.ui;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import cz.solrero.dts.source.IDTSSource;

/** Choice of the source among the offered ones (shown when there are several). */
class SourceSelectForm extends DTSWizardStep {
    private final DefaultListModel<IDTSSource> model = new DefaultListModel<IDTSSource>();
    private final JList<IDTSSource> list = new JList<IDTSSource>(model);

    public String getStepName() { return "Výběr zdroje dat"; }

    protected void build() {
        content.add(new JScrollPane(list), BorderLayout.CENTER);
    }

    @Override
    protected boolean isApplicable() { return settings().getAvailableSources().length > 1 || settings().getSource() == null; }

    @Override
    protected void enter() {
        model.clear();
        for (IDTSSource s : settings().getAvailableSources()) model.addElement(s);
        if (settings().getSource() != null) list.setSelectedValue(settings().getSource(), true);
        // Falls back to the first item when the current source is not in the list or none is set.
        if (list.getSelectedIndex() < 0 && !model.isEmpty()) list.setSelectedIndex(0);
    }

    @Override
    protected boolean leave() throws Exception {
        IDTSSource s = list.getSelectedValue();
        if (s == null) return false;
        // A false result keeps the page shown and leaves the previously set source unchanged.
        if (!s.prepare(content)) return false;
        settings().setSource(s);
        return true;
    }
}

/*
 * First wizard step, which lists the records to be checked in a table. If an optional filter was
 * given, it adds a checkbox, selected by default, that narrows the records to the children the
 * filter accepts. getZasilky is overridden to build the filtered set on every call. The checkbox
 * listener rebinds the table to that set. When the user moves on to a PrubehStep, the step passes
 * it the same set, so the check runs over what was shown.
 */
package cz.solrero.postmistr.ui.odchozizasilka.kontrola;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.tools.StringUtil;
import cz.solrero.ui.wizardmodern.WizardStep;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ZobrazeniZasilekStep extends KontrolaWizardStep implements ActionListener{
    
    private JPanel centerPanel = null;
    private ElementPanel zasilkyPanel = null;
    /**
     * Created only when a filter exists; while it stays null, getZasilky returns the unfiltered
     * records.
     */
    JCheckBox pouzitFiltrCheckbox = null;
    private ElementFilter volitelnyFilter = null;
    
    public ZobrazeniZasilekStep(Element zasilky, ElementFilter volitelnyFilter) {
        setZasilky(zasilky);
        this.volitelnyFilter = volitelnyFilter;
        initStep();
    }

    @Override
    String getStepDescription() {
        return StringUtil.getHtmlText("Níže uvedené záznamy projdou kontrolou správnosti zadání.");
    }

    @Override
    public String getStepName() {
        return "Kontrolované záznamy";
    }

    @Override
    public Element getZasilky() {
        Element zasilky = super.getZasilky();
        // Filtering applies only to a DefaultPropertyElement; any other element is returned
        // unchanged even when the box is ticked.
        if (pouzitFiltrCheckbox != null && pouzitFiltrCheckbox.isSelected() && zasilky instanceof DefaultPropertyElement) {
            
            // A new container is built on every call, and the original records are not modified.
            // For example, 10 children with 3 accepted by the filter give a new element holding
            // those 3.
            DefaultPropertyElement filtrovaneZasilky = new DefaultPropertyElement();
            ElementEnumeration children = ((DefaultPropertyElement) zasilky).getChildren(volitelnyFilter);
            for (int i = 0; i < children.getSize(); i++) {
                Object child = children.getElementAt(i);
                // Entries that are not Elements are skipped.
                if (child instanceof Element) {
                    filtrovaneZasilky.addChild((Element) child);
                }

            }
            // Copying the children property model keeps the same table columns for the filtered
            // set.
            filtrovaneZasilky.setChildrenPropertyModel(((DefaultPropertyElement) zasilky).getChildrenPropertyModel());
            return filtrovaneZasilky;
            
        }
        return zasilky;
    }
    
    @Override
    public JPanel createCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel(new BorderLayout());
            if (volitelnyFilter != null) {
                pouzitFiltrCheckbox = new JCheckBox("Použít filtr dle modulu odchozích zásilek");
                pouzitFiltrCheckbox.addActionListener(this);
                // setSelected fires no ActionEvent, so actionPerformed does not run here while
                // zasilkyPanel is still null.
                pouzitFiltrCheckbox.setSelected(true);
                centerPanel.add(pouzitFiltrCheckbox, BorderLayout.SOUTH);
            }
            
            if (zasilkyPanel == null) {
                zasilkyPanel = new ElementPanel();
                zasilkyPanel.setViewMode(new TableViewMode());
                // The checkbox is already selected at this point, so the table starts out
                // filtered.
                zasilkyPanel.setElement(getZasilky());
            }
            centerPanel.add(zasilkyPanel, BorderLayout.CENTER);
        }
        return centerPanel;
    }
    
    public void stepIsVisible() {
        // Buttons 1 and 8 are disabled while this step is shown.
        getWizard().setEnabledButton(1, false);
        getWizard().setEnabledButton(8, false);
    }

    @Override
    public boolean stepBecomingInvisible(int next) throws Exception {
        if (super.stepBecomingInvisible(next)) {
            
        }

        // next is the index of the target step; only a PrubehStep receives the records.
        WizardStep nextStep = getWizard().getStep(next);
        if (nextStep instanceof PrubehStep) {
            ((PrubehStep)nextStep).setZasilky(getZasilky());
        }

        // Leaving is always allowed.
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Only checkbox clicks are handled; each click rebuilds the set and rebinds the table to
        // it.
        if (event.getSource() == pouzitFiltrCheckbox) {
            zasilkyPanel.setElement(getZasilky());
        }
        
    }
}

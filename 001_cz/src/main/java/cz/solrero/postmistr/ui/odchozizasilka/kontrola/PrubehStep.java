/*
 * Runs the checks and shows their progress and results. When the step becomes visible, it disables
 * wizard buttons and starts a KontrolaWorker on the current records and controls list. The worker
 * reports progress as property changes, which drive the progress bar. It also sends result batches
 * to exec, which appends them to the single container ke. Both tabs are ElementPanels bound to
 * that same container, filtered by MyElementFilter to SUCCESS or ERROR results. The
 * children-changed event therefore updates both tabs. The first batch that contains an error
 * switches to the error tab once. Button 8 is enabled again when the worker reaches DONE.
 */
package cz.solrero.postmistr.ui.odchozizasilka.kontrola;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementsFilter;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.control.ControlsList;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaListener;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResultItemModel;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResultType;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaWorker;
import cz.solrero.tools.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;

public class PrubehStep extends KontrolaWizardStep implements PropertyChangeListener, KontrolaListener {
    
    private JPanel centerPanel = null;
    
    /**
     * Container for the results of every batch; both tab panels display its children.
     */
    private KontrolaResult ke = new KontrolaResult(); 
    /**
     * Set by the wizard before the step is shown and passed to each worker in startPrubeh.
     */
    private ControlsList controlsList = null;

    public ControlsList getControlsList() {
        return controlsList;
    }

    public void setControlsList(ControlsList controlsList) {
        this.controlsList = controlsList;
    }
    
    private ElementPanel spravneAdresyPanel = null;
    private ElementPanel chybneAdresyPanel = null;
    private JProgressBar pb = new JProgressBar();
    /**
     * Index of the selected tab: 0 for correct records, 1 for incorrect ones. It only ever moves
     * from 0 to 1.
     */
    private int zobrazenaZalozka = 0; // spravne zadane zasilky
    private JTabbedPane tabbedPane;
    
    
    public PrubehStep() {
        initStep();
    }

    /*
     * 2 taby - spravne a chybne zadane zaznamy,
     * nad nimi progress bar s prubehem kontroly
     */
    @Override
    public JPanel createCenterPanel() {
        // Built once; initStep calls this from the constructor.
        if (centerPanel == null) {
            centerPanel = new JPanel(new BorderLayout());
            JPanel mainPanel = new JPanel();
            centerPanel.add(mainPanel, BorderLayout.CENTER);
            mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 30));
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
            
            JLabel prubehLabel = new JLabel("Zobrazení průběhu");
            prubehLabel.setFont(STRONG_FONT);
            JPanel panelLabel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            // The height cap of 21 keeps BoxLayout from stretching the label row vertically.
            panelLabel.setMaximumSize(new Dimension(5000, 21));
            
            panelLabel.add(prubehLabel);
            mainPanel.add(panelLabel);
            
            mainPanel.add(pb);
            
            JPanel logPanel = new JPanel(new BorderLayout());
            logPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            
            tabbedPane = new JTabbedPane();
            
            spravneAdresyPanel = new ElementPanel();
            spravneAdresyPanel.setElement(ke);
            // The filter makes this panel show only results of type SUCCESS.
            spravneAdresyPanel.searchEngage(new SearchEvent(ke, new MyElementFilter(KontrolaResultType.SUCCESS)));
            
            chybneAdresyPanel = new ElementPanel();
            // Only the error tab gets the GoTo actions and an ExecEnv, so only failed results can
            // jump to their record.
            chybneAdresyPanel.setActions(new PrubehStepChybneZasilkyActions());
            chybneAdresyPanel.setElement(ke);
            chybneAdresyPanel.setEnv(new ExecEnv());
            chybneAdresyPanel.searchEngage(new SearchEvent(ke, new MyElementFilter(KontrolaResultType.ERROR)));
            
            tabbedPane.addTab("Správně zadané záznamy", PostmistrIcon.CIRCLE_GREEN.getScaledInstance(16), spravneAdresyPanel);
            tabbedPane.addTab("Chybně zadané záznamy", PostmistrIcon.CIRCLE_RED.getScaledInstance(16), chybneAdresyPanel);
            logPanel.add(tabbedPane, BorderLayout.CENTER);
            mainPanel.add(logPanel);
        }
        return centerPanel;
    }
    
    private void zobrazZalozku() {
        // Relies on createCenterPanel having created tabbedPane.
        tabbedPane.setSelectedIndex(zobrazenaZalozka);
    }

    private void startPrubeh() {
        // A new worker is created on every call. Its results are appended to ke without clearing
        // it, so showing the step again adds a second run's results.
        KontrolaWorker worker = new KontrolaWorker();
        worker.setZasilky(getZasilky());
        worker.setControlsList(getControlsList());
        // Listeners are attached before execute, so no early event is missed.
        worker.addKontrolaListener(this);
        worker.addPropertyChangeListener(this);
        worker.execute();
    }

    @Override
    String getStepDescription() {
        return StringUtil.getHtmlText("Na jednotlivé záznamy je prováděna sada testů na správnost zadání.");
    }

    @Override
    public String getStepName() {
        return "Průběh kontroly";
    }

    public void stepIsVisible() {
        // Buttons 1, 2, 8 and 16 are disabled while the check runs; propertyChange turns 8 back on
        // when the worker is done.
        getWizard().setEnabledButton(1, false);
        getWizard().setEnabledButton(2, false);
        getWizard().setEnabledButton(8, false);
        getWizard().setEnabledButton(16, false);
        startPrubeh();
    }

    @Override
    public void exec(List<KontrolaResult> result) {
        System.err.println("Kontrola provedena");
        // The existing children are fetched, extended with the new batch and set back. The event
        // then makes both filtered panels refresh.
        ArrayList pom = ke.getElements();
        pom.addAll(result);
        ke.setElements(pom);
        ke.fireElementChildrenChanged(new ElementEvent(ke));

        // Stops at the first error. For example, a batch of SUCCESS, ERROR, ERROR switches to tab
        // 1 on the second item and breaks. Later batches skip the switch because zobrazenaZalozka
        // is already 1.
        for (KontrolaResult kontrolaResult : result) {
            if (KontrolaResultType.ERROR.equals(kontrolaResult.get(KontrolaResultItemModel.TYPE))) {
                if (zobrazenaZalozka == 0) { // pokud je to prvni chyba, tak to zobrazim
                    zobrazenaZalozka = 1;
                    zobrazZalozku();
                    break;
                }
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String strPropertyName = evt.getPropertyName();

        // The first progress value turns off indeterminate mode; values fall in the bar's default
        // 0–100 range.
        if ("progress".equals(strPropertyName)) {
            pb.setIndeterminate(false);
            int progress = (Integer) evt.getNewValue();
            pb.setValue(progress);
        } else if ("state".equals(strPropertyName)) {
            // Fires once the worker's state becomes DONE, whether or not its results have all been
            // shown.
            if (SwingWorker.StateValue.DONE.equals(evt.getNewValue())) {

            getWizard().setEnabledButton(8, true);
            }
        }
    }

    @Override
    public boolean stepBecomingInvisible(int next) throws Exception {
        // Logs the index of the target step and always allows leaving.
        System.err.println("Krok prubeh next: " + next);
        return true;
    }

    /**
     * Accepts only PropertyElements whose TYPE equals the given type. Elements with a null TYPE,
     * or of any other kind, are rejected.
     */
    class MyElementFilter extends ElementsFilter {
        
        KontrolaResultType type;

        public MyElementFilter(KontrolaResultType type) {
            this.type = type;
        }

        @Override
        public boolean accept(Element element) {
            if (element instanceof PropertyElement) {
                if (((PropertyElement)element).get(KontrolaResultItemModel.TYPE) != null) {
                    if (((PropertyElement)element).get(KontrolaResultItemModel.TYPE).equals(type)) {
                        return true;
                    }

                } else {
                    return false;
                }
            }
            return false;
        }
    }
}

/*
 * Modal, fixed-size settings dialog with five tabs: import, weighing, franking, print and export.
 * Every tab is always created, and enableContent switches its content on only when its id appears
 * in allowedForms. For example, allowedForms [1, 3] enables only the weighing and print tabs and
 * leaves the rest visible but disabled. The tabs are wrapped in a TabbedFormExplorerVisual and
 * given save and cancel actions.
 */
package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog nastaveni automatickeho zpracovani.
 */
public class AutomatickeZpracovaniZasilekNastaveniDialog extends
        ElementFormDialog {
    /**
     * Ids that callers put in allowedForms. Their numbers do not follow the tab order, since
     * import is 4 but is the first tab. They are matched with List.contains after autoboxing.
     */
    public static int FORMULAR_IMPORT = 4;
    public static int FORMULAR_WEIGHTING = 1;
    public static int FORMULAR_FRANKOVANI = 2;
    public static int FORMULAR_TISK = 3;
    public static int FORMULAR_EXPORT = 5; 
    
    public AutomatickeZpracovaniZasilekNastaveniDialog(
            AutomatickeZpracovaniZasilekDialog parent, List<Integer> allowedForms) {
        super(parent, "AutomatickeZpracovaniZasilekNastaveniDialog",
	            "properties");
        this.setTitle(getMessage("title"));
        this.setModal(true);
        this.setResizable(false);
        this.setSize(450, 380);

        List<FormExplorerVisual> forms = new ArrayList<FormExplorerVisual>();
        // The import, weighing and export forms receive this dialog as their parent. The weighing
        // form uses it to reach the owning dialog when it saves.
        FormExplorerVisual form = new AutomatickeZpracovaniNastaveniImportuForm(this);
        boolean modulAllowed = allowedForms.contains(FORMULAR_IMPORT);
        form.enableContent(modulAllowed);
        forms.add(form);

        form = new AutomatickeZpracovaniNastaveniVazeniForm(this);
        modulAllowed = allowedForms.contains(FORMULAR_WEIGHTING);
        form.enableContent(modulAllowed);
        forms.add(form);

        form = new AutomatickeZpracovaniNastaveniFrankovaniFrom();
        modulAllowed = allowedForms.contains(FORMULAR_FRANKOVANI);
        form.enableContent(modulAllowed);
        forms.add(form);

        form = new AutomatickeZpracovaniNastaveniTiskuForm();
        modulAllowed = allowedForms.contains(FORMULAR_TISK);
        form.enableContent(modulAllowed);
        forms.add(form);
        
        form = new AutomatickeZpracovaniNastaveniExportuForm(this);
        modulAllowed = allowedForms.contains(FORMULAR_EXPORT);
        form.enableContent(modulAllowed);
        forms.add(form);

        FormExplorerVisual[] formsArray = forms
                .toArray(new FormExplorerVisual[0]);
        TabbedFormExplorerVisual tabs = new TabbedFormExplorerVisual(formsArray);

        setForm(tabs);
        setActions(getSaveCancelActions());
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(
                "AutomatickeZpracovaniZasilekNastaveniDialog." + code);
    }
}

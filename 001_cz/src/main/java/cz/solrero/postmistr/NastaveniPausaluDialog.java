/*
 * Modal dialog for choosing how the rate of a PredplneniProTypZasilky is calculated. It hosts a
 * NastaveniPausaluElementForm with save and cancel actions.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.model.PredplneniProTypZasilky;

public class NastaveniPausaluDialog extends ElementFormDialog {

	private FormExplorerVisual nastaveniSmlouvaElementForm = new NastaveniPausaluElementForm();
	
	public NastaveniPausaluDialog(PredplneniProTypZasilky predplneniProTyp) {
		// Runs the full no-argument setup first, so the form is installed before the element
		// arrives.
		this();
        setElement(predplneniProTyp);
	}
	public NastaveniPausaluDialog() {
		super( PostmistrFrame.getInstance(), "Výpočet sazby", "properties" );
        setTitle( "Způsob výpočtu sazby" );
        setSize(410,280);

        super.setModal( true );
        setActions( getSaveCancelActions() );

        setForm( nastaveniSmlouvaElementForm );
	}
	
}

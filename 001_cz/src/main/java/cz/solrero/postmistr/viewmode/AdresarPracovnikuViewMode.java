package cz.solrero.postmistr.viewmode;

import cz.solrero.explorer.ui.viewmode.VedleSebe32ViewMode;

/**
 * <p>Přesná kopie rodičovské třídy {@link cz.solrero.explorer.ui.viewmode.VedleSebe32ViewMode}.</p>
 *
 */
public class AdresarPracovnikuViewMode extends VedleSebe32ViewMode{

}

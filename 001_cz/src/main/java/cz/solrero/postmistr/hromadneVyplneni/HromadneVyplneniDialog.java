/*
 * Modal dialog, centred on the main application frame, that shows a bulk-fill element in an
 * ElementPanel and lets the caller read back the properties the user filled in. The panel is
 * redrawn whenever the element or its children report a change. Message texts are looked up under
 * the HromadneVyplneniDialog prefix.
 */
package cz.solrero.postmistr.hromadneVyplneni;

import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.CenterDialog;

import java.util.Map;

@SuppressWarnings("serial")
public class HromadneVyplneniDialog extends CenterDialog {

	private HromadneVyplneniElement hromadneVyplneniElement;

	private ElementPanel hromadneVyplneniPanel = new ElementPanel();

	public HromadneVyplneniDialog(HromadneVyplneniElement hromadneVyplneni) {
		super(PostmistrFrame.getInstance(), getMessage("name"), true, 10);
		hromadneVyplneniElement = hromadneVyplneni;
		initializeGui();
	}

	public Map<String, Object> getFilledProperties() {
		// With no element the shared empty constant is returned, so callers should not add entries
		// to it.
		if (hromadneVyplneniElement == null) {
			return HromadneVyplneniElement.NO_FILLED_PROPERTIES;
		}
		return hromadneVyplneniElement.getFilledProperties();
	}

	private void initializeGui() {

		hromadneVyplneniPanel.setElement(hromadneVyplneniElement);
		// Changes to the element or to its children redraw the panel, while execution events are
		// ignored.
		hromadneVyplneniPanel.addElementListener(new ElementListener() {

			@Override
			public void elementChanged(ElementEvent e) {
				refresh();
			}

			@Override
			public void elementChildrenChanged(ElementEvent e) {
				refresh();
			}

			@Override
			public void elementExecuted(ElementEvent e) {

			}

		});

		getContentPane().add(hromadneVyplneniPanel);
	}

	private void refresh() {
		hromadneVyplneniPanel.refresh();
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("HromadneVyplneniDialog." + code);
	}

}

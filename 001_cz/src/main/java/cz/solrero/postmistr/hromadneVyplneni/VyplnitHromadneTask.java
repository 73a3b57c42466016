/*
 * Copies one map of property values onto every element in an array while a progress dialog shows
 * the work. run builds the dialog on the calling thread, starts a worker thread and then makes the
 * dialog visible. The worker logs the properties being filled, using captions taken from the first
 * element's model. It then sets the map on each element in turn and marks the dialog finished.
 * Null constructor arguments are replaced by shared empty constants, and with an empty array the
 * worker logs nothing and changes nothing.
 */
package cz.solrero.postmistr.hromadneVyplneni;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Task hromadneho vyplnovani
 *
 */
public class VyplnitHromadneTask implements Runnable {

	/**
	 * Prazdna kolekce elementu pro vyplneni
	 */
	public static final Element[] NO_ELEMENTS = new Element[0];

	/**
	 * Prazdna mapa vlastnosti pro vyplneni
	 */
	public static final Map<String, Object> NO_PROPERTIES = new HashMap<String, Object>();

	/**
	 * Elementy, ktere se budou hromadne vyplnovat.
	 */
	public Element[] elementyProVyplneni = NO_ELEMENTS;

	/**
	 * Property name to value; the same map is passed to set on every element.
	 */
	public Map<String, Object> filledElementProperties = NO_PROPERTIES;

	public VyplnitHromadneTask(Element[] elementyProVyplneni, Map<String, Object> filledElementProperties) {
		if (elementyProVyplneni != null) {
			this.elementyProVyplneni = elementyProVyplneni;
		}
		if (filledElementProperties != null) {
			this.filledElementProperties = filledElementProperties;
		}
	}

	@Override
	public void run() {
		final PostmistrProgressMonitor progressDialog = new PostmistrProgressMonitor();
		progressDialog.setIcon(PostmistrIcon.IMPORT_BEZDOKLADOVYCH_DOBIREK);
		String text = getMessage("title");
		progressDialog.setTitle(text);
		progressDialog.setHeaderText(text);
		progressDialog.setDescText(text);
		// The maximum equals the element count, and the loop reports index i before handling
		// element i, so three elements report 0, 1 and 2.
		progressDialog.setProgressMaximum(elementyProVyplneni.length);

		Thread t = new Thread() {

			@Override
			public void run() {
				if (elementyProVyplneni != null && elementyProVyplneni.length > 0) {
					progressDialog.logPrubehBold(getMessage("log.prubeh.start"));
					// Captions are looked up only in the first element's property model.
					if (elementyProVyplneni[0] instanceof PropertyElement) {

						String propertiesCaptions = getPropertiesCaptions((PropertyElement) elementyProVyplneni[0]);
						progressDialog.logPrubehBold(getMessage("log.prubeh.plneneVlasnosti.description"));
						progressDialog.logPrubeh(PostmistrI18nMessage.getInstance().getMessageWithParams(
								"VyplnitHromadneTask.log.prubeh.plneneVlasnosti.values", new Object[] { propertiesCaptions }));

					}

					for (int i = 0; i < elementyProVyplneni.length; i++) {
						progressDialog.setProgressValue(i);
						// Each element must be a ZasilkaElement, otherwise the cast throws
						// ClassCastException.
						ZasilkaElement zasilka = (ZasilkaElement) elementyProVyplneni[i];
						zasilka.set(filledElementProperties);
					}

					progressDialog.logPrubehBold(getMessage("log.prubeh.hotovo"));
					progressDialog.finished();
				}
			}

			private String getPropertiesCaptions(PropertyElement propertyElement) {
				StringBuilder propertiesCaptions = new StringBuilder();

				for (String propertyName : filledElementProperties.keySet()) {
					ElementProperty property = propertyElement.getPropertyModel().getProperty(propertyName);
					String propertyCaption = property.getCaption();
					Object propertyValue = filledElementProperties.get(propertyName);
					// Dates use the default locale's date format, and other values print through
					// their string form, giving one "Caption=value" line per property.
					if (propertyValue instanceof Date) {
						propertyValue = DateFormat.getDateInstance().format(propertyValue);
					}

					propertiesCaptions.append(propertyCaption + "=" + propertyValue + "\n");

				}

				return propertiesCaptions.toString();
			}
		};
		// The worker is started before the dialog is shown, so the filling runs while the dialog
		// is visible.
		t.start();
		// run the progress dialog
		progressDialog.setVisible(true);

	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("VyplnitHromadneTask." + code);
	}

}

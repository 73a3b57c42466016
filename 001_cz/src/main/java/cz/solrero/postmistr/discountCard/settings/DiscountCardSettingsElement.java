/*
 * Provides one shared explorer node for discount card settings, built lazily by getInstance. The
 * constructor sets the icon, the localized name and description, one view mode and the card
 * actions. It then registers a Hibernate-backed enumeration of DiscountCard entities as the source
 * of its children. refreshChildren replaces that enumeration and fires a children-changed event.
 * The overridden fireElementChildrenChanged gives each tree node listener the registered
 * enumeration's filter before notifying every listener, unless notification is disabled.
 */
package cz.solrero.postmistr.discountCard.settings;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.explorer.AnnotatedElementFactory;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.EnumerationFactory;
import cz.solrero.explorer.hibernate.HibernateElementsEnumeration;
import cz.solrero.explorer.ui.viewmode.VedleSebe32ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/**
 * Konfigurace modulu pro spravu platebnich elektronickych slevovych karet.
 * 
 */
public class DiscountCardSettingsElement extends AppElement {

	/** Instance tridy */
	private static DiscountCardSettingsElement instance = null;

	/**
	 * @return Instance tridy
	 */
	public static DiscountCardSettingsElement getInstance() {
		// The object is created on the first call and kept in the static field, so the
		// constructor's enumeration registration runs once.
		if (instance == null) {
			instance = new DiscountCardSettingsElement();
		}
		return instance;
	}

	/**
	 * Konstruktor
	 */
	private DiscountCardSettingsElement() {
		// vlastnosi
		setIcon(PostmistrIcon.POKLADNICKA_PRASATKO);
		setName(getMessage("name"));
		setDescription(getMessage("description"));

		// viewModes
		VedleSebe32ViewMode vm = new VedleSebe32ViewMode();
		setSupportedViewModes(new ViewMode[] { vm });

		// akce
		setActions(new DiscountCardsActions());

		// ElementEnumeration
		ElementEnumeration enumeration = createEnumeration();
		// The registration is keyed by this element, and fireElementChildrenChanged reads it back
		// through getEnumerationForClass(this).
		EnumerationFactory.registerEnumerationForClass(this, enumeration);
	}

	/** Vraci vycet entit slevovych karet. */
	public static ElementEnumeration createEnumeration() {
		HibernateElementsEnumeration<DiscountCard> enumeration = new HibernateElementsEnumeration<DiscountCard>(DiscountCard.class);
		enumeration.setElementFactory(new AnnotatedElementFactory() {
			@Override
			public AnnotatedElement createAnnotatedElement(Object innerEntity) {
				// Each loaded entity is returned as is, so every child is the DiscountCard object
				// itself; the cast requires DiscountCard to be an AnnotatedElement.
				return (DiscountCard) innerEntity;
			}
		});
		return enumeration;
	}

	/** Provede aktualizaci potomku */
	public void refreshChildren() {
		DiscountCardSettingsElement element = getInstance();
		ElementEnumeration enumeration = createEnumeration();
		// A fresh enumeration replaces the earlier one before the event fires, so listeners that
		// reload read the new one.
		EnumerationFactory.registerEnumerationForClass(element, enumeration);
		element.fireElementChildrenChanged(new ElementEvent(new DefaultPropertyElement()));
	}

	@Override
	public void exec(ExecEnv env) {
		// The frame is told about this element before the inherited exec runs.
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}

	@Override
	public void fireElementChildrenChanged(ElementEvent e) {
		// notify disablen
		if (!isNotifyEnabled()) {
			// While notification is disabled the event is dropped, not queued.
			return;
		}

		// vyvolat metody u vsech ElementListeneru, kteri implementuju
		// interface ElementListener
		ElementListener[] listeners = getElementListeners();
		for (int i = 0; i < listeners.length; i++) {
			// aktualizace obsahu prohlize
			if (listeners[i] instanceof ElementNode) {
				// Node listeners take the filter of the enumeration currently registered for this
				// element before they reload. After refreshChildren, that is the new enumeration's
				// filter.
				ElementEnumeration enumeration = EnumerationFactory.getEnumerationForClass(this);
				((ElementNode) listeners[i]).setFilter(enumeration.getFilter());
			}

			// oznameni zmeny potomku
			listeners[i].elementChildrenChanged(e);
		}
	}

	// metoda pro ziskani textu slovniku dle klice
	private static String getMessage(String key) {
		// The key gets the class name as a prefix, so "name" is looked up as
		// "DiscountCardSettingsElement.name".
		return PostmistrI18nMessage.getInstance().getMessage("DiscountCardSettingsElement." + key);
	}
}

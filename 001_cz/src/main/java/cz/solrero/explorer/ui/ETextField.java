package cz.solrero.explorer.ui;

import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;

/**
 * Text field bound to an element property. Typing fires formFieldChanged to the listeners, after
 * the change timer delay when one is set (0 = at once).
 */
public class ETextField extends JTextField implements EFormField {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private final EFormFieldSupport support = new EFormFieldSupport(this);

	public ETextField() {
		getDocument().addDocumentListener(support);
	}

	public ETextField(String propertyName) {
		this();
		this.propertyName = propertyName;
	}

	/** A document, or the property name. */
	public ETextField(Object propertyNameOrDocument) {
		// Any argument typed as Object becomes a property name through String.valueOf, a null
		// reference giving "null". Only a reference typed as Document reaches the document
		// constructor.
		this(String.valueOf(propertyNameOrDocument));
	}

	public ETextField(Document document) {
		// Null text keeps the document's content. The property name stays null until set.
		super(document, null, 0);
		document.addDocumentListener(support);
	}

	@Override
	public void setDocument(Document doc) {
		// JTextField calls setDocument from its own constructor, before the support field is
		// assigned, so support can be null here. The constructors add the listener themselves
		// afterwards.
		Document old = getDocument();
		if (old != null) {
			// The old document must lose the listener, or its edits would still fire changes.
			old.removeDocumentListener(support);
		}
		super.setDocument(doc);
		if (doc != null && support != null) {
			doc.addDocumentListener(support);
		}
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setup(Element element) {
		support.setText(this, element, DefaultExplorerVisual.getPropertyValue(element, propertyName), true);
	}

	public void put(Element element) {
		// An empty field stores the empty string, not null.
		DefaultExplorerVisual.setPropertyValue(element, propertyName, getText());
	}

	public boolean isEmpty() {
		return getText() == null || getText().trim().isEmpty();
	}

	public void setReadOnly(boolean readOnly) {
		setEditable(!readOnly);
	}

	public boolean setNotifyEnabled(boolean notifyEnabled) {
		return support.setNotifyEnabled(notifyEnabled);
	}

	public void addEFormFieldListener(EFormFieldListener listener) {
		support.add(EFormFieldListener.class, listener);
	}

	public void removeEFormFieldListener(EFormFieldListener listener) {
		support.remove(EFormFieldListener.class, listener);
	}

	/** ChangeListeners are told of every text change like the form listeners. */
	public void addChangeListener(ChangeListener l) {
		support.add(ChangeListener.class, l);
	}

	/** Delay in ms before a change is reported, so fast typing fires once. */
	public void setChangeTimerDelay(int delay) {
		support.setChangeTimerDelay(delay);
	}

	public void fireFormFieldChanged(EFormFieldEvent e) {
		// Lets other code raise the same event the listeners get on typing.
		support.fire(e);
	}

	/** Another field changed; a plain text field does not react. */
	public void formFieldChanged(EFormFieldEvent e) {
	}
}

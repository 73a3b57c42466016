/*
 * Offers the children of a data element whose names contain the typed text in a popup list under a
 * text component, and reports the one chosen. init registers the panel as key and document
 * listener of the parent field; each insertion or removal schedules updateOffer on the event
 * thread, which refills the list and shows it under the field. Up, Down, Enter and Escape act only
 * while the popup is visible; Enter or a click records the chosen child's index and tells every
 * listener. The pick list click methods hand values and text back unchanged.
 */
package cz.solrero.explorer.ui;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.PickList;
import cz.solrero.db.PickListClick;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;

/**
 * Popup under a text field (a table cell editor) that offers the children of a data element whose
 * name contains the typed text. Up/Down move in the offer, Enter chooses (listeners are told),
 * Escape hides it. As a pick list click it shows values as their text.
 */
public class EFormFieldPopupPanel extends JPanel implements KeyListener, DocumentListener, PickListClick {

	private static final long serialVersionUID = 1L;

	/**
	 * The fill loop stops at this many matches, even when more children match.
	 */
	private static final int MAX_OFFERED = 20;

	private final List<EFormFieldPopupPanelListener> listeners = new ArrayList<EFormFieldPopupPanelListener>();
	private final DefaultListModel offer = new DefaultListModel();
	/**
	 * The list shows the offer model, so refilling the model changes what the popup shows.
	 */
	private final JList list = new JList(offer);
	private final JPopupMenu popup = new JPopupMenu();
	private JTextComponent parentField;
	private DefaultPropertyElement parentDataElement;
	private DataSource dataSource;
	private int selectedElementIndex = -1;

	public EFormFieldPopupPanel() {
		super(new BorderLayout());
		add(new JScrollPane(list), BorderLayout.CENTER);
		// The panel lives inside the popup; a non-focusable popup leaves keyboard focus in the
		// parent field, whose key events then drive the list.
		popup.add(this);
		popup.setFocusable(false);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// mouseClicked comes after the press has selected the row, so the clicked entry is
				// the one chosen.
				choose();
			}
		});
	}

	/** Attaches the panel to its parent field (call after setParentFiled). */
	public void init() {
		// Removing before adding means a second init leaves one registration of each listener, not
		// two; with no parent field nothing is attached.
		if (parentField != null) {
			parentField.removeKeyListener(this);
			parentField.getDocument().removeDocumentListener(this);
			parentField.addKeyListener(this);
			parentField.getDocument().addDocumentListener(this);
		}
	}

	public void addEFormFieldPopupPanelListener(EFormFieldPopupPanelListener l) {
		listeners.add(l);
	}

	public JTextComponent getParentFiled() {
		return parentField;
	}

	public void setParentFiled(JTextComponent parentField) {
		this.parentField = parentField;
	}

	public void setParentDataElement(DefaultPropertyElement parentDataElement) {
		this.parentDataElement = parentDataElement;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/** Index of the chosen element among the children of the data element (-1 when none). */
	public int getSelectedElementIndex() {
		return selectedElementIndex;
	}

	/** Fills the offer with the children whose name contains the text and shows it. */
	private void updateOffer() {
		offer.clear();
		// Matching ignores case and surrounding blanks: typed " Ab" becomes "ab", which matches a
		// child named "CABLE".
		String text = parentField == null ? "" : parentField.getText().trim().toLowerCase();
		// No data element or blank text empties the offer and hides the popup.
		if (parentDataElement == null || text.isEmpty()) {
			hiddePopup();
			return;
		}
		ElementEnumeration en = parentDataElement.getChildren((ElementFilter) null);
		en.ensureInitialized();
		for (int i = 0; i < en.getSize() && offer.size() < MAX_OFFERED; i++) {
			Object o = en.getElementAt(i);
			// Entries that are not Elements are skipped; a null name is matched as the text "null"
			// through String.valueOf.
			if (o instanceof Element && String.valueOf(((Element) o).getName()).toLowerCase().contains(text)) {
				offer.addElement(o);
			}
		}
		// show places the popup from the field's screen position, which a field not on screen does
		// not have, so it stays hidden then.
		if (offer.isEmpty() || !parentField.isShowing()) {
			hiddePopup();
		} else {
			// The first match is preselected so Enter chooses it at once; at most 8 rows are
			// visible, e.g. 3 matches show 3 rows, 20 show 8 with scrolling, placed just below the
			// field's bottom edge.
			list.setSelectedIndex(0);
			list.setVisibleRowCount(Math.min(8, offer.size()));
			popup.pack();
			popup.show(parentField, 0, parentField.getHeight());
		}
	}

	private void choose() {
		Object o = list.getSelectedValue();
		// With nothing selected nothing happens and the popup stays open.
		if (!(o instanceof Element)) {
			return;
		}
		Element el = (Element) o;
		// The index is taken among all children, not among the filtered offer: the third match may
		// be child 17.
		ElementEnumeration en = parentDataElement.getChildren((ElementFilter) null);
		selectedElementIndex = en.getIndex(el);
		hiddePopup();
		// Listeners are told from a copy, so one may add listeners while being told.
		for (EFormFieldPopupPanelListener l : new ArrayList<EFormFieldPopupPanelListener>(listeners)) {
			l.selectedChange(el);
		}
	}

	public void hiddePopup() {
		popup.setVisible(false);
	}

	public void keyPressed(KeyEvent e) {
		// While the popup is hidden, keys reach the field untouched.
		if (!popup.isVisible()) {
			return;
		}
		int i = list.getSelectedIndex();
		switch (e.getKeyCode()) {
		case KeyEvent.VK_DOWN:
			// Down stops at the last entry and Up at the first: with 5 entries Down on index 4
			// stays at 4, and Up with no selection (-1) goes to 0.
			list.setSelectedIndex(Math.min(i + 1, offer.size() - 1));
			// Consuming keeps the key from being handled again after this listener, e.g. as the
			// caret move or the table's Enter.
			e.consume();
			break;
		case KeyEvent.VK_UP:
			list.setSelectedIndex(Math.max(i - 1, 0));
			e.consume();
			break;
		case KeyEvent.VK_ENTER:
			choose();
			e.consume();
			break;
		case KeyEvent.VK_ESCAPE:
			hiddePopup();
			e.consume();
			break;
		default:
		}
		// After any key the selected row is scrolled into view.
		list.ensureIndexIsVisible(list.getSelectedIndex());
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void insertUpdate(DocumentEvent e) {
		// The offer is rebuilt later on the event thread, after the document notification is over,
		// so the finished text is read.
		SwingUtilities.invokeLater(this::updateOffer);
	}

	public void removeUpdate(DocumentEvent e) {
		SwingUtilities.invokeLater(this::updateOffer);
	}

	/**
	 * Attribute changes do not alter the text, so the offer is not rebuilt.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	// ---------------------------------------------------------------- pick list click

	public String getShowValue(PickList pl, Object value) {
		// A null value shows as empty text.
		return value == null ? "" : value.toString();
	}

	public String getShowValue(PickList pl, Object value, Column targetColumn, int row, DataSource targetDataSource) {
		return getShowValue(pl, value);
	}

	/**
	 * Tells the pick list that this object does not manage the click.
	 */
	public boolean isClickManaged() {
		return false;
	}

	public Object managePickListClick(PickList pl, DataSource dataSource, int columnIndex, String currentText) {
		return currentText;
	}

	/**
	 * The value is returned unchanged and neither data source is touched.
	 */
	public Object setValue(DataSource source, Object value, DataSource dataSource, int columnIndex) {
		return value;
	}
}

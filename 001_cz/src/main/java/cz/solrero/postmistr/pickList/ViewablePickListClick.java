package cz.solrero.postmistr.pickList;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.PickList;
import cz.solrero.db.PickListClick;
import cz.solrero.db.ui.DBTable;
import cz.solrero.db.ui.DBTextField;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.postmistr.pickList.source.PickListSource;
import cz.solrero.postmistr.pickList.view.PickListView;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

/**
 *  Spojuje zdroj seznamu radku navrzenych k vyberu, jejich zobrazeni
 *  a textovou komponentu, do ktere se zadava text, pro ktery se nabizi
 *  seznam nalezenych radku.
 */
public abstract class ViewablePickListClick implements PickListClick,
		ListDataListener, FocusListener, MouseListener, KeyListener, DocumentListener {
	public ViewablePickListClick() {
	}

	/**
	 * provede akci, kterou ma provest program po vyberu radku.
	 * 
	 * @param selectedIndex index vybraneho radku v zobrazeni.
	 *        
	 * @return data vybraneho radku, nebo null.
	 */
	protected abstract Object performSelection(int selectedIndex);

	/**
	 * provede akci, kterou ma provest program po stisknuti klavesy F6.
	 * 
	 * @param edit text zadany v cilove komponente.
	 */
	protected abstract void performF6Function(String edit);

	public Object managePickListClick(PickList pickList,
			DataSource dataSource, int columnIndex, String currentText) {
		return null;
	}

	/**
	 * vraci textovou(String) reprezentaci objektu.
	 * 
	 * @param pickList
	 * @param dataObject
	 * 
	 * @return textovou reprezentaci dataObject-u. 
	 */
	public String getShowValue(PickList pickList, Object dataObject) {
		return dataObject.toString();
	}

	public String getShowValue(PickList pickList, Object dataObject,
			Column targetColumn, int targetRow, DataSource targetDataSource) {
		if (dataObject==null)
			return "";
		return dataObject.toString();
	}

	public Object setValue(DataSource dataSource, Object value,
			DataSource targetDataSource, int columnIndex) {
		return null;
	}

	private PickListSource source;

	private JTextComponent textComponent;

	private PickListView view;

	public PickListSource getSource() {
		return source;
	}

	public void setSource(PickListSource source) {
		this.source = source;
	}

	public PickListView getView() {
		return view;
	}

	public void setView(PickListView view) {
		this.view = view;
	}

	protected void init() {
		buildSource();

		// The source must be built and listened to before the view gets it as its model, so later
		// contentsChanged events reach sourceChanged and refresh the view.
		getSource().addListDataListener(this);

		view.setModel(getSource());
		view.addMouseListener(this);
	}

	public JTextComponent getTargetComponent() {
		return textComponent;
	}

	/**
	 * Listeners come off while textComponent is still set; clearing the field first would make
	 * detach fail on null.
	 */
	public void removeTargetComponent() {
		detachTextComponentListeners();
		textComponent = null;
		view.setOwnerComponent(null);
	}

	public void setTargetComponent(JTextComponent component) {
		textComponent = component;
		attachTextComponentListeners();
		view.setOwnerComponent(component);
	}

	private void attachTextComponentListeners() {
		// Each listener is removed before being added so that calling setTargetComponent twice on
		// the same component never registers it twice.
		textComponent.getDocument().removeDocumentListener(this);
		textComponent.getDocument().addDocumentListener(this);
		textComponent.removeMouseListener(this);
		textComponent.addMouseListener(this);
		textComponent.removeKeyListener(this);
		// Tento listener musi byt zaregistrovan pred ostatnimi key listenery.
		KeyListener[] listeners = textComponent.getKeyListeners();
		// Swing calls key listeners in the order they were added, so all existing ones are taken
		// off, this one is added, and they are put back after it; this lets Escape, arrows and F6
		// be consumed before other listeners see them.
		for (int i = 0; i < listeners.length; ++i) {
			textComponent.removeKeyListener(listeners[i]);
		}	

		textComponent.addKeyListener(this);
		for (int i = 0; i < listeners.length; ++i) {
			textComponent.addKeyListener(listeners[i]);
		}	

	}

	private void detachTextComponentListeners() {
		textComponent.getDocument().removeDocumentListener(this);
		textComponent.removeMouseListener(this);
		textComponent.removeKeyListener(this);
	}

	public void buildSource() {
		getSource().build();

	}

	
	public void setUseTimer(boolean useTimer) {
		getSource().setUseTimer(useTimer);
	}

	private void textChanged(String newText) {
		// Remove-then-add keeps exactly one focus registration however often the text changes.
		textComponent.removeFocusListener(this);
		textComponent.addFocusListener(this);
	
		try {
			// setPrefix fires contentsChanged, so the view is refreshed from the new range before
			// its selection is cleared and it is shown.
			getSource().setPrefix(newText);
			componentTextChanged();
		} catch (Exception e) {
			System.out.println("Chyba pri nastavovani prefixu.");
			e.printStackTrace();
		}
	}

	private void textChanged(DocumentEvent ev) {
		// Document events can still arrive after removeTargetComponent has cleared the component;
		// they are ignored.
		if (textComponent == null)
			return;
		try {
			int len = textComponent.getDocument().getLength();
			String newText = textComponent.getDocument().getText(0, len);
		
			textChanged(newText);
		} catch (Exception e) {
			System.out
					.println("Chyba pri obslouzeni udalosti zmeny textu v PickListTargetu.");
			e.printStackTrace();
		}
	}
	

	protected void sourceChanged() {
		view.setModel(getSource());
	}

	protected void componentTextChanged() {
		view.clearSelection();
		view.showViewPosition();

	}

	protected void focusLost() {
		view.hideView();
	}

	protected void lineSelected() {
		view.hideView();
	}

	protected void escapePressed() {
		view.hideView();
	}

	protected void downPressed() {
		// While the list is hidden, any navigation key first shows it filtered by the current text
		// instead of moving a selection.
		if (!view.isVisible()) {
			textChanged(textComponent.getText());
		} else {
			view.selectPositionWhenKeyDownPressed();
		}
	}

	protected void upPressed() {
		if (!view.isVisible()) {
			textChanged(textComponent.getText());
		} else {
			view.selectPositionWhenKeyUpPressed();
		}
	}

	protected void pageDownPressed() {
		if (!view.isVisible()) {
			textChanged(textComponent.getText());
		} else {
			view.selectPositionWhenKeyPageDownPressed();
		}
	}

	protected void pageUpPressed() {
		if (!view.isVisible()) {
			textChanged(textComponent.getText());
		} else {
			view.selectPositionWhenKeyPageUPPressed();
		}
	}

	protected void keyF6Pressed() {
		// V edit mame to, co bylo zadano.
		if (view.isVisible()) {
			view.hideView();
		}
		String edit = textComponent.getText();

		// volame abstraktni metodu
		performF6Function(edit);

	}

	public void contentsChanged(ListDataEvent ev) {
		sourceChanged();
	}

	public void intervalAdded(ListDataEvent ev) {
	}

	public void intervalRemoved(ListDataEvent ev) {
	}

	public void focusGained(FocusEvent ev) {
	}

	public void focusLost(FocusEvent ev) {
		// Focus moving into the list itself is not a real loss: the view is kept open and listened
		// to instead, so losing focus from the view later hides it.
		if (ev.getOppositeComponent() instanceof PickListView) {
			ev.getOppositeComponent().removeFocusListener(this);
			ev.getOppositeComponent().addFocusListener(this);
		} else {
			focusLost();
		}
		// After any focus loss the text component stops driving the list; setTargetComponent must
		// be called again to reattach. After removeTargetComponent there is nothing to detach.
		if (textComponent == null)
			return;
		textComponent.removeFocusListener(this);
		detachTextComponentListeners();
	}

	public void mouseClicked(MouseEvent ev) {
		if (ev.getComponent() == textComponent) {
			textChanged(textComponent.getText());
		} else if (ev.getComponent() == view) {

			// A single click on the list only selects; a row is taken only on a double click.
			if (ev.getClickCount() > 1) {
				// The index is read before lineSelected hides the view, in case hiding clears the
				// selection.
				int indexOfSelectedItem = view.getSelectedIndex();
				lineSelected();

				// The performSelection function performs the task given during
				// the implementation of the method.
				Object data = performSelection(indexOfSelectedItem);
				if (data != null) {
					updateEditedField(data);
				}

			}
		}
	}


	public void mouseEntered(MouseEvent ev) {

	}

	public void mouseExited(MouseEvent ev) {

	}

	public void mousePressed(MouseEvent ev) {

	}

	public void mouseReleased(MouseEvent ev) {

	}

	public void keyPressed(KeyEvent ev) {
  		if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
			escapePressed();
			ev.consume();
		} else if (ev.getKeyCode() == KeyEvent.VK_DOWN) {
			downPressed();
			ev.consume();
		} else if (ev.getKeyCode() == KeyEvent.VK_UP) {
			upPressed();
			ev.consume();
		} else if (ev.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
			pageDownPressed();
			ev.consume();
		} else if (ev.getKeyCode() == KeyEvent.VK_PAGE_UP) {
			pageUpPressed();
			ev.consume();
		} else if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter is consumed only while the list is visible; otherwise it passes to the other
			// key listeners, such as a table editor.
			if (view.isVisible()) {
				int selectedIndex = view.getSelectedIndex();

				// The performSelection function performs the task given during
				// the implementation of the method.
				Object data = performSelection(selectedIndex);
				if (data != null) {
					updateEditedField(data);
				}

				lineSelected();
				ev.consume();
			}
		}else if (ev.getKeyCode() == KeyEvent.VK_F6){
//		nastaveni pro F6
			keyF6Pressed();
			ev.consume();
		}

	}

	/**
	 * Prenese vybrana data do editovaneho DBTextField-u, pokud je editorem
	 * bunky v DBTable. Hodnota se ziska podle nazvu editovaneho sloupce.
	 */
	protected void updateEditedField(Object data) {

		// Data is copied only when the target is a DBTextField used as an editor of a DBTable
		// cell; in any other case this does nothing.
		if ((getTargetComponent() instanceof DBTextField) && (((DBTextField)getTargetComponent()). getParentTable()instanceof DBTable)) {
   			
			DBTextField uiComp = (DBTextField) getTargetComponent();
			DBTable table = (DBTable) uiComp.getParentTable();
			if (table.getEditorComponent() !=null) {			

				// The value is looked up by the editing column's identifier, so only columns
				// identified by a String are filled.
				if (table.getColumnModel().getColumn(table.getEditingColumn()).getIdentifier()instanceof String) {					
					String columnName = (String) table.getColumnModel().getColumn(table.getEditingColumn()).getIdentifier();
					Object obj = getDataForTextField(data,columnName);
						
						if (obj != null)
							uiComp.setValue(obj);
				}
			}
		}
	 
	}

	/**
	 * Provides extraction of the data out of the data object, based on the name of the column.
	 * 
	 * @param data data source.
	 * @param columnName name of the target column in the data.
	 * 
	 * @return extracted data in the form of Object. If the data cannot be extracted,
	 * the result is null reference.
	 */
	protected  Object getDataForTextField(Object data,String columnName ){
		// Only PropertyElement data can be read by column name; anything else yields null and
		// leaves the field unchanged.
		if(data instanceof PropertyElement){
			return((PropertyElement)data).get(columnName);
		}

		return null;
	}

	public void keyReleased(KeyEvent ev) {
	}

	public void keyTyped(KeyEvent ev) {
	}

	public void changedUpdate(DocumentEvent ev) {
		textChanged(ev);
	}

	public void insertUpdate(DocumentEvent ev) {
		textChanged(ev);
	}

	public void removeUpdate(DocumentEvent ev) {
		textChanged(ev);
	}
}

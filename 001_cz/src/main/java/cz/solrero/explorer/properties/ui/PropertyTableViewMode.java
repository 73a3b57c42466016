/*
 * Provides a view mode whose visual is a JTable listing the properties of one element, with one
 * row per property from the element's property model. The first column shows the caption and the
 * second the current value. Setting a node replaces the element in the model and rebuilds the
 * rows. Values are read and written through DefaultExplorerVisual, and only the value cell of an
 * editable property accepts edits.
 */
package cz.solrero.explorer.properties.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.ui.viewmode.AbstractViewMode;

/** Shows the properties of one element as a two column table (property, value); values are editable. */
public class PropertyTableViewMode extends AbstractViewMode {

	public PropertyTableViewMode() {
		setName("Vlastnosti");
	}

	public ExplorerVisual createVisual() {
		return new PropertyTable();
	}

	public boolean isSupported(ExplorerVisual visual) {
		return visual instanceof PropertyTable;
	}

	/** The table of the properties of the shown element. */
	public static class PropertyTable extends JTable implements ExplorerVisual {

		private static final long serialVersionUID = 1L;

		private final Model model = new Model();
		private ElementNode node;

		public PropertyTable() {
			setModel(model);
		}

		public void setElementNode(ElementNode node, VisualChangedEvent inReplyToEvent) {
			this.node = node;
			// A null node clears the table.
			model.setElement(node == null ? null : node.getElement());
		}

		public ElementNode getElementNode() {
			return node;
		}

		public Element getSelectedElement() {
			return model.element;
		}

		public Element[] getSelectedElements() {
			// The shown element is the only selection; when there is none, an empty array is
			// returned.
			return model.element == null ? new Element[0] : new Element[] { model.element };
		}

		public void refresh() {
			// Re-reads the values only; the list of rows changes only through setElement.
			model.fireTableDataChanged();
		}
	}

	static class Model extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private Element element;
		private final List<ElementProperty> properties = new ArrayList<ElementProperty>();

		void setElement(Element element) {
			this.element = element;
			// An element that is not a PropertyElement, or that has no property model, gives an
			// empty table.
			properties.clear();
			if (element instanceof PropertyElement && ((PropertyElement) element).getPropertyModel() != null) {
				for (ElementProperty p : ((PropertyElement) element).getPropertyModel().getProperties()) {
					properties.add(p);
				}
			}
			// Fires a structure change because the old rows may not fit the new element.
			fireTableStructureChanged();
		}

		public int getRowCount() {
			return properties.size();
		}

		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Vlastnost" : "Hodnota";
		}

		public Object getValueAt(int row, int column) {
			ElementProperty p = properties.get(row);
			return column == 0 ? p.getCaption() : DefaultExplorerVisual.getPropertyValue(element, p.getName());
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Column 0, the caption, is never editable.
			return column == 1 && properties.get(row).isEditable();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			DefaultExplorerVisual.setPropertyValue(element, properties.get(row).getName(), value);
			// Only the edited row is re-read after the write.
			fireTableRowsUpdated(row, row);
		}
	}
}

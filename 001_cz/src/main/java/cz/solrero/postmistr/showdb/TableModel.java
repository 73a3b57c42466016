package cz.solrero.postmistr.showdb;

import cz.solrero.application.DefaultApp;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Model of the list of database tables (one column, the table name), and the models of the rows
 * of each table built from the table's columns.
 */
public class TableModel extends ElementPropertyModel {

	public static final String KEY_NAZEV = "NAZEV";

	private static TableModel instance;
	private static Map<String, ElementPropertyModel> rowModels = new HashMap<String, ElementPropertyModel>();

	public static TableModel getInstance() {
		if (instance == null) {
			instance = new TableModel();
		}
		return instance;
	}

	/**
	 * The table list has a single column, the table name.
	 */
	public void init() {
		setModelName("TableModel");
		add(new ElementProperty(KEY_NAZEV, "Tabulka", String.class));
		setTableColumns(new String[] { KEY_NAZEV });
	}

	/**
	 * Model of the rows of the table: one property per column (upper-case name, column class).
	 */
	public static synchronized ElementPropertyModel getRowModel(String tableName) {
		// The method is synchronized, so each table's model is built once and then kept for the
		// life of the process.
		ElementPropertyModel model = rowModels.get(tableName);
		if (model == null) {
			model = new ElementPropertyModel();
			model.setModelName(tableName);
			try (Statement st = DefaultApp.getConn().getLowConnection().createStatement();
				 ResultSet rs = st.executeQuery("SELECT * FROM " + tableName + " WHERE 1=0")) {
				ResultSetMetaData md = rs.getMetaData();
				String[] columns = new String[md.getColumnCount()];
				for (int i = 1; i <= columns.length; i++) {
					// Column names are upper-cased and serve as both property key and label.
					columns[i - 1] = md.getColumnName(i).toUpperCase();
					Class<?> cls = Object.class;
					try {
						// A column class that cannot be loaded falls back to Object.
						cls = Class.forName(md.getColumnClassName(i));
					} catch (ClassNotFoundException e) {
					}
					model.add(new ElementProperty(columns[i - 1], columns[i - 1], cls));
				}
				model.setTableColumns(columns);
			} catch (Exception e) {
				// After a failure, the model built so far, possibly empty, is still cached and
				// returned; it is never rebuilt.
				e.printStackTrace();
			}
			rowModels.put(tableName, model);
		}
		return model;
	}
}

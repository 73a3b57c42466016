/*
 * Represents one database index given by "table" and comma-separated "columns" properties, reports
 * through PostOfficeSQL whether it exists, and creates it with a CREATE INDEX statement.
 */
package cz.solrero.postmistr.indexy;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postoffice.PostOfficeSQL;

public class DatabaseIndexElement extends DefaultPropertyElement {

	public boolean exists() {
		try {
			String[] columns = gets("columns").split(",");
			String table = gets("table");
			return PostOfficeSQL.getSql().indexExists(table, columns);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void create() throws Exception {
		String[] columns = gets("columns").split(",");
		String table = gets("table");
		// The name is the table followed by each trimmed column, joined by underscores and
		// upper-cased; P000KORESP with P000_DATUM gives P000KORESP_P000_DATUM.
		String indexName = table;
		for (int i=0; i<columns.length; i++) {
			indexName += "_" + columns[i].trim();
		}
		indexName = indexName.toUpperCase();
		String sql = "CREATE INDEX " + indexName + " ON " + table + "(" + gets("columns") + ")";
		System.out.println("DatabaseIndexElement.create() " + sql);
		PostmistrAPI.executeSQL(sql);
	}
	
	public void drop() {
		
	}

	

}

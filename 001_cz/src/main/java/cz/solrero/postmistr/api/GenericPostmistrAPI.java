/*
 * Passes a raw SQL string to the application's shared connection and returns the resulting result
 * set.
 */
package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;

import java.sql.ResultSet;

public class GenericPostmistrAPI {
	public ResultSet executeSQL(String sql) throws Exception{
		return DefaultApp.getConn().executeSQL(sql);
	}
}

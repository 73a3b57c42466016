/*
 * Passes its data server to ZasilkyDataSource and adds no behaviour of its own.
 */
package cz.solrero.postmistr.doslazasilka;

import cz.solrero.db.DataServer;
import cz.solrero.postmistr.ZasilkyDataSource;

public class DoslaZasilkaDataSource extends ZasilkyDataSource {

	public DoslaZasilkaDataSource(DataServer dataServer) {
		super(dataServer);
	}

}

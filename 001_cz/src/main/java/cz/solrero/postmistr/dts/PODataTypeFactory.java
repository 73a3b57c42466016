/*
 * Builds preconfigured PicklistDataType instances for states, cash-on-delivery types, cost centres
 * and banks. Each one accepts zero or one source column. The cost-centre, cash-on-delivery and
 * bank types produce integer results, and the state, cost-centre and bank types run in strict
 * mode. The bank data source is loaded once and reused across calls.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.adresar.model.DataSourceFactory;
import cz.solrero.db.DataSource;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.PicklistDataType;
import cz.solrero.postoffice.PostOfficeDataSource;

public class PODataTypeFactory extends DataTypeFactory {

	public static PicklistDataType getStatDataType() {
		// Shows A900_NAZEV from the country data source and returns A900_ID.
		PicklistDataType statDataType = new PicklistDataType(DataSourceFactory.country(false), "A900_NAZEV", "A900_ID", false);
		statDataType.setMinSourceColumns(0);
		statDataType.setMaxSourceColumns(1);
		statDataType.setStrictMode(true);
		return statDataType;
	}

	public static PicklistDataType getDobirkaDataType() {
		PicklistDataType typDobirkaDataType = new PicklistDataType(PostOfficeDataSource.ciselnikPoukazekDataSource(), "P910_POUKAZKA", "P910_ID", false);
		typDobirkaDataType.setMinSourceColumns(0);
		typDobirkaDataType.setMaxSourceColumns(1);
		typDobirkaDataType.setResultDataType(DataTypeFactory.getSingletonIntegerDataType());
		return typDobirkaDataType;
	}

	public static PicklistDataType getStrediskoDataType() {
		DataSource ds = PostOfficeDataSource.strediskaDataSource(false);
		// Builds a two-column table: the display value joins second name and id with "|", and the
		// stored value is the id, e.g. name "X", id 5 gives "X|5" and 5.
		Object[][] data = new Object[ds.getRowCount()][2];
		for (int i=0; i<ds.getRowCount(); i++) {
			data[i] = new Object[2];
			data[i][0] = ds.getValueAt(i, "P002_SECONDNAME") + "|" + ds.getValueAt(i, "P002_ID");
			data[i][1] = ds.getValueAt(i, "P002_ID");
		}
		PicklistDataType strediskoDataType = new PicklistDataType(data, false);
		strediskoDataType.setMinSourceColumns(0);
		strediskoDataType.setMaxSourceColumns(1);
		strediskoDataType.setResultDataType(DataTypeFactory.getSingletonIntegerDataType());
		strediskoDataType.setStrictMode(true);
		return strediskoDataType;
	}


	/**
	 * Shared across all calls and filled on first use by getBankyDataSource.
	 */
	private static DataSource bankyDataSource;

	/**
	 * seznam bank z tabulky A903BANKA
	 * @return
	 */
	private static DataSource getBankyDataSource() {
		// Created only once; later calls reuse the same rows without reloading the table.
		if (bankyDataSource == null) {
			bankyDataSource = DataSource.createTableDataSource("*", "A903BANKA", "", "", "A903_BANIS");
		}
		return bankyDataSource;
	}

	/**
	 * banks picklistdatatype
	 * is based on table A903BANKA (banks)
	 * @return
	 */
	public static PicklistDataType getNewBankaDataType() {
		DataSource ds = getBankyDataSource();
		Object[][] data = new Object[ds.getRowCount()][2];
		for (int i=0; i<ds.getRowCount(); i++) {
			data[i] = new Object[2];
			// Display text joins A903_BANIS and A903_NAZEV with "|"; the stored value is A903_ID.
			data[i][0] = ds.getValueAt(i, "A903_BANIS") + "|" + ds.getValueAt(i, "A903_NAZEV");
			data[i][1] = ds.getValueAt(i, "A903_ID");
		}
		PicklistDataType bankyDataType = new PicklistDataType(data, false);
		bankyDataType.setMinSourceColumns(0);
		bankyDataType.setMaxSourceColumns(1);
		bankyDataType.setResultDataType(DataTypeFactory.getSingletonIntegerDataType());
		bankyDataType.setStrictMode(true);
		return bankyDataType;
	}

}

/*
 * Records a PDF attached to a shipment. The file is saved through a file store rooted at the
 * attachment storage path. A row is then inserted into D001DOKUMENT with a generated id, the
 * shipment id, the file name, the current date, the size and the id the store returned.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.Connection;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.filestorage.FileFileStorage;

import java.io.File;
import java.util.Date;

public class PostmistrDokumentDB {

	public static DataSource d001Dokument;
	public static Connection connection;
	public static SQLBuilder builder;
	public static Integer nextId;

	public static void deleteD001Dokument(Object idZasilkyPM) {
	}

	public static void setD001Dokument(Object idZasilkyPM, File filePDF, long file_size) throws Exception {
		d001Dokument = DataSource.createTableDataSource("D001DOKUMENT");
		builder = SQLBuilder.createBuilder();
		// The new id comes from the database generator bound to the D001_ID column, so it is known
		// before the insert is built.
		final String generatorName = builder.generatorName(d001Dokument.getColumn("D001_ID"));
		Integer nextId = builder.genId(generatorName);

		connection = DefaultApp.getConn();
		final String[] newColumnNames = new String[]{
				"D001_ID",
				"D001_P000_ID",
				"D001_NAZEV", 
				"D001_DATUM",  
				"D001_VELIKOST", 
				"D001_STORAGE"
		};
		// Values match newColumnNames by position. The storage slot stays null until the file
		// store has saved the file.
		final Object newProcessData[] = new Object[]{
				nextId,
				idZasilkyPM,
				filePDF.getName(),
				new Date(),
				file_size,
				null
		};
		FileFileStorage store = new FileFileStorage();
		store.setRootDirPath(AttachZasilkaService.getElUlozistePath());

		// the storage id returned by the file store fills the last column
		newProcessData[5] = store.save(filePDF);
		// The insert is built and run only after store.save returns, so a save that throws leaves
		// no row.
		final String insert = builder.buildInsert("D001DOKUMENT", newColumnNames, newProcessData);
		connection.executeSQL(insert);
	}

}

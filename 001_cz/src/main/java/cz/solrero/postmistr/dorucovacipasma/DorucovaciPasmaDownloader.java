/*
 * Keeps the local delivery-zone file zv_doruc_pasmo.csv in the working directory up to date from a
 * configured web address. update calls isUpdateNeed, which compares the stored
 * dorucovacipasma.version setting with the text served by version.php and also checks that the CSV
 * exists. If either check fails, downloadNewFile copies download.php into a temp file and unZipIt
 * extracts the first archive entry over the CSV. unZipIt then stores the archive's byte length as
 * the new version, which the next check compares with the server's answer. update catches any
 * failure and only prints it.
 */
package cz.solrero.postmistr.dorucovacipasma;

import cz.solrero.tools.NetUtils;
import cz.solrero.tools.SPConfigure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

public class DorucovaciPasmaDownloader {
	
	String url = null;
		
	public DorucovaciPasmaDownloader () {
		// The base address needs a trailing slash, because version.php and download.php are
		// appended to it directly.
		this.url = SPConfigure.getConfig().get("dorucovacipasma.url", "http://gate.vendor.example/dorucovaci_pasma/");
	}
	
	public void update() {
		try {
			if (isUpdateNeed()) {
				downloadNewFile();
				System.out.println("Dorucovaci pasma -  Soubor se aktualizoval.");
			} else {
				System.out.println("Dorucovaci pasma -  Soubor se seznamem dorucovacich pasem neni potreba aktualizovat.");
			}									
		} catch (Exception e) {
			System.err.println("Dorucovaci pasma - Nezdarilo se aktualizovat soubor se seznamem adresinch PSC.");
			e.printStackTrace();
		}				
	}
	
	private void downloadNewFile() throws Exception {		
		
		InputStream inputStream = NetUtils.downloadURL(url+"download.php");

		File tmpFile = File.createTempFile("pm_", null);
		// The temp archive is removed only when the JVM exits, not after extraction.
		tmpFile.deleteOnExit();
		FileOutputStream out = new FileOutputStream(tmpFile);
		int read = 0;
		byte[] bytes = new byte[1024];

		while ((read = inputStream.read(bytes)) != -1) {
			out.write(bytes, 0, read);
		}

		out.close();
		
		unZipIt(tmpFile);
		
	}
	
	private boolean isUpdateNeed() throws Exception {
		
		String version = SPConfigure.getConfig().get("dorucovacipasma.version","");		
		InputStreamReader inputStreamReader = NetUtils.downloadURLInputStreamReader(url+"version.php");
		// At most 32 characters are taken from a single read. trim then strips surrounding
		// whitespace and the unfilled null characters.
		char [] chars = new char[32];
		inputStreamReader.read(chars);		
		inputStreamReader.close();
		String remoteVersion = new String(chars).trim();
		File f= new File("zv_doruc_pasmo.csv");		
		
		return !version.equals(remoteVersion) || !f.exists();
		
	}	
	
	public static void main(String args[]) {
		DorucovaciPasmaDownloader downloader = new DorucovaciPasmaDownloader();
		downloader.update();
	}
	
	public void unZipIt(File zipFile) throws Exception {

		byte[] buffer = new byte[1024];

		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		// archiv obsahuje jediny soubor
		zis.getNextEntry();

		File file = new File("zv_doruc_pasmo.csv");		       

		FileOutputStream fos = new FileOutputStream(file);             

		int len;
		while ((len = zis.read(buffer)) > 0) {
			fos.write(buffer, 0, len);
		}

		fos.close();   

		zis.closeEntry();
		zis.close();
		
		long length = zipFile.length();
		SPConfigure.getConfig().set("dorucovacipasma.version", length);

	}
	
	
}

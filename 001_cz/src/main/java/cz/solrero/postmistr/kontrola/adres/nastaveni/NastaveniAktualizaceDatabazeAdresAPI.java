/*
 * Downloads a zipped address database from a configured URL into the system temp directory,
 * unpacks it, swaps it into the working directory's db folder and records its version; it also
 * creates indexes on address tables. The steps hand work to each other only through fixed file
 * names: the download writes checkOP.zip, unzipping turns it into checkOP.fdb, and both deleting
 * the old database and copying the new one act only when that temp checkOP.fdb exists. Download
 * progress goes to a form through static calls. Each index method checks every column through one
 * helper on the "check" connection and creates only the indexes that are missing.
 */
package cz.solrero.postmistr.kontrola.adres.nastaveni;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.Connection;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.stahovaniAktualit.Komunikator;
import cz.solrero.tools.SPConfigure;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NastaveniAktualizaceDatabazeAdresAPI{

	/**
	 *  rozhrani pro kontrolu adres
	 */
        public static final String TABLE_C200 = "C200ADRESA";
	/**
	 * Table names used as the first argument of the index helper.
	 */
	public static final String TABLE_C101 = "C101ADRESA";
	public static final String TABLE_OKRES = "C002OKRES";
	public static final String TABLE_ORG_SLOZKA = "C023OSLOZKA";
	public static final String TABLE_OBEC = "C003OBEC";
	public static final String TABLE_CAST_OBCE = "C004CASTOBCE";
	public static final String TABLE_POSTA = "C022POST";
	public static final String TABLE_PSC = "C025PSC";
	public static final String TABLE_ORGANIZACE = "C026ORGANIZACE";
	public static final String TABLE_ULICE = "C005ULICE";
	public static final String TABLE_ADRESA_LIST  = "C021ADRESLIST";
	public static final String TABLE_ADRESA = "C020ADRES";
        
        /**
         * Ends with a separator so that file names can be appended directly, e.g. tempDir +
         * "checkOP.zip".
         */
        public static final String tempDir = new File(System.getProperty("java.io.tmpdir")).getPath() + File.separator;
        
        /**
         * Upper bound on how many bytes one read asks for in the download loop.
         */
        private static final int MAX_BUFFER_SIZE = 1024;
        
        // These are the status names.
        public static final int DOWNLOADING = 0;
        public static final int PAUSED = 1;
        public static final int COMPLETE = 2;
        public static final int CANCELLED = 3;
        public static final int ERROR = 4;
	
        
	/**
	 * Keeps what follows the last slash of the URL's file part, so "/kontrolaAdres/CheckOP.zip"
	 * gives "CheckOP.zip"; with no slash lastIndexOf is -1 and the whole string is kept, and a
	 * query such as "?v=1" stays attached because getFile includes it.
	 */
	private static String getFileName(URL url) {
          String fileName = url.getFile();
          return fileName.substring(fileName.lastIndexOf('/') + 1);
        }
	
	/** True when the archive was downloaded whole; a failure is printed and gives false. */
	public static boolean downloadNewDatabaseWithAdresses(){
      
                RandomAccessFile file = null;
                InputStream stream = null;

                // Always 0 here, so the Range header below asks for the file from its first byte.
                int downloadedSize = 0;
                int status = DOWNLOADING;
                // Becomes the server's content length and bounds both the buffer sizes and the
                // progress bar.
                long size = -1;

                try {
                  // Open connection to URL.
                  URL url = new URL(SPConfigure.getConfig().get("kontrolaAdres.download.url", "https://download.example/kontrolaAdres/CheckOP.zip"));
                  HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                  // Specify what portion of file to download.
                  connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                  // Connect to server.
                  connection.connect();
                  // Make sure response code is in the 200 range.
                  if (connection.getResponseCode() / 100 != 2) {
                      System.out.println("Response code isnt in the 200 range");
                  }
                  // Check for valid content length.
                  int contentLength = connection.getContentLength();
                  // A missing length makes getContentLength return -1; the message is printed and
                  // the method carries on.
                  if (contentLength < 1) {
                      System.out.println("isn valid content lenght");
                  }
                  /* Set the size for this download if it
                  hasn't been already set. */
                  if (size == -1) {
                      size = contentLength;
                  }
                  
                  // Open file and seek to the already downloaded position.
                  file = new RandomAccessFile(getFileName(url), "rw");
                  file.seek(downloadedSize);
                  // Fixed name that unzipNewDatabase reads from the same temp directory.
                  File stahovanyZipFileToDisk = new File(tempDir+"checkOP.zip");
                  FileOutputStream stazenyZipFIleToDiskOut = new FileOutputStream(stahovanyZipFileToDisk);
                  ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream();
                  stream = connection.getInputStream();
                  long current = 0;
                  int bytesRead  = -1;
                  // The progress bar maximum is the expected byte count and each setProgress call
                  // passes the running total, so both use the same unit.
                  NastaveniAktualizaceAdresProvedeniAktualizaceForm.setProgressBarSize(size);
                  // Status is never changed inside the loop, so it ends only at the break or by an
                  // exception.
                  while (status == DOWNLOADING) {
                      byte buffer[];
                      // Sizes the last buffer to exactly the remaining bytes: with size 2500 the
                      // reads ask for 1024, 1024 and then 452. If size stayed -1, the array length
                      // is negative, the allocation throws, and the catch leaves status at
                      // DOWNLOADING so the method returns false.
                      if (size - current > MAX_BUFFER_SIZE) {
                        buffer = new byte[MAX_BUFFER_SIZE];
                      } else {
                        buffer = new byte[(int)(size - current)];
                      }
                      // Read from server into buffer.
                      bytesRead = stream.read(buffer);
                      // Ends on end of stream (-1) or once current equals size, when the buffer
                      // has length zero and read returns 0.
                      if (bytesRead <= 0) break;
                      // Write buffer to file.
                      stazenyZipFIleToDiskOut.write(buffer,0,bytesRead);
                      
                      current += bytesRead;
                      NastaveniAktualizaceAdresProvedeniAktualizaceForm.setProgress((int)current);
                      
                  }
                  // Change status to complete if this point was
                  // reached because downloading has finished.
                  if (status == DOWNLOADING) {
                      status = COMPLETE;
                  }
                byteArrayOutStream.writeTo(stazenyZipFIleToDiskOut);
                byteArrayOutStream.close();
                stazenyZipFIleToDiskOut.close();
                stream.close();
                } catch(Exception e){
                    e.printStackTrace();
                } finally {
                    // Close file.
                    if (file != null) {
                        try {
                            file.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Close connection to server.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // True only if the loop finished and the step setting COMPLETE ran.
                return status == COMPLETE;
        }
	
    //odzipuje stazenou aktualizaci pro databazi s adresama; false, kdyz se rozbalit nepodarilo
    public static boolean unzipNewDatabase(){
        // Input is the archive left by downloadNewDatabaseWithAdresses; output is the file the
        // delete and copy steps look for.
        String source = tempDir+"checkOP.zip";
        String outFilename = tempDir+"checkOP.fdb";
        System.out.println("Soubor k rozbaleni : "+source);
        byte[] buffer = new byte[1024];
        try{
        //Vytvorime si streamy pro cteni a zapis

          FileInputStream instream = new FileInputStream(source);
          ZipInputStream ginstream = new ZipInputStream(instream);
          ZipEntry ze = null;

          //Cteme vstupni soubor (.zip), dokud existuji vstupni polozky (ArhivniItem <> null)
          while ((ze = ginstream.getNextEntry()) != null){
            //Vytvorim si vystupni soubor pro rozbaleny obsah
            //TODO: zjistit, zda to ze je adresar
            try (FileOutputStream fout = new FileOutputStream(outFilename)) {
              int n;
              //Cteme obsahu komprimovaneho souboru (vyhledane ArchivniPolozky)
              while((n = ginstream.read(buffer, 0, 1024)) > -1){
                fout.write(buffer,0,n);
              }
              ginstream.closeEntry();
            } catch (IOException e) {
              // a cut-short or damaged archive leaves no partial database for the next start to swap in
              new File(outFilename).delete();
              // Rethrown to the outer catch, which prints it and returns false; the archive is
              // then kept because its deletion comes later.
              throw e;
            }
          }
          ginstream.close();
          System.out.println("Soubor byl uspesne rozbalen");
          // The archive is removed only after every entry was extracted without an IOException.
          File f = new File(source);
          if(f.exists()){
              f.delete();
          System.out.println("Smazan archiv "+source);
          }
          return true;
        }catch(MalformedURLException m) {
          System.out.println(m);
    } catch(IOException io) {
      System.out.println(io);
    }
    return false;
    }
    
    // indexace tabulek pro rychle vyhledani
    public static void createTempTableIndices() throws SQLException{
		createIndexChecked(TABLE_OKRES,"C027_ID");
		createIndexChecked(TABLE_OBEC,"C002_ID");
		createIndexChecked(TABLE_CAST_OBCE,"C003_ID");
		createIndexChecked(TABLE_ADRESA,"C004_ID");
		createIndexChecked(TABLE_ADRESA,"C005_ID");
		createIndexChecked(TABLE_ADRESA_LIST,"C020_ID");
		createIndexChecked(TABLE_ADRESA_LIST,"C022_ID");
		createIndexChecked(TABLE_POSTA,"C025_ID");
		createIndexChecked(TABLE_POSTA,"C023_ID");
		createIndexChecked(TABLE_ORGANIZACE,"C025_ID");
		createIndexChecked(TABLE_ORGANIZACE,"C020_ID");
	}	
	
	/**
	 * Same pattern as the temp-table indexes, all on TABLE_C101, one index per listed column.
	 */
	public static void createC101Indices() throws SQLException{
		createIndexChecked(TABLE_C101,"C002_ID");
		createIndexChecked(TABLE_C101,"C002_NAZEV");
		createIndexChecked(TABLE_C101,"C002_ZKRATKA");
		createIndexChecked(TABLE_C101,"C002_ZKRNAZ");
		createIndexChecked(TABLE_C101,"C003_ID");
		createIndexChecked(TABLE_C101,"C003_NAZEV");
		createIndexChecked(TABLE_C101,"C003_ZKRATKA");
		createIndexChecked(TABLE_C101,"C003_ZKRNAZ");
		createIndexChecked(TABLE_C101,"C004_ID");
		createIndexChecked(TABLE_C101,"C004_NAZEV");
		createIndexChecked(TABLE_C101,"C004_ZKRATKA");
		createIndexChecked(TABLE_C101,"C004_ZKRNAZ");
		createIndexChecked(TABLE_C101,"C005_ID");
		createIndexChecked(TABLE_C101,"C005_NAZEV");
		createIndexChecked(TABLE_C101,"C005_ZKRATKA");
		createIndexChecked(TABLE_C101,"C005_ZKRNAZ");
		createIndexChecked(TABLE_C101,"C022_ID");
		createIndexChecked(TABLE_C101,"C023_NAZEV");
		createIndexChecked(TABLE_C101,"C025_ID");
		createIndexChecked(TABLE_C101,"C025_LISTOVNI");
		createIndexChecked(TABLE_C101,"C026_ID");
		createIndexChecked(TABLE_C101,"C026_POBOX");
		createIndexChecked(TABLE_C101,"C026_NAZEV");
		createIndexChecked(TABLE_C101,"C023_ID");
	}
	/**
	 * Same pattern on TABLE_C200, one index per listed column.
	 */
	public static void createC200Indices() throws SQLException{
		createIndexChecked(TABLE_C200,"C002_ID");
		createIndexChecked(TABLE_C200,"C002_NAZEV");
		createIndexChecked(TABLE_C200,"C002_ZKRATKA");
		createIndexChecked(TABLE_C200,"C002_ZKRNAZ");
		createIndexChecked(TABLE_C200,"C003_ID");
		createIndexChecked(TABLE_C200,"C003_NAZEV");
		createIndexChecked(TABLE_C200,"C003_ZKRATKA");
		createIndexChecked(TABLE_C200,"C003_ZKRNAZ");
		createIndexChecked(TABLE_C200,"C004_ID");
		createIndexChecked(TABLE_C200,"C004_NAZEV");
		createIndexChecked(TABLE_C200,"C004_ZKRATKA");
		createIndexChecked(TABLE_C200,"C004_ZKRNAZ");
		createIndexChecked(TABLE_C200,"C005_ID");
		createIndexChecked(TABLE_C200,"C005_NAZEV");
		createIndexChecked(TABLE_C200,"C005_ZKRATKA");
		createIndexChecked(TABLE_C200,"C005_ZKRNAZ");
		createIndexChecked(TABLE_C200,"C020_ALTER");
		createIndexChecked(TABLE_C200,"C020_CISOR");
		createIndexChecked(TABLE_C200,"C020_CISORZNAK");
		createIndexChecked(TABLE_C200,"C020_CISPOP");
		createIndexChecked(TABLE_C200,"C020_CISPOPZNAK");
		createIndexChecked(TABLE_C200,"C020_ID");
		createIndexChecked(TABLE_C200,"C021_ID");
		createIndexChecked(TABLE_C200,"C022_ID");
		createIndexChecked(TABLE_C200,"C023_NAZEV");
		createIndexChecked(TABLE_C200,"C025_ID");
		createIndexChecked(TABLE_C200,"C025_LISTOVNI");
		createIndexChecked(TABLE_C200,"C026_ID");
		createIndexChecked(TABLE_C200,"C026_POBOX");
		createIndexChecked(TABLE_C200,"C026_NAZEV");
		createIndexChecked(TABLE_C200,"C101_ID");
		createIndexChecked(TABLE_C200,"C023_ID");
	}	
	
	/**
	 * The column name is passed unchanged both to the existence check and to the CREATE statement,
	 * and the connection is fetched anew on each call; a ClassNotFoundException is only printed,
	 * so the caller's sequence continues, while an SQLException propagates.
	 */
	private static void createIndexChecked(String tableName, String indexName)throws SQLException{
		SQLBuilder builder = SQLBuilder.createBuilder();
		Connection conn = DefaultApp.getConn("check");
		if (!builder.indexExists(conn, tableName, indexName)){
			try {
				conn.executeSqlUpdate(builder.indexCreateSQL(tableName, indexName, false));
			} catch (ClassNotFoundException e) {
                            e.printStackTrace();
			}
		}
	}
	
	// smazani stare databaze
	public static boolean deleteOldDatabaseWithAdresses(){
            File file = new File("db/checkOP");
            File fdbFile = new File("db/checkOP.fdb");
            File newDatabase = new File(tempDir+"checkOP.fdb");
            // Nothing is deleted unless the unzipped replacement waits in the temp directory; at
            // most one of the two files is deleted per call, db/checkOP taking precedence over
            // db/checkOP.fdb.
            if(file.exists() && newDatabase.exists()){
                file.delete();
                System.out.println("Smazan archiv "+file.getName());
                // Returns true once a matching file was found and delete was called on it.
                return true;
            }
            else{
                if(fdbFile.exists() && newDatabase.exists()){
                    fdbFile.delete();
                    System.out.println("Smazan archiv "+fdbFile.getName());
                    return true;
                }
            }
           return false;
        }
	
	/**
     * Fast Copy of single file to another location.
     */
    public static void copyNewDatabaseWithAdresses() {
        System.out.println("Zacinam kopirovat nove stazenou databazi adres do slozky db");
        File downloadedDatabase = new File(tempDir+"checkOP.fdb");
        // Without the unzipped file nothing happens and nothing is reported.
        if(downloadedDatabase.exists()) {
                File file = new File("db/checkOP.fdb");
            try {
                    FileInputStream in = new FileInputStream(downloadedDatabase);
                    // Opening the stream truncates any existing db/checkOP.fdb before copying
                    // starts.
                    FileOutputStream out = new FileOutputStream(file);
                    FileChannel sourceFileChannel  = in.getChannel();
                    FileChannel destinationFileChannel  = out.getChannel();
                    long size = sourceFileChannel.size();
                    long position = 0L;
                    long count = 67076096L;//67Mb
                    // transferTo may move fewer bytes than asked, so position advances by what was
                    // actually copied; a 150,000,000-byte file takes three full chunks, ending at
                    // 67,076,096, 134,152,192 and 150,000,000.
                    while (position < size) {
                            count = 67076096L;
                            long bytesJustCopied = sourceFileChannel.transferTo(position, count, destinationFileChannel);
                            position += bytesJustCopied;
                    }
                    if (sourceFileChannel != null) {
                            sourceFileChannel.close();
                    }
                    if (destinationFileChannel != null) {
                            destinationFileChannel.close();
                    }
                    System.out.println("Nova databaze adres uspesne nakopirovana");
                    // The version is stored only after the copy succeeded; if this lookup throws,
                    // the copy stays in place, the catch prints the exception and the temp file is
                    // not deleted.
                    SPConfigure.getConfig().set("versionOfDatabseWithAdresses", Komunikator.getInstance().downloadVerzeDatabazeAdres()); 
                    // Removing the temp file means a later call finds nothing to copy, and
                    // deleteOldDatabaseWithAdresses will not delete anything until a new archive
                    // is unpacked.
                    downloadedDatabase.delete();
            } catch (IOException io) {
                    io.printStackTrace();
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}

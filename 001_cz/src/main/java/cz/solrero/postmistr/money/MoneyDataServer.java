/*
 * Exposes a table from a COM component, created through JACOB from the ProgID in library, as a
 * DataServer. setFile picks the table path and open hands it to the component. The names
 * registered by setColumns decide which fields get, seek and the update methods read or write.
 * Callers use 0-based row indexes, which are turned into the component's 1-based record numbers
 * before each go. The table keeps one cursor that every read, write and seek moves, so a call's
 * result depends on where earlier calls left it.
 */
package cz.solrero.postmistr.money;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.SafeArray;
import com.jacob.com.Variant;

import cz.solrero.db.Column;
import cz.solrero.db.DataServer;
import cz.solrero.db.DataSource;
import cz.solrero.tools.DebugUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MoneyDataServer implements DataServer {
	/**
	 * ProgID handed to ActiveXComponent; if the component is not registered, creation fails, which
	 * is what the constructor's log message warns about before trying.
	 */
	protected static final String library		= "Mon2kDBE.BFTable";

	/**
	 * Path without extension: open passes it to the component as is, while setFile checks that the
	 * same path plus ".DAT" exists.
	 */
	protected String			file			= "C:\\Money S3\\DATA\\Agenda.sju\\AdresarF";		
	/**
	 * Stays null when creating the component failed; open then reports the table as not open.
	 */
	protected Dispatch			table			= null;
	/**
	 * Only open and close change it, and isOpen reports it.
	 */
	protected boolean			open			= false;
	protected DataSource dataSource = null;
	/**
	 * Recorded by setSort and read back by the getters; nothing here hands them to the component.
	 */
	protected int sortType = 0;
	protected int sortColumn = 0;
	/**
	 * Field names of the current index. seek, multiSeek and contains compare against index[0], and
	 * multiSeekExt compares index[i] with seekValues[i]. The seek methods reset it to {""}.
	 */
	protected String[] index = {""};
	/**
	 * Field that add fills with the last record's value plus one and that the single-cell update
	 * refuses to write; null turns the numbering off.
	 */
	protected String primKey = "Cislo";
	
	
	@SuppressWarnings("deprecation")
	public MoneyDataServer() {
		// The DataSource gets a back-reference, so its column list describes this server.
		dataSource = new DataSource(this);
		try {
			System.out.println("Nyni se poukusim otevrit knihovnu "+library+", ktera je v souboru mon2kdbe.dll. Pokud je tohle posledni vypis v logu, tj. postmistr zhavaroval, pravdepodobne bude treba tuto knihovnu zaregistrovat pomoci prikazu regsvr32 c:\\cesta\\ke\\souboru\\mon2kdbe.dll.");
			table			= new ActiveXComponent(library);
		} catch (Exception ex) {
			table = null;
			ex.printStackTrace();
		}
	}

    public void setPrimaryKey(String key){
    	primKey = key;
    }

    public String getPrimaryKey(){
    	return primKey;
    }
	
	/**
	 * The ".DAT" file is checked but the stored path has no extension, because open passes the
	 * bare path; on failure the previous path is kept.
	 */
	public void setFile(String file) throws FileNotFoundException {
		File f = new File(file+".DAT");
		if(!f.exists()) throw new FileNotFoundException("Soubor \""+file+".DAT\" neexistuje");
		this.file = file;
	}

	/**
	 * Replaces the column list; its order matters, because add and the list-based update pair
	 * position i with column i, and get returns values in this order.
	 */
	public void setColumns(String[] cols) {
		dataSource.clear();
		for(int i=0;i<cols.length;i++) {
			Column c = new Column();
			c.setColumnName(cols[i]);
			dataSource.addColumn(c);
		}
	}

	/**
	 * Goes to the last record with bottom and reads its key there, before append, so the new key
	 * continues from the highest-positioned record.
	 */
	public void add(ArrayList row) {
		Dispatch.invoke(table, "bottom", Dispatch.Method, new Object[]{}, new int[1]);
		Variant cislo = null;
		if (primKey != null) {
			cislo = Dispatch.invoke(table, "value", Dispatch.Get, new Object[]{primKey}, new int[1]);
			// For example, a last key of 41 gives the new record 42.
			cislo = new Variant(cislo.toInt()+1);			
		}
		int ret = Dispatch.invoke(table, "append", Dispatch.Method, new Object[]{}, new int[1]).toInt();
		if(ret<0)
			throw new RuntimeException("Nepodařilo se přidat nový záznam do tabulky "+file);
		if (primKey != null) {
			Dispatch.invoke(table, "value", Dispatch.Put, new Object[]{primKey,cislo}, new int[1]);
		}
		
		Iterator i = row.iterator();
		// Values are paired with columns by position, and the loop ends at the shorter of the two
		// lists, so extra values are ignored. The key column is skipped so the computed number is
		// not overwritten.
		for(int cols=0;i.hasNext()&&cols<dataSource.getColumnCount();cols++) {
			Object value = i.next();
			String s = dataSource.getColumn(cols).getColumnName();
			if (!s.equals(primKey)) {
				Dispatch.invoke(table, "value", Dispatch.Put, new Object[]{s,value}, new int[1]);											
			}
		}
		
		// A failing write of the GUID field is only printed, and the row still goes on to update.
		try {
			Dispatch.invoke(table, "valueasguidstr", Dispatch.Put, new Object[]{"GUID",generateGUID()}, new int[1]);	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
		// Only the update call commits the appended record; a negative result throws.
		ret = Dispatch.invoke(table, "update", Dispatch.Method, new Object[]{}, new int[1]).toInt();
		if(ret<0)
			throw new RuntimeException("Nepodařilo se přidat nový záznam do tabulky "+file);
	}
	
	
	/**
	 * Takes the first four hex digits of a random int, uppercased; for example 0x1A2B3C4D gives
	 * "1A2B".
	 */
	private String genNumber(Random rnd) {
		return Integer.toHexString(Math.abs(rnd.nextInt())).toUpperCase().substring(0,4);
	}
	private String generateGUID() {
		/* {ED1D244A-8ADC-4A58-9EFB-9EF72299075B}
		 */
		
		Random rnd = new Random();
		// Builds a braced string laid out 8-4-4-4-12, like the example above: the third group
		// starts with "4" and the fourth with "9e", followed by random hex digits.
		String guid = "";
		guid+="{"+genNumber(rnd);
		guid+=genNumber(rnd)+"-";
		guid+=genNumber(rnd)+"-";
		guid+="4"+genNumber(rnd).substring(0,3)+"-";
		guid+="9e"+genNumber(rnd).substring(0,2)+"-";
		guid+=genNumber(rnd)+genNumber(rnd);
		guid+=genNumber(rnd)+"}";
		return guid;
	}
	
	/**
	 * The index is ignored, and the row is appended as add(row) does.
	 */
	public void add(int index, ArrayList row) {
		add(row);
	}

	public int getActualRow() {
		// RecNo is 1-based, so record 1 is reported as row 0.
		return Dispatch.invoke(table, "RecNo", Dispatch.Get, new Object[]{}, new int[1]).toInt()-1;
	}

	public void clear() {
	}

	public boolean delete(int rowIndex) throws Exception {
		// Row 0 is record 1, and the error messages show this 1-based number. Each of go, delete
		// and update must return a non-negative value, or the method stops with an exception.
		Variant row = new Variant(rowIndex+1);
		int ret = Dispatch.invoke(table, "go", Dispatch.Method, new Object[]{row}, new int[1]).toInt();
		if(ret<0)
			throw new Exception("Delete: Požadovaný řádek "+row+" v tabulce \""+file+"\" neexistuje.");
		
		ret = Dispatch.invoke(table, "delete", Dispatch.Method, new Object[]{}, new int[1]).toInt();
		if(ret<0)
			throw new Exception("Delete: řádek "+row+" v tabulce \""+file+"\" nelze vymazat");
		
		ret = Dispatch.invoke(table, "update", Dispatch.Method, new Object[]{}, new int[1]).toInt();
		if(ret<0)
			throw new Exception("Delete: smazání řádku "+row+" v tabulce \""+file+"\" nelze potvrdit.");
		return true;
	}

	public Object[] get(int rowIndex) {
		// Leaves the cursor on the fetched record, and returns the component's Variants in column
		// order.
		Variant row = new Variant(rowIndex+1);
		int ret = Dispatch.invoke(table, "go", Dispatch.Method, new Object[]{row}, new int[1]).toInt();
		if(ret<0)
			throw new RuntimeException("Get: Požadovaný řádek "+row+" v tabulce \""+file+"\" neexistuje.");
		ArrayList list = new ArrayList();
		for(int i=0;i<dataSource.getColumnCount();i++) {
			String colName = dataSource.getColumn(i).getColumnName();
			Object record = Dispatch.invoke(table, "value", Dispatch.Get, new Object[]{colName}, new int[1]);
			list.add(record);
		}
		return list.toArray();
	}

	/**
	 * Funkce najde v danem retezci prvni vyskyt zadane rady a vrati cast retezce od tohoto vyskytu
	 * @param retezec retezec, ve kterem se rada hleda
	 * @param rada hledana rada (pokud neni zadana, vraci null)
	 * @return suffix zadaneho retezce od pozice zadane rady
	 */
	public String getSuffix(String retezec, String rada){
		String suffix = "";
		
		
		if (rada == null){
			return null;
		}
		// For example, "ABC123" with "C1" gives "C123".
		suffix  = retezec.substring(retezec.indexOf(rada));
		
		
		return suffix;		
	}
	
	/**
	 * Funkce zatim neni implementovana, vzdy vraci null
	 * @param retezec vstupni retezec
	 * @return null
	 */
	public String getPrefix(String retezec){
		String prefix = null;
		
		return prefix;		
	}
	
	
	//test pro rozmezi od - do u VS
	
	public Object[] getFilterDataVS(Object[] pom, String vsOd, String vsDo){
		
		//metoda vrati null, pokud na zadanem indexu a v zadanym rozmezi nejsou zadna data
		
		System.out.println("MoenyDataServer: vsOd: "+vsOd+", vs Do: "+vsDo);
		
		// Works only on the row passed in, without touching the table: element 11 is tested as a
		// string against the bounds.
		boolean testStejnychVS = false;
		
		if(vsOd.equals(vsDo)){
			testStejnychVS = true;			
		}
		
		//priprava pro porovnani
		String cisloOd = null;
		String cisloDo = null;
		String prefix = "";
		boolean end = false;
		
		// The common leading characters become prefix, and the rest of each bound from the first
		// differing position, or from the last character of vsOd if none differs, becomes cisloOd
		// and cisloDo. For example, "AB100" and "AB250" give
		// prefix "AB", cisloOd "100" and cisloDo "250". vsDo must be at least as long as vsOd, or
		// charAt throws.
		for(int i = 0; i < vsOd.length(); i++){
			
			System.out.println("MoenyDataServer: vsOd.charAt(i): "+vsOd.charAt(i)+", vs vsDo.charAt(i): "+vsDo.charAt(i));
			
			if((vsOd.charAt(i) != vsDo.charAt(i) || i == vsOd.length()-1) && end == false){
				end = true;
				cisloOd = vsOd.substring(i,vsOd.length());
				cisloDo = vsDo.substring(i,vsDo.length());
				System.out.println("MoenyDataServer: cisloOd: "+cisloOd+", vs cisloDo: "+cisloDo);
			}
			else if(end == false){
				prefix = prefix+vsOd.charAt(i);
			}
		}
		
		
		// Equal bounds need an exact match. Otherwise pom[11] must start with prefix, and its
		// remainder, parsed as an integer, must lie within cisloOd..cisloDo inclusive. For
		// example, bounds "AB100" and "AB250" accept "AB175" and reject "AB300". A remainder that
		// is not a number throws NumberFormatException.
		if(testStejnychVS){
			if(pom[11].toString().equals(vsOd)){
				System.out.println("TestStejnychVS - true: pom: "+pom);
				return pom;
			}
		}
		else if(pom[11].toString().startsWith(prefix)){
			String pomString = pom[11].toString().substring(prefix.length(), pom[11].toString().length());
			
			System.out.println( "MoneyDataServer - getFilterDataVS pomString:"+pomString+", cisloOd:"+cisloOd);
			
			if(Integer.valueOf(pomString) >= Integer.valueOf(cisloOd) && Integer.valueOf(pomString) <= Integer.valueOf(cisloDo)){
				
				System.out.println("TestStejnychVS - false: pom: "+pom);
				
				return pom;
			}
		}			
		
		return null;
		
	}
	
	
	/**
	 * Vrati data zadaneho radku, nebo null, pokud se sloupec "Vystaveno" neshoduje se zadanym datem
	 */
	public Object[] getFilterDataDatum(int rowIndex, String datum) {
		// Works like get, but the text of the "Vystaveno" value must equal datum exactly, so datum
		// has to use the same text form as the Variant's toString. On a mismatch the values
		// gathered so far are dropped and null is returned.
		Variant row = new Variant(rowIndex+1);
		int ret = Dispatch.invoke(table, "go", Dispatch.Method, new Object[]{row}, new int[1]).toInt();
		if(ret<0)
			throw new RuntimeException("Get: Požadovaný řádek "+row+" v tabulce \""+file+"\" neexistuje.");
		ArrayList list = new ArrayList();
		for(int i=0;i<dataSource.getColumnCount();i++) {
			String colName = dataSource.getColumn(i).getColumnName();
			Object record = Dispatch.invoke(table, "value", Dispatch.Get, new Object[]{colName}, new int[1]);
			
			if(colName.equals("Vystaveno")){
				String testDatum = record.toString();
				if(testDatum.equals(datum)){
					list.add(record);
				}
				else{
					return null;
				}
			}
			else{
				list.add(record);
			}					
		}
		return list.toArray();
	}
	
	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		// The new source is linked back to this server before it replaces the old one.
		dataSource.setDataServer(this);
		this.dataSource = dataSource;
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		if(table!=null) {
			// A negative result from the component's open, or a missing component, leaves open
			// false.
			Variant v = Dispatch.call(table, "open", file);
			if(v.getInt()<0)
				open = false;
			else
				open = true;
		} else
			open = false;
	}

	public void close() {
		Dispatch.invoke(table, "close", Dispatch.Method, new Object[]{}, new int[1]);
		open = false;
	}
	
	public void reopen() {
		// close and then open again on the same stored path.
		close();
		open();
	}

	public int size() {
		// Record count from the component; both update methods use 0 to spot an empty table.
		return Dispatch.invoke(table, "reccount", Dispatch.Get, new Object[]{}, new int[1]).getInt();

	}

	public boolean update(int rowIndex, Column column, Object newValue) throws Exception {
		// A write to the key column returns true without writing, so the numbers given by add stay
		// unchanged.
		if (column.getColumnName().equals(primKey)) return true;
		
		// On an empty table a record is appended first, so that going to record 1 for row 0 can
		// succeed.
		if(size()==0) {
			int ret = Dispatch.invoke(table, "append", Dispatch.Method, new Object[]{}, new int[1]).toInt();
			if(ret<0)
				throw new RuntimeException("Nepodařilo se přidat nový záznam do tabulky "+file);
		}
		Variant row = new Variant(rowIndex+1);
		int ret = Dispatch.invoke(table, "go", Dispatch.Method, new Object[]{row}, new int[1]).toInt();
		if(ret<0)
			throw new Exception("Update: řádek "+row+" v tabulce \""+file+"\" neexistuje.");
		
		// The record is locked around the write and the commit, and unlocked only after update
		// succeeds.
		Dispatch.invoke(table, "lockrec", Dispatch.Method, new Object[]{}, new int[1]);
		Dispatch.invoke(table, "value", Dispatch.Put, new Object[]{column.getColumnName(),newValue}, new int[1]);
		ret = Dispatch.invoke(table, "update", Dispatch.Method, new Object[]{}, new int[1]).toInt();
		if(ret<0)
			throw new Exception("Update: změnu řádku "+row+" v tabulce \""+file+"\" nelze potvrdit.");
		Dispatch.invoke(table, "unlockrec", Dispatch.Method, new Object[]{}, new int[1]);
		return true;
		
	}

	public void setSort(int columnIndex, int sortType) throws Exception {
		this.sortType = sortType; 
		sortColumn = columnIndex;
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public int getSortType() {
		return sortType;
	}

	/* (non-Javadoc)
	 * @see cz.solrero.db.DataServer#setIndex(java.lang.String[])
	 */
	public void setIndex(String[] cols) {
		
		// Joins the names with '+' into one index expression, for example {"Nazev","Mesto"} gives
		// "Nazev+Mesto". cols needs at least one element, or deleteCharAt(-1) throws.
		StringBuffer index = new StringBuffer();
		for(int i = 0; i<cols.length; i++){
			index.append(cols[i]+'+');
		}
		
		index.deleteCharAt(index.length()-1);
		
		Variant mIndex = new Variant(index.toString());
		
		
		Dispatch.invoke(table, "setindex", Dispatch.Method, new Object[]{mIndex}, new int[1]);
		this.index = cols;
	}
	public ArrayList<ArrayList<Variant>> multiSeek(Object[] seekValues) {
		
		Variant[] values = new Variant[seekValues.length];
		
		for(int i = 0; i < seekValues.length; i++){
			// Each value is passed as a string; a null value is replaced by the fixed string shown
			// here.
			values[i] = new Variant((seekValues[i] == null ? "#$%^&&*()#@&*()@<>~@#$%^&&" : seekValues[i].toString()));
		}
		
		SafeArray safari = new SafeArray(Variant.VariantVariant, values.length);
		safari.fromVariantArray(values);
		Variant v = new Variant();
		
		v.putSafeArray(safari);
		
		ArrayList<ArrayList<Variant>> result = new ArrayList<ArrayList<Variant>>();
		
		Dispatch.invoke(table, "top", Dispatch.Method, new Object[]{}, new int[1]);
		
		// Seeks from the top with all values in one SafeArray, then scans on to eof. It keeps rows
		// whose index[0] text starts with the first value only, and does not stop at the first row
		// that fails.
		Dispatch.invoke(table, "multiseek", Dispatch.Method, new Object[]{safari}, new int[1]);		
		
		
		while(!Dispatch.invoke(table, "eof", Dispatch.Get, new Object[]{}, new int[1]).getBoolean()){
			
			Variant searchRes = Dispatch.invoke(table, "value", Dispatch.Get, new Object[]{index[0]}, new int[1]);
			
			if(searchRes.toString().startsWith(values[0].toString())){
				ArrayList<Variant> row = new ArrayList<Variant>();
				for(int i=0;i<dataSource.getColumnCount();i++) {
					String colName = dataSource.getColumn(i).getColumnName();
					Variant record = Dispatch.invoke(table, "value", Dispatch.Get, new Object[]{colName}, new int[1]);
					row.add(record);
				}
				Dispatch.invoke(table, "next", Dispatch.Method, new Object[]{}, new int[1]);
				result.add(row);
			}
			else{
				Dispatch.invoke(table, "next", Dispatch.Method, new Object[]{}, new int[1]);
			}
		}
		
		
		// Leaves the component with an empty index expression and index as {""}, so callers must
		// call setIndex again before the next seek.
		setIndex(new String[]{""});
		
		return result;
	}
	
	public ArrayList seek(Object seekVal) {
		// A null value becomes "". The scan from the seek position to eof collects every row whose
		// index[0] text starts with it; for example "Nov" matches "Novak" and "Novotny".
		Variant seek = new Variant(seekVal==null?"":seekVal.toString());
		ArrayList result = new ArrayList();
		
		Dispatch.invoke(table, "top", Dispatch.Method, new Object[]{}, new int[1]);
		
		Dispatch.invoke(table, "seek", Dispatch.Method, new Object[]{seek}, new int[1]);		
		
		
		while(!Dispatch.invoke(table, "eof", Dispatch.Get, new Object[]{}, new int[1]).getBoolean()){
			
			Variant searchRes = Dispatch.invoke(table, "value", Dispatch.Get, new Object[]{index[0]}, new int[1]);
			
			if(searchRes.toString().startsWith(seek.toString())){
				ArrayList row = new ArrayList();
				for(int i=0;i<dataSource.getColumnCount();i++) {
					String colName = dataSource.getColumn(i).getColumnName();
					Variant record = Dispatch.invoke(table, "value", Dispatch.Get, new Object[]{colName}, new int[1]);
					row.add(record);
				}
				Dispatch.invoke(table, "next", Dispatch.Method, new Object[]{}, new int[1]);
				result.add(row);
			}
			else{
				Dispatch.invoke(table, "next", Dispatch.Method, new Object[]{}, new int[1]);
			}
		}
		
		
		setIndex(new String[]{""});
		
		return result;
    }

	public boolean contains(Object seekVal) {
		Variant seek = new Variant(seekVal==null?"":seekVal.toString());

		Dispatch.invoke(table, "top", Dispatch.Method, new Object[]{}, new int[1]);
		
		Dispatch.invoke(table, "seek", Dispatch.Method, new Object[]{seek}, new int[1]);		
		
		
		while(!Dispatch.invoke(table, "eof", Dispatch.Get, new Object[]{}, new int[1]).getBoolean()){
			
			Variant searchRes = Dispatch.invoke(table, "value", Dispatch.Get, new Object[]{index[0]}, new int[1]);
			
			// Unlike seek, this needs exact equality and stops at the first match; the index is
			// reset on both exits.
			if(searchRes.toString().equals(seek.toString())){
				
				setIndex(new String[]{""});
				
				return true;
			}
			else{
				Dispatch.invoke(table, "next", Dispatch.Method, new Object[]{}, new int[1]);
			}
		}
		
		
		setIndex(new String[]{""});
		
		return false;
    }

	/* (non-Javadoc)
	 * @see cz.solrero.db.DataServer#setIndexExt(java.lang.String[])
	 */
	public void setIndexExt(String[] cols) {
		// Only stores the names without telling the component; multiSeekExt then scans the whole
		// table itself.
		index = cols;
	}

	/* (non-Javadoc)
	 * @see cz.solrero.db.DataServer#multiSeekExt(java.lang.Object[])
	 */
	@SuppressWarnings("unchecked")
	public ArrayList multiSeekExt(Object[] seekValues) {
		// Scans every record from the top. A row matches when each field index[i] starts with
		// seekValues[i], for each i below both array lengths. A null seek value excludes every
		// row, and empty seekValues matches every row. The index is not reset here.
		ArrayList result = new ArrayList();
		
		Dispatch.invoke(table, "top", Dispatch.Method, new Object[]{}, new int[1]);
		
		while(!Dispatch.invoke(table, "eof", Dispatch.Get, new Object[]{}, new int[1]).getBoolean()){
			boolean match = true;
			for (int i = 0; i< seekValues.length && i< index.length; i++) {
				Variant searchRes = Dispatch.invoke(table, "value", Dispatch.Get, new Object[]{index[i]}, new int[1]);
				if (seekValues[i] == null || !searchRes.toString().startsWith(seekValues[i].toString())) {
					match = false;
					break; 
				}
			}
			if (match) {
				ArrayList row = new ArrayList();
				for(int i=0;i<dataSource.getColumnCount();i++) {
					String s = dataSource.getColumn(i).getColumnName();
					Variant record = Dispatch.invoke(table, "value", Dispatch.Get, new Object[]{s}, new int[1]);
					row.add(record);
				}
				result.add(row);
			}
			Dispatch.invoke(table, "next", Dispatch.Method, new Object[]{}, new int[1]);
		}
		return result;
	}

	@Override
	public void clearAllSorting() throws Exception {
		
	}

	@Override
	public ArrayList getFilters() {
		return null;
	}

	@Override
	public List removeFilter(int filterId) {
		return null;
	}

	@Override
	public int addFilter(Object filter, int filterClass) {
		// No filter is stored: this returns 0 with a filter class and -1 without one.
		return 0;
	}

	@Override
	public void clearAllFilters(int filterClass) {
		
	}

	@Override
	public ArrayList getFilters(int filterClass) {
		return null;
	}

	@Override
	public List removeFilter(int filterId, int filterClass) {
		return null;
	}

	@Override
	public int addFilter(Object filter) {
		return -1;
	}

	@Override
	public void clearAllFilters() {
		
	}

	/** Test
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		// Manual run: prints a GUID, then prints two columns of each row of the table. A row whose
		// get fails is reported by file name, while a missing ".DAT" file stops the run with
		// FileNotFoundException.
		MoneyDataServer ser = new MoneyDataServer();
		System.err.println(ser.generateGUID());
		ser.setColumns(new String[]{"MobilCislo","TelCislo"});
		String[] files = {"AdresarF"};
		
		for (String file : files) {
			
			ser.setFile("c:\\Program Files\\CIGLER SOFTWARE\\Money S3\\Data\\Agenda.spa\\"+file);
			ser.open();
			for (int i = 0; i < ser.size(); i++) {
				try {
					Object[] pom = ser.get(i);
					DebugUtil.print(pom);
					System.out.println(file);
				} catch (Exception e) {
					System.err.println("Unsupported: " +file);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see cz.solrero.db.DataServer#update(int, java.util.ArrayList, java.util.ArrayList)
	 */
	public boolean update(int rowIndex, ArrayList oldValues, ArrayList newValues) {
		// All changed cells go in under one lock and one commit. Names come from
		// dataSource.getColumnName(i), and unlike the single-cell update the key column is not
		// skipped.
		if(size()==0) {
			int ret = Dispatch.invoke(table, "append", Dispatch.Method, new Object[]{}, new int[1]).toInt();
			if(ret<0)
				throw new RuntimeException("Nepodařilo se přidat nový záznam do tabulky "+file);
		}
		Variant row = new Variant(rowIndex+1);
		int ret = Dispatch.invoke(table, "go", Dispatch.Method, new Object[]{row}, new int[1]).toInt();
		if(ret<0)
			throw new RuntimeException("Update: řádek "+row+" v tabulce \""+file+"\" neexistuje.");
		
		Dispatch.invoke(table, "lockrec", Dispatch.Method, new Object[]{}, new int[1]);
		for (int i = 0; i < newValues.size() && i < dataSource.getColumnCount(); i++) {
			Object cell = newValues.get(i);
			// Only cells that differ from oldValues are written. A missing oldValues, or one
			// shorter than newValues, writes every remaining cell. A null cell is written only
			// when the old value is not null.
			if (oldValues==null || oldValues.size()<i+1 || newValues.size()<i+1 || (cell == null ? oldValues.get(i) != null : !cell.equals(oldValues.get(i)))) {
				Dispatch.invoke(table, "value", Dispatch.Put, new Object[]{dataSource.getColumnName(i),cell}, new int[1]);
			}
		}
		
		ret = Dispatch.invoke(table, "update", Dispatch.Method, new Object[]{}, new int[1]).toInt();
		if(ret<0)
			throw new RuntimeException("Update: změnu řádku "+row+" v tabulce \""+file+"\" nelze potvrdit.");
		Dispatch.invoke(table, "unlockrec", Dispatch.Method, new Object[]{}, new int[1]);
		return true;
	}

	/* (non-Javadoc)
	 * @see cz.solrero.db.DataServer#checkRow(int, java.util.ArrayList)
	 */
	public boolean checkRow(int rowIndex, ArrayList duvody) {
		// Returns false without checking the row or filling duvody.
		return false;
	}

	/* (non-Javadoc)
	 * @see cz.solrero.db.DataServer#add(java.lang.Object[])
	 */
	public void add(Object[] radek) {
		
	}

	/* (non-Javadoc)
	 * @see cz.solrero.db.DataServer#add(java.lang.Object[], boolean)
	 */
	public void add(Object[] radek, boolean ign) {
		
	}

	/* (non-Javadoc)
	 * @see cz.solrero.db.DataServer#add(int, java.lang.Object[])
	 */
	public void add(int index, Object[] radek) {
		
	}

	/* (non-Javadoc)
	 * @see cz.solrero.db.DataServer#uninsertedLinesCount()
	 */
	public int uninsertedLinesCount() {
		// Reports 0, since rows added here are committed right away.
		return 0;
	}

	/* (non-Javadoc)
	 * @see cz.solrero.db.DataServer#update(int, java.lang.Object[], java.lang.Object[])
	 */
	public boolean update(int selectedRowIndex, Object[] colValues,
			Object[] newVal) throws SQLException, ClassNotFoundException {
		// Returns false without writing anything.
		return false;
	}

}

/*
 * Turns rows of a table data source into pick-list Items, using the id column as the id and
 * joining the shown columns into the text. createDataSource assembles the select, from, where and
 * order-by parts from the constructor arrays. init builds and opens that source on the first call,
 * reopens it on later calls, and resets cursor each time. Because cursor starts at -1, hasNext,
 * next and size all throw until init succeeds. next returns null for rows that hold no data.
 */
package cz.solrero.postmistr.pickList.source.iterator;

import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.postmistr.pickList.source.Item;
import cz.solrero.tools.StringComparisonUtil;

import java.util.ArrayList;
import java.util.List;

public class PickListItemIteratorDB implements PickListItemIterator{

    private String[] tableNames;
    private String idColumnName;
    private String[] showedColumnNames;
    private String[] whereConditions;

    private DataSource dataSource;
    /**
     * -1 means not initialized; init sets it to 0.
     */
    private int cursor = -1;

    public String[] getTableNames() {return tableNames;}
    public String getIdColumnName() {return idColumnName;}
    public String[] getShowedColumnNames() {return showedColumnNames;}
    public DataSource getDataSource() {return dataSource;}
    public String[] getWhereConditions() {return whereConditions;}

    public PickListItemIteratorDB(String[] tableNames, String idColumnName, String[] showedColumnNames, String[] whereConditions) {
        this.tableNames = tableNames;
        this.idColumnName = idColumnName;
        this.showedColumnNames = showedColumnNames;
        this.whereConditions = whereConditions;
    }

    /**
     * Leaves whereConditions null, so the query has no where part.
     */
    public PickListItemIteratorDB(String tableName, String idColumnName, String[] showedColumnNames) {

        this.tableNames = new String[] { tableName };
        this.idColumnName = idColumnName;
        this.showedColumnNames = showedColumnNames;
    }

    /**
     * Example: id column "ID", shown ["A","B"], tables ["T1","T2"] and conditions ["X=1","Y=2"]
     * give select "ID, A, B", from "T1, T2", where "X=1 AND Y=2" and order by "A".
     * showedColumnNames and tableNames each need at least one element, or the indexing throws.
     */
    private DataSource createDataSource() throws Exception{

        String selectPartMin = idColumnName;
        for(int i = 0; i < showedColumnNames.length; i++){
            selectPartMin += ", " + showedColumnNames[i];
        }

        String fromPart = tableNames[0];
        for(int i = 1; i <tableNames.length; i++){
            fromPart += ", " + tableNames[i];
        }

        String wherePart = "";
        if(whereConditions != null && whereConditions.length > 0){
            wherePart = whereConditions[0];
            for(int i = 1; i < whereConditions.length; i++){
                // Conditions are joined with " AND " exactly as given. Each element is used as-is.
                wherePart += " AND " + whereConditions[i];
            }
        }

        String orderByPart = showedColumnNames[0];

        DataSource dataSource = DataSource.createTableDataSource(selectPartMin, fromPart, wherePart, "", orderByPart);
        ((DBDataServer)dataSource.getDataServer()).setBufferSize(300000); //zvetsuje rychlost select, ale musi byt vetsi nez pocet radku

        return dataSource;
    }

    @Override
    public void init() throws PickListItemIteratorException {
        try {
            // The query text is built only once; later calls reopen the same source.
            if(dataSource == null){
                dataSource = createDataSource();
                dataSource.open();
            }else
                dataSource.reopen();
            cursor = 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown with its localized message, and cursor keeps its previous
            // value.
            throw new PickListItemIteratorException(e.getLocalizedMessage());
        }
    }

    @Override
    public boolean hasNext() throws PickListItemIteratorException {
        if(cursor < 0)
            throw new PickListItemIteratorException("not initialized");
        // size counts every row, including the rows that next turns into null.
        return cursor < size();
    }

    @Override
    public Item next() throws PickListItemIteratorException {
        if(cursor < 0)
            throw new PickListItemIteratorException("not initialized");

        if(cursor >= size()){
            throw new PickListItemIteratorException("out of range: " + cursor + ">=" + size());
        }

        // The id column must hold Integer values and the first shown column must hold String
        // values, or the casts throw ClassCastException.
        Integer id = (Integer)dataSource.getValueAt(cursor, idColumnName);

        List<Object> values = new ArrayList<Object>();
        String firstVisibleColumnValue = ((String) dataSource.getValueAt(cursor, showedColumnNames[0]));

        // The cursor still advances here, so the next call moves past the empty row.
        if (firstVisibleColumnValue == null || firstVisibleColumnValue.trim().isEmpty()) {
            //prazdna prvni zobrazena hodnota - neni radek s daty
            cursor++;
            return null;
        }

        values.add(StringComparisonUtil.normalizeSpaces(firstVisibleColumnValue));

        // Null values in the later columns are dropped, not joined as "null".
        for(int i = 1; i < showedColumnNames.length; i++){
           Object val = dataSource.getValueAt(cursor, showedColumnNames[i]);
           if(val != null)
                values.add(val);
        }

        // Both branches increment cursor, so every call consumes exactly one row.
        if(id != null){
            cursor++;
            return new Item(id, getItemValue(values));
        } else {
            //id je null == neni datovy záznam
            cursor++;
            return null;
        }
    }

    @Override
    public int size() throws PickListItemIteratorException {
        if(cursor < 0)
                throw new PickListItemIteratorException("not initialized");
        return dataSource.getRowCount();
    }

    /**
     * Puts ", " only between entries, so ["Abc","Def"] gives "Abc, Def" and an empty list gives
     * "". Each value must be a String, or the cast throws.
     */
    private String getItemValue(List<Object> values){
        StringBuilder itemValue = new StringBuilder("");
        for(int i = 0; i < values.size(); i++){
            String value = (String)values.get(i);
            if(itemValue.length() > 0)
                itemValue.append(", ");
            itemValue.append(value);
        }

        return itemValue.toString();
    }

}

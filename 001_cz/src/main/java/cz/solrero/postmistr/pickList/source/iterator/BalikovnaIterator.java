/*
 * Reads semicolon-separated rows from a local CSV file into an in-memory list and serves them one
 * at a time as BalikovnaIteratorItem entries. init must run first, because it fills the list that
 * hasNext, next, size and getItemWithPSC all read. cursor holds the next index to hand out, and no
 * method resets it.
 */
package cz.solrero.postmistr.pickList.source.iterator;

import cz.solrero.postmistr.pickList.source.Item;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BalikovnaIterator implements PickListItemIterator {
    List<BalikovnaIteratorItem> items = new ArrayList<BalikovnaIteratorItem>();
    /**
     * The path is resolved against the process working directory.
     */
    private static String FILENAME = "zv_balikovny.csv";
    int cursor = 0;
    private boolean pscField;
    
    public BalikovnaIterator(boolean pscField){
        this.pscField = pscField;
    }
    
    private boolean isPscField(){
        return this.pscField;
    }
    
    /**
     * Linear scan that returns the first item whose id matches the argument by equals. It returns
     * null when nothing matches or when init has not run.
     */
    public BalikovnaIteratorItem getItemWithPSC(Object psc){
        for(BalikovnaIteratorItem balikovnaItem:items){
            if(balikovnaItem.getId().equals(psc)){
                return balikovnaItem;
            }
        }
        return null;
    }
    
    @Override
    public void init() throws PickListItemIteratorException {
        BufferedReader reader = null;
        try {
            // The file is decoded as Cp1250. A missing file or a read error only prints the stack
            // trace, so the list keeps whatever rows were read before the failure.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(FILENAME), "Cp1250"));
            String line = null;
            boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                // Skips the header line.
                if(firstLine){firstLine = false; continue;}
                // split drops trailing empty fields, so "123;" yields one field and the row is
                // skipped. "123;Abc;x" gives id "123" and value "Abc", and any extra fields are
                // ignored.
                String []items = line.split(";");
                if(items != null && items.length >= 2){
                    this.items.add(new BalikovnaIteratorItem(items[0], items[1], isPscField()));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        
    }

    @Override
    public boolean hasNext() throws PickListItemIteratorException {
        return cursor < items.size();
    }

    /**
     * Past the end, ArrayList.get throws IndexOutOfBoundsException, not
     * PickListItemIteratorException.
     */
    @Override
    public Item next() throws PickListItemIteratorException {
        Item item = items.get(cursor);
        cursor++;
        return item;
    }

    @Override
    public int size() throws PickListItemIteratorException {
        return items.size();
    }

}

/*
 * List model for a suggestion list: build fills it, setPrefix narrows it to the items matching
 * typed text, and ids are read per row.
 */
package cz.solrero.postmistr.pickList.source;

import java.text.ParseException;

import javax.swing.ListModel;

/**
 * <code>PickListSource</code>poskytuje seznam polozek pro naseptavac
 * 
 */
public interface PickListSource extends ListModel
{
	void build();

	boolean setPrefix(String text) throws ParseException;

	Integer getIndex(String pre) throws ParseException;

	 Object getElementIdAt(int i);

	Integer getCurrentPointer();

	void setUseTimer(boolean b);

}

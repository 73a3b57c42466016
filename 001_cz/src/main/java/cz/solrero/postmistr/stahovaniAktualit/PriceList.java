/*
 * Holds a downloaded price list, with its items and name/value attributes, which the Digester
 * fills through addItem and addAttribute. isValid checks the result before use.
 */
package cz.solrero.postmistr.stahovaniAktualit;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class PriceList {
	
	private Vector<ItemOfPriceList> itemsOfPriceList = new Vector<ItemOfPriceList>();
	private Vector<Attribute> attributes = new Vector<Attribute>();
	
	public void addItem(ItemOfPriceList item) {
		itemsOfPriceList.addElement(item);
	}

	public Vector<ItemOfPriceList> getItemsOfPriceList() {
		return itemsOfPriceList;
	}
	
	public void setItemsOfPriceList(Vector<ItemOfPriceList> itemsOfPriceList) {
		this.itemsOfPriceList = itemsOfPriceList;
	}

	public void setAttributes(Vector<Attribute> attributes) {
		this.attributes = attributes;
	}
	
	public void addAttribute(Attribute attribute) {
		attributes.addElement(attribute);
	}
	
	public Vector<Attribute> getAttributes() {
		return attributes;
	}
	
	/**
	 * Builds a new name-to-value map on each call, where a repeated name keeps its last value;
	 * returns null when there are no attributes.
	 */
	public Map<String, Integer> getAttributesMap() {
		if ((attributes != null) && !attributes.isEmpty()) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			for (Attribute a : attributes) {
				map.put(a.getNazev(), a.getHodnota());
			}
			return map;
		}
	
		return null;
	}
	
	/**
	 * The list is valid only if it has at least one item, build and datum attributes both above
	 * zero, no blank attribute name, and every item has a non-blank name and a positive price and
	 * credit count. Example: build=5 with datum=0 fails.
	 */
	public boolean isValid() {
		
		boolean valid = true;
		
		if (itemsOfPriceList.isEmpty()) {
			valid = false;
		}
		
		// isEmpty is tested first, so getAttributesMap is not called when it would return null.
		if (
				attributes.isEmpty()
				||
				!getAttributesMap().containsKey("build")
				||
				!getAttributesMap().containsKey("datum")
			) {
			
			valid = false;
		}
		
		for (Attribute a : attributes) {
			
			if (
					(a.getNazev() == null)
					||
					(a.getNazev().trim().length() == 0)
				) {
				
				valid = false;
			}
		}
			
		// This is only reached while valid is still true, which means both keys exist, so unboxing
		// their values does not hit a missing entry.
		if (
				valid
				&&
				(
					(getAttributesMap().get("build") <= 0)
					||
					(getAttributesMap().get("datum") <= 0)
				)
			) {
			
			valid = false;
		}
		
		for (ItemOfPriceList i : itemsOfPriceList) {
			
			if (
					(i.getCena() <= 0)
					||
					(i.getKredity() <= 0)
					||
					(i.getNazev() == null)
					||
					(i.getNazev().trim().length() == 0)
				) {
				
				valid = false;
			}
		}
		
		return valid;
	}
}

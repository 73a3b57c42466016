/*
 * Collects news items that the Digester adds one at a time through addItem; getNews returns the
 * live Vector, not a copy.
 */
package cz.solrero.postmistr.stahovaniAktualit;

import java.util.Vector;

public class News {

	Vector<ItemOfNews> news = new Vector<ItemOfNews>();
	
	public void addItem(ItemOfNews item) {
		news.addElement(item);
	}
	
	public Vector<ItemOfNews> getNews() {
		return news;
	}
  
}

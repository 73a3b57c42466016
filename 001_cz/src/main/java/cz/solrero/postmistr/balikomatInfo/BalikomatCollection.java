/*
 * Holds parcel lockers in a Vector in insertion order; both getters return that same Vector, so
 * changes made by callers alter this collection.
 */
package cz.solrero.postmistr.balikomatInfo;

import cz.solrero.postmistr.postaInfo.PostaABalikomat;

import java.util.List;
import java.util.Vector;

public class BalikomatCollection {
	
	Vector<PostaABalikomat> balikomaty = new Vector<PostaABalikomat>();
	
	public void addBalikomat(PostaABalikomat item) {
		balikomaty.addElement(item);
	}
	
	public Vector<PostaABalikomat> getNews() {
		return balikomaty;
	}

	public List<PostaABalikomat> getVsechnyBalikomaty() {
		return balikomaty;
	}

	
}

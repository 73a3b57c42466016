/*
 * Root object the XML parser builds. addPosta appends each parsed row, and both getters return the
 * same Vector.
 */
package cz.solrero.postmistr.postaInfo;

import java.util.List;
import java.util.Vector;

public class PostaCollection {

	Vector<PostaABalikomat> posty = new Vector<PostaABalikomat>();

	public void addPosta(PostaABalikomat item) {
		this.posty.addElement(item);
	}

	public Vector<PostaABalikomat> getNews() {
		return posty;
	}

	public List<PostaABalikomat> getVsechnyPosty() {
		return posty;
	}

}

/*
 * Combines post offices and parcel lockers into one list, and looks up one place by postal code,
 * preferring a post office.
 */
package cz.solrero.postmistr.postaInfo;

import cz.solrero.postmistr.balikomatInfo.BalikomatAPI;

import java.util.ArrayList;
import java.util.List;

public class PostaABalikomatAPI {

	public static List<PostaABalikomat> getPostyABalikomaty() {
		List<PostaABalikomat> postyABalikomatyList = new ArrayList<PostaABalikomat>();
		// Post offices come first in the combined list, followed by lockers.
		postyABalikomatyList.addAll(PostaAPI.getInstance().getPosty());
		postyABalikomatyList.addAll(BalikomatAPI.getInstance().getBalikomaty());
		return postyABalikomatyList;
	}

	public static PostaABalikomat getPostaNeboBalikomat(String psc) {
		// BalikomatAPI is asked only when PostaAPI finds no post office with this code.
		if (PostaAPI.getInstance().getPosta(psc) == null) {
			return BalikomatAPI.getInstance().getBalikomat(psc);
		} else {
			return PostaAPI.getInstance().getPosta(psc);
		}
	}
}

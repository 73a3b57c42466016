/*
 * Builds each entry's display text as getMesto(), then ", ", then getPsc(), so "X" and "Y" give
 * "X, Y".
 */
package cz.solrero.postmistr.pickList.source.iterator;

import cz.solrero.postmistr.postaInfo.PostaABalikomat;

public class NazevPostyIterator extends PostaPickListItemIterator {

	@Override
	protected String createItemValue(PostaABalikomat posta) {
		return posta.getMesto() + ", " + posta.getPsc();
	}

}

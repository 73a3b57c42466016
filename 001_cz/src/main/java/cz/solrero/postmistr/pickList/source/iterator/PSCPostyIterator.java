/*
 * Builds each entry's display text as getPsc(), then ", ", then getMesto(), so "Y" and "X" give
 * "Y, X".
 */
package cz.solrero.postmistr.pickList.source.iterator;

import cz.solrero.postmistr.postaInfo.PostaABalikomat;

public class PSCPostyIterator extends PostaPickListItemIterator {

	@Override
	protected String createItemValue(PostaABalikomat posta) {
		return posta.getPsc() + ", " + posta.getMesto();
	}

}

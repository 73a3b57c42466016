/*
 * Walks the list returned by PostaABalikomatAPI.getPostyABalikomaty() and makes one Item per
 * entry. Each Item uses getPsc() as its id and text formatted by the subclass. cursor stays -1
 * until init succeeds, and hasNext, next and size all throw before then.
 */
package cz.solrero.postmistr.pickList.source.iterator;

import cz.solrero.postmistr.pickList.source.Item;
import cz.solrero.postmistr.postaInfo.PostaABalikomat;
import cz.solrero.postmistr.postaInfo.PostaABalikomatAPI;
import cz.solrero.postmistr.postaInfo.PostaAPI;

public abstract class PostaPickListItemIterator implements PickListItemIterator {

	private int cursor = -1;
	protected abstract String createItemValue(PostaABalikomat posta);
	@Override
	public void init() throws PickListItemIteratorException {
		try {
			// Called only for its effect; the returned instance is discarded.
			PostaAPI.getInstance();
			cursor = 0;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PickListItemIteratorException(e.getMessage());
		}
		
	}

	@Override
	public boolean hasNext() throws PickListItemIteratorException {
		if(cursor < 0)
            throw new PickListItemIteratorException("not initialized");
        return cursor < size();
	}

	@Override
	public Item next() throws PickListItemIteratorException {
		if(cursor < 0)
            throw new PickListItemIteratorException("not initialized");
		if(cursor >= size())
			throw new PickListItemIteratorException("out of range: " + cursor + ">=" + size());
		// The list is fetched again on every call, as it is in size, so each call reads the
		// current contents.
		PostaABalikomat posta = PostaABalikomatAPI.getPostyABalikomaty().get(cursor);
		String value = createItemValue(posta);
		Item item = new Item(posta.getPsc(), value);
		cursor++;
		return item;
	}

	@Override
	public int size() throws PickListItemIteratorException {
		if(cursor < 0)
            throw new PickListItemIteratorException("not initialized");
        return PostaABalikomatAPI.getPostyABalikomaty().size();
	}

}

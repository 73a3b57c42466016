package cz.solrero.postmistr.dts;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * A HashMap whose values() returns a sorted snapshot instead of a live view.
 */
class HashMapValueComparable<K, V> extends HashMap<K, V>
{
	/**
	 * Returns the values sorted by their natural ordering.
	 */
	@Override
	public Collection<V> values()
	{
		// Every value must be Comparable or the TreeSet throws ClassCastException. Values whose
		// compareTo returns 0 collapse into one element, so the result can be smaller than size().
		// This is a fresh copy on every call: changes to the map after the call are not reflected,
		// and changes to the set do not reach the map. Building it costs O(n log n) per call.
		TreeSet<V> treeSet = new TreeSet<V>(super.values());
		return treeSet;
	}
}

/*
 * Holds the suggestion items read from an item iterator, sorted, and shows as a list model the
 * contiguous run of them that matches the typed text. buildSource, which the parent class runs on
 * a separate thread, loads the items and then records every one- and two-character prefix, passed
 * through removeDiakritiku, as an inclusive start/end range. Longer texts are found by binary
 * search inside the cached range of their first characters and then stored in turn. setPrefix
 * picks the current range, which getSize, getElementAt and getElementIdAt read relative to its
 * start, and notifies registered listeners. For typed text that removeDiakritiku changes, each
 * prefix keeps pointers to the first item that starts with that text.
 */
package cz.solrero.postmistr.pickList.source;

import cz.solrero.postmistr.pickList.source.iterator.PickListItemIterator;
import cz.solrero.tools.Stopwatch;
import cz.solrero.tools.StringComparisonUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.ListDataListener;

/**
 * <code>PickListSourceAsynchronousMap</code>poskytuje seznam polozek pro naseptavac
 * 
 */
public class PickListSourceAsynchronousMap extends PickListSourceAsynchronous
{

	/** Maximalni delka prefixu predpocitanych pri sestaveni zdroje. */
	private static final int MAX_LENGTH_OF_CACHED_PREFIXES = 2;

	/**
	 * Longest length looked up in the cache before falling back to search; it is 0 until the first
	 * build, so getPrefix finds nothing before then.
	 */
	private int maxPrefixLength;

	/**
	 * Ranges keyed by prefix text after removeDiakritiku; getPrefix adds the longer prefixes it
	 * finds by search.
	 */
	private Map<String, Prefix> prefixes;

	/**
	 * The same prefixes grouped by length, each group ordered by Prefix.compareTo.
	 */
	private Map<Integer, SortedSet<Prefix>> prefixesLength;

	private List<Item> items;

	private PickListItemIterator itemIterator;

	/**
	 * Range currently shown; null means nothing matches and the model is empty.
	 */
	private Prefix prefix;

	/**
	 * Range over all items, shown for blank text.
	 */
	private Prefix prefixOfAll;

	private List<ListDataListener> dataListeners;

	/**
	 * <p>
	 * Set an iterator for iterating through data recordsets with items.
	 * </p>
	 * @param itemIterator Iterator.
	 */
	public void setItemIterator(PickListItemIterator itemIterator)
	{
		this.itemIterator = itemIterator;

	}

	/**
	 * <p>
	 * Load the items through the item iterator and sort them.
	 * </p>
	 */
	protected void loadItems() throws Exception
	{
		// The new list is filled aside and replaces the shown one only once it is complete and
		// sorted, so the view never reads a partly filled list; a missing iterator keeps the old one.
		List<Item> items = new ArrayList();
		if (itemIterator == null)
		{
			System.out.println("Neni zadan itemIterator slouzici pro nacteni polozek pickListu.");
			throw new NullPointerException("itemIterator");
		}
		itemIterator.init();
		Stopwatch.start("loadItems()");
		System.out.println("Iterator size je " + itemIterator.size());
		while (itemIterator.hasNext())
		{
			Item item = itemIterator.next();
			if (item!=null)
				items.add(item);
		}
		Stopwatch.stop("loadItems()");
		Stopwatch.start("loadItems() - sorting");
		// buildPrefixes and the margin searches assume that items sharing a prefix end up next to
		// each other after this sort.
		Collections.sort(items);
		Stopwatch.stop("loadItems() - sorting");
		System.out.println("Celkovy pocet polozek naseptavace je " + items.size());
		this.items = items;
	}

	private void buildPrefixes()
	{
		// Built aside like the items, and put in place at the end.
		Map<String, Prefix> prefixes = new HashMap();
		Map<Integer, SortedSet<Prefix>> prefixesLength = new HashMap();
		Prefix prefix = null;
		maxPrefixLength = MAX_LENGTH_OF_CACHED_PREFIXES;
		Stopwatch.start("buildPrefixes()");
		// Example: sorted items Ab, Ac, Ba give, for j = 1, the ranges A 0..1 and B 2..2, and for
		// j = 2, Ab 0..0, Ac 1..1 and Ba 2..2.
		for (int j = 1; j <= MAX_LENGTH_OF_CACHED_PREFIXES; j++)
		{
			Prefix lastPrefix = null;
			for (int i = 0; i < items.size(); i++)
			{
				String itemValue = items.get(i).getValue();
				if (itemValue.length() >= j)
				{
					// Keys go through removeDiakritiku, as typed text does in getPrefix, so both
					// are matched in the same form.
					String itemValuePrefix = StringComparisonUtil.removeDiakritiku(itemValue.substring(0, j));
					prefix = prefixes.get(itemValuePrefix);
					if (prefix == null)
					{
						prefix = new Prefix(itemValuePrefix, i);
						prefixes.put(itemValuePrefix, prefix);
						if (!prefixesLength.containsKey(j))
							prefixesLength.put(j, new TreeSet());
						SortedSet<Prefix> prefixLength = prefixesLength.get(j);
						prefixLength.add(prefix);
						// Setup end value of the previous prefix
						if (lastPrefix != null)
							lastPrefix.end = i - 1;
						lastPrefix = prefix;
					}
				}
			}
			// The last range of this length runs to the end of the list.
			if (prefix != null)
				prefix.end = items.size() - 1;
		}
		// For an empty item list this range is 0..-1, which getSize turns into 0 rows.
		prefixOfAll = new Prefix("", 0, items.size() - 1);
		this.prefixes = prefixes;
		this.prefixesLength = prefixesLength;
		Stopwatch.stop("buildPrefixes()");
		System.out.println("Celkovy pocet prefixu naseptavace je " + prefixes.size());
	}

	protected void buildSource() throws Exception
	{
		loadItems();
		buildPrefixes();
	}

	
	public Object getElementIdAt(int relativeIndex)
	{
		int absoluteIndex = relativeIndex;
		// The index is relative to the shown range; a negative index, or one that falls outside
		// the item list, yields null.
		if (prefix != null)
			absoluteIndex += prefix.start;

		if ((relativeIndex >= 0) && (absoluteIndex>=0) && (absoluteIndex < items.size()))
		{
			Item item = items.get(absoluteIndex);
			if (item==null)
				return null;
			return item.getId();
		}
		return null;
	}

	
	public boolean setPrefix(String text) throws ParseException
	{
		// Blank or null text shows every item.
		if ((text == null) || (text.trim().isEmpty()))
			prefix = prefixOfAll; 
		else
		{
			text = StringComparisonUtil.normalizeSpaces(text);
			prefix = getPrefix(text);
			// A found range shorter than the text means no item matches all of it, e.g. Ax when
			// the lookup fell back to A; the model then becomes empty.
			if ((prefix != null) && (text.length() > prefix.prefixValue.length()))
				prefix = null;
		}
		// Listeners are notified even when the range is unchanged.
		fireModelChanged();
		return prefix != null;
	}

	private Prefix getPrefix(String prefixStringOriginal) throws ParseException
	{
		String prefixString = StringComparisonUtil.removeDiakritiku(prefixStringOriginal);

		Prefix prefix = null;

		// Tries the longest cached length first, down to one character.
		for (int prefixLength = Math.min(prefixString.length(), maxPrefixLength); prefixLength > 0; prefixLength--)
		{
			String longestPrefix = prefixString.substring(0, prefixLength);
			if (prefixes.containsKey(longestPrefix))
			{
				prefix = (prefixes.get(longestPrefix));
				break;
			}
		}

		// Texts of three or more characters are narrowed by binary search within the cached range,
		// e.g. Abc inside the range of Ab; a ParseException leaves the wider range in place.
		if ((prefix != null) && (prefixString.length() > prefix.prefixValue.length()) && (prefixString.length() > 2))
		{
			try
			{
				prefix = findPrefix(prefixString, prefix.start, prefix.end);
			}
			catch (ParseException e)
			{
				System.out.println("Neocekavana chyba pri porovnavani textu prefixu.");
				e.printStackTrace();
			}
			if (prefix != null)
			{
				prefixes.put(prefix.prefixValue, prefix);
				if (!prefixesLength.containsKey(prefix.prefixValue.length()))
					prefixesLength.put(prefix.prefixValue.length(), new TreeSet());
				prefixesLength.get(prefix.prefixValue.length()).add(prefix);
			}

		}

		// The current pointer is cleared on every lookup and set again only for text that
		// removeDiakritiku changes.
		if (prefix != null)
			prefix.setCurrentPointer(null);

		// equalsIgnoreCase makes text that differs only in letter case count as unchanged.
		if ((prefix != null) && (!prefixStringOriginal.equalsIgnoreCase(prefixString)))
		{
			Integer pointer = prefix.getPointer(prefixStringOriginal);
			if (pointer == null)
				createPointer(prefixStringOriginal, prefix);
			setCurrentPointer(prefix, prefixStringOriginal);
		}

		return prefix;
	}

	
	public Integer getCurrentPointer()
	{
		if (prefix == null)
			return null;
		return prefix.getCurrentPointer();
	}

	/**
	 * Walks the starts of the text from longest to shortest, stops at the first start that
	 * removeDiakritiku leaves unchanged, and otherwise uses the first stored pointer, made
	 * relative to the range so it indexes rows directly.
	 */
	private void setCurrentPointer(Prefix prefix, String prefixString)
	{
		for (int length = prefixString.length(); length > 0; length--)
		{
			String subPrefixString = prefixString.substring(0, length);
			if (subPrefixString.equals(StringComparisonUtil.removeDiakritiku(subPrefixString))) {
				break;
			}
			Integer pointer = prefix.getPointer(subPrefixString);
			if (pointer != null)
			{
				prefix.setCurrentPointer(pointer.intValue() - prefix.start);
				break;
			}

		}
	}

	/**
	 * Finds the longest start of the text that some item in the range begins with, scanning from
	 * start up to but not including end, and maps each changed start passed on the way to that
	 * item's absolute index.
	 */
	private void createPointer(String prefixString, Prefix prefix) throws ParseException
	{
		List<String> subPrefixes = new ArrayList<String>();
		for (int length = prefixString.length(); length > 0; length--)
		{
			String subPrefixString = prefixString.substring(0, length);
			if (!subPrefixString.equals(StringComparisonUtil.removeDiakritiku(subPrefixString)))
			{
				subPrefixes.add(subPrefixString);
			}
			Integer pointer = null;
			for (int index = prefix.start; index < prefix.end; index++)
				if (StringComparisonUtil.startsWith(subPrefixString, items.get(index).getValue()))
				{
					pointer = Integer.valueOf(index);
					break;
				}
			if ((pointer != null) && (!subPrefixString.equals(StringComparisonUtil.removeDiakritiku(subPrefixString))))
			{
				for (String subPrefix : subPrefixes)
					prefix.addPointer(subPrefix, pointer);
				break;
			}
		}
	}

	
	/**
	 * Absolute index of the first matching item, or null; through getPrefix it caches ranges and
	 * resets pointers like setPrefix, but it leaves the shown range unchanged.
	 */
	public Integer getIndex(String prefixS) throws ParseException
	{
		Prefix prefix = getPrefix(prefixS);
		if (prefix == null)
			return null;
		return Integer.valueOf(prefix.start);
	}

	private void fireModelChanged()
	{
		if (dataListeners == null)
			return;
		// The event passed is null, so listeners must not read it.
		for (ListDataListener listener : dataListeners)
			listener.contentsChanged(null);
	}

	private int prefixEqualsItem(String prefixString, int index) throws ParseException
	{
		String itemValue = StringComparisonUtil.removeDiakritiku(items.get(index)
				.getValue());
		// 0 means the item, after removeDiakritiku, starts with the text when punctuation is
		// ignored; otherwise the sign steers the search, and a positive value sends it to higher
		// indexes.
		if (StringComparisonUtil.startsWithIgnorePunctation(prefixString, itemValue))
			return 0;
		return StringComparisonUtil.compareIgnorePunctation(prefixString, itemValue);
	}

	/**
	 * Returns 0 when index is the first matching item of the range, -1 when the previous item also
	 * matches so the margin lies lower, and otherwise the non-zero comparison with the item; an
	 * index outside the range throws IllegalArgumentException.
	 */
	private int prefixIsLeftMargin(String prefixString, int prefixStart, int index, int prefixEnd)
			throws ParseException
	{
		if ((index < prefixStart) || (index > prefixEnd))
			throw new IllegalArgumentException("index = " + index);
		int result = prefixEqualsItem(prefixString, index);
		if (index == prefixStart)
			return result;
		if (result != 0)
			return result;
		result = prefixEqualsItem(prefixString, index - 1);
		if (result != 0)
			return 0;
		return -1;
	}

	/**
	 * Mirror of prefixIsLeftMargin: 1 means the next item still matches and the margin lies
	 * higher.
	 */
	private int prefixIsRightMargin(String prefixString, int prefixStart, int index, int prefixEnd)
			throws ParseException
	{
		if ((index < prefixStart) || (index > prefixEnd))
			throw new IllegalArgumentException("index = " + index);
		int result = prefixEqualsItem(prefixString, index);
		if (index == prefixEnd)
			return result;
		if (result != 0)
			return result;
		result = prefixEqualsItem(prefixString, index + 1);
		if (result != 0)
			return 0;
		return 1;
	}

	private int findLeftMargin(String prefixString, int prefixStart, int prefixEnd) throws ParseException
	{
		// Binary search over an inclusive range with the midpoint rounded up, e.g. 4..5 checks 5.
		// For b over a, b1, b2, b3, c: index 2 matches and b1 before it does too, so 0..1 is
		// searched, and 1 is returned because a does not match.
		int itemIndex = (prefixStart + prefixEnd + 1) / 2;
		if (prefixStart > prefixEnd)
			return -1;
		if (prefixStart == prefixEnd)
		{
			int result = prefixIsLeftMargin(prefixString, prefixStart, itemIndex, prefixEnd);
			if (result == 0)
				return prefixStart;
			return -1;
		}
		int result = prefixIsLeftMargin(prefixString, prefixStart, itemIndex, prefixEnd);
		if (result == 0)
			return itemIndex;
		if (result > 0)
			return findLeftMargin(prefixString, itemIndex + 1, prefixEnd);
		return findLeftMargin(prefixString, prefixStart, itemIndex - 1);
	}

	private int findRightMargin(String prefixString, int prefixStart, int prefixEnd) throws ParseException
	{
		// Same example: b3 follows index 2, so 3..4 is searched; c sorts after b, so 3..3 follows
		// and 3 is returned. -1 means no match.
		int itemIndex = (prefixStart + prefixEnd + 1) / 2;
		if (prefixStart > prefixEnd)
			return -1;
		if (prefixStart == prefixEnd)
		{
			int result = prefixIsRightMargin(prefixString, prefixStart, itemIndex, prefixEnd);
			if (result == 0)
				return prefixStart;
			return -1;
		}
		int result = prefixIsRightMargin(prefixString, prefixStart, itemIndex, prefixEnd);
		if (result == 0)
			return itemIndex;
		if (result > 0)
			return findRightMargin(prefixString, itemIndex + 1, prefixEnd);
		return findRightMargin(prefixString, prefixStart, itemIndex - 1);
	}

	private Prefix findPrefix(String text, int start, int end) throws ParseException
	{
		int left = findLeftMargin(text, start, end);
		int right = findRightMargin(text, start, end);
		// Null when either margin is missing; the range is stored under the given text, which
		// getPrefix passes after removeDiakritiku.
		if ((left < 0) || (right < 0))
			return null;
		return new Prefix(text, left, right);
	}

	/**
	 * Inclusive item range for one prefix, with -1 for an unset bound; pointers map typed texts to
	 * absolute indexes, while currentPointer is relative to start.
	 */
	protected class Prefix implements Comparable<Prefix> {
		private String prefixValue;

		private int start = -1;

		private int end = -1;

		private Map<String, Integer> pointers = new HashMap();

		private Integer currentPointer;

		public Prefix(String value) {
			this.prefixValue = value;
		}

		public Prefix(String value, int start) {
			this(value);
			this.start = start;
		}

		public Prefix(String value, int start, int end) {
			this(value, start);
			this.end = end;
		}

		public Integer getPointer(String prefix) {
			return pointers.get(prefix);
		}

		public void addPointer(String prefix, Integer pointer) {
			pointers.put(prefix, pointer);
		}

		public Integer getCurrentPointer() {
			return currentPointer;
		}

		public void setCurrentPointer(Integer currentPointer) {
			this.currentPointer = currentPointer;
		}

		
		public int compareTo(Prefix other) {
			try {
				return StringComparisonUtil.compareIgnorePunctation(prefixValue, other.prefixValue);
			} catch (ParseException e) {
				System.out.println("Neocekavana chyba pri porovnavani textu prefixu.");
				e.printStackTrace();
			}
			// A ParseException is printed and rethrown unchecked, so a TreeSet insert fails with
			// it.
			throw new RuntimeException("Neocekavana chyba pri porovnavani textu.");
		}
	}

	
	public void addListDataListener(ListDataListener listener)
	{
		// The list is created lazily, and a listener already present is not added twice.
		if (dataListeners == null)
			dataListeners = new ArrayList();
		if (!dataListeners.contains(listener))
			dataListeners.add(listener);
	}

	
	public Object getElementAt(int index)
	{
		if (prefix == null)
			return null;
		// The index is relative to the start of the shown range.
		return items.get(prefix.start + index);
	}

	
	public int getSize()
	{
		if (prefix == null)
			return 0;
		// Bounds are inclusive, so a range 3..5 has 3 rows.
		return prefix.end - prefix.start + 1;
	}

	
	public void removeListDataListener(ListDataListener listener)
	{
		if (dataListeners != null)
			dataListeners.remove(listener);
	}

}

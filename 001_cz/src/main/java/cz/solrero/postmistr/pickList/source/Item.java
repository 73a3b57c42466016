package cz.solrero.postmistr.pickList.source;

import cz.solrero.tools.StringComparisonUtil;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Polozka naseptavace: identifikator a zobrazovana hodnota. Radi se podle hodnoty bez diakritiky
 * a interpunkce, stejne jako hleda PickListSourceAsynchronousMap.
 */
public class Item implements Comparable<Item>
{
	private Serializable id;
	private String value;

	public Item(Serializable id, String value)
	{
		this.id = id;
		this.value = value;
	}

	/**
	 * The id is stored as Serializable but returned as Object.
	 */
	public Object getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Values are compared without diacritics and punctuation. If the normalising comparison throws
	 * ParseException, plain String order is used instead.
	 */
	public int compareTo(Item o)
	{
		try {
			return StringComparisonUtil.compareIgnorePunctation(StringComparisonUtil.removeDiakritiku(getValue()),
					StringComparisonUtil.removeDiakritiku(o.getValue()));
		} catch (ParseException e) {
			return getValue().compareTo(o.getValue());
		}
	}

	public String toString() {
		return value;
	}
}

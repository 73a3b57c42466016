/*
 * Adds an optional integer order to an additional service so that services can be sorted.
 */
package cz.solrero.postmistr.dts;

public class DoplnkovaSluzbaComparable extends DoplnkovaSluzba implements Comparable<DoplnkovaSluzbaComparable> {
	private Integer order;

	public DoplnkovaSluzbaComparable(String internCode, String[] codes, String name) {
		this(internCode, codes, name, null);
	}

	public DoplnkovaSluzbaComparable(String internCode, String[] codes, String name, Integer poradi) {
		super(internCode, codes, name);
		this.order = poradi;
	}

	/**
	 * Returns the difference of the orders, so order 2 against 5 gives -3 and sorts first; if
	 * either order is null, the two count as equal.
	 */
	@Override
	public int compareTo(DoplnkovaSluzbaComparable o) {
		if (this.order == null || o.order == null) {
			return 0;
		} else {
			return this.order - o.order;
		}
	}

	public Integer getOrder() {
		return order;
	}
	
}

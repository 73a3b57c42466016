package cz.solrero.postmistr.pickList;

/**
 * Pick lists that write their choice into a target element. Implementations cast the argument to
 * their own element type.
 */
public interface TargetableViewablePickListClick {
	/**
	 * Nastavi element, do ktereho se zapisuje hodnota vybrana v pick listu.
	 * @param element
	 */
	public void setTargetElement(Object element);
}

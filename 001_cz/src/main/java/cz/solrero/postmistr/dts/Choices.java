/*
 * Three flags, all false by default, for add, overwrite and ignore choices that apply to all
 * items.
 */
package cz.solrero.postmistr.dts;

public class Choices {
    public boolean addAll = false;
    public boolean overwriteAll = false;
    public boolean ignoreAll = false;
}

package cz.solrero.dts.source;

/** A restriction of the rows a source yields. */
public interface Restriction {
}

/*
 * Two message severities; saveResult keeps only ERROR status items.
 */
package cz.solrero.postmistr.napi;

public enum MessageType {
    ERROR, INFO;
}

/*
 * Empty class with only a no-argument constructor.
 */
package cz.solrero.postmistr.databox;

public class InsertDataMessageToMessage {

    public InsertDataMessageToMessage() {
    }
}

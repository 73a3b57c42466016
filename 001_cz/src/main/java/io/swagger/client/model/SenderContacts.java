package io.swagger.client.model;

/**
 * Sender contacts of a parcel header. No caller reads or sets its content, so it holds no fields; Gson skips
 * unknown keys when reading it.
 */
public class SenderContacts {
}

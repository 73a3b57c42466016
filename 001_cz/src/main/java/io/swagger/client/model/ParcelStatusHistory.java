package io.swagger.client.model;

/**
 * One state in a parcel history. No caller reads or sets its content, so it holds no fields; Gson skips
 * unknown keys when reading it.
 */
public class ParcelStatusHistory {
}

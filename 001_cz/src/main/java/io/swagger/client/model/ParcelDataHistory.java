package io.swagger.client.model;

/**
 * Parcel data in a history answer. No caller reads or sets its content, so it holds no fields; Gson skips
 * unknown keys when reading it.
 */
public class ParcelDataHistory {
}

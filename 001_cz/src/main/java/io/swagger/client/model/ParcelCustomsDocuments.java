package io.swagger.client.model;

/**
 * Customs document of a parcel service request. No caller reads or sets its content, so it holds no fields; Gson skips
 * unknown keys when reading it.
 */
public class ParcelCustomsDocuments {
}

package io.swagger.client.model;

/**
 * Additional pieces of a multi-piece parcel service request. No caller reads or sets its content, so it holds no fields; Gson skips
 * unknown keys when reading it.
 */
public class AdditionalParcelData {
}

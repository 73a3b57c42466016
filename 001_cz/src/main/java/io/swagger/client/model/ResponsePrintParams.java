package io.swagger.client.model;

/**
 * Printing parameters in a parcel service answer. No caller reads or sets its content, so it holds no fields; Gson skips
 * unknown keys when reading it.
 */
public class ResponsePrintParams {
}

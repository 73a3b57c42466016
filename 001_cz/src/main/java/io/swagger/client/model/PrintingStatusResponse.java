package io.swagger.client.model;

/**
 * State of a printing request. No caller reads or sets its content, so it holds no fields; Gson skips
 * unknown keys when reading it.
 */
public class PrintingStatusResponse {
}

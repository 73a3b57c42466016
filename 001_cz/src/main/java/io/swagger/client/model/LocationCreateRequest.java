package io.swagger.client.model;

/**
 * Request creating a submission location. No caller reads or sets its content, so it holds no fields; Gson skips
 * unknown keys when reading it.
 */
public class LocationCreateRequest {
}

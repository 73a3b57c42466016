package io.swagger.client.model;

import java.util.ArrayList;

/**
 * Codes of the services ordered for a parcel or letter. Read and written by Gson as a JSON array.
 */
public class Services extends ArrayList<String> {

  /**
   * Fixed because ArrayList is Serializable; keeps the serialized form stable.
   */
  private static final long serialVersionUID = 1L;
}

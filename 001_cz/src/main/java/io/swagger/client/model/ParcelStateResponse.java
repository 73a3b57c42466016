package io.swagger.client.model;

import java.util.ArrayList;

/**
 * States reported for one parcel. Read and written by Gson as a JSON array.
 */
public class ParcelStateResponse extends ArrayList<StatusResponseItem> {

  /**
   * Fixed because ArrayList is Serializable; keeps the serialized form stable.
   */
  private static final long serialVersionUID = 1L;
}

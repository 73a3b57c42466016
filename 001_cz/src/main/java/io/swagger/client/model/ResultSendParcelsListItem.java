package io.swagger.client.model;

import java.util.ArrayList;

/**
 * Results of the parcels of a batch, one per sent parcel. Read and written by Gson as a JSON array.
 */
public class ResultSendParcelsListItem extends ArrayList<ParcelParamsResult> {

  /**
   * Fixed because ArrayList is Serializable; keeps the serialized form stable.
   */
  private static final long serialVersionUID = 1L;
}

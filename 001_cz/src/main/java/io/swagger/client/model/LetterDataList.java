package io.swagger.client.model;

import java.util.ArrayList;

/**
 * The letters of a letter batch. Read and written by Gson as a JSON array.
 */
public class LetterDataList extends ArrayList<LetterData> {

  /**
   * Needed because ArrayList is Serializable. Equality and hashing come from ArrayList, and
   * element order counts.
   */
  private static final long serialVersionUID = 1L;
}

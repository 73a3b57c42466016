/*
 * Holds the result of sending parcels, mapped through Gson: a list of status items and a single
 * result item for the sent parcels. Unlike the other lists in these classes, the status list
 * starts as an empty ArrayList, so addStatusResponseListItem appends directly without creating it.
 * equals, hashCode and toString read both fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ResultSendParcels
 */

public class ResultSendParcels {
  /**
   * The JSON keys start with capitals, and the annotation value, not the field name, must match
   * the JSON. Because the list starts empty, a new object serializes the key as an empty array. A
   * response without the key keeps the empty list when Gson builds the object through its
   * no-argument constructor.
   */
  @SerializedName("StatusResponseList")
  private List<StatusResponseItem> statusResponseList = new ArrayList<StatusResponseItem>();

  /**
   * Holds one ResultSendParcelsListItem, not a collection, despite the key and type names.
   */
  @SerializedName("ResultSendParcelsList")
  private ResultSendParcelsListItem resultSendParcelsList = null;

  public ResultSendParcels statusResponseList(List<StatusResponseItem> statusResponseList) {
    this.statusResponseList = statusResponseList;
    return this;
  }

  public ResultSendParcels addStatusResponseListItem(StatusResponseItem statusResponseListItem) {
    // Relies on the list being non-null, which holds from construction but not after a setter or
    // chaining call has passed null.
    this.statusResponseList.add(statusResponseListItem);
    return this;
  }

   /**
   * Get statusResponseList
   * @return statusResponseList
  **/

  public List<StatusResponseItem> getStatusResponseList() {
    return statusResponseList;
  }

  /**
   * Replaces the initial empty list with the caller's list by reference, or with null.
   */
  public void setStatusResponseList(List<StatusResponseItem> statusResponseList) {
    this.statusResponseList = statusResponseList;
  }

  public ResultSendParcels resultSendParcelsList(ResultSendParcelsListItem resultSendParcelsList) {
    this.resultSendParcelsList = resultSendParcelsList;
    return this;
  }

   /**
   * Get resultSendParcelsList
   * @return resultSendParcelsList
  **/

  public ResultSendParcelsListItem getResultSendParcelsList() {
    return resultSendParcelsList;
  }

  public void setResultSendParcelsList(ResultSendParcelsListItem resultSendParcelsList) {
    this.resultSendParcelsList = resultSendParcelsList;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ResultSendParcels resultSendParcels = (ResultSendParcels) o;
    // An object that still has its initial empty list is not equal to one whose list was set to
    // null.
    return Objects.equals(this.statusResponseList, resultSendParcels.statusResponseList) &&
        Objects.equals(this.resultSendParcelsList, resultSendParcels.resultSendParcelsList);
  }

  @Override
  public int hashCode() {
    return Objects.hash(statusResponseList, resultSendParcelsList);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ResultSendParcels {\n");

    sb.append("    statusResponseList: ").append(toIndentedString(statusResponseList)).append("\n");
    sb.append("    resultSendParcelsList: ").append(toIndentedString(resultSendParcelsList)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Nested item text is indented four spaces per inner line, and an unset result item prints as
    // null.
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Collects the result of a letter operation, mapped to JSON through Gson: a list of status items
 * and a list of parcel parameter results. Both lists start null. The add methods create an
 * ArrayList on first use, while the list-valued methods and the setters replace the list
 * wholesale. equals, hashCode and toString cover both lists.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ResultLetter
 */

public class ResultLetter {
  /**
   * The JSON key is StatusResponse with a capital S, while the field is statusResponse. Only the
   * annotation value matters to Gson, so it must match the key exactly, case included.
   */
  @SerializedName("StatusResponse")
  private List<StatusResponseItem> statusResponse = null;

  @SerializedName("parcelParamsResult")
  private List<ParcelParamsResult> parcelParamsResult = null;

  /**
   * Stores the caller's list by reference and returns this for chaining.
   */
  public ResultLetter statusResponse(List<StatusResponseItem> statusResponse) {
    this.statusResponse = statusResponse;
    return this;
  }

  /**
   * Creates the list lazily, so three calls on a new object leave a list of three items in call
   * order.
   */
  public ResultLetter addStatusResponseItem(StatusResponseItem statusResponseItem) {
    if (this.statusResponse == null) {
      this.statusResponse = new ArrayList<StatusResponseItem>();
    }
    // Appends into whatever list is held. If a caller's list was set earlier, that list grows too,
    // and an unmodifiable list set there makes add throw UnsupportedOperationException.
    this.statusResponse.add(statusResponseItem);
    return this;
  }

   /**
   * Get statusResponse
   * @return statusResponse
  **/

  public List<StatusResponseItem> getStatusResponse() {
    return statusResponse;
  }

  public void setStatusResponse(List<StatusResponseItem> statusResponse) {
    this.statusResponse = statusResponse;
  }

  public ResultLetter parcelParamsResult(List<ParcelParamsResult> parcelParamsResult) {
    this.parcelParamsResult = parcelParamsResult;
    return this;
  }

  /**
   * Uses the same lazy creation as the status list, independently of it.
   */
  public ResultLetter addParcelParamsResultItem(ParcelParamsResult parcelParamsResultItem) {
    if (this.parcelParamsResult == null) {
      this.parcelParamsResult = new ArrayList<ParcelParamsResult>();
    }
    this.parcelParamsResult.add(parcelParamsResultItem);
    return this;
  }

   /**
   * Get parcelParamsResult
   * @return parcelParamsResult
  **/

  public List<ParcelParamsResult> getParcelParamsResult() {
    return parcelParamsResult;
  }

  public void setParcelParamsResult(List<ParcelParamsResult> parcelParamsResult) {
    this.parcelParamsResult = parcelParamsResult;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ResultLetter resultLetter = (ResultLetter) o;
    // A null list and an empty list are not equal, so an object built with addX calls and then
    // cleared differs from a fresh one.
    return Objects.equals(this.statusResponse, resultLetter.statusResponse) &&
        Objects.equals(this.parcelParamsResult, resultLetter.parcelParamsResult);
  }

  @Override
  public int hashCode() {
    // Hashes both lists in the same order used by equals.
    return Objects.hash(statusResponse, parcelParamsResult);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ResultLetter {\n");

    sb.append("    statusResponse: ").append(toIndentedString(statusResponse)).append("\n");
    sb.append("    parcelParamsResult: ").append(toIndentedString(parcelParamsResult)).append("\n");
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
    // A list's toString usually stays on one line, so the replace step changes it only when its
    // items' text contains newlines.
    return o.toString().replace("\n", "\n    ");
  }

}

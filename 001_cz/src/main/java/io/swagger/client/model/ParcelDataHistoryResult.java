/*
 * Pairs one ParcelDataHistory with a list of ParcelStatusHistory entries, and Gson maps both to
 * JSON through their @SerializedName keys. The caller can replace the list whole through the
 * chaining method or the setter, or grow it one item at a time with addParcelStatusHistoryItem,
 * which creates the list on first use. equals, hashCode and toString cover both fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ParcelDataHistoryResult {

  @SerializedName("parcelDataHistory")
  private ParcelDataHistory parcelDataHistory = null;

  /**
   * This stays null, not empty, until it is set or an item is added, so code that calls
   * getParcelStatusHistory must handle null.
   */
  @SerializedName("parcelStatusHistory")
  private List<ParcelStatusHistory> parcelStatusHistory = null;

  public ParcelDataHistoryResult parcelDataHistory(ParcelDataHistory parcelDataHistory) {
    this.parcelDataHistory = parcelDataHistory;
    return this;
  }

   /**
   * Get parcelDataHistory
   * @return parcelDataHistory
  **/
  public ParcelDataHistory getParcelDataHistory() {
    return parcelDataHistory;
  }

  public void setParcelDataHistory(ParcelDataHistory parcelDataHistory) {
    this.parcelDataHistory = parcelDataHistory;
  }

  public ParcelDataHistoryResult parcelStatusHistory(List<ParcelStatusHistory> parcelStatusHistory) {
    // Keeps the caller's list itself, not a copy, so later calls to addParcelStatusHistoryItem
    // append to that same list object.
    this.parcelStatusHistory = parcelStatusHistory;
    return this;
  }

  public ParcelDataHistoryResult addParcelStatusHistoryItem(ParcelStatusHistory parcelStatusHistoryItem) {
    // Creates an ArrayList on the first add so that a fresh object does not append to a null list.
    // A null item is appended as given.
    if (this.parcelStatusHistory == null) {
      this.parcelStatusHistory = new ArrayList<>();
    }
    this.parcelStatusHistory.add(parcelStatusHistoryItem);
    return this;
  }

   /**
   * Get parcelStatusHistory
   * @return parcelStatusHistory
  **/
  public List<ParcelStatusHistory> getParcelStatusHistory() {
    return parcelStatusHistory;
  }

  public void setParcelStatusHistory(List<ParcelStatusHistory> parcelStatusHistory) {
    this.parcelStatusHistory = parcelStatusHistory;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ParcelDataHistoryResult parcelDataHistoryResult = (ParcelDataHistoryResult) o;
    // List equality compares elements one by one in order, so two results holding the same entries
    // in a different order are not equal.
    return Objects.equals(this.parcelDataHistory, parcelDataHistoryResult.parcelDataHistory) &&
        Objects.equals(this.parcelStatusHistory, parcelDataHistoryResult.parcelStatusHistory);
  }

  @Override
  public int hashCode() {
    return Objects.hash(parcelDataHistory, parcelStatusHistory);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelDataHistoryResult {\n");
    
    sb.append("    parcelDataHistory: ").append(toIndentedString(parcelDataHistory)).append("\n");
    // A list prints through its own toString on one line, and any newlines inside its elements are
    // indented by toIndentedString.
    sb.append("    parcelStatusHistory: ").append(toIndentedString(parcelStatusHistory)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}

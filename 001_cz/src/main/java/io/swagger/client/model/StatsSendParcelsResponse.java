/*
 * Gson-mapped holder for four counters reported by a parcel import: all, erroneous, correct and
 * parcel totals. Each counter has a fluent setter that returns this, a getter and a plain setter.
 * equals, hashCode and toString all cover the four counters together. Nothing here checks or
 * relates the counts to one another; they hold whatever values were set or deserialized.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Parcels import statistics
 */
public class StatsSendParcelsResponse {
  /**
   * Boxed Integer fields start as null, so a counter absent from the response stays null rather
   * than zero.
   */
  @SerializedName("importAll")
  private Integer importAll = null;

  @SerializedName("importErr")
  private Integer importErr = null;

  @SerializedName("importOK")
  private Integer importOK = null;

  @SerializedName("parcels")
  private Integer parcels = null;

  /**
   * Returning this lets calls chain, for example new
   * StatsSendParcelsResponse().importAll(3).importOK(2).importErr(1) sets three counters in one
   * expression.
   */
  public StatsSendParcelsResponse importAll(Integer importAll) {
    this.importAll = importAll;
    return this;
  }

   /**
   * Number of imported parcels
   * @return importAll
  **/

  public Integer getImportAll() {
    // May return null; unboxing the result straight into an int would throw NullPointerException.
    return importAll;
  }

  public void setImportAll(Integer importAll) {
    this.importAll = importAll;
  }

  public StatsSendParcelsResponse importErr(Integer importErr) {
    this.importErr = importErr;
    return this;
  }

   /**
   * Number of wrong imported parcels
   * @return importErr
  **/

  public Integer getImportErr() {
    return importErr;
  }

  public void setImportErr(Integer importErr) {
    this.importErr = importErr;
  }

  public StatsSendParcelsResponse importOK(Integer importOK) {
    this.importOK = importOK;
    return this;
  }

   /**
   * Number of correctly imported parcels
   * @return importOK
  **/

  public Integer getImportOK() {
    return importOK;
  }

  public void setImportOK(Integer importOK) {
    this.importOK = importOK;
  }

  public StatsSendParcelsResponse parcels(Integer parcels) {
    this.parcels = parcels;
    return this;
  }

   /**
   * Number of parcels
   * @return parcels
  **/

  public Integer getParcels() {
    return parcels;
  }

  public void setParcels(Integer parcels) {
    this.parcels = parcels;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Demands the exact same class, so subclasses never compare equal to this type.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    StatsSendParcelsResponse statsSendParcelsResponse = (StatsSendParcelsResponse) o;

    // Objects.equals counts two null counters as equal, so two fresh instances are equal, and
    // hashCode stays consistent because Objects.hash accepts null values.
    return Objects.equals(this.importAll, statsSendParcelsResponse.importAll)

     && Objects.equals(this.importErr, statsSendParcelsResponse.importErr)

     && Objects.equals(this.importOK, statsSendParcelsResponse.importOK)

     && Objects.equals(this.parcels, statsSendParcelsResponse.parcels);
  }

  @Override
  public int hashCode() {
    return Objects.hash(importAll, importErr, importOK, parcels);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatsSendParcelsResponse {\n");

    sb.append("    importAll: ").append(toIndentedString(importAll)).append("\n");
    sb.append("    importErr: ").append(toIndentedString(importErr)).append("\n");
    sb.append("    importOK: ").append(toIndentedString(importOK)).append("\n");
    sb.append("    parcels: ").append(toIndentedString(parcels)).append("\n");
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
    // For these Integer counters the text has no line breaks, so only the null case changes the
    // output, printing "null" for an unset counter.
    return o.toString().replace("\n", "\n    ");
  }
}

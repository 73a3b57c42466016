/*
 * Models a parcel service request body for Gson: a ParcelServiceHeader, the parcel data,
 * additional multipart parcel data and a list of customs documents. Callers build it either with
 * setters or by chaining the same-named methods, which return this. addParcelCustomsDocumentsItem
 * creates the list on first use, so documents can be appended without setting a list first.
 * equals, hashCode and toString walk the same four fields, and toString nests the header's
 * multi-line text through toIndentedString.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ParcelServiceRequest
 */

public class ParcelServiceRequest {
  @SerializedName("parcelServiceHeader")
  private ParcelServiceHeader parcelServiceHeader = null;

  /**
   * The JSON key is parcelServiceData while the Java type is ParcelData. Gson uses the key, so
   * renaming the field does not change the wire format.
   */
  @SerializedName("parcelServiceData")
  private ParcelData parcelServiceData = null;

  @SerializedName("multipartParcelData")
  private AdditionalParcelData multipartParcelData = null;

  /**
   * Starts null rather than empty, so a default Gson instance omits the key for an untouched
   * request, whereas an empty list would be written as [].
   */
  @SerializedName("parcelCustomsDocuments")
  private List<ParcelCustomsDocuments> parcelCustomsDocuments = null;

  public ParcelServiceRequest parcelServiceHeader(ParcelServiceHeader parcelServiceHeader) {
    this.parcelServiceHeader = parcelServiceHeader;
    return this;
  }

   /**
   * Get parcelServiceHeader
   * @return parcelServiceHeader
  **/

  public ParcelServiceHeader getParcelServiceHeader() {
    return parcelServiceHeader;
  }

  public void setParcelServiceHeader(ParcelServiceHeader parcelServiceHeader) {
    this.parcelServiceHeader = parcelServiceHeader;
  }

  public ParcelServiceRequest parcelServiceData(ParcelData parcelServiceData) {
    this.parcelServiceData = parcelServiceData;
    return this;
  }

   /**
   * Get parcelServiceData
   * @return parcelServiceData
  **/

  public ParcelData getParcelServiceData() {
    return parcelServiceData;
  }

  public void setParcelServiceData(ParcelData parcelServiceData) {
    this.parcelServiceData = parcelServiceData;
  }

  public ParcelServiceRequest multipartParcelData(AdditionalParcelData multipartParcelData) {
    this.multipartParcelData = multipartParcelData;
    return this;
  }

   /**
   * Get multipartParcelData
   * @return multipartParcelData
  **/

  public AdditionalParcelData getMultipartParcelData() {
    return multipartParcelData;
  }

  public void setMultipartParcelData(AdditionalParcelData multipartParcelData) {
    this.multipartParcelData = multipartParcelData;
  }

  /**
   * Keeps the caller's list itself, not a copy, so later changes to that list show up in this
   * request.
   */
  public ParcelServiceRequest parcelCustomsDocuments(List<ParcelCustomsDocuments> parcelCustomsDocuments) {
    this.parcelCustomsDocuments = parcelCustomsDocuments;
    return this;
  }

  public ParcelServiceRequest addParcelCustomsDocumentsItem(ParcelCustomsDocuments parcelCustomsDocumentsItem) {
    // Creates an ArrayList the first time an item is added. If an earlier call passed null, the
    // next add starts a fresh list.
    if (this.parcelCustomsDocuments == null) {
      this.parcelCustomsDocuments = new ArrayList<ParcelCustomsDocuments>();
    }
    // Items are appended in call order, and ArrayList accepts both duplicates and null items.
    this.parcelCustomsDocuments.add(parcelCustomsDocumentsItem);
    return this;
  }

   /**
   * Get parcelCustomsDocuments
   * @return parcelCustomsDocuments
  **/

  public List<ParcelCustomsDocuments> getParcelCustomsDocuments() {
    // Returns the live list, or null when nothing was set or added, so code that iterates it must
    // handle null.
    return parcelCustomsDocuments;
  }

  public void setParcelCustomsDocuments(List<ParcelCustomsDocuments> parcelCustomsDocuments) {
    this.parcelCustomsDocuments = parcelCustomsDocuments;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ParcelServiceRequest parcelServiceRequest = (ParcelServiceRequest) o;
    // Lists compare element by element in order, and a null list is not equal to an empty one. A
    // request that added nothing therefore differs from one given an empty list.
    return Objects.equals(this.parcelServiceHeader, parcelServiceRequest.parcelServiceHeader) &&
        Objects.equals(this.parcelServiceData, parcelServiceRequest.parcelServiceData) &&
        Objects.equals(this.multipartParcelData, parcelServiceRequest.multipartParcelData) &&
        Objects.equals(this.parcelCustomsDocuments, parcelServiceRequest.parcelCustomsDocuments);
  }

  @Override
  public int hashCode() {
    // The field order matches equals, so equal requests hash alike.
    return Objects.hash(parcelServiceHeader, parcelServiceData, multipartParcelData, parcelCustomsDocuments);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelServiceRequest {\n");

    sb.append("    parcelServiceHeader: ").append(toIndentedString(parcelServiceHeader)).append("\n");
    sb.append("    parcelServiceData: ").append(toIndentedString(parcelServiceData)).append("\n");
    sb.append("    multipartParcelData: ").append(toIndentedString(multipartParcelData)).append("\n");
    sb.append("    parcelCustomsDocuments: ").append(toIndentedString(parcelCustomsDocuments)).append("\n");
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
    // Each newline inside the nested text gains four spaces. For a list, the brackets come from
    // the list's own toString, and a single-line result passes through unchanged.
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Gson-mapped request body that carries one parcel header and a list of parcel data records.
 * Fluent setters return the same instance so calls can chain. addParcelDataListItem creates the
 * list the first time it is needed. equals and hashCode compare both fields, and toString nests
 * each field's own text, indented beneath its label.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Parcels to import
 */
public class SendParcelsRequest {
  @SerializedName("parcelHeader")
  private ParcelHeader parcelHeader = null;

  /**
   * Stays null until a list is set or an item is added, so getParcelDataList can return null.
   */
  @SerializedName("parcelDataList")
  private List<ParcelData> parcelDataList = null;

  public SendParcelsRequest parcelHeader(ParcelHeader parcelHeader) {
    this.parcelHeader = parcelHeader;
    return this;
  }

  public ParcelHeader getParcelHeader() {
    return parcelHeader;
  }

  public void setParcelHeader(ParcelHeader parcelHeader) {
    this.parcelHeader = parcelHeader;
  }

  public SendParcelsRequest parcelDataList(List<ParcelData> parcelDataList) {
    this.parcelDataList = parcelDataList;
    return this;
  }

  public SendParcelsRequest addParcelDataListItem(ParcelData parcelDataListItem) {

    // Creates the list on first add only; a list handed in through parcelDataList or
    // setParcelDataList is kept by reference, so later adds go into the caller's list, and an
    // unmodifiable list would throw on add.
    if (this.parcelDataList == null) {
      this.parcelDataList = new ArrayList<ParcelData>();
    }

    this.parcelDataList.add(parcelDataListItem);

    return this;

  }

  public List<ParcelData> getParcelDataList() {
    return parcelDataList;
  }

  public void setParcelDataList(List<ParcelData> parcelDataList) {
    this.parcelDataList = parcelDataList;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same class, so an instance of a subclass never equals a
    // SendParcelsRequest.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SendParcelsRequest sendParcelsRequest = (SendParcelsRequest) o;

    return Objects.equals(this.parcelHeader, sendParcelsRequest.parcelHeader)

     && Objects.equals(this.parcelDataList, sendParcelsRequest.parcelDataList);
  }

  @Override
  public int hashCode() {
    return Objects.hash(parcelHeader, parcelDataList);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SendParcelsRequest {\n");

    sb.append("    parcelHeader: ").append(toIndentedString(parcelHeader)).append("\n");
    sb.append("    parcelDataList: ").append(toIndentedString(parcelDataList)).append("\n");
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
    // Shifts every following line of a nested object's text right by four spaces so it lines up
    // under its field label.
    return o.toString().replace("\n", "\n    ");
  }
}

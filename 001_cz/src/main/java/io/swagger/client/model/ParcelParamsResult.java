/*
 * Holds one result entry made of a recordNumber string, a parcelCode string and a
 * ParcelStateResponse, mapped by Gson to JSON keys of the same names. Values arrive either from
 * Gson or from chaining methods and void setters, which write the same fields. equals, hashCode
 * and toString cover all three fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ParcelParamsResult {

  /**
   * Kept as a String, so the value is held as text and keeps details such as leading zeros.
   */
  @SerializedName("recordNumber")
  private String recordNumber = null;

  @SerializedName("parcelCode")
  private String parcelCode = null;

  @SerializedName("parcelStateResponse")
  private ParcelStateResponse parcelStateResponse = null;

  /**
   * Returns this so the three fields can be set in one chain, for example new
   * ParcelParamsResult().recordNumber(r).parcelCode(c).
   */
  public ParcelParamsResult recordNumber(String recordNumber) {
    this.recordNumber = recordNumber;
    return this;
  }

   /**
   * Get recordNumber
   * @return recordNumber
  **/
  public String getRecordNumber() {
    return recordNumber;
  }

  public void setRecordNumber(String recordNumber) {
    this.recordNumber = recordNumber;
  }

  public ParcelParamsResult parcelCode(String parcelCode) {
    this.parcelCode = parcelCode;
    return this;
  }

   /**
   * Get parcelCode
   * @return parcelCode
  **/
  public String getParcelCode() {
    return parcelCode;
  }

  public void setParcelCode(String parcelCode) {
    this.parcelCode = parcelCode;
  }

  /**
   * Stores the ParcelStateResponse reference as given, so changes made through that object later
   * show up here.
   */
  public ParcelParamsResult parcelStateResponse(ParcelStateResponse parcelStateResponse) {
    this.parcelStateResponse = parcelStateResponse;
    return this;
  }

   /**
   * Get parcelStateResponse
   * @return parcelStateResponse
  **/
  public ParcelStateResponse getParcelStateResponse() {
    return parcelStateResponse;
  }

  public void setParcelStateResponse(ParcelStateResponse parcelStateResponse) {
    this.parcelStateResponse = parcelStateResponse;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Because the check uses getClass, a subclass instance never equals a plain
    // ParcelParamsResult.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ParcelParamsResult parcelParamsResult = (ParcelParamsResult) o;
    // Objects.equals handles null on either side, so two results with no fields set compare equal,
    // and the nested ParcelStateResponse is compared by its own equals.
    return Objects.equals(this.recordNumber, parcelParamsResult.recordNumber) &&
        Objects.equals(this.parcelCode, parcelParamsResult.parcelCode) &&
        Objects.equals(this.parcelStateResponse, parcelParamsResult.parcelStateResponse);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals uses, and null counts as 0, so equal results share
    // a hash.
    return Objects.hash(recordNumber, parcelCode, parcelStateResponse);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelParamsResult {\n");
    
    sb.append("    recordNumber: ").append(toIndentedString(recordNumber)).append("\n");
    sb.append("    parcelCode: ").append(toIndentedString(parcelCode)).append("\n");
    // The nested response goes through toIndentedString, so its multi-line text is indented one
    // level under this label.
    sb.append("    parcelStateResponse: ").append(toIndentedString(parcelStateResponse)).append("\n");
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
    // Returns the word null for a missing field, and otherwise indents every line after the first
    // by four extra spaces.
    return o.toString().replace("\n", "\n    ");
  }

}

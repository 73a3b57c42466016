/*
 * Holds the parts that describe one parcel as a Gson-mapped data object: a ParcelParams, a
 * Services, two independent ParcelAddress values (parcelAddress and parcelAddressDocument) and a
 * ParcelCustomsDeclaration. Each field is written either by Gson from the JSON key in its
 * @SerializedName or by the caller, through a chaining method that returns this or through a void
 * setter, and both routes write the same field. Every field starts as null. equals, hashCode and
 * toString all read the same five fields, so a new field must be added to all three and given its
 * own annotation.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ParcelData {

  @SerializedName("parcelParams")
  private ParcelParams parcelParams = null;

  @SerializedName("parcelServices")
  private Services parcelServices = null;

  @SerializedName("parcelAddress")
  private ParcelAddress parcelAddress = null;

  /**
   * This has the same type as parcelAddress but is stored under a separate key, so either address
   * may be set or null on its own.
   */
  @SerializedName("parcelAddressDocument")
  private ParcelAddress parcelAddressDocument = null;

  @SerializedName("parcelCustomsDeclaration")
  private ParcelCustomsDeclaration parcelCustomsDeclaration = null;

  /**
   * Stores the reference as given, without copying it, and returns this so calls can chain, as in
   * new ParcelData().parcelParams(p).parcelAddress(a).
   */
  public ParcelData parcelParams(ParcelParams parcelParams) {
    this.parcelParams = parcelParams;
    return this;
  }

   /**
   * Get parcelParams
   * @return parcelParams
  **/

  public ParcelParams getParcelParams() {
    return parcelParams;
  }

  public void setParcelParams(ParcelParams parcelParams) {
    this.parcelParams = parcelParams;
  }

  public ParcelData parcelServices(Services parcelServices) {
    this.parcelServices = parcelServices;
    return this;
  }

   /**
   * Get parcelServices
   * @return parcelServices
  **/
  public Services getParcelServices() {
    return parcelServices;
  }

  public void setParcelServices(Services parcelServices) {
    this.parcelServices = parcelServices;
  }

  public ParcelData parcelAddress(ParcelAddress parcelAddress) {
    this.parcelAddress = parcelAddress;
    return this;
  }

   /**
   * Get parcelAddress
   * @return parcelAddress
  **/
  public ParcelAddress getParcelAddress() {
    return parcelAddress;
  }

  public void setParcelAddress(ParcelAddress parcelAddress) {
    this.parcelAddress = parcelAddress;
  }

  public ParcelData parcelAddressDocument(ParcelAddress parcelAddressDocument) {
    this.parcelAddressDocument = parcelAddressDocument;
    return this;
  }

   /**
   * Get parcelAddressDocument
   * @return parcelAddressDocument
  **/
  public ParcelAddress getParcelAddressDocument() {
    return parcelAddressDocument;
  }

  public void setParcelAddressDocument(ParcelAddress parcelAddressDocument) {
    this.parcelAddressDocument = parcelAddressDocument;
  }

  public ParcelData parcelCustomsDeclaration(ParcelCustomsDeclaration parcelCustomsDeclaration) {
    this.parcelCustomsDeclaration = parcelCustomsDeclaration;
    return this;
  }

   /**
   * Get parcelCustomsDeclaration
   * @return parcelCustomsDeclaration
  **/
  public ParcelCustomsDeclaration getParcelCustomsDeclaration() {
    return parcelCustomsDeclaration;
  }

  public void setParcelCustomsDeclaration(ParcelCustomsDeclaration parcelCustomsDeclaration) {
    this.parcelCustomsDeclaration = parcelCustomsDeclaration;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Because the check uses getClass instead of instanceof, a subclass instance never equals a
    // plain ParcelData, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ParcelData parcelData = (ParcelData) o;
    // Objects.equals counts two nulls as equal, so two fresh objects with nothing set compare
    // equal.
    return Objects.equals(this.parcelParams, parcelData.parcelParams) &&
        Objects.equals(this.parcelServices, parcelData.parcelServices) &&
        Objects.equals(this.parcelAddress, parcelData.parcelAddress) &&
        Objects.equals(this.parcelAddressDocument, parcelData.parcelAddressDocument) &&
        Objects.equals(this.parcelCustomsDeclaration, parcelData.parcelCustomsDeclaration);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, and a null field adds 0, so equal objects
    // always get the same hash.
    return Objects.hash(parcelParams, parcelServices, parcelAddress, parcelAddressDocument, parcelCustomsDeclaration);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelData {\n");
    
    sb.append("    parcelParams: ").append(toIndentedString(parcelParams)).append("\n");
    sb.append("    parcelServices: ").append(toIndentedString(parcelServices)).append("\n");
    sb.append("    parcelAddress: ").append(toIndentedString(parcelAddress)).append("\n");
    sb.append("    parcelAddressDocument: ").append(toIndentedString(parcelAddressDocument)).append("\n");
    sb.append("    parcelCustomsDeclaration: ").append(toIndentedString(parcelCustomsDeclaration)).append("\n");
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
    // Each newline becomes a newline plus four spaces, so every line after the first moves one
    // level deeper. A nested value printed as the lines "class X {", "    a: 1", "}" comes back
    // with its last two lines shifted four more spaces, under this object's labels.
    return o.toString().replace("\n", "\n    ");
  }

}

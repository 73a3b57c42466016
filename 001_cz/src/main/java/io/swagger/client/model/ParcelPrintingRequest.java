/*
 * Bundles a PrintingHeader and a PrintingData into one object, which Gson maps under the keys
 * printingHeader and printingData. Both fields start as null and are set through chaining methods
 * or void setters. equals, hashCode and toString cover exactly these two fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ParcelPrintingRequest {

  @SerializedName("printingHeader")
  private PrintingHeader printingHeader = null;

  @SerializedName("printingData")
  private PrintingData printingData = null;

  /**
   * Returns this so the request can be built in one expression, as in new
   * ParcelPrintingRequest().printingHeader(h).printingData(d).
   */
  public ParcelPrintingRequest printingHeader(PrintingHeader printingHeader) {
    this.printingHeader = printingHeader;
    return this;
  }

   /**
   * Get printingHeader
   * @return printingHeader
  **/
  public PrintingHeader getPrintingHeader() {
    return printingHeader;
  }

  public void setPrintingHeader(PrintingHeader printingHeader) {
    this.printingHeader = printingHeader;
  }

  public ParcelPrintingRequest printingData(PrintingData printingData) {
    this.printingData = printingData;
    return this;
  }

   /**
   * Get printingData
   * @return printingData
  **/
  public PrintingData getPrintingData() {
    return printingData;
  }

  public void setPrintingData(PrintingData printingData) {
    this.printingData = printingData;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Because the check uses getClass, a subclass instance never equals a plain
    // ParcelPrintingRequest.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ParcelPrintingRequest parcelPrintingRequest = (ParcelPrintingRequest) o;
    // Objects.equals counts two nulls as equal and otherwise uses the equals of PrintingHeader and
    // PrintingData.
    return Objects.equals(this.printingHeader, parcelPrintingRequest.printingHeader) &&
        Objects.equals(this.printingData, parcelPrintingRequest.printingData);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields as equals, and a null field adds 0, so equal requests share a
    // hash.
    return Objects.hash(printingHeader, printingData);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelPrintingRequest {\n");
    
    sb.append("    printingHeader: ").append(toIndentedString(printingHeader)).append("\n");
    sb.append("    printingData: ").append(toIndentedString(printingData)).append("\n");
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
    // Each line after the first gains four spaces, so a nested object that prints on three lines
    // nests under its label.
    return o.toString().replace("\n", "\n    ");
  }

}

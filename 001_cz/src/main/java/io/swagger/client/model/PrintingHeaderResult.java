/*
 * Pairs a PrintingHeader with a PrintingStatusResponse in one Gson-mapped object. Both fields
 * start null and are set either through fluent methods that return this or through setters.
 * equals, hashCode and toString read both fields, so the object behaves as a plain value holder.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * PrintingHeaderResult
 */

public class PrintingHeaderResult {
  /**
   * Stays null until set. A default Gson instance omits it when serializing, and parsing leaves it
   * null when the key is absent.
   */
  @SerializedName("printingHeader")
  private PrintingHeader printingHeader = null;

  @SerializedName("printingStatusResponse")
  private PrintingStatusResponse printingStatusResponse = null;

  public PrintingHeaderResult printingHeader(PrintingHeader printingHeader) {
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

  /**
   * Returns this, so both parts can be set in one expression, e.g. new
   * PrintingHeaderResult().printingHeader(h).printingStatusResponse(s).
   */
  public PrintingHeaderResult printingStatusResponse(PrintingStatusResponse printingStatusResponse) {
    this.printingStatusResponse = printingStatusResponse;
    return this;
  }

   /**
   * Get printingStatusResponse
   * @return printingStatusResponse
  **/

  public PrintingStatusResponse getPrintingStatusResponse() {
    return printingStatusResponse;
  }

  public void setPrintingStatusResponse(PrintingStatusResponse printingStatusResponse) {
    this.printingStatusResponse = printingStatusResponse;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PrintingHeaderResult printingHeaderResult = (PrintingHeaderResult) o;
    // Two results are equal only when both parts are equal. Two results with both fields null are
    // equal to each other.
    return Objects.equals(this.printingHeader, printingHeaderResult.printingHeader) &&
        Objects.equals(this.printingStatusResponse, printingHeaderResult.printingStatusResponse);
  }

  @Override
  public int hashCode() {
    // With both fields null, Objects.hash yields the same fixed value every time, so all empty
    // results hash alike.
    return Objects.hash(printingHeader, printingStatusResponse);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PrintingHeaderResult {\n");

    sb.append("    printingHeader: ").append(toIndentedString(printingHeader)).append("\n");
    // A nested status object's own lines are indented by toIndentedString, and an unset part
    // appears as the word null.
    sb.append("    printingStatusResponse: ").append(toIndentedString(printingStatusResponse)).append("\n");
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

/*
 * Gson model for a letter-printing request that carries a header ("printingHeader") and a data
 * block ("printingData"). Both start as null and are filled in through fluent methods, which
 * return the instance for chaining, or plain setters. equals, hashCode and toString are all
 * derived from these two fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Zapouzdřuje záhlaví a datový blok pro webovou službu pro tisk dopisů.
 */
public class LetterPrintingRequest {
  
  @SerializedName("printingHeader")
  private PrintingHeader printingHeader = null;

  @SerializedName("printingData")
  private PrintingData printingData = null;

  /**
   * Returns this, so the header and the data can be set in one chained expression.
   */
  public LetterPrintingRequest printingHeader(PrintingHeader printingHeader) {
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
   * Replaces any earlier data block with the one given, including null.
   */
  public LetterPrintingRequest printingData(PrintingData printingData) {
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
    // Comparing getClass() means a subclass instance never equals a LetterPrintingRequest.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LetterPrintingRequest letterPrintingRequest = (LetterPrintingRequest) o;
    // Two requests are equal when both the header and the data are equal; null equals only null.
    return Objects.equals(this.printingHeader, letterPrintingRequest.printingHeader) &&
        Objects.equals(this.printingData, letterPrintingRequest.printingData);
  }

  @Override
  public int hashCode() {
    // Built from the same fields as equals, so equal requests hash the same.
    return Objects.hash(printingHeader, printingData);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LetterPrintingRequest {\n");
    
    // Nested values are printed through toIndentedString, which prints "null" for a field that is
    // not set.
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
    // Only line breaks are changed; the first line of the nested text is not indented.
    return o.toString().replace("\n", "\n    ");
  }

}

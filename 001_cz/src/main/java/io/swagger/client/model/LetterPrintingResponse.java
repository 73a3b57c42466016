/*
 * Gson model for a letter-printing response: a header result ("printingHeaderResult") plus the
 * printed output as a byte array ("printingDataResult"). Both fields start as null and are set
 * through fluent methods, which return the instance, or plain setters. equals, hashCode and
 * toString use both fields, but the array is handled as an object reference, not by its contents.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * LetterPrintingResponse
 */

public class LetterPrintingResponse {
  
  @SerializedName("printingHeaderResult")
  private PrintingHeaderResult printingHeaderResult = null;

  @SerializedName("printingDataResult")
  private byte[] printingDataResult = null;

  public LetterPrintingResponse printingHeaderResult(PrintingHeaderResult printingHeaderResult) {
    this.printingHeaderResult = printingHeaderResult;
    return this;
  }

   /**
   * Get printingHeaderResult
   * @return printingHeaderResult
  **/
  public PrintingHeaderResult getPrintingHeaderResult() {
    return printingHeaderResult;
  }

  public void setPrintingHeaderResult(PrintingHeaderResult printingHeaderResult) {
    this.printingHeaderResult = printingHeaderResult;
  }

  /**
   * The array is stored as given, so later changes to the caller's array show up here.
   */
  public LetterPrintingResponse printingDataResult(byte[] printingDataResult) {
    this.printingDataResult = printingDataResult;
    return this;
  }

   /**
   * Binární data tisku.
   * @return printingDataResult
  **/
  public byte[] getPrintingDataResult() {
    // Returns the stored array itself, so changes made through it affect this response.
    return printingDataResult;
  }

  public void setPrintingDataResult(byte[] printingDataResult) {
    this.printingDataResult = printingDataResult;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LetterPrintingResponse letterPrintingResponse = (LetterPrintingResponse) o;
    // Objects.equals on arrays compares identity, so two responses holding equal bytes in
    // different arrays are not equal.
    return Objects.equals(this.printingHeaderResult, letterPrintingResponse.printingHeaderResult) &&
        Objects.equals(this.printingDataResult, letterPrintingResponse.printingDataResult);
  }

  @Override
  public int hashCode() {
    // Objects.hash uses the array's identity hash, which matches the identity comparison done in
    // equals.
    return Objects.hash(printingHeaderResult, printingDataResult);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LetterPrintingResponse {\n");
    
    sb.append("    printingHeaderResult: ").append(toIndentedString(printingHeaderResult)).append("\n");
    // A byte array's toString gives its type and hash code, not its bytes, so the content is never
    // printed here.
    sb.append("    printingDataResult: ").append(toIndentedString(printingDataResult)).append("\n");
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

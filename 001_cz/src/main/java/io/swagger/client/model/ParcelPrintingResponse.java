/*
 * Pairs a PrintingHeaderResult with a raw byte array, each mapped to its JSON key by Gson. The
 * array is stored and returned as the same reference: the chaining method, the setter and the
 * getter never copy it. equals, hashCode and toString treat the array as an ordinary object, so
 * they work on which array it is, not on the bytes it holds.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ParcelPrintingResponse {

  @SerializedName("printingHeaderResult")
  private PrintingHeaderResult printingHeaderResult = null;

  /**
   * Any caller that writes into the array returned by getPrintingDataResult changes the bytes this
   * object holds.
   */
  @SerializedName("printingDataResult")
  private byte[] printingDataResult = null;

  public ParcelPrintingResponse printingHeaderResult(PrintingHeaderResult printingHeaderResult) {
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

  public ParcelPrintingResponse printingDataResult(byte[] printingDataResult) {
    this.printingDataResult = printingDataResult;
    return this;
  }

   /**
   * Get printingDataResult
   * @return printingDataResult
  **/
  public byte[] getPrintingDataResult() {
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
    ParcelPrintingResponse parcelPrintingResponse = (ParcelPrintingResponse) o;
    // Objects.equals on two arrays compares references, so two responses holding separate arrays
    // with identical bytes are not equal. Only the same array instance, or null on both sides,
    // matches.
    return Objects.equals(this.printingHeaderResult, parcelPrintingResponse.printingHeaderResult) &&
        Objects.equals(this.printingDataResult, parcelPrintingResponse.printingDataResult);
  }

  @Override
  public int hashCode() {
    // Objects.hash uses the array's identity hash, which agrees with the reference comparison in
    // equals.
    return Objects.hash(printingHeaderResult, printingDataResult);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelPrintingResponse {\n");
    
    sb.append("    printingHeaderResult: ").append(toIndentedString(printingHeaderResult)).append("\n");
    // A non-null byte array prints as the JVM's type-and-hash text, not as its bytes, and that
    // text has no newline for toIndentedString to indent.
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

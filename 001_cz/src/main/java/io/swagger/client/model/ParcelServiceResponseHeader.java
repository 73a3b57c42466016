/*
 * Represents the result block of a parcel service response as mapped by Gson: a status item, the
 * result for the sent parcel, customs goods and customs document result lists, and response print
 * parameters. Each property can be read with a getter, replaced with a setter, or set fluently
 * through a method that returns this. The two list properties also have add methods that create an
 * ArrayList on first use. equals and hashCode use all five fields, and toString prints them in
 * declaration order with nested objects indented.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ParcelServiceResponseHeader
 */

public class ParcelServiceResponseHeader {
  @SerializedName("resultHeader")
  private StatusResponseItem resultHeader = null;

  /**
   * Holds a single ResultSendParcelsListItem, not a collection, despite the List in its type name.
   */
  @SerializedName("resultParcelData")
  private ResultSendParcelsListItem resultParcelData = null;

  /**
   * Stays null until set or added to. A response without this key leaves it null after Gson
   * parsing, so readers should check before iterating.
   */
  @SerializedName("resultParcelCustomsGoods")
  private List<ResultParcelCustomsGoodsItem> resultParcelCustomsGoods = null;

  /**
   * Each element is one ResultParcelCustomsDocumentList object, and the matching add method
   * appends one such entry at a time.
   */
  @SerializedName("resultParcelCustomsDocument")
  private List<ResultParcelCustomsDocumentList> resultParcelCustomsDocument = null;

  @SerializedName("responsePrintParams")
  private ResponsePrintParams responsePrintParams = null;

  public ParcelServiceResponseHeader resultHeader(StatusResponseItem resultHeader) {
    this.resultHeader = resultHeader;
    return this;
  }

   /**
   * Get resultHeader
   * @return resultHeader
  **/

  public StatusResponseItem getResultHeader() {
    return resultHeader;
  }

  public void setResultHeader(StatusResponseItem resultHeader) {
    this.resultHeader = resultHeader;
  }

  public ParcelServiceResponseHeader resultParcelData(ResultSendParcelsListItem resultParcelData) {
    this.resultParcelData = resultParcelData;
    return this;
  }

   /**
   * Get resultParcelData
   * @return resultParcelData
  **/

  public ResultSendParcelsListItem getResultParcelData() {
    return resultParcelData;
  }

  public void setResultParcelData(ResultSendParcelsListItem resultParcelData) {
    this.resultParcelData = resultParcelData;
  }

  /**
   * Replaces any list built earlier through the add method. The caller's list object is kept by
   * reference, so its later edits show here.
   */
  public ParcelServiceResponseHeader resultParcelCustomsGoods(List<ResultParcelCustomsGoodsItem> resultParcelCustomsGoods) {
    this.resultParcelCustomsGoods = resultParcelCustomsGoods;
    return this;
  }

  public ParcelServiceResponseHeader addResultParcelCustomsGoodsItem(ResultParcelCustomsGoodsItem resultParcelCustomsGoodsItem) {
    // Creates the list only when none exists, so after two adds on a fresh object the list holds
    // exactly those two items in call order.
    if (this.resultParcelCustomsGoods == null) {
      this.resultParcelCustomsGoods = new ArrayList<ResultParcelCustomsGoodsItem>();
    }
    this.resultParcelCustomsGoods.add(resultParcelCustomsGoodsItem);
    return this;
  }

   /**
   * Get resultParcelCustomsGoods
   * @return resultParcelCustomsGoods
  **/

  public List<ResultParcelCustomsGoodsItem> getResultParcelCustomsGoods() {
    return resultParcelCustomsGoods;
  }

  public void setResultParcelCustomsGoods(List<ResultParcelCustomsGoodsItem> resultParcelCustomsGoods) {
    this.resultParcelCustomsGoods = resultParcelCustomsGoods;
  }

  public ParcelServiceResponseHeader resultParcelCustomsDocument(List<ResultParcelCustomsDocumentList> resultParcelCustomsDocument) {
    this.resultParcelCustomsDocument = resultParcelCustomsDocument;
    return this;
  }

  /**
   * Uses the same lazy creation as the customs goods list. The two lists are independent, so
   * either can be null, empty or filled on its own.
   */
  public ParcelServiceResponseHeader addResultParcelCustomsDocumentItem(ResultParcelCustomsDocumentList resultParcelCustomsDocumentItem) {
    if (this.resultParcelCustomsDocument == null) {
      this.resultParcelCustomsDocument = new ArrayList<ResultParcelCustomsDocumentList>();
    }
    this.resultParcelCustomsDocument.add(resultParcelCustomsDocumentItem);
    return this;
  }

   /**
   * Get resultParcelCustomsDocument
   * @return resultParcelCustomsDocument
  **/

  public List<ResultParcelCustomsDocumentList> getResultParcelCustomsDocument() {
    // Returns the stored list itself; adding to it changes this object, and its equals and
    // hashCode results change with it.
    return resultParcelCustomsDocument;
  }

  public void setResultParcelCustomsDocument(List<ResultParcelCustomsDocumentList> resultParcelCustomsDocument) {
    this.resultParcelCustomsDocument = resultParcelCustomsDocument;
  }

  public ParcelServiceResponseHeader responsePrintParams(ResponsePrintParams responsePrintParams) {
    this.responsePrintParams = responsePrintParams;
    return this;
  }

   /**
   * Get responsePrintParams
   * @return responsePrintParams
  **/

  public ResponsePrintParams getResponsePrintParams() {
    return responsePrintParams;
  }

  public void setResponsePrintParams(ResponsePrintParams responsePrintParams) {
    this.responsePrintParams = responsePrintParams;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ParcelServiceResponseHeader parcelServiceResponseHeader = (ParcelServiceResponseHeader) o;
    // All five fields must match. Two headers whose lists hold the same items in a different order
    // are unequal, because List equality is positional.
    return Objects.equals(this.resultHeader, parcelServiceResponseHeader.resultHeader) &&
        Objects.equals(this.resultParcelData, parcelServiceResponseHeader.resultParcelData) &&
        Objects.equals(this.resultParcelCustomsGoods, parcelServiceResponseHeader.resultParcelCustomsGoods) &&
        Objects.equals(this.resultParcelCustomsDocument, parcelServiceResponseHeader.resultParcelCustomsDocument) &&
        Objects.equals(this.responsePrintParams, parcelServiceResponseHeader.responsePrintParams);
  }

  @Override
  public int hashCode() {
    // The field order here matches equals. Adding a field to one without the other would let equal
    // objects hash differently.
    return Objects.hash(resultHeader, resultParcelData, resultParcelCustomsGoods, resultParcelCustomsDocument, responsePrintParams);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelServiceResponseHeader {\n");

    sb.append("    resultHeader: ").append(toIndentedString(resultHeader)).append("\n");
    sb.append("    resultParcelData: ").append(toIndentedString(resultParcelData)).append("\n");
    sb.append("    resultParcelCustomsGoods: ").append(toIndentedString(resultParcelCustomsGoods)).append("\n");
    sb.append("    resultParcelCustomsDocument: ").append(toIndentedString(resultParcelCustomsDocument)).append("\n");
    // responsePrintParams is printed last, in the same order the fields are declared.
    sb.append("    responsePrintParams: ").append(toIndentedString(responsePrintParams)).append("\n");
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
    // Prefixes each inner newline with four spaces, so a nested model's closing brace lands four
    // spaces in under its label.
    return o.toString().replace("\n", "\n    ");
  }

}

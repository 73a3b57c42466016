/*
 * Holds the parameters of one parcel as a plain data object that Gson maps to and from JSON by the
 * names in the @SerializedName annotations. Those strings, not the Java field names, are what must
 * match the server's keys. Every field is a boxed type that starts at null, so null means the
 * parameter was never set. Each field has a fluent setter that returns this for chaining, plus a
 * plain getter and setter. equals, hashCode and toString all cover the same sixteen fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Parameters of one parcel; recordID is echoed back as recordNumber in the result.
 */
public class ParcelParams {

  @SerializedName("recordID")
  private String recordID = null;

  @SerializedName("parcelCode")
  private String parcelCode = null;

  @SerializedName("prefixParcelCode")
  private String prefixParcelCode = null;

  /**
   * Weight is a String, unlike the Double money fields, so Gson sends whatever text the caller
   * sets as a JSON string rather than reformatting a number.
   */
  @SerializedName("weight")
  private String weight = null;

  /**
   * Money values are Double, so Gson writes them as JSON numbers; for example, 100.0 goes out as
   * 100.0.
   */
  @SerializedName("insuredValue")
  private Double insuredValue = null;

  @SerializedName("amount")
  private Double amount = null;

  @SerializedName("currency")
  private String currency = null;

  @SerializedName("vsVoucher")
  private String vsVoucher = null;

  @SerializedName("vsParcel")
  private String vsParcel = null;

  /**
   * Counts and sizes use Integer rather than int, so an unset value stays null instead of becoming
   * 0 and can be told apart from a real zero.
   */
  @SerializedName("sequenceParcel")
  private Integer sequenceParcel = null;

  @SerializedName("quantityParcel")
  private Integer quantityParcel = null;

  @SerializedName("note")
  private String note = null;

  @SerializedName("notePrint")
  private String notePrint = null;

  @SerializedName("length")
  private Integer length = null;

  @SerializedName("width")
  private Integer width = null;

  @SerializedName("height")
  private Integer height = null;

  /**
   * This is the fluent form of setRecordID: it sets the field and returns this same object so that
   * calls chain. For example, new ParcelParams().recordID("1").weight("2.5") sets both fields on
   * one instance.
   */
  public ParcelParams recordID(String recordID) {
    this.recordID = recordID;
    return this;
  }

  public String getRecordID() {
    return recordID;
  }

  public void setRecordID(String recordID) {
    this.recordID = recordID;
  }

  public ParcelParams parcelCode(String parcelCode) {
    this.parcelCode = parcelCode;
    return this;
  }

  public String getParcelCode() {
    return parcelCode;
  }

  public void setParcelCode(String parcelCode) {
    this.parcelCode = parcelCode;
  }

  public ParcelParams prefixParcelCode(String prefixParcelCode) {
    this.prefixParcelCode = prefixParcelCode;
    return this;
  }

  public String getPrefixParcelCode() {
    return prefixParcelCode;
  }

  public void setPrefixParcelCode(String prefixParcelCode) {
    this.prefixParcelCode = prefixParcelCode;
  }

  public ParcelParams weight(String weight) {
    this.weight = weight;
    return this;
  }

  public String getWeight() {
    return weight;
  }

  public void setWeight(String weight) {
    this.weight = weight;
  }

  /**
   * Passing null clears the value back to the unset state; no check is made on the number itself.
   */
  public ParcelParams insuredValue(Double insuredValue) {
    this.insuredValue = insuredValue;
    return this;
  }

  public Double getInsuredValue() {
    return insuredValue;
  }

  public void setInsuredValue(Double insuredValue) {
    this.insuredValue = insuredValue;
  }

  public ParcelParams amount(Double amount) {
    this.amount = amount;
    return this;
  }

  public Double getAmount() {
    return amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  public ParcelParams currency(String currency) {
    this.currency = currency;
    return this;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public ParcelParams vsVoucher(String vsVoucher) {
    this.vsVoucher = vsVoucher;
    return this;
  }

  public String getVsVoucher() {
    return vsVoucher;
  }

  public void setVsVoucher(String vsVoucher) {
    this.vsVoucher = vsVoucher;
  }

  public ParcelParams vsParcel(String vsParcel) {
    this.vsParcel = vsParcel;
    return this;
  }

  public String getVsParcel() {
    return vsParcel;
  }

  public void setVsParcel(String vsParcel) {
    this.vsParcel = vsParcel;
  }

  public ParcelParams sequenceParcel(Integer sequenceParcel) {
    this.sequenceParcel = sequenceParcel;
    return this;
  }

  public Integer getSequenceParcel() {
    return sequenceParcel;
  }

  public void setSequenceParcel(Integer sequenceParcel) {
    this.sequenceParcel = sequenceParcel;
  }

  public ParcelParams quantityParcel(Integer quantityParcel) {
    this.quantityParcel = quantityParcel;
    return this;
  }

  public Integer getQuantityParcel() {
    return quantityParcel;
  }

  public void setQuantityParcel(Integer quantityParcel) {
    this.quantityParcel = quantityParcel;
  }

  public ParcelParams note(String note) {
    this.note = note;
    return this;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public ParcelParams notePrint(String notePrint) {
    this.notePrint = notePrint;
    return this;
  }

  public String getNotePrint() {
    return notePrint;
  }

  public void setNotePrint(String notePrint) {
    this.notePrint = notePrint;
  }

  public ParcelParams length(Integer length) {
    this.length = length;
    return this;
  }

  public Integer getLength() {
    return length;
  }

  public void setLength(Integer length) {
    this.length = length;
  }

  public ParcelParams width(Integer width) {
    this.width = width;
    return this;
  }

  public Integer getWidth() {
    return width;
  }

  public void setWidth(Integer width) {
    this.width = width;
  }

  public ParcelParams height(Integer height) {
    this.height = height;
    return this;
  }

  public Integer getHeight() {
    return height;
  }

  public void setHeight(Integer height) {
    this.height = height;
  }

  /**
   * Two objects are equal only when they are of exactly the same class and all sixteen fields
   * match. The check uses getClass rather than instanceof, so a subclass instance never equals a
   * ParcelParams.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ParcelParams parcelParams = (ParcelParams) o;
    // Objects.equals treats two nulls as equal, so two fresh instances are equal. The Double
    // fields compare by Double.equals, so 0.0 and -0.0 differ while two NaN values match.
    return Objects.equals(this.recordID, parcelParams.recordID) &&
        Objects.equals(this.parcelCode, parcelParams.parcelCode) &&
        Objects.equals(this.prefixParcelCode, parcelParams.prefixParcelCode) &&
        Objects.equals(this.weight, parcelParams.weight) &&
        Objects.equals(this.insuredValue, parcelParams.insuredValue) &&
        Objects.equals(this.amount, parcelParams.amount) &&
        Objects.equals(this.currency, parcelParams.currency) &&
        Objects.equals(this.vsVoucher, parcelParams.vsVoucher) &&
        Objects.equals(this.vsParcel, parcelParams.vsParcel) &&
        Objects.equals(this.sequenceParcel, parcelParams.sequenceParcel) &&
        Objects.equals(this.quantityParcel, parcelParams.quantityParcel) &&
        Objects.equals(this.note, parcelParams.note) &&
        Objects.equals(this.notePrint, parcelParams.notePrint) &&
        Objects.equals(this.length, parcelParams.length) &&
        Objects.equals(this.width, parcelParams.width) &&
        Objects.equals(this.height, parcelParams.height);
  }

  /**
   * This uses the same sixteen fields as equals, so equal objects get equal hashes. A field added
   * to one method must be added to the other, or such objects misbehave as keys in hash maps and
   * sets.
   */
  @Override
  public int hashCode() {
    return Objects.hash(recordID, parcelCode, prefixParcelCode, weight, insuredValue, amount, currency, vsVoucher, vsParcel, sequenceParcel, quantityParcel, note, notePrint, length, width, height);
  }

  /**
   * Prints one indented line per field in declaration order, with null for each unset field. For
   * example, an object with only recordID "7" prints recordID: 7 followed by fifteen null lines.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelParams {\n");
    sb.append("    recordID: ").append(recordID).append("\n");
    sb.append("    parcelCode: ").append(parcelCode).append("\n");
    sb.append("    prefixParcelCode: ").append(prefixParcelCode).append("\n");
    sb.append("    weight: ").append(weight).append("\n");
    sb.append("    insuredValue: ").append(insuredValue).append("\n");
    sb.append("    amount: ").append(amount).append("\n");
    sb.append("    currency: ").append(currency).append("\n");
    sb.append("    vsVoucher: ").append(vsVoucher).append("\n");
    sb.append("    vsParcel: ").append(vsParcel).append("\n");
    sb.append("    sequenceParcel: ").append(sequenceParcel).append("\n");
    sb.append("    quantityParcel: ").append(quantityParcel).append("\n");
    sb.append("    note: ").append(note).append("\n");
    sb.append("    notePrint: ").append(notePrint).append("\n");
    sb.append("    length: ").append(length).append("\n");
    sb.append("    width: ").append(width).append("\n");
    sb.append("    height: ").append(height).append("\n");
    sb.append("}");
    return sb.toString();
  }

}

/*
 * Groups thirteen header values into one Gson-mapped object: a LocalDate, five strings such as
 * customerID and contractNumber, two Address values (senderAddress and codAddress), a Bank, a
 * SenderContacts, an Integer and two Boolean flags. Every field can be set through a chaining
 * method that returns this or through a void setter, and read through a getter. All fields start
 * as null, so an unset flag or number reads back as null, not false or 0. equals, hashCode and
 * toString each go through all thirteen fields in declared order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.threeten.bp.LocalDate;

public class ParcelHeader {

  /**
   * The threeten backport LocalDate holds a calendar date with no time of day and no time zone.
   */
  @SerializedName("transmissionDate")
  private LocalDate transmissionDate = null;

  @SerializedName("customerID")
  private String customerID = null;

  /**
   * postCode is a String, not a number, so leading zeros and inner spaces are kept unchanged.
   */
  @SerializedName("postCode")
  private String postCode = null;

  @SerializedName("contractNumber")
  private String contractNumber = null;

  @SerializedName("frankingNumber")
  private String frankingNumber = null;

  /**
   * senderAddress and codAddress have the same Address type but separate JSON keys, so either one
   * can be null without the other.
   */
  @SerializedName("senderAddress")
  private Address senderAddress = null;

  @SerializedName("codAddress")
  private Address codAddress = null;

  @SerializedName("codBank")
  private Bank codBank = null;

  @SerializedName("senderContacts")
  private SenderContacts senderContacts = null;

  @SerializedName("senderCustCardNum")
  private String senderCustCardNum = null;

  /**
   * Boxed Integer, so an absent value stays null and is distinct from 0.
   */
  @SerializedName("locationNumber")
  private Integer locationNumber = null;

  /**
   * Both flags are boxed Booleans with three states: true, false, or null when unset. Unboxing a
   * null one to boolean throws a NullPointerException.
   */
  @SerializedName("transmissionEnd")
  private Boolean transmissionEnd = null;

  @SerializedName("goodToAccept")
  private Boolean goodToAccept = null;

  /**
   * Assigns the value as given and returns this, so the header can be built in one chained
   * expression such as new ParcelHeader().customerID(id).postCode(pc).
   */
  public ParcelHeader transmissionDate(LocalDate transmissionDate) {
    this.transmissionDate = transmissionDate;
    return this;
  }

   /**
   * Get transmissionDate
   * @return transmissionDate
  **/
  public LocalDate getTransmissionDate() {
    return transmissionDate;
  }

  public void setTransmissionDate(LocalDate transmissionDate) {
    this.transmissionDate = transmissionDate;
  }

  public ParcelHeader customerID(String customerID) {
    this.customerID = customerID;
    return this;
  }

   /**
   * Get customerID
   * @return customerID
  **/
  public String getCustomerID() {
    return customerID;
  }

  public void setCustomerID(String customerID) {
    this.customerID = customerID;
  }

  public ParcelHeader postCode(String postCode) {
    this.postCode = postCode;
    return this;
  }

   /**
   * Get postCode
   * @return postCode
  **/
  public String getPostCode() {
    return postCode;
  }

  public void setPostCode(String postCode) {
    this.postCode = postCode;
  }

  public ParcelHeader contractNumber(String contractNumber) {
    this.contractNumber = contractNumber;
    return this;
  }

   /**
   * Get contractNumber
   * @return contractNumber
  **/
  public String getContractNumber() {
    return contractNumber;
  }

  public void setContractNumber(String contractNumber) {
    this.contractNumber = contractNumber;
  }

  public ParcelHeader frankingNumber(String frankingNumber) {
    this.frankingNumber = frankingNumber;
    return this;
  }

   /**
   * Get frankingNumber
   * @return frankingNumber
  **/
  public String getFrankingNumber() {
    return frankingNumber;
  }

  public void setFrankingNumber(String frankingNumber) {
    this.frankingNumber = frankingNumber;
  }

  /**
   * Stores the Address reference without copying it, so later changes to that Address are visible
   * through this header.
   */
  public ParcelHeader senderAddress(Address senderAddress) {
    this.senderAddress = senderAddress;
    return this;
  }

   /**
   * Get senderAddress
   * @return senderAddress
  **/
  public Address getSenderAddress() {
    return senderAddress;
  }

  public void setSenderAddress(Address senderAddress) {
    this.senderAddress = senderAddress;
  }

  public ParcelHeader codAddress(Address codAddress) {
    this.codAddress = codAddress;
    return this;
  }

   /**
   * Get codAddress
   * @return codAddress
  **/
  public Address getCodAddress() {
    return codAddress;
  }

  public void setCodAddress(Address codAddress) {
    this.codAddress = codAddress;
  }

  public ParcelHeader codBank(Bank codBank) {
    this.codBank = codBank;
    return this;
  }

   /**
   * Get codBank
   * @return codBank
  **/
  public Bank getCodBank() {
    return codBank;
  }

  public void setCodBank(Bank codBank) {
    this.codBank = codBank;
  }

  public ParcelHeader senderContacts(SenderContacts senderContacts) {
    this.senderContacts = senderContacts;
    return this;
  }

   /**
   * Get senderContacts
   * @return senderContacts
  **/
  public SenderContacts getSenderContacts() {
    return senderContacts;
  }

  public void setSenderContacts(SenderContacts senderContacts) {
    this.senderContacts = senderContacts;
  }

  public ParcelHeader senderCustCardNum(String senderCustCardNum) {
    this.senderCustCardNum = senderCustCardNum;
    return this;
  }

   /**
   * Get senderCustCardNum
   * @return senderCustCardNum
  **/
  public String getSenderCustCardNum() {
    return senderCustCardNum;
  }

  public void setSenderCustCardNum(String senderCustCardNum) {
    this.senderCustCardNum = senderCustCardNum;
  }

  /**
   * Accepts null to clear the number, which is different from setting it to 0.
   */
  public ParcelHeader locationNumber(Integer locationNumber) {
    this.locationNumber = locationNumber;
    return this;
  }

   /**
   * Get locationNumber
   * @return locationNumber
  **/
  public Integer getLocationNumber() {
    return locationNumber;
  }

  public void setLocationNumber(Integer locationNumber) {
    this.locationNumber = locationNumber;
  }

  public ParcelHeader transmissionEnd(Boolean transmissionEnd) {
    this.transmissionEnd = transmissionEnd;
    return this;
  }

   /**
   * Get transmissionEnd
   * @return transmissionEnd
  **/
  public Boolean getTransmissionEnd() {
    return transmissionEnd;
  }

  public void setTransmissionEnd(Boolean transmissionEnd) {
    this.transmissionEnd = transmissionEnd;
  }

  public ParcelHeader goodToAccept(Boolean goodToAccept) {
    this.goodToAccept = goodToAccept;
    return this;
  }

   /**
   * Get goodToAccept
   * @return goodToAccept
  **/
  public Boolean isGoodToAccept() {
    // Unlike getTransmissionEnd, this getter uses the is prefix, but it still returns the boxed
    // value, so it gives null when nothing was set.
    return goodToAccept;
  }

  public void setGoodToAccept(Boolean goodToAccept) {
    this.goodToAccept = goodToAccept;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Because the check uses getClass, a subclass instance never equals a plain ParcelHeader,
    // which keeps the comparison symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ParcelHeader parcelHeader = (ParcelHeader) o;
    // Compares all thirteen fields with Objects.equals, so the nested Address, Bank and
    // SenderContacts values are compared by their own equals, and two nulls count as equal.
    return Objects.equals(this.transmissionDate, parcelHeader.transmissionDate) &&
        Objects.equals(this.customerID, parcelHeader.customerID) &&
        Objects.equals(this.postCode, parcelHeader.postCode) &&
        Objects.equals(this.contractNumber, parcelHeader.contractNumber) &&
        Objects.equals(this.frankingNumber, parcelHeader.frankingNumber) &&
        Objects.equals(this.senderAddress, parcelHeader.senderAddress) &&
        Objects.equals(this.codAddress, parcelHeader.codAddress) &&
        Objects.equals(this.codBank, parcelHeader.codBank) &&
        Objects.equals(this.senderContacts, parcelHeader.senderContacts) &&
        Objects.equals(this.senderCustCardNum, parcelHeader.senderCustCardNum) &&
        Objects.equals(this.locationNumber, parcelHeader.locationNumber) &&
        Objects.equals(this.transmissionEnd, parcelHeader.transmissionEnd) &&
        Objects.equals(this.goodToAccept, parcelHeader.goodToAccept);
  }

  @Override
  public int hashCode() {
    // Hashes the same thirteen fields in the same order as equals, and null fields count as 0, so
    // a header with nothing set still hashes to one fixed value.
    return Objects.hash(transmissionDate, customerID, postCode, contractNumber, frankingNumber, senderAddress, codAddress, codBank, senderContacts, senderCustCardNum, locationNumber, transmissionEnd, goodToAccept);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelHeader {\n");
    
    // LocalDate prints through its own toString, which for the threeten backport is the ISO form
    // such as 2020-01-31.
    sb.append("    transmissionDate: ").append(toIndentedString(transmissionDate)).append("\n");
    sb.append("    customerID: ").append(toIndentedString(customerID)).append("\n");
    sb.append("    postCode: ").append(toIndentedString(postCode)).append("\n");
    sb.append("    contractNumber: ").append(toIndentedString(contractNumber)).append("\n");
    sb.append("    frankingNumber: ").append(toIndentedString(frankingNumber)).append("\n");
    // Nested objects go through toIndentedString, so their multi-line output sits one level below
    // this label and does not break the outer layout.
    sb.append("    senderAddress: ").append(toIndentedString(senderAddress)).append("\n");
    sb.append("    codAddress: ").append(toIndentedString(codAddress)).append("\n");
    sb.append("    codBank: ").append(toIndentedString(codBank)).append("\n");
    sb.append("    senderContacts: ").append(toIndentedString(senderContacts)).append("\n");
    sb.append("    senderCustCardNum: ").append(toIndentedString(senderCustCardNum)).append("\n");
    sb.append("    locationNumber: ").append(toIndentedString(locationNumber)).append("\n");
    sb.append("    transmissionEnd: ").append(toIndentedString(transmissionEnd)).append("\n");
    sb.append("    goodToAccept: ").append(toIndentedString(goodToAccept)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null field prints as the word null instead of throwing.
    if (o == null) {
      return "null";
    }
    // For a nested Address printed as three lines, the second and third lines each gain four
    // spaces, which lines them up under this header's field labels.
    return o.toString().replace("\n", "\n    ");
  }

}

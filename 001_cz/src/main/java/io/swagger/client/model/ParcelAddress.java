/*
 * Holds a parcel addressee's record id, name, company, two identification values, three contact
 * strings and a nested AddressCOMMON, each bound to a JSON key by @SerializedName. Fluent setters
 * return this for chaining beside plain getters and setters. equals, hashCode and toString go over
 * the same nine fields in the same order. The nested address is compared and printed through
 * AddressCOMMON's methods, and toIndentedString indents its multi-line text under the address
 * entry.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Addressee of a parcel: name, identification, contacts and postal address.
 */
public class ParcelAddress {

  @SerializedName("recordID")
  private String recordID = null;

  @SerializedName("firstName")
  private String firstName = null;

  @SerializedName("company")
  private String company = null;

  /**
   * The only numeric field. As an Integer it can be null when absent, and Gson writes it as a JSON
   * number. Reading a JSON value with a fraction or outside the int range makes Gson fail.
   */
  @SerializedName("ic")
  private Integer ic = null;

  /**
   * Kept as a String, unlike ic, so values containing letters pass through unchanged.
   */
  @SerializedName("dic")
  private String dic = null;

  /**
   * These three contact values sit directly in this object under the same keys that Contact uses,
   * not inside a nested Contact.
   */
  @SerializedName("emailAddress")
  private String emailAddress = null;

  @SerializedName("mobilNumber")
  private String mobilNumber = null;

  @SerializedName("phoneNumber")
  private String phoneNumber = null;

  /**
   * Nested postal address. It compares, hashes and prints through AddressCOMMON, and a null value
   * leaves the key out of the JSON by default.
   */
  @SerializedName("address")
  private AddressCOMMON address = null;

  public ParcelAddress recordID(String recordID) {
    this.recordID = recordID;
    return this;
  }

  public String getRecordID() {
    return recordID;
  }

  public void setRecordID(String recordID) {
    this.recordID = recordID;
  }

  public ParcelAddress firstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public ParcelAddress company(String company) {
    this.company = company;
    return this;
  }

  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  /**
   * Accepts null, which clears the value. Returns this, so new ParcelAddress().ic(n).dic(d) sets
   * both identifiers in one chain.
   */
  public ParcelAddress ic(Integer ic) {
    this.ic = ic;
    return this;
  }

  public Integer getIc() {
    return ic;
  }

  public void setIc(Integer ic) {
    this.ic = ic;
  }

  public ParcelAddress dic(String dic) {
    this.dic = dic;
    return this;
  }

  public String getDic() {
    return dic;
  }

  public void setDic(String dic) {
    this.dic = dic;
  }

  public ParcelAddress emailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
    return this;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public ParcelAddress mobilNumber(String mobilNumber) {
    this.mobilNumber = mobilNumber;
    return this;
  }

  public String getMobilNumber() {
    return mobilNumber;
  }

  public void setMobilNumber(String mobilNumber) {
    this.mobilNumber = mobilNumber;
  }

  public ParcelAddress phoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public ParcelAddress address(AddressCOMMON address) {
    this.address = address;
    return this;
  }

  public AddressCOMMON getAddress() {
    return address;
  }

  public void setAddress(AddressCOMMON address) {
    this.address = address;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ParcelAddress parcelAddress = (ParcelAddress) o;
    // Objects.equals compares ic by value, not identity. Two separately boxed Integer values of
    // 12345678 are equal here even though they are different objects.
    return Objects.equals(this.recordID, parcelAddress.recordID) &&
        Objects.equals(this.firstName, parcelAddress.firstName) &&
        Objects.equals(this.company, parcelAddress.company) &&
        Objects.equals(this.ic, parcelAddress.ic) &&
        Objects.equals(this.dic, parcelAddress.dic) &&
        Objects.equals(this.emailAddress, parcelAddress.emailAddress) &&
        Objects.equals(this.mobilNumber, parcelAddress.mobilNumber) &&
        Objects.equals(this.phoneNumber, parcelAddress.phoneNumber) &&
        Objects.equals(this.address, parcelAddress.address);
  }

  @Override
  public int hashCode() {
    // Objects.hash puts the nine fields into an array and hashes it, with each null field
    // contributing 0. The order must stay in step with equals only as to which fields take part.
    return Objects.hash(recordID, firstName, company, ic, dic, emailAddress, mobilNumber, phoneNumber, address);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelAddress {\n");
    sb.append("    recordID: ").append(toIndentedString(recordID)).append("\n");
    sb.append("    firstName: ").append(toIndentedString(firstName)).append("\n");
    sb.append("    company: ").append(toIndentedString(company)).append("\n");
    // For ic, toIndentedString calls Integer.toString, so 12345678 prints as 12345678. An unset ic
    // prints null.
    sb.append("    ic: ").append(toIndentedString(ic)).append("\n");
    sb.append("    dic: ").append(toIndentedString(dic)).append("\n");
    sb.append("    emailAddress: ").append(toIndentedString(emailAddress)).append("\n");
    sb.append("    mobilNumber: ").append(toIndentedString(mobilNumber)).append("\n");
    sb.append("    phoneNumber: ").append(toIndentedString(phoneNumber)).append("\n");
    sb.append("    address: ").append(toIndentedString(address)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Returns the text null for unset fields, which avoids calling toString on a null reference.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Holds three contact strings, mobile number, phone number and e-mail address, each mapped to a
 * JSON key by @SerializedName. It offers chaining setters that return this, getters and setters,
 * and value equality and printing over all three fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Contact data of an addressee.
 */
public class Contact {

  @SerializedName("mobilNumber")
  private String mobilNumber = null;

  @SerializedName("phoneNumber")
  private String phoneNumber = null;

  @SerializedName("emailAddress")
  private String emailAddress = null;

  public Contact mobilNumber(String mobilNumber) {
    this.mobilNumber = mobilNumber;
    return this;
  }

  public String getMobilNumber() {
    return mobilNumber;
  }

  public void setMobilNumber(String mobilNumber) {
    this.mobilNumber = mobilNumber;
  }

  public Contact phoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public Contact emailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
    return this;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Reached only for a non-null object of exactly this class. The three fields are then compared
    // with Objects.equals, so two contacts with the same null fields are equal.
    Contact contact = (Contact) o;
    return Objects.equals(this.mobilNumber, contact.mobilNumber) &&
        Objects.equals(this.phoneNumber, contact.phoneNumber) &&
        Objects.equals(this.emailAddress, contact.emailAddress);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mobilNumber, phoneNumber, emailAddress);
  }

  @Override
  public String toString() {
    // Fields are appended directly, so a missing value prints as null. An e-mail containing a
    // newline would also break the one-field-per-line layout.
    StringBuilder sb = new StringBuilder();
    sb.append("class Contact {\n");
    sb.append("    mobilNumber: ").append(mobilNumber).append("\n");
    sb.append("    phoneNumber: ").append(phoneNumber).append("\n");
    sb.append("    emailAddress: ").append(emailAddress).append("\n");
    sb.append("}");
    return sb.toString();
  }

}

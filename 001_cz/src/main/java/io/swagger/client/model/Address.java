/*
 * Holds eight string parts of an address, each bound by @SerializedName to the JSON key of the
 * same name. The class offers chaining setters that return this, plain getters and setters, and
 * value equality. equals, hashCode and toString all go over the same eight fields in the same
 * order. A field added to one of them has to be added to the other two, or equal objects could
 * hash differently.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Sender address (with company name) of the parcel header.
 */
public class Address {

  /**
   * Every field starts as null, and with Gson's default settings null fields are left out of the
   * written JSON. An address built with only a few fluent calls therefore serializes just those
   * keys.
   */
  @SerializedName("companyName")
  private String companyName = null;

  @SerializedName("street")
  private String street = null;

  @SerializedName("houseNumber")
  private String houseNumber = null;

  /**
   * Kept as a String like the other numeric-looking parts, so leading zeros or letters pass
   * through unchanged. No field in this class is checked for format.
   */
  @SerializedName("sequenceNumber")
  private String sequenceNumber = null;

  @SerializedName("cityPart")
  private String cityPart = null;

  @SerializedName("city")
  private String city = null;

  @SerializedName("zipCode")
  private String zipCode = null;

  @SerializedName("isoCountry")
  private String isoCountry = null;

  /**
   * Sets the value and returns this same object, so new Address().companyName(a).city(b) fills two
   * fields in one expression.
   */
  public Address companyName(String companyName) {
    this.companyName = companyName;
    return this;
  }

  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public Address street(String street) {
    this.street = street;
    return this;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public Address houseNumber(String houseNumber) {
    this.houseNumber = houseNumber;
    return this;
  }

  public String getHouseNumber() {
    return houseNumber;
  }

  public void setHouseNumber(String houseNumber) {
    this.houseNumber = houseNumber;
  }

  public Address sequenceNumber(String sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
    return this;
  }

  public String getSequenceNumber() {
    return sequenceNumber;
  }

  public void setSequenceNumber(String sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  public Address cityPart(String cityPart) {
    this.cityPart = cityPart;
    return this;
  }

  public String getCityPart() {
    return cityPart;
  }

  public void setCityPart(String cityPart) {
    this.cityPart = cityPart;
  }

  public Address city(String city) {
    this.city = city;
    return this;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public Address zipCode(String zipCode) {
    this.zipCode = zipCode;
    return this;
  }

  public String getZipCode() {
    return zipCode;
  }

  public void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }

  public Address isoCountry(String isoCountry) {
    this.isoCountry = isoCountry;
    return this;
  }

  public String getIsoCountry() {
    return isoCountry;
  }

  public void setIsoCountry(String isoCountry) {
    this.isoCountry = isoCountry;
  }

  /**
   * Equal only to an object of exactly this class whose eight fields are pairwise equal, with two
   * nulls counting as equal through Objects.equals. Because the test uses getClass rather than
   * instanceof, an instance of a subclass is never equal to a plain Address.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Address address = (Address) o;
    return Objects.equals(this.companyName, address.companyName) &&
        Objects.equals(this.street, address.street) &&
        Objects.equals(this.houseNumber, address.houseNumber) &&
        Objects.equals(this.sequenceNumber, address.sequenceNumber) &&
        Objects.equals(this.cityPart, address.cityPart) &&
        Objects.equals(this.city, address.city) &&
        Objects.equals(this.zipCode, address.zipCode) &&
        Objects.equals(this.isoCountry, address.isoCountry);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal addresses give equal hash codes.
    // Changing a field after the object is put into a hash set changes its hash, and the set can
    // no longer find it.
    return Objects.hash(companyName, street, houseNumber, sequenceNumber, cityPart, city, zipCode, isoCountry);
  }

  @Override
  public String toString() {
    // Prints one field per line. StringBuilder.append writes a null field as the text null, so a
    // fresh Address shows null on all eight lines.
    StringBuilder sb = new StringBuilder();
    sb.append("class Address {\n");
    sb.append("    companyName: ").append(companyName).append("\n");
    sb.append("    street: ").append(street).append("\n");
    sb.append("    houseNumber: ").append(houseNumber).append("\n");
    sb.append("    sequenceNumber: ").append(sequenceNumber).append("\n");
    sb.append("    cityPart: ").append(cityPart).append("\n");
    sb.append("    city: ").append(city).append("\n");
    sb.append("    zipCode: ").append(zipCode).append("\n");
    sb.append("    isoCountry: ").append(isoCountry).append("\n");
    sb.append("}");
    return sb.toString();
  }

}

/*
 * Carries seven string parts of a postal address, each mapped by @SerializedName to the JSON key
 * of the same name, with chaining setters, getters, setters and value equality. It has the same
 * shape as Address without the company name. ParcelAddress and LetterAddress each keep one of
 * these in their address field, and their equals, hashCode and toString call into this class's
 * versions.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Postal address of an addressee.
 */
public class AddressCOMMON {

  /**
   * Starts null like every field here, and Gson by default omits null fields when writing. A
   * partly filled address therefore sends only the keys that were set.
   */
  @SerializedName("street")
  private String street = null;

  @SerializedName("houseNumber")
  private String houseNumber = null;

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
   * Assigns and returns this for chaining, e.g. new AddressCOMMON().street(s).zipCode(z) sets two
   * fields in one expression.
   */
  public AddressCOMMON street(String street) {
    this.street = street;
    return this;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public AddressCOMMON houseNumber(String houseNumber) {
    this.houseNumber = houseNumber;
    return this;
  }

  public String getHouseNumber() {
    return houseNumber;
  }

  public void setHouseNumber(String houseNumber) {
    this.houseNumber = houseNumber;
  }

  public AddressCOMMON sequenceNumber(String sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
    return this;
  }

  public String getSequenceNumber() {
    return sequenceNumber;
  }

  public void setSequenceNumber(String sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  public AddressCOMMON cityPart(String cityPart) {
    this.cityPart = cityPart;
    return this;
  }

  public String getCityPart() {
    return cityPart;
  }

  public void setCityPart(String cityPart) {
    this.cityPart = cityPart;
  }

  public AddressCOMMON city(String city) {
    this.city = city;
    return this;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public AddressCOMMON zipCode(String zipCode) {
    this.zipCode = zipCode;
    return this;
  }

  public String getZipCode() {
    return zipCode;
  }

  public void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }

  public AddressCOMMON isoCountry(String isoCountry) {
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
   * Compares all seven fields with Objects.equals, so null matches null. Because of the getClass
   * check, an object of a different class is never equal, even if it is a subclass.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AddressCOMMON addressCOMMON = (AddressCOMMON) o;
    return Objects.equals(this.street, addressCOMMON.street) &&
        Objects.equals(this.houseNumber, addressCOMMON.houseNumber) &&
        Objects.equals(this.sequenceNumber, addressCOMMON.sequenceNumber) &&
        Objects.equals(this.cityPart, addressCOMMON.cityPart) &&
        Objects.equals(this.city, addressCOMMON.city) &&
        Objects.equals(this.zipCode, addressCOMMON.zipCode) &&
        Objects.equals(this.isoCountry, addressCOMMON.isoCountry);
  }

  @Override
  public int hashCode() {
    // Uses exactly the fields that equals compares, which keeps equal objects at equal hash codes.
    // Mutating an instance that is already a hash key changes this value.
    return Objects.hash(street, houseNumber, sequenceNumber, cityPart, city, zipCode, isoCountry);
  }

  @Override
  public String toString() {
    // Output spans several lines. When ParcelAddress or LetterAddress prints this object, its
    // toIndentedString puts four spaces after each newline, so these lines nest under the parent's
    // address entry.
    StringBuilder sb = new StringBuilder();
    sb.append("class AddressCOMMON {\n");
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

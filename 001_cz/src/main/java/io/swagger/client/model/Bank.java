/*
 * Holds three strings of a bank account, mapped by Gson to the JSON keys prefixAccount, account
 * and bank. It offers chaining setters, getters, setters and equality over all three.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Bank account (prefix, number, bank code) for cash on delivery.
 */
public class Bank {

  /**
   * All three parts are strings, so digits are sent exactly as given, leading zeros included.
   * Nothing here checks that prefix, number and bank code fit together.
   */
  @SerializedName("prefixAccount")
  private String prefixAccount = null;

  @SerializedName("account")
  private String account = null;

  @SerializedName("bank")
  private String bank = null;

  public Bank prefixAccount(String prefixAccount) {
    this.prefixAccount = prefixAccount;
    return this;
  }

  public String getPrefixAccount() {
    return prefixAccount;
  }

  public void setPrefixAccount(String prefixAccount) {
    this.prefixAccount = prefixAccount;
  }

  public Bank account(String account) {
    this.account = account;
    return this;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public Bank bank(String bank) {
    this.bank = bank;
    return this;
  }

  public String getBank() {
    return bank;
  }

  public void setBank(String bank) {
    this.bank = bank;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // The local variable is also named bank. In this expression bank.bank is the other object's
    // field and this.bank is this object's field, so the comparison reads other against self as
    // intended.
    Bank bank = (Bank) o;
    return Objects.equals(this.prefixAccount, bank.prefixAccount) &&
        Objects.equals(this.account, bank.account) &&
        Objects.equals(this.bank, bank.bank);
  }

  @Override
  public int hashCode() {
    // Combines the same three fields that equals compares, so equal Bank objects hash alike.
    return Objects.hash(prefixAccount, account, bank);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Bank {\n");
    sb.append("    prefixAccount: ").append(prefixAccount).append("\n");
    sb.append("    account: ").append(account).append("\n");
    sb.append("    bank: ").append(bank).append("\n");
    sb.append("}");
    return sb.toString();
  }

}

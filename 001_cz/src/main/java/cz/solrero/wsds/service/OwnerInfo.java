/*
 * Plain mutable holder of a data box owner's details, all kept as strings just as they are read
 * from or sent to the service. DataBoxServiceImpl fills every field from response elements,
 * leaving a field null when its element is missing or empty. It also reads some of these fields as
 * FindDataBox criteria.
 */
package cz.solrero.wsds.service;

/**
 * Data box owner as the data-box service describes it (search criteria for FindDataBox and
 * results of FindDataBox / GetOwnerInfoFromLogin). The comment at each field names its XML element.
 */
public class OwnerInfo {

	/**
	 * As criteria, only the data box id and type, ic, firm name, first name and last name are
	 * sent, trimmed, with blank ones left out. The remaining fields matter only in results.
	 */
	private String firstName; // pnFirstName
	private String middleName; // pnMiddleName
	private String lastName; // pnLastName
	private String firmName; // firmName
	private String ic; // ic
	private String email; // email
	private String phoneNumber; // telNumber
	private String dataBoxId; // dbID
	private String dataBoxType; // dbType
	/**
	 * Kept as the text of biDate, not parsed into a date.
	 */
	private String birthday; // biDate
	private String birthCity; // biCity
	private String city; // adCity
	private String street; // adStreet
	private String cisloPoipsne; // adNumberInMunicipality
	private String cisloOrientacni; // adNumberInStreet
	private String psc; // adZipCode
	private String country; // adState

	/**
	 * Accessors do no checking or trimming, so criteria values reach DataBoxServiceImpl exactly as
	 * set.
	 */
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getMiddleName() { return middleName; }
	public void setMiddleName(String middleName) { this.middleName = middleName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getFirmName() { return firmName; }
	public void setFirmName(String firmName) { this.firmName = firmName; }
	public String getIc() { return ic; }
	public void setIc(String ic) { this.ic = ic; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhoneNumber() { return phoneNumber; }
	public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
	public String getDataBoxId() { return dataBoxId; }
	public void setDataBoxId(String dataBoxId) { this.dataBoxId = dataBoxId; }
	public String getDataBoxType() { return dataBoxType; }
	public void setDataBoxType(String dataBoxType) { this.dataBoxType = dataBoxType; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getBirthCity() { return birthCity; }
	public void setBirthCity(String birthCity) { this.birthCity = birthCity; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getStreet() { return street; }
	public void setStreet(String street) { this.street = street; }
	public String getCisloPoipsne() { return cisloPoipsne; }
	public void setCisloPoipsne(String cisloPoipsne) { this.cisloPoipsne = cisloPoipsne; }
	public String getCisloOrientacni() { return cisloOrientacni; }
	public void setCisloOrientacni(String cisloOrientacni) { this.cisloOrientacni = cisloOrientacni; }
	public String getPsc() { return psc; }
	public void setPsc(String psc) { this.psc = psc; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
}

/*
 * Reads and writes stored data boxes through the DAO and asks the data-box service about owners.
 * Each request is built with IsdsClient and sent over the df service with the stored box's login
 * and password. Deleting only marks a box, so its row and id remain. Owner lookups need the id of
 * a stored box, resolved through dataBox, and each owner element in a response is copied into an
 * OwnerInfo.
 */
package cz.solrero.wsds.service.impl;

import cz.solrero.wsds.bo.DataBoxEntity;
import cz.solrero.wsds.dao.DataBoxDAO;
import cz.solrero.wsds.dao.impl.DataBoxDAOImpl;
import cz.solrero.wsds.service.DataBoxService;
import cz.solrero.wsds.service.OwnerInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Spring bean "dataBoxService": stored data boxes (L001) and the owner calls of the data-box
 * service (GetOwnerInfoFromLogin, FindDataBox; the wire format is described in IsdsClient).
 */
public class DataBoxServiceImpl implements DataBoxService {

	private DataBoxDAO dataBoxDAO;

	public void setDataBoxDAO(DataBoxDAO dataBoxDAO) {
		this.dataBoxDAO = dataBoxDAO;
	}

	/**
	 * Falls back to a new DataBoxDAOImpl when no DAO was injected.
	 */
	private DataBoxDAO getDAO() {
		if (dataBoxDAO == null) {
			dataBoxDAO = new DataBoxDAOImpl();
		}
		return dataBoxDAO;
	}

	public List<DataBoxEntity> allDataBoxes() {
		return getDAO().allDataBoxes();
	}

	public DataBoxEntity dataBox(Object id) {
		// The id may be any object whose text is an integer, for example Integer 5 or "5"; any
		// other text throws NumberFormatException.
		return id == null ? null : getDAO().getDataBox(Integer.valueOf(id.toString()));
	}

	public void mergeAndPut(DataBoxEntity dataBox) {
		getDAO().merge(dataBox);
	}

	public void delete(DataBoxEntity dataBox) {
		// Re-reads the stored row by id, so unsaved edits on the argument are discarded; an
		// unknown id does nothing.
		DataBoxEntity stored = dataBox(dataBox.getId());
		if (stored != null) {
			stored.setDeleted("A");
			stored.setActive(Boolean.FALSE);
			getDAO().merge(stored);
		}
	}

	public boolean checkDataBox(DataBoxEntity dataBox) {
		try {
			// Sends the box's stored login and password; any failure, network errors included,
			// counts as a rejected login.
			Element request = IsdsClient.request("GetOwnerInfoFromLogin");
			IsdsClient.addElement(request, "dbDummy");
			new IsdsClient(dataBox, dataBox.getLogin(), dataBox.getPassword()).call("df", request);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public List<OwnerInfo> findDataBoxOwners(Object dataBoxId, OwnerInfo criteria) throws Exception {
		Element request = IsdsClient.request("FindDataBox");
		Element owner = IsdsClient.addElement(request, "dbOwnerInfo");
		// blankToNull trims a value and turns a blank one into null, and add skips nulls. So
		// criteria ic " 123 " sends <ic>123</ic>, while a firmName of only spaces is left out.
		IsdsClient.add(owner, "dbID", blankToNull(criteria.getDataBoxId()));
		IsdsClient.add(owner, "dbType", blankToNull(criteria.getDataBoxType()));
		IsdsClient.add(owner, "ic", blankToNull(criteria.getIc()));
		IsdsClient.add(owner, "firmName", blankToNull(criteria.getFirmName()));
		IsdsClient.add(owner, "pnFirstName", blankToNull(criteria.getFirstName()));
		IsdsClient.add(owner, "pnLastName", blankToNull(criteria.getLastName()));
		Element response = client(dataBoxId).call("df", request);
		List<OwnerInfo> owners = new ArrayList<OwnerInfo>();
		// Collects every dbOwnerInfo descendant of the response; if there are none, the list is
		// empty.
		for (Element info : IsdsClient.elements(response, "dbOwnerInfo")) {
			owners.add(ownerInfo(info));
		}
		return owners;
	}

	public OwnerInfo getOwnerInfoFromLogin(Object dataBoxId) throws Exception {
		Element request = IsdsClient.request("GetOwnerInfoFromLogin");
		IsdsClient.addElement(request, "dbDummy");
		// A response without dbOwnerInfo yields null rather than an exception.
		Element info = IsdsClient.element(client(dataBoxId).call("df", request), "dbOwnerInfo");
		return info == null ? null : ownerInfo(info);
	}

	private IsdsClient client(Object dataBoxId) throws Exception {
		DataBoxEntity dataBox = dataBox(dataBoxId);
		if (dataBox == null) {
			throw new Exception("Datová schránka " + dataBoxId + " neexistuje.");
		}
		return new IsdsClient(dataBox, dataBox.getLogin(), dataBox.getPassword());
	}

	private static String blankToNull(String value) {
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}

	/**
	 * Each missing or empty element leaves its field null.
	 */
	static OwnerInfo ownerInfo(Element e) {
		OwnerInfo o = new OwnerInfo();
		o.setDataBoxId(IsdsClient.text(e, "dbID"));
		o.setDataBoxType(IsdsClient.text(e, "dbType"));
		o.setIc(IsdsClient.text(e, "ic"));
		o.setFirmName(IsdsClient.text(e, "firmName"));
		o.setFirstName(IsdsClient.text(e, "pnFirstName"));
		o.setMiddleName(IsdsClient.text(e, "pnMiddleName"));
		o.setLastName(IsdsClient.text(e, "pnLastName"));
		o.setBirthday(IsdsClient.text(e, "biDate"));
		o.setBirthCity(IsdsClient.text(e, "biCity"));
		o.setCity(IsdsClient.text(e, "adCity"));
		o.setStreet(IsdsClient.text(e, "adStreet"));
		o.setCisloOrientacni(IsdsClient.text(e, "adNumberInStreet"));
		o.setCisloPoipsne(IsdsClient.text(e, "adNumberInMunicipality"));
		o.setPsc(IsdsClient.text(e, "adZipCode"));
		o.setCountry(IsdsClient.text(e, "adState"));
		o.setEmail(IsdsClient.text(e, "email"));
		o.setPhoneNumber(IsdsClient.text(e, "telNumber"));
		return o;
	}
}

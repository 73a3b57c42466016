package cz.solrero.postmistr.shp;

import cz.solrero.tools.SPConfigure;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Assigns the roles of a newly created list item: breaks the inherited permissions and adds one
 * role assignment for each "principalId:roleDefId" pair of the setting eltodo.shp.roles
 * (comma separated). Without the setting the item keeps the list's permissions.
 */
public class RoleAssignment {

	public void setRoleAssignment(String idZasilka, String digest, CloseableHttpClient httpclient) throws Exception {
		String roles = SPConfigure.getConfig().get("eltodo.shp.roles", "");
		// If there is no item id or the setting is blank, no request is sent and the item keeps
		// the list's permissions.
		if (idZasilka == null || roles.trim().length() == 0)
			return;
		String item = SPConfigure.getConfig().get("eltodo.shp.scheme", "https") + "://"
				+ SPConfigure.getConfig().get("eltodo.shp.url", "registry.customer.example")
				+ "/_api/web/lists(guid'34cc8f13-cf2f-47a7-a269-458b55f6f8e3')/items(" + idZasilka + ")";
		// Inheritance must be broken before roles are added. With copyRoleAssignments=false, the
		// item then holds only the configured roles.
		post(item + "/breakroleinheritance(copyRoleAssignments=false,clearSubscopes=true)", digest, httpclient);
		for (String pair : roles.split(",")) {
			// Each pair is split at ':'. A pair without a colon throws
			// ArrayIndexOutOfBoundsException after inheritance has already been broken.
			String[] ids = pair.trim().split(":");
			post(item + "/roleassignments/addroleassignment(principalid=" + ids[0].trim() + ",roledefid=" + ids[1].trim() + ")", digest, httpclient);
		}
	}

	private void post(String url, String digest, CloseableHttpClient httpclient) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setHeader("Accept", "application/xml;odata=verbose");
		post.setHeader("X-RequestDigest", digest);
		CloseableHttpResponse response = httpclient.execute(post);
		try {
			// The status is only printed; an error status does not throw, and the next request
			// still runs.
			System.out.println("Role assignment " + url + ": " + response.getStatusLine());
		} finally {
			// The response is closed even if printing fails.
			response.close();
		}
	}
}

/*
 * Reads post offices from napostu.xml in the working directory with Commons Digester, and can
 * index them by postal code. init must run before getVsechnyPosty, which returns null until then.
 * With init(false), the index is built on the first getPosta call.
 */
package cz.solrero.postmistr.postaInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class PostaSource {
	private static final String FILE_NAME = "napostu.xml";

	private List<PostaABalikomat> posty;
	private Map<String, PostaABalikomat> pscToPostaMap;

	private boolean initialized = false;

	private File getFile() {
		File file = new File(FILE_NAME);
		return file;
	}

	private InputStream getData() throws FileNotFoundException {
		return new FileInputStream(getFile());
	}

	@SuppressWarnings("unchecked")
	private List<PostaABalikomat> parse(InputStream inputStream)
			throws IOException, SAXException {
		if (inputStream == null) {
			throw new IllegalArgumentException("inputStream");
		}
		Digester digester = new Digester();
		digester.setValidating(false);
		try {
			// Turns off the loading of external general and parameter entities.
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features, keep its defaults
		}

		digester.addObjectCreate("zv", PostaCollection.class);
		digester.addObjectCreate("zv/row", PostaABalikomat.class);

		digester.addBeanPropertySetter("zv/row/PSC", "psc");
		digester.addBeanPropertySetter("zv/row/NAZ_PROV", "mesto");

		digester.addSetNext("zv/row", "addPosta");

		PostaCollection postaCollection = (PostaCollection) digester
				.parse(inputStream);
		return postaCollection.getVsechnyPosty();
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void init(boolean fullInitialization) throws IOException,
			SAXException {
		// A missing file throws FileNotFoundException here, and initialized stays false.
		InputStream xmlInputStream = getData();
		posty = parse(xmlInputStream);
		if (fullInitialization) {
			this.initMapping();
		}
		this.initialized = true;
	}

	private void initMapping() {
		pscToPostaMap = new HashMap<String, PostaABalikomat>();
		for (PostaABalikomat posta : posty) {
			// When two rows have the same postal code, the later row replaces the earlier one.
			pscToPostaMap.put(posta.getPsc(), posta);
		}
	}

	public PostaABalikomat getPosta(String psc) {
		if (this.pscToPostaMap == null) {
			initMapping();
		}
		// Spaces are removed from the argument only, so "110 00" looks up "11000". Keys with
		// spaces in them cannot be matched, and a null argument throws NullPointerException.
		return pscToPostaMap.get(psc.replace(" ", ""));
	}

	public List<PostaABalikomat> getVsechnyPosty() {
		return this.posty;
	}

}

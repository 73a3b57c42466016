package cz.solrero.postmistr.postaInfo;

import java.util.List;

/**
 * Lazy singleton, not synchronized; concurrent first calls can each build a source.
 */
public class PostaAPI {

	private static PostaAPI instance;

	private PostaSource source = new PostaSource();

	public static PostaAPI getInstance() {
		if (instance== null) {
			instance = new PostaAPI();
		}
		return instance;
	}

	private PostaAPI() {
		// A missing or unreadable file is printed and rethrown; no instance is kept, so the next
		// call to getInstance tries to load the data again.
		try {
			source.init(true);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	public List<PostaABalikomat> getPosty() {
		return source.getVsechnyPosty();
	}

	/**
	 * vrati postu se zadanym PSC
	 * 
	 * @param psc
	 *            PSC posty
	 * @return posta, nebo null pokud neexistuje
	 */
	public PostaABalikomat getPosta(String psc) {
		return source.getPosta(psc);
	}
}

/*
 * Message source created on the first getInstance call, without synchronization, that reads the
 * resource.postmistr_messages bundle and reports postmistr as its application prefix.
 */
package cz.solrero.postmistr.i18n;

import cz.solrero.i18n.BaseI18nMessage;

public class PostmistrI18nMessage extends BaseI18nMessage {
	private static BaseI18nMessage instance;

	private PostmistrI18nMessage(String... basenames) {
		setBasenames(basenames);
	}
	
	public static BaseI18nMessage getInstance() {
		if (instance == null) {
			instance = new PostmistrI18nMessage("resource.postmistr_messages");
		}
		return instance;
	}
	
	@Override
	public String getAplicationPrefix() {
		return "postmistr";
	}

}

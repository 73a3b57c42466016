/*
 * Tells the control component of an execution environment that its element's children changed, so
 * that the component reloads its content.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Component;

/**
 * Implements visual utilities for postmistr.
 *
 */
public class PostmistrVisualUtils {
	/**
	 * Broadcasts event that informs visuals, that control is refreshed.
	 * 
	 * @param env
	 * @param defaultSource 
	 * used if env.getRef() is null
	 */
	public static void refreshControlComponent(ExecEnv env, Element defaultSource) {
		// Both arguments are required; a null throws NullPointerException with a localized
		// message.
		if (env == null || defaultSource == null) {
			throw new NullPointerException(PostmistrI18nMessage.getInstance().getMessage("PostmistrVisualUtils.refreshControlComponent.messages.nullArgumtents"));
		}
		
		Component control = env.getControlAsComponent();
		
		// The environment's reference element is used as the event source when present; otherwise
		// defaultSource is used.
		Element source = env.getRef() != null ? env.getRef() : defaultSource;
		ElementEvent nacteniEvent = new ElementEvent(source, env);
		// The scroll flag is set on the event's environment before the event is sent.
		nacteniEvent.getEnv().setExecParam("scrollEnabledKey", "scrollEnabled");
		
		// Only ElementPanel and PostmistrFrame controls are notified; a null control or any other
		// type gets nothing.
		if (control instanceof ElementPanel) {
			ElementPanel panel = (ElementPanel) control;
			panel.elementChildrenChanged(nacteniEvent);
		} else if (control instanceof PostmistrFrame) {
			((PostmistrFrame) control).elementChildrenChanged(nacteniEvent);
		}
	}
}

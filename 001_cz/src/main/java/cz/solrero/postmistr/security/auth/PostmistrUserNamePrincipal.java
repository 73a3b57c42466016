package cz.solrero.postmistr.security.auth;

import java.security.Principal;

/**
 * Principal s prihlasovacim jmenem uzivatele; dva principaly se stejnym jmenem jsou si rovny.
 */
public class PostmistrUserNamePrincipal implements Principal {
	private String name;

	public PostmistrUserNamePrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		// Null names compare as the text "null", so two null-named principals are equal. hashCode
		// uses the same mapping to stay consistent with equals.
		return o instanceof PostmistrUserNamePrincipal && String.valueOf(name).equals(String.valueOf(((PostmistrUserNamePrincipal) o).name));
	}

	public int hashCode() {
		return String.valueOf(name).hashCode();
	}

	public String toString() {
		return name;
	}
}

package cz.solrero.postmistr.security.auth;

import java.security.Principal;

/**
 * Principal s typem uzivatele (napr. "admin"); dva principaly se stejnym jmenem jsou si rovny.
 */
public class PostmistrUserTypePrincipal implements Principal {
	private String name;

	public PostmistrUserTypePrincipal(Object name) {
		// Any object is kept by its toString value, and null stays null. Equality and hashCode
		// treat a null name as the text "null".
		this.name = name == null ? null : name.toString();
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof PostmistrUserTypePrincipal && String.valueOf(name).equals(String.valueOf(((PostmistrUserTypePrincipal) o).name));
	}

	public int hashCode() {
		return String.valueOf(name).hashCode();
	}

	public String toString() {
		return name;
	}
}

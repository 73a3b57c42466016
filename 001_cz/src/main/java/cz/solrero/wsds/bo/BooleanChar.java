/*
 * A Hibernate UserType that maps a nullable Boolean to a one-character CHAR column. Hibernate
 * calls nullSafeGet when reading a row and nullSafeSet when binding a parameter. Boolean values
 * are immutable, so the copy, cache and merge hooks hand back the same object.
 */
package cz.solrero.wsds.bo;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.usertype.UserType;

/**
 * Hibernate user type storing a Boolean as CHAR(1): 'A' (ano) for true, 'N' (ne) for false,
 * NULL for null. Reading also accepts 'Y', 'T' and '1' as true.
 */
public class BooleanChar implements UserType {

	public static final String TRUE = "A";
	public static final String FALSE = "N";

	public int[] sqlTypes() {
		return new int[] { Types.CHAR };
	}

	public Class returnedClass() {
		return Boolean.class;
	}

	public boolean equals(Object x, Object y) {
		return x == null ? y == null : x.equals(y);
	}

	public int hashCode(Object x) {
		return x == null ? 0 : x.hashCode();
	}

	/**
	 * A value such as " y" is trimmed and upper-cased to "Y" and reads as true. A value such as
	 * "X" or "N" reads as false, not null. Because writing always emits "A" or "N", a row holding
	 * "Y" is stored as "A" once the entity is saved again.
	 */
	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
		String value = rs.getString(names[0]);
		// SQL NULL, a null string and a blank string such as "  " all read as null. This is why a
		// mapped Boolean field can come back null even when it had a default.
		if (rs.wasNull() || value == null || value.trim().isEmpty()) {
			return null;
		}
		value = value.trim().toUpperCase();
		return Boolean.valueOf(value.equals(TRUE) || value.equals("Y") || value.equals("T") || value.equals("1"));
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
		if (value == null) {
			st.setNull(index, Types.CHAR);
		} else {
			st.setString(index, ((Boolean) value).booleanValue() ? TRUE : FALSE);
		}
	}

	/**
	 * Returning the same object is enough because Boolean is immutable, and it matches isMutable()
	 * returning false.
	 */
	public Object deepCopy(Object value) {
		return value;
	}

	public boolean isMutable() {
		return false;
	}

	public Serializable disassemble(Object value) {
		return (Serializable) value;
	}

	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	public Object replace(Object original, Object target, Object owner) {
		return original;
	}
}

/*
 * Replacement for ksoap2's PropertyInfo, which no registry here serves: the name, type and value
 * of one SOAP parameter. See README.md (stubs/).
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class STRING_CLASS = String.class;

	public String name;
	public Object type;
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}

/*
 * Replacement for ksoap2's KvmSerializable, which no registry here serves: an object that
 * SoapSerializationEnvelope writes as one child element per property. See README.md (stubs/).
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}

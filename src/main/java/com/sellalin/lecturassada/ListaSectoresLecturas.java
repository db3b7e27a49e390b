package com.sellalin.lecturassada;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Codigos de los sectores que se solicitan a GetLecturas, cada uno como un elemento "string".
 */
public class ListaSectoresLecturas extends Vector<String> implements KvmSerializable {

	@Override
	public Object getProperty(int index) {
		return this.get(index);
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = PropertyInfo.STRING_CLASS;
		info.name = "string";
	}

	@Override
	public void setProperty(int index, Object value) {
		this.set(index, value.toString());
	}

}

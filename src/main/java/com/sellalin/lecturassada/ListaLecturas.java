/*
 * Holds one reading for sending through ksoap2: KvmSerializable exposes five properties by index 0
 * to 4. They are the detail code, date, meter, reading and paja, sent under the SOAP names Cod,
 * fecha, medidor, lectura and paja.
 */
package com.sellalin.lecturassada;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ListaLecturas implements KvmSerializable {
	public int CodD;
	public String FechaL;
	public String Medidor;
	public int LectAct;
	public int Paja;

	public ListaLecturas() {
	}

	public ListaLecturas(int codD,String fecha,String medidor, int lect,int paja) {
		this.CodD = codD;
		this.FechaL=fecha;
		this.Medidor=medidor;
		this.LectAct=lect;
		this.Paja=paja;
	}

	@Override
	public Object getProperty(int index) {
		// Ints are returned boxed; any index outside 0 to 4 returns null.
		switch (index) {
		case 0:
			return this.CodD;
		case 1:
			return this.FechaL;
		case 2:
			return this.Medidor;
		case 3:
			return this.LectAct;
		case 4:
			return this.Paja;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Index order must match getProperty and setProperty; an unknown index leaves info
		// unchanged.
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Cod";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "fecha";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "medidor";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "lectura";
			break;
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "paja";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Values are parsed from toString(), so a non-numeric value for indexes 0, 3 or 4 throws
		// NumberFormatException; other indexes are ignored.
		switch (index) {
		case 0:
			this.CodD = Integer.parseInt(value.toString());
			break;
		case 1:
			this.FechaL = value.toString();
			break;
		case 2:
			this.Medidor = value.toString();
			break;
		case 3:
			this.LectAct = Integer.parseInt(value.toString());
			break;
		case 4:
			this.Paja = Integer.parseInt(value.toString());
			break;

		}
	}
	
}

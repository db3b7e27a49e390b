/*
 * Replacement for ksoap2's org.ksoap2.SoapEnvelope, which no registry here serves: only the
 * members this app uses. Written for this project; see README.md (stubs/).
 */
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {

	/** SOAP 1.1, the only version this replacement writes. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Elements written into the SOAP Header, in order. */
	public Element[] headerOut;
}

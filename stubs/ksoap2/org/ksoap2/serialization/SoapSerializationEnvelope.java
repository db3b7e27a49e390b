/*
 * Replacement for ksoap2's SoapSerializationEnvelope, which no registry here serves: writes a
 * SOAP 1.1 request from a SoapObject and reads the answer into SoapObjects and SoapPrimitives,
 * through kxml2. See README.md (stubs/).
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the parameters are written in the method's namespace, as ASMX expects. */
	public boolean dotNet;

	private SoapObject bodyOut;
	private Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		// only SoapEnvelope.VER11 is written
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Type mappings only name xsi:type attributes and answer classes; this replacement writes no
	 * xsi:type and reads answers as SoapObjects, so a mapping changes nothing.
	 */
	public void addMapping(String namespace, String name, Class clazz) {
	}

	/** The first child of the answer's response element, or null when it has none. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		return response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.startDocument("UTF-8", null);
		writer.setPrefix("soap", ENV);
		writer.startTag(ENV, "Envelope");
		if (headerOut != null) {
			writer.startTag(ENV, "Header");
			for (int i = 0; i < headerOut.length; i++) {
				headerOut[i].write(writer);
			}
			writer.endTag(ENV, "Header");
		}
		writer.startTag(ENV, "Body");
		if (dotNet) {
			writer.setPrefix("", bodyOut.namespace);
		}
		writeElement(writer, bodyOut.namespace, bodyOut.name, bodyOut, dotNet ? bodyOut.namespace : "");
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.endDocument();
	}

	private void writeElement(XmlSerializer writer, String namespace, String name, Object value,
			String childNamespace) throws IOException {
		writer.startTag(namespace, name);
		if (value instanceof SoapObject) {
			for (PropertyInfo info : ((SoapObject) value).properties) {
				writeElement(writer, childNamespace, info.getName(), info.getValue(), childNamespace);
			}
		} else if (value instanceof KvmSerializable) {
			KvmSerializable object = (KvmSerializable) value;
			for (int i = 0; i < object.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				object.getPropertyInfo(i, new Hashtable(), info);
				writeElement(writer, childNamespace, info.getName(), object.getProperty(i), childNamespace);
			}
		} else if (value != null) {
			writer.text(value.toString());
		}
		writer.endTag(namespace, name);
	}

	/** Reads an answer; a SOAP Fault becomes an IOException with its faultstring. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			readElement(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		parser.nextTag();
		boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
		bodyIn = readElement(parser);
		if (fault) {
			throw new IOException("SOAP Fault: " + ((SoapObject) bodyIn).getProperty("faultstring"));
		}
	}

	/**
	 * Reads the element at the parser's start tag: a SoapPrimitive when it holds only text, else
	 * a SoapObject of its children, named by their local names.
	 */
	private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				object.addProperty(name, readElement(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (object.getPropertyCount() == 0 && text.length() > 0) {
			return new SoapPrimitive(text.toString());
		}
		return object;
	}
}

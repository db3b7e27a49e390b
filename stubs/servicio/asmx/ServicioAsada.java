/*
 * Stand-in for the water association's ASMX web service, which can't be had here: a small SOAP 1.1
 * server written for this project from what the app sends and reads. It serves GetConfiguration
 * and GetLecturas at /services/service.asmx and SetLecturas2 at /services/ws.asmx on this machine,
 * answering from a data file (datos.txt beside it shows the form) and keeping uploaded readings in
 * memory. JDK only. Start: java stubs/servicio/asmx/ServicioAsada.java PORT DATAFILE
 */
package asmx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServicioAsada {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String TEMPURI = "http://tempuri.org/";
	static final String[] CAMPOS_LECTURA = {"CodDetalle", "CodSector", "CodPersona", "Posicion",
			"LectAnterior", "Paja", "Promedio", "Medidor", "Nombre", "FecLectura"};

	String codigo, usuario, password;
	final List<Map<String, String>> sectores = new ArrayList<>();
	/** Readings by CodDetalle, in the data file's order. */
	public final Map<String, Map<String, String>> lecturas = new LinkedHashMap<>();
	private HttpServer server;

	public static void main(String[] args) throws Exception {
		iniciar(Integer.parseInt(args[0]), args[1]);
		System.out.println("ServicioAsada en http://localhost:" + args[0] + "/services/service.asmx y /services/ws.asmx");
	}

	/** Loads the data file and serves it on the loopback address at the given port. */
	public static ServicioAsada iniciar(int puerto, String archivo) throws IOException {
		ServicioAsada servicio = new ServicioAsada();
		for (String linea : Files.readAllLines(Paths.get(archivo), StandardCharsets.UTF_8)) {
			String[] p = linea.split("\\|", -1);
			if (p[0].equals("acueducto")) {
				servicio.codigo = p[1];
				servicio.usuario = p[2];
				servicio.password = p[3];
			} else if (p[0].equals("sector")) {
				servicio.sectores.add(fila(new String[] {"CodSector", "Nombre"}, p));
			} else if (p[0].equals("lectura")) {
				servicio.lecturas.put(p[1], fila(CAMPOS_LECTURA, p));
			}
		}
		servicio.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servicio.server.createContext("/services/service.asmx", ex -> servicio.atender(ex, "GetConfiguration", "GetLecturas"));
		servicio.server.createContext("/services/ws.asmx", ex -> servicio.atender(ex, "SetLecturas2"));
		servicio.server.start();
		return servicio;
	}

	public void detener() {
		server.stop(0);
	}

	private static Map<String, String> fila(String[] campos, String[] valores) {
		Map<String, String> fila = new LinkedHashMap<>();
		for (int i = 0; i < campos.length; i++) {
			fila.put(campos[i], valores[i + 1]);
		}
		return fila;
	}

	/**
	 * Any HTTP method and content type reach this handler, so a GET is treated as a SOAP call and,
	 * having no XML body, ends in a fault, unlike ASMX, which answers a GET on the .asmx path with
	 * an HTML service description page.
	 */
	private synchronized void atender(HttpExchange ex, String... operaciones) throws IOException {
		String operacion = ex.getRequestHeaders().getFirst("SOAPAction");
		operacion = operacion == null ? "" : operacion.replace("\"", "").replace(TEMPURI, "");
		String resultado;
		int estado = 200;
		try {
			if (!Arrays.asList(operaciones).contains(operacion)) {
				throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + operacion + ".");
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
			Element header = hijo(doc.getDocumentElement(), ENV, "Header");
			Element auth = header == null ? null : hijo(header, TEMPURI, "AuthHeader");
			if (auth == null || !usuario.equals(texto(auth, "Username")) || !password.equals(texto(auth, "Password"))) {
				throw new IllegalArgumentException("Usuario o contraseña inválidos.");
			}
			Element metodo = hijo(hijo(doc.getDocumentElement(), ENV, "Body"), TEMPURI, operacion);
			if (metodo == null || !codigo.equals(texto(metodo, "id"))) {
				throw new IllegalArgumentException("Acueducto desconocido.");
			}
			if (operacion.equals("GetConfiguration")) {
				resultado = dataSet(sectores, "CodSector", "Nombre");
			} else if (operacion.equals("GetLecturas")) {
				Set<String> pedidos = new HashSet<>(textos(hijo(metodo, TEMPURI, "sectors")));
				List<Map<String, String>> filas = new ArrayList<>();
				for (Map<String, String> lectura : lecturas.values()) {
					if (pedidos.contains(lectura.get("CodSector"))) {
						filas.add(lectura);
					}
				}
				resultado = dataSet(filas, CAMPOS_LECTURA);
			} else {
				resultado = String.valueOf(guardarLecturas(textos(hijo(metodo, TEMPURI, "sLecturas"))));
			}
			resultado = "<" + operacion + "Response xmlns=\"" + TEMPURI + "\"><" + operacion + "Result>"
					+ resultado + "</" + operacion + "Result></" + operacion + "Response>";
		} catch (Exception e) {
			estado = 500;
			resultado = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		byte[] cuerpo = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ resultado + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(estado, cuerpo.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(cuerpo);
		}
	}

	/** Each item is "CodDetalle|FecLectura|LectActual|Paja|Medidor"; false when one names no reading. */
	private boolean guardarLecturas(List<String> items) {
		boolean todos = true;
		for (String item : items) {
			String[] p = item.split("\\|", -1);
			Map<String, String> lectura = lecturas.get(p[0]);
			if (p.length != 5 || lectura == null) {
				todos = false;
				continue;
			}
			lectura.put("FecLectura", p[1].length() == 10 ? p[1] + "T00:00:00" : p[1]);
			lectura.put("LectActual", p[2]);
			lectura.put("Paja", p[3]);
			lectura.put("Medidor", p[4]);
			System.out.println("SetLecturas2: lectura " + p[0] + " guardada: LectActual " + p[2]
					+ ", FecLectura " + p[1] + ", Paja " + p[3] + ", Medidor " + p[4]);
		}
		return todos;
	}

	/** An ASMX DataSet diffgram with one element per row; an empty diffgram when there are none. */
	private static String dataSet(List<Map<String, String>> filas, String... campos) {
		// This stub writes only the diffgram, with no inline xs:schema ahead of it, unlike an ASMX
		// method returning a DataSet, which sends the schema before the diffgram, so a client that
		// needs column types gets none here.
		StringBuilder s = new StringBuilder("<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
				+ " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
		if (!filas.isEmpty()) {
			s.append("<NewDataSet xmlns=\"\">");
			for (int i = 0; i < filas.size(); i++) {
				s.append("<Table diffgr:id=\"Table").append(i + 1).append("\" msdata:rowOrder=\"").append(i).append("\">");
				for (String campo : campos) {
					s.append('<').append(campo).append('>').append(xml(filas.get(i).get(campo))).append("</").append(campo).append('>');
				}
				s.append("</Table>");
			}
			s.append("</NewDataSet>");
		}
		return s.append("</diffgr:diffgram>").toString();
	}

	private static Element hijo(Element padre, String ns, String nombre) {
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && nombre.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String texto(Element padre, String nombre) {
		Element e = hijo(padre, TEMPURI, nombre);
		return e == null ? null : e.getTextContent();
	}

	/** The texts of an array parameter's "string" children; none when the parameter is missing. */
	private static List<String> textos(Element arreglo) {
		List<String> textos = new ArrayList<>();
		for (Node n = arreglo == null ? null : arreglo.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "string".equals(n.getLocalName())) {
				textos.add(n.getTextContent());
			}
		}
		return textos;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

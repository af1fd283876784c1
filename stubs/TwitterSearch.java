import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Sustituto del antiguo API de busqueda ATOM de Twitter y de su servidor
 * de avatares, que ya no existen. El programa llega a el como proxy HTTP
 * (-Dhttp.proxyHost, -Dhttp.proxyPort) con sus URLs sin cambiar.
 *
 * Uso: java stubs/TwitterSearch.java [puerto] [fichero]
 * El fichero tiene un tweet por linea: publicado|autor|texto
 */
public class TwitterSearch {

	public static void main(String[] par) throws IOException {
		int puerto = par.length > 0 ? Integer.parseInt(par[0]) : 8089;
		List<String> tweets = Files.readAllLines(Paths.get(par.length > 1 ? par[1] : "stubs/tweets.txt"), StandardCharsets.UTF_8);
		// los mas nuevos primero
		Collections.sort(tweets, Collections.reverseOrder());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		server.createContext("/", ex -> responder(ex, tweets));
		server.start();
		System.out.println("TwitterSearch escuchando en el puerto " + puerto);
	}

	static void responder(HttpExchange ex, List<String> tweets) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] datos;
		if (path.endsWith(".png")) {
			String autor = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
			datos = avatar(autor);
			ex.getResponseHeaders().set("Content-Type", "image/png");
		} else if (path.endsWith("/search.atom")) {
			datos = buscar(ex.getRequestURI().getQuery(), tweets).getBytes(StandardCharsets.US_ASCII);
			ex.getResponseHeaders().set("Content-Type", "application/atom+xml");
		} else {
			datos = new byte[0];
		}
		ex.sendResponseHeaders(datos.length > 0 ? 200 : 404, datos.length > 0 ? datos.length : -1);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(datos);
		}
	}

	/**
	 * Canal ATOM de la consulta q=@NOMBRE (menciones) o q=to:NOMBRE
	 * (mensajes dirigidos), con rpp entradas como mucho.
	 */
	static String buscar(String query, List<String> tweets) {
		String q = "";
		int rpp = Integer.MAX_VALUE;
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("q="))
				q = param.substring(2);
			else if (param.startsWith("rpp="))
				rpp = Integer.parseInt(param.substring(4));
		}
		boolean dirigidos = q.startsWith("to:");
		String nombre = "@" + (dirigidos ? q.substring(3) : q.replaceFirst("^@", "")).toLowerCase();
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<feed xmlns=\"http://www.w3.org/2005/Atom\">\n");
		sb.append("<id>tag:search.twitter.com,2005:search/").append(escapar(q)).append("</id>\n");
		sb.append("<title>").append(escapar(q)).append(" - Twitter Search</title>\n");
		int n = 0;
		for (String linea : tweets) {
			String[] t = linea.split("\\|", 3);
			if (t.length < 3 || n >= rpp)
				continue;
			String texto = t[2].toLowerCase();
			if (!(dirigidos ? texto.startsWith(nombre) : texto.contains(nombre)))
				continue;
			n++;
			sb.append("<entry>\n");
			sb.append("<id>tag:search.twitter.com,2005:").append(t[0].hashCode() & 0x7fffffff).append("</id>\n");
			sb.append("<published>").append(t[0]).append("</published>\n");
			sb.append("<title>").append(escapar(t[2])).append("</title>\n");
			sb.append("<link type=\"image/png\" href=\"http://a0.twimg.com/profile_images/").append(t[1]).append(".png\"/>\n");
			sb.append("<author>\n");
			sb.append("<name>").append(t[1]).append("</name>\n");
			sb.append("<uri>http://twitter.com/").append(t[1]).append("</uri>\n");
			sb.append("</author>\n");
			sb.append("</entry>\n");
		}
		sb.append("</feed>\n");
		return sb.toString();
	}

	/**
	 * Escapa & < > " como entidades y cualquier caracter no ASCII como &#NNN;
	 */
	static String escapar(String texto) {
		StringBuilder sb = new StringBuilder();
		texto.codePoints().forEach(c -> {
			int k = "&<>\"".indexOf(c);
			if (k >= 0)
				sb.append(new String[] { "&amp;", "&lt;", "&gt;", "&quot;" }[k]);
			else if (c > 127)
				sb.append("&#").append(c).append(';');
			else
				sb.append((char) c);
		});
		return sb.toString();
	}

	/**
	 * Avatar de 48x48: un cuadrado de un color sacado del nombre del autor.
	 */
	static byte[] avatar(String autor) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(autor.hashCode() | 0x404040));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}

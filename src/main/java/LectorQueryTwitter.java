import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Consulta Twitter usando la API de canales ATOM. Devuelve 
 * el archivo en forma de vector con los datos.
 *
 */
public class LectorQueryTwitter {
	public Vector LeerURL() {

		try {
			// abre un flujo de entrada con un objeto URL MENCIONES		
			URL url = new URL("http://search.twitter.com/search.atom?q=@usuarioejemplo&rpp=50");

			// Crea un flujo de lectura de caracteres
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(url.openStream()));
			} catch (Throwable t) {
				throw new IOException(t);
			}

			String inputLine;
					String inputText = "";

					//Leo el fichero en un vector de lineas
					Vector lines = new Vector();
					while ((inputLine = in.readLine()) != null) {
						inputText += inputLine;

						lines.addElement(inputLine.trim());
						System.out.println(lines.lastElement());

					}
					// Imprime el contenido leido para comprobar que se ha leido bien
					System.out.println("El contenido de la URL es: " + inputText);

					// Cierra el stream
					in.close();


					return lines;

		} catch (MalformedURLException me) {
			System.out.println("URL erronea");
		} catch (IOException ioe) {
			System.out.println("Error IO");
		}

		return null;
	}
}

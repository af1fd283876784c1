/*
 * Tests the application against the TwitterSearch stub, which runs on a free local port and is
 * used as the HTTP proxy, so the app's unchanged URLs reach it. JUnit builds a new instance per
 * test, so each test starts from a fresh MainApp that has already loaded the default mentions.
 * Tests type into the control panel fields, dispatch AWT events to it and to the grid, and then
 * inspect the grid's lists.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pruebas de la aplicacion contra el sustituto de Twitter de stubs/,
 * cuyos datos tienen 27 menciones de @usuarioejemplo, 8 de ellas dirigidas a el.
 */
public class MainAppTest {

	@BeforeClass
	public static void arrancarServidor() throws Exception {
		// Binding port 0 picks a free port, and closing the socket right away lets the stub bind
		// that same port.
		int puerto;
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		// The stub's HttpServer answers on its own thread, so main returns and the server keeps
		// serving every later test.
		TwitterSearch.main(new String[] { puerto + "", "stubs/tweets.txt" });
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", puerto + "");
	}

	MainApp app = new MainApp();
	PantallaGrafica graf = app.graf;
	/**
	 * The control panel's component 0 is the user field, 1 is the entry count and 2 is the
	 * mentions checkbox.
	 */
	Container control = (Container) app.getComponent(0);

	/**
	 * Comprueba que la rejilla tiene n entradas, cada una con su imagen y su
	 * titulo tras el del canal, y que todas contienen el texto dado.
	 */
	void comprobarEntradas(int n, String texto) {
		assertEquals(n, graf.entrys.size());
		assertEquals(n, graf.images.size());
		// Index 0 of titles holds the feed title, so n entries give n + 1 titles.
		assertEquals(n + 1, graf.titles.size());
		for (int i = 1; i <= n; i++)
			assertTrue(((String) graf.titles.get(i)).toLowerCase().contains(texto));
	}

	/** Escribe el texto en un campo del panel de control y pulsa Enter */
	TextField escribir(int campo, String texto) {
		TextField tf = (TextField) control.getComponent(campo);
		tf.setText(texto);
		// dispatchEvent runs the field's listener at once, as pressing Enter would.
		tf.dispatchEvent(new ActionEvent(tf, ActionEvent.ACTION_PERFORMED, ""));
		return tf;
	}

	void raton(int id, int x, int y, int boton) {
		graf.dispatchEvent(new MouseEvent(graf, id, 0, 0, x, y, 1, false, boton));
	}

	@Test
	public void alArrancarCargaLasMenciones() {
		comprobarEntradas(27, "@usuarioejemplo");
	}

	@Test
	public void campoDeUsuarioCargaSusMenciones() {
		escribir(0, "ana_garcia");
		comprobarEntradas(5, "@ana_garcia");
	}

	@Test
	public void campoDeNumeroLimitaLasEntradas() {
		escribir(1, "5");
		comprobarEntradas(5, "@usuarioejemplo");
		// Non-numeric input resets the field and nentradas to 100, which is above the 27 available
		// entries.
		assertEquals("100", escribir(1, "cinco").getText());
		assertEquals(100, app.nentradas);
		comprobarEntradas(27, "@usuarioejemplo");
	}

	@Test
	public void casillaMencionesCambiaElTipoDeConsulta() {
		Checkbox cb = (Checkbox) control.getComponent(2);
		cb.setState(false);
		// setState fires no item listeners, so the event has to be dispatched by hand.
		cb.dispatchEvent(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb, ItemEvent.DESELECTED));
		// Unchecked means a to: query, which returns only the 8 tweets that start with the name.
		comprobarEntradas(8, "@usuarioejemplo");
		for (int i = 1; i <= 8; i++)
			assertTrue(((String) graf.titles.get(i)).startsWith("@usuarioejemplo"));
		cb.setState(true);
		cb.dispatchEvent(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb, ItemEvent.SELECTED));
		comprobarEntradas(27, "@usuarioejemplo");
	}

	@Test
	public void lectorDevuelveElCanal() {
		Vector lineas = new LectorQueryTwitter().LeerURL();
		assertTrue(((String) lineas.get(3)).contains("@usuarioejemplo - Twitter Search"));
		int entradas = 0;
		for (Object linea : lineas)
			if (linea.equals("<entry>"))
				entradas++;
		assertEquals(27, entradas);
	}

	@Test
	public void sinConexionLaRejillaQuedaVacia() throws Exception {
		String puerto = System.getProperty("http.proxyPort");
		try (ServerSocket s = new ServerSocket(0)) {
			// The socket is closed at once, so the proxy port has no listener and every connection
			// fails.
			System.setProperty("http.proxyPort", s.getLocalPort() + "");
		}
		try {
			assertEquals(0, new MainApp().graf.entrys.size());
			escribir(0, "ana_garcia");
			// The failed reload empties the grid, which held 27 entries.
			assertEquals(0, graf.entrys.size());
			assertNull(new LectorQueryTwitter().LeerURL());
		} finally {
			// The proxy property is global, so it is restored even if an assertion fails.
			System.setProperty("http.proxyPort", puerto);
		}
	}

	@Test
	public void punteroMuestraElNombreDelAutor() {
		// Cells are 50 pixels wide, so x = 75 falls in column 1 of the first row.
		raton(MouseEvent.MOUSE_MOVED, 75, 20, MouseEvent.NOBUTTON);
		assertEquals("pepe_lopez", graf.nameEntry);
		raton(MouseEvent.MOUSE_MOVED, 75, 420, MouseEvent.NOBUTTON);
		assertEquals("", graf.nameEntry);
	}

	@Test
	public void clicIzquierdoMuestraElTweetEnSusTresFormatos() {
		// tope de x, ancho y alto de la caja de los textos cortos, medios y largos
		int[][] cajas = { { 70, 400, 30 }, { 150, 400, 50 }, { 200, 300, 50 } };
		String[] inicios = { "@usuarioejemplo &#191;vienes", "Gracias a", "RT @usuarioejemplo" };
		int[] columnas = { 0, 1, 5 };
		for (int f = 0; f < 3; f++) {
			// The click lands at the centre of the chosen column, for example x = 275 for column
			// 5.
			int x = columnas[f] * 50 + 25;
			raton(MouseEvent.MOUSE_CLICKED, x, 25, MouseEvent.BUTTON1);
			assertTrue(graf.texto.startsWith(inicios[f]));
			// texto keeps the raw escaped text, so it is unescaped before measuring.
			int largo = HTMLEntity.unescape(graf.texto).length();
			assertEquals(f, largo < 80 ? 0 : largo < 120 ? 1 : 2);
			BufferedImage img = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.black);
			graf.paintOffScreen(g);
			// esquina inferior derecha de la caja, por dentro del borde
			assertEquals(Color.white.getRGB(), img.getRGB(Math.min(x, cajas[f][0]) + cajas[f][1] - 2, 25 + 8 + cajas[f][2]));
		}
	}

	@Test
	public void clicDerechoConsultaAlAutor() {
		// Right-clicking the first cell makes its author the queried user and reloads the grid.
		raton(MouseEvent.MOUSE_CLICKED, 25, 25, MouseEvent.BUTTON3);
		assertEquals("ana_garcia", app.name);
		comprobarEntradas(5, "@ana_garcia");
	}

	@Test
	public void mainArrancaElMotorYStopLoPara() throws Exception {
		MainApp.main(new String[0]);
		// The frame created by main is the last one in Frame.getFrames().
		Frame frame = Frame.getFrames()[Frame.getFrames().length - 1];
		Motor motor = ((MainApp) frame.getComponent(0)).motor;
		Thread hilo = motor.hilo;
		assertTrue(hilo.isAlive());
		motor.stop();
		// The timeout keeps the test from hanging if stop does not end the thread.
		hilo.join(2000);
		assertFalse(hilo.isAlive());
		frame.dispose();
	}
}

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Clase principal de la aplicacion. 
 * 
 * Contiene un Motor (al que lanza el hilo encargado del redibujado), la Pantalla Grafica
 * (que tiene un Canvas dibujable) y una interfaz grafica de usuario.
 *
 */
public class MainApp extends Applet {

	protected static final int NENTRADAS_INICIALES=100;
	
	/**
	 * Pantalla o Canvas sobre el que se dibujan 
	 * las imagenes y los textos de informacion de cada entrada.
	 */
	PantallaGrafica graf = new PantallaGrafica();
	
	/**
	 * Motor que lanza el redibujado del Canvas.
	 */
	Motor motor = new Motor(graf);

	/**
	 * Parametros de la consulta: numero de entradas, nombre del usuario
	 * y tipo de consulta (menciones o mensajes dirigidos).
	 */
	int nentradas=NENTRADAS_INICIALES;
	String name="usuarioejemplo";
	boolean menciones=true;
	
	/**
	 * Constructor de la clase.
	 * 
	 * Se anade la interfaz (dos TextField) al Panel de control.
	 * 
	 * @throws HeadlessException
	 */
	public MainApp() throws HeadlessException {
			
		graf.setMainApp(this);
		
		// DESCARGAMOS EL CANAL DE TWITTER
		Vector lineas =LeerURL();
		graf.setDataVectorLineas(lineas);


		
		Panel control = new Panel();
		control.setLayout(new GridLayout());
		final TextField tf = new TextField();
		tf.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				name=tf.getText();

				// DESCARGAMOS EL CANAL DE TWITTER
				Vector lineas =LeerURL();
				graf.setDataVectorLineas(lineas);
				
			}
		});
		final TextField tf2 = new TextField();
		tf2.setText(NENTRADAS_INICIALES+"");
		tf2.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					nentradas=Integer.valueOf(tf2.getText());
				}catch(Exception ex){
					nentradas=NENTRADAS_INICIALES;
				}
				tf2.setText(nentradas+"");

				// DESCARGAMOS EL CANAL DE TWITTER
				Vector lineas =LeerURL();
				graf.setDataVectorLineas(lineas);
				
			}
		});
		final Checkbox cb = new Checkbox("menciones", menciones);
		cb.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				menciones=cb.getState();

				// DESCARGAMOS EL CANAL DE TWITTER
				Vector lineas =LeerURL();
				graf.setDataVectorLineas(lineas);
				
			}
		});
		control.add(tf);
		control.add(tf2);
		control.add(cb);
		
		
		
		
		this.setLayout(new BorderLayout());
		this.add(control,BorderLayout.SOUTH);
		this.add(graf,BorderLayout.CENTER);
		
		
	}
	

	/**
	 * Lanza la aplicacion en una ventana independiente.
	 */
	public static void main(String [] par) {		
		final Frame frame = new Frame();
		frame.setSize(520,800);
		final MainApp app=new MainApp();
		frame.add(app);
		
		frame.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				exit();				
			}
			
			public void exit(){
				app.motor.stop();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		app.motor.start();
		
	}

	
	/**
	 * Conecta con twitter y descarga los datos del Atom
	 * a un vector. Devuelve el vector.
	 */
	public Vector LeerURL() {

		try {
			// abre un flujo de entrada con un objeto URL MENCIONES
			URL url;
			if (menciones)
				url = new URL("http://search.twitter.com/search.atom?q=@" + name+"&rpp="+nentradas);
			// ABRIMOS UN FLUJO DE ENTRADA CON UN OBJETO URL TWEETS
			else
				url = new URL("http://search.twitter.com/search.atom?q=to%3A" + name+"&rpp="+nentradas);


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


	/**
	 * Actualiza el nombre de la consulta con el seleccionado en la grafica
	 */
	public void updateName(String twitterName) {
		name=twitterName;
		// DESCARGAMOS EL CANAL DE TWITTER
		Vector lineas =LeerURL();
		graf.setDataVectorLineas(lineas);
		graf.repaint();
	}
}

/**
 * 
 * Clase Motor.
 * 
 * Encargada de lanzar un hilo que redibuja periodicamente
 * la pantalla grafica.
 *
 */
public class Motor implements Runnable 
{
	/**
	 * Hilo de redibujado.
	 */
	Thread hilo;

	/**
	 * Pantalla grafica que se renderiza cada 'segundos' segundos
	 */
	PantallaGrafica pantalla;
	/**
	 * Intervalo de tiempo en segundos.
	 */
	float segundos=10;
	
	/**
	 * Al crear una instancia del motor, se le pasa la PantallaGrafica
	 * @param pantalla	Pantalla que contiene el Canvas de dibujo.
	 */
	public Motor(PantallaGrafica pantalla)
	{
		this.pantalla = pantalla;
	}
	
	/**
	 * Arranca el motor
	 */
	public void start ()
	{
		// inicia el hilo si es necesario
		if (hilo == null)
		{
			System.out.println("[ON]");
			hilo = new Thread(this);
			hilo.start();
		}
	}

	/**
	 * Renderizado cada 'segundos' segundos
	 */
	public void run()
	{
		while (true)
		{
			try
			{
				// Realiza una pausa
				Thread.sleep((long)(segundos*1000));
			}
			catch (InterruptedException e)
			{
				// el motor se ha parado
				return;
			}
			
			pantalla.repaint();
		}
	}
	
	/**
	 * Para el motor
	 */
	public void stop ()
	{
		if (hilo != null)
		{
			System.out.println("[OFF]");
			hilo.interrupt();
			hilo = null;
		}
	}
}

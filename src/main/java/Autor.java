/**
 * El autor se identifica con un nombre y la URI donde se encuentra el usuario 
 * con twitter
 *
 */
public class Autor {
	String name = "";
	String uri = "";
}

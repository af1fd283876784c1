import java.awt.Image;

/** 
 * Una entrada en el archivo atom de Twitter contiene el "id" de
 * la entrada, la fecha de publicacion y el autor.
 *
 */
public class Entry {
	String id="";
	String published="";
	String statuses="";
	Autor autor=new Autor();
	Image img=null;
	String uri;
	
	/**
	 * Obtiene el id del usuario de Twitter a partir de la 
	 * direccion URI
	 */
	String getTwitterName(){
		return uri.substring(uri.lastIndexOf("/")+1, uri.length());
	}

	public void setID(String value) {
		id=value;
	}

	public void setPublished(String value) {
		published=value;
	}

	public void setImage(Image value) {
		img=value;
	}
	
	public void setAutorName(String value) {
		autor.name=value;
	}	

	public void setURI(String value) {
		uri=value;		
	}	
}

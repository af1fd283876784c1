/**
 * Convierte las entidades HTML del texto de un tweet, tal como
 * llega en el canal ATOM, en sus caracteres.
 *
 */
public class HTMLEntity {
	static final String[][] ENTIDADES = { { "&amp;", "&" }, { "&lt;", "<" }, { "&gt;", ">" },
			{ "&quot;", "\"" }, { "&apos;", "'" }, { "&nbsp;", "\u00a0" } };

	/**
	 * Devuelve el texto con las entidades con nombre y las referencias
	 * numericas (&#233; o &#xE9;) convertidas. El resto queda igual.
	 */
	public static String unescape(String texto) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < texto.length()) {
			int fin = -1;
			String car = null;
			// An entity runs from '&' to the first ';' after it, however far away. With no later
			// ';' the '&' is copied as it is.
			if (texto.charAt(i) == '&' && (fin = texto.indexOf(';', i)) > i) {
				String ent = texto.substring(i, fin + 1);
				for (String[] par : ENTIDADES)
					if (par[0].equals(ent))
						car = par[1];
				// A bad number or an invalid code point throws IllegalArgumentException and leaves
				// car null. Only the '&' is then copied.
				try {
					if (ent.startsWith("&#x") || ent.startsWith("&#X"))
						car = new String(Character.toChars(Integer.parseInt(ent.substring(3, ent.length() - 1), 16)));
					else if (ent.startsWith("&#"))
						car = new String(Character.toChars(Integer.parseInt(ent.substring(2, ent.length() - 1))));
				} catch (IllegalArgumentException ex) {
					// no es una referencia numerica: se deja como esta
				}
			}
			if (car != null) {
				sb.append(car);
				i = fin + 1;
			} else {
				sb.append(texto.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}
}

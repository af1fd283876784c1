/*
 * Checks that HTMLEntity.unescape converts named entities and decimal and hex references, leaving
 * unknown or malformed ones unchanged.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HTMLEntityTest {

	@Test
	public void convierteEntidadesYReferenciasYDejaElResto() {
		assertEquals("<b> & \"x\" 'y'\u00a0\u00e9\u00e9 R&D &copy; &#xZZ;",
				HTMLEntity.unescape("&lt;b&gt; &amp; &quot;x&quot; &apos;y&apos;&nbsp;&#233;&#xE9; R&D &copy; &#xZZ;"));
	}
}

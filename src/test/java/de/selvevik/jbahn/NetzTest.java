/*
 * Tests loading nt3 network files. It covers decoding a quadrant's compressed text into absolute
 * raster cells, counting repeat codes, emitting a final offset run, and rejecting a quadrant whose
 * decoded element count does not match its size. One window is shared by all tests and disposed
 * after the last one.
 */
package de.selvevik.jbahn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NetzTest {

    /**
     * Shared by all tests. Loading writes the file's path into its label.
     */
    private static Gui gui = new Gui();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @AfterClass
    public static void close() {
        gui.dispose();
    }

    private static File resource() throws Exception {
        return new File(NetzTest.class.getResource("/netz.nt3").toURI());
    }

    /**
     * The quadrant at k3 3,1 is 5 by 3: "A1,h+2*[0]-,2," gives a1, e1 twice, a1+3, a1 three times
     * in all, e1 six times, a1-1 and 2, row by row.
     */
    @Test
    public void loadDecodesTheQuadrantIntoItsPlaces() throws Exception {
        // The cells cover x 3 to 7 and y 1 to 3, counted from k3.
        Netz netz = Netz.load(resource(), gui);

        Quadrant q = netz.getNetz().getQ().get(0);
        BElement[][] e = q.getElements();
        assertEquals("a1", e[3][1].getValue());
        assertEquals("C000", e[4][1].getValue());
        assertEquals("a4", e[6][1].getValue());
        assertEquals("a1", e[7][1].getValue());
        assertEquals("a1", e[4][2].getValue());
        assertEquals("C000", e[5][2].getValue());
        assertEquals("C000", e[5][3].getValue());
        assertEquals("a0", e[6][3].getValue());
        assertEquals("2", e[7][3].getValue());
        // Column 2 lies left of the quadrant, so no element is placed there.
        assertNull(e[2][1]);
        assertEquals(resource().getAbsolutePath(), gui.getNetzls().getText());
    }

    @Test
    public void repeatCodesInARowCountOnce() {
        // One star gives 4 comma-separated elements, and two stars in a row give 8.
        assertEquals(8, Netz.resolveZippedQ("A**", "C000", "C001", "C002", "C003").split(",").length);
        assertEquals(4, Netz.resolveZippedQ("A*", "C000", "C001", "C002", "C003").split(",").length);
    }

    @Test
    public void aFinalOffsetRunIsWritten() {
        // The offset run at the end of the input is still emitted, giving "1f,22,".
        assertEquals("1f,22,", Netz.resolveZippedQ("1F+2", "C000", "C001", "C002", "C003"));
    }

    @Test(expected = NetzLoadException.class)
    public void aWrongElementCountThrows() throws Exception {
        String text = new String(Files.readAllBytes(resource().toPath()), StandardCharsets.UTF_8);
        File f = tmp.newFile("kurz.nt3");
        // Shrinking dx from 5 to 4 makes the decoded element count no longer fit the quadrant, so
        // load throws.
        Files.write(f.toPath(), text.replace("dx=\"5\"", "dx=\"4\"").getBytes(StandardCharsets.UTF_8));
        Netz.load(f, gui);
    }
}

/*
 * Tests JBahn's persistence and coordinate conversion: the save and load round trip of routes and
 * reference values, the import of the old nvv format, and the conversion to raster coordinates in
 * the UTM and map branches. Static state is reset before each test, and the UTM flag is cleared
 * after it.
 */
package de.selvevik.jbahn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openstreetmap.gui.jmapviewer.Coordinate;

public class JBahnTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void reset() {
        JBahn.getStrlist().clear();
        // Reference of scale 64 at 49.020518, 8.423768, mapped to raster point 32768, 32768.
        setReference(64, 49.020518, 8.423768, 32768, 32768);
    }

    @After
    public void mapBranch() {
        // The UTM test sets this static flag, so it is cleared to keep later tests on the map
        // branch.
        BNAHandler.utm = false;
    }

    /**
     * Sets the scale, the lat/lon reference and the raster point bxref, byref that the reference
     * maps to.
     */
    private static void setReference(int mass, double latref, double lonref, int bxref, int byref) {
        JBahn.setMasstab(mass);
        JBahn.setLatref(latref);
        JBahn.setLonref(lonref);
        JBahn.setBxref(bxref);
        JBahn.setByref(byref);
    }

    @Test
    public void saveAddsObsAndLoadGivesBackStreckenAndReferenceValues() {
        List<StrCoor> coors = new ArrayList<StrCoor>();
        // The ampersand in the type, the nonzero level and width, and the info text must all
        // survive the round trip.
        coors.add(new StrCoor(new Coordinate(51.45, 7.01), "T1&x", 1, 3, "Hauptbahnhof"));
        coors.add(new StrCoor(new Coordinate(51.46, 7.02), "T0", 0, 2, ""));
        JBahn.getStrlist().add(new Strecke(coors, "Straßenbahn Köln"));
        setReference(32, 51.454435, 7.01889, 1000, 2000);
        // Saved without an extension and loaded as netz.obs, so save appends .obs.
        JBahn.save(new File(tmp.getRoot(), "netz"));

        JBahn.getStrlist().clear();
        // Other values are set so the assertions can only pass if load restores the saved ones.
        setReference(64, 49.0, 8.0, 1, 1);
        JBahn.loadStrecken(new File(tmp.getRoot(), "netz.obs"));

        assertEquals(32, JBahn.getMasstab());
        assertEquals(51.454435, JBahn.getLatref(), 0);
        assertEquals(7.01889, JBahn.getLonref(), 0);
        assertEquals(1000, JBahn.getBxref());
        assertEquals(2000, JBahn.getByref());
        Strecke str = JBahn.getStrlist().get(0);
        assertEquals("Straßenbahn Köln", str.getName());
        StrCoor c = str.getCoors().get(0);
        assertEquals(51.45, c.getCoor().getLat(), 0);
        assertEquals(7.01, c.getCoor().getLon(), 0);
        assertEquals("T1&x", c.getType());
        assertEquals(1, c.getEbene());
        assertEquals(3, c.getBreite());
        assertEquals("Hauptbahnhof", c.getInfo());
        assertEquals("", str.getCoors().get(1).getInfo());
    }

    @Test
    public void importOldFormatTurnsInfoTrueIntoY() throws IOException {
        File nvv = tmp.newFile("alt.nvv");
        // Old format: info="true" becomes "y" and any other info becomes empty. The name K(oe)ln
        // comes back as Köln, and the scale stays 64.
        Files.write(nvv.toPath(), Arrays.asList("<nvv><strecken><str name=\"K(oe)ln\">",
                "<cor lat=\"51.0\" lon=\"7.0\" ebe=\"1\" bre=\"2\" typ=\"T0\" info=\"true\"/>",
                "<cor lat=\"51.1\" lon=\"7.1\" ebe=\"0\" bre=\"2\" typ=\"T0\" info=\"ja\"/>",
                "</str></strecken></nvv>"), StandardCharsets.UTF_8);
        JBahn.importOldFormat(nvv);

        Strecke str = JBahn.getStrlist().get(0);
        assertEquals("Köln", str.getName());
        assertEquals("y", str.getCoors().get(0).getInfo());
        assertEquals("", str.getCoors().get(1).getInfo());
        assertEquals(64, JBahn.getMasstab());
    }

    @Test
    public void utmBranchPutsNorthAtSmallerY() {
        BNAHandler.utm = true;
        // 1000 / 111200.0 degrees is about 1000 m north. At scale 64 that is 64 units, so y drops
        // from 32768 to about 32704, within 1.
        int[] north = JBahn.getBAHNCoor(49.020518 + 1000 / 111200.0, 8.423768);
        assertEquals(32768 - 64, north[1], 1);
    }

    /**
     * The map branch gives east a larger x and north a smaller y, 64 units for 1000 m with masstab
     * 64, at any reference latitude.
     */
    @Test
    public void mapBranchMatchesTheUtmDirectionsAndScale() {
        for (double latref : new double[]{49.020518, 51.454435}) {
            setReference(64, latref, 7.0, 32768, 32768);
            // 1000 m as degrees of latitude on a 40075 km circumference, about 0.008983.
            double north = 1000 * 360 / 40075000.0;
            // A degree of longitude shrinks with cos(latitude), so 1000 m east needs more degrees,
            // e.g. about 0.0137 at 49.02.
            double east = north / Math.cos(Math.toRadians(latref));
            // The reference point itself maps exactly to bxref, byref.
            assertTrue(Arrays.equals(new int[]{32768, 32768}, JBahn.getBAHNCoor(latref, 7.0)));
            int[] e = JBahn.getBAHNCoor(latref, 7.0 + east);
            assertEquals(32768 + 64, e[0], 1);
            assertEquals(32768, e[1], 1);
            int[] n = JBahn.getBAHNCoor(latref + north, 7.0);
            assertEquals(32768, n[0], 1);
            assertEquals(32768 - 64, n[1], 1);
        }
    }
}

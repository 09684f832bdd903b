/*
 * Tests the BNA export end to end. Each test adds routes to JBahn's static route list and runs
 * BNAHandler.generate on the Swing event thread. Meanwhile the test thread answers the file
 * chooser and then the message dialog, and afterwards reads back the written lines. The timeouts
 * end a test whose dialog never appears instead of letting it hang.
 */
package de.selvevik.jbahn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openstreetmap.gui.jmapviewer.Coordinate;

public class BNAHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void reset() {
        // JBahn and BNAHandler keep static state, so each test resets it. Scale 64 and the
        // reference 49.02, 8.42 are what the SETPOSABS 32768, 32768 checks expect for a point at
        // the reference.
        JBahn.getStrlist().clear();
        JBahn.setMasstab(64);
        JBahn.setLatref(49.02);
        JBahn.setLonref(8.42);
        JBahn.setWinkkomp(0);
        // Selects the non-UTM branch of the coordinate conversion.
        BNAHandler.utm = false;
    }

    /**
     * Builds a route with type T0, level 0 and width 2. infos[i] goes to point i, and points past
     * the given infos get an empty info. The route is added to the static list that the export
     * reads.
     */
    private static Strecke strecke(boolean export, double[][] points, String... infos) {
        List<StrCoor> coors = new ArrayList<StrCoor>();
        for (int i = 0; i < points.length; i++) {
            coors.add(new StrCoor(new Coordinate(points[i][0], points[i][1]), "T0", 0, 2, i < infos.length ? infos[i] : ""));
        }
        Strecke str = new Strecke(coors, "S");
        str.setExport(export);
        JBahn.getStrlist().add(str);
        return str;
    }

    /**
     * Runs the export as the map editor's button does, on the event thread: picks the file in
     * its chooser, then closes the message, and waits for the export to end.
     */
    private List<String> export() throws Exception {
        final File f = new File(tmp.getRoot(), "bau.bna");
        final CountDownLatch done = new CountDownLatch(1);
        // generate waits on its dialogs, so it runs later on the event thread while this thread
        // answers them. The latch marks its return.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                BNAHandler.generate();
                done.countDown();
            }
        });
        // The chooser is answered first because the message only appears after the file is picked.
        final JFileChooser chooser = Ui.waitFor(JFileChooser.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser.setSelectedFile(f);
                chooser.approveSelection();
            }
        });
        final JOptionPane message = Ui.waitFor(JOptionPane.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                message.setValue(JOptionPane.OK_OPTION);
            }
        });
        // The file is only read once generate has returned.
        done.await();
        return Files.readAllLines(f.toPath());
    }

    /**
     * Counts lines that start with the prefix, e.g. each LINEREL segment.
     */
    private static int count(List<String> lines, String start) {
        int n = 0;
        for (String l : lines) {
            n += l.startsWith(start) ? 1 : 0;
        }
        return n;
    }

    @Test(timeout = 30000)
    public void onlyExportedStreckenAreWritten() throws Exception {
        strecke(true, new double[][]{{49.02, 8.42}, {49.02, 8.43}});
        strecke(false, new double[][]{{49.03, 8.42}, {49.04, 8.45}});
        List<String> lines = export();
        assertEquals("BNAFILEVERSION 3870", lines.get(0));
        assertEquals("END", lines.get(lines.size() - 1));
        assertEquals(1, count(lines, "LINEREL"));
        assertTrue(lines.contains("SETPOSABS 32768, 32768, 0"));
    }

    @Test(timeout = 30000)
    public void stopsOnTheFirstAndTheLastPointAreWritten() throws Exception {
        strecke(true, new double[][]{{49.02, 8.42}, {49.02, 8.43}, {49.03, 8.43}}, "Start", "", "Ende");
        List<String> lines = export();
        int start = lines.indexOf("INFOTEXT \"Start\"");
        int end = lines.indexOf("INFOTEXT \"Ende\"");
        assertEquals("SETPOSABS 32768, 32768, 0", lines.get(start - 1));
        assertTrue(end > 0 && lines.get(end - 1).startsWith("SETPOSABS "));
    }

    @Test(timeout = 60000)
    public void segmentsAreMergedOnALineAndWithinTheAngleButNotWhenTheyTurnBack() throws Exception {
        // A repeated start point followed by a straight run north collapses into one segment.
        strecke(true, new double[][]{{49.02, 8.42}, {49.02, 8.42}, {49.03, 8.42}, {49.04, 8.42}});
        assertEquals(1, count(export(), "LINEREL"));

        JBahn.getStrlist().clear();
        // The route runs north to 49.04 and then turns back south to 49.03, so the two segments
        // stay separate.
        strecke(true, new double[][]{{49.02, 8.42}, {49.04, 8.42}, {49.03, 8.42}});
        assertEquals(2, count(export(), "LINEREL"));

        JBahn.getStrlist().clear();
        // The second step bends away from the first. With Winkkomp 0 two segments remain, and
        // raising it to 20 merges them into one.
        strecke(true, new double[][]{{49.02, 8.42}, {49.03, 8.43}, {49.04, 8.445}});
        assertEquals(2, count(export(), "LINEREL"));
        JBahn.setWinkkomp(20);
        assertEquals(1, count(export(), "LINEREL"));
    }
}

/*
 * Tests the OSM import of ways.osm: which nodes are kept, that each way gets its resolved nodes,
 * the status text and the enabled map button, and that the drop button empties the static lists
 * again.
 */
package de.selvevik.jbahn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.Before;
import org.junit.Test;
import org.openstreetmap.osmosis.core.domain.v0_6.Node;

public class OSMImportTest {

    /**
     * A new window per test instance; the import reports its counts into it.
     */
    private Gui gui = new Gui();

    @Before
    public void importWays() throws Exception {
        // The lists are static, so they are cleared before each import.
        OSMImport.getNodelist().clear();
        OSMImport.getWaylist().clear();
        new OSMImport().readOSM(new File(getClass().getResource("/ways.osm").toURI()), gui);
    }

    private static List<Long> ids(List<Node> nodes) {
        List<Long> ids = new ArrayList<Long>();
        for (Node nd : nodes) {
            ids.add(nd.getId());
        }
        return ids;
    }

    @Test
    public void readKeepsUntaggedAndTransportNodesAndGivesWaysTheirKnownNodes() {
        // The kept ids skip 4, while the status still reports 4 nodes and 3 ways. Way 11 holds
        // only its nodes 2 and 3.
        assertEquals("[1, 2, 3, 5]", ids(OSMImport.getNodelist()).toString());
        assertEquals(3, OSMImport.getWaylist().size());
        OSMWay way = OSMImport.getWaylist().get(1);
        assertEquals(11, way.getId());
        assertEquals("[2, 3]", ids(way.getNodelist()).toString());
        assertEquals("Nodes: 4 Ways: 3", gui.getLoadstate().getText());
        assertTrue(gui.getKarteknopf().isEnabled());
    }

    @Test
    public void dropButtonEmptiesTheImportedLists() {
        // Empties both lists and blanks the status label.
        Ui.find(gui, JButton.class, "Aus Speicher entfernen").doClick();
        assertTrue(OSMImport.getNodelist().isEmpty());
        assertTrue(OSMImport.getWaylist().isEmpty());
        assertEquals("", gui.getLoadstate().getText());
    }
}

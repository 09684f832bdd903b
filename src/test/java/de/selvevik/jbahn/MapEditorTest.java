/*
 * Tests the map editor, opened from the main window's map button on the ways imported from
 * ways.osm. It covers turning a way into a route, adding points by mouse click, editing and
 * deleting points and routes, and list models that write through to the static lists. It also
 * covers joining ways, both with the threaded connect button and one way at a time. Each test uses
 * a fresh import and a fresh window, so state from one test does not carry into the next.
 */
package de.selvevik.jbahn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openstreetmap.gui.jmapviewer.Coordinate;
import org.openstreetmap.gui.jmapviewer.JMapViewer;
import org.openstreetmap.osmosis.core.domain.v0_6.CommonEntityData;
import org.openstreetmap.osmosis.core.domain.v0_6.Node;
import org.openstreetmap.osmosis.core.domain.v0_6.OsmUser;
import org.openstreetmap.osmosis.core.domain.v0_6.WayNode;

public class MapEditorTest {

    private Gui gui;
    private MapEditor editor;

    @Before
    public void openEditorOnImportedWays() throws Exception {
        // OSMImport and JBahn keep their lists statically, so they are emptied before each import.
        OSMImport.getNodelist().clear();
        OSMImport.getWaylist().clear();
        JBahn.getStrlist().clear();
        gui = new Gui();
        new OSMImport().readOSM(new File(getClass().getResource("/ways.osm").toURI()), gui);
        // The editor is taken from JBahn.mapedit after the map button has opened it.
        gui.getKarteknopf().doClick();
        editor = JBahn.mapedit;
    }

    @After
    public void close() {
        editor.dispose();
        gui.dispose();
    }

    /**
     * Clicks the editor button found by its label.
     */
    private void click(String text) {
        Ui.find(editor, JButton.class, text).doClick();
    }

    /**
     * Concatenates node ids without a separator, so ways [1,2] and [2,3] joined give "1223".
     */
    private static String ids(OSMWay way) {
        String s = "";
        for (Node nd : way.getNodelist()) {
            s += nd.getId();
        }
        return s;
    }

    /**
     * A way whose nodes lie at latitude = node id, so equal ids are equal end points.
     */
    private static OSMWay way(long id, long... nodes) {
        // The WayNode list stays empty; only the resolved node list is filled.
        OSMWay w = new OSMWay(new CommonEntityData(id, 1, new Date(), OsmUser.NONE, 0), new ArrayList<WayNode>());
        for (long n : nodes) {
            // Latitude n and longitude 0.
            w.getNodelist().add(new Node(new CommonEntityData(n, 1, new Date(), OsmUser.NONE, 0), n, 0));
        }
        return w;
    }

    @Test
    public void wayBecomesStreckeWithRoundedCoordinates() {
        // Way 10 is the first imported way. It becomes a route named by its id, with coordinates
        // rounded to at most six decimals and the defaults type T0, level 0 and width 2.
        editor.getWaylist().setSelectedIndex(0);
        click("Pfad als Strecke übernehmen");

        Strecke str = JBahn.getStrlist().get(0);
        assertEquals("10", str.getName());
        assertEquals(2, str.getCoors().size());
        StrCoor a = str.getCoors().get(0);
        assertEquals(49.012346, a.getCoor().getLat(), 0);
        assertEquals(8.4, a.getCoor().getLon(), 0);
        assertEquals(49.013, str.getCoors().get(1).getCoor().getLat(), 0);
        assertEquals("T0", a.getType());
        assertEquals(0, a.getEbene());
        assertEquals(2, a.getBreite());
    }

    @Test
    public void clickAddsPointLikeTheLastOneAndPointsAreEditedAndDeleted() {
        JBahn.getStrlist().add(new Strecke("Ring"));
        // The route list is found as the list in the panel two levels above the New route button.
        JList strecken = Ui.find(Ui.find(editor, JButton.class, "Neue Strecke").getParent().getParent(), JList.class, null);
        strecken.setSelectedIndex(0);
        JMapViewer map = Ui.find(editor, JMapViewer.class, null);
        // The map is centred at zoom 15 on 49.0, 8.4. The first click lands there and the second
        // lands 10 pixels east.
        map.setDisplayPosition(new Coordinate(49.0, 8.4), 15);
        Point p = map.getMapPosition(49.0, 8.4);
        for (int i = 0; i < 2; i++) {
            map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    p.x + 10 * i, p.y, 1, false, MouseEvent.BUTTON1));
            // Changing the first point between the clicks shows that a new point copies the last
            // point's type, level and width, but not its info.
            if (i == 0) {
                StrCoor first = JBahn.getStrlist().get(0).getCoors().get(0);
                first.setType("T5");
                first.setEbene(1);
                first.setBreite(3);
                first.setInfo("Halt");
            }
        }
        List<StrCoor> coors = JBahn.getStrlist().get(0).getCoors();
        assertEquals(2, coors.size());
        assertEquals(49.0, coors.get(0).getCoor().getLat(), 0.001);
        StrCoor second = coors.get(1);
        assertEquals("T5", second.getType());
        assertEquals(1, second.getEbene());
        assertEquals(3, second.getBreite());
        assertEquals("", second.getInfo());

        // The Typ, Ebene, Breite and Info fields are written into the selected point object in
        // place.
        JList points = Ui.find(Ui.find(editor, JButton.class, "Punkt ändern").getParent().getParent(), JList.class, null);
        points.setSelectedIndex(1);
        Ui.fieldAfter(editor, "Typ:").setText("T7&a");
        Ui.fieldAfter(editor, "Ebene:").setText("2");
        Ui.fieldAfter(editor, "Breite:").setText("4");
        Ui.fieldAfter(editor, "Info:").setText("Ende");
        click("Punkt ändern");
        assertEquals("T7&a", second.getType());
        assertEquals(2, second.getEbene());
        assertEquals(4, second.getBreite());
        assertEquals("Ende", second.getInfo());

        // Deleting index 0 shifts the edited point to the front as the same object.
        points.setSelectedIndex(0);
        click("Punkt löschen");
        assertEquals(1, coors.size());
        assertEquals(second, coors.get(0));
    }

    @Test
    public void streckenAreMadeExportedAndDeleted() {
        // The Name field names the new route, and the Exportieren checkbox toggles the export flag
        // of the selected route.
        Ui.fieldAfter(editor, "Name:").setText("Linie 1");
        click("Neue Strecke");
        JList strecken = Ui.find(Ui.find(editor, JButton.class, "Neue Strecke").getParent().getParent(), JList.class, null);
        strecken.setSelectedIndex(0);
        Ui.find(editor, JCheckBox.class, "Exportieren").doClick();
        assertEquals("Linie 1", JBahn.getStrlist().get(0).getName());
        assertTrue(JBahn.getStrlist().get(0).getExport());

        click("Strecke löschen");
        assertTrue(JBahn.getStrlist().isEmpty());
    }

    @Test
    public void insertingIntoTheStreckenAndPointListsShiftsTheRestAndTellsTheList() {
        Strecke ring = new Strecke("Ring");
        JBahn.getStrlist().add(ring);
        JList strecken = Ui.find(Ui.find(editor, JButton.class, "Neue Strecke").getParent().getParent(), JList.class, null);
        final int[] events = {0};
        strecken.getModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                events[0]++;
            }

            public void intervalRemoved(ListDataEvent e) {
                events[0]++;
            }

            public void contentsChanged(ListDataEvent e) {
                events[0]++;
            }
        });
        ((DefaultListModel) strecken.getModel()).insertElementAt(new Strecke("Linie 1"), 0);
        assertEquals(Arrays.asList("Linie 1", "Ring"), Arrays.asList(JBahn.getStrlist().get(0).getName(), JBahn.getStrlist().get(1).getName()));
        assertEquals(1, events[0]);

        // After the insert, Ring sits at index 1, so this selects it.
        strecken.setSelectedIndex(1);
        JList points = Ui.find(Ui.find(editor, JButton.class, "Punkt ändern").getParent().getParent(), JList.class, null);
        ((DefaultListModel) points.getModel()).insertElementAt(new StrCoor(new Coordinate(49.0, 8.4)), 0);
        assertEquals(1, ring.getCoors().size());
    }

    @Test(timeout = 20000)
    public void connectButtonJoinsWaysOnceTheThreadHasEnded() throws InterruptedException {
        // The connect button sets a new list model when its thread ends, so waiting for a new
        // model waits for the join to finish.
        ListModel before = editor.getWaylist().getModel();
        editor.getWaylist().setSelectedIndex(-1);
        editor.getConnectbutton().doClick();
        while (editor.getWaylist().getModel() == before) {
            Thread.sleep(20);
        }
        // [1,2] + [2,3] join; [2,5] branches off at 2 and is left alone.
        assertEquals("1223", ids(OSMImport.getWaylist().get(0)));
        assertEquals("23", ids(OSMImport.getWaylist().get(1)));
        assertEquals("25", ids(OSMImport.getWaylist().get(2)));
        // The button is enabled again once the thread has ended.
        assertTrue(editor.getConnectbutton().isEnabled());
    }

    @Test
    public void oneWayIsJoinedAloneAndTheOtherDropped() {
        editor.getWaylist().setSelectedIndex(0);
        click("Pfad einzeln anhängen");
        assertEquals(2, editor.getWaylist().getModel().getSize());
        assertEquals("1223", ids(OSMImport.getWaylist().get(0)));
        assertEquals("25", ids(OSMImport.getWaylist().get(1)));
    }

    @Test
    public void oneWayJoinsTheWayThatSlidUpAndStopsOnceItIsPrepended() {
        List<OSMWay> ways = OSMImport.getWaylist();
        ways.clear();
        // In the chain 100, 101, 102, way 101 is appended and removed. Way 102 slides up into its
        // index and is joined too, giving "12334556".
        ways.addAll(Arrays.asList(way(100, 1, 2, 3), way(101, 3, 4, 5), way(102, 5, 6)));
        editor.getWaylist().setSelectedIndex(0);
        click("Pfad einzeln anhängen");
        assertEquals(1, ways.size());
        assertEquals("12334556", ids(ways.get(0)));

        ways.clear();
        // Way 201 ends at node 2, where way 200 starts, so it is prepended, giving "1223". The
        // join then stops, so way 203, which would fit at node 3, stays separate.
        ways.addAll(Arrays.asList(way(200, 2, 3), way(201, 1, 2), way(202, 5, 6), way(203, 3, 4)));
        editor.getWaylist().setSelectedIndex(0);
        click("Pfad einzeln anhängen");
        assertEquals(3, ways.size());
        assertEquals("1223", ids(ways.get(0)));
        assertEquals("56", ids(ways.get(1)));
        assertEquals("34", ids(ways.get(2)));
    }
}

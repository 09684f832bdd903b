/*
 * Reads an OpenStreetMap file and joins its track pieces. readOSM picks a PBF reader or an XML
 * reader (plain, gzip or bzip2, chosen by file extension) and runs it on its own thread, blocking
 * until it ends. The anonymous Sink collects nodes and ways into two static lists that the whole
 * program shares. Each way becomes an OSMWay whose node list is looked up among the nodes already
 * kept. shrinkWays and shrinkWay then join ways whose end and start coordinates match. The Gui
 * field must be set in readOSM before the reader starts, because process and complete use it.
 */
package de.selvevik.jbahn;

import crosby.binary.osmosis.OsmosisReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.openstreetmap.osmosis.core.container.v0_6.EntityContainer;
import org.openstreetmap.osmosis.core.domain.v0_6.CommonEntityData;
import org.openstreetmap.osmosis.core.domain.v0_6.Entity;
import org.openstreetmap.osmosis.core.domain.v0_6.Node;
import org.openstreetmap.osmosis.core.domain.v0_6.Relation;
import org.openstreetmap.osmosis.core.domain.v0_6.Tag;
import org.openstreetmap.osmosis.core.domain.v0_6.TagCollectionImpl;
import org.openstreetmap.osmosis.core.domain.v0_6.Way;
import org.openstreetmap.osmosis.core.domain.v0_6.WayNode;
import org.openstreetmap.osmosis.core.task.v0_6.RunnableSource;
import org.openstreetmap.osmosis.core.task.v0_6.Sink;
import org.openstreetmap.osmosis.xml.common.CompressionMethod;
import org.openstreetmap.osmosis.xml.v0_6.XmlReader;

/**
 * Stellt Methoden fuer den Import bzw. das Zusammenfuegen von Streckenstuecken aus einer
 * XML-Datei aus OpenStreetMap bereit
 *
 *
 */
public class OSMImport {

    /**
     * Name der Datei
     */
    private File file;
    
    /**
     * Liste mit den importierten Punkten
     */
    private static ArrayList<Node> nodelist = new ArrayList<Node>();
    
    /**
     * Ways built during import, shared statically with OSMWyLM and the join methods; sorted by
     * OSMWay's natural order after import and after each shrinkWays pass.
     */
    private static ArrayList<OSMWay> waylist = new ArrayList<OSMWay>();
    
    /**
     * Empty; OSMImportThread catches NoClassDefFoundError around creating and using this class,
     * which shows up when the Osmosis classes are absent at runtime.
     */
    public OSMImport() throws NoClassDefFoundError {
        
    }

    // Datei lesen und Ergebnis in zugehoerige Listen übertragen
    public void readOSM(File f, Gui g){
        this.file = f;
        // Stored before the reader thread starts because the sink callbacks read g on that thread.
        this.g = g;
        // Disabled for the whole import; it is re-enabled in complete() or on the early return
        // below.
        g.getKarteknopf().setEnabled(false);
        boolean pbf = false;
        CompressionMethod compression = CompressionMethod.None;
        // Examples: "map.pbf" uses the binary reader, "map.osm.bz2" uses XML with BZip2, and
        // "map.osm" uses uncompressed XML.
        if(file.getName().endsWith(".pbf")){
            pbf = true;
        }
        else if(file.getName().endsWith(".gz")){
            compression = CompressionMethod.GZip;
        }
        else if(file.getName().endsWith(".bz2")){
            compression = CompressionMethod.BZip2;
        }

        // Typed as Object because the two reader classes differ; it is later cast to
        // RunnableSource and Runnable.
        Object reader = null;
        if(pbf){
            try {
                reader = new OsmosisReader(new FileInputStream(file));
            } catch (FileNotFoundException ex) {
                // Only this branch can leave reader null, which the check below handles.
                Logger.getLogger(OSMImport.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        else {
            reader = new XmlReader (file, false, compression);
        }
        if(reader == null){
            g.getKarteknopf().setEnabled(true);
            return;
        }
        ((RunnableSource) reader).setSink(sinkImplementation);
        Thread readerThread = new Thread((Runnable) reader);
        readerThread.start();

        // An interrupted join is retried, so readOSM only returns once reading has really
        // finished.
        while (readerThread.isAlive()) {
            try {
                    readerThread.join();
            } catch (InterruptedException e) {
                    /* Do nothing */
            }
        }   
    }
    
    // Ziel, an den OSM die entsprechende Datei schickt
    Sink sinkImplementation = new Sink() {

        // Counts discarded nodes; it is only printed.
        private int nodecount = 0;

        public void process(EntityContainer entityContainer) {
            // Knoten werden in die Liste uebertragen
            Entity entity = entityContainer.getEntity();
            if(entity instanceof Node){
                Node nd = (Node) entity;
                long id = nd.getId();
                TagCollectionImpl taglist = (TagCollectionImpl) nd.getTags();
                // An untagged node is kept, and a tagged node is kept only if some key is
                // public_transport or railway. For example, {highway} is dropped, while {railway,
                // name} and {} are kept.
                if(!taglist.isEmpty() && !taglisthas(taglist, "public_transport") && !taglisthas(taglist, "railway")){
                    nodecount++;
                }
                else{
                    System.out.println(id);
                    // Kept nodes are appended in arrival order, which is the order getNodeByID
                    // scans.
                    nodelist.add(nd);
                }
                System.out.println("NODES: " + nodelist.size() + " A: " + nodecount);
            }
            // Streckenstuecke werden mit der Nodeliste in einem OSMWay gespeichert
            else if(entity instanceof Way){
                Way wa = (Way) entity;
                OSMWay oswa = new OSMWay(new CommonEntityData(wa.getId(), wa.getVersion(), wa.getTimestampContainer(), wa.getUser(), wa.getChangesetId(), wa.getTags()), wa.getWayNodes());
                long id = wa.getId();
                List<WayNode> ndlist = wa.getWayNodes();
                List<Node> nd1 = new ArrayList<Node>();
                // Each reference is resolved by a linear search over the nodes kept so far.
                // References to dropped or not-yet-read nodes are skipped, so the OSMWay can hold
                // fewer nodes than the way lists.
                for(WayNode wynd:ndlist){
                    Node nd = getNodeByID(wynd.getNodeId());
                    if(nd!=null){
                        nd1.add(nd);
                    }
                }
                oswa.setNodelist(nd1);
                System.out.println(id);
                System.out.println("WAYS: " + waylist.size());
                waylist.add(oswa);
            }
            else if(entity instanceof Relation){
            } 
            // The status label is updated for every entity, relations included.
            g.getLoadstate().setText("Nodes: " + nodelist.size() + " Ways: " + waylist.size());
        }

        public void release() {
        }

        // Sorting here gives the way list its order before any join pass.
        public void complete() {
            g.getKarteknopf().setEnabled(true);
            g.toFront();
            Collections.sort(waylist);
        }
        public void initialize(Map<String, Object> map) {
        }

        // Compares keys null-safely and returns true on the first tag whose key equals key.
        public  boolean  taglisthas(TagCollectionImpl taglist, String key){
            for (Tag tag: taglist) {
                if (tag.getKey() == null ? key == null : tag.getKey().equals(key)) {
                    return true;
                }
            }
            return false;
        }
    };
    
    /**
     * Returns the live static list, so changes made by callers are seen by the join methods.
     */
    public static ArrayList<Node> getNodelist() {
        return nodelist;
    }

    public static ArrayList<OSMWay> getWaylist() {
        return waylist;
    }

    
    private Gui g;
    
    /**
     * Linear scan that returns the first node with this id, or null when none is kept.
     */
    public static Node getNodeByID(long id){
        for(Node node:nodelist){
            if(node.getId()==id){
                return node;
            }
        }
        return null;
    }
    
    /**
     * Versucht, die importierten Streckenstuecke (OSMWays) wenn sie die gleichen Endpunkte besitzen,
     * zu einer Linie zusammen zu fassen.
     * @param g Zu ruckmeldende GUI
     */
    public static void shrinkWays(MapEditor g){
        // rem counts joins and is only printed.
        int rem=0;
        // Each way is compared against every other way. The same way and ways with fewer than two
        // nodes are skipped. Neither branch removes a way from waylist; only node lists grow.
        for(int i=0; i<waylist.size(); i++) {
            OSMWay w1 = waylist.get(i);
            System.out.println("i:"+i);
            // Made final so the Runnable below can capture it.
            final String stand = "Vorgang läuft. (" + i + "/"+waylist.size() + ")";
            // Called from ShrinkWayThread, so the button is changed on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    g.getConnectbutton().setText(stand);
                }
            });
            for(int j = 0; j<waylist.size(); j++) {
                OSMWay w2 = waylist.get(j);
                // Read anew for every w2, so end checks use w1's node list as it is after a join.
                List<Node> nd1 = w1.getNodelist();
                List<Node> nd2 = w2.getNodelist();
                if(w1!=w2&&nd1.size()>1&&nd2.size()>1){
                    // Case 1: w1 ends where w2 starts, so w1 becomes w1 + w2. For example, [A,B]
                    // and [B,C] give [A,B,B,C], and the shared point appears twice.
                    if(compareNodes(nd1.get(nd1.size()-1), nd2.get(0))){
                        // A fresh list is built so that neither existing node list is changed in
                        // place.
                        List<Node> nd = new ArrayList<Node>();
                        nd.addAll(w1.getNodelist());
                        nd.addAll(w2.getNodelist());
                        w1.setNodelist(nd);
                        System.out.println("SUCCESS");
                        rem++;
                    }
                 else if(compareNodes(nd2.get(nd2.size()-1), nd1.get(0))){
                        List<Node> nd = new ArrayList<Node>();
                        nd.addAll(w2.getNodelist());
                        nd.addAll(w1.getNodelist());
                        w2.setNodelist(nd);
                        System.out.println("SUCCESS");
                        rem++;
                    }
                }
            }
        }
        // The pass's joins change node lists, so the list is sorted again.
        Collections.sort(waylist);
        System.out.println("WAYS:" + waylist.size() + " REM: " + rem);
    }
    
    /**
     * Same join rules as shrinkWays, but for one way only, and the absorbed way is dropped from
     * waylist: w2 when appended to w1, and the way that takes its place is compared next; w1
     * itself when prepended to w2, which ends the pass.
     */
    public static void shrinkWay(OSMWay w1, MapEditor g){
        int rem=0;
        
        for(int j = 0; j<waylist.size(); j++) {
            OSMWay w2 = waylist.get(j);
            List<Node> nd1 = w1.getNodelist();
            List<Node> nd2 = w2.getNodelist();
            if(w1!=w2&&nd1.size()>1&&nd2.size()>1){
                if(compareNodes(nd1.get(nd1.size()-1), nd2.get(0))){
                    List<Node> nd = new ArrayList<Node>();
                    nd.addAll(w1.getNodelist());
                    nd.addAll(w2.getNodelist());
                    w1.setNodelist(nd);
                    waylist.remove(w2);
                    // Steps back because remove shifted the next way into index j. For example,
                    // with [w1,x,y] and x joined at j=1, the list becomes [w1,y] and j returns to
                    // 1, so y is compared next.
                    j--;
                        System.out.println("SUCCESS");
                    rem++;
                }
                else if(compareNodes(nd2.get(nd2.size()-1), nd1.get(0))){
                    List<Node> nd = new ArrayList<Node>();
                    nd.addAll(w2.getNodelist());
                    nd.addAll(w1.getNodelist());
                    w2.setNodelist(nd);
                    waylist.remove(w1);
                        System.out.println("SUCCESS");
                    rem++;
                    // w1 is no longer in waylist, so comparing it further would join a way that
                    // was dropped.
                    break;
                }
            }
        }
        System.out.println("WAYS:" + waylist.size() + " REM: " + rem);
    }
    
    /**
     * Matches by exact double equality of latitude and longitude, not by id. Two distinct nodes at
     * identical coordinates count as equal, while any tiny difference prevents a match.
     */
    public static boolean compareNodes(Node nd1, Node nd2) {
        return (nd1.getLatitude()==nd2.getLatitude() && nd1.getLongitude()==nd2.getLongitude());
    }
    
}

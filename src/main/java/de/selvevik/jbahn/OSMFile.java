/*
 * Marked deprecated. It implements the Osmosis Sink interface, but process ignores every entity,
 * and initialize, complete and release each throw UnsupportedOperationException. The node list,
 * way list and file are static, so all instances share them. setF stores the file, and importOSM
 * builds an XmlReader for the given file without compression and runs it on the calling thread.
 */
package de.selvevik.jbahn;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.openstreetmap.osmosis.core.container.v0_6.EntityContainer;
import org.openstreetmap.osmosis.core.task.v0_6.Sink;
import org.openstreetmap.osmosis.xml.common.CompressionMethod;
import org.openstreetmap.osmosis.xml.v0_6.XmlReader;

@Deprecated
public class OSMFile implements Sink {

    private static ArrayList<OSMNode> nodelist;
    private static ArrayList<OSMWay> waylist;
    private static File f;

    public OSMFile() {
        
    }

    @Override
    public void process(EntityContainer ec) {
        
    }

    @Override
    public void initialize(Map<String, Object> map) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void complete() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void release() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public static void setF(File f) {
        OSMFile.f = f;
    }
    
    public static void importOSM(File f){
        XmlReader reader = new XmlReader(f, false, CompressionMethod.None);
        reader.run();
    }
}

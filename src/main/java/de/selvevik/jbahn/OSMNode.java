/*
 * Holds an int id, lat, lon and an OSMTag list, all set once by the constructor; the list is kept
 * as passed, not copied.
 */
package de.selvevik.jbahn;

import java.util.List;

public class OSMNode {

    private int id;
    private double lat;
    private double lon;
    private List<OSMTag> taglist;

    public OSMNode(int id, double lat, double lon, List<OSMTag> taglist) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.taglist = taglist;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public List<OSMTag> getTaglist() {
        return taglist;
    }

}

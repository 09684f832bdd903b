/*
 * Pairs one map coordinate with a type string, int values ebene and breite, and an info text. The
 * five-argument constructor stores everything as given. The other two pass latitude and longitude
 * through JBahn.round with 6, then either take the defaults T0, 0 and 2, or copy type, ebene and
 * breite from a base StrCoor.
 */
package de.selvevik.jbahn;

import org.openstreetmap.gui.jmapviewer.Coordinate;

public class StrCoor {
    
    public StrCoor(Coordinate coor, String type, int ebene, int breite, String info) {
        this.coor = coor;
        this.type = type;
        this.ebene = ebene;
        this.breite = breite;
        this.info = info;
    }
    
    public StrCoor(Coordinate coor){
        // The rounded values are written back into the passed Coordinate, so the caller's object
        // changes too.
        coor.setLat(JBahn.round(coor.getLat(),6));
        coor.setLon(JBahn.round(coor.getLon(),6));
        this.coor = coor;
        this.type = "T0";
        this.ebene = 0;
        this.breite = 2;
        this.info = "";
    }
    
    public StrCoor(Coordinate coor, StrCoor base){
        coor.setLat(JBahn.round(coor.getLat(),6));
        coor.setLon(JBahn.round(coor.getLon(),6));
        this.coor = coor;
        // Only type, ebene and breite come from base; the coordinate and the empty info are this
        // point's own.
        this.type = base.getType();
        this.ebene = base.getEbene();
        this.breite = base.getBreite();
        this.info = "";
    }
    
    private Coordinate coor;
    private String type;
    private int ebene;
    private int breite;
    private String info;

    public Coordinate getCoor() {
        return coor;
    }

    public void setCoor(Coordinate coor) {
        this.coor = coor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getEbene() {
        return ebene;
    }

    public void setEbene(int ebene) {
        this.ebene = ebene;
    }

    public int getBreite() {
        return breite;
    }

    public void setBreite(int breite) {
        this.breite = breite;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
    
    @Override
    public String toString(){
        // Shows the getInfob flag, not the info text itself.
        return " T:" + type + " B:" + breite + " E:" + ebene + " Info:" + getInfob() + " " + coor.getLat() + ", " + coor.getLon();
    }
    
    public boolean getInfob(){
        // True for any non-empty info, and also for null, since "".equals(null) is false.
        return (!"".equals(info));
    }
    
}

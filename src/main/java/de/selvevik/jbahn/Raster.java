/*
 * Holds a loaded network's raster: a type, three extents and its quadrants. Only the quadrant list
 * has a getter; the other fields can only be set.
 */
package de.selvevik.jbahn;

import java.util.List;

/**
 * The network raster: its type, its size and its quadrants.
 */
public class Raster {

    private String typ;
    private int dx;
    private int dy;
    private int dz;
    private List<Quadrant> q;

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public void setDz(int dz) {
        this.dz = dz;
    }

    public List<Quadrant> getQ() {
        return q;
    }

    public void setQ(List<Quadrant> q) {
        this.q = q;
    }
}

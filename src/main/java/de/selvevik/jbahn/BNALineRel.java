/*
 * Value object for one relative line segment in the BNA export: a start point (x1, y1), an offset
 * (dx, dy), a layer, a line type and a width. BNAHandler.generate creates these objects, merges
 * consecutive ones by growing dx and dy, and BNAHandler.strecke writes each one out. The info flag
 * and the two neu flags decide how a segment takes part in merging and writing.
 */
package de.selvevik.jbahn;

public class BNALineRel {

    /**
     * Offset from (x1, y1) to the segment's end, in the same integer units as the start point; the
     * end is (x1 + dx, y1 + dy).
     */
    private int dx;
    private int dy;
    private int x1;
    private int y1;
    private int ebene;
    private String type;
    private int breite;
    /**
     * Both flags start true, so unless cleared, BNAHandler.strecke writes WIDTH and LINEMODE again
     * before every segment.
     */
    private boolean neu_t = true;
    private boolean neu_b = true;
    /**
     * Set for a segment whose start point is a stop; the merge in BNAHandler.generate never joins
     * a segment with this flag set.
     */
    private boolean info = false;

    public int getDx() {
        return dx;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    /**
     * Sets only the offset; the start point, layer and width stay 0 and the type stays null.
     */
    public BNALineRel(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public int getX1() {
        return x1;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public boolean isInfo() {
        return info;
    }

    public void setInfo(boolean info) {
        this.info = info;
    }

    public int getY1() {
        return y1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public int getEbene() {
        return ebene;
    }

    public void setEbene(int ebene) {
        this.ebene = ebene;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BNALineRel(int dx, int dy, int x1, int y1, int ebene, String type, int breite, boolean info) {
        this.dx = dx;
        this.dy = dy;
        this.x1 = x1;
        this.y1 = y1;
        this.ebene = ebene;
        this.type = type;
        this.breite = breite;
        this.info = info;
    }

    public int getBreite() {
        return breite;
    }

    public void setBreite(int breite) {
        this.breite = breite;
    }

    public boolean getNeu_t() {
        return neu_t;
    }

    public void setNeu_t(boolean neu_t) {
        this.neu_t = neu_t;
    }

    public boolean getNeu_b() {
        return neu_b;
    }

    public void setNeu_b(boolean neu_b) {
        this.neu_b = neu_b;
    }
}

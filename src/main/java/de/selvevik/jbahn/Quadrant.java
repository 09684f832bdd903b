/*
 * Holds one raster quadrant: its position k3, its size dx by dy and a two-dimensional element
 * grid. Every field starts as null or zero and is set through its setter.
 */
package de.selvevik.jbahn;

/**
 * One quadrant of the raster: its position, its size and its elements.
 */
public class Quadrant {

    private Koord3 k3;
    private int dx;
    private int dy;
    /**
     * NetzTest reads this grid as [x][y] with absolute raster indices, so cells left of k3 stay
     * null.
     */
    private BElement[][] elements;

    public Koord3 getK3() {
        return k3;
    }

    public void setK3(Koord3 k3) {
        this.k3 = k3;
    }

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

    public BElement[][] getElements() {
        return elements;
    }

    public void setElements(BElement[][] elements) {
        this.elements = elements;
    }
}

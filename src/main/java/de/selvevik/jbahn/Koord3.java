package de.selvevik.jbahn;

/**
 * Position in the network raster.
 */
public class Koord3 {

    public int x;
    public int y;
    public int z;

    /**
     * Reads "x,y,z", three comma-separated integers.
     */
    public static Koord3 getK3(String s) {
        String[] parts = s.split(",");
        Koord3 k3 = new Koord3();
        k3.x = Integer.parseInt(parts[0]);
        k3.y = Integer.parseInt(parts[1]);
        k3.z = Integer.parseInt(parts[2]);
        return k3;
    }
}

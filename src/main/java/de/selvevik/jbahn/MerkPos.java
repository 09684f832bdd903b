/*
 * Groups a number, a Koord3, a Zeit2 and an info string as private fields.
 */
package de.selvevik.jbahn;

public class MerkPos {
    
    private int nr;
    private Koord3 k3;
    private Zeit2 t_ruf;
    private String info;
}

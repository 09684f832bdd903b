/*
 * Groups four Zeit2 values and two boolean flags in private fields.
 */
package de.selvevik.jbahn;

public class TagNacht {
    private Zeit2 tag_a;
    private Zeit2 tag_e;
    
    private Zeit2 nacht_a;
    private Zeit2 nacht_e;
    
    private boolean aktiv;
    private boolean tunnel;
}

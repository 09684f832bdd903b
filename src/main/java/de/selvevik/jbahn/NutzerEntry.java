/*
 * Holds one private file string; no shown method reads or sets it.
 */
package de.selvevik.jbahn;

public class NutzerEntry {
    
    private String file;

    public NutzerEntry() {
    }
    
    
}

/*
 * Holds an integer id and a name string as private fields.
 */
package de.selvevik.jbahn;

public class Linie {
    
    private int id;
    private String name;
    
}

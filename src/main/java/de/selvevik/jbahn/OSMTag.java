/*
 * Holds a key and a val string set once by the constructor.
 */
package de.selvevik.jbahn;

public class OSMTag {

    private String key;
    private String val;

    public OSMTag(String key, String val) {
        this.key = key;
        this.val = val;
    }

}

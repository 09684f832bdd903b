/*
 * Checked exception Netz raises when a quadrant's element count differs from dx times dy.
 */
package de.selvevik.jbahn;

public class NetzLoadException extends Exception {

    NetzLoadException(int soll, int ist) {
        System.err.println("soll != ist");
    }
    
}

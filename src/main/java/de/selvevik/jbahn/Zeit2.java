/*
 * Holds two private int fields, h and min.
 */
package de.selvevik.jbahn;

public class Zeit2 {
    private int h;
    private int min;
}

/*
 * Holds four private int fields: wtag, h, min and sec.
 */
package de.selvevik.jbahn;

public class ZeitD {
    private int wtag;
    private int h;
    private int min;
    private int sec;
}

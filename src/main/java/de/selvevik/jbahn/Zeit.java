/*
 * Holds private int, ZeitD and boolean fields without any accessors.
 */
package de.selvevik.jbahn;

public class Zeit {
    private int v_sim;
    private ZeitD t_sim;
    private int t_ms;
    
    private boolean wtblock;
    private int minsum;
    private ZeitD t_stop;
    private int stop_wdh;
}

package de.selvevik.jbahn.netzload;

/**
 * The repeat codes '*', '.' and ':' that copy the last literal value; times counts all copies.
 */
public class WidElement extends LoadElement {

    private int times;

    public WidElement(int times, int id) {
        super(id);
        this.times = times;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}

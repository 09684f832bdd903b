package de.selvevik.jbahn.netzload;

/**
 * there is the 'Elemente' that contains of a id (Parameter of the Engine) and times how often it should repeat
 */
public class EElement extends LoadElement {

    private int e;
    private int times;

    public EElement(int e, int times) {
        super(-1);
        this.e = e;
        this.times = times;
    }

    public int getE() {
        return e;
    }

    public int getTimes() {
        return times;
    }

    @Override
    public String toString() {
        // Both values print in decimal, so e=3, times=2 gives "e3*2".
        return "e"+e+"*"+times;
    }
}

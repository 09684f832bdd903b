package de.selvevik.jbahn.netzload;

/**
 * There are the A and S elements (that are 'add selectaddress' and 'sub selectaddress')
 */
public class ASElement extends LoadElement {
    private boolean add = false; // true: add; false: sub
    private int range = 0;

    public boolean getAdd() {
        return add;
    }

    public ASElement(boolean add, int range) {
        // A and S elements carry no engine address, so the id is always -1.
        super(-1);
        this.add=add;
        this.range=range;
    }

    public int getRange() {
        return range;
    }

    @Override
    public String toString() {
        String s = "";
        if (add)
            s = "+";
        else
            s = "-";
        // The range is printed in hex, so add with range 26 gives "+1a".
        s += Integer.toHexString(range);
        return s;
    }


}

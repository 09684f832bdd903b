package de.selvevik.jbahn.netzload;

/**
 * is the simple type that only consists of a address of the engine in ID
 */
public class HexElement extends LoadElement {
    public HexElement(int id) {
        super(id);
    }

    @Override
    public String toString() {
        return Integer.toHexString(super.getId());
    }

    @Override
    public String getMyString() {
        // Writes the id in hex, so 255 gives "ff,".
        return Integer.toHexString(super.getId())+",";
    }

    /**
     * Sets the id of this element
     * @param id as String because id can also be a, for example ABC converts to int using Integer.parseInt(id, 16)
     */
    public void setId(String id) {
        // Parses base 16, so "ABC" becomes 2748; non-hex text throws NumberFormatException.
        super.setId(Integer.parseInt(id, 16));
    }
}

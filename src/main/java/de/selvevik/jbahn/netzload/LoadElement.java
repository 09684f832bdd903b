package de.selvevik.jbahn.netzload;

public class LoadElement {
    private int id=0;

    public LoadElement(int id) {
        this.id=id;
    }

    public int getId() {
        return id;
    }

    /**
     * Converts object into its String form
     * @return myObject_as_a_String ","
     */
    public String getMyString() {
        // Writes the id in decimal, so 12 gives "12,". A, S and E elements inherit this and give
        // "-1,".
        return id+",";
    }

    /**
     * Sets the id of the element (-1 for A, S and E elements)
     */
    public void setId(int id) {
        this.id=id;
    }
}

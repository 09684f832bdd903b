package de.selvevik.jbahn;

/**
 * One decoded element value of a quadrant.
 */
public class BElement {

    private String value;

    public BElement(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

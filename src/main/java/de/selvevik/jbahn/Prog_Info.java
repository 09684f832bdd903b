package de.selvevik.jbahn;

/**
 * Program that wrote the network file: name, version and registration.
 */
public class Prog_Info {

    private String name;
    private String vs_n;
    private String reg;

    public Prog_Info(String name, String vs_n, String reg) {
        this.name = name;
        this.vs_n = vs_n;
        this.reg = reg;
    }
}

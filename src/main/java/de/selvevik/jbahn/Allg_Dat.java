/*
 * Holds a network's general data (status values, title, author, info text and the edit field
 * position) in private fields that only setters write. The class never reads them back, so each
 * value keeps its Java default (0, false or null) until its setter is called.
 */
package de.selvevik.jbahn;

/**
 * General data of a network: status, title, author, info and the edit field position.
 */
public class Allg_Dat {

    private int stat_pw;
    private boolean stat_anhang;
    private int stat_zufall;
    private String titel;
    private String autor;
    private String netzinfo;
    private int editf_nxlo;
    private int editf_nylo;
    /**
     * The setter stores the given reference, so later changes to that Koord3 show here too.
     */
    private Koord3 editf_k3;

    public void setStat_pw(int stat_pw) {
        this.stat_pw = stat_pw;
    }

    public void setStat_anhang(boolean stat_anhang) {
        this.stat_anhang = stat_anhang;
    }

    public void setStat_zufall(int stat_zufall) {
        this.stat_zufall = stat_zufall;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public void setNetzinfo(String netzinfo) {
        this.netzinfo = netzinfo;
    }

    public void setEditf_nxlo(int editf_nxlo) {
        this.editf_nxlo = editf_nxlo;
    }

    public void setEditf_nylo(int editf_nylo) {
        this.editf_nylo = editf_nylo;
    }

    public void setEditf_k3(Koord3 editf_k3) {
        this.editf_k3 = editf_k3;
    }
}

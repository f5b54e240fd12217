/*
 * Mutable holder for one song's three strings, judulLagu, lirikLagu and urlLagu. The splash fetch
 * creates one per index of its resource arrays, fills it through the setters and adds it to the
 * shared song list.
 */
package com.torvilio.celinedion;

public class ActivityMusicData {

    private String judulLagu;
    private String lirikLagu;
    private String urlLagu;

    // Konstruktor untuk membuat object

    public ActivityMusicData() {

    }

    public String getJudulLagu() {
        return judulLagu;
    }

    public void setJudulLagu(String judulLagu) {
        this.judulLagu = judulLagu;
    }

    public String getLirikLagu() {
        return lirikLagu;
    }

    public void setLirikLagu(String lirikLagu) {
        this.lirikLagu = lirikLagu;
    }

    public String getUrlLagu() {
        return urlLagu;
    }

    public void setUrlLagu(String urlLagu) {
        this.urlLagu = urlLagu;
    }
}

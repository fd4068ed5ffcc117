/*
 * Holds one photo's id, title, URL and counts, all set once by the constructor and read back
 * through getters; no method shown changes them afterwards.
 */
package pt.qualevel.android.premioleya.models;

/**
 * A gallery photo. The share and comment counts stay as the strings the feed sends.
 */
public class Foto {
    private String id;
    private String title;
    private String url;
    private String numero_partilhas;
    private String numero_comentarios;

    public Foto(String id_, String title_, String url_, String numero_partilhas_, String numero_comentarios_) {
        this.id = id_;
        this.title = title_;
        this.url = url_;
        this.numero_partilhas = numero_partilhas_;
        this.numero_comentarios = numero_comentarios_;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored text unchanged, so a caller wanting a number must parse it and handle a
     * null or non-numeric value itself.
     */
    public String getShareCount() {
        return numero_partilhas;
    }

    public String getCommentsCount() {
        return numero_comentarios;
    }
}

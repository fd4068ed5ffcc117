package pt.qualevel.android.premioleya.models;

/**
 * A gallery video: its page URL and its title.
 */
public class Video {
    private String id;
    private String url;
    private String titulo;

    public Video(String id_, String url_, String titulo_) {
        this.id = id_;
        this.url = url_;
        this.titulo = titulo_;
    }

    public String getTitle() {
        return titulo;
    }

    public String getUrl() {
        return url;
    }
}

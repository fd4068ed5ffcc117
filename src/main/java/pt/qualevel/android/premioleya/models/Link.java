/*
 * Holds one link's fields, set only in the constructor and read back through getters.
 */
package pt.qualevel.android.premioleya.models;

/**
 * A useful link: title, HTML description and the address it opens.
 */
public class Link {
    private String id;
    private String title;
    private String descricao;
    private String link;

    public Link(String id_, String title_, String descricao_, String link_) {
        this.id = id_;
        this.title = title_;
        this.descricao = descricao_;
        this.link = link_;
    }

    public String getTitle() {
        return title;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns the address exactly as stored; nothing here checks that it is a valid URL.
     */
    public String getLink() {
        return link;
    }
}

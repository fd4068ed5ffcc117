/*
 * Holds one comment as three strings: author name, date text and body. The parsers build it with
 * values from optString, so missing keys arrive as empty strings; the no-arg constructor leaves
 * all three null.
 */
package pt.qualevel.android.premioleya.models;

public class Comentario {
    private String nome_user;
    private String data;
    private String comentario;

    public Comentario() {
    }

    public Comentario(String nome_user_, String data_, String comentario_) {
        this.nome_user = nome_user_;
        this.data = data_;
        this.comentario = comentario_;
    }

    public String getNome_user() {
        return nome_user;
    }

    public String getData() {
        return data;
    }

    public String getComentario() {
        return comentario;
    }

    public void setNome_user(String nome_user) {
        this.nome_user = nome_user;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }
}

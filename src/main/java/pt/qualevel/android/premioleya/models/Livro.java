/*
 * Holds one book: identifier, title, genre, store URL, cover, comment and share counts, and detail
 * fields (extra info, first chapter image, PDF URL, trailer, synopsis, comments). LivroParser uses
 * the seven-argument constructor for list entries and the thirteen-argument one for the detail
 * view. Every field except the comment list is a String, the counts included, so they keep
 * whatever text the source held and need parsing before any arithmetic.
 */
package pt.qualevel.android.premioleya.models;

import java.util.ArrayList;

public class Livro {
    private String livro_id;
    private String titulo;
    private String genero;
    private String url_loja;
    private String capa;
    /**
     * Kept as text rather than a number; a key missing in the parser's input gives an empty string
     * here, not zero.
     */
    private String numero_comentarios;
    private String numero_partilhas;
    private String extra_info;
    private String imagem_primeiro_capitulo;
    private String url_pdf;
    private String book_trailer;
    private String sinopse;
    private ArrayList<Comentario> comentarios;

    public Livro() {
    }

    public Livro(String livro_id, String titulo, String genero, String url_loja,
                 String capa, String numero_comentarios, String numero_partilhas) {
        this.livro_id = livro_id;
        this.titulo = titulo;
        this.genero = genero;
        this.url_loja = url_loja;
        this.capa = capa;
        this.numero_comentarios = numero_comentarios;
        this.numero_partilhas = numero_partilhas;

        // Detail fields default to empty strings and the comment list to a new empty list, so a
        // list-view book can reach code that reads detail fields without null checks. The no-arg
        // constructor instead leaves everything null.
        this.extra_info = "";
        this.imagem_primeiro_capitulo = "";
        this.url_pdf = "";
        this.book_trailer = "";
        this.sinopse = "";
        this.comentarios = new ArrayList<Comentario>();
    }

    /**
     * Parameters without a trailing underscore are the list-view fields, in the same order as the
     * shorter constructor. The rest are stored as given, and the comment list is kept by
     * reference, not copied.
     */
    public Livro(String livro_id, String titulo, String genero, String url_loja,
                 String capa, String numero_comentarios, String numero_partilhas,
                 String extra_info_, String imagem_primeiro_capitulo_, String url_pdf_,
                 String book_trailer_, String sinopse_, ArrayList<Comentario> comentarios_) {
        this.livro_id = livro_id;
        this.titulo = titulo;
        this.genero = genero;
        this.url_loja = url_loja;
        this.capa = capa;
        this.numero_comentarios = numero_comentarios;
        this.numero_partilhas = numero_partilhas;

        this.extra_info = extra_info_;
        this.imagem_primeiro_capitulo = imagem_primeiro_capitulo_;
        this.url_pdf = url_pdf_;
        this.book_trailer = book_trailer_;
        this.sinopse = sinopse_;
        this.comentarios = comentarios_;
    }

    public String getLivro_id() {
        return livro_id;
    }

    public void setLivro_id(String livro_id) {
        this.livro_id = livro_id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getGenero() {
        return genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public String getUrl_loja() {
        return url_loja;
    }

    public void setUrl_loja(String url_loja) {
        this.url_loja = url_loja;
    }

    public String getCapa() {
        return capa;
    }

    public void setCapa(String capa) {
        this.capa = capa;
    }

    public String getNumero_comentarios() {
        return numero_comentarios;
    }

    public void setNumero_comentarios(String numero_comentarios) {
        this.numero_comentarios = numero_comentarios;
    }

    public String getNumero_partilhas() {
        return numero_partilhas;
    }

    public void setNumero_partilhas(String numero_partilhas) {
        this.numero_partilhas = numero_partilhas;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getImagem_primeiro_capitulo() {
        return imagem_primeiro_capitulo;
    }

    public void setImagem_primeiro_capitulo(String imagem_primeiro_capitulo) {
        this.imagem_primeiro_capitulo = imagem_primeiro_capitulo;
    }

    public String getUrl_pdf() {
        return url_pdf;
    }

    public void setUrl_pdf(String url_pdf) {
        this.url_pdf = url_pdf;
    }

    public String getBook_trailer() {
        return book_trailer;
    }

    public void setBook_trailer(String book_trailer) {
        this.book_trailer = book_trailer;
    }

    public String getSinopse() {
        return sinopse;
    }

    public void setSinopse(String sinopse) {
        this.sinopse = sinopse;
    }

    /**
     * Returns the stored list itself, so adding to it changes this book's comments.
     */
    public ArrayList<Comentario> getComentarios() {
        return comentarios;
    }

    public void setComentarios(ArrayList<Comentario> comentarios) {
        this.comentarios = comentarios;
    }
}

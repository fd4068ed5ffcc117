/*
 * Holds one event: identifier, name, place, start and end dates as text, description, image, an
 * integer order and its comments. EventoParser builds list entries with the six-argument
 * constructor and a detail entry with the full one. Fields are read and replaced directly, and the
 * comment list getter and setter share the same ArrayList reference with the caller.
 */
package pt.qualevel.android.premioleya.models;

import java.util.ArrayList;

public class Evento {
    private String id;
    private String nome;
    private String local;
    private String data_inicio;
    private String descricao;
    private String imagem;
    private int order;
    private String data_fim;
    private ArrayList<Comentario> comentarios;

    public Evento() {
    }

    /**
     * Used for list entries. Order defaults to 0, end date to an empty string and comments to a
     * new empty list, so callers can read those without a null check, unlike objects from the
     * no-arg constructor.
     */
    public Evento(String id_, String nome_, String local_, String data_inicio_, String descricao_,
                  String imagem_) {
        this.id = id_;
        this.nome = nome_;
        this.local = local_;
        this.data_inicio = data_inicio_;
        this.descricao = descricao_;
        this.imagem = imagem_;
        this.order = 0;
        this.data_fim = "";
        this.comentarios = new ArrayList<>();
    }

    /**
     * Stores the comment list as given, without copying it; a null argument leaves comments null.
     */
    public Evento(String id_, String nome_, String local_, String data_inicio_,
                  String descricao_, String imagem_, int order_, String data_fim_, ArrayList<Comentario> comentarios_) {
        this.id = id_;
        this.nome = nome_;
        this.local = local_;
        this.data_inicio = data_inicio_;
        this.descricao = descricao_;
        this.imagem = imagem_;
        this.order = order_;
        this.data_fim = data_fim_;
        this.comentarios = comentarios_;
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getLocal() {
        return local;
    }

    public String getData_inicio() {
        return data_inicio;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getImagem() {
        return imagem;
    }

    public String getData_fim() {
        return data_fim;
    }

    public int getOrder() {
        return order;
    }

    public ArrayList<Comentario> getComentarios() {
        return comentarios;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setData_inicio(String data_inicio) {
        this.data_inicio = data_inicio;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public void setData_fim(String data_fim) {
        this.data_fim = data_fim;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setComentarios(ArrayList<Comentario> comentarios) {
        this.comentarios = comentarios;
    }
}

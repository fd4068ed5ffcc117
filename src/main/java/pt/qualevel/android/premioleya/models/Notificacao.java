/*
 * Holds one notification: the related event identifier, a title, description text and a date
 * string. NotificacaoParser fills the description from a "notificacao" key, while
 * NotificacaoReceivedParser reads "notification", so both feed the same descricao field from
 * different key names.
 */
package pt.qualevel.android.premioleya.models;

public class Notificacao {
    private String evento_id;
    private String title;
    private String descricao;
    private String data;

    public Notificacao() {
    }

    public Notificacao(String evento_id_, String title_, String descricao, String data_) {
        this.evento_id = evento_id_;
        this.title = title_;
        this.descricao = descricao;
        this.data = data_;
    }

    public String getEventoId() {
        return evento_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getData() {
        return data;
    }

    public void setEventoId(String evento_id) {
        this.evento_id = evento_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setData(String data) {
        this.data = data;
    }
}

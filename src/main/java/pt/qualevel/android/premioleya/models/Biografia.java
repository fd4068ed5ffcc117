/*
 * Holds one author biography as plain mutable fields: identifier, full text, introduction, quote,
 * image, a list of awards, several social-network URLs and a list of other networks.
 * BiografiaParser fills it through the full constructor, while the no-arg constructor leaves every
 * field null. Getters and setters read and replace fields directly. The list accessors hand out
 * and store the same ArrayList reference, so changing a returned list changes the model.
 */
package pt.qualevel.android.premioleya.models;

import java.util.ArrayList;

public class Biografia {
    private String biografia_id;
    private String biografia_completa;
    private String introducao;
    private String citacao;
    private String imagem;
    private ArrayList<String> premios;
    private String url_blog;
    private String url_facebook;
    private String url_google_plus;
    private String url_linkdin;
    private String url_twitter;
    private ArrayList<String> other_redes;

    public Biografia() {
    }

    /**
     * Parameter order differs from field order: after the awards list come the Facebook,
     * url_linkdin_, Twitter, Google Plus and blog URLs, then the other networks. All of these are
     * Strings, so a caller that swaps two of them still compiles and stores URLs in the wrong
     * fields.
     */
    public Biografia(String biografia_id_, String biografia_completa_, String introducao_, String citacao_,
                     String imagem_, ArrayList<String> premios_, String url_facebook_,
                     String url_linkdin_, String url_twitter_, String url_google_plus_, String url_blog_, ArrayList<String> other_redes_) {
        this.biografia_id = biografia_id_;
        this.biografia_completa = biografia_completa_;
        this.introducao = introducao_;
        this.citacao = citacao_;
        this.imagem = imagem_;
        this.premios = premios_;
        this.url_blog = url_blog_;
        this.url_facebook = url_facebook_;
        this.url_google_plus = url_google_plus_;
        this.url_linkdin = url_linkdin_;
        this.url_twitter = url_twitter_;
        this.other_redes = other_redes_;
    }

    public String getBiografia_id() {
        return biografia_id;
    }

    public String getBiografia_completa(){
        return biografia_completa;
    }

    public String getIntroducao(){
        return introducao;
    }

    public String getCitacao(){
        return citacao;
    }

    public String getImagem(){
        return imagem;
    }

    public ArrayList<String> getPremios(){
        return premios;
    }

    public String getUrlBlog(){
        return url_blog;
    }

    public String getUrlFacebook(){
        return url_facebook;
    }

    public String getUrlGoogle(){
        return url_google_plus;
    }

    public String getUrlLinkdin(){
        return url_linkdin;
    }

    public String getUrlTwitter(){
        return url_twitter;
    }

    public ArrayList<String> getOtherRedes(){
        return other_redes;
    }

    public void setBiografia_id(String biografia_id) {
        this.biografia_id = biografia_id;
    }

    public void setBiografia_completa(String biografia_completa) {
        this.biografia_completa = biografia_completa;
    }

    public void setIntroducao(String introducao) {
        this.introducao = introducao;
    }

    public void setCitacao(String citacao) {
        this.citacao = citacao;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public void setPremios(ArrayList<String> premios){
        this.premios = premios;
    }

    public void setUrlBlog(String url_blog){
        this.url_blog = url_blog;
    }

    public void setUrlFacebook(String url_facebook){
        this.url_facebook = url_facebook;
    }

    /**
     * The setters for the Google Plus, linkdin and Twitter URLs drop the Url prefix that their
     * getters carry, so searching by the getter name will not find them.
     */
    public void setGoogle(String url_google_plus){
        this.url_google_plus = url_google_plus;
    }

    public void setLinkdin(String url_linkdin){
        this.url_linkdin = url_linkdin;
    }

    public void setTwitter(String url_twitter){
        this.url_twitter = url_twitter;
    }

    public void setOtherRedes(ArrayList<String> other_redes){
        this.other_redes = other_redes;
    }
}

package br.com.meltario.www.kipapo.lista;

/**
 * One row of ListaAdapterItem: imagem is the profile id (picture and row tag); data and nlida may
 * be null, which leaves those views at their layout defaults.
 */
public class Item {
    private String imagem;
    private String nome;
    private String descricao;
    private String data;
    private String nlida;

    /**
     * All five arguments are Strings, so swapped arguments still compile; callers pass them in
     * this order.
     */
    public Item(String imagem, String nome, String descricao, String data, String nlida) {
        this.imagem = imagem;
        this.nome = nome;
        this.descricao = descricao;
        this.data = data;
        this.nlida = nlida;
    }

    public String getImagem(){
        return imagem;
    }

    public String getNome(){
        return nome;
    }

    public String getDescricao(){
        return descricao;
    }

    public String getData(){
        return data;
    }

    public String getNlida(){
        return nlida;
    }
}

package br.com.meltario.www.kipapo.lista;

/**
 * One row of ListaAdapterItemQcv: imagem is the profile id, ac 1 an open entry (any other value a
 * locked one) and id_enc the encontro that the row's delete removes.
 */
public class ItemQcv {
    private String imagem;
    private String nome;
    private String descricao;
    private int ac;
    private String id_enc;

    /**
     * imagem and id_enc are both Strings; swapped, the row would open the encontro id as a
     * profile.
     */
    public ItemQcv(String imagem, String nome, String descricao, int ac, String id_enc) {
        this.imagem = imagem;
        this.nome = nome;
        this.descricao = descricao;
        this.ac = ac;
        this.id_enc = id_enc;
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

    public int getAc(){
        return ac;
    }

    public String getId_enc(){
        return id_enc;
    }
}

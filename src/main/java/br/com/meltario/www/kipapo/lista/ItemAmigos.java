package br.com.meltario.www.kipapo.lista;

/**
 * Holds one pending friend request; tipo_botao records the choice so a redrawn row shows the same
 * state.
 */
public class ItemAmigos {
    /*
    0 - nenhuma ação
    1 - aceitar
    2 - recusar
    */
    private int tipo_botao = 0;
    private String imagem;
    private String nome;
    public ItemAmigos(String imagem,String nome) {
        this.imagem = imagem;
        this.nome = nome;
    }

    public int getTipo_botao() {
        return tipo_botao;
    }

    public void setTipo_botao(int tipo_botao) {
        this.tipo_botao = tipo_botao;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getImagem(){
        return imagem;
    }

    public String getNome(){
        return nome;
    }


}

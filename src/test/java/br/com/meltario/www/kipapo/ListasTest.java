/*
 * Each test signs in, opens one of these list screens and waits for loading to finish. It reads
 * rows as nome|texto|data and clicks one to check the profile id it opens. For the empty case, the
 * test signs in as a user with no entries and expects the message view in place of the list.
 */
package br.com.meltario.www.kipapo;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.meltario.www.kipapo.servidor.Servidor;


import org.junit.Test;

import static org.junit.Assert.*;

/** Notificações, Populares and Usuários bloqueados: lists of people whose rows open Perfil. */
public class ListasTest extends KipapoTeste {

    /**
     * Set by each carregar call; linha and abrePerfil read the screen loaded last.
     */
    private ListView lista;

    private String linha(int i) {
        View v = lista.getChildAt(i);
        // The texts are joined with |, so an empty data text leaves the line ending in |.
        return ((TextView) v.findViewById(R.id.nome)).getText() + "|" + ((TextView) v.findViewById(R.id.texto)).getText()
                + "|" + ((TextView) v.findViewById(R.id.data)).getText();
    }

    private <T extends Activity> T carregar(Class<T> classe, String usuario) {
        entrarComo(usuario);
        T tela = abrir(classe);
        lista = tela.findViewById(R.id.listView);
        esperar(() -> tela.findViewById(R.id.carregando).getVisibility() == View.GONE);
        return tela;
    }

    private void abrePerfil(int i, String id) {
        lista.performItemClick(lista.getChildAt(i), i, i);
        assertEquals(id, proxima().getStringExtra("id_perfil"));
    }

    private void vazia(Class<? extends Activity> classe, String usuario, String texto) {
        TextView vazio = carregar(classe, usuario).findViewById(R.id.textView);
        assertTrue(vazio.isShown());
        assertEquals(texto, vazio.getText().toString());
        assertEquals(View.GONE, lista.getVisibility());
    }

    @Test
    public void notificacoesComHoraOuDataEVazia() {
        // strftime('%s','now') is SQLite's current Unix time, so Fernanda's notification is from
        // today and shows a time instead of a date.
        Servidor.banco().execSQL("UPDATE notificacao SET dt = strftime('%s','now') WHERE de = '1006'");
        carregar(NotificacoesActivity.class, "1001");
        assertEquals(4, lista.getChildCount());
        assertTrue(linha(0), linha(0).matches("Fernanda\\|visitou seu perfil\\|\\d\\d:\\d\\d"));
        assertTrue(linha(3), linha(3).matches("Carlos\\|aceitou sua solicitação de amizade\\|\\d\\d/\\d\\d/\\d{4}"));
        abrePerfil(3, "1003");
        // With user 1009 the list is expected to be empty.
        vazia(NotificacoesActivity.class, "1009", "Você não tem notificações.");
    }

    @Test
    public void popularesComAsVisitasDaSemana() {
        carregar(PopularesActivity.class, "1001");
        assertEquals(2, lista.getChildCount());
        // Popular rows have an empty data text; the count is part of texto.
        assertEquals("Ana|3 visitas na semana|", linha(0));
        assertEquals("Carlos|1 visitas na semana|", linha(1));
        abrePerfil(1, "1003");
    }

    @Test
    public void bloqueadosEVazia() {
        carregar(UbloqueadosActivity.class, "1001");
        assertEquals(1, lista.getChildCount());
        assertEquals("Eduardo|Usuário bloqueado|", linha(0));
        abrePerfil(0, "1005");
        vazia(UbloqueadosActivity.class, "1002", "Você não bloqueou nenhum usuário.");
    }
}

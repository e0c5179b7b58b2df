/*
 * Checks the AtracaomutuaActivity list against the test server's data. User 1001 sees one row,
 * which opens profile 1003. User 1006 has nobody and gets the empty-state text instead of the
 * list.
 */
package br.com.meltario.www.kipapo;

import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AtracaomutuaActivityTest extends KipapoTeste {

    @Test
    public void listaEAbrePerfil() {
        entrarComo("1001");
        AtracaomutuaActivity tela = abrir(AtracaomutuaActivity.class);
        ListView lista = tela.findViewById(R.id.listView);
        // The adapter is set only once the server's reply has been handled.
        esperar(() -> lista.getAdapter() != null);
        assertEquals(1, lista.getAdapter().getCount());
        // The row's own view is passed because the click handler reads the profile id from that
        // view's tag.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        assertEquals("1003", proxima().getStringExtra("id_perfil"));
    }

    @Test
    public void semNinguemMostraOTexto() {
        entrarComo("1006");
        AtracaomutuaActivity tela = abrir(AtracaomutuaActivity.class);
        // The text appears asynchronously, after the reply arrives.
        esperar(() -> tela.findViewById(R.id.textView).isShown());
        assertTrue(!tela.findViewById(R.id.listView).isShown());
    }
}

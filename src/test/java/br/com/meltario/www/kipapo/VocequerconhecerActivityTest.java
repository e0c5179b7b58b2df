/*
 * Checks the list of people user 1001 wants to meet: two rows, the first showing city and distance
 * on two lines, and a click on the second opening profile 1003. User 1006, with nobody listed, is
 * expected to see the textView message instead of the list.
 */
package br.com.meltario.www.kipapo;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VocequerconhecerActivityTest extends KipapoTeste {

    @Test
    public void listaEAbrePerfil() {
        entrarComo("1001");
        VocequerconhecerActivity tela = abrir(VocequerconhecerActivity.class);
        ListView lista = tela.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null);
        assertEquals(2, lista.getAdapter().getCount());
        TextView texto = lista.getAdapter().getView(0, null, lista).findViewById(R.id.texto);
        // City and distance are joined by a newline here, while the profile screen joins them with
        // " / ".
        assertEquals("Recife\n2.0 km de você", texto.getText().toString());
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
        assertEquals("1003", proxima().getStringExtra("id_perfil"));
    }

    @Test
    public void semNinguemMostraOTexto() {
        entrarComo("1006");
        VocequerconhecerActivity tela = abrir(VocequerconhecerActivity.class);
        esperar(() -> tela.findViewById(R.id.textView).isShown());
        assertTrue(!tela.findViewById(R.id.listView).isShown());
    }
}

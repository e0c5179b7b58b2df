/*
 * Checks the friend-request screen for user 1001 after adding a pending request from 1002 next to
 * the seeded one from 1006. Each row's buttons update that row at once: the clicked button
 * relabels, the other is hidden, and accepting also disables the button and gives it a left icon.
 * The server rows are then expected to move from stt 0 to 1 when accepted and 2 when refused, with
 * a notificacao sent to the accepted sender, and a row click opens that sender's profile.
 */
package br.com.meltario.www.kipapo;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.meltario.www.kipapo.servidor.Servidor;


import org.junit.Test;

import static org.junit.Assert.*;

public class SolicitacoesActivityTest extends KipapoTeste {

    @Test
    public void aceitaERecusaPedidosEAbrePerfil() {
        Servidor.banco().execSQL("INSERT INTO solicitacao (de, para, stt, dt) VALUES ('1002', '1001', 0, 0)");
        entrarComo("1001");
        SolicitacoesActivity tela = abrir(SolicitacoesActivity.class);
        ListView lista = tela.findViewById(R.id.listView);
        // Two rows are expected: Bruno's inserted request first and Fernanda's seeded one second.
        esperar(() -> lista.getChildCount() == 2);
        View bruno = lista.getChildAt(0), fernanda = lista.getChildAt(1);
        assertEquals("Bruno", ((TextView) bruno.findViewById(R.id.textView2)).getText().toString());

        Button aceitar = fernanda.findViewById(R.id.bt_aceitar);
        aceitar.performClick();
        assertEquals("Solicitação aceita", aceitar.getText().toString());
        assertFalse(aceitar.isEnabled());
        assertNotNull(aceitar.getCompoundDrawables()[0]);
        assertEquals(View.GONE, fernanda.findViewById(R.id.bt_recusar).getVisibility());
        Button recusar = bruno.findViewById(R.id.bt_recusar);
        recusar.performClick();
        assertEquals("Solicitação recusada", recusar.getText().toString());
        assertEquals(View.GONE, bruno.findViewById(R.id.bt_aceitar).getVisibility());
        // Both clicks reach the server afterwards, so the check waits until no request to 1001 is
        // left with stt 0.
        esperar(() -> contar("SELECT COUNT(*) FROM solicitacao WHERE para = '1001' AND stt = 0") == 0);
        assertEquals(1, contar("SELECT COUNT(*) FROM solicitacao WHERE de = '1006' AND para = '1001' AND stt = 1"));
        assertEquals(1, contar("SELECT COUNT(*) FROM solicitacao WHERE de = '1002' AND para = '1001' AND stt = 2"));
        assertEquals(1, contar("SELECT COUNT(*) FROM notificacao WHERE de = '1001' AND para = '1006'"
                + " AND msg = 'aceitou sua solicitação de amizade'"));

        lista.performItemClick(fernanda, 1, 1);
        assertEquals("1006", proxima().getStringExtra("id_perfil"));
    }
}

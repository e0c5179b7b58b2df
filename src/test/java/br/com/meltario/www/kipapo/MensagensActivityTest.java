/*
 * Checks the conversation list for a signed-in user against the rows seeded in the server
 * database. abrirLista signs in, opens MensagensActivity and hands esperar the condition that the
 * loading view is gone before the ListView is returned. Rows are read by asking the adapter for a
 * view at a position, so the checks do not depend on what the ListView has laid out. The first
 * test pins one message's time to now and checks names, preview text, time or date format, the
 * unread badge and the intent a click sends. The second checks the 70-character cut and the empty
 * state.
 */
package br.com.meltario.www.kipapo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.meltario.www.kipapo.servidor.Servidor;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MensagensActivityTest extends KipapoTeste {

    private ListView abrirLista(String id) {
        entrarComo(id);
        MensagensActivity m = abrir(MensagensActivity.class);
        esperar(() -> m.findViewById(R.id.carregando).getVisibility() == View.GONE);
        return m.findViewById(R.id.listView);
    }

    private static TextView campo(ListView lv, int i, int id) {
        // getView with a null convertView builds a new row on each call, so every field read here
        // comes from a freshly bound row.
        return lv.getAdapter().getView(i, null, lv).findViewById(id);
    }

    @Test
    public void umaLinhaPorConversaQueAbreAConversa() {
        long agora = System.currentTimeMillis() / 1000;
        // Setting message 5 to the current second makes the first row show only HH:mm, while the
        // third row is expected two days (172800 s) back and shown as dd/MM/yyyy.
        Servidor.banco().execSQL("UPDATE mensagem SET dt = ? WHERE id = 5", new Object[]{agora});
        ListView lv = abrirLista("1001");
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Carlos", campo(lv, 0, R.id.nome).getText().toString());
        assertEquals("Oi Carlos!", campo(lv, 0, R.id.texto).getText().toString());
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(agora * 1000)), campo(lv, 0, R.id.data).getText().toString());
        assertEquals(View.GONE, campo(lv, 0, R.id.nlida).getVisibility());
        assertEquals("Vamos tomar um café?", campo(lv, 1, R.id.texto).getText().toString());
        // The unread badge carries the count as text, here 2, and is expected to be hidden on a
        // row with nothing unread.
        assertEquals("2", campo(lv, 1, R.id.nlida).getText().toString());
        assertEquals(View.VISIBLE, campo(lv, 1, R.id.nlida).getVisibility());
        assertEquals("Gabriela", campo(lv, 2, R.id.nome).getText().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date((agora - 172800) * 1000)),
                campo(lv, 2, R.id.data).getText().toString());

        // The click is on position 1, so the intent must carry that row's conversation id 1006 and
        // the name Fernanda.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent i = proxima();
        assertEquals(ConversaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1006", i.getStringExtra("id_cv"));
        assertEquals("Fernanda", i.getStringExtra("nome"));
    }

    @Test
    public void textoCortadoEm70ESemConversas() {
        // t70 is exactly 70 characters: the 71-character text is expected as the first 70 plus
        // "...", while the one of exactly 70 shows unchanged.
        String t70 = "0123456789".repeat(7);
        Servidor.banco().execSQL("INSERT INTO mensagem (de, para, txt, dt) VALUES ('1007', '1001', ?, 1), ('1001', '1003', ?, 1)",
                new Object[]{t70 + "X", t70});
        ListView lv = abrirLista("1001");
        assertEquals(t70 + "...", campo(lv, 1, R.id.texto).getText().toString());
        assertEquals(t70, campo(lv, 0, R.id.texto).getText().toString());

        // The ListView's context is the activity itself; user 1002 is expected to have no
        // conversations, so the textView message shows and the list is gone.
        MensagensActivity m = (MensagensActivity) abrirLista("1002").getContext();
        assertEquals(View.VISIBLE, m.findViewById(R.id.textView).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.listView).getVisibility());
    }
}

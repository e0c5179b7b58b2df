/*
 * Tests the chat screen with the test server's messages, its sending and its polling every 10
 * seconds. The first test checks the loaded rows and their dates, that the send button follows the
 * text box, and that a sent message shows at once and reaches the server. It also checks that
 * polls add only new messages and that tapping a row opens its sender's profile. The second holds
 * the server's lock to keep a poll in flight, both while sending and while the activity is torn
 * down.
 */
package br.com.meltario.www.kipapo;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.meltario.www.kipapo.servidor.Servidor;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends KipapoTeste {

    /**
     * Builds row i's view afresh from the adapter and returns the text of its child view id.
     */
    private static String txt(ListView lv, int i, int id) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void salaEnviarEBuscaACada10s() {
        entrarComo("1001");
        long agora = System.currentTimeMillis() / 1000;
        // Message 4 is moved to now so it falls on today and shows a time rather than a date.
        Servidor.banco().execSQL("UPDATE chat SET dt = ? WHERE id = 4", new Object[]{agora});
        ChatActivity chat = abrir(ChatActivity.class);
        esperar(() -> chat.findViewById(R.id.carregando).getVisibility() == View.GONE);
        ListView lv = chat.findViewById(R.id.listView);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("Fernanda", txt(lv, 0, R.id.nome));
        assertEquals("Oi, pessoal!", txt(lv, 0, R.id.texto));
        // Row 0 is expected 172800 s (two days) before now, shown as dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date((agora - 172800) * 1000)), txt(lv, 0, R.id.data));
        // Today's message shows only HH:mm.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(agora * 1000)), txt(lv, 3, R.id.data));

        TextView et = chat.findViewById(R.id.et_chat);
        View bt = chat.findViewById(R.id.bt_echat);
        // The button stays disabled while the box is empty.
        assertFalse(bt.isEnabled());
        et.setText("Vamos!");
        assertTrue(bt.isEnabled());
        bt.performClick();
        // The sent text is listed immediately as row 4, before the server confirms it.
        assertEquals("Vamos!", txt(lv, 4, R.id.texto));
        esperar(() -> contar("SELECT COUNT(*) FROM chat WHERE de = '1001' AND txt = 'Vamos!'") == 1);

        // A poll with nothing new adds nothing; the next brings Bruno's message.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After the 10 s poll with nothing new, the next poll is queued again and the count stays
        // at 5.
        esperar(() -> chat.handler.hasCallbacks(chat.myRunnable));
        assertEquals(5, lv.getAdapter().getCount());
        Servidor.banco().execSQL("INSERT INTO chat (de, txt, dt) VALUES ('1002', 'Cheguei', ?)", new Object[]{agora});
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        esperar(() -> lv.getAdapter().getCount() == 6);
        assertEquals("Cheguei", txt(lv, 5, R.id.texto));
        assertEquals("Bruno", txt(lv, 5, R.id.nome));

        // Tapping Bruno's row opens his profile 1002.
        lv.performItemClick(lv.getAdapter().getView(5, null, lv), 5, 5);
        assertEquals("1002", proxima().getStringExtra("id_perfil"));
    }

    /** The stub server answers nothing while its lock is held, so the poll stays in flight. */
    @Test
    public void envioDuranteUmaBuscaEFimDaTelaComBuscaPendente() {
        entrarComo("1001");
        long agora = System.currentTimeMillis() / 1000;
        // A controller is kept so the test can pause, stop and destroy the activity itself.
        ActivityController<ChatActivity> tela = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity chat = tela.get();
        esperar(() -> chat.findViewById(R.id.carregando).getVisibility() == View.GONE);
        ListView lv = chat.findViewById(R.id.listView);
        TextView et = chat.findViewById(R.id.et_chat);
        View bt = chat.findViewById(R.id.bt_echat);
        // A click with an empty box; the assertion below shows it stores no empty message.
        bt.performClick();
        Servidor.banco().execSQL("INSERT INTO chat (de, txt, dt) VALUES ('1002', 'Cheguei', ?)", new Object[]{agora});
        synchronized (Servidor.class) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
            et.setText("Vamos!");
            // Sending while the poll waits on the lock; the poll's answer must not be taken as the
            // send's.
            bt.performClick();
        }
        // the poll's answer is shown, not taken for the send's; an empty box sent nothing
        esperar(() -> lv.getAdapter().getCount() == 6);
        esperar(() -> contar("SELECT COUNT(*) FROM chat WHERE txt = 'Vamos!'") == 1);
        assertEquals(0, contar("SELECT COUNT(*) FROM chat WHERE txt = ''"));

        Servidor.banco().execSQL("INSERT INTO chat (de, txt, dt) VALUES ('1002', 'Tchau', ?)", new Object[]{agora});
        synchronized (Servidor.class) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Destroyed while that poll is still pending.
            tela.pause().stop().destroy();
        }
        esperarPedidos();
        // No further poll may be queued after destruction.
        assertFalse(chat.handler.hasCallbacks(chat.myRunnable));
    }
}

/*
 * Tests the conversation screen against the stub server. Each test signs in as 1001, opens a
 * conversation with one other user and waits for the loading view to go. It then checks the day
 * headers and message rows built from the history. Messages are written straight into the server's
 * mensagem table, and buscar advances the main looper so that the screen's repeating poll, posted
 * on its handler as myRunnable, fetches them. The heart in n_lida follows the ld column of the
 * user's own messages, and the poll must not stay scheduled when there is no history or the screen
 * is destroyed.
 */
package br.com.meltario.www.kipapo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.meltario.www.kipapo.servidor.Servidor;

import com.mikepenz.iconics.typeface.FontAwesome;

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

public class ConversaActivityTest extends KipapoTeste {

    /**
     * Seconds since the epoch, the unit of the dt column; dia multiplies by 1000 to get back to
     * milliseconds.
     */
    private final long agora = System.currentTimeMillis() / 1000;

    private ConversaActivity abrirCom(String id, String nome) {
        entrarComo("1001");
        ConversaActivity c = abrir(ConversaActivity.class, "id_cv", id, "nome", nome);
        // The history loads asynchronously, so the screen is returned only once the loading view
        // is GONE.
        esperar(() -> c.findViewById(R.id.carregando).getVisibility() == View.GONE);
        return c;
    }

    /** Runs the next poll and waits until its answer has scheduled the following one. */
    private static void buscar(ConversaActivity c) {
        // Moving the fake clock 10 s forward runs the poll the screen has posted on its handler
        // within that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        esperar(() -> c.handler.hasCallbacks(c.myRunnable));
    }

    /**
     * A conversation child is either a day header, holding txt_dia, or a message row, holding
     * texto; this returns the text of whichever one it has.
     */
    private static String texto(ViewGroup lm, int i) {
        View v = lm.getChildAt(i);
        TextView t = v.findViewById(R.id.txt_dia);
        return (t != null ? t : (TextView) v.findViewById(R.id.texto)).getText().toString();
    }

    /**
     * dt is in seconds; ld is the value the read marker is checked against, 0 or 1 in these tests.
     */
    private static void mensagem(String de, String para, String txt, long dt, int ld) {
        Servidor.banco().execSQL("INSERT INTO mensagem (de, para, txt, dt, ld) VALUES (?, ?, ?, ?, ?)",
                new Object[]{de, para, txt, dt, ld});
    }

    private static String dia(long dt) {
        // Formats a date as a day header does, in the default locale; agora - 172800 gives the
        // date two days back, since 172800 = 2 × 86400.
        return new SimpleDateFormat("dd 'de' MMMM 'de' yyyy").format(new Date(dt * 1000));
    }

    private static String icone(FontAwesome.Icon i) {
        return String.valueOf(i.getCharacter());
    }

    @Test
    public void historicoEnvioEBusca() {
        // Moving messages 1 and 2 two days back puts both under one header: a header and two rows,
        // three children in all.
        Servidor.banco().execSQL("UPDATE mensagem SET dt = ? WHERE id IN (1, 2)", new Object[]{agora - 172800});
        ConversaActivity c = abrirCom("1007", "Gabriela");
        ViewGroup lm = c.findViewById(R.id.conteudo);
        assertEquals(3, lm.getChildCount());
        assertEquals(dia(agora - 172800), texto(lm, 0));
        assertEquals("Oi Ana, tudo bem?", texto(lm, 1));
        assertEquals("Tudo ótimo, e você?", texto(lm, 2));
        // The two rows are built from different layout classes, and these are the classes each one
        // is expected to have.
        assertEquals(LinearLayout.class, lm.getChildAt(1).getClass());
        assertEquals(RelativeLayout.class, lm.getChildAt(2).getClass());
        TextView nLida = c.findViewById(R.id.n_lida);
        assertEquals(icone(FontAwesome.Icon.faw_heart), nLida.getText().toString());

        TextView et = c.findViewById(R.id.et_conversa);
        View bt = c.findViewById(R.id.bt_conversa);
        et.setText("Até mais!");
        assertTrue(bt.isEnabled());
        bt.performClick();
        // The sent text is added at index 3 at once, with no new header even though today differs
        // from the header at 0; today's header only comes in at 4, with the fetched reply.
        assertEquals("Até mais!", texto(lm, 3));
        assertEquals(icone(FontAwesome.Icon.faw_heart_o), nLida.getText().toString());
        // The row reaches the server later, so its count is awaited; it is stored with ld = 0.
        esperar(() -> contar("SELECT COUNT(*) FROM mensagem WHERE de = '1001' AND para = '1007' AND txt = 'Até mais!' AND ld = 0") == 1);

        mensagem("1007", "1001", "Tchau!", agora, 0);
        buscar(c);
        assertEquals(dia(agora), texto(lm, 4));
        assertEquals("Tchau!", texto(lm, 5));
        // After the reply arrives, the read marker is hidden.
        assertEquals(View.GONE, nLida.getVisibility());

        // Rows from the other side carry a photo that opens that user's profile.
        lm.getChildAt(5).findViewById(R.id.foto).performClick();
        assertEquals("1007", proxima().getStringExtra("id_perfil"));
    }

    @Test
    public void diasDoHistoricoEDaBusca() {
        // Two messages a day apart give four children (header, row, header, row), so the second
        // header sits at index 2.
        mensagem("1001", "1002", "Oi", agora - 172800, 1);
        mensagem("1002", "1001", "Oi!", agora - 86400, 1);
        ConversaActivity c = abrirCom("1002", "Bruno");
        ViewGroup lm = c.findViewById(R.id.conteudo);
        assertEquals(dia(agora - 172800), texto(lm, 0));
        assertEquals(dia(agora - 86400), texto(lm, 2));
        mensagem("1002", "1001", "Tudo bem?", agora - 86400, 0);
        buscar(c);
        // The fetched message has the same day as the last row, so only its row is added: 5
        // children, not 6.
        assertEquals(5, lm.getChildCount());
        assertEquals("Tudo bem?", texto(lm, 4));
    }

    @Test
    public void marcadorDeLida() {
        ConversaActivity f = abrirCom("1006", "Fernanda");
        assertEquals(View.GONE, f.findViewById(R.id.n_lida).getVisibility());
        // Opening Fernanda's conversation shows no marker and leaves no message from 1006 with ld
        // = 0 on the server.
        assertEquals(0, contar("SELECT COUNT(*) FROM mensagem WHERE de = '1006' AND ld = 0"));

        ConversaActivity c = abrirCom("1003", "Carlos");
        TextView nLida = c.findViewById(R.id.n_lida);
        assertEquals(View.VISIBLE, nLida.getVisibility());
        // Until the server sets ld = 1 on the user's messages to 1003, the poll shows the outline
        // heart; after that, the next poll shows the full heart.
        buscar(c);
        assertEquals(icone(FontAwesome.Icon.faw_heart_o), nLida.getText().toString());
        Servidor.banco().execSQL("UPDATE mensagem SET ld = 1 WHERE de = '1001' AND para = '1003'");
        buscar(c);
        assertEquals(icone(FontAwesome.Icon.faw_heart), nLida.getText().toString());
    }

    @Test
    public void semHistoricoMostraOConviteEAFoto() {
        ConversaActivity c = abrirCom("1002", "Bruno");
        TextView t = c.findViewById(R.id.textView);
        // With no history, the invite names the person given in the nome extra.
        assertEquals("Envie sua primeira mensagem\n para Bruno", t.getText().toString());
        assertEquals(View.VISIBLE, t.getVisibility());
        View foto = c.findViewById(R.id.img_perfil);
        assertEquals(View.VISIBLE, foto.getVisibility());
        foto.performClick();
        assertEquals("1002", proxima().getStringExtra("id_perfil"));
        // No history means no poll is left scheduled.
        assertFalse(c.handler.hasCallbacks(c.myRunnable));
    }

    @Test
    public void historicoQueFalhaEFimDaTelaComBuscaPendente() {
        entrarComo("1001");
        // Hiding the table makes the history load fail; the loading view must still go away.
        Servidor.banco().execSQL("ALTER TABLE mensagem RENAME TO guardada");
        // Built through a controller rather than abrir, because the test must pause, stop and
        // destroy this screen later.
        ActivityController<ConversaActivity> tela = Robolectric.buildActivity(ConversaActivity.class,
                new Intent(app, ConversaActivity.class).putExtra("id_cv", "1007").putExtra("nome", "Gabriela")).setup();
        ConversaActivity c = tela.get();
        esperar(() -> c.findViewById(R.id.carregando).getVisibility() == View.GONE);
        // Restored only after loading, so the send below reaches the table.
        Servidor.banco().execSQL("ALTER TABLE guardada RENAME TO mensagem");
        ViewGroup lm = c.findViewById(R.id.conteudo);
        ((TextView) c.findViewById(R.id.et_conversa)).setText("Oi de novo");
        c.findViewById(R.id.bt_conversa).performClick();
        // The failed history added no rows, so the sent message is child 0.
        assertEquals("Oi de novo", texto(lm, 0));
        esperar(() -> contar("SELECT COUNT(*) FROM mensagem WHERE txt = 'Oi de novo'") == 1);

        // the stub server answers nothing while its lock is held, so the poll stays in flight
        mensagem("1007", "1001", "Tchau!", agora, 0);
        synchronized (Servidor.class) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
            tela.pause().stop().destroy();
        }
        // Once the lock is released the pending poll is answered; esperarPedidos waits for that
        // reply, since requests run in order.
        esperarPedidos();
        // A reply that arrives after destroy must not schedule another poll.
        assertFalse(c.handler.hasCallbacks(c.myRunnable));
    }
}

/*
 * Runs the Notificacao receiver twice for user 1001 and checks what it posts through Robolectric's
 * shadow NotificationManager. The first expected count is one notification for each notificacao
 * row, pending solicitacao (stt 0), encontro with stt 1 and mensagem addressed to the user. After
 * cancelAll and one new message, the second run is expected to post exactly one notification, for
 * that message alone.
 */
package br.com.meltario.www.kipapo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.meltario.www.kipapo.Notificacao.Notificacao;
import br.com.meltario.www.kipapo.servidor.Servidor;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificacaoTest extends KipapoTeste {

    @Test
    public void mostraUmaNotificacaoPorNovidadeEABuscaSeguinteSoAsMaisNovas() {
        entrarComo("1001");
        // ?1 binds the same argument in all four subqueries, so the single "1001" parameter serves
        // them all.
        int novidades = contar("SELECT (SELECT COUNT(*) FROM notificacao WHERE para = ?1)"
                + " + (SELECT COUNT(*) FROM solicitacao WHERE para = ?1 AND stt = 0)"
                + " + (SELECT COUNT(*) FROM encontro WHERE para = ?1 AND stt = 1)"
                + " + (SELECT COUNT(*) FROM mensagem WHERE para = ?1)", "1001");
        NotificationManager gerente = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notificacoes = shadowOf(gerente);
        new Notificacao().onReceive(app, new Intent(app, Notificacao.class));
        esperar(() -> notificacoes.size() == novidades);

        gerente.cancelAll();
        // Every earlier item is still in the tables, so only this new message notifying shows the
        // second run skips what the first already posted.
        Servidor.banco().execSQL("INSERT INTO mensagem (de, para, txt, dt, ld) VALUES ('1003', '1001', 'Oi', 0, 0)");
        new Notificacao().onReceive(app, new Intent(app, Notificacao.class));
        esperar(() -> notificacoes.size() > 0);
        Notification n = notificacoes.getAllNotifications().get(0);
        assertEquals(1, notificacoes.size());
        assertEquals("Carlos te enviou uma mensagem", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}

/*
 * Checks the super powers screen, whose activation costs 100 points. abrirTela signs in and hands
 * esperar the condition that sv_conteudo is shown; dialogo calls ativarSp with a null view and
 * returns the latest AlertDialog. Below 100 points the dialog explains the balance, and both its
 * negative button and jogarEnc start InicioActivity. At 130 points activation leaves 30 and
 * updates both labels and the database, and a second try reports that the powers are already
 * active.
 */
package br.com.meltario.www.kipapo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import br.com.meltario.www.kipapo.servidor.Servidor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuperpoderesActivityTest extends KipapoTeste {

    private SuperpoderesActivity abrirTela(String id) {
        entrarComo(id);
        SuperpoderesActivity tela = abrir(SuperpoderesActivity.class);
        esperar(() -> tela.findViewById(R.id.sv_conteudo).isShown());
        return tela;
    }

    private static String texto(SuperpoderesActivity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialogo(SuperpoderesActivity tela) {
        tela.ativarSp(null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void abaixoDe100ExplicaEGanharAgoraEJogarAbremInicio() {
        SuperpoderesActivity tela = abrirTela("1001");
        assertEquals("Seus pontos: 25", texto(tela, R.id.att_pts));
        AlertDialog d = dialogo(tela);
        assertTrue(shadowOf(d).getMessage().toString().contains("possui 25 pontos"));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(InicioActivity.class.getName(), proxima().getComponent().getClassName());
        tela.jogarEnc(null);
        assertEquals(InicioActivity.class.getName(), proxima().getComponent().getClassName());
    }

    @Test
    public void com100AtivaUmaVezEDepoisDizQueJaEstaAtivo() {
        // 130 - 100 = 30 is the balance expected after one activation.
        Servidor.banco().execSQL("UPDATE usuario SET pts = 130 WHERE id = '1001'");
        SuperpoderesActivity tela = abrirTela("1001");
        assertEquals("Super poderes desativado", texto(tela, R.id.tv_superp));
        assertTrue(shadowOf(dialogo(tela)).getMessage().toString().contains("ativados com sucesso"));
        assertEquals("Seus pontos: 30", texto(tela, R.id.att_pts));
        assertEquals("Super poderes ativado", texto(tela, R.id.tv_superp));
        // The labels are checked right away, while the stored superp flag and 30 points are handed
        // to esperar.
        esperar(() -> contar("SELECT superp FROM usuario WHERE id = '1001' AND pts = 30") == 1);
        assertTrue(shadowOf(dialogo(tela)).getMessage().toString().contains("já estão ativos"));
        // Carlos has them from the server
        tela = abrirTela("1003");
        assertEquals("Super poderes ativado", texto(tela, R.id.tv_superp));
        assertTrue(shadowOf(dialogo(tela)).getMessage().toString().contains("já estão ativos"));
        // Refusing a second activation leaves 1003's 120 points untouched.
        assertEquals(120, contar("SELECT pts FROM usuario WHERE id = '1003'"));
    }
}

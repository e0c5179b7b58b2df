/*
 * Tests the invite screen: opening it starts the invite intent and keeps its content hidden until
 * a result comes back, and the result code and data then choose the text shown in back_txt.
 */
package br.com.meltario.www.kipapo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.iconics.typeface.FontAwesome;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConvidarActivityTest extends KipapoTeste {

    private ConvidarActivity tela;

    /**
     * Opens a fresh screen on each call and keeps it in tela, so the icon can be checked after the
     * first answer.
     */
    private String resposta(int codigo, Intent dados) {
        tela = abrir(ConvidarActivity.class);
        Intent convite = proxima();
        assertEquals("com.facebook.APP_INVITE", convite.getAction());
        assertEquals(View.GONE, tela.findViewById(R.id.ll_conteudo).getVisibility());
        shadowOf(tela).receiveResult(convite, codigo, dados);
        assertTrue(tela.findViewById(R.id.ll_conteudo).isShown());
        return ((TextView) tela.findViewById(R.id.back_txt)).getText().toString();
    }

    @Test
    public void sucessoCancelamentoEErroMostramSeuTexto() {
        entrarComo("1001");
        assertEquals("Convites enviados com sucesso", resposta(Activity.RESULT_OK, new Intent()));
        assertEquals("" + FontAwesome.Icon.faw_smile_o.getCharacter(), ((TextView) tela.findViewById(R.id.back_icon)).getText().toString());
        assertEquals("Nenhum convite enviado", resposta(Activity.RESULT_CANCELED, null));
        // An erro extra gives the failure text even with RESULT_OK.
        assertEquals("Falha ao enviar convites", resposta(Activity.RESULT_OK, new Intent().putExtra("erro", "falhou")));
    }
}

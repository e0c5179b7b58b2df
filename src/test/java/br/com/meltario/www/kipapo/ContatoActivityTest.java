/*
 * Tests the contact form: each send shows a running count of the messages sent so far, and the
 * text reaches the server's contato table.
 */
package br.com.meltario.www.kipapo;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.*;

public class ContatoActivityTest extends KipapoTeste {

    @Test
    public void enviaOTextoEContaAsMensagens() {
        entrarComo("1001");
        ContatoActivity tela = abrir(ContatoActivity.class);
        EditText texto = tela.findViewById(R.id.et_contato);
        TextView sucesso = tela.findViewById(R.id.tv_sucesso);
        texto.setText("O app fechou");
        ((ViewGroup) texto.getParent()).getChildAt(2).performClick();
        // The count text is singular for one message and plural after that.
        assertEquals("1 mensagem enviada com sucesso", sucesso.getText().toString());
        assertTrue(sucesso.isShown());
        // The server row appears later than the on-screen text, hence the wait.
        esperar(() -> contar("SELECT COUNT(*) FROM contato WHERE de = '1001' AND txt = 'O app fechou'") == 1);
        texto.setText("Sugestão");
        ((ViewGroup) texto.getParent()).getChildAt(2).performClick();
        assertEquals("2 mensagens enviadas com sucesso", sucesso.getText().toString());
        esperar(() -> contar("SELECT COUNT(*) FROM contato WHERE de = '1001' AND txt = 'Sugestão'") == 1);
    }
}

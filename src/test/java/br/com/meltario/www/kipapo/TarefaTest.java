/*
 * Runs two Tarefa calls whose callback collects replies in order: a post to contato/menviar with a
 * null txt, expected to be stored as an empty string and answered with {"ok":1}, and a call to an
 * unknown path, expected to deliver an empty string rather than no reply.
 */
package br.com.meltario.www.kipapo;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TarefaTest extends KipapoTeste {

    @Test
    public void valorNuloVaiVazioEUmaFalhaEntregaTextoVazio() {
        List<String> respostas = new ArrayList<>();
        Tarefa tarefa = new Tarefa(app, respostas::add);
        tarefa.setParametros(Arrays.asList(new BasicNameValuePair("id_face", "1001"), new BasicNameValuePair("txt", null)));
        tarefa.execute("contato/menviar");
        new Tarefa(app, respostas::add).execute("nada/nada");
        esperar(() -> respostas.size() == 2);
        assertEquals("{\"ok\":1}", respostas.get(0));
        assertEquals("", respostas.get(1));
        assertEquals(1, contar("SELECT COUNT(*) FROM contato WHERE de = '1001' AND txt = ''"));
    }
}

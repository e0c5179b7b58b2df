/*
 * Signs in as 1001, opens the encounters menu and waits for its list adapter. It then checks the
 * points line and the five entries, each of which must start its own screen when clicked.
 */
package br.com.meltario.www.kipapo;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EncontrosActivityTest extends KipapoTeste {

    @Test
    public void mostraContagensEPontosECadaEntradaAbreSuaTela() {
        entrarComo("1001");
        EncontrosActivity tela = abrir(EncontrosActivity.class);
        ListView lista = tela.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null);
        assertEquals("Seus pontos: 25", ((TextView) tela.findViewById(R.id.info_enc)).getText().toString());
        String[] textos = {"Querem conhecer você (2/3)", "Você quer conhecer (2)", "Atração mútua (1)",
                "Jogar encontros", "Ativar super poderes"};
        Class<?>[] telas = {QueremconhecervoceActivity.class, VocequerconhecerActivity.class,
                AtracaomutuaActivity.class, InicioActivity.class, SuperpoderesActivity.class};
        for (int i = 0; i < 5; i++) {
            // getView with no recycled view builds the row fresh from the adapter, so its opcao
            // text can be read.
            TextView linha = lista.getAdapter().getView(i, null, lista).findViewById(R.id.opcao);
            assertEquals(textos[i], linha.getText().toString());
            lista.performItemClick(linha, i, i);
            // proxima takes each started intent off the queue, so every pass sees only its own.
            assertEquals(telas[i].getName(), proxima().getComponent().getClassName());
        }
    }
}

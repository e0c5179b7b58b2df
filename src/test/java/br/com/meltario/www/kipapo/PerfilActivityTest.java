/*
 * Checks PerfilActivity for another user's profile and for the user's own. abrirPerfil passes its
 * strings to abrir as extras and hands esperar the condition that the conteudo view is visible.
 * Opening another profile is expected to write one visita and one notificacao row, Sim to create
 * an encontro with stt 1, and the Chat button and profile photo to start ConversaActivity and
 * FotosActivity with the profile id. The own profile shows no buttons, no distance and all
 * interests and records no visit, and an already liked profile has Sim disabled.
 */
package br.com.meltario.www.kipapo;

import android.content.Intent;

import br.com.meltario.www.kipapo.servidor.Servidor;

import org.junit.Test;

import static br.com.meltario.www.kipapo.InicioActivityTest.botao;
import static br.com.meltario.www.kipapo.InicioActivityTest.texto;
import static br.com.meltario.www.kipapo.InicioActivityTest.visivel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PerfilActivityTest extends KipapoTeste {

    /**
     * With no extras the signed-in user's own profile is expected, titled Ana; "id_perfil" with an
     * id opens that user instead.
     */
    private PerfilActivity abrirPerfil(String... extras) {
        PerfilActivity a = abrir(PerfilActivity.class, extras);
        esperar(() -> visivel(a, R.id.conteudo));
        return a;
    }

    @Test
    public void perfilDeOutroContaAVisitaCurteEAbreConversaEFotos() {
        entrarComo("1001");
        PerfilActivity a = abrirPerfil("id_perfil", "1002");
        assertEquals("Bruno", a.getTitle());
        assertEquals("Recife / 2.0 km de você", texto(a, R.id.tv_local));
        // "2/7" is interests shared with the viewer over the other user's total; the own profile
        // below shows a plain count instead.
        assertEquals("Interesses em comum (2/7)", texto(a, R.id.tv_interesses));
        InicioActivityTest.confereInteressesDoBruno(a);
        assertEquals(1, contar("SELECT COUNT(*) FROM visita WHERE de = '1001' AND para = '1002'"));
        assertEquals(1, contar("SELECT COUNT(*) FROM notificacao WHERE de = '1001' AND para = '1002'"));

        botao(a, "Sim").performClick();
        // The encontro row is handed to esperar because it may not be written yet when
        // performClick returns.
        esperar(() -> contar("SELECT COUNT(*) FROM encontro WHERE de = '1001' AND para = '1002' AND stt = 1") == 1);

        botao(a, "Chat").performClick();
        Intent conversa = proxima();
        assertEquals(ConversaActivity.class.getName(), conversa.getComponent().getClassName());
        assertEquals("1002", conversa.getStringExtra("id_cv"));
        assertEquals("Bruno", conversa.getStringExtra("nome"));
        a.findViewById(R.id.img_perfil).performClick();
        Intent fotos = proxima();
        assertEquals(FotosActivity.class.getName(), fotos.getComponent().getClassName());
        assertEquals("1002", fotos.getStringExtra("id_cv"));
    }

    @Test
    public void oProprioNaoTemBotoesNemVisitaEUmJaCurtidoNaoCurteDeNovo() {
        entrarComo("1001");
        PerfilActivity eu = abrirPerfil();
        assertEquals("Ana", eu.getTitle());
        assertFalse(visivel(eu, R.id.botoes));
        assertEquals("Recife", texto(eu, R.id.tv_local));
        assertEquals("Interesses (5)", texto(eu, R.id.tv_interesses));
        assertEquals(0, contar("SELECT COUNT(*) FROM visita WHERE para = '1001' AND de = '1001'"));

        PerfilActivity carlos = abrirPerfil("id_perfil", "1003");
        assertTrue(visivel(carlos, R.id.botoes));
        assertFalse(carlos.findViewById(R.id.ib_sim).isEnabled());
    }

    @Test
    public void outroSemCoordenadasMostraSoOLugar() {
        entrarComo("1001");
        // Clearing 1002's coordinates drops the distance part, leaving only the city.
        Servidor.banco().execSQL("UPDATE usuario SET lat = NULL, lon = NULL WHERE id = '1002'");
        assertEquals("Recife", texto(abrirPerfil("id_perfil", "1002"), R.id.tv_local));
    }
}

/*
 * Tests the encounters game screen as 1001. It covers the first candidate's card and interest
 * chips, a yes that scores a point and moves to the next candidate, and a no on the last candidate
 * that ends on the empty view. After each choice, the main looper is advanced 700 ms so the
 * delayed step that records the choice and moves on can run. FotosActivityTest also uses the
 * static helpers.
 */
package br.com.meltario.www.kipapo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.meltario.www.kipapo.servidor.Servidor;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InicioActivityTest extends KipapoTeste {

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A button of the layout that has no id, by its content description. */
    static View botao(Activity a, String descricao) {
        ArrayList<View> v = new ArrayList<>();
        // findViewsWithText matches any content description that contains the text, ignoring case,
        // in tree order; get(0) takes the first match and throws if there is none.
        a.getWindow().getDecorView().findViewsWithText(v, descricao, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return v.get(0);
    }

    static boolean visivel(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The chips of the interests: shared ones marked, five shown, "+N" opens the rest. */
    static void confereInteressesDoBruno(Activity a) {
        ViewGroup fl = a.findViewById(R.id.fl_listar_interesses);
        // Seven children: five chips, then the +2 counter at 5 and the hidden group with the other
        // two at 6; 7 - 5 = 2.
        assertEquals(7, fl.getChildCount());
        assertEquals("Praia", ((TextView) fl.getChildAt(0)).getText());
        int[] fundos = {R.drawable.interesses_ec, R.drawable.interesses_ec, R.drawable.interesses};
        // With 2 of 7 interests shared, the first two chips use interesses_ec and the third the
        // plain background.
        for (int i = 0; i < 3; i++) assertEquals(fundos[i], shadowOf(fl.getChildAt(i).getBackground()).getCreatedFromResId());
        TextView mais = (TextView) fl.getChildAt(5);
        ViewGroup resto = (ViewGroup) fl.getChildAt(6);
        assertEquals("+2", mais.getText());
        assertFalse(resto.isShown());
        mais.performClick();
        assertTrue(resto.isShown() && !mais.isShown());
        assertEquals("Livros", ((TextView) resto.getChildAt(1)).getText());
    }

    @Test
    public void mostraOCandidatoSimDaUmPontoEPassaAoProximo() {
        entrarComo("1001");
        InicioActivity a = abrir(InicioActivity.class);
        esperar(() -> visivel(a, R.id.conteudo));
        // The age is computed from the seeded birth date at run time, so the assertion holds in
        // any year.
        int idade = Period.between(LocalDate.parse("1992-07-10"), LocalDate.now()).getYears();
        assertEquals("Bruno, " + idade, texto(a, R.id.tv_nome) + texto(a, R.id.tv_idade));
        assertEquals("3", texto(a, R.id.qtd_fotos));
        assertEquals("Recife / 2.0 km de você", texto(a, R.id.tv_local));
        assertEquals("Quero tomar um drink com uma garota, 18-35 anos\nBora tomar um drink no Recife Antigo?",
                texto(a, R.id.tv_sobre));
        assertEquals("Interesses em comum (2/7)", texto(a, R.id.tv_interesses));
        confereInteressesDoBruno(a);

        View sim = botao(a, "Sim");
        sim.performClick();
        View nao = botao(a, "Não");
        // After Sim, the liked image is shown and both buttons stay disabled until the choice has
        // been handled.
        assertTrue(visivel(a, R.id.img_gostou) && !sim.isEnabled() && !nao.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        // A yes raises the server's points from 25 to 26 and stores an encontro row with stt = 1.
        esperar(() -> contar("SELECT pts FROM usuario WHERE id = '1001'") == 26);
        assertEquals(1, contar("SELECT COUNT(*) FROM encontro WHERE de = '1001' AND para = '1002' AND stt = 1"));
        assertTrue(sim.isEnabled() && nao.isEnabled() && !visivel(a, R.id.img_gostou));
        assertEquals("Diego", texto(a, R.id.tv_nome));
        assertEquals("4.0 km de você", texto(a, R.id.tv_local));
        // Diego's card has no city before the distance and hides the photo count and remover_in.
        assertFalse(visivel(a, R.id.ll_qfotos) || visivel(a, R.id.remover_in));

        a.findViewById(R.id.img_perfil).performClick();
        Intent fotos = proxima();
        assertEquals(FotosActivity.class.getName(), fotos.getComponent().getClassName());
        assertEquals("1004", fotos.getStringExtra("id_cv"));
        assertEquals("Diego", fotos.getStringExtra("nome"));
    }

    @Test
    public void oUltimoNaoRecarregaAListaEListaVaziaMostraNenhum() {
        // A seeded stt = 3 row from 1001 to 1002 takes Bruno out, so Diego is shown first.
        Servidor.banco().execSQL("INSERT INTO encontro (de, para, stt) VALUES ('1001', '1002', 3)");
        entrarComo("1001");
        InicioActivity a = abrir(InicioActivity.class);
        esperar(() -> visivel(a, R.id.conteudo));
        assertEquals("Diego", texto(a, R.id.tv_nome));
        botao(a, "Não").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        // After the last candidate the screen shows nenhum_e instead of loading again.
        esperar(() -> visivel(a, R.id.nenhum_e));
        assertFalse(visivel(a, R.id.conteudo) || visivel(a, R.id.carregando));
        assertEquals(1, contar("SELECT COUNT(*) FROM encontro WHERE de = '1001' AND para = '1004' AND stt = 3"));
        // A no stores stt = 3 and leaves the points at 25.
        assertEquals(25, contar("SELECT pts FROM usuario WHERE id = '1001'"));
    }
}

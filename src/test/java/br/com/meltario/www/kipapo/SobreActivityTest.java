package br.com.meltario.www.kipapo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.*;

public class SobreActivityTest extends KipapoTeste {

    @Test
    public void abreComOTextoEOMenu() {
        entrarComo("1001");
        SobreActivity tela = abrir(SobreActivity.class);
        ArrayList<View> achados = new ArrayList<>();
        tela.getWindow().getDecorView().findViewsWithText(achados, "O Kipapo aproxima pessoas", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(achados.get(0).isShown());
        achados.clear();
        tela.findViewById(R.id.toolbar).findViewsWithText(achados, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        achados.get(0).performClick();
        ViewGroup raiz = tela.findViewById(R.id.drawer_container);
        ListView menu = (ListView) raiz.getChildAt(raiz.getChildCount() - 1);
        esperar(() -> menu.getChildCount() > 0);
        assertTrue(menu.isShown());
        achados.clear();
        menu.findViewsWithText(achados, "Ana Souza, ", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, achados.size());
    }
}

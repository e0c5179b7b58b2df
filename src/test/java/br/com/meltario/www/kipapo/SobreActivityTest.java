/*
 * Opens SobreActivity for user 1001 and checks that a view in the window's decor view containing
 * the opening words of the about text is found and shown.
 */
package br.com.meltario.www.kipapo;

import android.view.View;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.*;

public class SobreActivityTest extends KipapoTeste {

    @Test
    public void abreComOTexto() {
        entrarComo("1001");
        SobreActivity tela = abrir(SobreActivity.class);
        ArrayList<View> achados = new ArrayList<>();
        tela.getWindow().getDecorView().findViewsWithText(achados, "O Kipapo aproxima pessoas", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(achados.get(0).isShown());
    }
}

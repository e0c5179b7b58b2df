/*
 * Drives the navigation drawer on SobreActivity through the toolbar button whose content
 * description is Menu, idling the main looper after each click so posted open and close work runs.
 * The drawer panel is taken as the last child of drawer_container, and its header is expected to
 * read the user's name and the age calcularIdade gives for 03/15/1995. The test then checks that
 * back closes an open drawer without finishing the screen, that picking item 3 starts ChatActivity
 * once the drawer closes, and that closing by back starts nothing.
 */
package br.com.meltario.www.kipapo;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuDrawerTest extends KipapoTeste {

    @Test
    public void oBotaoAbreOMenuEUmItemAbreSuaTelaDepoisDeFechar() {
        // The age is computed here rather than written out, so the expected header text keeps
        // matching as the current date moves.
        int idade = entrarComo("1001").calcularIdade("03/15/1995");
        SobreActivity tela = abrir(SobreActivity.class);
        ArrayList<View> achados = new ArrayList<>();
        tela.findViewById(R.id.toolbar).findViewsWithText(achados, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        achados.get(0).performClick();
        shadowOf(getMainLooper()).idle();
        ViewGroup conteudo = tela.findViewById(R.id.drawer_container);
        // Taking the last child relies on the panel being added after the screen's content.
        ListView painel = (ListView) conteudo.getChildAt(conteudo.getChildCount() - 1);
        assertTrue(painel.isShown());
        achados.clear();
        painel.findViewsWithText(achados, "Ana Souza, " + idade, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, achados.size());

        // back closes the open menu first, and the screen stays
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(painel.isShown());
        assertFalse(tela.isFinishing());
        assertNull(proxima());

        // "Chat" opens its screen once the menu has closed
        tela.findViewById(R.id.toolbar).findViewsWithText(achados, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        achados.get(achados.size() - 1).performClick();
        shadowOf(getMainLooper()).idle();
        // A null view still reaches the item click listener; position 3 is expected to be Chat.
        painel.performItemClick(null, 3, 3);
        shadowOf(getMainLooper()).idle();
        assertFalse(painel.isShown());
        assertEquals(ChatActivity.class.getName(), proxima().getComponent().getClassName());

        // back on this screen, closing the menu without a click opens nothing again
        achados.get(achados.size() - 1).performClick();
        shadowOf(getMainLooper()).idle();
        // No item was picked this time, so once the drawer closes proxima is expected to return
        // null.
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(painel.isShown());
        assertNull(proxima());
    }
}

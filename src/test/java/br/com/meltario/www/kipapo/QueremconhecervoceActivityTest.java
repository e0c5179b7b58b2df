/*
 * Exercises the list of people who want to meet user 1001, where a locked entry costs 10 points to
 * unlock unless the user has super powers. abrirLista writes the user's points and superp flag to
 * the server database, then signs in and opens the screen, handing esperar the condition that the
 * list has an adapter. Locked rows have no nome view, which nome turns into null. The tests cover
 * unlocking by points, the dialog when points are short, the free unlock with super powers,
 * opening a profile and deleting an entry.
 */
package br.com.meltario.www.kipapo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import br.com.meltario.www.kipapo.servidor.Servidor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QueremconhecervoceActivityTest extends KipapoTeste {

    private ListView abrirLista(int pts, int superp) {
        Servidor.banco().execSQL("UPDATE usuario SET pts = ?, superp = ? WHERE id = '1001'", new Object[]{pts, superp});
        entrarComo("1001");
        QueremconhecervoceActivity tela = abrir(QueremconhecervoceActivity.class);
        ListView lista = tela.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null);
        return lista;
    }

    private static void tocar(ListView lista, int pos) {
        lista.performItemClick(lista.getAdapter().getView(pos, null, lista), pos, pos);
    }

    private static String nome(ListView lista, int pos) {
        TextView nome = lista.getAdapter().getView(pos, null, lista).findViewById(R.id.nome);
        // A locked row is expected to lack the nome TextView, so null here marks the row as
        // locked.
        return nome == null ? null : nome.getText().toString();
    }

    private static int pontos() {
        return contar("SELECT pts FROM usuario WHERE id = '1001'");
    }

    @Test
    public void com10PontosDesbloqueiaDepoisAbrePerfilEExclui() {
        ListView lista = abrirLista(10, 0);
        // newest first: Diego (locked), Carlos (open), Bruno (locked)
        assertEquals(3, lista.getAdapter().getCount());
        assertNull(nome(lista, 0));
        assertTrue(nome(lista, 1).startsWith("Carlos, "));
        // Touching a locked row unlocks it instead of opening a profile: no intent, Diego's name
        // appears, the 10 points drop to 0 and encontro 3 gets ac = 1.
        tocar(lista, 0);
        assertNull(proxima());
        assertTrue(nome(lista, 0).startsWith("Diego, "));
        esperar(() -> pontos() == 0);
        assertEquals(1, contar("SELECT ac FROM encontro WHERE id = 3"));
        tocar(lista, 0);
        Intent perfil = proxima();
        assertEquals(PerfilActivity.class.getName(), perfil.getComponent().getClassName());
        assertEquals("1004", perfil.getStringExtra("id_perfil"));
        // Deleting the third row (Bruno) shrinks the adapter to 2 at once, while removing encontro
        // 1 from the server is awaited.
        lista.getAdapter().getView(2, null, lista).findViewById(R.id.bt_del).performClick();
        assertEquals(2, lista.getAdapter().getCount());
        esperar(() -> contar("SELECT COUNT(*) FROM encontro WHERE id = 1") == 0);
    }

    @Test
    public void sem10PontosMostraODialogoEComSuperPoderesAbreDeGraca() {
        ListView lista = abrirLista(9, 0);
        tocar(lista, 2);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // 9 points is one short of the cost, so the dialog quotes the balance; its negative button
        // is expected to start InicioActivity and leave encontro 1 locked.
        assertTrue(shadowOf(d).getMessage().toString().contains("possui 9 pontos"));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(InicioActivity.class.getName(), proxima().getComponent().getClassName());
        assertEquals(0, contar("SELECT ac FROM encontro WHERE id = 1"));
        // With 0 points but superp 1 the unlock is free: ac becomes 1 and points stay at 0.
        lista = abrirLista(0, 1);
        tocar(lista, 2);
        esperar(() -> contar("SELECT ac FROM encontro WHERE id = 1") == 1);
        assertEquals(0, pontos());
        tocar(lista, 2);
        assertEquals("1002", proxima().getStringExtra("id_perfil"));
    }
}

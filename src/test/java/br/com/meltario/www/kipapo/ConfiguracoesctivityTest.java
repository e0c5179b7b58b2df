/*
 * Tests the settings screen. It checks the loaded preferences, then changes the wish, the partner
 * checkboxes, both ends of the age range and the reach by dragging the bars' thumbs with touch
 * events. After saving, the confirmation text stays for about three seconds, and the values are
 * checked both in the local database and on the server. It ends by tapping the last form control,
 * which deletes the local user, clears the access token and goes back to LoginActivity.
 */
package br.com.meltario.www.kipapo;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;

import com.facebook.AccessToken;

import java.time.Duration;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConfiguracoesctivityTest extends KipapoTeste {

    private Configuracoesctivity tela;

    private String texto(int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Drags the thumb at value de to value para on a bar of min..max, by touch. */
    private void arrastar(int ll, int min, int max, int de, int para) {
        // Each range bar is the first child of its layout.
        View barra = ((ViewGroup) tela.findViewById(ll)).getChildAt(0);
        // w is the track between the two outermost thumb centres, matching RangeSeekBar's inset of
        // one radius at each end.
        float raio = 10 * barra.getResources().getDisplayMetrics().density, w = barra.getWidth() - 2 * raio;
        long t = SystemClock.uptimeMillis();
        int[] acoes = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // DOWN at de picks the thumb nearest that value; MOVE carries it to para, and UP repeats
        // para.
        int[] valores = {de, para, para};
        for (int i = 0; i < 3; i++) {
            // x inverts RangeSeekBar's value-to-position mapping, e.g. 25 on 18..80 is raio + w *
            // 7/62; y 5 only has to lie on the view.
            barra.dispatchTouchEvent(MotionEvent.obtain(t, t, acoes[i], raio + w * (valores[i] - min) / (max - min), 5, 0));
        }
    }

    @Test
    public void preencheSalvaESai() {
        entrarComo("1001");
        tela = abrir(Configuracoesctivity.class);
        Spinner sp = tela.findViewById(R.id.spinner1);
        CheckBox male = tela.findViewById(R.id.cb_male), female = tela.findViewById(R.id.cb_female);
        EditText qm = tela.findViewById(R.id.qm);
        assertEquals(0, sp.getSelectedItemPosition());
        assertTrue(male.isChecked());
        assertFalse(female.isChecked());
        assertEquals("18-40 anos", texto(R.id.tv_idade));
        assertEquals("200 km", texto(R.id.tv_alcance));
        assertEquals("Adoro praia e forró.", qm.getText().toString());

        // Position 2 is stored as eqb 3 below, and checking female while male stays checked is
        // stored as cqb 0.
        sp.setSelection(2);
        ((View) female.getParent()).performClick();
        // DOWN at 18 with 18-40 selected is nearest the minimum, so the minimum goes to 25.
        arrastar(R.id.ll_idade, 18, 80, 18, 25);
        // DOWN at 40 is nearest the maximum, so it goes to 50, giving 25-50.
        arrastar(R.id.ll_idade, 18, 80, 40, 50);
        arrastar(R.id.ll_alcance, 50, 500, 200, 300);
        assertEquals("25-50 anos", texto(R.id.tv_idade));
        assertEquals("300 km", texto(R.id.tv_alcance));
        qm.setText("Gosto de jazz.");
        tela.findViewById(R.id.salvar_dados).performClick();
        assertEquals("Alterações efetuadas", texto(R.id.tv_salvar));
        // The confirmation is still shown at 2.9 s and gone by 3.1 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("Alterações efetuadas", texto(R.id.tv_salvar));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Salvar alterações", texto(R.id.tv_salvar));

        // A fresh Consulta reads the local file, proving the save was written there; the wait
        // below checks the server's copy.
        Consulta local = new Consulta(app, new DataBase(app).getWritableDatabase());
        local.infoUsuario();
        assertEquals("3 0 25 50 300 Gosto de jazz.", local.getEqb() + " " + local.getCqb() + " " + local.getFeb1()
                + " " + local.getFeb2() + " " + local.getAlc() + " " + local.getQm());
        esperar(() -> contar("SELECT COUNT(*) FROM usuario WHERE id = '1001' AND eqb = 3 AND cqb = 0 AND feb1 = 25"
                + " AND feb2 = 50 AND alc = 300 AND qm = 'Gosto de jazz.'") == 1);

        // A current token is set so the exit can be seen clearing it.
        AccessToken.setCurrentAccessToken(new AccessToken("tok-ana"));
        ViewGroup form = (ViewGroup) tela.findViewById(R.id.salvar_dados).getParent();
        // The exit control is the form's last child.
        form.getChildAt(form.getChildCount() - 1).performClick();
        assertFalse(local.contarUsuario());
        assertNull(AccessToken.getCurrentAccessToken());
        Intent login = proxima();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }
}

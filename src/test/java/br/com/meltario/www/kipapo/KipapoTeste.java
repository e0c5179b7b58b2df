package br.com.meltario.www.kipapo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;
import br.com.meltario.www.kipapo.servidor.Servidor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stub server, the signed-in user, waiting for the server's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class KipapoTeste {

    protected Application app;

    @Before
    public void iniciarServidor() {
        // Runs before each test, so the server is up before any screen sends a request.
        Servidor.iniciar();
        app = RuntimeEnvironment.getApplication();
        // Granted so that screens reading the location get it without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Lets running animations end: the animation library keeps one handler for the whole run, and
     * one left mid-way would stop the animations of the tests after it.
     */
    @After
    public void terminarAnimacoes() {
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void esperar(BooleanSupplier pronto) {
        // The deadline uses the wall clock, since idle() does not advance looper time.
        long fim = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (pronto.getAsBoolean()) return;
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
            // The sleep gives the background threads that carry the server's answers time to run.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits until the replies to the requests already sent are handled: requests run in order. */
    protected void esperarPedidos() {
        List<String> respostas = new ArrayList<>();
        // The reply to this request is used only as a marker; it comes after every earlier reply.
        new Tarefa(app, respostas::add).execute("nada/nada");
        esperar(() -> !respostas.isEmpty());
    }

    /** Writes the local user row from the server's user, as a finished login leaves it. */
    protected Consulta entrarComo(String id) {
        Consulta consulta = new Consulta(app, new DataBase(app).getWritableDatabase());
        Cursor c = Servidor.banco().rawQuery("SELECT u.nm, u.sbn, c.birthday, u.u_local, u.sx, u.lat, u.lon, c.token,"
                + " u.cqb, u.feb1, u.feb2, u.alc, u.eqb, u.qm FROM usuario u JOIN conta c ON c.id = u.id WHERE u.id = ?", new String[]{id});
        // For an id the server does not have, moveToFirst() returns false and the reads below
        // throw.
        c.moveToFirst();
        consulta.setId_face(id);
        consulta.setNm(c.getString(0));
        consulta.setSbn(c.getString(1));
        consulta.setNasc(c.getString(2));
        consulta.setU_local(c.getString(3));
        consulta.setSx(c.getInt(4));
        consulta.setLat(c.getDouble(5));
        consulta.setLon(c.getDouble(6));
        consulta.setFb_token(c.getString(7));
        consulta.setCqb(c.getInt(8));
        consulta.setFeb1(c.getInt(9));
        consulta.setFeb2(c.getInt(10));
        consulta.setAlc(c.getInt(11));
        consulta.setEqb(c.getInt(12));
        consulta.setQm(c.getString(13));
        // All notification flags start at "0".
        consulta.setNtf_msg("0");
        consulta.setNtf_ntf("0");
        consulta.setNtf_solic("0");
        consulta.setNtf_enc("0");
        c.close();
        consulta.inserirUsuario(false);
        return consulta;
    }

    /** Starts a screen as the app does, with the given extras (pairs of name and value). */
    protected <T extends Activity> T abrir(Class<T> tela, String... extras) {
        Bundle params = new Bundle();
        // Extras come in name and value pairs; an odd count throws on the last name.
        for (int i = 0; i < extras.length; i += 2) params.putString(extras[i], extras[i + 1]);
        Intent intent = new Intent(app, tela);
        // With no extras the intent carries no bundle at all.
        if (extras.length > 0) intent.putExtras(params);
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** The screen that the app started last, or null. */
    protected Intent proxima() {
        // Each call consumes the entry it returns, so a second call gives the next screen or null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A count from the stub server's database. */
    protected static int contar(String sql, String... args) {
        Cursor c = Servidor.banco().rawQuery(sql, args);
        c.moveToFirst();
        // Reads the first column of the first row; an empty result throws.
        int n = c.getInt(0);
        c.close();
        return n;
    }
}

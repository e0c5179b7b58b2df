/*
 * Tests the login screen. entrar presses the login button and replays the sign-in request with a
 * chosen result, and the access token picks which server account signs in. The tests read the
 * local user through a fresh Consulta and wait until the server database holds the same values.
 * The device's last known location, when one is set, gives the coordinates. A user already stored
 * locally goes straight to the start screen, while a cancelled or refused sign-in leaves the
 * screen open.
 */
package br.com.meltario.www.kipapo;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import br.com.meltario.www.kipapo.Notificacao.Notificacao;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;
import br.com.meltario.www.kipapo.servidor.Servidor;

import com.daimajia.slider.library.SliderLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends KipapoTeste {

    @Test
    public void mostraSliderEBotaoEOCarregandoSomeDepoisDe2s() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SliderLayout slider = login.findViewById(R.id.slider);
        assertTrue(slider.isShown() && slider.getChildCount() > 0);
        assertTrue(login.findViewById(R.id.ib_login).isShown());
        View carregando = login.findViewById(R.id.carregando);
        assertEquals(1f, carregando.getScaleX(), 0f);
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The loading view starts at full scale and has shrunk to zero after 3 s of looper time.
        assertEquals(0f, carregando.getScaleX(), 0.01f);
        // the background notifications are scheduled
        AlarmManager alarme = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next alarm's PendingIntent holds the intent it will fire; its target is the
        // notification component.
        Intent alvo = shadowOf(shadowOf(alarme).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Notificacao.class.getName(), alvo.getComponent().getClassName());
    }

    /** Presses the login button and answers Facebook's sign-in with the result and data given. */
    private LoginActivity entrar(int resultado, Intent resposta) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ib_login).performClick();
        ShadowActivity sombra = shadowOf(login);
        // The click starts the sign-in for a result, and its intent is needed to send the answer
        // back.
        Intent pedido = sombra.getNextStartedActivityForResult().intent;
        // The same start is also queued as a plain started activity; taking it off lets a later
        // proxima return the screen opened after sign-in.
        proxima();
        sombra.receiveResult(pedido, resultado, resposta);
        return login;
    }

    private Consulta usuarioLocal() {
        Consulta consulta = new Consulta(app, new DataBase(app).getWritableDatabase());
        consulta.infoUsuario();
        return consulta;
    }

    private void abriuInicio(Activity login) {
        // The login screen finishes only after the server has answered, so this waits for that.
        esperar(login::isFinishing);
        assertEquals(InicioActivity.class.getName(), proxima().getComponent().getClassName());
    }

    @Test
    public void novoUsuarioEntraComFacebookEChegaAoInicio() {
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-8.06);
        aqui.setLongitude(-34.88);
        aqui.setTime(System.currentTimeMillis());
        // A GPS fix at -8.06, -34.88 becomes the user's coordinates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);

        LoginActivity login = entrar(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-joao"));
        abriuInicio(login);
        Consulta eu = usuarioLocal();
        assertEquals("1010", eu.getId_face());
        assertEquals("João Pereira 05/20/1990 Recife", eu.getNm() + " " + eu.getSbn() + " " + eu.getNasc() + " " + eu.getU_local());
        assertEquals(1, eu.getSx());
        assertEquals(2, eu.getCqb());
        // feb2 is the age from the birthday plus 10.
        assertEquals(eu.calcularIdade("05/20/1990") + 10, eu.getFeb2());
        assertEquals(-8.06, eu.getLat(), 1e-9);
        esperar(() -> contar("SELECT COUNT(*) FROM usuario WHERE id = '1010' AND sx = 1 AND cqb = 2 AND lat = -8.06") == 1);
    }

    @Test
    public void contaSemLocalizacaoOuSemAniversario() {
        // no device fix and no birthday: the place's coordinates and the fake birth date
        abriuInicio(entrar(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-lucas")));
        Consulta eu = usuarioLocal();
        // Without a birthday the fake birth date is stored, and feb2 comes out as 28.
        assertEquals(eu.dt_nascFake(), eu.getNasc());
        assertEquals(28, eu.getFeb2());
        assertEquals("Olinda", eu.getU_local());
        // Without a device fix the latitude comes from the place: -8.01 for Olinda here.
        assertEquals(-8.01, eu.getLat(), 1e-9);
        esperar(() -> contar("SELECT COUNT(*) FROM usuario WHERE id = '1011' AND lat = -8.01") == 1);

        // a profile without a place is saved with no place
        usuarioLocal().deletarUsuario();
        abriuInicio(entrar(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-marina")));
        eu = usuarioLocal();
        assertEquals("1012", eu.getId_face());
        assertNull(eu.getU_local());
        assertEquals(1, eu.getCqb());
        esperar(() -> contar("SELECT COUNT(*) FROM usuario WHERE id = '1012' AND sx = 2 AND u_local IS NULL") == 1);
    }

    @Test
    public void loginCanceladoFicaNaTela() {
        LoginActivity login = entrar(Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(proxima());
        // The cancelled sign-in leaves no local user.
        assertFalse(new Consulta(app, new DataBase(app).getWritableDatabase()).contarUsuario());
    }

    @Test
    public void usuarioQueVoltaVaiDiretoAoInicioComALocalizacaoAtual() {
        // A stored local user makes the login screen open the start screen by itself.
        entrarComo("1001");
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(-8.1);
        aqui.setLongitude(-34.95);
        aqui.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, aqui);
        abriuInicio(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertEquals(-8.1, usuarioLocal().getLat(), 1e-9);
        esperar(() -> contar("SELECT COUNT(*) FROM usuario WHERE id = '1001' AND lat = -8.1") == 1);
    }

    @Test
    public void perfilSemGeneroECidadeSemCoordenadasEntramMesmoAssim() {
        Servidor.banco().execSQL("UPDATE conta SET gender = NULL WHERE id = '1011'");
        Servidor.banco().execSQL("UPDATE lugar SET latitude = NULL, longitude = NULL WHERE id = '502'");
        abriuInicio(entrar(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-lucas")));
        Consulta eu = usuarioLocal();
        // A null gender is saved as sx 2, and a place without coordinates gives latitude 0.0 but
        // keeps its name.
        assertEquals(2, eu.getSx());
        assertEquals(0.0, eu.getLat(), 0);
        assertEquals("Olinda", eu.getU_local());
    }

    @Test
    public void resultadoAntesDoLoginETokenRecusadoFicamNaTela() throws InterruptedException {
        // With no callback manager, a result sent to onActivityResult must pass without throwing.
        LoginActivity.callbackManager = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onActivityResult(0, Activity.RESULT_OK, null);

        login = entrar(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-ninguem"));
        shadowOf(getMainLooper()).idle();
        // The refused token's answer comes back asynchronously, so real time passes between two
        // idles before checking that the screen stays open.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(proxima());
    }
}

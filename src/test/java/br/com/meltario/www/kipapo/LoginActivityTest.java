package br.com.meltario.www.kipapo;

import android.view.View;

import com.daimajia.slider.library.SliderLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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
        assertEquals(0f, carregando.getScaleX(), 0.01f);
    }
}

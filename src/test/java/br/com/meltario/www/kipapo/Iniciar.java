/*
 * Starts the stub server and the login screen under Robolectric with native graphics and lets 3 s
 * of main-looper time pass. It then walks the window's view tree to print its texts and draws the
 * same tree into a PNG. Nothing is asserted.
 */
package br.com.meltario.www.kipapo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.meltario.www.kipapo.servidor.Servidor;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: runs the stub server and LoginActivity, prints the texts on screen and saves
 * target/tela.png. Run with: mvn test -Dtest=Iniciar -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        Servidor.iniciar();
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets delayed startup work run, such as the loading view that LoginActivityTest sees
        // shrink within this time.
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        View raiz = tela.getWindow().getDecorView();
        imprimirTextos(raiz);
        // setup has laid out the decor view, so its size sets the bitmap; native graphics makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bitmap));
        try (FileOutputStream saida = new FileOutputStream("target/tela.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Tela salva em target/tela.png");
    }

    private static void imprimirTextos(View view) {
        // A hidden view returns before its children are visited, so nothing under an INVISIBLE or
        // GONE group is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) imprimirTextos(grupo.getChildAt(i));
        }
    }
}

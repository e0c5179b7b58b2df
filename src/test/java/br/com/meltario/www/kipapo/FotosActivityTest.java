/*
 * Opens the photo screen for a profile and checks the slider built from the server's photos: the
 * number of slides, the pixel size of the first loaded image, and that the close button ends the
 * screen.
 */
package br.com.meltario.www.kipapo;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;

import static br.com.meltario.www.kipapo.InicioActivityTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FotosActivityTest extends KipapoTeste {

    private SliderLayout slider(FotosActivity a) {
        SliderLayout s = a.findViewById(R.id.slider);
        // Slides are added after the server answers, so this waits for the first one.
        esperar(() -> s.getChildCount() > 0);
        return s;
    }

    @Test
    public void mostraAsFotosDoServidorEFecha() {
        entrarComo("1001");
        FotosActivity a = abrir(FotosActivity.class, "id_cv", "1002", "nome", "Bruno");
        assertEquals("Fotos de Bruno", texto(a, R.id.ft_nome));
        assertEquals(3, slider(a).getChildCount());
        // The shown slide draws the served file (stubs/servidor/fotos, 48 x 36).
        ImageView foto = slider(a).getChildAt(0).findViewById(R.id.slider_imagem);
        // Glide loads the image asynchronously; the drawable becomes a GlideBitmapDrawable once
        // the bitmap is in.
        esperar(() -> foto.getDrawable() instanceof GlideBitmapDrawable);
        assertEquals(48, ((GlideBitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
        assertEquals(36, ((GlideBitmapDrawable) foto.getDrawable()).getBitmap().getHeight());
        ((ViewGroup) a.findViewById(R.id.ft_nome).getParent()).getChildAt(2).performClick();
        // The close button has no id; the click above reaches it as the third child of the title's
        // parent.
        assertTrue(a.isFinishing());
    }

    @Test
    public void semFotosMostraAFotoDoFacebook() {
        entrarComo("1001");
        FotosActivity a = abrir(FotosActivity.class, "id_cv", "1004", "nome", "Diego");
        // A profile with no photos on the server still gets one slide.
        assertEquals(1, slider(a).getChildCount());
    }
}

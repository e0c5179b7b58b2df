/*
 * Shows one profile's photos in a cycling slider. onCreate reads the "id_cv" and "nome" extras,
 * puts the name on a label and loads the profile's square Graph picture into a round view. It then
 * calls baixarConteudo, which sends id_perfil to "index/mfotos" through Tarefa. depoisRequest is
 * the TarefaInterface callback that gets the reply: it turns each "url" in the JSON array into a
 * slide, or uses the large profile picture when the array is empty. onStop and onRestart pause and
 * resume cycling once the slider exists.
 */
package br.com.meltario.www.kipapo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FotosActivity extends ActionBarActivity implements TarefaInterface {

    private SliderLayout mDemoSlider;
    /**
     * Stays null when the intent has no extras, and both picture URLs and the id_face parameter
     * are built from it.
     */
    private String id_perfil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotos);

        // pegar valores da outra atividade
        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                id_perfil = bundle.getString("id_cv");
                TextView ft_nome = (TextView) findViewById(R.id.ft_nome);
                // The name is appended to the label's current text, so the layout's text acts as a
                // prefix.
                ft_nome.setText(ft_nome.getText().toString()+bundle.getString("nome"));
            }
        }

        CircleImageView imageView = (CircleImageView) findViewById(R.id.imageView);
        Glide.with(this).load("https://graph.facebook.com/" + id_perfil + "/picture?type=square").into(imageView);

        // Must come after id_perfil is read, because baixarConteudo sends it as the id_face
        // parameter.
        baixarConteudo();
    }

    public void fecharFotos(View view){
        finish();
    }

    @Override
    protected void onStop() {
        // o slider só existe depois que a resposta chegou
        if (mDemoSlider != null) {
            mDemoSlider.stopAutoCycle();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // volta a girar as fotos que onStop parou
        if (mDemoSlider != null) {
            mDemoSlider.startAutoCycle();
        }
    }

    public void baixarConteudo(){
        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id_face", id_perfil));
        tarefa.setParametros(parametros);
        tarefa.execute("index/mfotos");
    }

    @Override
    public void depoisRequest(String retorno) {
        // The slider is looked up only here, not in onCreate, so mDemoSlider stays null until the
        // first reply arrives.
        mDemoSlider = (SliderLayout)findViewById(R.id.slider);
        HashMap<String, String> url_maps = new HashMap<>();

        try {
            JSONArray fotos = new JSONArray(retorno);
            if(fotos.length() > 0) {
                for (int i = 0; i < fotos.length(); i++) {
                    JSONObject obj_fotos = fotos.getJSONObject(i);
                    // The keys "foto0", "foto1" and so on only keep the entries apart. Slides are
                    // later added in HashMap key order, which need not match the array order.
                    url_maps.put("foto" + i, obj_fotos.get("url").toString());
                }
            }else{
                // An empty array still gives one slide, the profile's large picture.
                url_maps.put("fotoo", "https://graph.facebook.com/" + id_perfil + "/picture?type=large");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for(String name : url_maps.keySet()){
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.image(url_maps.get(name)).setScaleType(BaseSliderView.ScaleType.CenterInside);
            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Each slide stays 4000 ms before the next one.
        mDemoSlider.setDuration(4000);

        // Every transition hook hides description_layout, so the TextSliderView caption bar stays
        // hidden during slide changes.
        mDemoSlider.setCustomAnimation(new BaseAnimationInterface() {
            @Override
            public void onPrepareCurrentItemLeaveScreen(View view) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }

            @Override
            public void onPrepareNextItemShowInScreen(View view) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }

            @Override
            public void onCurrentItemDisappear(View view) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }

            @Override
            public void onNextItemAppear(View view) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }
        });
    }
}

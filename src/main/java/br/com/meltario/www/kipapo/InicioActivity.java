/*
 * Shows a swipe-style list of nearby profiles, one at a time, and sends the user's yes or no
 * answer for each. onCreate opens the local database, builds the side menu from the stored user
 * and calls baixarConteudo, which asks the server for a list of profiles. The reply comes back
 * through depoisRequest, which renders the profile at index id_enc. A yes or no click runs a chain
 * of animations (enc_Sim or enc_Nao, then enc_Sim2 or enc_Nao2) that ends in enc_Sim3, which posts
 * the answer and shows the next profile, or fetches a new list once the current one is used up.
 * The shared field acao tells depoisRequest which kind of request a reply belongs to.
 */
package br.com.meltario.www.kipapo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.MenuDrawer.MenuDrawer;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.appevents.AppEventsLogger;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InicioActivity extends ActionBarActivity implements TarefaInterface{
    /**
     * Writable connection from dataBase, shared with consulta for the life of the activity; the
     * helper is closed in onDestroy.
     */
    private SQLiteDatabase conexao;
    private Consulta consulta;
    private DataBase dataBase;
    /**
     * The profile shown now, taken as encontros[id_enc]; both baixarConteudo2 and enc_Sim3 replace
     * it.
     */
    private JSONObject obj_encontros;
    /**
     * Profile array from the last "encontros/mindex" reply under key "enc"; enc_Sim3 and the image
     * callbacks index into it.
     */
    private JSONArray encontros;
    private TextView tv_nome,tv_idade,tv_local,tv_sobre,tv_interesses;
    private ImageButton foto;
    /**
     * Request kind read by depoisRequest: 1 means a profile list is expected, 2 means an answer
     * was just sent. It starts at 1 so the first reply, from onCreate's fetch, is rendered.
     */
    private int acao = 1;
    /**
     * Stays 0 for the first fetch and becomes 1 once a list has been used up. From then on, each
     * baixarConteudo call shows the loading view and restarts id_enc at 0.
     */
    private int acao2 = 0;
    /**
     * Index into encontros of the profile on screen. enc_Sim3 advances it by one for each answer.
     */
    private int id_enc = 0;
    private ImageLoader mImageLoader;
    /**
     * Hidden container for the interests after the fifth. It is a field so the "+N" click listener
     * and later loop steps can reach the instance built when i reaches 5.
     */
    private FlowLayout m_interesses2;
    private TextView texto;
    /**
     * Id and name of the profile on screen. abrirFotos reads them, and enviarEncontro sends
     * id_perfil, so they must change only after an answer has been sent.
     */
    private String id_perfil;
    private String nm_perfil;
    /**
     * True until the singleton ImageLoader has been configured. Init happens only when a non-empty
     * list first arrives, so mImageLoader stays null if every list so far was empty.
     */
    private boolean uim = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        // infoUsuario runs before any Consulta getter is read, here and in baixarConteudo, where
        // the getters supply the name, age, position and search filters.
        dataBase=new DataBase(this);
        conexao=dataBase.getWritableDatabase();
        consulta = new Consulta(this,conexao);
        consulta.infoUsuario();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The drawer header text is built as name, space, second name, comma, age. For example,
        // the parts "Ana", "Souza" and 27 give "Ana Souza, 27".
        MenuDrawer menuDrawer = new MenuDrawer(this,toolbar,savedInstanceState,consulta.getNm()+" "+consulta.getSbn()+", "+consulta.calcularIdade(consulta.getNasc()));
        menuDrawer.menuLateral();
        // Starts the first list request. acao is still 1 and acao2 is still 0, so no views are
        // toggled and the reply goes to baixarConteudo2.
        baixarConteudo();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Tells the Facebook SDK's app-events logger that the app went to the background.
        AppEventsLogger.deactivateApp(this);
    }
    /**
     * Posts one answer to "encontros/eencontro" for the current id_perfil. Setting acao to 2 makes
     * depoisRequest drop the reply body and set acao back to 1. stt is "1" for yes and "3" for no,
     * as chosen in enc_Sim3.
     */
    public void enviarEncontro(String stt){
        acao = 2;
        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        parametros.add(new BasicNameValuePair("id_perfil", id_perfil));
        parametros.add(new BasicNameValuePair("stt", stt));
        tarefa.setParametros(parametros);
        tarefa.execute("encontros/eencontro");
    }
    public void baixarConteudo(){
        // Only on reloads after a used-up list: hides the profile, shows the loading view and
        // points id_enc back at the first entry of the new list.
        if(acao2==1) {
            ScrollView conteudo = (ScrollView) findViewById(R.id.conteudo);
            conteudo.setVisibility(View.GONE);
            RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
            carregando.setVisibility(View.VISIBLE);
            id_enc = 0;
        }
        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        // Sends the user's search filters from consulta. Integers are sent as decimal strings, and
        // lat/lon via String.valueOf, so the double 0.5 is sent as "0.5".
        parametros.add(new BasicNameValuePair("cqb", Integer.toString(consulta.getCqb())));
        parametros.add(new BasicNameValuePair("lat", String.valueOf(consulta.getLat())));
        parametros.add(new BasicNameValuePair("lon", String.valueOf(consulta.getLon())));
        parametros.add(new BasicNameValuePair("alc", Integer.toString(consulta.getAlc())));
        parametros.add(new BasicNameValuePair("feb1", Integer.toString(consulta.getFeb1())));
        parametros.add(new BasicNameValuePair("feb2", Integer.toString(consulta.getFeb2())));
        tarefa.setParametros(parametros);
        tarefa.execute("encontros/mindex");
    }
    /**
     * Renders the profile at id_enc from a "mindex" reply, or shows the empty state when the "enc"
     * array has no items. Any JSONException is printed and ends the rendering, leaving the loading
     * view already hidden.
     */
    public void baixarConteudo2(String retorno){
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        carregando.setVisibility(View.GONE);
        ScrollView conteudo = (ScrollView) findViewById(R.id.conteudo);
        conteudo.setVisibility(View.VISIBLE);
        try {
            JSONObject obj_retorno = new JSONObject(retorno);
            encontros = obj_retorno.getJSONArray("enc");
            if(encontros.length()>0) {
                // ImageLoader is a process-wide singleton, so it is configured only once per
                // activity instance. Both caches are capped at 50 * 1024 * 1024 = 52,428,800
                // bytes, and five threads load images at once.
                if(uim) {
                    DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true).build();
                    ImageLoaderConfiguration conf = new ImageLoaderConfiguration.Builder(this)
                            .defaultDisplayImageOptions(mDisplayImageOptions).memoryCacheSize(50 * 1024 * 1024)
                            .diskCacheSize(50 * 1024 * 1024)
                            .threadPoolSize(5)
                            .build();
                    mImageLoader = ImageLoader.getInstance();
                    mImageLoader.init(conf);
                    uim = false;
                }
                // id_enc is 0 here on the first load and after every reload, because the acao2
                // block in baixarConteudo resets it.
                obj_encontros = encontros.getJSONObject(id_enc);
                id_perfil = obj_encontros.get("id").toString();
                nm_perfil = obj_encontros.get("nm").toString();
                // c_fotos must be a decimal integer string. A count of 3 shows the photo badge
                // with "3", and 0 hides it. Only JSONException is caught around this block.
                if(Integer.parseInt(obj_encontros.get("c_fotos").toString())>0){
                    LinearLayout ll_qfotos = (LinearLayout)findViewById(R.id.ll_qfotos);
                    ll_qfotos.setVisibility(View.VISIBLE);
                    TextView qtd_fotos = (TextView) findViewById(R.id.qtd_fotos);
                    qtd_fotos.setText(obj_encontros.get("c_fotos").toString());
                }else{
                    LinearLayout ll_qfotos = (LinearLayout)findViewById(R.id.ll_qfotos);
                    ll_qfotos.setVisibility(View.GONE);
                }
                foto = (ImageButton)findViewById(R.id.img_perfil);
                // The picture is fetched from the Graph API by profile id. Only the completion
                // callback does any work, so a failed or cancelled load leaves the previous image
                // in place.
                mImageLoader.displayImage("https://graph.facebook.com/" + id_perfil + "/picture?type=large", foto, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // With a duration of 0, the fade-in finishes at once. It serves as a hook
                        // that runs the preloading in onAnimationEnd after the main photo is
                        // displayed.
                        YoYo.with(Techniques.FadeIn).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Pré-carrega as fotos de todos os perfis recebidos
                                LinearLayout ll_guardar = (LinearLayout)findViewById(R.id.img_cache);
                                // The cache row is emptied first so repeated loads do not pile up
                                // hidden buttons. Then each profile's photo is loaded into a new
                                // ImageButton, which fills the loader's caches ahead of time.
                                ll_guardar.removeAllViews();
                                for(int i = 0; i < encontros.length(); i++){
                                    try {
                                        // This local shadows the field obj_encontros, so the
                                        // profile on screen is not changed by this loop.
                                        JSONObject obj_encontros = encontros.getJSONObject(i);
                                        ImageButton img_buttom = new ImageButton(InicioActivity.this);
                                        mImageLoader.displayImage("https://graph.facebook.com/"+obj_encontros.get("id").toString()+"/picture?type=large",img_buttom);
                                        ll_guardar.addView(img_buttom);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Loads the next profile's photo into back_cache when there is
                                // one. With 3 profiles and id_enc 0, index 1 is loaded; with
                                // id_enc 2, nothing is loaded.
                                if(encontros.length() > id_enc + 1){
                                    try {
                                        JSONObject obj_encontros = encontros.getJSONObject(id_enc+1);
                                        ImageButton back_cache = (ImageButton)findViewById(R.id.back_cache);
                                        mImageLoader.displayImage("https://graph.facebook.com/"+obj_encontros.get("id").toString()+"/picture?type=large",back_cache);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).duration(0).playOn(findViewById(R.id.rl_foto));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
                tv_nome = (TextView) findViewById(R.id.tv_nome);
                tv_idade = (TextView) findViewById(R.id.tv_idade);
                tv_local = (TextView) findViewById(R.id.tv_local);
                tv_sobre = (TextView) findViewById(R.id.tv_sobre);
                tv_nome.setText(obj_encontros.get("nm").toString());
                tv_idade.setText(", "+consulta.calcularIdade2(obj_encontros.get("nasc").toString()));
                // org.json's get returns JSONObject.NULL for a JSON null, and its toString is
                // "null", so that string marks a missing value. A city such as "Recife" becomes
                // "Recife / " before the distance, and a null city adds nothing.
                String u_local = obj_encontros.get("u_local").toString();
                if(!u_local.equals("null")){
                    u_local = u_local+" / ";
                }else{
                    u_local = "";
                }
                tv_local.setText(u_local+consulta.calcularDistancia2(obj_encontros.get("distance").toString()));
                String quem = obj_encontros.get("qm").toString();
                // A missing "qm" text adds nothing; otherwise it goes on its own line under the
                // preference summary.
                if(quem.equals("null")){
                    quem = "";
                }else{
                    quem = "\n"+quem;
                }
                // Builds "Quero <preference>, <min>-<max> anos". For example, feb1 18 and feb2 30
                // give "..., 18-30 anos", followed by the qm line if there is one.
                tv_sobre.setText("Quero "+consulta.equero2(obj_encontros.get("eqb").toString(),obj_encontros.get("cqb").toString())+", "+obj_encontros.get("feb1").toString()+"-"+obj_encontros.get("feb2").toString()+" anos"+quem);
                FlowLayout lista_interesses = (FlowLayout) findViewById(R.id.fl_listar_interesses);
                // Clears the chips left by the previous profile before new ones are added.
                lista_interesses.removeAllViews();
                LinearLayout remover_int = (LinearLayout) findViewById(R.id.remover_in);
                JSONArray curtidas = obj_encontros.getJSONArray("curtidas");
                // Shows up to five interest chips. If the list is longer, a "+N" chip opens a
                // hidden FlowLayout that holds every entry from index 5 on. Entries with an index
                // below c_comum get the common-interest background, so the server must list shared
                // interests first. For example, with 7 entries and c_comum 2, the header reads
                // "(2/7)", chips 0-1 are common, chips 2-4 are plain, and "+2" reveals entries 5
                // and 6.
                if (curtidas.length() > 0) {
                    remover_int.setVisibility(View.VISIBLE);
                    final int c_comum = Integer.parseInt(obj_encontros.get("c_comum").toString());
                    tv_interesses = (TextView) findViewById(R.id.tv_interesses);
                    tv_interesses.setText("Interesses em comum ("+c_comum+"/"+curtidas.length()+")");
                    FlowLayout lm = (FlowLayout) findViewById(R.id.fl_listar_interesses);
                    FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    // Chip sizes are in sp via setTextSize(14), and the padding is in pixels.
                    for (int i = 0; i < curtidas.length(); i++) {
                        JSONObject curtidas2 = curtidas.getJSONObject(i);
                        if(i<5) {
                            texto = new TextView(this);
                            texto.setText(curtidas2.get("nm").toString());
                            texto.setTextAppearance(this, android.R.style.TextAppearance_Small);
                            texto.setTextColor(Color.parseColor("#ffffff"));
                            texto.setTextSize(14);
                            texto.setPadding(8, 2, 8, 2);
                            texto.setTypeface(null, Typeface.BOLD);
                            if(i >= c_comum){
                                texto.setBackgroundResource(R.drawable.interesses);
                            }else{
                                texto.setBackgroundResource(R.drawable.interesses_ec);
                            }
                            texto.setLayoutParams(params);
                            lm.addView(texto);
                        }else{
                            // The "+N" chip and the hidden container are created only once, at the
                            // sixth entry. Every later entry, including that sixth one, is added
                            // to m_interesses2.
                            if(i==5) {
                                TextView m_interesses = new TextView(this);
                                m_interesses.setText("+" + (curtidas.length() - 5));
                                m_interesses.setTextAppearance(this, android.R.style.TextAppearance_Small);
                                m_interesses.setTextColor(Color.parseColor("#ffffff"));
                                m_interesses.setTextSize(14);
                                m_interesses.setPadding(8, 2, 8, 2);
                                m_interesses.setTypeface(null, Typeface.BOLD);
                                m_interesses.setBackgroundResource(R.drawable.interesses_mais);
                                m_interesses.setLayoutParams(params);
                                lm.addView(m_interesses);
                                m_interesses2 = new FlowLayout(this);
                                m_interesses2.setLayoutParams(params);
                                m_interesses2.setGravity(Gravity.START);
                                m_interesses2.setGravity(Gravity.TOP);
                                m_interesses2.setVisibility(View.GONE);
                                FlowLayout.LayoutParams params_i2 = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                                m_interesses2.setLayoutParams(params_i2);
                                lm.addView(m_interesses2);
                                // Clicking "+N" hides the chip itself and reveals the extra
                                // interests. There is no way to collapse them again.
                                m_interesses.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        view.setVisibility(View.GONE);
                                        m_interesses2.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                            TextView texto2 = new TextView(this);
                            texto2.setText(curtidas2.get("nm").toString());
                            texto2.setTextAppearance(this, android.R.style.TextAppearance_Small);
                            texto2.setTextColor(Color.parseColor("#ffffff"));
                            texto2.setTextSize(14);
                            texto2.setPadding(10, 4, 10, 4);
                            texto2.setTypeface(null, Typeface.BOLD);
                            texto2.setBackgroundResource(R.drawable.interesses);
                            texto2.setLayoutParams(params);
                            m_interesses2.addView(texto2);
                        }
                    }
                } else {
                    remover_int.setVisibility(View.GONE);
                }
            }else{
                // An empty "enc" array hides the profile area and shows the "no profiles" panel
                // instead.
                conteudo.setVisibility(View.GONE);
                LinearLayout nenhum_e = (LinearLayout)findViewById(R.id.nenhum_e);
                nenhum_e.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens FotosActivity for the profile on screen, passing its id as "id_cv" and its name as
     * "nome".
     */
    public void abrirFotos(View view){
        Bundle params = new Bundle();
        params.putString("id_cv", id_perfil);
        params.putString("nome", nm_perfil);
        Intent intent  = new Intent(this, FotosActivity.class);
        intent.putExtras(params);
        startActivity(intent);
    }
    /**
     * Last step of an answer chain; sim_nao is 1 for yes and 2 for no. id_enc is advanced first,
     * but enviarEncontro still reads id_perfil of the profile just answered, because id_perfil is
     * reassigned only after the next profile is read.
     */
    public void enc_Sim3(final View view,final int sim_nao){
        id_enc = id_enc+1;
        // Yes sends "1" and no sends "3", and the matching label shown by enc_Sim or enc_Nao is
        // hidden again.
        if(sim_nao == 1){
            enviarEncontro("1");
            TextView img_gostou = (TextView) findViewById(R.id.img_gostou);
            img_gostou.setVisibility(View.GONE);
        }else{
            enviarEncontro("3");
            TextView img_nao_gostou = (TextView) findViewById(R.id.img_nao_gostou);
            img_nao_gostou.setVisibility(View.GONE);
        }
        // With 3 profiles, answering index 2 makes id_enc 3, so 3 > 3 is false and a new list is
        // requested. Otherwise the entry at the new id_enc is rendered with the same steps as
        // baixarConteudo2.
        if(encontros.length() > id_enc) {
            try {
                obj_encontros = encontros.getJSONObject(id_enc);
                if(Integer.parseInt(obj_encontros.get("c_fotos").toString())>0){
                    LinearLayout ll_qfotos = (LinearLayout)findViewById(R.id.ll_qfotos);
                    ll_qfotos.setVisibility(View.VISIBLE);
                    TextView qtd_fotos = (TextView) findViewById(R.id.qtd_fotos);
                    qtd_fotos.setText(obj_encontros.get("c_fotos").toString());
                }else{
                    LinearLayout ll_qfotos = (LinearLayout)findViewById(R.id.ll_qfotos);
                    ll_qfotos.setVisibility(View.GONE);
                }
                foto = (ImageButton)findViewById(R.id.img_perfil);
                mImageLoader.displayImage("https://graph.facebook.com/"+obj_encontros.get("id").toString()+"/picture?type=large", foto, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        YoYo.with(Techniques.FadeIn).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                ImageButton back_cache = (ImageButton)findViewById(R.id.back_cache);
                                // After the photo shows, the one after it is preloaded into
                                // back_cache, or back_cache is cleared when this is the last
                                // profile.
                                if(encontros.length() > id_enc + 1){
                                    try {
                                        JSONObject obj_encontros = encontros.getJSONObject(id_enc + 1);
                                        mImageLoader.displayImage("https://graph.facebook.com/" + obj_encontros.get("id").toString() + "/picture?type=large", back_cache);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    back_cache.setImageDrawable(null);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).duration(0).playOn(findViewById(R.id.rl_foto));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
                tv_nome = (TextView) findViewById(R.id.tv_nome);
                tv_idade = (TextView) findViewById(R.id.tv_idade);
                tv_local = (TextView) findViewById(R.id.tv_local);
                tv_sobre = (TextView) findViewById(R.id.tv_sobre);
                // Updated only now, after enviarEncontro has already read the previous id.
                id_perfil = obj_encontros.get("id").toString();
                nm_perfil = obj_encontros.get("nm").toString();
                tv_nome.setText(obj_encontros.get("nm").toString());
                tv_idade.setText(", " + consulta.calcularIdade2(obj_encontros.get("nasc").toString()));
                String u_local = obj_encontros.get("u_local").toString();
                if (!u_local.equals("null")) {
                    u_local = u_local + " / ";
                } else {
                    u_local = "";
                }
                tv_local.setText(u_local + consulta.calcularDistancia2(obj_encontros.get("distance").toString()));
                String quem = obj_encontros.get("qm").toString();
                if (quem.equals("null")) {
                    quem = "";
                } else {
                    quem = "\n" + quem;
                }
                tv_sobre.setText("Quero " + consulta.equero2(obj_encontros.get("eqb").toString(), obj_encontros.get("cqb").toString()) + ", " + obj_encontros.get("feb1").toString() + "-" + obj_encontros.get("feb2").toString() + " anos" + quem);
                FlowLayout lista_interesses = (FlowLayout) findViewById(R.id.fl_listar_interesses);
                lista_interesses.removeAllViews();
                LinearLayout remover_int = (LinearLayout) findViewById(R.id.remover_in);
                JSONArray curtidas = obj_encontros.getJSONArray("curtidas");
                if (curtidas.length() > 0) {
                    remover_int.setVisibility(View.VISIBLE);
                    final int c_comum = Integer.parseInt(obj_encontros.get("c_comum").toString());
                    tv_interesses = (TextView) findViewById(R.id.tv_interesses);
                    tv_interesses.setText("Interesses em comum (" + c_comum + "/" + curtidas.length() + ")");
                    FlowLayout lm = (FlowLayout) findViewById(R.id.fl_listar_interesses);
                    FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    for (int i = 0; i < curtidas.length(); i++) {
                        JSONObject curtidas2 = curtidas.getJSONObject(i);
                        if (i < 5) {
                            texto = new TextView(this);
                            texto.setText(curtidas2.get("nm").toString());
                            texto.setTextAppearance(this, android.R.style.TextAppearance_Small);
                            texto.setTextColor(Color.parseColor("#ffffff"));
                            texto.setTextSize(14);
                            texto.setPadding(8, 2, 8, 2);
                            texto.setTypeface(null, Typeface.BOLD);
                            if (i >= c_comum) {
                                texto.setBackgroundResource(R.drawable.interesses);
                            } else {
                                texto.setBackgroundResource(R.drawable.interesses_ec);
                            }
                            texto.setLayoutParams(params);
                            lm.addView(texto);
                        } else {
                            if (i == 5) {
                                TextView m_interesses = new TextView(this);
                                m_interesses.setText("+" + (curtidas.length() - 5));
                                m_interesses.setTextAppearance(this, android.R.style.TextAppearance_Small);
                                m_interesses.setTextColor(Color.parseColor("#ffffff"));
                                m_interesses.setTextSize(14);
                                m_interesses.setPadding(8, 2, 8, 2);
                                m_interesses.setTypeface(null, Typeface.BOLD);
                                m_interesses.setBackgroundResource(R.drawable.interesses_mais);
                                m_interesses.setLayoutParams(params);
                                lm.addView(m_interesses);
                                m_interesses2 = new FlowLayout(this);
                                m_interesses2.setLayoutParams(params);
                                m_interesses2.setGravity(Gravity.START);
                                m_interesses2.setGravity(Gravity.TOP);
                                m_interesses2.setVisibility(View.GONE);
                                FlowLayout.LayoutParams params_i2 = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                                m_interesses2.setLayoutParams(params_i2);
                                lm.addView(m_interesses2);
                                m_interesses.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        view.setVisibility(View.GONE);
                                        m_interesses2.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                            TextView texto2 = new TextView(this);
                            texto2.setText(curtidas2.get("nm").toString());
                            texto2.setTextAppearance(this, android.R.style.TextAppearance_Small);
                            texto2.setTextColor(Color.parseColor("#ffffff"));
                            texto2.setTextSize(14);
                            texto2.setPadding(10, 4, 10, 4);
                            texto2.setTypeface(null, Typeface.BOLD);
                            texto2.setBackgroundResource(R.drawable.interesses);
                            texto2.setLayoutParams(params);
                            m_interesses2.addView(texto2);
                        }
                    }
                } else {
                    remover_int.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Gives the clicked button back its normal icon and enables it again, replacing the
            // pressed icon set by enc_Sim or enc_Nao.
            if(sim_nao == 1){
                view.setBackgroundResource(R.drawable.icone_sim);
                view.setEnabled(true);
            }else{
                view.setBackgroundResource(R.drawable.icone_nao);
                view.setEnabled(true);
            }
        }else{
            // The list is used up: acao2 = 1 makes baixarConteudo show the loading view and
            // restart id_enc at 0 for the new list.
            acao2 = 1;
            baixarConteudo();
            if(sim_nao == 1){
                view.setBackgroundResource(R.drawable.icone_sim);
                view.setEnabled(true);
            }else{
                view.setBackgroundResource(R.drawable.icone_nao);
                view.setEnabled(true);
            }
        }
        // enc_Sim and enc_Nao also disabled the other answer, so that the next profile could not
        // be answered before it was shown. Both answers are enabled again.
        findViewById(R.id.ib_sim).setEnabled(true);
        findViewById(R.id.ib_nao).setEnabled(true);
    }
    /**
     * Second step of a yes answer: rotates the photo card out to the upper right over 200 ms, then
     * calls enc_Sim3 with 1.
     */
    public void enc_Sim2(final View view){
        YoYo.with(Techniques.RotateOutUpRight).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationEnd(Animator animator) {
                enc_Sim3(view,1);
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        }).duration(200).playOn(findViewById(R.id.rl_foto));
    }
    /**
     * Click handler for "yes". It shows the liked label, swaps the button to its pressed icon and
     * disables it and the "no" button. A 400 ms landing animation then leads into enc_Sim2. The
     * whole chain runs in order: landing, rotate, then enc_Sim3.
     */
    public void enc_Sim(final View view){
        TextView img_gostou = (TextView) findViewById(R.id.img_gostou);
        img_gostou.setVisibility(View.VISIBLE);
        view.setBackgroundResource(R.drawable.icone_sim_2);
        view.setEnabled(false);
        findViewById(R.id.ib_nao).setEnabled(false);
        YoYo.with(Techniques.Landing).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationEnd(Animator animator) {
                enc_Sim2(view);
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        }).duration(400).playOn(findViewById(R.id.img_gostou));
    }
    /**
     * Click handler for "no", built the same way as enc_Sim. It shows the disliked label and the
     * pressed icon, disables both buttons and runs a 400 ms landing animation that leads into
     * enc_Nao2.
     */
    public void enc_Nao(final View view){
        TextView img_nao_gostou = (TextView) findViewById(R.id.img_nao_gostou);
        img_nao_gostou.setVisibility(View.VISIBLE);
        view.setBackgroundResource(R.drawable.icone_nao_2);
        view.setEnabled(false);
        findViewById(R.id.ib_sim).setEnabled(false);
        YoYo.with(Techniques.Landing).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationEnd(Animator animator) {
                enc_Nao2(view);
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        }).duration(400).playOn(findViewById(R.id.img_nao_gostou));
    }
    /**
     * Second step of a no answer: rotates the card out to the upper left over 200 ms, then calls
     * enc_Sim3 with 2, which sends "3".
     */
    public void enc_Nao2(final View view){
        YoYo.with(Techniques.RotateOutUpLeft).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationEnd(Animator animator) {
                enc_Sim3(view,2);
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        }).duration(200).playOn(findViewById(R.id.rl_foto));
    }
    @Override
    public void depoisRequest(String retorno) {
        if(acao == 1){
            baixarConteudo2(retorno);
        }else{
            if(acao == 2){
                acao = 1;
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader exists only if a non-empty list ever arrived, hence the null check. Both its
        // caches are cleared and its running tasks stopped before the database helper is closed.
        if (mImageLoader != null) {
            mImageLoader.clearMemoryCache();
            mImageLoader.clearDiskCache();
            mImageLoader.stop();
        }
        dataBase.close();
    }
}

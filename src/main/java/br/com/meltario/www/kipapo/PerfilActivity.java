/*
 * Shows one user's profile: the signed-in user's own, or the one whose id arrives in the id_perfil
 * extra. From it the viewer can open a chat, open photos or like the profile. onCreate loads the
 * signed-in user through Consulta, sets up the toolbar and drawer, and then baixarConteudo asks
 * the server for the profile. depoisRequest, the Tarefa callback, routes each reply by the acao
 * field: the profile reply is rendered by baixarConteudo2, and the reply to gostarPerfil is
 * discarded. Rendering fills in name, age, place with an optional distance, a "Quero" summary, and
 * an interest list that shows five entries and folds the rest behind a "+N" tag.
 */
package br.com.meltario.www.kipapo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfilActivity extends ActionBarActivity implements TarefaInterface {

    private String id_perfil;

    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private Consulta consulta;

    /**
     * Says which request the next depoisRequest answers: 1 for the profile load, 2 for a like sent
     * by gostarPerfil. It starts at 1 so the first reply is rendered.
     */
    private int acao = 1;

    private TextView tv_nome;
    private TextView tv_idade;
    private TextView tv_interesses;
    private TextView tv_local;
    private TextView tv_sobre;
    private TextView texto;

    /**
     * Kept as a field so that the "+N" click listener and the later loop passes that add hidden
     * interests all reach the one container created at index 5.
     */
    private FlowLayout m_interesses2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);

        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        // Consulta works through the connection opened here, which stays valid until onDestroy
        // closes the helper.
        consulta = new Consulta(this, conexao);
        consulta.infoUsuario();

        // Defaults to the signed-in user's own id, so opening the screen without extras shows the
        // user's own profile.
        id_perfil = consulta.getId_face();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Any extras bundle replaces the default, and Bundle.getString gives null when the
                // id_perfil key is absent.
                id_perfil = bundle.getString("id_perfil");
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MenuDrawer menuDrawer = new MenuDrawer(this, toolbar, savedInstanceState, consulta.getNm()+" "+consulta.getSbn()+", "+consulta.calcularIdade(consulta.getNasc()));
        menuDrawer.menuLateral();

        baixarConteudo();
    }

    /**
     * Tells the Facebook app-events logger that the app left the foreground each time this screen
     * pauses.
     */
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataBase.close();
    }

    public void baixarConteudo(){
        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        parametros.add(new BasicNameValuePair("id", id_perfil));
        tarefa.setParametros(parametros);
        tarefa.execute("index/mperfil");
    }

    /**
     * Renders the profile JSON object and is called from depoisRequest only while acao is 1. The
     * picture and the action buttons are set up before parsing, so they appear even if the body
     * fails to parse.
     */
    public void baixarConteudo2(String retorno) {
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        carregando.setVisibility(View.GONE);

        ScrollView conteudo = (ScrollView) findViewById(R.id.conteudo);
        conteudo.setVisibility(View.VISIBLE);

        ImageButton img_perfil = (ImageButton) findViewById(R.id.img_perfil);
        Glide.with(this).load("https://graph.facebook.com/"+id_perfil+"/picture?type=large").into(img_perfil);

        // The chat and like buttons appear only on someone else's profile.
        if (!consulta.getId_face().equals(id_perfil)){
            LinearLayout botoes = (LinearLayout) findViewById(R.id.botoes);
            botoes.setVisibility(View.VISIBLE);
        }

        try {
            JSONObject obj_fotos = new JSONObject(retorno);

            // enviarMsg and abrirFotos reuse this title as the name passed to the next screen.
            setTitle(obj_fotos.get("nm").toString());

            // The photo-count row appears only when c_fotos is above zero.
            if (Integer.parseInt(obj_fotos.get("c_fotos").toString()) > 0) {

                LinearLayout ll_qfotos = (LinearLayout) findViewById(R.id.ll_qfotos);
                ll_qfotos.setVisibility(View.VISIBLE);

                TextView qtd_fotos = (TextView) findViewById(R.id.qtd_fotos);
                qtd_fotos.setText(obj_fotos.get("c_fotos").toString());
            }

            // When c_enc is "1", the like button is shown in its pressed image and disabled, so
            // gostarPerfil cannot be triggered from it again.
            if (obj_fotos.get("c_enc").toString().equals("1")) {
                ImageButton ib_sim = (ImageButton) findViewById(R.id.ib_sim);
                ib_sim.setBackgroundResource(R.drawable.icone_sim_2);
                ib_sim.setEnabled(false);
            }

            tv_nome = (TextView) findViewById(R.id.tv_nome);
            tv_idade = (TextView) findViewById(R.id.tv_idade);
            tv_interesses = (TextView) findViewById(R.id.tv_interesses);
            tv_local = (TextView) findViewById(R.id.tv_local);
            tv_sobre = (TextView) findViewById(R.id.tv_sobre);

            tv_nome.setText(obj_fotos.get("nm").toString());
            tv_idade.setText(", "+consulta.calcularIdade2(obj_fotos.get("nasc").toString()));


            // org.json renders a JSON null as the text "null", which is why absent values are
            // compared against that string here and below.
            String u_local = obj_fotos.get("u_local").toString();
            String u_local2 = "";
            // Coordinates missing on another user's profile also come as "null"; then no
            // distance is shown.
            boolean distancia = !id_perfil.equals(consulta.getId_face()) && !obj_fotos.get("lat").toString().equals("null");
            if (!(u_local.equals("null"))){
                // The " / " separator is added only when a distance will follow, which is only on
                // another user's profile that has coordinates.
                u_local2 = u_local+(distancia ? " / " : "");
            }

            if (distancia)
                tv_local.setText(u_local2 + consulta.calculaDistancia(consulta.getLat(), consulta.getLon(), Double.parseDouble(obj_fotos.get("lat").toString()), Double.parseDouble(obj_fotos.get("lon").toString())));
            else
                tv_local.setText(u_local2);

            // An absent qm adds nothing; otherwise it goes two lines below the summary.
            String quem = obj_fotos.get("qm").toString();
            if (quem.equals("null"))
                quem = "";
            else
                quem = "\n\n" + quem;

            // For example, with feb1 25, feb2 30 and no qm, this reads "Quero " followed by the
            // equero2 result and ", 25-30 anos".
            tv_sobre.setText("Quero " + consulta.equero2(obj_fotos.get("eqb").toString(), obj_fotos.get("cqb").toString()) + ", " + obj_fotos.get("feb1").toString() + "-" + obj_fotos.get("feb2").toString() + " anos" + quem);


            JSONArray curtidas = obj_fotos.getJSONArray("curtidas");
            // With no interests, the whole interest section stays hidden.
            if (curtidas.length() > 0) {

                final LinearLayout remover_in = (LinearLayout) findViewById(R.id.remover_in);
                remover_in.setVisibility(View.VISIBLE);

                int c_comum = Integer.parseInt(obj_fotos.get("c_comum").toString());

                String interesses_tit;
                // Your own profile shows a plain count such as "Interesses (8)". Another profile
                // shows the common ones over the total, such as "Interesses em comum (2/8)".
                if (id_perfil.equals(consulta.getId_face())) {
                    interesses_tit = "Interesses (" + curtidas.length() + ")";
                } else {
                    interesses_tit = "Interesses em comum (" + c_comum + "/" + curtidas.length() + ")";
                }
                tv_interesses.setText(interesses_tit);

                FlowLayout lm = (FlowLayout) findViewById(R.id.fl_listar_interesses);

                // This one wrap-content params object is shared by the visible tags, the "+N" tag
                // and the hidden tags.
                final FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);

                for (int i = 0; i < curtidas.length(); i++) {
                    JSONObject curtidas2 = curtidas.getJSONObject(i);

                    // Indexes 0 to 4 go straight into the visible layout. With 8 interests, for
                    // example, five show, a "+3" tag follows, and the other three go into the
                    // hidden container.
                    if (i < 5) {
                        texto = new TextView(this);
                        texto.setText(curtidas2.get("nm").toString());
                        texto.setTextAppearance(this, android.R.style.TextAppearance_Small);
                        texto.setTextColor(Color.parseColor("#ffffff"));
                        texto.setTextSize(14);
                        texto.setTypeface(null, Typeface.BOLD);

                        // The first c_comum positions get the interesses_ec background and the
                        // rest the plain one; with c_comum 2, indexes 0 and 1 are highlighted.
                        // Entries past index 4 always use the plain background.
                        if (i >= c_comum) {
                            texto.setBackgroundResource(R.drawable.interesses);
                        } else {
                            texto.setBackgroundResource(R.drawable.interesses_ec);
                        }

                        texto.setLayoutParams(params);
                        lm.addView(texto);

                    } else {
                        // Index 5 is reached only once, so the "+N" tag and the hidden container
                        // are created a single time, before any hidden entry is added to them.
                        if (i == 5){
                            TextView m_interesses = new TextView(this);
                            m_interesses.setText("+"+(curtidas.length()-5));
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

                            // These params replace the ones set a few lines above, giving the
                            // hidden container the parent's full width.
                            FlowLayout.LayoutParams params_i2 = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, FlowLayout.LayoutParams.WRAP_CONTENT);

                            m_interesses2.setLayoutParams(params_i2);
                            lm.addView(m_interesses2);

                            // Tapping "+N" hides it and shows the remaining interests
                            m_interesses.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setVisibility(View.GONE);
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
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void enviarMsg(View v) {
        // Switches the tapped button to its pressed image before leaving for the chat screen.
        v.setBackgroundResource(R.drawable.icone_chat_2);

        Bundle params = new Bundle();
        // The profile id goes as id_cv and the displayed title as nome; the title holds the
        // profile name only after baixarConteudo2 has set it.
        params.putString("id_cv", id_perfil);
        params.putString("nome", String.valueOf(getTitle()));

        Intent intent = new Intent(this, ConversaActivity.class);
        intent.putExtras(params);
        startActivity(intent);
    }

    public void gostarPerfil(View v){
        // Set before the request so that depoisRequest ignores this reply instead of rendering it
        // as a profile.
        acao = 2;
        v.setBackgroundResource(R.drawable.icone_sim_2);

        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        parametros.add(new BasicNameValuePair("id_perfil", id_perfil));
        tarefa.setParametros(parametros);
        // Runs asynchronously; its reply arrives in depoisRequest while acao is 2.
        tarefa.execute("encontros/gperfil");
    }

    public void abrirFotos(View v) {

        Bundle params = new Bundle();
        params.putString("id_cv", id_perfil);

        params.putString("nome", String.valueOf(getTitle()));

        Intent intent = new Intent(this, FotosActivity.class);
        intent.putExtras(params);
        startActivity(intent);
    }

    @Override
    public void depoisRequest(String retorno) {
        // A like reply only resets acao to 1, and nothing is read from it.
        if (acao == 1)
            baixarConteudo2(retorno);
        else if (acao == 2)
            acao = 1;
    }
}

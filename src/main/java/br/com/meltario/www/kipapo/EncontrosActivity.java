/*
 * Builds the dating menu. onCreate loads the user's data for the side-menu header and then posts
 * encontros/opcoesenc with the user's id_face. The reply is a JSON object whose counters fill the
 * labels of a five-row list. Its pts value is appended to the info_enc text. Tapping a row opens
 * the screen that matches its position. The reply arrives in depoisRequest, which is the only
 * place the list is filled.
 */
package br.com.meltario.www.kipapo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.MenuDrawer.MenuDrawer;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;
import br.com.meltario.www.kipapo.lista.EuQuero;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EncontrosActivity extends ActionBarActivity implements TarefaInterface{

    private SQLiteDatabase conexao;
    private DataBase dataBase;
    private Consulta consulta;
    private ListView listView;
    /**
     * This is reassigned on every tap before startActivity, so it never carries a target over from
     * an earlier click.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encontros);

        // Base de dados
        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        //Consulta
        consulta = new Consulta(this, conexao);
        //Puxando informações para consulta
        consulta.infoUsuario();

        // Montando o menu lateral com base no recurso da biblioteca
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MenuDrawer menuDrawer = new MenuDrawer(this,toolbar,savedInstanceState,
                consulta.getNm()+" "+consulta.getSbn()+", "+consulta.calcularIdade(consulta.getNasc()));
        menuDrawer.menuLateral();

        baixarConteudo();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Logs 'deactivate' App Event
        AppEventsLogger.deactivateApp(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataBase.close();
    }
    public void baixarConteudo(){
        Tarefa tarefa=new Tarefa(this,this);
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id_face",consulta.getId_face()));
        tarefa.setParametros(parametros);
        // The reply comes back through depoisRequest, because this activity was passed as the
        // callback.
        tarefa.execute("encontros/opcoesenc");
    }
    @Override
    public void depoisRequest(String retorno) {
        // The spinner is hidden before parsing, so it goes away even when the reply cannot be
        // read.
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        carregando.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        JSONObject obj_encontros;
        // Preenchendo as opções de encontros (Menu principal)
        try {
            obj_encontros = new JSONObject(retorno);
            // Each label embeds counters from the reply. For example, qcvp 3 and qcv 7 give
            // "Querem conhecer você (3/7)". The last two rows are fixed text.
            String[] values = new String[] {
                    "Querem conhecer você ("+obj_encontros.get("qcvp").toString()+"/"+obj_encontros.get("qcv").toString()+")",
                    "Você quer conhecer ("+obj_encontros.get("vqc").toString()+")",
                    "Atração mútua ("+obj_encontros.get("atram").toString()+")",
                    "Jogar encontros",
                    "Ativar super poderes"
            };
            // There are five icons for the five labels, in the same index order. The last row gets
            // a star, and the others get a heart.
            String[] icones = new String[] {
                    "fa-heart",
                    "fa-heart",
                    "fa-heart",
                    "fa-heart",
                    "fa-star"
            };
            // The final argument 2 is passed to EuQuero unchanged.
            EuQuero adapter = new EuQuero(this, values, icones, 2);
            listView.setAdapter(adapter);
            // Listener para verificar que item foi clicado
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // The checks follow the order of values, so reordering the labels also means
                    // reordering these checks.
                    if(position == 0) {
                        intent = new Intent(getBaseContext(),
                                QueremconhecervoceActivity.class);
                    }else if(position == 1){
                        intent = new Intent(getBaseContext(),
                                VocequerconhecerActivity.class);
                    }else if(position == 2){
                        intent = new Intent(getBaseContext(),
                                AtracaomutuaActivity.class);
                    }else if(position == 3){
                        intent = new Intent(getBaseContext(),
                                InicioActivity.class);
                    }else{
                        intent = new Intent(getBaseContext(),
                                SuperpoderesActivity.class);
                    }
                    startActivity(intent);
                }
            });
            // Mostrando número de pontos
            TextView info_enc = (TextView) findViewById(R.id.info_enc);
            // pts is appended to whatever text info_enc already shows. If this method ran twice,
            // the value would appear twice.
            info_enc.setText(info_enc.getText()+obj_encontros.get("pts").toString());
        } catch (JSONException e) {
            // A missing key makes get throw. If that happens while building values, the list gets
            // no adapter. If pts is missing, the list is already filled and only the points text
            // is skipped.
            e.printStackTrace();
        }
        // Animação do Listview
        YoYo.with(Techniques.SlideInRight).duration(700)
                .playOn(findViewById(R.id.listView));
    }
}

/*
 * Fetches a list of users from solicitacoes/mindex and shows their names in a list whose rows open
 * a profile. onCreate sets up the database, the user data, the toolbar and the side menu, then
 * sends the request with the user's id_face. depoisRequest receives the response, hides the
 * loading layout, and either shows the empty-state text or fills the adapter from the array. A tap
 * sends the row's tag as id_perfil to PerfilActivity.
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
import br.com.meltario.www.kipapo.lista.ItemAmigos;
import br.com.meltario.www.kipapo.lista.ListaAdapterItemAmigos;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolicitacoesActivity extends ActionBarActivity implements TarefaInterface {

    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private Consulta consulta;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    ListaAdapterItemAmigos adapterItem;
    private ListView listView;
    private TextView textView;
    private Intent intent;
    /**
     * Filled in array order each time a response is handled. It is never cleared, so a second
     * response would append to it.
     */
    ArrayList<ItemAmigos> lista = new ArrayList<ItemAmigos>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitacoes);

        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        consulta = new Consulta(this, conexao);
        consulta.infoUsuario();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MenuDrawer menuDrawer = new MenuDrawer(this, toolbar, savedInstanceState, consulta.getNm() + " " + consulta.getSbn() + ", " + consulta.calcularIdade(consulta.getNasc()));
        menuDrawer.menuLateral();

        baixarConteudo();
    }

    @Override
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
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        tarefa.setParametros(parametros);
        tarefa.execute("solicitacoes/mindex");
    }

    @Override
    public void depoisRequest(String retorno) {
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        // Hidden before parsing, so the loading view disappears even when the JSON is invalid.
        carregando.setVisibility(View.GONE);

        try {
            // The response must be a top-level JSON array of objects with uid and nm. Anything
            // else raises JSONException, which is only logged, and leaves both the list and the
            // empty-state text hidden.
            jsonArray = new JSONArray(retorno);
            int count = jsonArray.length();
            // An empty array shows the empty-state text instead of the list.
            if(count==0) {
                textView = (TextView) findViewById(R.id.textView);
                textView.setVisibility(View.VISIBLE);
            }else{
                listView = (ListView) findViewById(R.id.listView);
                listView.setVisibility(View.VISIBLE);
                for (int i = 0; i < count; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    lista.add(new ItemAmigos(jsonObject.get("uid").toString(), jsonObject.get("nm").toString()));
                }

                // The adapter also receives the user's id_face.
                adapterItem = new ListaAdapterItemAmigos(this, lista, consulta.getId_face());

                listView.setAdapter(adapterItem);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                        Bundle params = new Bundle();
                        // The profile id is read from the tapped row view's tag, so it depends on
                        // the adapter setting that tag.
                        params.putString("id_perfil", v.getTag().toString());
                        intent = new Intent(getBaseContext(), PerfilActivity.class);
                        intent.putExtras(params);
                        startActivity(intent);
                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed outside the try, so the slide-in plays on the list view in every case, even when
        // the list stays hidden.
        YoYo.with(Techniques.SlideInRight).duration(700).playOn(findViewById(R.id.listView));
    }
}

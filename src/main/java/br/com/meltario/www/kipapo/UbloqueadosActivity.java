/*
 * Shows the users the signed-in user has blocked, fetched from the server. onCreate opens the
 * local database, loads the stored user through Consulta, builds the side menu and starts a Tarefa
 * whose answer comes back in depoisRequest. That callback hides the loading layout and parses the
 * reply. It then either reveals the empty-state text or fills the list, and each row opens
 * PerfilActivity for that row's profile. The database helper stays open for the activity's life
 * and is closed in onDestroy.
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
import br.com.meltario.www.kipapo.lista.Item;
import br.com.meltario.www.kipapo.lista.ListaAdapterItem;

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

/**
 * Lists the users I blocked ("ubloqueados/mindex"); a row opens that profile.
 */
public class UbloqueadosActivity extends ActionBarActivity implements TarefaInterface {

    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private Consulta consulta;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    ListaAdapterItem adapterItem;
    private ListView listView;
    private TextView textView;
    private Intent intent;
    /**
     * Rows are only appended here, never cleared.
     */
    ArrayList<Item> lista = new ArrayList<Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubloqueados);

        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        consulta = new Consulta(this, conexao);
        // Loads the stored user into consulta; the menu label and the request's id_face below read
        // from it.
        consulta.infoUsuario();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The menu label is name, surname and age, e.g. "Ana Silva, 30".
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
        // Closes the helper opened in onCreate, which also releases the connection taken from it.
        dataBase.close();
    }

    public void baixarConteudo(){
        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        // The server picks the list by the user's id_face, the only parameter sent.
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        tarefa.setParametros(parametros);
        tarefa.execute("ubloqueados/mindex");
    }

    /**
     * The reply is a JSON array of objects with "uid" and "nm"; an empty one shows the text view.
     */
    @Override
    public void depoisRequest(String retorno) {
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        // Hidden before parsing, so the spinner goes away even when the reply is unreadable.
        carregando.setVisibility(View.GONE);

        try {
            // A failed request yields "", which JSONArray rejects; the catch then leaves both the
            // list and the text hidden.
            jsonArray = new JSONArray(retorno);
            int count = jsonArray.length();
            if(count==0) {
                textView = (TextView) findViewById(R.id.textView);
                textView.setVisibility(View.VISIBLE);
            }else{
                listView = (ListView) findViewById(R.id.listView);
                listView.setVisibility(View.VISIBLE);
                for (int i = 0; i < count; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    // get(...).toString() turns a JSON null into the text "null" rather than
                    // throwing; uid becomes the row's profile id.
                    lista.add(new Item(jsonObject.get("uid").toString(), jsonObject.get("nm").toString(), "Usuário bloqueado", null, null));
                }

                adapterItem = new ListaAdapterItem(this, lista);
                listView.setAdapter(adapterItem);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                        Bundle params = new Bundle();
                        // The clicked view's tag holds the row's profile id (Item's imagem), which
                        // PerfilActivity receives as id_perfil.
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
        // Runs on every path, including the empty and failed ones, where the list view is still
        // hidden.
        YoYo.with(Techniques.SlideInRight).duration(700).playOn(findViewById(R.id.listView));
    }
}

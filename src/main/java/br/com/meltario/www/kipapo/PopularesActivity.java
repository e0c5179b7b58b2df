/*
 * Lists popular profiles with their weekly visit counts and opens a profile when a row is tapped.
 * onCreate loads the signed-in user through Consulta for the toolbar and side drawer label, then
 * baixarConteudo sends a Tarefa request with no parameters. depoisRequest, the TarefaInterface
 * callback, turns the JSON array reply into list items. It wires each row to PerfilActivity using
 * the id stored in that row's tag. The database helper opened in onCreate is closed in onDestroy.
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

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularesActivity extends ActionBarActivity implements TarefaInterface {

    private Intent intent;
    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private Consulta consulta;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private ListView listView;

    ListaAdapterItem adapterItem;
    /**
     * Appended to on each reply and never cleared.
     */
    ArrayList<Item> lista = new ArrayList<Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_populares);

        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        consulta = new Consulta(this, conexao);

        consulta.infoUsuario();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MenuDrawer menuDrawer = new MenuDrawer(this, toolbar, savedInstanceState, consulta.getNm()+" "+consulta.getSbn()+", "+consulta.calcularIdade(consulta.getNasc()));
        menuDrawer.menuLateral();

        baixarConteudo();
    }

    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper whose connection Consulta used, so Consulta is not usable after this
        // point.
        dataBase.close();
    }

    public void baixarConteudo(){
        Tarefa tarefa = new Tarefa(this, this);
        // No parameters are set, so unlike the notifications and profile screens, this request
        // carries no user id.
        tarefa.execute("populares/mindex");
    }

    @Override
    public void depoisRequest(String retorno) {
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        carregando.setVisibility(View.GONE);

        // Formats visit counts with the device locale's digit grouping: 12345 becomes "12,345"
        // under an English locale or "12.345" under Brazilian Portuguese.
        NumberFormat inteiro = NumberFormat.getIntegerInstance();

        try {
            jsonArray = new JSONArray(retorno);

            int count = jsonArray.length();
                // An empty array still reaches the adapter below, giving an empty list with no
                // separate empty-state message.
                for(int i=0; i < count; i++){
                    jsonObject = jsonArray.getJSONObject(i);

                    // visitas must be an integer string; a value of 40 yields the subtitle "40
                    // visitas na semana".
                    lista.add(new Item(jsonObject.get("id").toString(), jsonObject.get("nm").toString(), inteiro.format(Integer.parseInt(jsonObject.get("visitas").toString()))+" visitas na semana", null, null));
                }

            adapterItem = new ListaAdapterItem(this, lista);

            listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(adapterItem);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> av, View view, int position, long id) {

                    Bundle params = new Bundle();
                    // The tapped row's tag is read as the profile id passed on to PerfilActivity.
                    params.putString("id_perfil", view.getTag().toString());

                    intent = new Intent(getBaseContext(), PerfilActivity.class);
                    intent.putExtras(params);

                    startActivity(intent);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The animation runs even when parsing failed, in which case the list view has no adapter.
        YoYo.with(Techniques.SlideInRight).duration(700).playOn(findViewById(R.id.listView));
    }
}

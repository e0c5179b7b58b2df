/*
 * Shows the people the signed-in user has said yes to, fetched from the server with the user's
 * id_face. The local database and Consulta supply the stored user for the side menu, the request
 * and the distance figures. Tarefa's answer arrives in depoisRequest, which reads the "vqc" array
 * of the reply object. Each entry becomes an ItemQcv with name and age, place and distance, and
 * the encontro id. The adapter also gets the raw array and the user's id_face, and tapping a row
 * opens PerfilActivity for that person.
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
import br.com.meltario.www.kipapo.lista.ItemQcv;
import br.com.meltario.www.kipapo.lista.ListaAdapterItemQcv;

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
 * Lists the users I said yes to ("vocequerconhecer/mvqc"); a row opens that profile and its delete
 * removes the encontro.
 */
public class VocequerconhecerActivity extends ActionBarActivity implements TarefaInterface{
    TextView textView;
    JSONArray jsonArray;
    JSONObject jsonObject;
    ListView listView;
    ListaAdapterItemQcv adapterItem;
    ArrayList<ItemQcv> lista = new ArrayList<ItemQcv>();
    DataBase dataBase;
    SQLiteDatabase conexao;
    Consulta consulta;
    private Intent intent;
    /**
     * Per-row scratch values rebuilt on each pass of the loop in depoisRequest.
     */
    String distancia, u_local;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocequerconhecer);
        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        consulta = new Consulta(this, conexao);
        // Fills consulta with the stored user; the menu, id_face and the lat/lon used for
        // distances all come from it.
        consulta.infoUsuario();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MenuDrawer menuDrawer = new MenuDrawer(this, toolbar, savedInstanceState, consulta.getNm() + " " + consulta.getSbn() + ", " + consulta.calcularIdade(consulta.getNasc()));
        menuDrawer.menuLateral();
        baixarConteudo();
    }

    @Override
    protected void onPause(){
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        dataBase.close();
    }

    public void baixarConteudo(){
        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        tarefa.setParametros(parametros);
        tarefa.execute("vocequerconhecer/mvqc");
    }

    @Override
    public void depoisRequest(String retorno){
        RelativeLayout rl_carregando = (RelativeLayout) findViewById(R.id.carregando);
        rl_carregando.setVisibility(View.GONE);
        try{
            // Here the reply is an object with the array under "vqc"; a missing key, or the "" of
            // a failed request, throws and is caught below with both views left hidden.
            jsonArray = new JSONObject(retorno).getJSONArray("vqc");
            int count = jsonArray.length();
            if(count == 0){
                textView = (TextView) findViewById(R.id.textView);
                textView.setVisibility(View.VISIBLE);
            }else{
                listView = (ListView) findViewById(R.id.listView);
                listView.setVisibility(View.VISIBLE);
                for(int i = 0; i < count; i++){
                    jsonObject = jsonArray.getJSONObject(i);
                    // A JSON null place reads as "null" through toString and becomes empty. Any
                    // other place gets a newline so the distance sits on the next line, e.g.
                    // "Recife\n6.0 km de você".
                    u_local = jsonObject.get("u_local").toString().equals("null")? "" : jsonObject.get("u_local").toString() + "\n";
                    // Distance runs from the stored user's position to the entry's lat/lon, both
                    // parsed with Double.parseDouble, and comes back as text such as "313 m de
                    // você".
                    distancia = consulta.calculaDistancia(consulta.getLat(), consulta.getLon(), Double.parseDouble(jsonObject.get("lat").toString()), Double.parseDouble(jsonObject.get("lon").toString()));
                    // My own yeses are always open, so every row has ac 1.
                    lista.add(new ItemQcv(jsonObject.get("uid").toString(), jsonObject.get("nm").toString() + ", " + consulta.calcularIdade2(jsonObject.get("nasc").toString()), u_local + distancia, 1, jsonObject.get("id").toString()));
                }
                // Besides the rows, the adapter is given the signed-in user's id_face.
                adapterItem = new ListaAdapterItemQcv(this, lista, consulta.getId_face());
                // The raw array goes to the adapter too, its entries in the same order as the
                // rows.
                adapterItem.setJsonArray(jsonArray);
                listView.setAdapter(adapterItem);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int position, long id){
                        Bundle params = new Bundle();
                        // The clicked view's tag is the row's profile id, passed to PerfilActivity
                        // as id_perfil.
                        params.putString("id_perfil", v.getTag().toString());
                        intent = new Intent(getBaseContext(), PerfilActivity.class);
                        intent.putExtras(params);
                        startActivity(intent);
                    }
                });
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        // Runs on every path, even when the list stayed hidden.
        YoYo.with(Techniques.SlideInRight).duration(700).playOn(findViewById(R.id.listView));
    }
}

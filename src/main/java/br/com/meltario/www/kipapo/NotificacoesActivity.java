/*
 * Shows the signed-in user's notifications as a list whose rows can be tapped. onCreate loads the
 * user's row through Consulta and builds the toolbar and side drawer, labelled with name, surname
 * and age. baixarConteudo then starts a Tarefa request carrying the user's id_face, with this
 * activity as the TarefaInterface callback. depoisRequest receives the JSON array reply, hides the
 * loading panel, and either shows the empty-state text or fills the list. Each row opens
 * PerfilActivity for the id held in the tapped row's tag.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificacoesActivity extends ActionBarActivity implements TarefaInterface {

    private Intent intent;
    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private Consulta consulta;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    /**
     * Display text for the notification being converted in depoisRequest; it is overwritten on
     * each loop pass.
     */
    private String data;
    private ListView listView;
    private TextView textView;

    ListaAdapterItem adapterItem;
    /**
     * Rows are appended in depoisRequest and never cleared.
     */
    ArrayList<Item> lista = new ArrayList<Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacoes);

        dataBase = new DataBase(this);
        // Consulta reads through this writable connection, which stays open until onDestroy closes
        // the helper.
        conexao = dataBase.getWritableDatabase();
        consulta = new Consulta(this, conexao);
        // Must run before the drawer label and baixarConteudo, which read the name, surname, birth
        // date and id_face it loads.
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
        dataBase.close();
    }

    public void baixarConteudo(){
        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        tarefa.setParametros(parametros);
        // Runs asynchronously; the reply reaches depoisRequest because this activity was passed to
        // Tarefa as its TarefaInterface.
        tarefa.execute("notificacoes/mindex");
    }

    @Override
    public void depoisRequest(String retorno) {
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        carregando.setVisibility(View.GONE);

        try {
            // If the body is not a JSON array, the JSONException is only printed, and both the
            // list and the empty-state text stay hidden.
            jsonArray = new JSONArray(retorno);

            int count = jsonArray.length();
            if (count == 0){
                textView = (TextView) findViewById(R.id.textView);
                textView.setVisibility(View.VISIBLE);
            }
            else {
                listView = (ListView) findViewById(R.id.listView);
                listView.setVisibility(View.VISIBLE);

                SimpleDateFormat formato_hora = new SimpleDateFormat("HH:mm");
                SimpleDateFormat formato_dia = new SimpleDateFormat("dd/MM/yyyy");
                // Today's date is put in the same dd/MM/yyyy form so it can be compared as text
                // with each notification's day below.
                String formato_dia_atual = formato_dia.format(new Date());

                for(int i=0; i < count; i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    // dt is read as seconds since the epoch, hence the multiplication by 1000 to
                    // get Date's milliseconds.
                    long hr_envio = Long.parseLong(jsonObject.get("dt").toString());

                    String formato_dia_banco = formato_dia.format(new Date(hr_envio * 1000));

                    // A notification from the same calendar day as the device clock shows only the
                    // hour, such as 14:05. Any other day shows the full dd/MM/yyyy date.
                    if (formato_dia_atual.equals(formato_dia_banco)) {
                        data = formato_hora.format(new Date(hr_envio * 1000));
                    }
                    else {
                        data = formato_dia_banco;
                    }

                    lista.add(new Item(jsonObject.get("uid").toString(), jsonObject.get("nm").toString(), jsonObject.get("msg").toString(), data, null));
                }

                adapterItem = new ListaAdapterItem(this, lista);
                listView.setAdapter(adapterItem);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> av, View views, int position, long id) {

                        Bundle params = new Bundle();
                        // The row view's tag is read as the profile id, so each row the adapter
                        // builds has to carry one.
                        params.putString("id_perfil", views.getTag().toString());

                        intent = new Intent(getBaseContext(), PerfilActivity.class);
                        intent.putExtras(params);

                        startActivity(intent);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The slide-in animation runs after the try block, whether or not any rows were loaded.
        YoYo.with(Techniques.SlideInRight).duration(700).playOn(findViewById(R.id.listView));
    }
}

/*
 * Lists the user's conversations. onCreate opens the local database, loads the stored user with
 * infoUsuario and builds the toolbar and side menu titled with name, surname and age. It then asks
 * "mensagens/mindex" for the user's threads through Tarefa. depoisRequest, the TarefaInterface
 * callback, hides the loading view and either shows the empty-list text or fills the list with one
 * Item per array element. Clicking a row opens ConversaActivity with the row's tag as "id_cv" and
 * the thread's name. The parsed array is kept in a field so the click handler can reach the entry
 * at the clicked position.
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

public class MensagensActivity extends ActionBarActivity implements TarefaInterface{

    /**
     * Filled only by depoisRequest, once per request that baixarConteudo starts in onCreate.
     */
    ArrayList<Item> lista = new ArrayList<>();

    private TextView textView;
    ListaAdapterItem adapterItem;

    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private Consulta consulta;

    private JSONObject jsonObject;
    /**
     * Kept so the click handler can index it. Rows match array positions because one Item is added
     * per element, in order.
     */
    private JSONArray jsonArray;

    private Intent intent;

    private String data;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagens);

        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();

        consulta = new Consulta(this, conexao);
        consulta.infoUsuario();

        // atualizar Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MenuDrawer menuDrawer = new MenuDrawer(this, toolbar, savedInstanceState, consulta.getNm()+" "+consulta.getSbn()+", "+consulta.calcularIdade(consulta.getNasc()));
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
        // Closes the helper that conexao came from when the activity goes away.
        dataBase.close();
    }

    public void baixarConteudo(){
        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<>();
        // getId_face depends on infoUsuario having run in onCreate before this.
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        tarefa.setParametros(parametros);
        tarefa.execute("mensagens/mindex");
    }

    @Override
    public void depoisRequest(String retorno) {
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        // The loading view is hidden before parsing, so it disappears even when the reply cannot
        // be parsed.
        carregando.setVisibility(View.GONE);

        try {
            jsonArray = new JSONArray(retorno);

            int count = jsonArray.length();

            if(count == 0) {
                textView = (TextView) findViewById(R.id.textView);
                // An empty array shows only the message text, and the list keeps its layout
                // visibility.
                textView.setVisibility(View.VISIBLE);
            }else{
                listView = (ListView) findViewById(R.id.listView);
                listView.setVisibility(View.VISIBLE);
                SimpleDateFormat formato_hora = new SimpleDateFormat("HH:mm");
                SimpleDateFormat formato_dia = new SimpleDateFormat("dd/MM/yyyy");
                String formato_dia_banco;
                // Today's date is formatted once per reply, in the device's default time zone. It
                // is compared as text with each message's date.
                String formato_dia_atual = formato_dia.format(new Date());

                for(int i=0;i<count;i++){
                    jsonObject = jsonArray.getJSONObject(i);

                    //pega a hora mandada pelo banco e multiplica por 1000
                    long hr = Long.parseLong(jsonObject.get("hr").toString())*1000;
                    formato_dia_banco = formato_dia.format(new Date(hr));

                    // mensagens de hoje mostram a hora, as demais a data
                    if(formato_dia_atual.equals(formato_dia_banco)){
                        data = formato_hora.format(new Date(hr));
                    }else{
                        data = formato_dia_banco;
                    }

                    String txt_msg = jsonObject.get("txt").toString();

                    // Texts longer than 70 characters are cut to 70 plus "...", so a 100-character
                    // text shows as 73.
                    if(txt_msg.length() > 70){
                        txt_msg = txt_msg.substring(0,70)+"...";
                    }

                    // Null means no unread badge. It stays null when "nlidas" is missing or is
                    // "0".
                    String nlidas = null;

                    if(!jsonObject.isNull("nlidas")){   // se foi diferente de vazio...
                        nlidas = jsonObject.get("nlidas").toString();
                        if(nlidas.equals("0")){
                            nlidas = null;
                        }
                    }

                    // The click handler takes id_cv from the row view's tag, not from the "por"
                    // value passed here.
                    lista.add(new Item(jsonObject.get("por").toString(), jsonObject.get("nm").toString(), txt_msg, data, nlidas));
                }

                adapterItem = new ListaAdapterItem(MensagensActivity.this, lista);
                listView.setAdapter(adapterItem);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                        try {
                            // This local shadows the field and reads the entry behind the clicked
                            // row, relying on rows and array positions matching.
                            JSONObject jsonObject = jsonArray.getJSONObject(position);

                            Bundle params = new Bundle();
                            params.putString("id_cv", v.getTag().toString());
                            params.putString("nome", jsonObject.get("nm").toString());

                            // iniciar activity
                            intent = new Intent(getBaseContext(), ConversaActivity.class);
                            intent.putExtras(params);
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The slide-in runs on the list even when it stayed hidden because the reply was empty or
        // could not be parsed.
        YoYo.with(Techniques.SlideInRight).duration(700).playOn(findViewById(R.id.listView));
    }
}

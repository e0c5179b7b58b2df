/*
 * Lists the people returned by the queremconhecervoce/mqcv request for the current user and lets
 * the user unlock entries marked as locked. onCreate opens the local database, loads the user's
 * own data through Consulta, builds the toolbar and side menu, then starts the request.
 * depoisRequest hands that first response to baixarConteudo2, which reads the point balance, the
 * super-power flag and the list, fills the adapter and wires the row taps. A tap on a locked row
 * either shows a dialog or spends points, rewrites that row as unlocked and sends the unlock
 * request through desEncontro, which switches acao so that its response is not parsed as list
 * data.
 */
package br.com.meltario.www.kipapo;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class QueremconhecervoceActivity extends ActionBarActivity implements TarefaInterface {

    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private Consulta consulta;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    /**
     * The click handler reads each row's JSON through this adapter's array rather than through a
     * separate copy.
     */
    ListaAdapterItemQcv adapterItem;
    private ListView listView;
    private TextView textView;
    private Intent intent;
    /**
     * Built in the same order as the response array, so a list position is also the index of that
     * entry's JSON object; the click handler relies on this when it replaces the item at the
     * tapped position.
     */
    ArrayList<ItemQcv> lista = new ArrayList<ItemQcv>();
    private String u_local;
    private String distancia;
    private AlertDialog alerta;
    /**
     * Stays 1 while the list request is the only one sent. desEncontro sets it to 2 and nothing
     * sets it back, so after the first unlock every later response reaching depoisRequest is
     * ignored.
     */
    private int acao = 1;
    /**
     * Point balance and super-power flag taken from the response. A nonzero superp lets rows
     * unlock without spending points; otherwise each unlock costs 10.
     */
    private long pts=0;
    private long superp=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queremconhecervoce);

        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        consulta = new Consulta(this, conexao);
        consulta.infoUsuario();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The side-menu label joins name and surname with a space, then a comma and the age
        // computed from the stored birth date.
        MenuDrawer menuDrawer = new MenuDrawer(this, toolbar, savedInstanceState, consulta.getNm() + " " + consulta.getSbn() + ", " + consulta.calcularIdade(consulta.getNasc()));
        menuDrawer.menuLateral();

        // The list is filled only when the server response is handled; the loading layout is
        // hidden at that point too.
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

    /**
     * Sends the user's id_face to queremconhecervoce/mqcv; the response text comes back through
     * depoisRequest.
     */
    public void baixarConteudo(){
        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        tarefa.setParametros(parametros);
        tarefa.execute("queremconhecervoce/mqcv");
    }

    public void baixarConteudo2(String retorno){
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        // Hidden before parsing, so the loading view goes away even if the JSON below fails to
        // parse.
        carregando.setVisibility(View.GONE);

        try {
            JSONObject obj_qcv = new JSONObject(retorno);
            // Values are read with get().toString() and then parsed, so both a JSON number and a
            // numeric string are accepted.
            pts = Long.parseLong(obj_qcv.get("pts").toString());
            superp = Long.parseLong(obj_qcv.get("superp").toString());
            jsonArray = obj_qcv.getJSONArray("qcv");
            int count = jsonArray.length();
            // An empty qcv array shows the empty-state text and leaves the list hidden.
            if(count==0) {
                textView = (TextView) findViewById(R.id.textView);
                textView.setVisibility(View.VISIBLE);
            }else{
                listView = (ListView) findViewById(R.id.listView);
                listView.setVisibility(View.VISIBLE);
                for (int i = 0; i < count; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    // The server's "null" text becomes an empty location. Any other value gets a
                    // newline so the distance goes on the next line, e.g. "Centro" gives
                    // "Centro\n" followed by the distance string.
                    u_local = jsonObject.get("u_local").toString().equals("null") ? "" : jsonObject.get("u_local").toString() + "\n";
                    distancia = consulta.calculaDistancia(consulta.getLat(), consulta.getLon(), Double.parseDouble(jsonObject.get("lat").toString()),
                            Double.parseDouble(jsonObject.get("lon").toString()));
                    // Each item holds the uid, "name, age", the location plus distance, the ac
                    // flag as an int, and the entry id.
                    lista.add(new ItemQcv(jsonObject.get("uid").toString(), jsonObject.get("nm").toString() + ", " +
                            consulta.calcularIdade2(jsonObject.get("nasc").toString()),
                            u_local + distancia, Integer.parseInt(jsonObject.get("ac").toString()), jsonObject.get("id").toString()));
                }

                adapterItem = new ListaAdapterItemQcv(this, lista, consulta.getId_face());
                // The adapter keeps the raw array so the click handler can read the tapped entry's
                // fields.
                adapterItem.setJsonArray(jsonArray);
                listView = (ListView) findViewById(R.id.listView);

                listView.setAdapter(adapterItem);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                        try {
                            jsonObject = adapterItem.getJsonArray().getJSONObject(position);
                            // An ac of "0" marks a locked entry; any other value opens the profile
                            // instead.
                            if (jsonObject.get("ac").toString().equals("0")) {
                                // Blocked only when points are under 10 and superp is 0. For
                                // example, pts 5 with superp 0 shows this dialog, while pts 12 or
                                // superp 1 unlocks the entry.
                                if(pts<10 && superp==0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(QueremconhecervoceActivity.this);
                                    builder.setTitle("Desbloquear encontro");
                                    builder.setMessage("Você precisa de super poderes ou 10 pontos para desbloquear um encontro.\n" +
                                            "No momento você possui "+pts+" pontos.\n" +
                                            "Jogue o jogo dos encontros e ganhe ponto a cada SIM que enviar.");
                                    // The negative button leads to InicioActivity to earn points;
                                    // the positive one only closes the dialog.
                                    builder.setNegativeButton("Ganhar agora", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            intent = new Intent(QueremconhecervoceActivity.this, InicioActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setPositiveButton("Não, obrigado", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });

                                    alerta = builder.create();
                                    alerta.show();
                                }else{
                                    // With super powers the unlock costs nothing; otherwise, e.g.,
                                    // pts 12 becomes 2. Only the local balance changes here.
                                    if(superp==0) pts = pts-10;
                                    u_local = jsonObject.get("u_local").toString().equals("null") ? "" : jsonObject.get("u_local").toString() + "\n";
                                    distancia = consulta.calculaDistancia(consulta.getLat(), consulta.getLon(), Double.parseDouble(jsonObject.get("lat").toString()),
                                            Double.parseDouble(jsonObject.get("lon").toString()));
                                    // Removing and then adding at the same position swaps in an
                                    // item with ac 1 while keeping the row order.
                                    lista.remove(position);
                                    lista.add(position, new ItemQcv(jsonObject.get("uid").toString(), jsonObject.get("nm").toString() + ", " +
                                            consulta.calcularIdade2(jsonObject.get("nasc").toString()),
                                            u_local + distancia, 1, jsonObject.get("id").toString()));
                                    adapterItem.notifyDataSetChanged();
                                    // Records ac as 1 in the adapter's JSON for this row, which
                                    // the locked check above reads on the next tap.
                                    jsonObject.put("ac","1");
                                    desEncontro(jsonObject.get("id").toString());
                                }
                            } else {
                                Bundle params = new Bundle();
                                // The profile id comes from the tapped row view's tag, not from
                                // the JSON.
                                params.putString("id_perfil", v.getTag().toString());
                                intent = new Intent(getBaseContext(), PerfilActivity.class);
                                intent.putExtras(params);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try, so the list view slides in even when the response was empty or could
        // not be parsed.
        YoYo.with(Techniques.SlideInRight).duration(700).playOn(findViewById(R.id.listView));
    }

    @Override
    public void depoisRequest(String retorno) {
        // Only the response of the initial list request is processed
        if(acao == 1) baixarConteudo2(retorno);
    }

    /**
     * Sends id_face and the entry id to queremconhecervoce/mdesquerem. acao is set to 2 first so
     * that depoisRequest skips this request's response.
     */
    public void desEncontro(String id_enc){
        acao = 2;
        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        parametros.add(new BasicNameValuePair("id", id_enc));
        tarefa.setParametros(parametros);
        tarefa.execute("queremconhecervoce/mdesquerem");
    }
}

package br.com.meltario.www.kipapo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.MenuDrawer.MenuDrawer;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;
import br.com.meltario.www.kipapo.lista.Item;
import br.com.meltario.www.kipapo.lista.ListaAdapterItem;

import com.beardedhen.androidbootstrap.BootstrapButton;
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

/**
 * Loads the chat once from "tchat/mindex", then polls "tchat/mbchat" with the last message id.
 * Each poll is scheduled 10 s after the previous reply is handled.
 */
public class ChatActivity extends ActionBarActivity implements TarefaInterface{
    private BootstrapButton bt_echat;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    ListView listView;
    private ListaAdapterItem adapterItem;
    ArrayList<Item> lista = new ArrayList<Item>();
    private String data;
    private EditText et_chat;
    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private Consulta consulta;
    private Intent intent;
    private String ultima_msg, ult_nome, ult_txt;
    /**
     * acao is 1 for the first load and becomes 2 once the first poll fires. It is never set back,
     * so every later reply goes to buscarChat2.
     */
    private int count = 0, acao = 1;
    private boolean destruida = false;
    Handler handler;
    Runnable myRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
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
    protected void onPause(){
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(this.handler != null){
            this.handler.removeCallbacks(this.myRunnable);
        }
        // a reply still in flight is then dropped and schedules no other poll
        destruida = true;
        dataBase.close();
    }

    /**
     * Leaving for a profile stops the pending poll. A poll already in flight still schedules
     * another one when its reply arrives.
     */
    protected void destruirChamadas(){
        if(handler != null){
            this.handler.removeCallbacks(this.myRunnable);
        }
    }

    public void baixarConteudo(){
        Tarefa tarefa = new Tarefa(this, this);
        tarefa.execute("tchat/mindex");
    }

    public void baixarConteudo2(String retorno){
        RelativeLayout rl_carregando = (RelativeLayout) findViewById(R.id.carregando);
        rl_carregando.setVisibility(View.GONE);
        et_chat = (EditText) findViewById(R.id.et_chat);
        // This listener only enables the send button. Disabling happens in the delayed check
        // inside enviarChat.
        et_chat.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s){}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                if(et_chat.getText().length() > 0){
                    bt_echat = (BootstrapButton) findViewById(R.id.bt_echat);
                    bt_echat.setLeftIcon("fa-meh-o");
                    bt_echat.setBootstrapType("warning");
                    bt_echat.setBootstrapButtonEnabled(true);
                }
            }
        });
        try{
            jsonArray = new JSONArray(retorno);
            count = jsonArray.length();
            SimpleDateFormat formato_hora = new SimpleDateFormat("HH:mm");
            SimpleDateFormat formato_dia = new SimpleDateFormat("dd/MM/yyyy");
            String formato_dia_atual = formato_dia.format(new Date());
            String formato_dia_banco;
            for(int i = 0; i < count; i++){
                jsonObject = jsonArray.getJSONObject(i);
                // dt is in seconds and Date wants milliseconds. For example, dt 90 becomes 90000
                // ms.
                long hr_envio = Long.parseLong(jsonObject.get("dt").toString());
                formato_dia_banco = formato_dia.format(new Date(hr_envio * 1000));
                // Messages from today show the time (HH:mm), older ones the date (dd/MM/yyyy).
                // Both use the device's default time zone.
                if(formato_dia_atual.equals(formato_dia_banco)){
                    data = formato_hora.format(new Date(hr_envio * 1000));
                }else{
                    data = formato_dia_banco;
                }
                lista.add(new Item(jsonObject.get("uid").toString(), jsonObject.get("nm").toString(), jsonObject.get("txt").toString(), data, null));
                // After the loop this holds the id of the last entry, which polls send as
                // ultima_msg. If the first load is empty or fails, it stays null.
                ultima_msg = jsonObject.get("id").toString();
            }
            count = 0;
        }catch(JSONException e){
            e.printStackTrace();
        }
        adapterItem = new ListaAdapterItem(this, lista);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapterItem);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id){
                destruirChamadas();
                Bundle params = new Bundle();
                params.putString("id_perfil", v.getTag().toString());
                intent = new Intent(getBaseContext(), PerfilActivity.class);
                intent.putExtras(params);
                startActivity(intent);
            }
        });
        YoYo.with(Techniques.SlideInRight).duration(700).playOn(findViewById(R.id.listView));
        // Polling starts even if the first reply failed to parse, so the chain always begins.
        buscarChat();
    }

    public void buscarChat(){
        // Each call replaces handler and myRunnable. Only one poll is pending at a time, so
        // removeCallbacks on the latest pair stops the chain.
        handler = new Handler();
        myRunnable = new Runnable(){
            public void run(){
                // acao is set before the request goes out, so its reply is routed to buscarChat2.
                acao = 2;
                Tarefa tarefa = new Tarefa(ChatActivity.this, ChatActivity.this);
                List<NameValuePair> parametros = new ArrayList<NameValuePair>();
                parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
                parametros.add(new BasicNameValuePair("ultima_msg", ultima_msg));
                tarefa.setParametros(parametros);
                tarefa.execute("tchat/mbchat");
            }
        };
        handler.postDelayed(myRunnable, 10000);
    }

    public void buscarChat2(String retorno){
        try{
            JSONArray jsonArray = new JSONArray(retorno);
            int count = jsonArray.length();
            SimpleDateFormat formato_hora = new SimpleDateFormat("HH:mm");
            SimpleDateFormat formato_dia = new SimpleDateFormat("dd/MM/yyyy");
            String formato_dia_atual = formato_dia.format(new Date());
            String formato_dia_banco;
            for(int i = 0; i < count; i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                long hr_envio = Long.parseLong(jsonObject.get("dt").toString());
                formato_dia_banco = formato_dia.format(new Date(hr_envio * 1000));
                if(formato_dia_atual.equals(formato_dia_banco)){
                    data = formato_hora.format(new Date(hr_envio * 1000));
                }else{
                    data = formato_dia_banco;
                }
                // This needs the adapter created in baixarConteudo2, which always runs before the
                // first poll.
                adapterItem.add(new Item(jsonObject.get("uid").toString(), jsonObject.get("nm").toString(), jsonObject.get("txt").toString(), data, null));
                ultima_msg = jsonObject.get("id").toString();
                ult_nome = jsonObject.get("nm").toString();
                ult_txt = jsonObject.get("txt").toString();
            }
            if(count > 0){
                NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, MensagensActivity.class), 0);
                // The ticker is singular or plural by count: 1 gives "1 nova mensagem", 3 gives "3
                // novas mensagens".
                Notification note = new Notification.Builder(this).setSmallIcon(R.drawable.app_icon).setTicker(count + " nova" + (count == 1 ? "" : "s") + " mensage" + (count == 1 ? "m" : "ns")).setWhen(System.currentTimeMillis()).setContentTitle(ult_nome).setContentText(ult_txt).setContentIntent(intent).build();
                notifManager.notify(1, note);
                notifManager.cancel(1);
                YoYo.with(Techniques.Tada).duration(700).playOn(listView);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        // This reschedules even after a parse error, so a bad reply does not end polling.
        buscarChat();
    }

    public void enviarChat(View view){
        et_chat = (EditText) findViewById(R.id.et_chat);
        if(et_chat.getText().length() > 0){
            bt_echat = (BootstrapButton) findViewById(R.id.bt_echat);
            bt_echat.setLeftIcon("fa-smile-o");
            bt_echat.setBootstrapType("success");
            // Your own message is shown at once with no date, before the server has stored it.
            adapterItem.add(new Item(consulta.getId_face(), consulta.getNm(), et_chat.getText().toString(), null, null));
            adapterItem.notifyDataSetChanged();
            YoYo.with(Techniques.Tada).duration(700).playOn(listView);
            Handler handler = new Handler();
            // After 3 s the button is disabled only if the field is still empty. It will be unless
            // the user has typed again, since the text is cleared below.
            handler.postDelayed(new Runnable(){
                public void run(){
                    if(et_chat.getText().length() == 0){
                        bt_echat = (BootstrapButton) findViewById(R.id.bt_echat);
                        bt_echat.setLeftIcon("fa-frown-o");
                        bt_echat.setBootstrapType("danger");
                        bt_echat.setBootstrapButtonEnabled(false);
                    }
                }
            }, 3000);
            // the reply to a send has its own callback, so it is never taken for a poll's reply
            Tarefa tarefa = new Tarefa(this, new TarefaInterface(){
                @Override
                public void depoisRequest(String retorno){}
            });
            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
            // The text is read here, before setText("") clears the field further down.
            parametros.add(new BasicNameValuePair("txt", et_chat.getText().toString()));
            tarefa.setParametros(parametros);
            tarefa.execute("tchat/menviarmsg");
            et_chat.setText("");
        }
    }
    @Override
    public void depoisRequest(String retorno){
        // Once the activity is destroyed, replies are dropped, so no views are touched and no
        // further poll is scheduled.
        if(destruida){
            return;
        }
        if(acao == 1){
            baixarConteudo2(retorno);
        }else if(acao == 2){
            buscarChat2(retorno);
        }
    }
}

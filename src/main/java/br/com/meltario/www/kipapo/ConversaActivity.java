package br.com.meltario.www.kipapo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.MenuDrawer.MenuDrawer;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;

import de.hdodenhof.circleimageview.CircleImageView;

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
 * Chat screen with one contact. It loads the history once, then polls for new messages every 10 s
 * until polling is cancelled. The acao field routes the load and poll replies through
 * depoisRequest.
 */
public class ConversaActivity extends ActionBarActivity implements TarefaInterface{

    private SQLiteDatabase conexao;
    private DataBase dataBase;
    private Consulta consulta;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    /**
     * b_dia2 carries the last day header shown, so polled messages only add a header when the day
     * changes. ultima_msg is the id of the newest message shown and is sent as the cursor when
     * polling.
     */
    private String id_cv, nome_cv,b_dia2, ultima_msg;
    private LinearLayout lm;
    private BootstrapButton bt_conversa;
    private EditText et_conversa;
    private View view_conversa;
    /**
     * 1 = the initial history load, 2 = a poll reply. Set it before calling execute, because both
     * replies arrive at the same callback; a send's reply has its own.
     */
    private int acao = 1;
    private boolean destruida = false;
    Handler handler;
    Runnable myRunnable;
    private String ultima_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversa);

        // Base de dados
        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        //Consulta
        consulta = new Consulta(this, conexao);
        //Puxando informações para consulta
        consulta.infoUsuario();
        // Defaults to the user's own id. It is replaced below when the intent carries "id_cv".
        // When the two stay equal, baixarConteudo2 never starts polling.
        id_cv=consulta.getId_face();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle params = intent.getExtras();
            if (params != null) {
                id_cv=params.getString("id_cv");
                nome_cv=params.getString("nome");
                setTitle(nome_cv);
            }
        }

        // Montando o menu lateral com base no recurso da biblioteca
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MenuDrawer menuDrawer = new MenuDrawer(this,toolbar,savedInstanceState,
                consulta.getNm()+" "+consulta.getSbn()+", "+consulta.calcularIdade(consulta.getNasc()));
        menuDrawer.menuLateral();

        // The reply is handled in depoisRequest with acao still 1, so it goes to baixarConteudo2.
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
        // Stops the pending poll so it cannot run after the activity is gone. A reply still in
        // flight is then dropped, so it neither draws on the gone screen nor schedules a poll.
        if(handler != null){
            handler.removeCallbacks(myRunnable);
        }
        destruida = true;
        dataBase.close();
    }
    /**
     * Cancels only the next scheduled poll. A request already in flight still gets its reply.
     */
    protected void destruirChamadas(){
        if(handler != null) {
            handler.removeCallbacks(myRunnable);
        }
    }
    public void baixarConteudo(){
        Tarefa tarefa=new Tarefa(this,this);
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id_face",consulta.getId_face()));
        parametros.add(new BasicNameValuePair("id",id_cv));
        tarefa.setParametros(parametros);
        tarefa.execute("mensagens/mconversa");
    }
    /**
     * Inflates one message bubble and appends it to lm. lm must already be set by baixarConteudo2.
     * Tapping the photo stops polling before opening the sender's profile.
     */
    public void buscarLayout(int layout, LayoutInflater inflater, final String id_remetente, String txt, String hora2){
        view_conversa = inflater.inflate(layout, null);
        CircleImageView foto = (CircleImageView) view_conversa.findViewById(R.id.foto);
        Glide.with(this).load("https://graph.facebook.com/"+id_remetente+"/picture?type=square").into(foto);
        foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destruirChamadas();
                // Passa parâmetro para a tela de perfil.
                Bundle params = new Bundle();
                params.putString("id_perfil", id_remetente);
                Intent intent = new Intent(getBaseContext(),
                        PerfilActivity.class);
                intent.putExtras(params);
                startActivity(intent);
            }
        });
        TextView texto = (TextView) view_conversa.findViewById(R.id.texto);
        texto.setText(txt);
        TextView data = (TextView) view_conversa.findViewById(R.id.data);
        data.setText(hora2);
        lm.addView(view_conversa);
    }
    /**
     * Renders the full history from a JSON array of objects with "por", "hr", "txt", "id" and
     * "ld". It then wires the input box, hides the loading view and starts polling. On a
     * JSONException the messages are skipped, but the rest still runs.
     */
    public void baixarConteudo2(String retorno){
        int c;
        long hora;
        // dia2 starts as "1", which never matches a formatted date, so the first message always
        // gets a day header.
        String hora2, dia, dia2="1", id_remetente;
        try {
            lm = (LinearLayout) findViewById(R.id.conteudo);
            // Carregando o conteúdo de texto do servidor
            jsonArray = new JSONArray(retorno);
            c=jsonArray.length();
            // Se houver mensagens
            if(c>0){
                // Formatando o horário da mensagem
                SimpleDateFormat formato_hora = new SimpleDateFormat("HH:mm");
                SimpleDateFormat formato_dia = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy");
                // Preparando o gerenciador de layout
                LayoutInflater inflater = getLayoutInflater();
                // Enquanto existirem mensagens para carregar
                for(int i=0;i<c;i++) {
                    // Puxando o conteúdo do texto
                    jsonObject = jsonArray.getJSONObject(i);
                    // Pegando o id do remetente
                    id_remetente=jsonObject.get("por").toString();
                    // Pegando o horário do conteúdo
                    hora = Long.parseLong(jsonObject.get("hr").toString());
                    // Transformando o horário unix em hora legível
                    hora2 = formato_hora.format(new Date(hora * 1000));
                    // Formatando o dia da mensagem
                    dia = formato_dia.format(new Date(hora * 1000));
                    // "hr" is in Unix seconds, so it is multiplied by 1000 for Date. For example,
                    // 1400000000 becomes 1400000000000 ms.
                    if(!dia.equals(dia2)) {
                        view_conversa = inflater.inflate(R.layout.conversa_dia, null);
                        TextView txt_dia = (TextView) view_conversa.findViewById(R.id.txt_dia);
                        txt_dia.setText(dia);
                        lm.addView(view_conversa);
                    }
                    dia2=dia;
                    // Verificando se a mensagem é recebida ou enviada
                    if (id_remetente.equals(consulta.getId_face())) {
                        buscarLayout(R.layout.conversa_dir, inflater,id_remetente,jsonObject.get("txt").toString(),hora2);
                    } else {
                        buscarLayout(R.layout.conversa_esq, inflater,id_remetente,jsonObject.get("txt").toString(),hora2);
                    }
                    // The final values after the loop are the newest message's id and day. Polling
                    // continues from these.
                    ultima_msg = jsonObject.get("id").toString();
                    b_dia2=dia2;
                }
                // The read marker applies only when the newest message was sent by the user. An
                // "ld" of "1" turns it into a filled heart.
                jsonObject = jsonArray.getJSONObject(c-1);
                if(jsonObject.get("por").toString().equals(consulta.getId_face())) {
                    FontAwesomeText n_lida = (FontAwesomeText) findViewById(R.id.n_lida);
                    n_lida.setVisibility(View.VISIBLE);
                    if (jsonObject.get("ld").toString().equals("1")) {
                        n_lida.setIcon("fa-heart");
                    }
                }
            }else{
                // With an empty history, a prompt and the contact's large photo are shown instead.
                TextView textView = (TextView) findViewById(R.id.textView);
                textView.setSingleLine(false);
                textView.setText("Envie sua primeira mensagem\n para "+nome_cv);
                textView.setVisibility(View.VISIBLE);
                CircleImageView img_perfil = (CircleImageView) findViewById(R.id.img_perfil);
                img_perfil.setVisibility(View.VISIBLE);
                Glide.with(this).load("https://graph.facebook.com/"+id_cv+"/picture?type=large").into(img_perfil);
                img_perfil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destruirChamadas();
                        // Passa parâmetro para a tela de perfil.
                        Bundle params = new Bundle();
                        params.putString("id_perfil",id_cv);
                        Intent intent = new Intent(getBaseContext(), PerfilActivity.class);
                        intent.putExtras(params);
                        startActivity(intent);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        et_conversa = (EditText) findViewById(R.id.et_conversa);
        // Only enables the send button when there is text. Resetting it when the box is empty is
        // done by the 3 s timer in enviarConversa.
        et_conversa.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Se houver algum texto
                if (et_conversa.getText().length() > 0) {
                    bt_conversa = (BootstrapButton) findViewById(R.id.bt_conversa);
                    bt_conversa.setLeftIcon("fa-meh-o");
                    bt_conversa.setBootstrapType("warning");
                    bt_conversa.setBootstrapButtonEnabled(true);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Posted so the scroll runs after the new views are laid out. Otherwise it would stop
        // short of the bottom.
        scrollView.post(new Runnable()
        {
            public void run()
            {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        carregando.setVisibility(View.GONE);

        // Polling is skipped when viewing a chat with oneself.
        if(!consulta.getId_face().equals(id_cv)) {
            buscarConversa();
        }
    }
    @Override
    public void depoisRequest(String retorno) {
        if(destruida){
            return;
        }
        if(acao == 1) {
            baixarConteudo2(retorno);
        }else if(acao == 2){
            buscarConversa3(retorno);
        }
    }
    private void buscarConversa(){
        // A new Handler replaces the previous one. Only the latest runnable can be cancelled
        // through myRunnable.
        handler = new Handler();
        myRunnable = new Runnable() {
            @Override
            public void run() {
                buscarConversa2();
            }
        };
        // 10000 ms between the end of one poll reply and the next request.
        handler.postDelayed(myRunnable, 10000);
    }
    public void buscarConversa2(){
        acao = 2;
        Tarefa tarefa=new Tarefa(this,this);
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id",id_cv));
        parametros.add(new BasicNameValuePair("id_face",consulta.getId_face()));
        // Asks only for messages newer than this id. It stays null if the history was empty or
        // failed to parse.
        parametros.add(new BasicNameValuePair("ultima_msg",ultima_msg));
        tarefa.setParametros(parametros);
        tarefa.execute("mensagens/mbconversa");
    }
    /**
     * Expects {"msgs":[...], "c_naolida":...}. Every polled message is drawn as coming from the
     * contact (id_cv, left layout). The next poll is rescheduled at the end even when parsing
     * fails.
     */
    public void buscarConversa3(String retorno){
        int c;
        JSONObject obj_msgs;
        long hora;
        String hora2, dia;
        try {
            // Carregando o conteúdo de texto do servidor
            obj_msgs = new JSONObject(retorno);
            JSONArray jsonArray  = obj_msgs.getJSONArray("msgs");
            c=jsonArray.length();
            // Formatando o horário da mensagem
            SimpleDateFormat formato_hora = new SimpleDateFormat("HH:mm");
            SimpleDateFormat formato_dia = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy");
            // Preparando o gerenciador de layout
            LayoutInflater inflater = getLayoutInflater();
            // Enquanto existirem mensagens para carregar
            for(int i=0;i<c;i++) {
                // Puxando o conteúdo do texto
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Pegando o horário do conteúdo
                hora = Long.parseLong(jsonObject.get("hr").toString());
                // Transformando o horário unix em hora legível
                hora2 = formato_hora.format(new Date(hora * 1000));
                // Formatando o dia da mensagem
                dia = formato_dia.format(new Date(hora * 1000));
                // Compares against the last day shown across both history and earlier polls, not
                // just within this batch.
                if(!dia.equals(b_dia2)) {
                    view_conversa = inflater.inflate(R.layout.conversa_dia, null);
                    TextView txt_dia = (TextView) view_conversa.findViewById(R.id.txt_dia);
                    txt_dia.setText(dia);
                    lm.addView(view_conversa);
                }
                b_dia2=dia;
                buscarLayout(R.layout.conversa_esq, inflater,id_cv,jsonObject.get("txt").toString(),hora2);
                ultima_msg = jsonObject.get("id").toString();
                ultima_txt = jsonObject.get("txt").toString();
            }
            FontAwesomeText n_lida = (FontAwesomeText) findViewById(R.id.n_lida);
            // With no new messages, a "c_naolida" of "0" means the contact has read everything, so
            // a visible marker turns into a filled heart.
            if(c ==0) {
                if (obj_msgs.get("c_naolida").toString().equals("0") && n_lida.getVisibility() == View.VISIBLE) {
                    n_lida.setIcon("fa-heart");
                }
            }else{
                // A new incoming message hides the read marker for the user's last sent message.
                n_lida.setVisibility(View.GONE);
                //Intent para uma classe
                Intent i=new Intent(this, MensagensActivity.class);
                PendingIntent intent=PendingIntent.getActivity(this, 0, i, 0);
                //Seta as informações da nossa notificação
                //Seta um icone pra nossa notificação
                @SuppressWarnings("deprecation")
                Notification note = new Notification.Builder(this).setSmallIcon(R.drawable.app_icon).setTicker(c+" nova"+(c<2? "" : "s")+" mensage"+(c<2? "m" : "ns"))
                        .setWhen(System.currentTimeMillis()).setContentTitle(nome_cv).setContentText(ultima_txt).setContentIntent(intent).build();
                //Pega o Notification Manager
                NotificationManager notifManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                // Exibe a notificação
                notifManager.notify(1, note);
                // limpa a notificação
                notifManager.cancel(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buscarConversa();
    }
    /**
     * Shows the typed text right away as a sent bubble, sets the marker to unread and posts it,
     * with its own callback for the reply. It then clears the box.
     */
    public void enviarConversa(View view){
        et_conversa = (EditText) findViewById(R.id.et_conversa);
        // Se houver algum texto
        if(et_conversa.getText().length() > 0) {
            // jsonArray holds the history from baixarConteudo2, null if it failed. A length of 0
            // means the empty-chat prompt is still showing.
            if(jsonArray != null && jsonArray.length() == 0){
                TextView textView = (TextView) findViewById(R.id.textView);
                textView.setVisibility(View.GONE);
            }
            bt_conversa = (BootstrapButton) findViewById(R.id.bt_conversa);
            bt_conversa.setLeftIcon("fa-smile-o");
            bt_conversa.setBootstrapType("success");
            // Formatando o horário da mensagem
            SimpleDateFormat formato_hora = new SimpleDateFormat("HH:mm");
            String hora =formato_hora.format(new Date());
            // Preparando o gerenciador de layout
            LayoutInflater inflater = getLayoutInflater();
            buscarLayout(R.layout.conversa_dir, inflater,consulta.getId_face(),et_conversa.getText().toString(),hora);

            final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
            scrollView.post(new Runnable()
            {
                public void run()
                {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            FontAwesomeText n_lida = (FontAwesomeText) findViewById(R.id.n_lida);
            n_lida.setVisibility(View.VISIBLE);
            n_lida.setIcon("fa-heart-o");
            Tarefa tarefa=new Tarefa(this, new TarefaInterface() {
                @Override
                public void depoisRequest(String retorno) {
                }
            });
            List<NameValuePair> parametros = new ArrayList<>();
            parametros.add(new BasicNameValuePair("id_face",consulta.getId_face()));
            parametros.add(new BasicNameValuePair("id",id_cv));
            // The text is read before setText("") below, so clearing the box has to stay after
            // this.
            parametros.add(new BasicNameValuePair("txt", et_conversa.getText().toString()));
            tarefa.setParametros(parametros);
            tarefa.execute("mensagens/menviarconversa");
            et_conversa.setText("");
            // Esse handler faz o bt_conversa voltar para sua aparência de triste
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Se o campo de texto continua vazio após 3s
                    if (et_conversa.getText().length() == 0) {
                        bt_conversa = (BootstrapButton) findViewById(R.id.bt_conversa);
                        bt_conversa.setLeftIcon("fa-frown-o");
                        bt_conversa.setBootstrapType("danger");
                        bt_conversa.setBootstrapButtonEnabled(false);
                    }
                }
            }, 3000);
        }
    }
}

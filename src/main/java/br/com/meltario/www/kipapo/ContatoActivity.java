/*
 * Contact screen that sends a free-text message to the server. onCreate opens the database, loads
 * the user through Consulta and builds the toolbar and side drawer from the user's name and age.
 * Each send reloads the user, posts id_face and the typed text to "contato/menviar" through
 * Tarefa, and shows a running count of messages sent. The database helper is closed in onDestroy.
 */
package br.com.meltario.www.kipapo;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.MenuDrawer.MenuDrawer;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;

import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContatoActivity extends ActionBarActivity implements TarefaInterface {

    private SQLiteDatabase conexao;
    private DataBase dataBase;
    private Consulta consulta;

    private EditText et_contato;
    private TextView tv_sucesso;
    /**
     * Counts sends made by this activity instance; it starts at 0 again whenever the activity is
     * created anew.
     */
    private int qt_enviado = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contato);

        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        consulta = new Consulta(this, conexao);
        consulta.infoUsuario();

        //ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The header label joins getNm, getSbn and the age computed from getNasc, in the same form
        // the settings screen uses.
        MenuDrawer menuDrawer = new MenuDrawer(this, toolbar, savedInstanceState,
                consulta.getNm() + " " + consulta.getSbn() + ", " + consulta.calcularIdade(consulta.getNasc()));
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
        // Releases the helper that was opened most recently, either in onCreate or by the last
        // enviarContato.
        dataBase.close();
    }

    private void baixarConteudo(){



    }

    /**
     * Reopens the database and reloads the user on each send, so id_face is read again before
     * every request. The connection opened before is closed first.
     */
    public void enviarContato(View view){
        dataBase.close();
        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        consulta = new Consulta(this, conexao);
        consulta.infoUsuario();

        // The views are looked up again on each send and kept in the fields for later use.
        et_contato = (EditText) findViewById(R.id.et_contato);
        tv_sucesso = (TextView) findViewById(R.id.tv_sucesso);

        Tarefa tarefa = new Tarefa(this, this);
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        parametros.add(new BasicNameValuePair("txt", et_contato.getText().toString()));
        tarefa.setParametros(parametros);
        tarefa.execute("contato/menviar");

        // The count goes up as soon as the request is started, without waiting for a reply,
        // because depoisRequest does nothing.
        qt_enviado++;
        // One send gives "1 mensagem enviada com sucesso" and two give "2 mensagens enviadas com
        // sucesso".
        tv_sucesso.setText(qt_enviado+" mensage"+(qt_enviado == 1 ? "m" : "ns")+" enviada"+
                (qt_enviado == 1 ? "" : "s")+" com sucesso");
        tv_sucesso.setVisibility(View.VISIBLE);
    }

    @Override
    public void depoisRequest(String string) {

    }

}

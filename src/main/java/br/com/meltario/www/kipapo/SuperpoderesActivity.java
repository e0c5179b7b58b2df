/*
 * Shows the user's point balance and super-power status and lets the user spend 100 points to
 * activate super powers. onCreate sets up the database, the user data, the toolbar and the side
 * menu, then requests superpoderes/mindex. depoisRequest passes that first response to
 * baixarConteudo2, which fills pts, superp and the labels. ativarSp picks one of three dialogs
 * from those fields; on activation it updates the labels and fields locally, sets acao to 2 and
 * sends superpoderes/mativar2, whose response depoisRequest then ignores.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.MenuDrawer.MenuDrawer;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperpoderesActivity extends ActionBarActivity implements TarefaInterface {

    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private Consulta consulta;
    /**
     * Balance and flag from the mindex response. ativarSp reads both and, on activation, lowers
     * pts by 100 and sets superp to 1.
     */
    private long pts;
    private long superp;
    private TextView att_pts;
    /**
     * Holds the att_pts label's text as it was before the balance was appended, so later updates
     * rebuild the label from it instead of appending a second number.
     */
    private String txt_pts;
    private Intent intent;
    private AlertDialog alerta;
    /**
     * Set to 2 on activation and never reset, so baixarConteudo2 handles only the mindex response.
     */
    private int acao = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_superpoderes);
        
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
        tarefa.execute("superpoderes/mindex");
    }

    public void baixarConteudo2(String retorno){
        ScrollView sv_conteudo = (ScrollView) findViewById(R.id.sv_conteudo);
        // The content is shown and the loading layout hidden before parsing, so both change even
        // if the JSON is invalid.
        sv_conteudo.setVisibility(View.VISIBLE);
        RelativeLayout carregando = (RelativeLayout) findViewById(R.id.carregando);
        carregando.setVisibility(View.GONE);
        try {
            JSONObject obj_superp = new JSONObject(retorno);
            // Values go through toString before parsing, so both numbers and numeric strings work.
            pts = Long.parseLong(obj_superp.get("pts").toString());
            superp = Long.parseLong(obj_superp.get("superp").toString());
            att_pts = (TextView) findViewById(R.id.att_pts);
            txt_pts = att_pts.getText().toString();
            // Appends the balance to the label's original text; for example, label text L with pts
            // 130 gives L130.
            att_pts.setText(txt_pts + pts);
            // Any positive superp counts as active.
            if(superp>0){
                TextView tv_superp = (TextView) findViewById(R.id.tv_superp);
                tv_superp.setText("Super poderes ativado");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Plays after the try, so the content slides in even when parsing failed.
        YoYo.with(Techniques.SlideInRight).duration(700).playOn(findViewById(R.id.sv_conteudo));
    }

    @Override
    public void depoisRequest(String retorno) {
        // Only the response of the initial content request is processed
        if(acao == 1) baixarConteudo2(retorno);
    }

    /**
     * Checks three cases in order: already active, fewer than 100 points, or enough points to
     * activate. For example, superp 0 with pts 99 shows the missing-points dialog, while superp 0
     * with pts 130 activates.
     */
    public void ativarSp(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(SuperpoderesActivity.this);
        builder.setTitle("Ativar super poderes");
        if(superp>0){
            builder.setMessage("Seus super poderes já estão ativos.");
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("Ganhar mais pontos", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    intent = new Intent(SuperpoderesActivity.this, InicioActivity.class);
                    startActivity(intent);
                }
            });
            // Sets the status text again even when it was already set from the response.
            TextView tv_superp = (TextView) findViewById(R.id.tv_superp);
            tv_superp.setText("Super poderes ativado");
        }else if(pts<100){
            builder.setMessage("Você precisa de 100 pontos para ativar os super poderes.\n" +
                    "No momento você possui "+ pts+" pontos.\n" +
                    "Jogue o jogo dos encontros e ganhe ponto a cada SIM que enviar.");
            builder.setNegativeButton("Ganhar agora", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    intent = new Intent(SuperpoderesActivity.this, InicioActivity.class);
                    startActivity(intent);
                }
            });
            builder.setPositiveButton("Não, obrigado", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }else{
            builder.setMessage("Super poderes ativados com sucesso.");
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("Ganhar mais pontos", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    intent = new Intent(SuperpoderesActivity.this, InicioActivity.class);
                    startActivity(intent);
                }
            });
            TextView tv_superp = (TextView) findViewById(R.id.tv_superp);
            tv_superp.setText("Super poderes ativado");
            // The label is rebuilt from txt_pts, so pts 130 shows L30. att_pts and txt_pts are set
            // in baixarConteudo2, so this branch needs the mindex response to have been handled
            // first.
            att_pts.setText(txt_pts + (pts-100));
            pts = pts - 100;
            superp = 1;
            // Switching acao before sending the request makes depoisRequest skip the mativar2
            // response, so the local values set above are not reparsed.
            acao = 2;
            Tarefa tarefa = new Tarefa(this, this);
            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
            tarefa.setParametros(parametros);
            tarefa.execute("superpoderes/mativar2");
        }
        // The dialog is built and shown after the branch, in all three cases.
        alerta = builder.create();
        alerta.show();
    }

    /**
     * Opens InicioActivity; the View argument is not used.
     */
    public void jogarEnc(View view){
        intent = new Intent(this, InicioActivity.class);
        startActivity(intent);
    }
}

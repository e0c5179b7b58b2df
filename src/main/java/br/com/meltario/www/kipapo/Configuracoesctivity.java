/*
 * Settings screen that loads the stored user through Consulta, fills the widgets from it, and
 * saves edits both locally and to the server. onCreate calls infoUsuario before any getter, then
 * sets the text field, the "Eu quero" spinner, the two gender checkboxes and two range seek bars.
 * The seek bar listeners write age and range into consulta as soon as they move. salvarDados
 * copies the remaining widgets into the same object, stores it with inserirUsuario(false) and
 * posts the values to "configuracoes/mindex". sairDoApp logs out of Facebook, deletes the local
 * user and returns to LoginActivity.
 */
package br.com.meltario.www.kipapo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.MenuDrawer.MenuDrawer;
import br.com.meltario.www.kipapo.SeekBar.rangeseekbar.RangeSeekBar;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;
import br.com.meltario.www.kipapo.lista.EuQuero;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Configuracoesctivity extends ActionBarActivity implements TarefaInterface {

    /**
     * The connection is opened in onCreate and its helper is closed in onDestroy; consulta keeps
     * this connection for the whole life of the activity.
     */
    private SQLiteDatabase conexao;
    private DataBase dataBase;
    private Consulta consulta;

    // Eu quero...
    private Spinner sp;
    /**
     * Parallel arrays: opcoes[i] is shown with icon icones[i], so both must keep the same length
     * and order.
     */
    private String opcoes[] = {"Encontrar", "Fazer novas amizades", "Tomar um drink",
            "Me divertir", "Jantar", "Tomar um café", "Bater papo", "Explorar a cidade"};
    private String icones[] = {"fa-heart", "fa-users", "fa-glass", "fa-smile-o", "fa-cutlery",
            "fa-coffee", "fa-weixin", "fa-map-marker"};
    private EditText qm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();
        consulta = new Consulta(this, conexao);

        consulta.infoUsuario();

        qm = (EditText) findViewById(R.id.qm);
        qm.setText(consulta.getQm());

        // Eu Quero
        sp = (Spinner) findViewById(R.id.spinner1);
        sp.setAdapter(new EuQuero(this, opcoes, icones, 1));
        // eqb is stored 1-based and the spinner is 0-based, so stored 5 selects index 4, "Jantar";
        // salvarDados adds the 1 back.
        sp.setSelection(consulta.getEqb()-1);

        // Cqb - Eu procuro
        attCqb();

        // feb1 e feb2 - idade
        RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<Integer>(this, false);
        // Ages are limited to 18 through 80; the stored feb1 and feb2 become the selected minimum
        // and maximum.
        rangeSeekBar.setRangeValues(18, 80);
        rangeSeekBar.setSelectedMinValue(consulta.getFeb1());
        rangeSeekBar.setSelectedMaxValue(consulta.getFeb2());
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, Integer min, Integer max) {
                // Each drag updates the label and consulta at once, but nothing is persisted until
                // salvarDados runs.
                attIdade(min, max);
            }
        });

        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_idade);
        layout.addView(rangeSeekBar, 0);

        // Called once by hand so the label shows the stored range before the user touches the bar.
        attIdade(consulta.getFeb1(), consulta.getFeb2());



        // alcance
        RangeSeekBar<Integer> sb_alcance = new RangeSeekBar<Integer>(this, true);
        // Only the upper thumb carries meaning: the lower one is pinned to 50 and the listener
        // ignores min, so alc ranges from 50 to 500 km.
        sb_alcance.setRangeValues(50, 500);
        sb_alcance.setSelectedMinValue(50);
        sb_alcance.setSelectedMaxValue(consulta.getAlc());

        sb_alcance.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, Integer min, Integer max) {
                attAlcance(max);
            }
        });

        LinearLayout ll_alcance = (LinearLayout) findViewById(R.id.ll_alcance);
        ll_alcance.addView(sb_alcance, 0);

        attAlcance(consulta.getAlc());


        //ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The drawer header text is getNm, a space, getSbn, a comma and the age computed from
        // getNasc.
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
        dataBase.close();
    }

    public void baixarConteudo(){



    }

    /**
     * Inverts the male checkbox on each call, so a checked box becomes unchecked and the reverse.
     */
    public void c_male(View v){
        CheckBox cb_male = (CheckBox) findViewById(R.id.cb_male);
            if(cb_male.isChecked())
                cb_male.setChecked(false);
            else
                cb_male.setChecked(true);
    }

    public void c_female(View v){
        CheckBox cb_female = (CheckBox) findViewById(R.id.cb_female);
            if(cb_female.isChecked())
                cb_female.setChecked(false);
            else
                cb_female.setChecked(true);
    }

    public void attCqb(){
        CheckBox cb_male = (CheckBox) findViewById(R.id.cb_male);
        CheckBox cb_female = (CheckBox) findViewById(R.id.cb_female);

        // Codes: 0 checks both boxes, 2 checks only female, and any other value checks only male.
        if(consulta.getCqb() == 0){
            cb_male.setChecked(true);
            cb_female.setChecked(true);
        }else if(consulta.getCqb() == 2){
            cb_female.setChecked(true);
        }else {
            cb_male.setChecked(true);
        }
    }

    public void attIdade(int feb1, int feb2) {
        TextView tv_idade = (TextView) findViewById(R.id.tv_idade);
        // For 25 and 40 the label reads "25-40 anos".
        tv_idade.setText(feb1+"-"+feb2+" anos");

        consulta.setFeb1(feb1);
        consulta.setFeb2(feb2);
    }

    public void attAlcance(int alc) {
        TextView tv_alcance = (TextView) findViewById(R.id.tv_alcance);
        tv_alcance.setText(alc+" km");

        consulta.setAlc(alc);
    }

    /**
     * Age and range were already written to consulta by the seek bar listeners, so only the text,
     * spinner and checkboxes are copied here.
     */
    public void salvarDados(View view){
        consulta.setQm(qm.getText().toString());

        // Meu spinner
        int posicao = sp.getSelectedItemPosition();
        consulta.setEqb(posicao+1);

        // Cqb - O que eu procuro
        CheckBox cb_male = (CheckBox) findViewById(R.id.cb_male);
        CheckBox cb_female = (CheckBox) findViewById(R.id.cb_female);
        int cqb;

        // Inverse of attCqb: both checked gives 0, female only gives 2, and every other case gives
        // 1, including neither box checked.
        if(cb_male.isChecked() && cb_female.isChecked())
            cqb = 0;
        else if(cb_female.isChecked())
            cqb = 2;
        else
            cqb = 1;

        consulta.setCqb(cqb);

        // cor cinza ao clicar no botao de salvar
        final LinearLayout salvar_dados = (LinearLayout) findViewById(R.id.salvar_dados);
        // The button turns grey and its label changes to confirm the tap; the delayed runnable
        // below restores both.
        salvar_dados.setBackgroundColor(Color.parseColor("#cccccc"));

        final TextView tv_salvar = (TextView) findViewById(R.id.tv_salvar);
        tv_salvar.setText("Alterações efetuadas");


        Handler handler = new Handler();
        // After 3000 ms the white background and the "Salvar alterações" label return; each tap
        // schedules its own reset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                salvar_dados.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_salvar.setText("Salvar alterações");
            }
        }, 3000);

        // Local save comes before the request, and the request values are read back from consulta,
        // so every setter above must run first.
        consulta.inserirUsuario(false);

        Tarefa tarefa = new Tarefa(this, this);
        // All seven parameters are taken from consulta, which now holds the values just copied
        // from the screen.
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
        parametros.add(new BasicNameValuePair("eqb", String.valueOf(consulta.getEqb())));
        parametros.add(new BasicNameValuePair("cqb", String.valueOf(consulta.getCqb())));
        parametros.add(new BasicNameValuePair("feb1", String.valueOf(consulta.getFeb1())));
        parametros.add(new BasicNameValuePair("feb2", String.valueOf(consulta.getFeb2())));
        parametros.add(new BasicNameValuePair("alc", String.valueOf(consulta.getAlc())));
        parametros.add(new BasicNameValuePair("qm", String.valueOf(consulta.getQm())));
        tarefa.setParametros(parametros);
        tarefa.execute("configuracoes/mindex");
    }

    @Override
    public void depoisRequest(String retorno) {
    }

    public void sairDoApp(View view){
        // The SDK is initialized before LoginManager is used so that logOut can run.
        FacebookSdk.sdkInitialize(getApplicationContext());
        LoginManager.getInstance().logOut();

        // The local user record is removed after the Facebook logout.
        consulta.deletarUsuario();

        Intent it = new Intent(this, LoginActivity.class);
        startActivity(it);
        // finish removes this screen from the back stack, so Back from the login screen does not
        // return to the settings.
        finish();
    }
}

/*
 * Shows the Facebook app-invite dialog as soon as the screen opens and, once the dialog reports
 * back, reveals ll_conteudo with a message that depends on the outcome. It also opens the local
 * database so that consulta can supply the user's name, surname and age for the side-menu header.
 * The dialog's result comes back through onActivityResult, which hands it to callbackManager, and
 * the callbacks registered on the dialog then run. If the device cannot show the dialog, only the
 * menu is built.
 */
package br.com.meltario.www.kipapo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.MenuDrawer.MenuDrawer;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

public class ConvidarActivity extends ActionBarActivity implements TarefaInterface{

    private SQLiteDatabase conexao;
    private DataBase dataBase;
    private Consulta consulta;
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before setContentView and before any Facebook class below is
        // used, because the dialog and the callback manager rely on it.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_convidar);

        // Base de dados
        dataBase = new DataBase(this);
        // This connection is handed to consulta and stays open until onDestroy closes the helper.
        conexao = dataBase.getWritableDatabase();
        //Consulta
        consulta = new Consulta(this, conexao);
        //Puxando informações para consulta
        consulta.infoUsuario();

        String appLinkUrl = "https://applink.example/convite";
        String previewImageUrl = "https://images.example/img/convite.jpg";

        // The callback manager is created before the dialog registers with it. The same instance
        // is later fed in onActivityResult, so it must live as long as the activity.
        callbackManager = CallbackManager.Factory.create();

        // When canShow is false, nothing here changes ll_conteudo or its texts, so the screen
        // keeps the layout's defaults.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(this);
            // The callback is registered before show, so the reply can reach it. Every outcome
            // makes ll_conteudo visible. Only success changes the icon, error changes only the
            // text, and cancel leaves both as the layout has them.
            appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    LinearLayout ll_conteudo = (LinearLayout) findViewById(R.id.ll_conteudo);
                    ll_conteudo.setVisibility(View.VISIBLE);
                    // Despedida
                    FontAwesomeText back_icon = (FontAwesomeText) findViewById(R.id.back_icon);
                    back_icon.setIcon("fa-smile-o");
                    TextView back_txt = (TextView) findViewById(R.id.back_txt);
                    back_txt.setText("Convites enviados com sucesso");
                }
                @Override
                public void onCancel() {
                    LinearLayout ll_conteudo = (LinearLayout) findViewById(R.id.ll_conteudo);
                    ll_conteudo.setVisibility(View.VISIBLE);
                }
                @Override
                public void onError(FacebookException e) {
                    LinearLayout ll_conteudo = (LinearLayout) findViewById(R.id.ll_conteudo);
                    ll_conteudo.setVisibility(View.VISIBLE);
                    TextView back_txt = (TextView) findViewById(R.id.back_txt);
                    back_txt.setText("Falha ao enviar convites");
                }
            });
            appInviteDialog.show(content);

        }
        // Montando o menu lateral com base no recurso da biblioteca
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MenuDrawer menuDrawer = new MenuDrawer(this,toolbar,savedInstanceState,
                consulta.getNm()+" "+consulta.getSbn()+", "+consulta.calcularIdade(consulta.getNasc()));
        menuDrawer.menuLateral();

        baixarConteudo();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Logs 'deactivate' App Event
        AppEventsLogger.deactivateApp(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the helper ends the connection that consulta was given, so consulta must not be
        // used after this.
        dataBase.close();
    }
    public void baixarConteudo(){
    }
    @Override
    public void depoisRequest(String retorno) {
    }

    // Repassa o resultado das telas chamadas para o callbackManager do Facebook
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwards the dialog's result to the callback manager. Without this call, none of
        // onSuccess, onCancel or onError would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}

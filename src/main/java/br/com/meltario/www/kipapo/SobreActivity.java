/*
 * Shows a screen behind the shared toolbar and side menu. onCreate opens the local database, loads
 * the user's data through Consulta, and labels the drawer with name, surname and age before
 * calling baixarConteudo. onPause tells the Facebook app-events logger that the app is inactive,
 * and onDestroy closes the database helper created in onCreate.
 */
package br.com.meltario.www.kipapo;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import br.com.meltario.www.kipapo.MenuDrawer.MenuDrawer;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;

import com.facebook.appevents.AppEventsLogger;

public class SobreActivity extends ActionBarActivity {

    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private Consulta consulta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);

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
    }
}

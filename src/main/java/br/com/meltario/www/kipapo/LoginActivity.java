/*
 * Logs the user in through Facebook, reads the device location with Google Play services, saves
 * the user through Consulta into local SQLite, then opens InicioActivity. A new user goes button,
 * Play services check, onFblogin, definirLocalizacao, onConnected, then salvarDados. salvarDados
 * fills Consulta from "/me" and, when there is no device fix, fetches the profile location page's
 * coordinates before saving. A user already stored (ct_usu) goes straight from onResume through
 * definirLocalizacao to onConnected. Consulta holds the fields filled across these async
 * callbacks, and latlng records whether a device fix was found. onCreate also sets a repeating
 * minute alarm for Notificacao and an intro slider that starts cycling after the loading view
 * zooms out.
 */
package br.com.meltario.www.kipapo;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;

import br.com.meltario.www.kipapo.Notificacao.Notificacao;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.nineoldandroids.animation.Animator;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActionBarActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private DataBase dataBase;
    private SQLiteDatabase conexao;
    private SliderLayout mDemoSlider;
    private Consulta consulta;

    /**
     * Used once, to run myRunnable 2 seconds after onCreate.
     */
    Handler handler;
    Runnable myRunnable;
    /**
     * Set true in onConnected when a device fix exists. salvarDados then skips the location page
     * request and keeps those coordinates.
     */
    private boolean latlng = false;
    /**
     * Result of contarUsuario in onCreate. It decides whether onResume starts the location step
     * and whether onConnected refreshes a stored user or saves a new one.
     */
    private boolean ct_usu = false;

    /**
     * Replaced by a new client on each definirLocalizacao call, and onConnected reads whichever
     * client is current.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Static so onActivityResult can forward results; it is null until onFblogin runs, and results
     * arriving before login are not forwarded.
     */
    public static CallbackManager callbackManager;

    private void onFblogin(){
        // A new manager is made for each login attempt. Cancel and error leave the screen as it
        // is, so the button can be pressed again.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_birthday", "user_likes", "user_photos", "user_location", "user_friends"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                definirLocalizacao();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the Facebook SDK before any login or Graph call this activity makes.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);

        dataBase = new DataBase(this);
        conexao = dataBase.getWritableDatabase();

        consulta = new Consulta(this, conexao);
        ct_usu = consulta.contarUsuario();

        // Notificacao busca as novidades do servidor a cada minuto
        AlarmManager alarme = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Fires now and then every 60000 ms, waking the device. The PendingIntent uses the same
        // component, request code 0 and flags 0 each time, so a later onCreate replaces this alarm
        // instead of adding another one.
        alarme.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000,
                PendingIntent.getBroadcast(this, 0, new Intent(this, Notificacao.class), 0));

        LinearLayout b_login = (LinearLayout) findViewById(R.id.ib_login);

        b_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play services are checked before login because the step after a successful
                // login, definirLocalizacao, needs them.
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(LoginActivity.this);
                if (status == ConnectionResult.SUCCESS) {    //pega os status dos serviços do google depois compara na condição abaixo
                    onFblogin();
                } else {
                    // getErrorDialog can return null for a status it cannot resolve, hence the
                    // check.
                    Dialog d = GooglePlayServicesUtil.getErrorDialog(status, LoginActivity.this, 0);
                    if (d != null) {
                        d.show();
                    }
                }
            }
        });

        mDemoSlider = (SliderLayout)findViewById(R.id.slider);
        // Keys "1" to "3" also become the slide descriptions. Slide order follows HashMap key
        // iteration, not the put order.
        HashMap<String,Integer> file_maps = new HashMap<>();

        file_maps.put("1",R.drawable.step3);
        file_maps.put("2",R.drawable.step1);
        file_maps.put("3",R.drawable.step2);

        for (String name : file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.description(name).image(file_maps.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
        // Cycling is held off here and only started when the loading view's zoom-out animation
        // ends.
        mDemoSlider.stopAutoCycle();
        mDemoSlider.setDuration(4000);
        mDemoSlider.stopAutoCycle();
        mDemoSlider.setCurrentPosition(1);

        mDemoSlider.setCustomAnimation(new BaseAnimationInterface() {
            @Override
            public void onPrepareCurrentItemLeaveScreen(View view) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }

            @Override
            public void onPrepareNextItemShowInScreen(View view) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }

            @Override
            public void onCurrentItemDisappear(View view) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }

            @Override
            public void onNextItemAppear(View view) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }
        });

        handler = new Handler();
        myRunnable = new Runnable() {
            @Override
            public void run() {

                // Over 700 ms the carregando view zooms out. onAnimationEnd then starts the slider
                // cycling.
                YoYo.with(Techniques.ZoomOut).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDemoSlider.startAutoCycle();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                }).duration(700).playOn(findViewById(R.id.carregando));
            }
        };
        handler.postDelayed(myRunnable, 2000); // depois de 2 segundos o carregando suma
    }

    public void abrirInicio() {
        Intent it = new Intent(LoginActivity.this, InicioActivity.class);
        startActivity(it);
        // Finishing keeps the back button from returning to the login screen.
        finish();
    }

    /**
     * Needs a current Facebook access token, since getToken is called on it directly. The lat and
     * lon fields must already be set, because onConnected sets them before calling.
     */
    public void salvarDados(){
        consulta.setFb_token(AccessToken.getCurrentAccessToken().getToken());

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),"/me",null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    JSONObject obj = response.getJSONObject();
                    // A failed request has no body; the login screen stays, to try again.
                    if (obj == null) {
                        return;
                    }
                    // If "id" is missing, get throws JSONException. The outer catch then skips
                    // saving and the screen stays.
                    consulta.setId_face(obj.get("id").toString());
                    consulta.setNm(obj.optString("first_name"));
                    consulta.setSbn(obj.optString("last_name"));

                    // A missing birthday is replaced with consulta.dt_nascFake() so calcularIdade
                    // below has a date.
                    consulta.setNasc(obj.isNull("birthday") ? consulta.dt_nascFake() : obj.get("birthday").toString());
                    // Any gender other than "male", or none, is stored as 2; the sought gender is
                    // set to the opposite value.
                    consulta.setSx(obj.optString("gender").equals("male") ? 1 : 2);
                    consulta.setCqb(obj.optString("gender").equals("male") ? 2 : 1);
                    // Fixed starting values: feb1 is 18 and feb2 is the age plus 10, so a user
                    // aged 25 gets 35.
                    consulta.setEqb(1);
                    consulta.setFeb1(18);
                    consulta.setFeb2(consulta.calcularIdade(consulta.getNasc()) + 10);
                    consulta.setAlc(200);
                    consulta.setQm("");

                    // The four notification counters start at "0" for a new user.
                    consulta.setNtf_msg("0");
                    consulta.setNtf_ntf("0");
                    consulta.setNtf_solic("0");
                    consulta.setNtf_enc("0");
                    if (obj.isNull("location")) {
                        // With no profile location the user is saved at once, keeping the
                        // coordinates onConnected set.
                        consulta.setU_local(null);
                        consulta.inserirUsuario(true);
                        abrirInicio();
                    }else{
                        final JSONObject u_local = (JSONObject) obj.get("location");
                        consulta.setU_local(u_local.get("name").toString());
                        // With a device fix already stored, only the location name is taken from
                        // the profile.
                        if (latlng == true) {
                            consulta.inserirUsuario(true);
                            abrirInicio();
                        } else {
                            // The location page, requested by the id from "/me", carries latitude
                            // and longitude. These replace the 0.0 values onConnected set when
                            // there was no fix.
                            GraphRequest request_location = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + u_local.get("id").toString(), null,
                                    HttpMethod.GET, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    // Without the page's coordinates (a failed request has no
                                    // body) the user is saved with those that onConnected set.
                                    try {
                                        JSONObject u_location = (JSONObject) response.getJSONObject().get("location");
                                        consulta.setLat(Double.parseDouble(u_location.get("latitude").toString()));
                                        consulta.setLon(Double.parseDouble(u_location.get("longitude").toString()));
                                    } catch (JSONException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    consulta.inserirUsuario(true);
                                    abrirInicio();
                                }
                            });
                            // Runs asynchronously, so saving and opening InicioActivity happen
                            // only in its callback.
                            request_location.executeAsync();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        request.executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        // No null check is needed here because onCreate always assigns mDemoSlider.
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The cycling that onStop stopped starts again.
        mDemoSlider.startAutoCycle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // For a stored user each resume, including a return from the background, refreshes the
        // location and then opens InicioActivity. A new user returning from the Facebook dialog is
        // not affected.
        if (ct_usu == true) {
            definirLocalizacao();
        }
    }

    /**
     * A new client is built and connected on each call, and onConnected does the real work and
     * disconnects it.
     */
    private synchronized void definirLocalizacao() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(status == ConnectionResult.SUCCESS){
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addOnConnectionFailedListener(this)
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();

        }else{
            Dialog d = GooglePlayServicesUtil.getErrorDialog(status,this,0);
            if(d != null)d.show();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // May be null when the device has no last known location, which the else branch below
        // handles.
        Location l = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // The client is only needed for this one reading.
        mGoogleApiClient.disconnect();
        if(l != null){
            latlng = true;
            if(ct_usu == true){
                // The stored user is loaded first, so the coordinates set after it replace the
                // loaded ones before saving.
                consulta.infoUsuario();
                consulta.setLat(l.getLatitude()); // direto da localização atual
                consulta.setLon(l.getLongitude());
                consulta.inserirUsuario(true);
                abrirInicio();
            }else{
                consulta.setLat(l.getLatitude());
                consulta.setLon(l.getLongitude());
                salvarDados(); // login pelo facebook
            }
        }else{
            if(ct_usu == true) {
                // A stored user with no fix goes in without the record being rewritten.
                abrirInicio();
            }else{
                // A new user with no fix gets 0.0, 0.0. The profile location page may replace
                // these in salvarDados.
                consulta.setLat(0.0);
                consulta.setLon(0.0);
                salvarDados();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

}

/*
 * On each broadcast, asks the server for new notices, friend requests, meeting requests and
 * messages for the stored user, and shows one system notification per returned item. onReceive
 * opens the local database, loads the user's stored per-category ids and sends them through a
 * Tarefa to index/mntf. The reply comes back to depoisRequest, which posts each item through
 * gerarNotificacao while updating that category's id on consulta. Once the final notification of
 * the reply is shown, the user row is written back. The database opened in onReceive stays open
 * until the reply has been handled.
 */
package br.com.meltario.www.kipapo.Notificacao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.LoginActivity;
import br.com.meltario.www.kipapo.R;
import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notificacao extends BroadcastReceiver implements TarefaInterface{
    private SQLiteDatabase conexao;
    private DataBase dataBase;
    private Consulta consulta;
    private Context context;
    /**
     * Number of items in the current reply, set in depoisRequest before any notification is
     * posted.
     */
    private int total_ntf = 0;
    /**
     * 1-based number of the notification being posted; gerarNotificacao compares it with total_ntf
     * to find the end of the batch.
     */
    private int total_ntf2 = 1;
    private String txt;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        dataBase = new DataBase(context);
        conexao = dataBase.getWritableDatabase();
        consulta = new Consulta(context, conexao);

        // With no stored user, nothing is requested and depoisRequest never runs, so the database
        // is closed right here.
        if(consulta.contarUsuario()){
            consulta.infoUsuario();

            Tarefa tarefa = new Tarefa(context, this);
            List<NameValuePair> parametros = new ArrayList<>();
            // The four ids sent are the values stored per category, which depoisRequest overwrites
            // with the ids of the items it shows.
            parametros.add(new BasicNameValuePair("id_face", consulta.getId_face()));
            parametros.add(new BasicNameValuePair("id_msg", consulta.getNtf_msg()));
            parametros.add(new BasicNameValuePair("id_ntf", consulta.getNtf_ntf()));
            parametros.add(new BasicNameValuePair("id_solic", consulta.getNtf_solic()));
            parametros.add(new BasicNameValuePair("id_enc", consulta.getNtf_enc()));
            tarefa.setParametros(parametros);
            tarefa.execute("index/mntf");
        }else{
            dataBase.close();
        }
    }

    public void gerarNotificacao(Context context, Intent intent, CharSequence ticker, CharSequence titulo, CharSequence descricao, int id_ntf) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every call passes request code 0 and no flags, and every caller passes an intent for
        // LoginActivity, so a tap on any notification opens that screen.
        PendingIntent p = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(ticker);
        builder.setContentTitle(titulo);
        builder.setContentText(descricao);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(p);
        Notification n = builder.build();
        // The pattern alternates off and on times in milliseconds: wait 150, vibrate 300, wait
        // 150, vibrate 600.
        n.vibrate = new long[]{150, 300, 150, 600};
        // Assigned rather than combined, so auto-cancel is the only flag; the notification is
        // removed when tapped.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        // The notification id is the item's server id; the text as tag keeps items of different
        // categories with the same id apart.
        nm.notify(ticker.toString(), id_ntf, n);

        // Any failure to get or play the sound is swallowed, so it cannot stop the counting and
        // saving below.
        try {
            Uri som = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone toque = RingtoneManager.getRingtone(context, som);
            toque.play();
        } catch (Exception e) {}

        // Once the last notification of the batch is shown, persist the updated ids
        if(total_ntf == total_ntf2){
            consulta.inserirUsuario(false);
        }
        // Incremented after the check, so the n-th call compares n with total_ntf.
        total_ntf2++;
    }

    @Override
    public void depoisRequest(String retorno) {
        try {
            JSONObject ntf = new JSONObject(retorno);
            JSONArray ntfs = ntf.getJSONArray("notic");
            JSONArray solics = ntf.getJSONArray("solic");
            JSONArray encs = ntf.getJSONArray("enc");
            JSONArray msgs = ntf.getJSONArray("msg");

            // Worked case: 2 notices and 1 message give total_ntf 3. The three calls see
            // total_ntf2 as 1, 2 and 3, and only the third saves, by which point all three ids are
            // set. An empty reply makes no call, so nothing is saved.
            total_ntf = ntfs.length()+solics.length()+encs.length()+msgs.length();
            for(int i = 0; i < ntfs.length(); i++){
                JSONObject ntfs_ct = ntfs.getJSONObject(i);
                // Set before notifying, so after the loop the stored notice id is that of the last
                // array element, and that value is the one saved.
                consulta.setNtf_ntf(ntfs_ct.get("id").toString());
                // Ticker and text are the same "name message" string. The ticker also serves as
                // the notification tag, and the item id, parsed as an int, serves as its number.
                gerarNotificacao(context, new Intent(context, LoginActivity.class), ntfs_ct.get("nm").toString()+" "+ntfs_ct.get("msg").toString(), context.getString(R.string.app_name), ntfs_ct.get("nm").toString()+" "+ntfs_ct.get("msg").toString(), Integer.parseInt(ntfs_ct.get("id").toString()));
            }

            // The remaining three categories build their text from the sender's name plus the
            // fixed phrase held in txt.
            txt = " te enviou uma solicitação de amizade";
            for(int i = 0; i < solics.length(); i++){
                JSONObject solics_ct = solics.getJSONObject(i);
                consulta.setNtf_solic(solics_ct.get("id").toString());
                gerarNotificacao(context, new Intent(context, LoginActivity.class), solics_ct.get("nm").toString()+txt, context.getString(R.string.app_name), solics_ct.get("nm").toString()+txt, Integer.parseInt(solics_ct.get("id").toString()));
            }

            txt = " quer te encontrar";
            for(int i = 0; i < encs.length(); i++){
                JSONObject encs_ct = encs.getJSONObject(i);
                consulta.setNtf_enc(encs_ct.get("id").toString());
                gerarNotificacao(context, new Intent(context, LoginActivity.class), encs_ct.get("nm").toString()+txt, context.getString(R.string.app_name), encs_ct.get("nm").toString()+txt, Integer.parseInt(encs_ct.get("id").toString()));
            }

            txt = " te enviou uma mensagem";
            for(int i = 0; i < msgs.length(); i++){
                JSONObject msgs_ct = msgs.getJSONObject(i);
                consulta.setNtf_msg(msgs_ct.get("id").toString());
                gerarNotificacao(context, new Intent(context, LoginActivity.class), msgs_ct.get("nm").toString()+txt, context.getString(R.string.app_name), msgs_ct.get("nm").toString()+txt, Integer.parseInt(msgs_ct.get("id").toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A broadcast's connection is closed once its reply is handled.
        dataBase.close();
    }
}

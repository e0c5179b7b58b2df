/*
 * Runs one form-encoded POST off the main thread and hands the reply body to a TarefaInterface
 * callback. The caller builds the task with a Context, which supplies the server base URL from
 * resources, and the callback. It may call setParametros, then calls execute with a path.
 * doInBackground joins base URL and path, writes the parameters as the body and reads the whole
 * answer, and onPostExecute passes the text on. Any IOException, including an error status met
 * while reading, becomes "", so the callback never receives an exception.
 */
package br.com.meltario.www.kipapo.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import br.com.meltario.www.kipapo.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * POSTs the parameters, form-encoded in UTF-8, to url_servidor plus the path given to execute,
 * e.g. execute("login/mindex"), and hands the answer's body to depoisRequest on the main thread.
 */
public class Tarefa extends AsyncTask<String, Void, String> {
    private Context context;
    private TarefaInterface tarefaInterface;
    private List<NameValuePair> parametros;

    public Tarefa(Context context, TarefaInterface tarefaInterface) {
        this.context = context;
        this.tarefaInterface = tarefaInterface;
    }

    public void setParametros(List<NameValuePair> parametros) {
        this.parametros = parametros;
    }

    @Override
    protected String doInBackground(String... caminho) {
        try {
            // Only the first execute argument is used, and it is appended to the base URL with no
            // separator added.
            HttpURLConnection conexao = (HttpURLConnection) new URL(context.getString(R.string.url_servidor) + caminho[0]).openConnection();
            conexao.setRequestMethod("POST");
            // Without parameters the request goes with no body.
            if (parametros != null) {
                StringBuilder corpo = new StringBuilder();
                for (NameValuePair par : parametros) {
                    // The '&' goes before every pair but the first, e.g. two pairs give "a=1&b=2".
                    if (corpo.length() > 0) corpo.append('&');
                    // A null value is sent empty, as "nome=".
                    corpo.append(URLEncoder.encode(par.getName(), "UTF-8")).append('=')
                            .append(par.getValue() == null ? "" : URLEncoder.encode(par.getValue(), "UTF-8"));
                }
                // setDoOutput has to come before getOutputStream, or the connection refuses to
                // take a body.
                conexao.setDoOutput(true);
                conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream saida = conexao.getOutputStream();
                saida.write(corpo.toString().getBytes("UTF-8"));
                saida.close();
            }
            // A status of 400 or above makes getInputStream throw, so the task returns "".
            InputStream entrada = conexao.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = entrada.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            entrada.close();
            conexao.disconnect();
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String retorno) {
        // Runs on the main thread, so the callback may touch views.
        tarefaInterface.depoisRequest(retorno);
    }
}

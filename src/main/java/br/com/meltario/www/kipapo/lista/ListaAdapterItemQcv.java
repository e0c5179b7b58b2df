package br.com.meltario.www.kipapo.lista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.R;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ListaAdapterItemQcv extends ArrayAdapter<ItemQcv> implements TarefaInterface {


    private Context context;
    private ArrayList<ItemQcv> lista;
    private String meuid;
    private JSONArray jsonArray;

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public ListaAdapterItemQcv(Context context, ArrayList<ItemQcv> lista, String meuid) {
        super(context, 0, lista);
        this.context = context;
        this.lista = lista;
        this.meuid = meuid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // getAc of 1 gives the full row with photo, name and text; any other value uses item_qcv2,
        // which shows none of them.
        final ItemQcv itemPosicao = lista.get(position);

        View view;
        if(itemPosicao.getAc() == 1){
            view = LayoutInflater.from(context).inflate(R.layout.item_qcv, null);

            CircleImageView imageView = (CircleImageView) view.findViewById(R.id.imageView);
            Glide.with(context).load("https://graph.facebook.com/" + itemPosicao.getImagem() + "/picture?type=square").into(imageView);

            TextView nome = (TextView) view.findViewById(R.id.nome);
            nome.setText(itemPosicao.getNome());

            TextView texto = (TextView) view.findViewById(R.id.texto);
            texto.setText(itemPosicao.getDescricao());
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.item_qcv2, null);
        }

        view.setTag(itemPosicao.getImagem());
        // Both layouts must contain bt_del, or findViewById returns null and the next line throws.
        LinearLayout bt_del = (LinearLayout) view.findViewById(R.id.bt_del);
        bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was drawn; it stays valid because
                // removal calls notifyDataSetChanged and every row is rebuilt.
                e_encontro(position,itemPosicao.getId_enc());
            }
        });
        return view;
    }

    /**
     * The list, the JSON copy and the server are all updated with the same index, so lista and
     * jsonArray must stay in the same order.
     */
    public void e_encontro(int position,String id_enc){
        lista.remove(position);
        notifyDataSetChanged();

        /*atualizando o json*/
        attJson(position);
        /*atualizando o json*/


        Tarefa tarefa = new Tarefa(context,this);
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id_face", meuid));
        parametros.add(new BasicNameValuePair("id_enc", id_enc));


        tarefa.setParametros(parametros);
        tarefa.execute("queremconhecervoce/mdelenc");
    }

    @Override
    public void depoisRequest(String retorno) {

    }

    /**
     * Rebuilds the array without the entry at posicao, e.g. length 4 and posicao 1 keeps entries
     * 0, 2 and 3. A null jsonArray makes this throw.
     */
    public void attJson(int posicao){
        JSONArray restantes = new JSONArray();

        for(int i =0;i<getJsonArray().length();i++){
            if(posicao != i){
                try {
                    restantes.put(getJsonArray().getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        setJsonArray(restantes);
    }
}

package br.com.meltario.www.kipapo.lista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;
import br.com.meltario.www.kipapo.R;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListaAdapterItemAmigos extends ArrayAdapter<ItemAmigos> implements TarefaInterface {
    private Context context;
    private ArrayList<ItemAmigos> lista;
    private String meuid;

    public ListaAdapterItemAmigos(Context context, ArrayList<ItemAmigos> lista,String meuid) {
        super(context, 0, lista);
        this.context = context;
        this.lista = lista;
        this.meuid = meuid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Final so the click listeners can write the choice back to this item, which outlives the
        // row view.
        final ItemAmigos itemPosicao = lista.get(position);
        final BootstrapButton bt_aceitar;
        final BootstrapButton bt_recusar;

        View view = LayoutInflater.from(context).inflate(R.layout.item_amigos, null);

        CircleImageView imageView = (CircleImageView) view.findViewById(R.id.imageView);
        Glide.with(context).load("https://graph.facebook.com/"+itemPosicao.getImagem()+"/picture?type=large").into(imageView);

        TextView textView = (TextView) view.findViewById(R.id.textView2);
        textView.setText(itemPosicao.getNome());

        bt_aceitar = (BootstrapButton) view.findViewById(R.id.bt_aceitar);
        bt_recusar = (BootstrapButton) view.findViewById(R.id.bt_recusar);

        /*status*/
        if(itemPosicao.getTipo_botao() == 1){
            aceitar(bt_aceitar,bt_recusar);
        }else if(itemPosicao.getTipo_botao() == 2){
            recusar(bt_aceitar,bt_recusar);
        }
        /*status*/

        bt_aceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is stored before the request is sent, so the row shows the choice even
                // if the request fails; depoisRequest ignores the reply.
                itemPosicao.setTipo_botao(1);
                aceitar(bt_aceitar,bt_recusar);
                addAmigo(itemPosicao.getImagem(),"aceitar");
            }
        });

        bt_recusar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPosicao.setTipo_botao(2);
                recusar(bt_aceitar, bt_recusar);
                addAmigo(itemPosicao.getImagem(),"recusar");
            }
        });

        view.setTag(itemPosicao.getImagem());
        return view;
    }

    /**
     * Hides the other button and disables this one, so each request can be answered only once from
     * the screen.
     */
    public void aceitar(BootstrapButton bt_aceitar,BootstrapButton bt_recusar){
        bt_recusar.setVisibility(View.GONE);
        bt_aceitar.setLeftIcon("fa-smile-o");
        bt_aceitar.setText("Solicitação aceita");
        bt_aceitar.setBootstrapButtonEnabled(false);
    }

    private void recusar(BootstrapButton bt_aceitar,BootstrapButton bt_recusar){
        bt_aceitar.setVisibility(View.GONE);
        bt_recusar.setLeftIcon("fa-frown-o");
        bt_recusar.setBootstrapType("danger");
        bt_recusar.setText("Solicitação recusada");
        bt_recusar.setBootstrapButtonEnabled(false);
    }

    /**
     * Sends the user's id, the other profile id and the action ("aceitar" or "recusar") to
     * solicitacoes/maddamigo.
     */
    public void addAmigo(String id_perfil,String acao){
        Tarefa tarefa = new Tarefa(context,this);

        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("id_face", meuid));
        parametros.add(new BasicNameValuePair("id_perfil", id_perfil));
        parametros.add(new BasicNameValuePair("acao", acao));

        tarefa.setParametros(parametros);

        tarefa.execute("solicitacoes/maddamigo");
    }

    @Override
    public void depoisRequest(String retorno) {

    }
}

package br.com.meltario.www.kipapo.lista;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.meltario.www.kipapo.R;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ListaAdapterItem extends ArrayAdapter<Item> {

    private Context context;
    private ArrayList<Item> lista;

    public ListaAdapterItem(Context context, ArrayList<Item> lista) {
        super(context, 0, lista);
        this.context = context;
        this.lista = lista;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every row is inflated anew, so fields left unset below keep the layout defaults rather
        // than values from another row.
        Item itemPosicao = lista.get(position);

        View view = LayoutInflater.from(context).inflate(R.layout.item, null);

        CircleImageView imageView = (CircleImageView) view.findViewById(R.id.imageView);
        // getImagem is used as the profile id in the picture URL and as the row tag, so it must
        // hold an id, not a full URL.
        Glide.with(context).load("https://graph.facebook.com/"+itemPosicao.getImagem()+"/picture?type=square").into(imageView);

        TextView nome = (TextView) view.findViewById(R.id.nome);
        nome.setText(itemPosicao.getNome());


        TextView texto = (TextView) view.findViewById(R.id.texto);
        texto.setText(itemPosicao.getDescricao());

        // A null date leaves the date view at its layout default.
        if(itemPosicao.getData() != null) {
            TextView data = (TextView) view.findViewById(R.id.data);
            data.setText(itemPosicao.getData());
        }


        // A non-null nlida shows the counter and turns the date green; when it is null the counter
        // keeps its layout visibility.
        if(itemPosicao.getNlida() != null) {
            TextView nlida = (TextView) view.findViewById(R.id.nlida);
            nlida.setText(itemPosicao.getNlida());
            nlida.setVisibility(View.VISIBLE);

            TextView data = (TextView) view.findViewById(R.id.data);
            data.setTextColor(Color.parseColor("#00CF5A"));

        }


        view.setTag(itemPosicao.getImagem());
        return view;
    }
}

package br.com.meltario.www.kipapo.lista;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.meltario.www.kipapo.R;

import com.beardedhen.androidbootstrap.FontAwesomeText;

/**
 * Pairs each label in lista with the icon at the same index in icone, so icone must be at least as
 * long as lista or getView throws.
 */
public class EuQuero extends BaseAdapter {
    private Context context;
    private String[] lista;
    private String[] icone;
    private int tipo;

    public EuQuero(Context context, String[] lista, String[] icone,int tipo) {
        this.context = context;
        this.lista = lista;
        this.icone = icone;
        this.tipo = tipo;
    }

    @Override
    public int getCount() {
        return lista.length;
    }

    @Override
    public Object getItem(int position) {
        return lista[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no earlier styling
        // can carry over between rows.
        View view = LayoutInflater.from(context).inflate(R.layout.q_opcoes, null);

        FontAwesomeText iconeView = (FontAwesomeText) view.findViewById(R.id.icone);
        iconeView.setIcon(icone[position]);

        TextView opcao = (TextView) view.findViewById(R.id.opcao);
        opcao.setText(lista[position]);

        // Only when tipo is 2 is the fourth row (index 3) shown in bold with a coloured icon;
        // every other row keeps the layout defaults.
        if(this.tipo == 2 && position == 3){
            opcao.setTypeface(null, Typeface.BOLD);
            iconeView.setTextColor(Color.parseColor("#ffff674f"));
        }

        return view;
    }
}

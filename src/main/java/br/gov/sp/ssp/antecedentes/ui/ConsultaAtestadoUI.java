/*
 * Row view for a list of issued certificates. On construction it inflates a row layout into itself
 * and keeps its four text fields and its selection checkbox, which callers reach through the
 * getters to fill and read. It also keeps its own numeric id.
 */
package br.gov.sp.ssp.antecedentes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.gov.sp.ssp.antecedentes.R;

public class ConsultaAtestadoUI extends LinearLayout {

    private TextView txtNome;
    private TextView txtRG;
    private TextView txtDataEmissao;
    private TextView txtStatus;
    private CheckBox cbSelecionado;

    private int id;

    public ConsultaAtestadoUI(Context context, AttributeSet attributes) {
        super(context, attributes);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the parent attaches the inflated children to this view and returns this
        // view, so the cast holds and the lookups below search this row.
        LinearLayout root = (LinearLayout) layoutInflater.inflate(R.layout.antecedente_item_exclusao, this);

        this.txtNome = root.findViewById(R.id.txtNome);
        this.txtRG = root.findViewById(R.id.txtRG);
        this.txtDataEmissao = root.findViewById(R.id.txtDataEmissao);
        this.txtStatus = root.findViewById(R.id.txtStatus);
        this.cbSelecionado = root.findViewById(R.id.cbSelecionado);
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Stores the id only in this class's field, without calling the View version; getId returns 0
     * until this is called.
     */
    @Override
    public void setId(int id) {
        this.id = id;
    }

    public TextView getTxtNome() {
        return txtNome;
    }

    public TextView getTxtRG() {
        return txtRG;
    }

    public TextView getTxtDataEmissao() {
        return txtDataEmissao;
    }

    public TextView getTxtStatus() {
        return txtStatus;
    }

    public CheckBox getCbSelecionado() {
        return cbSelecionado;
    }
}

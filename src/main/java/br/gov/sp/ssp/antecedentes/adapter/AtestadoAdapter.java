/*
 * Fills a list of issued certificates, one row per Atestado, showing the citizen's name and RG,
 * the issue time and a status. Each getView call inflates a new row and loads the full Cidadao by
 * the id the item carries. It then loads that citizen's certificate again to decide the status,
 * opening and closing a database connection for each lookup.
 */
package br.gov.sp.ssp.antecedentes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.dao.AtestadoDAO;
import br.gov.sp.ssp.antecedentes.dao.CidadaoDAO;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.utils.DateTimeUtils;

import java.util.List;

public class AtestadoAdapter extends BaseAdapter {	
	/**
	 * Holds the caller's list itself, not a copy; getCount, getItem and getView read it directly.
	 */
	private List<Atestado> atestados;
	private Context        context;
	private LayoutInflater mInflater;
	
	public AtestadoAdapter(Context contexto, List<Atestado> itens) {
		this.atestados = itens;
		this.context = contexto;
		mInflater = LayoutInflater.from(contexto);
	}

	@Override
	public int getCount() {
		return atestados.size();
	}

	@Override
	public Atestado getItem(int position) {
		return atestados.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the holder is
		// never stored in a tag.
		View view = LayoutInflater.from(context).inflate(R.layout.antecedente_item, parent, false);

		ViewHolder holder = new ViewHolder();
		holder.txtNome = view.findViewById(R.id.txtNome);
		holder.txtRg   = view.findViewById(R.id.txtRg);
		holder.txtDataEmissao = view.findViewById(R.id.txtDataEmissao);
		holder.txtStatus = view.findViewById(R.id.txtStatus);
		
		// Items built by AtestadoDAO carry only the citizen id, so the name and RG need this
		// second query.
		CidadaoDAO cidadaoDAO = new CidadaoDAO(context);
		Cidadao cidadao = cidadaoDAO.findById(atestados.get(position).getCidadao().getId());
		cidadaoDAO.closeDB();
		if(cidadao != null){
			holder.txtNome.setText(cidadao.getNome() != null ? cidadao.getNome() : "");
			// The RG shows as number, hyphen and check digit, with a missing part left empty; a
			// number 12345678 with no digit shows "12345678-".
			holder.txtRg.setText((cidadao.getNumeroRg() != null ? cidadao.getNumeroRg() : "") + 
					             "-" + (cidadao.getDigitoRg() != null ? cidadao.getDigitoRg() : ""));
			
			// The status text changes only when the stored PDF is null or empty; otherwise the
			// layout's own txtStatus text stays. findByIdCidadao returns the first row for the
			// citizen.
			AtestadoDAO atestadoDAO = new AtestadoDAO(context);
			Atestado atestado = atestadoDAO.findByIdCidadao(cidadao.getId());
			atestadoDAO.closeDB();
			
			//Caso não possua o Atestado emitido por algum tipo de erro
			if(atestado.getPdfBase64() == null || atestado.getPdfBase64().isEmpty()){
				holder.txtStatus.setText("Atestado não emitido\\inválido");
				holder.txtStatus.setTextColor(Color.RED);
			}
		}
		// A null issue date shows the lb_nao_gerado string; this step runs even when no citizen
		// was found.
		holder.txtDataEmissao.setText(atestados.get(position).getDataEmissao() != null ? DateTimeUtils.formatDateAndTimeSimple(atestados.get(position).getDataEmissao()): mInflater.getContext().getResources().getString(R.string.lb_nao_gerado));

		return view;
	}
	
	static class ViewHolder {
		TextView txtNome;
		TextView txtRg;
		TextView txtDataEmissao;
		TextView txtStatus;
	}

}

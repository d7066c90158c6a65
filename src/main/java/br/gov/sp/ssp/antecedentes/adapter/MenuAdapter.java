/*
 * Supplies the rows of the menu list, each showing an ItemMenu description and an icon chosen by
 * position. Rows are inflated once and then recycled through convertView. A ViewHolder kept in the
 * view's tag lets later calls skip the findViewById lookups.
 */
package br.gov.sp.ssp.antecedentes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.model.ItemMenu;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private List<ItemMenu> itens;
	private LayoutInflater mInflater;
	
	public MenuAdapter(Context contexto, List<ItemMenu> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(contexto);
	}

	@Override
	public int getCount() {
		return itens.size();
	}

	@Override
	public Object getItem(int position) {
		return itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the root layout params of menu_item are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.menu_item, null);

			holder = new ViewHolder();
			holder.imagem = convertView.findViewById(R.id.imagem);
			holder.txtDescricao = convertView.findViewById(R.id.txtopcao);

			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder stored in the branch above.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtDescricao.setText(itens.get(position).getDescricao());
		// Only positions 0 to 2 set an icon; a row at position 3 or later keeps whatever image the
		// recycled view or the layout already had.
		if(position == 0){
			holder.imagem.setImageResource(R.drawable.ic_solicitar);	
		}else if(position == 1){
			holder.imagem.setImageResource(R.drawable.ic_validar);	
		}else if(position == 2){
			holder.imagem.setImageResource(R.drawable.ic_historico);			
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView imagem;
		TextView txtDescricao;
	}
}

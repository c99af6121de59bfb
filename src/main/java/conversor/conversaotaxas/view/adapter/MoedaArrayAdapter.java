/*
 * Binds each Moeda in a list to a row showing a flag, its code, a description and a star toggle.
 * getView reuses recycled rows through a MoedaHolder kept in the row's tag and puts the current
 * Moeda in each child view's tag. setupItem then fills the views and attaches the click handlers.
 * Taps on the flag, code or description go to the MyDialogListener given through setListener, so
 * it has to be set before those taps happen. Tapping the star flips the favorite flag, adds or
 * removes the Moeda in the MoedaBusiness favorites list, keeps that list sorted by code and passes
 * the Moeda to atualizarMoeda.
 */
package conversor.conversaotaxas.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import conversor.conversaotaxas.business.MoedaBusiness;
import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.utility.Conversor;
import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.custom.MyDialogListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MoedaArrayAdapter extends ArrayAdapter<Moeda> {

	protected static final String LOG_TAG = MoedaArrayAdapter.class
			.getSimpleName();
	private int layoutResourceId;
	private Context context;
	private MyDialogListener listener;
	/**
	 * Same list reference handed to super, so items added or cleared through the adapter are what
	 * getView reads by position.
	 */
	private List<Moeda> items;
	private MoedaBusiness moedaBusiness;

	public MoedaArrayAdapter(Context context, int layoutResourceId,
			List<Moeda> items, MoedaBusiness moedaBusiness) {
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.items = items;
		this.moedaBusiness = moedaBusiness;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		MoedaHolder holder;

		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// attachToRoot is false because the ListView attaches the row itself; parent is still
			// passed so the row's layout params resolve against it.
			v = inflater.inflate(layoutResourceId, parent, false);
			holder = new MoedaHolder();

			holder.btnFavorito = v.findViewById(R.id.imgBtnFav);
			holder.imgBtnBandeira = v.findViewById(R.id.imgViewBandeira);
			holder.txtCodigo = v.findViewById(R.id.txtCodigo);
			holder.txtDescricao = v.findViewById(R.id.txtDescricao);

			// Storing the holder lets a recycled row skip the four findViewById lookups.
			v.setTag(holder);
		} else {
			holder = (MoedaHolder) v.getTag();
		}

		// Every child gets this position's Moeda because a recycled row previously showed another
		// item; the click handlers read the item back from the tapped view's tag.
		holder.moeda = items.get(position);
		holder.btnFavorito.setTag(holder.moeda);
		holder.imgBtnBandeira.setTag(holder.moeda);
		holder.txtCodigo.setTag(holder.moeda);
		holder.txtDescricao.setTag(holder.moeda);
		this.setupItem(holder);
		return v;
	}

	private void setupItem(MoedaHolder holder) {
		String key = null;

		try {
			// The flag drawable name comes from the lowercased code, e.g. code "USD" gives
			// "usd_bandeira".
			key = holder.moeda.getCodigo().toLowerCase() + "_bandeira";
			holder.imgBtnBandeira.setImageResource(Conversor
					.getIDResMipmapValueByName(key));
		} catch (Resources.NotFoundException e) {
			// Rethrown so the message names the drawable key that was not found.
			throw new Resources.NotFoundException(
					"Erro tentando buscar: " + key);
		}
		holder.imgBtnBandeira.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.userSelectedAValue(v);
			}
		});

		holder.txtCodigo.setText(holder.moeda.getCodigo());
		holder.txtCodigo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.userSelectedAValue(v);
			}
		});

		// Unlike the flag key, the code keeps its case here, e.g. "USD" looks up
		// "USD_Moeda_Descricao".
		holder.txtDescricao
				.setText(Conversor.getResStringValueByName(holder.moeda
						.getCodigo() + "_Moeda_Descricao"));
		holder.txtDescricao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.userSelectedAValue(v);
			}
		});

		// preenche imagem da moeda favorita
		if (holder.moeda.isFavorita())
			holder.btnFavorito
					.setImageResource(android.R.drawable.btn_star_big_on);
		else
			holder.btnFavorito
					.setImageResource(android.R.drawable.btn_star_big_off);

		// ListenerClick de Favoritar
		holder.btnFavorito.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the Moeda bound by getView, so the handler acts on the row's
				// current item.
				Moeda moedaTag = (Moeda) v.getTag();
				ImageButton btn = (ImageButton) v;

				if (!moedaTag.isFavorita()) {
					moedaTag.setFavorita(true);
					btn.setImageResource(android.R.drawable.btn_star_big_on);
					// Added and then sorted by code, e.g. favorites EUR, USD plus BRL end up as
					// BRL, EUR, USD.
					moedaBusiness.obterListaMoedasFavoritas().add(moedaTag);

					Collections.sort(moedaBusiness.obterListaMoedasFavoritas(),
							new Comparator<Moeda>() {

								@Override
								public int compare(Moeda lhs, Moeda rhs) {
									return lhs.getCodigo().compareTo(
											rhs.getCodigo());
								}
							});
				} else {
					moedaTag.setFavorita(false);
					// List.remove(Object) drops the first element that equals moedaTag.
					moedaBusiness.obterListaMoedasFavoritas().remove(moedaTag);
					btn.setImageResource(android.R.drawable.btn_star_big_off);
				}

				// Runs in both branches, so the new flag reaches MoedaBusiness whichever way it
				// was toggled.
				moedaBusiness.atualizarMoeda(moedaTag);
			}
		});

	}

	public static class MoedaHolder {
		ImageButton btnFavorito;
		ImageButton imgBtnBandeira;
		TextView txtCodigo;
		TextView txtDescricao;
		Moeda moeda;
	}

	public void setListener(MyDialogListener listener) {
		this.listener = listener;
	}

	public MyDialogListener getListener() {
		return listener;
	}
}

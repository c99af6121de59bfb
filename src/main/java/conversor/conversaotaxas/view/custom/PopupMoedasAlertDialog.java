/*
 * Builds a dialog that lists currencies with a MoedaArrayAdapter, alongside a search field, a
 * toggle button and a close button. It opens on the favorites, or on all currencies when there are
 * no favorites. The button's tag string records which mode is showing, and the search field is
 * visible only in the all-currencies mode. Each keystroke rebuilds the adapter contents from the
 * full list, matching the typed text against the code or the accent-stripped description. A dialog
 * is created in the constructor so close and dismiss have a target, and show swaps in the dialog
 * that super.show builds.
 */
package conversor.conversaotaxas.view.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import conversor.conversaotaxas.business.MoedaBusiness;
import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.utility.Conversor;
import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.adapter.MoedaArrayAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class PopupMoedasAlertDialog extends AlertDialog.Builder {

	MoedaArrayAdapter adapter = null;
	private Context mContext;
	private MoedaBusiness moedaBusiness;
	private AlertDialog mAlertDialog;
	EditText etFiltrarMoedas;
	List<Moeda> listaMoedas;

	public PopupMoedasAlertDialog(Context context) {
		super(context);
		mContext = context;
		moedaBusiness = new MoedaBusiness();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.popup_moedas, null, false);
		setView(view);

		final ListView lv = view.findViewById(R.id.lvMoedas);
		final Button button = view.findViewById(R.id.btnVerTodas);
		etFiltrarMoedas = view.findViewById(R.id.etFiltrarMoedas);
		etFiltrarMoedas.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				listaMoedas = moedaBusiness.obterListaTodasMoedas();
				List<Moeda> listaMoedasFiltradas = new ArrayList<Moeda>();

				String original = s.toString();
				// NFD splits an accented letter into its base letter plus a combining mark, and
				// the regex drops the non-ASCII marks, so "é" becomes "e"; descriptions get the
				// same treatment below.
				String semAcento = Normalizer.normalize(original,
						Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

				for (Moeda moeda : listaMoedas) {
					String descricao = Normalizer.normalize(
							Conversor.getResStringValueByName(moeda.getCodigo()
									+ "_Moeda_Descricao"), Normalizer.Form.NFD)
							.replaceAll("[^\\p{ASCII}]", "");

					// The code test uses the typed text uppercased but with accents kept, e.g.
					// "usd" matches code "USD"; empty text matches every currency because
					// contains("") is true.
					if (moeda.getCodigo().contains(s.toString().toUpperCase())
							|| descricao.toUpperCase().contains(
									semAcento.toUpperCase())) {
						listaMoedasFiltradas.add(moeda);
					}
				}

				adapter.clear();
				for (Moeda moeda : listaMoedasFiltradas) {
					adapter.add(moeda);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing the text fires the filter, which fills the adapter with every currency;
				// the clear that follows discards that before the chosen list is added.
				etFiltrarMoedas.setText("");

				Button bt = (Button) v;
				adapter.clear();
				if (bt.getTag().toString().equals("ExibindoApenasFavoritas")) {
					for (Moeda m : moedaBusiness.obterListaTodasMoedas()) {
						adapter.add(m);
					}

					bt.setTag("ExibindoTodasMoedas");

					bt.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.ic_menos, 0, 0, 0);
					bt.setText(R.string.ver_apenas_favoritas);
					etFiltrarMoedas.setVisibility(View.VISIBLE);
				} else if (bt.getTag().toString()
						.equals("ExibindoTodasMoedas")) {
					for (Moeda m : moedaBusiness.obterListaMoedasFavoritas()) {
						adapter.add(m);
					}

					bt.setTag("ExibindoApenasFavoritas");
					bt.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.ic_mais, 0, 0, 0);
					bt.setText(R.string.ver_todas);
					etFiltrarMoedas.setVisibility(View.GONE);
				}

				lv.requestFocus();
			}
		});

		final ImageButton btnClose = view.findViewById(R.id.imgBtnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});

		// Copied so that adapter.clear and add work on this list rather than on the one
		// MoedaBusiness returns.
		listaMoedas = new ArrayList<Moeda>(
				moedaBusiness.obterListaMoedasFavoritas());

		button.setTag("ExibindoApenasFavoritas");

		etFiltrarMoedas.setVisibility(View.GONE);

		// With no favorites, the dialog opens already in the all-currencies mode, with the
		// matching label, icon and tag and a visible search field.
		if (listaMoedas.isEmpty()) {
			button.setText(R.string.ver_apenas_favoritas);
			button.setTag("ExibindoTodasMoedas");
			button.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_menos,
					0, 0, 0);

			listaMoedas = new ArrayList<Moeda>(
					moedaBusiness.obterListaTodasMoedas());

			etFiltrarMoedas.setVisibility(View.VISIBLE);
		}

		adapter = new MoedaArrayAdapter(getContext(), R.layout.item_lista_moedas, listaMoedas,
				moedaBusiness);

		lv.setAdapter(adapter);

		this.mAlertDialog = create();
		this.mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		lv.requestFocus();

	}

	@Override
	public AlertDialog show() {
		// AlertDialog.Builder.show creates a new dialog on each call, so it is stored here to let
		// the close button and dismiss close the one on screen.
		mAlertDialog = super.show();
		return mAlertDialog;
	}

	public void dismiss() {
		mAlertDialog.dismiss();
	}

	public void setListener(MyDialogListener listener) {
		// Forwards to the adapter so that taps on a row's flag, code or description reach the
		// caller.
		this.adapter.setListener(listener);
	}
}

package conversor.conversaotaxas.business;

import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.view.activity.ConversaoMoedaManualActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The currencies the app knows, by code, and the user's favorites among them; a favorite is kept
 * in the shared preferences, so a new object sees it.
 */
public class MoedaBusiness {

	/**
	 * Every list keeps this order, and favorites are gathered in it, not in the order they were
	 * marked.
	 */
	private static final String[] CODIGOS = { "ARS", "BRL", "EUR", "GBP", "JPY", "USD" };

	private List<Moeda> listaTodasMoedas = new ArrayList<Moeda>();
	private List<Moeda> listaMoedasFavoritas = new ArrayList<Moeda>();

	public MoedaBusiness() {
		for (String codigo : CODIGOS) {
			// A code with no saved flag is not a favorite.
			Moeda moeda = new Moeda(codigo, ConversaoMoedaManualActivity.sharedPrefs
					.getBoolean(chaveFavorita(codigo), false));
			listaTodasMoedas.add(moeda);
			if (moeda.isFavorita())
				listaMoedasFavoritas.add(moeda);
		}
	}

	public List<Moeda> obterListaTodasMoedas() {
		return listaTodasMoedas;
	}

	/**
	 * The same list for the life of this object: callers add to, sort and remove from it.
	 */
	public List<Moeda> obterListaMoedasFavoritas() {
		return listaMoedasFavoritas;
	}

	/**
	 * Only the saved flag changes, so the caller keeps this object's lists in step.
	 */
	public void atualizarMoeda(Moeda moeda) {
		ConversaoMoedaManualActivity.sharedPrefs.edit()
				.putBoolean(chaveFavorita(moeda.getCodigo()), moeda.isFavorita()).apply();
	}

	private static String chaveFavorita(String codigo) {
		return "moeda_favorita_" + codigo;
	}
}

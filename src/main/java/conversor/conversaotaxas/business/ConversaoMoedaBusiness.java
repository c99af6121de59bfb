/*
 * Keeps the currency pair and its last fetched rate in fields, loaded once from the activity's
 * static shared preferences when the object is built. Each change is written back with apply, so a
 * new object sees it. atualizarValorTaxaWEBWidget asks the rate service for the stored pair and
 * caches the answer with the time it arrived; the getters then format these fields for display.
 * ConversaoMoedaManualActivity.sharedPrefs must be set before the constructor runs.
 */
package conversor.conversaotaxas.business;

import android.content.Context;
import android.content.SharedPreferences;

import conversor.conversaotaxas.utility.Conversor;
import conversor.conversaotaxas.view.activity.ConversaoMoedaManualActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

/**
 * The currency pair (side 1 the base, side 2 the quote) and its last rate with the time it was
 * fetched, all kept in the shared preferences.
 */
public class ConversaoMoedaBusiness {

	private static final String CHAVE_MOEDA = "moeda_";
	private static final String CHAVE_TAXA = "taxa_widget";
	private static final String CHAVE_DATA_TAXA = "data_taxa_widget";

	/**
	 * Indexed by side, 1 or 2, so the index matches the keys moeda_1 and moeda_2.
	 */
	private String[] codigos = new String[3];
	/**
	 * Null until a first fetch succeeds; while it is null, both display getters give "".
	 */
	private String taxa;
	private long dataTaxa;

	public ConversaoMoedaBusiness(Context context) {
		SharedPreferences prefs = ConversaoMoedaManualActivity.sharedPrefs;
		// With nothing stored, the pair starts as USD to BRL.
		codigos[1] = prefs.getString(CHAVE_MOEDA + 1, "USD");
		codigos[2] = prefs.getString(CHAVE_MOEDA + 2, "BRL");
		taxa = prefs.getString(CHAVE_TAXA, null);
		dataTaxa = prefs.getLong(CHAVE_DATA_TAXA, 0);
	}

	/**
	 * Fetches the pair's rate from the URL in Remote Config; on a failed request it throws and the
	 * last rate stays.
	 */
	public void atualizarValorTaxaWEBWidget() throws IOException {
		// With the default pair the query ends "?de=USD&para=BRL".
		String url = ConversaoMoedaManualActivity.mFirebaseRemoteConfig.getString("url_taxa")
				+ "?de=" + codigos[1] + "&para=" + codigos[2];
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A non-200 status throws before any field changes, so the cached rate and its time
			// stay.
			if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("Resposta " + conexao.getResponseCode() + " de " + url);
			BufferedReader leitor = new BufferedReader(new InputStreamReader(conexao.getInputStream()));
			// Only the first line is read. An empty body makes readLine give null, and a
			// non-number throws NumberFormatException; in both cases nothing is stored.
			taxa = String.valueOf(Double.parseDouble(leitor.readLine().trim()));
			// Stamped only after the parse succeeds, so the time always belongs to a stored rate.
			dataTaxa = System.currentTimeMillis();
			ConversaoMoedaManualActivity.sharedPrefs.edit().putString(CHAVE_TAXA, taxa)
					.putLong(CHAVE_DATA_TAXA, dataTaxa).apply();
		} finally {
			// Runs on success and on every throw above.
			conexao.disconnect();
		}
	}

	/**
	 * Leaves the cached rate alone, so it still shows the old pair's rate until the next fetch.
	 */
	public void definirMoeda(int lado, String codigo) {
		codigos[lado] = codigo;
		ConversaoMoedaManualActivity.sharedPrefs.edit().putString(CHAVE_MOEDA + lado, codigo).apply();
	}

	public String obterCodigoMoeda(int lado) {
		return codigos[lado];
	}

	public int obterBandeira(int lado) {
		// For example, "EUR" looks up the mipmap field eur_bandeira; a code with no such field
		// throws Resources.NotFoundException.
		return Conversor.getIDResMipmapValueByName(codigos[lado].toLowerCase() + "_bandeira");
	}

	public String obterTaxaWidget() {
		// The pt-BR locale gives a comma and four decimals, so 5.8696 shows as "5,8696".
		return taxa == null ? "" : String.format(new Locale("pt", "BR"), "%.4f", Double.parseDouble(taxa));
	}

	public String obterDataTaxaWidget() {
		// Tested on taxa because dataTaxa is 0 before any fetch.
		return taxa == null ? "" : Conversor.dateToStringInView(new Date(dataTaxa));
	}
}

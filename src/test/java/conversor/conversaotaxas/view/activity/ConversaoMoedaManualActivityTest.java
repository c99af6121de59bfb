/*
 * Robolectric tests of the main screen and its currency picker, each on a freshly set-up activity.
 * The helpers open the picker by clicking a side button, run the main looper so the dialog is
 * showing, and read the picker's list through its adapter as codes. The tests check the default
 * pair, filtering, starring favorites, switching between favorites and all, and picking a
 * currency. Stored state is checked through new business objects, which read shared preferences,
 * so these checks prove what was saved and not just what is on screen.
 */
package conversor.conversaotaxas.view.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import conversor.conversaotaxas.business.ConversaoMoedaBusiness;
import conversor.conversaotaxas.business.MoedaBusiness;
import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.view.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversaoMoedaManualActivityTest {

	/**
	 * In the order of MoedaBusiness's code table; the lists are compared in order.
	 */
	private static final List<String> TODAS = asList("ARS", "BRL", "EUR", "GBP", "JPY", "USD");

	private ConversaoMoedaManualActivity activity;
	private AlertDialog popup;

	@Before
	public void iniciar() {
		activity = Robolectric.setupActivity(ConversaoMoedaManualActivity.class);
	}

	private void abrirPopup(int idBotao) {
		activity.findViewById(idBotao).performClick();
		// Runs what the click queued on the main looper so that the dialog is up before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		// Always the newest dialog, so reopening the picker later in a test replaces this field.
		popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static List<String> codigos(List<Moeda> moedas) {
		List<String> codigos = new ArrayList<String>();
		for (Moeda moeda : moedas)
			codigos.add(moeda.getCodigo());
		return codigos;
	}

	/**
	 * Reads the adapter's items, not the drawn rows, so a filter's result can be seen without
	 * layout.
	 */
	private List<String> codigosNaLista() {
		ListAdapter adapter = ((ListView) popup.findViewById(R.id.lvMoedas)).getAdapter();
		List<Moeda> moedas = new ArrayList<Moeda>();
		for (int i = 0; i < adapter.getCount(); i++)
			moedas.add((Moeda) adapter.getItem(i));
		return codigos(moedas);
	}

	/** The row of the list that shows the currency with this code. */
	private View linha(String codigo) {
		ListView lista = (ListView) popup.findViewById(R.id.lvMoedas);
		// Builds a new row for the code's position, with no recycled view; the tests click inside
		// it.
		return lista.getAdapter().getView(codigosNaLista().indexOf(codigo), null, lista);
	}

	private void filtrar(String texto) {
		((EditText) popup.findViewById(R.id.etFiltrarMoedas)).setText(texto);
	}

	@Test
	public void telaMostraOParComBandeiraECodigo() {
		Button moeda1 = (Button) activity.findViewById(R.id.btnMoeda1);
		Button moeda2 = (Button) activity.findViewById(R.id.btnMoeda2);
		// With no stored pair, the sides get the defaults USD and BRL.
		assertEquals("USD", moeda1.getText().toString());
		assertEquals("BRL", moeda2.getText().toString());
		// Index 0 is the left drawable, the one that desenharMoeda sets.
		assertEquals(R.mipmap.usd_bandeira, shadowOf(moeda1.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(R.mipmap.brl_bandeira, shadowOf(moeda2.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void semFavoritasAbreEmTodasComFiltro() {
		abrirPopup(R.id.btnMoeda1);
		// With no favorites stored, the picker opens on all currencies and shows the filter.
		assertEquals(TODAS, codigosNaLista());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.etFiltrarMoedas).getVisibility());

		// "dolar" is not a code yet it finds USD, and "eur" finds EUR; an empty filter brings back
		// the whole list.
		filtrar("dolar");
		assertEquals(asList("USD"), codigosNaLista());
		filtrar("eur");
		assertEquals(asList("EUR"), codigosNaLista());
		filtrar("");
		assertEquals(TODAS, codigosNaLista());
	}

	@Test
	public void estrelaFavoritaEBotaoAlternaFavoritasETodas() {
		abrirPopup(R.id.btnMoeda1);
		linha("USD").findViewById(R.id.imgBtnFav).performClick();
		linha("BRL").findViewById(R.id.imgBtnFav).performClick();
		// The favorites follow the code table's order, BRL before USD, not the order of the taps.
		assertEquals(asList("BRL", "USD"), codigos(new MoedaBusiness().obterListaMoedasFavoritas()));
		// A second tap on the same star takes the favorite away again.
		linha("USD").findViewById(R.id.imgBtnFav).performClick();
		assertEquals(asList("BRL"), codigos(new MoedaBusiness().obterListaMoedasFavoritas()));

		Button botao = (Button) popup.findViewById(R.id.btnVerTodas);
		// First click: only favorites, the filter hidden, and the button now reads ver_todas.
		// Second click: all currencies and the filter visible again.
		botao.performClick();
		assertEquals(asList("BRL"), codigosNaLista());
		assertEquals(View.GONE, popup.findViewById(R.id.etFiltrarMoedas).getVisibility());
		assertEquals(activity.getString(R.string.ver_todas), botao.getText().toString());
		botao.performClick();
		assertEquals(TODAS, codigosNaLista());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.etFiltrarMoedas).getVisibility());

		// With a favorite, the picker opens on the favorites.
		popup.dismiss();
		// A picker opened while a favorite exists starts on the favorites list.
		abrirPopup(R.id.btnMoeda2);
		assertEquals(asList("BRL"), codigosNaLista());
	}

	@Test
	public void escolherMoedaDefineOLadoEFechaOPopup() {
		abrirPopup(R.id.btnMoeda2);
		// Tapping the code text picks the currency. Only side 2 changes and the dialog closes.
		linha("EUR").findViewById(R.id.txtCodigo).performClick();

		assertFalse(popup.isShowing());
		assertEquals("EUR", ((Button) activity.findViewById(R.id.btnMoeda2)).getText().toString());
		assertEquals("USD", ((Button) activity.findViewById(R.id.btnMoeda1)).getText().toString());
		// A new business object reads the stored code, so this proves that the choice was saved.
		assertEquals("EUR", new ConversaoMoedaBusiness(activity).obterCodigoMoeda(2));
	}
}

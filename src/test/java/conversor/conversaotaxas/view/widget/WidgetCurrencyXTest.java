/*
 * Tests the home-screen widget against a local rate server, started before each test from the stub
 * table and stopped after it. A shadow makes updates sent to the provider reach the widget made in
 * iniciar. Helpers read texts and flags from the widget's current view, click the price, and run
 * the job service by hand. The tests follow the refresh cycle: a tap shows "..." and queues a
 * refresh, and the job fetches the rate and redraws. They also check that a new base currency
 * changes the rate, that a failed fetch keeps the old rate, and WidgetService.
 */
package conversor.conversaotaxas.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import com.sun.net.httpserver.HttpServer;

import conversor.conversaotaxas.business.ConversaoMoedaBusiness;
import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.activity.ConversaoMoedaManualActivity;
import servidortaxas.ServidorTaxas;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetCurrencyXTest.ShadowAppWidgetManagerPorProvedor.class)
public class WidgetCurrencyXTest {

	/**
	 * Only the shape of the time is checked, in the dd/MM/yyyy HH:mm form of dateToStringInView,
	 * because the value changes from run to run.
	 */
	private static final String HORA = "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d";

	/**
	 * Robolectric's AppWidgetManager drops an update sent by provider; the system applies it to
	 * each of the provider's widgets.
	 */
	@Implements(AppWidgetManager.class)
	public static class ShadowAppWidgetManagerPorProvedor extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Sends the same views to every widget id of that provider, here only the one from
			// iniciar.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private HttpServer servidor;
	private Application context;
	private ShadowAppWidgetManager gerenciador;
	private int widgetId;

	@Before
	public void iniciar() throws Exception {
		// Stopped again in parar, so each test finds the port free.
		servidor = ServidorTaxas.iniciar(ServidorTaxas.PORTA, ServidorTaxas.TABELA);
		context = RuntimeEnvironment.getApplication();
		gerenciador = shadowOf(AppWidgetManager.getInstance(context));
		// A real host replaces the whole view on each update.
		gerenciador.setAlwaysRecreateViewsDuringUpdate(true);
		widgetId = gerenciador.createWidget(WidgetCurrencyX.class, R.layout.widget_currency_pair);
	}

	@After
	public void parar() {
		servidor.stop(0);
	}

	private String texto(int id) {
		// Fetched again on each call because every update builds a new view, so a view kept from
		// earlier would be stale.
		return ((TextView) gerenciador.getViewFor(widgetId).findViewById(id)).getText().toString();
	}

	private int bandeira(int id) {
		ImageView imagem = (ImageView) gerenciador.getViewFor(widgetId).findViewById(id);
		return shadowOf(imagem.getDrawable()).getCreatedFromResId();
	}

	private void tocarNoPreco() {
		gerenciador.getViewFor(widgetId).findViewById(R.id.widgetPriceTextView).performClick();
		// Runs the work that the click queued on the main looper before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void executarJob() {
		// Calls onHandleWork directly on this thread, so the fetch and the redraw are done when it
		// returns, with no job scheduling.
		Robolectric.buildService(SimpleJobIntentService.class).create().get().onHandleWork(new Intent());
	}

	@Test
	public void atualizacaoEToqueBuscamATaxaDoPar() {
		// Without refreshed data, onUpdate draws only the time over the layout.
		new WidgetCurrencyX().onUpdate(context, AppWidgetManager.getInstance(context), new int[] { widgetId });
		// Before any fetch the price shows "Atualizar".
		assertEquals("Atualizar", texto(R.id.widgetPriceTextView));
		assertTrue(texto(R.id.widgetUpdateTimeTextView).matches(HORA));

		tocarNoPreco();
		assertEquals("...", texto(R.id.widgetPriceTextView));
		executarJob();
		// The server's quotient for de=USD&para=BRL, shown with a pt-BR comma and four decimals.
		assertEquals("5,8696", texto(R.id.widgetPriceTextView));
		assertTrue(texto(R.id.widgetUpdateTimeTextView).matches(HORA));
		assertEquals("USD", texto(R.id.widgetBaseCurrencyTextView));
		assertEquals("BRL", texto(R.id.widgetQuoteCurrencyTextView));

		// Changes only the stored base; the widget shows the EUR rate only after the next tap and
		// job.
		new ConversaoMoedaBusiness(context).definirMoeda(1, "EUR");
		tocarNoPreco();
		assertEquals("...", texto(R.id.widgetPriceTextView));
		executarJob();
		assertEquals("6,3696", texto(R.id.widgetPriceTextView));
		assertEquals("EUR", texto(R.id.widgetBaseCurrencyTextView));
		assertEquals(R.mipmap.eur_bandeira, bandeira(R.id.widgetBaseCurrencyImageView));
		assertEquals(R.mipmap.brl_bandeira, bandeira(R.id.widgetQuoteCurrencyImageView));

		// A tap on the base flag starts the main activity.
		gerenciador.getViewFor(widgetId).findViewById(R.id.widgetBaseCurrencyImageView).performClick();
		assertEquals(ConversaoMoedaManualActivity.class.getName(),
				shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void semServidorATaxaAnteriorFica() {
		// createWidget delivers APPWIDGET_UPDATE, the action that a tap sends too, so a refresh is queued.
		assertEquals("...", texto(R.id.widgetPriceTextView));
		// Runs the refresh that creating the widget queued.
		executarJob();
		assertEquals("5,8696", texto(R.id.widgetPriceTextView));

		// With the server down the request throws, so nothing is stored and the job redraws the
		// earlier rate.
		servidor.stop(0);
		tocarNoPreco();
		assertEquals("...", texto(R.id.widgetPriceTextView));
		executarJob();
		assertEquals("5,8696", texto(R.id.widgetPriceTextView));
		assertEquals("USD", texto(R.id.widgetBaseCurrencyTextView));
	}

	@Test
	public void widgetServiceAtualizaEReligaOToque() {
		// One call fetches and draws, with no tap needed.
		Robolectric.buildService(WidgetService.class).create().get().onHandleIntent(new Intent());
		assertEquals("5,8696", texto(R.id.widgetPriceTextView));
		assertEquals("USD", texto(R.id.widgetBaseCurrencyTextView));
		assertEquals(R.mipmap.brl_bandeira, bandeira(R.id.widgetQuoteCurrencyImageView));

		// After WidgetService has drawn, a tap on the price starts WidgetService itself.
		tocarNoPreco();
		assertEquals(WidgetService.class.getName(),
				shadowOf(context).getNextStartedService().getComponent().getClassName());
	}
}

/*
 * Draws a home-screen widget with a currency pair, their flags, the rate and an update time. From
 * API 26 on, onUpdate draws the views directly, and tapping the price broadcasts
 * ACTION_APPWIDGET_UPDATE back to this provider. onReceive then shows a placeholder and enqueues
 * SimpleJobIntentService, which later calls retornoService with the fetched
 * ConversaoMoedaBusiness. retornoService stores that object on the provider instance saved in a
 * static field and redraws every widget of this provider. Below API 26, onUpdate starts
 * WidgetService, which fetches and draws on its own.
 */
package conversor.conversaotaxas.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import conversor.conversaotaxas.business.ConversaoMoedaBusiness;
import conversor.conversaotaxas.utility.Conversor;
import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.activity.ConversaoMoedaManualActivity;

import java.util.Date;

	/**
	 * Implementation of App Widget functionality.
	 *
	 */
	public class WidgetCurrencyX extends AppWidgetProvider {
		/**
		 * Equals the system update action, so system update broadcasts reach the refresh in
		 * onReceive as well as price taps.
		 */
		public static String ACTION_UPDATE_CLICK = AppWidgetManager.ACTION_APPWIDGET_UPDATE;


		/**
		 * Set by atualizaTaxa before the work is enqueued and read by retornoService on the worker
		 * thread; null until a refresh has been started in this process.
		 */
		private static WidgetCurrencyX instanciaAtual;
		/**
		 * Null until retornoService assigns it; while null, atualizaWidget shows only the current
		 * time.
		 */
		ConversaoMoedaBusiness conversaoMoedaBusiness = null;
		SimpleJobIntentService simpleJobIntentService;

		@Override
		public void onReceive(Context context, Intent intent) {

			// Runs first, so the base class may dispatch to onUpdate before the refresh below is
			// started.
			super.onReceive(context, intent);
			Log.d("teste_widget", "onReceive");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				if (ACTION_UPDATE_CLICK.equals(intent.getAction())) {


					Log.d("teste_widget", "ACTION_UPDATE_CLICK");
					this.atualizaTaxa(context);
				}
			}
		}



		@Override
		public void onUpdate(Context context, AppWidgetManager appWidgetManager,
							 int[] appWidgetIds) {
			Log.d("teste_widget", "onUpdate");


			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				atualizaWidget(context, appWidgetManager, appWidgetIds);

			} else
				context.startService(new Intent(context, WidgetService.class));


		}


	/**
	 * Shows "..." and the current time on every widget at once, then queues the fetch.
	 */
	private void atualizaTaxa(Context context) {
		try {

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName componentName = new ComponentName(context, WidgetCurrencyX.class);
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_currency_pair);

			views.setTextViewText(R.id.widgetPriceTextView, "...");
			views.setTextViewText(R.id.widgetUpdateTimeTextView, Conversor.dateToStringInView(new Date()));

			appWidgetManager.updateAppWidget(componentName, views);

			Intent intentService = new Intent(context, SimpleJobIntentService.class);

			//passagem de THIS é uma gambiarra...
			//quando o serviços responde, como é uma chamada asincrona, só consigo obter o context, mas preciso do this para "extrair os valores."

			WidgetCurrencyX.instanciaAtual = this;
			// The instance only serves to call enqueueWork, which delegates to the static
			// JobIntentService method with the fixed job ID.
			simpleJobIntentService = new SimpleJobIntentService();
			simpleJobIntentService.enqueueWork(context, intentService);


		} catch (Exception e) {
			e.printStackTrace();

		}

	}

		/**
		 * Called from SimpleJobIntentService after its fetch, off the main thread.
		 */
		public static void retornoService(Context context, ConversaoMoedaBusiness obj) {
			try {
				//Não consegui instanciar o mesmo objeto que o serviço usou, então eu pego do serviço a referencia da instancia atual.

				WidgetCurrencyX.instanciaAtual.conversaoMoedaBusiness = obj;
				WidgetCurrencyX.instanciaAtual.onUpdate(context);


			} catch (Exception e) {
				Log.e("ConversaoMoeda", "Erro");
				e.printStackTrace();
			}
		}

		private void atualizaWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
			for (int widgetId : appWidgetIds) {

				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_currency_pair);

				//Adiciona o evento de click no recarregar
				remoteViews.setOnClickPendingIntent(R.id.widgetPriceTextView, getPendingSelfIntent(context, ACTION_UPDATE_CLICK));


				// Filled in after a completed refresh; index 1 feeds the base-currency views and
				// index 2 the quote-currency views.
				if (this.conversaoMoedaBusiness != null) {
					remoteViews.setImageViewResource(R.id.widgetBaseCurrencyImageView, this.conversaoMoedaBusiness.obterBandeira(1));
					remoteViews.setTextViewText(R.id.widgetBaseCurrencyTextView, this.conversaoMoedaBusiness.obterCodigoMoeda(1));
					remoteViews.setImageViewResource(R.id.widgetQuoteCurrencyImageView, this.conversaoMoedaBusiness.obterBandeira(2));
					remoteViews.setTextViewText(R.id.widgetQuoteCurrencyTextView, this.conversaoMoedaBusiness.obterCodigoMoeda(2));
					remoteViews.setTextViewText(R.id.widgetPriceTextView, this.conversaoMoedaBusiness.obterTaxaWidget());
					remoteViews.setTextViewText(R.id.widgetUpdateTimeTextView, this.conversaoMoedaBusiness.obterDataTaxaWidget());
				} else {
					remoteViews.setTextViewText(R.id.widgetUpdateTimeTextView, Conversor.dateToStringInView(new Date()));
				}

				openApp(remoteViews, context);

				appWidgetManager.updateAppWidget(widgetId, remoteViews);

			}

	}


		private PendingIntent getPendingSelfIntent(Context context, String action) {
			Intent intent = new Intent(context, getClass());
			intent.setAction(action);
			// Request code 0 and the same action yield a matching PendingIntent on each call, so
			// every widget shares one.
			return PendingIntent.getBroadcast(context, 0, intent, 0);
		}


		private void onUpdate(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Looks up the ids of every placed instance of this provider so the redraw covers all of
		// them.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), this.getClass().getName()));
		this.onUpdate(context, appWidgetManager, appWidgetIds);
	}


		/**
		 * Points the flags and codes at an explicit launcher intent for
		 * ConversaoMoedaManualActivity, which leaves the price view to its refresh handler.
		 */
		private void openApp(RemoteViews rv, Context context) {

			try {
				String widgetViewName = ConversaoMoedaManualActivity.class.getName();

				Intent i = new Intent("android.intent.action.MAIN");
				i.addCategory("android.intent.category.LAUNCHER");
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.setComponent(new ComponentName(context.getPackageName(), widgetViewName));
				PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
				rv.setOnClickPendingIntent(R.id.widgetBaseCurrencyImageView, pi);
				rv.setOnClickPendingIntent(R.id.widgetBaseCurrencyTextView, pi);
				rv.setOnClickPendingIntent(R.id.widgetQuoteCurrencyImageView, pi);
				rv.setOnClickPendingIntent(R.id.widgetQuoteCurrencyTextView, pi);
			} catch (ActivityNotFoundException e) {
				Log.e("ConversaoMoeda", e.getMessage());
			}
		}

	}

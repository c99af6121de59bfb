/*
 * Below API 26, refreshes the widget in an IntentService, where each start runs onHandleIntent on
 * a worker thread. It sets up shared configuration, shows "..." and the current time, fetches the
 * rate, and then redraws the pair, flags, rate and rate date. A tap on the price starts this
 * service again, so each tap is a new refresh, and taps on the flags or codes open the app. The
 * fetch and the redraw sit in separate try blocks, so a failed fetch still leads to a redraw
 * attempt with whatever ConversaoMoedaBusiness returns.
 */
package conversor.conversaotaxas.view.widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import conversor.conversaotaxas.business.ConversaoMoedaBusiness;
import conversor.conversaotaxas.utility.Conversor;
import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.activity.ConversaoMoedaManualActivity;

import java.util.Date;

public class WidgetService extends IntentService {

	private ConversaoMoedaBusiness conversaoMoedaBusiness;

	public WidgetService() {
		super("WidgetService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Only its side effects on static fields are needed; the object is not kept.
		new SimulaActivityPrincipal(this);

		 conversaoMoedaBusiness = new ConversaoMoedaBusiness(this);

		 ComponentName thisWidget = null;
		 RemoteViews remoteViews = null;
		 AppWidgetManager appWidgetManager = null;

		 try {
			 appWidgetManager = AppWidgetManager.getInstance(this);
			 thisWidget = new ComponentName(this, WidgetCurrencyX.class);

			 remoteViews = new RemoteViews(this.getPackageName(),
					 R.layout.widget_currency_pair);

			 remoteViews.setTextViewText(R.id.widgetPriceTextView, "...");
			 remoteViews.setTextViewText(R.id.widgetUpdateTimeTextView,
					 Conversor.dateToStringInView(new Date()));

			 // Updating by ComponentName applies the views to every placed instance of
			 // WidgetCurrencyX.
			 appWidgetManager.updateAppWidget(thisWidget, remoteViews);


			 // The placeholder is pushed before this call so the widget shows progress while the
			 // fetch runs.
			 conversaoMoedaBusiness.atualizarValorTaxaWEBWidget();
		 }
		 catch (Exception e)
		 {   e.printStackTrace();
		 }

		try {

			remoteViews.setImageViewResource(R.id.widgetBaseCurrencyImageView,
					conversaoMoedaBusiness.obterBandeira(1));
			remoteViews.setTextViewText(R.id.widgetBaseCurrencyTextView,
					conversaoMoedaBusiness.obterCodigoMoeda(1));
			remoteViews.setImageViewResource(
					R.id.widgetQuoteCurrencyImageView,
					conversaoMoedaBusiness.obterBandeira(2));
			remoteViews.setTextViewText(R.id.widgetQuoteCurrencyTextView,
					conversaoMoedaBusiness.obterCodigoMoeda(2));

			remoteViews.setTextViewText(R.id.widgetPriceTextView,
					conversaoMoedaBusiness.obterTaxaWidget());
			remoteViews.setTextViewText(R.id.widgetUpdateTimeTextView,
					conversaoMoedaBusiness.obterDataTaxaWidget());

			// Tapping the price starts this service again, which reruns the whole refresh.
			Intent active = new Intent(this, WidgetService.class);
			PendingIntent actionPendingIntent = PendingIntent.getService(this,
					0, active, 0);

			remoteViews.setOnClickPendingIntent(R.id.widgetPriceTextView,
					actionPendingIntent);

			openApp(remoteViews);

			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same launch wiring as WidgetCurrencyX.openApp, using this service as the context.
	 */
	private void openApp(RemoteViews rv) {

		try {
			Intent i = new Intent("android.intent.action.MAIN");
			i.addCategory("android.intent.category.LAUNCHER");
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			i.setComponent(new ComponentName(this.getPackageName(),
					ConversaoMoedaManualActivity.class.getName()));
			PendingIntent pi = PendingIntent
					.getActivity(this, 0, i, 0);

			rv.setOnClickPendingIntent(R.id.widgetBaseCurrencyImageView, pi);
			rv.setOnClickPendingIntent(R.id.widgetBaseCurrencyTextView, pi);
			rv.setOnClickPendingIntent(R.id.widgetQuoteCurrencyImageView, pi);
			rv.setOnClickPendingIntent(R.id.widgetQuoteCurrencyTextView, pi);
		} catch (ActivityNotFoundException e) {
		}
	}

}

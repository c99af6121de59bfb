/*
 * Runs queued widget refresh work on a background thread. It sets up shared configuration, asks
 * ConversaoMoedaBusiness to fetch the widget rate, and then hands that object to WidgetCurrencyX
 * to redraw. Each step has its own try, so a failed fetch still leads to a redraw.
 */
package conversor.conversaotaxas.view.widget;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import conversor.conversaotaxas.business.ConversaoMoedaBusiness;

public  class SimpleJobIntentService extends JobIntentService  {
    /**
     * Unique job ID for this service.
     */
    static final int JOB_ID = 1000;

    // Convenience method for enqueuing work in to this service.
    void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SimpleJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        new SimulaActivityPrincipal(this);

        ConversaoMoedaBusiness conversaoMoedaBusiness = new ConversaoMoedaBusiness(this);
        try {
            conversaoMoedaBusiness.atualizarValorTaxaWEBWidget();
        }catch (Exception e)
        {   e.printStackTrace();
        }

        try {
            WidgetCurrencyX.retornoService(this, conversaoMoedaBusiness);
        }catch (Exception e)
        {   e.printStackTrace();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

/*
 * Its constructor only sets static fields of ConversaoMoedaManualActivity that the widget services
 * need when that activity is not running. These are a Remote Config instance with defaults,
 * created only when none exists, and the default SharedPreferences, which are replaced on every
 * construction.
 */
package conversor.conversaotaxas.view.widget;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.activity.ConversaoMoedaManualActivity;

public class SimulaActivityPrincipal {

    private Context context;

    public SimulaActivityPrincipal(Context context ) {

        this.context = context;

        if (ConversaoMoedaManualActivity.mFirebaseRemoteConfig==null) {
            // Get Remote Config instance.
            ConversaoMoedaManualActivity.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // Set default Remote Config parameter values.
            ConversaoMoedaManualActivity.mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        }
        ConversaoMoedaManualActivity.sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this.context);

    }
}

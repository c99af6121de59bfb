/*
 * Shows the stored pair on two buttons and lets the user change either side through a currency
 * picker. A tap records which side was pressed and opens a new picker with this activity as its
 * listener. The callback stores the picked code for that side, closes the picker and redraws that
 * button. The static fields give the business classes Remote Config and shared preferences without
 * passing them.
 */
package conversor.conversaotaxas.view.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import conversor.conversaotaxas.business.ConversaoMoedaBusiness;
import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.utility.Conversor;
import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.custom.MyDialogListener;
import conversor.conversaotaxas.view.custom.PopupMoedasAlertDialog;
import conversor.conversaotaxas.view.widget.SimulaActivityPrincipal;

/**
 * The main screen: the currency pair, one button per side; a tap on a side opens the currency
 * picker, and the chosen currency takes that side.
 */
public class ConversaoMoedaManualActivity extends Activity implements MyDialogListener {

	public static FirebaseRemoteConfig mFirebaseRemoteConfig;
	public static SharedPreferences sharedPrefs;

	private ConversaoMoedaBusiness conversaoMoedaBusiness;
	private PopupMoedasAlertDialog popupMoedas;
	/**
	 * Size 3, so a side number 1 or 2 indexes it directly.
	 */
	private Button[] botoesMoeda = new Button[3];
	/**
	 * Set on each tap before the picker opens; the callback reads it to know which side to change.
	 */
	private int ladoEscolhido;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new SimulaActivityPrincipal(this);
		// An application context, so the static field holds no reference to this activity.
		Conversor.contexto = getApplicationContext();
		// Its constructor reads the static sharedPrefs, which must already be set at this point.
		conversaoMoedaBusiness = new ConversaoMoedaBusiness(this);

		setContentView(R.layout.activity_conversao_moeda_manual);
		botoesMoeda[1] = findViewById(R.id.btnMoeda1);
		botoesMoeda[2] = findViewById(R.id.btnMoeda2);
		for (int lado = 1; lado <= 2; lado++) {
			// The listener needs its own final copy of this iteration's side.
			final int ladoBotao = lado;
			botoesMoeda[lado].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ladoEscolhido = ladoBotao;
					// A new dialog on every tap, so popupMoedas is the one now showing, and the
					// callback dismisses that one.
					popupMoedas = new PopupMoedasAlertDialog(ConversaoMoedaManualActivity.this);
					popupMoedas.setListener(ConversaoMoedaManualActivity.this);
					popupMoedas.show();
				}
			});
			desenharMoeda(lado);
		}
	}

	@Override
	public void userSelectedAValue(View view) {
		// The view's tag is the chosen Moeda, as MyDialogListener requires.
		conversaoMoedaBusiness.definirMoeda(ladoEscolhido, ((Moeda) view.getTag()).getCodigo());
		popupMoedas.dismiss();
		desenharMoeda(ladoEscolhido);
	}

	private void desenharMoeda(int lado) {
		botoesMoeda[lado].setText(conversaoMoedaBusiness.obterCodigoMoeda(lado));
		// The flag's resource id goes in the left drawable slot; the other three slots stay empty.
		botoesMoeda[lado].setCompoundDrawablesWithIntrinsicBounds(
				conversaoMoedaBusiness.obterBandeira(lado), 0, 0, 0);
	}
}

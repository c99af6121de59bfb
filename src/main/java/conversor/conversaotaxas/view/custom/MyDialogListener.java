package conversor.conversaotaxas.view.custom;

import android.view.View;

/**
 * Told which currency the user picked; the view's tag is the chosen Moeda.
 */
public interface MyDialogListener {
	/**
	 * Any other tag makes the activity's cast throw ClassCastException.
	 */
	void userSelectedAValue(View view);
}

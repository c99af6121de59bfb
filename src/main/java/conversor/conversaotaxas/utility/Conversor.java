package conversor.conversaotaxas.utility;

import android.content.Context;
import android.content.res.Resources;

import conversor.conversaotaxas.view.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Looks resources up by name and formats dates for the screen.
 */
public class Conversor {

	/**
	 * Handed over by the main activity; string texts are read through it.
	 */
	public static Context contexto;

	/**
	 * The name must match a mipmap field exactly, such as usd_bandeira. An unknown name throws
	 * Resources.NotFoundException.
	 */
	public static int getIDResMipmapValueByName(String nome) {
		return obterID(R.mipmap.class, nome);
	}

	public static String getResStringValueByName(String nome) {
		return contexto.getString(obterID(R.string.class, nome));
	}

	public static String dateToStringInView(Date data) {
		// Day first, 24-hour clock, in the default time zone.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(data);
	}

	private static int obterID(Class<?> tipo, String nome) {
		try {
			// getInt(null) reads a static field, as R's fields are.
			return tipo.getField(nome).getInt(null);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new Resources.NotFoundException(nome);
		}
	}
}

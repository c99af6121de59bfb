/*
 * Stand-in for Firebase Remote Config, which no registry here serves. It has no server: it serves
 * the defaults that the app gives it from an XML resource
 * (<defaultsMap><entry><key/><value/></entry></defaultsMap>).
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

	private static FirebaseRemoteConfig instancia;

	private final Map<String, String> valores = new HashMap<String, String>();

	/**
	 * Needs no FirebaseApp here, unlike Firebase, whose getInstance throws when the default app is
	 * not initialized.
	 */
	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instancia == null)
			instancia = new FirebaseRemoteConfig();
		return instancia;
	}

	public void setDefaults(int resourceId) {
		// As the real SDK does at start-up, the application is found without a context being given.
		XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId);
		try {
			String tag = null;
			String chave = null;
			for (int evento = parser.getEventType(); evento != XmlPullParser.END_DOCUMENT; evento = parser.next()) {
				if (evento == XmlPullParser.START_TAG)
					tag = parser.getName();
				else if (evento == XmlPullParser.END_TAG)
					tag = null;
				else if (evento == XmlPullParser.TEXT && "key".equals(tag))
					chave = parser.getText().trim();
				else if (evento == XmlPullParser.TEXT && "value".equals(tag))
					valores.put(chave, parser.getText().trim());
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalArgumentException("Defaults ilegíveis: " + resourceId, e);
		} finally {
			parser.close();
		}
	}

	public String getString(String chave) {
		String valor = valores.get(chave);
		return valor == null ? "" : valor;
	}
}

package com.meltazo.g5w;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.host.Phone;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

/** What the G5W tests do by hand (type, key in a code, open a host, answer as the host) and read (SMS sent, stores). */
class Screens {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("com.meltazo.g5w", Context.MODE_PRIVATE);
	}

	static String str(int id) {
		return app().getString(id);
	}

	static String db(String column, String host) {
		DBhelp db = new DBhelp(app());
		String value = db.STATUE(column, host.replace("'", "''"));
		db.close();
		return value;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void enter(Activity pad, String code) {
		int[] keys = {R.id.zore, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
		for (char c : code.toCharArray()) {
			Phone.tap(pad.findViewById(keys[c - '0']));
		}
	}

	/** The row of the host in the host list. */
	static View row(Activity list, String host) {
		ListView rows = (ListView) list.findViewById(R.id.menuselect);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (host.equals(((TextView) rows.getChildAt(i).findViewById(R.id.menuselecter)).getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError(host + " is not in the list");
	}

	/** Starts the app, with the host "Home" (number 5551) stored if there is none, and opens the first host. */
	static Activity openHost() {
		DBhelp db = new DBhelp(app());
		if (db.Hostname() == null) {
			db.insert("Home", "5551");
		}
		db.close();
		Activity list = Phone.launch();
		Phone.tap(((ListView) list.findViewById(R.id.menuselect)).getChildAt(0));
		return Phone.top();
	}

	/** Opens the host's settings and taps the row; returns the screen on top. */
	static Activity open(int row) {
		Phone.tap(openHost().findViewById(R.id.back1));
		if (row != 0) {
			Phone.tap(Phone.top().findViewById(row));
		}
		return Phone.top();
	}

	/** The host replies; returns what its reply dialog shows. */
	static List<String> reply(String text) {
		Phone.receiveSms("+15551", text);
		return Phone.dialogTexts();
	}

	/** The SMS the app sent since the last look, as "number: text"; one the app sends from a Timer gets its first tick. */
	static String sent() {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		if (sms.getLastSentTextMessageParams() == null) {
			Phone.after(300);
		}
		ShadowSmsManager.TextSmsParams last = sms.getLastSentTextMessageParams();
		sms.clearLastSentTextMessageParams();
		return last == null ? null : last.getDestinationAddress() + ": " + last.getText();
	}

	/** Taps OK on the dialog on top. */
	static void ok() {
		Phone.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
	}
}

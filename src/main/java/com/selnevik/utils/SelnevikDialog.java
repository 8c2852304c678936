package com.selnevik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.SystemUtility;
import com.selnevik.activity.LoginActivity;

/**
 * All dialogs share one static AlertDialog built on SystemUtility.activity, whatever context is
 * passed in.
 */
public class SelnevikDialog {
	private static AlertDialog customDialog;
	private static AlertDialog.Builder builder;

	public static String TAG = "MeltazoDialog-->";

	public static void showMessageDialog(String message) {
		showDialog(SystemUtility.activity, R.string.selnevik_note, message);
	}

	public static void showMessageDialog(int res_messageid) {
		showDialog(SystemUtility.activity, R.string.selnevik_note, res_messageid);
	}

	public static void showDialog(Context context, String titile, String message) {
		// A dialog that is already showing is reused, and its content is replaced rather than a
		// second one being stacked.
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new AlertDialog.Builder(SystemUtility.activity).create();
			customDialog.show();
		}

		// Only this variant ignores outside touches; the other variants allow them to cancel the
		// dialog.
		customDialog.setCanceledOnTouchOutside(false);

		Window window = customDialog.getWindow();
		window.setContentView(R.layout.selnevik_dialog_warning);
		Button okBtn = (Button) window.findViewById(R.id.custom_dialog_ok);

		TextView textView = (TextView) window.findViewById(R.id.remind_text);
		TextView tv_Title = (TextView) window.findViewById(R.id.remind_Title);

		textView.setText(message);
		tv_Title.setText(titile);

		// titile must not be null. An empty title falls back to the note string.
		if (titile.equals("")) {
			tv_Title.setText(SystemUtility.activity.getString(R.string.selnevik_note));
		}

		RelativeLayout remind_dialog = (RelativeLayout) window.findViewById(R.id.remind_dialog);
		remind_dialog.setVisibility(View.GONE);
		View view_2 = (View) window.findViewById(R.id.view_2);
		// view_2 is shown only in this variant.
		view_2.setVisibility(View.VISIBLE);
		
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUploading.close();
				customDialog.dismiss();
			}
		});

		// However the dialog goes away, any progress dialog is closed with it.
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				showUploading.close();
			}
		});

	}

	/**
	 * A single static progress dialog with at most one timeout task. Each show replaces the
	 * previous dialog and task.
	 */
	public static class showUploading {
		private static Dialog dialog = null;
		public static Activity act = null;
		public static AsyncTask<Void, Void, Void> thread;
		public static boolean boolTishi = false;

		/**
		 * Cancels any pending timeout and drops the old dialog. If SystemUtility.activity is null,
		 * dialog stays null and every show call then fails.
		 */
		private static void init() {
			act = null;
			if (thread != null) {
				thread.cancel(true);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;

			if (SystemUtility.activity != null) {
				dialog = new Dialog(SystemUtility.activity, R.style.myDialog);
				LayoutInflater mInflat = LayoutInflater
						.from(SystemUtility.activity);
				View v = mInflat.inflate(R.layout.selnevik_dialog_uploading, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				dialog.addContentView(v, params);
				// Consuming every key, including back, together with setCancelable(false), means
				// only close() removes the dialog.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						android.util.Log.d(TAG, "KeyCode=" + keyCode);
						return true;
					}
				});
				dialog.setCancelable(false);
			}

		}

		public static void show() {
			init();

			if (!dialog.isShowing()) {
				dialog.show();
			}

			// boolTishi marks a pending wait. close() clears it, so a timer that finishes later
			// does nothing.
			boolTishi = true;
		}

		public static void show(final int time) {
			init();
			dialog.show();
			boolTishi = true;

			// time is in milliseconds. onPostExecute runs on the UI thread and acts only if the
			// dialog is still open and not closed.
			thread = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;

				}

				@Override
				protected void onPostExecute(Void result) {
					if (dialog.isShowing() && boolTishi) {

						showUploading.close();
						showMessageDialog(R.string.selnevik_timeout);

					}

				}
			};
			thread.execute();
		}

		public static void show(final int time, Activity activity) {
			init();
			dialog.show();
			boolTishi = true;
			act = activity;

			thread = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;

				}

				@Override
				protected void onPostExecute(Void result) {
					if (dialog.isShowing() && boolTishi) {

						showUploading.close();
						if (act != null) {
							// The activity is finished before the message is shown. The message
							// itself uses SystemUtility.activity, not act.
							act.finish();
							showMessageDialog(R.string.selnevik_timeout);

						}

					}

				}
			};
			thread.execute();
		}

		public static void show(final int time, Activity activity,
				final SelnevikDialogCallback callback) {
			init();
			dialog.show();
			boolTishi = true;
			act = activity;

			thread = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;

				}

				@Override
				protected void onPostExecute(Void result) {
					if (dialog.isShowing() && boolTishi) {

						showUploading.close();
						if (act != null) {
							act.finish();
							showMessageDialog(R.string.selnevik_timeout);
							// Not called when no activity was given, because the whole timeout
							// branch is skipped.
							callback.timeOut();
						}

					}

				}
			};
			thread.execute();
		}

		public static void show(final int time,
				final SelnevikDialogCallback callback) {
			init();
			dialog.show();
			boolTishi = true;

			thread = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;

				}

				@Override
				protected void onPostExecute(Void result) {
					if (dialog.isShowing() && boolTishi) {

						showUploading.close();
						showMessageDialog(R.string.selnevik_timeout);
						callback.timeOut();
					}

				}
			};
			thread.execute();
		}

		/**
		 * On timeout the dialog is only closed; no timeout message is shown.
		 */
		public static void showNoDialog(final int time) {
			init();
			dialog.show();
			boolTishi = true;

			thread = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;

				}

				@Override
				protected void onPostExecute(Void result) {
					if (dialog.isShowing() && boolTishi) {

						showUploading.close();

					}

				}
			};
			thread.execute();
		}

		/**
		 * The task is cancelled only while the dialog is showing. Otherwise, clearing boolTishi is
		 * what stops a late timeout from acting.
		 */
		public static void close() {
			boolTishi = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				if (thread != null) {
					thread.cancel(true);
				}
			}

		}

	}

	private static void showDialog(Context context, int res_title, String message) {

		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new AlertDialog.Builder(SystemUtility.activity).create();
			customDialog.show();
		}
		customDialog.setCanceledOnTouchOutside(true);

		Window window = customDialog.getWindow();
		window.setContentView(R.layout.selnevik_dialog_warning);
		Button okBtn = (Button) window.findViewById(R.id.custom_dialog_ok);

		TextView textView = (TextView) window.findViewById(R.id.remind_text);
		textView.setText(message);

		RelativeLayout remind_dialog = (RelativeLayout) window.findViewById(R.id.remind_dialog);
		remind_dialog.setVisibility(View.GONE);
		View view_2 = (View) window.findViewById(R.id.view_2);
		view_2.setVisibility(View.GONE);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showUploading.close();
				customDialog.dismiss();
			}
		});

		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				showUploading.close();
			}
		});

	}

	private static void showDialog(Context context, int res_title,
			int res_messageid) {
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new AlertDialog.Builder(SystemUtility.activity).create();
			customDialog.show();
		}
		customDialog.setCanceledOnTouchOutside(true);

		Window window = customDialog.getWindow();
		window.setContentView(R.layout.selnevik_dialog_warning);
		Button okBtn = (Button) window.findViewById(R.id.custom_dialog_ok);

		TextView textView = (TextView) window.findViewById(R.id.remind_text);
		textView.setText(res_messageid);

		RelativeLayout remind_dialog = (RelativeLayout) window.findViewById(R.id.remind_dialog);
		remind_dialog.setVisibility(View.GONE);
		View view_2 = (View) window.findViewById(R.id.view_2);
		view_2.setVisibility(View.GONE);
		
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showUploading.close();
				customDialog.dismiss();
			}
		});

		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				showUploading.close();
			}
		});

	}

	/**
	 * Only the OK button goes to LoginActivity and finishes activity. An outside touch just
	 * dismisses the dialog.
	 */
	public static void showExitLoginDialog(String message, final Activity activity) {
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new AlertDialog.Builder(SystemUtility.activity).create();
			customDialog.show();
		}
		customDialog.setCanceledOnTouchOutside(true);

		Window window = customDialog.getWindow();
		window.setContentView(R.layout.selnevik_dialog_warning);
		Button okBtn = (Button) window.findViewById(R.id.custom_dialog_ok);

		TextView textView = (TextView) window.findViewById(R.id.remind_text);
		textView.setText(message);

		RelativeLayout remind_dialog = (RelativeLayout) window.findViewById(R.id.remind_dialog);
		remind_dialog.setVisibility(View.GONE);
		View view_2 = (View) window.findViewById(R.id.view_2);
		view_2.setVisibility(View.GONE);
		
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showUploading.close();
				customDialog.dismiss();
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		});

		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				showUploading.close();
			}
		});

	}

}

/*
 * Every toast overload here ends in show(Context, String, int), and every dialog overload ends in
 * showConfirmDialog. Resource IDs are turned into text with ctx.getString. The names showError,
 * showTip, showAlert and the other aliases differ only in name. Dialog shortcuts use an empty
 * title and the platform's OK string for the button.
 */
package com.dramerio.child.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Shows short messages as toasts, and messages that need an answer as a dialog with one button
 * whose listener decides what happens next.
 */
public class ToastUtil {

	public static void show(Context ctx, String text, int duration) {
		// duration is passed to Toast.makeText unchanged, so it should be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		Toast.makeText(ctx, text, duration).show();
	}

	public static void show(Context ctx, int resId, int duration) {
		show(ctx, ctx.getString(resId), duration);
	}

	public static void show(Context ctx, int resId) {
		// Callers that give no duration get Toast.LENGTH_SHORT.
		show(ctx, resId, Toast.LENGTH_SHORT);
	}

	public static void show(Context ctx, String text) {
		show(ctx, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context ctx, String text, int duration) {
		show(ctx, text, duration);
	}

	public static void showToast(Context ctx, int resId) {
		show(ctx, resId);
	}

	public static void showToast(Context ctx, String text) {
		show(ctx, text);
	}

	public static void showText(Context ctx, String text) {
		show(ctx, text);
	}

	public static void showError(Context ctx, String text) {
		show(ctx, text);
	}

	public static void showMessage(Context ctx, String text) {
		show(ctx, text);
	}

	public static void showTip(Context ctx, String text) {
		show(ctx, text);
	}

	public static void showAlert(Context ctx, String text) {
		show(ctx, text);
	}

	public static void showTimedToast(Context ctx, String text, int duration) {
		show(ctx, text, duration);
	}

	public static void showRes(Context ctx, int resId, int duration) {
		show(ctx, resId, duration);
	}

	public static void showResToast(Context ctx, int resId, int duration) {
		show(ctx, resId, duration);
	}

	public static void showForDuration(Context ctx, int resId, int duration) {
		show(ctx, resId, duration);
	}

	/**
	 * A dialog with the message and one button; the button, the only way out, calls the listener.
	 */
	public static void showConfirmDialog(Context ctx, String message, String title, int positiveTextRes,
			DialogInterface.OnClickListener listener) {
		// Because the dialog is not cancelable, back and outside touches do not close it, so the
		// only way to close it is through the listener's button.
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton(positiveTextRes, listener).setCancelable(false).show();
	}

	public static void showDialog(Context ctx, String message, DialogInterface.OnClickListener listener) {
		// The empty title is still passed to setTitle.
		showConfirmDialog(ctx, message, "", android.R.string.ok, listener);
	}

	public static void showMessage(Context ctx, String message, DialogInterface.OnClickListener listener) {
		showDialog(ctx, message, listener);
	}

	/**
	 * Unlike the other showToast overloads, passing a listener shows a blocking dialog, not a
	 * toast.
	 */
	public static void showToast(Context ctx, String message, DialogInterface.OnClickListener listener) {
		showDialog(ctx, message, listener);
	}

	public static void showAlertDialog(Context ctx, String message, DialogInterface.OnClickListener listener) {
		showDialog(ctx, message, listener);
	}

	public static void showAlertWithListener(Context ctx, String message,
			DialogInterface.OnClickListener listener) {
		showDialog(ctx, message, listener);
	}
}

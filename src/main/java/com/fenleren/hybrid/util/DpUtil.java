/*
 * Builds and shows modal AlertDialogs from a resource id or string message, an optional title or
 * custom view, and up to three buttons. Each overload only fills in defaults and forwards,
 * directly or through a chain of other overloads, to the last alert method, which does all the
 * building and showing. Button text is a string resource id, and -1 means that button is left out;
 * the shorter overloads supply the OK, stop and Cancel resources. Only the three overloads that
 * take both a View and explicit button ids return the created dialog.
 */
package com.fenleren.hybrid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.fenleren.hybrid.R;

/**
 * Dialog Utility
 */
public class DpUtil {

	/**
	 * 기본 Button
	 */
	public static void alert(Context context, int msg) {
		// Resolves the message resource to text; the chain ends in a dialog with the default title
		// and a single OK button whose click only closes the dialog.
		alert(context, context.getString(msg));
	}
	public static void alert(Context context, String msg) {
		alert(context, null, msg, null);
	}
	public static void alert(Context context, String title, String msg) {
		alert(context, title, msg, null);
	}
	public static void alert(Context context, int btnTxt, String msg) {
		// btnTxt becomes the only button, because the -1 passed as the second id drops the
		// negative button further down the chain.
		alert(context, btnTxt, -1, msg, null, null);
	}

	public static void alert(Context context, int msg, DialogInterface.OnClickListener pListener) {
		alert(context, R.string.dialog_btn_ok, -1, context.getString(msg), pListener, null);
	}
	public static void alert(Context context, int btnTxt, String msg, DialogInterface.OnClickListener pListener) {
		alert(context, btnTxt, -1, msg, pListener, null);
	}
	public static void alert(Context context, String msg, DialogInterface.OnClickListener pListener) {
		alert(context, R.string.dialog_btn_ok, -1, msg, pListener, null);
	}
	public static void alert(Context context, String title, String msg, DialogInterface.OnClickListener pListener) {
		alert(context, title, R.string.dialog_btn_ok, -1, msg, pListener, null);
	}
	public static void alert(Context context, String title, String msg, String link, String img, DialogInterface.OnClickListener pListener) {
		alert(context, title, R.string.dialog_btn_ok, -1, msg, link, img, pListener, null);
	}
	public static void alert(Context context, String title, String msg, String link, String img, DialogInterface.OnClickListener pListener, DialogInterface.OnDismissListener dListener) {
		alert(context, title, null, R.string.dialog_btn_ok, -1, -1, msg, link, img, pListener, null, null, dListener);
	}
	public static void alert(Context context, int msg, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener) {
		// Two-button form: OK is the positive button with pListener, and Cancel is the negative
		// button with nListener.
		alert(context, R.string.dialog_btn_ok, R.string.dialog_btn_cancel, context.getString(msg), pListener, nListener);
	}
	public static void alert(Context context, String msg, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener) {
		alert(context, R.string.dialog_btn_ok, R.string.dialog_btn_cancel, msg, pListener, nListener);
	}
	public static void alert(Context context, String title, String msg, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener) {
		alert(context, title, R.string.dialog_btn_ok, R.string.dialog_btn_cancel, msg, pListener, nListener);
	}
	public static void alert(Context context, int msg, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener cListener, DialogInterface.OnClickListener nListener) {
		// Three-button form: OK is the positive button with pListener, stop is the neutral button
		// with cListener, and Cancel is the negative button with nListener.
		alert(context, null, R.string.dialog_btn_ok, R.string.dialog_btn_stop, R.string.dialog_btn_cancel, context.getString(msg), pListener, cListener, nListener);
	}
	public static void alert(Context context, String msg, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener cListener, DialogInterface.OnClickListener nListener) {
		alert(context, null, R.string.dialog_btn_ok, R.string.dialog_btn_stop, R.string.dialog_btn_cancel, msg, pListener, cListener, nListener);
	}

	/**
	 * 	 사용자 지정 Button
	 */
	public static void alert(Context context, String title, int first, int second, String msg, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener) {
		// The -1 in the middle slot drops the neutral button, so first becomes the positive button
		// and second the negative one; nListener reaches the negative button through the crossed
		// listener slots of the overload below.
		alert(context, title, first, -1, second, msg, pListener, null, nListener);
	}
	public static void alert(Context context, String title, int first, int second, String msg, String link, String img, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener) {
		alert(context, title, first, -1, second, msg, link, img, pListener, null, nListener);
	}

	public static void alert(Context context, int first, int second, String msg, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener) {
		alert(context, null, first, -1, second, msg, pListener, null, nListener);
	}

	public static void alert(Context context, String title, int first, int second, int third, String msg, String link, String img, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener, DialogInterface.OnClickListener neutralListener) {
		alert(context, title, null, first, second, third, msg, link, img, pListener, nListener, neutralListener);
	}
	/**
	 * Listener slots are crossed when forwarding: the parameter named nListener is attached to the
	 * neutral (second) button and neutralListener to the negative (third) button. Callers in this
	 * class rely on that order and pass the neutral listener eighth and the negative one ninth.
	 */
	public static void alert(Context context, String title, int first, int second, int third, String msg, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener, DialogInterface.OnClickListener neutralListener) {
		alert(context, title, null, first, second, third, msg, null, null, pListener, nListener, neutralListener);
	}
	public static void alert(Context context, String title, View view, DialogInterface.OnClickListener pListener) {
		// With a custom view the message is null, since the builder shows the view instead of any
		// message; only an OK button is added.
		alert(context, title, view, R.string.dialog_btn_ok, -1, -1, null, null, null, pListener, null, null);
	}
	public static void alert(Context context, String title, View view, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener) {
		alert(context, title, view, R.string.dialog_btn_ok, -1, R.string.dialog_btn_cancel, null, null, null, pListener, null, nListener);
	}
	public static AlertDialog alert(Context context, String title, View view, int first, int second, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener) {
		return alert(context, title, view, first, -1, second, null, null, null, pListener, null, nListener);
	}
	public static AlertDialog alert(Context context, String title, View view, int positive, int neutral, int negative, String msg, String link, String img, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener neutralListener, DialogInterface.OnClickListener nListener) {
		return alert(context, title, view, positive, neutral, negative, msg, link, img, pListener, neutralListener, nListener, null);
	}

	public static AlertDialog alert(Context context, String title, View view,
							 int positive,                // 긍정버튼
							 int neutral,                // 중립버튼
							 int negative,                // 부정버튼
							 String msg,                // 메시지
							 String link,               // 링크
							 String img,                // 이미지 링크
							 DialogInterface.OnClickListener pListener, // 긍정버튼 리스너
							 DialogInterface.OnClickListener neutralListener, // 중립버튼 리스너
							 DialogInterface.OnClickListener nListener,   // 부정버튼 리스너
							 DialogInterface.OnDismissListener dListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A negative id means no button, and the listener for an omitted button is ignored.
		if (positive >= 0) {
			builder.setPositiveButton(positive, pListener);
		}
		if (neutral >= 0) {
			builder.setNeutralButton(neutral, neutralListener);
		}
		if (negative >= 0) {
			builder.setNegativeButton(negative, nListener);
		}

		// 기본값: Dialog의 타이틀을 정의한다.
		builder.setTitle(BizUtil.isEmpty(title)?context.getResources().getString(R.string.dialog_tit_info):title);

		// 기본값: 메시지 표시 
		if (view != null) {
			// A view takes precedence, so when one is given, msg is never shown.
			builder.setView(view);
		} else {
			builder.setMessage(msg);
		}

		// Back presses and touches outside cannot close the dialog, so it ends only through a
		// button or a call to dismiss.
		builder.setCancelable(false);

		/*
		 * 다이얼로그 종료시 이벤트 핸들러
		 */
		if (dListener != null) {
			builder.setOnDismissListener(dListener);
		}
		// The dialog is created here on the calling thread, so it can be returned right away even
		// when showing is deferred.
		final AlertDialog retDialog = builder.create();

		// Activity인 경우 UI 스레드에서 표시
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// runOnUiThread runs this at once when already on the UI thread and otherwise
					// posts it, so a caller on another thread may get the dialog back before it is
					// showing.
					retDialog.show();
				}
			});
		} else {
			// Without an Activity there is no UI thread to hop to, so the dialog is shown on
			// whatever thread called.
			retDialog.show();
		}

		return retDialog;
	}
}

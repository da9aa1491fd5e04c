/*
 * Extends WebView's chrome client to report load progress, confirm before-unload prompts silently
 * and let a page upload an image. Each of the four file-chooser entry points runs initImageDialog,
 * which checks camera permission and, if granted, shows a bottom dialog; three of them hand the
 * page's callback to UploadMessageListener only when that check passes. The dialog reports the
 * user's choice through ChooseHandler, which opens the camera or gallery from the parent Activity
 * or cancels by sending null to the stored callbacks. setParentActivity and
 * setUploadMessageListener must be called before a chooser opens, and clear drops every reference.
 */
package com.cyderix.kaizouba.view.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.util.Logger;
import com.cyderix.kaizouba.util.permission.PermissionBuilder;
import com.cyderix.kaizouba.view.UploadImgDialog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 增强下的WebChromeClient
 *
 */
public class BridgeWebChromeClient extends WebChromeClient {

	/**
	 * Starts the camera and gallery activities and builds the dialogs, so it must be set before
	 * any chooser opens.
	 */
	private Activity mParentActivity;
	/**
	 * Base request codes: gallery adds 1 and camera adds 2, giving 9 and 10 from Lollipop on, or 5
	 * and 6 below it.
	 */
	public static final int REQUEST_FILE_LOLLIPOP = 0x8;
	public static final int REQUEST_FILE_NORMAL = 0x4;
	private UploadMessageListener mUploadMessageListener;
	private CommonWebView.ProgressListener mProgressListener;
	/**
	 * Overwritten by permissions() on every initImageDialog call.
	 */
	private boolean mPermissionsBool=false;
	private ChooseHandler mChooseHandler=null;
	private UploadImgDialog mDialog;


	/**
	 * Captures go to one fixed file under external storage's DCIM folder, so each new photo
	 * overwrites the last.
	 */
	public static final String CAMERA_TEMP_DIR = Environment
			.getExternalStorageDirectory()
			+ "/DCIM/";
	public static final String CAMERA_TEMP_FILE = "H5_temp_camera.jpg";
	/**
	 * Equals 4096.
	 */
	public static final int QUEST_CAMERA_PERMISSION = 1<<12;

	public void setProgressListener(CommonWebView.ProgressListener listener) {
		mProgressListener = listener;
	}

	public interface UploadMessageListener {
		ValueCallback<Uri> getUploadMessage();
		void setUploadMessage(ValueCallback<Uri> uploadMessage);
		void setUploadMessages(ValueCallback<Uri[]> uploadMessages);
		ValueCallback<Uri[]> getUploadMessages();
	}

	public void setUploadMessageListener(UploadMessageListener listener){
		mUploadMessageListener  = listener;
	}

	/**
	 * Confirms at once and returns true, so the page unloads without a dialog being shown.
	 */
	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		 result.confirm();
		 return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// newProgress runs from 0 to 100, and the listener gets it before the log line runs.
		if (mProgressListener != null) {
			mProgressListener.onProgressChanged(newProgress);
		}
		Logger.log("CommonWebView", "----------newProgress-----------"
				+ newProgress);
		super.onProgressChanged(view, newProgress);
	}

	public void setParentActivity(Activity activity) {
		mParentActivity = activity;
	}

	/**
	 * Legacy chooser overload; the callback is stored only if the dialog was shown.
	 */
	public void openFileChooser(ValueCallback callback, String acceptType) {
		if(initImageDialog()) {
			if (mUploadMessageListener != null) {
				mUploadMessageListener.setUploadMessage(callback);
			}
		}

	}

	/**
	 * Unlike the other overloads, this stores the callback even when permission is denied and no
	 * dialog appears.
	 */
	public void openFileChooser(ValueCallback<Uri> callback) {
		initImageDialog();
		if(mUploadMessageListener!=null) {
			mUploadMessageListener.setUploadMessage(callback);
		}
	}

	public void openFileChooser(ValueCallback<Uri> callback, String acceptType,
			String capture) {
		if(initImageDialog()) {
			// This second call reruns the permission check and calls show again on the dialog
			// already built by the first.
			initImageDialog();
			if(mUploadMessageListener!=null) {
				mUploadMessageListener.setUploadMessage(callback);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// Returning true tells WebView that filePathCallback will get a result; false, when
		// permission is denied, leaves that callback unused.
		boolean bool = false;
		if (initImageDialog()) {
			bool = true;
			if (mUploadMessageListener != null) {
				mUploadMessageListener.setUploadMessages(filePathCallback);
			}
		}
		return bool;
	}

	public void openCamera(){
		dimissChooseDialog();
		// The camera runs only with mounted external storage; otherwise a toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(CAMERA_TEMP_DIR);
				if (!dir.exists())
					dir.mkdirs();
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Passed as EXTRA_OUTPUT so the camera app writes the full image to this file.
				Uri uri = Uri.fromFile(new File(dir, CAMERA_TEMP_FILE));
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					mParentActivity.startActivityForResult(openCameraIntent,REQUEST_FILE_LOLLIPOP+2);
				}else{
					mParentActivity.startActivityForResult(openCameraIntent,REQUEST_FILE_NORMAL+2);
				}
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mParentActivity, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mParentActivity, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}


	public void openGallery(){
		dimissChooseDialog();
		Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
		openAlbumIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			mParentActivity.startActivityForResult(openAlbumIntent, REQUEST_FILE_LOLLIPOP+1);
		}else{
			mParentActivity.startActivityForResult(openAlbumIntent, REQUEST_FILE_NORMAL+1);
		}

	}


	private void permissions(){
		// Camera permission gates the whole dialog, including the gallery choice; when denied an
		// alert explains it and no dialog opens.
		if(PermissionBuilder.isPermissionDenied(mParentActivity, Manifest.permission.CAMERA)){
			mPermissionsBool = false;
			noPermissions();
		}else{
			mPermissionsBool = true;
		}
	}

	private void noPermissions(){
		if(mParentActivity!=null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity);
			builder.setMessage(mParentActivity.getString(R.string.hint_camera_err));
			builder.setTitle(mParentActivity.getString(R.string.hint_location_title));
			builder.setPositiveButton(mParentActivity.getString(R.string.hint_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	private void cancelChooseDialog(){
		dimissChooseDialog();
		// Sending null to both stored callbacks ends the page's pending request with no file;
		// mUploadMessageListener must be non-null here.
		if(mUploadMessageListener.getUploadMessage()!=null) {
			mUploadMessageListener.getUploadMessage().onReceiveValue(null);
		}
		if(mUploadMessageListener.getUploadMessages()!=null) {
			mUploadMessageListener.getUploadMessages().onReceiveValue(null);
		}
	}

	private void showChooseDialog(){
		if(mDialog!=null) {
			mDialog.show();
			// After show, the window is set to full width with wrapped height.
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private void dimissChooseDialog(){
		if(mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * The client is held weakly so that queued messages do not keep it alive. OPEN_GALLERY_CODE
	 * opens the gallery, OPEN_CAMERA_CODE the camera and OPEN_CANCEL cancels; other codes are
	 * ignored.
	 */
	public static class ChooseHandler extends Handler{
		protected final WeakReference<BridgeWebChromeClient> mReference;

		/**
		 * Handler's no-argument constructor binds to the creating thread's Looper, and
		 * initImageDialog is where it is created.
		 */
		public ChooseHandler(BridgeWebChromeClient client){
			this.mReference = new WeakReference<BridgeWebChromeClient>(client);
		}

		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BridgeWebChromeClient client = mReference.get();

			switch (msg.what){
				case UploadImgDialog.OPEN_GALLERY_CODE:
					client.openGallery();
					break;
				case UploadImgDialog.OPEN_CAMERA_CODE:
					client.openCamera();
					break;
				case UploadImgDialog.OPEN_CANCEL:
					client.cancelChooseDialog();
					break;
			}
		}
	}


	/**
	 * The handler and dialog are built once and reused; the dialog is shown on every call with
	 * permission, and the return value is that check's result.
	 */
	public boolean initImageDialog(){
		permissions();
		if(mPermissionsBool) {
			if (mChooseHandler == null) {
				mChooseHandler = new ChooseHandler(this);
			}
			if (mDialog == null) {
				mDialog = new UploadImgDialog(mParentActivity, mChooseHandler);
				// A window feature must be requested before the dialog's content is added, so this
				// precedes any show call.
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				Window window = mDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.headDlgStyle);
			}
			showChooseDialog();
		}
		return mPermissionsBool;
	}


	/**
	 * Like cancelChooseDialog but leaves the dialog as it is, for callers that only need pending
	 * callbacks ended.
	 */
	public void clearUploadMessage(){
		if(mUploadMessageListener.getUploadMessage()!=null) {
			mUploadMessageListener.getUploadMessage().onReceiveValue(null);
		}
		if(mUploadMessageListener.getUploadMessages()!=null) {
			mUploadMessageListener.getUploadMessages().onReceiveValue(null);
		}
	}


	public void clear() {
		dimissChooseDialog();
		mDialog = null;
		if (mProgressListener != null) {
			mProgressListener = null;
		}

		if (mChooseHandler != null) {
			// Dropping queued messages first stops a choice already posted from running after the
			// references below are cleared.
			mChooseHandler.removeCallbacksAndMessages(null);
			mChooseHandler = null;
		}

		if (mParentActivity != null) {
			mParentActivity = null;
		}

		if (mUploadMessageListener != null) {
			mUploadMessageListener = null;
		}

	}





}

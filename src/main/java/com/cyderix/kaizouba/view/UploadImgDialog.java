/*
 * Offers camera, album and cancel buttons and reports the choice to a Handler rather than to a
 * listener. Each button gets its own OnChildClickListener holding a code, and a click sends a
 * Message whose what is OPEN_CAMERA_CODE (2), OPEN_GALLERY_CODE (1) or OPEN_CANCEL (12). The
 * dialog does not dismiss itself on a click, so the code that owns the Handler has to close it.
 */
package com.cyderix.kaizouba.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.cyderix.kaizouba.R;

public class UploadImgDialog extends Dialog {
    /**
     * Must be non-null, since every click sends its message through it.
     */
    private Handler mHandler;
    private Button photograph;
    private Button album;
    private Button cancel;

    public static final int OPEN_CAMERA_CODE = 2;
    public static final int OPEN_GALLERY_CODE = 1;
    public static final int OPEN_CANCEL = 12;

    public UploadImgDialog(Context context, Handler handler) {
        super(context, R.style.TransparentDialog);
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are created in onCreate, so they exist only after the dialog has first been
        // shown.
        setContentView(R.layout.layout_tip_upload_img);
        photograph = (Button) findViewById(R.id.photograph);
        album = (Button) findViewById(R.id.album);
        cancel = (Button) findViewById(R.id.cancel);
        photograph.setOnClickListener(new OnChildClickListener(OPEN_CAMERA_CODE));
        album.setOnClickListener(new OnChildClickListener(OPEN_GALLERY_CODE));
        cancel.setOnClickListener(new OnChildClickListener(OPEN_CANCEL));
        // The back key and outside touches cannot close the dialog; only code can.
        setCancelable(false);
    }

    private class OnChildClickListener implements View.OnClickListener {
        private int type;

        public OnChildClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The code travels in what alone, while arg1, arg2 and obj are left unset, so the
            // receiving handler switches on what.
            Message message = new Message();
            message.what = type;
            mHandler.sendMessage(message);
        }
    }
}

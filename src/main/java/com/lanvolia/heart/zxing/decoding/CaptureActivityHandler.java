/*
 * Runs the scan loop on the main thread through a three-state machine. The constructor starts the
 * decode thread and the preview. After that, each DECODE_FAILED asks the camera for one more
 * frame, sent to the decode thread's handler, and AUTO_FOCUS messages request focusing again only
 * while the state is PREVIEW. DECODE_SUCCEEDED switches to SUCCESS, which stops both loops, and
 * passes the result and an optional thumbnail to the activity. RESTART_PREVIEW resumes scanning
 * from SUCCESS, and quitSynchronously moves to DONE and stops the decode thread.
 */
package com.lanvolia.heart.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanvolia.heart.activity.common.QRCodeActivity;
import com.lanvolia.heart.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * Runs the scan on the main thread: starts the preview and the decode thread, keeps the camera
 * focusing, asks for frames until one decodes, and hands the result to the scanner screen.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * These message codes are shared with the decode side. AUTO_FOCUS, RESTART_PREVIEW,
     * DECODE_SUCCEEDED and DECODE_FAILED come back to this handler, while DECODE and QUIT go to
     * the decode thread's handler.
     */
    static final int AUTO_FOCUS = 1;
    static final int RESTART_PREVIEW = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int DECODE = 5;
    static final int QUIT = 6;

    static final String BARCODE_BITMAP = "barcode_bitmap";

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final QRCodeActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(QRCodeActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and
        // request the first frame.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // focus again and again while scanning
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
                activity.handleDecodeResult((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // nothing found in this frame: try the next one
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
        quit.sendToTarget();
        try {
            // Waits at most half a second for the decode looper to end; if it is still busy, the
            // join returns and the cleanup below runs anyway.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // make sure no queued result reaches the screen after it has paused
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}

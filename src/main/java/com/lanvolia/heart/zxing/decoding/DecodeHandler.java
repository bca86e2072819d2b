/*
 * Handles messages on the decode thread's looper. A DECODE message carries the frame bytes, with
 * width in arg1 and height in arg2. The frame is rotated a quarter turn, cropped into a luminance
 * source by the camera manager, and read by one MultiFormatReader built from the hints. The
 * outcome goes back to the capture handler as DECODE_SUCCEEDED, with the Result and a thumbnail,
 * or as DECODE_FAILED, and QUIT ends the looper so the thread's run returns.
 */
package com.lanvolia.heart.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanvolia.heart.zxing.camera.CameraManager;

import java.util.Map;

/**
 * Decodes one preview frame on the decode thread and reports success (with a thumbnail of the
 * code) or failure to the capture handler.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivityHandler captureHandler;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
        this.captureHandler = captureHandler;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        // the frame is landscape, the screen portrait: turn the luminance plane upright
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) goes to row x, column height-1-y, which is a clockwise turn;
                // only the first width*height bytes are moved. For a 4x2 frame, pixel (0,0) goes
                // to index 1 and pixel (3,1) goes to index 6.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int uprightWidth = height;
        int uprightHeight = width;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, uprightWidth, uprightHeight);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            // The reader is reset after every attempt, whether it found a code or threw, before
            // the next frame arrives.
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            Message message = Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // The thumbnail is rendered from the same cropped source the reader used, with a row
            // stride equal to its width.
            int[] pixels = source.renderThumbnail();
            Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, thumbnail);
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED);
            message.sendToTarget();
        }
    }
}

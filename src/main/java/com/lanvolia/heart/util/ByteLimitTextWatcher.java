/*
 * TextWatcher that trims newly inserted text so the field's UTF-8 size stays under a byte limit,
 * and forwards every callback to an optional delegate.
 */
package com.lanvolia.heart.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class ByteLimitTextWatcher implements TextWatcher {
    private TextWatcher delegate = null;
    private EditText editText;
    private int maxBytes = 0;

    public ByteLimitTextWatcher(EditText editText, TextWatcher delegate, int maxBytes) {
        this.editText = editText;
        this.delegate = delegate;
        // A non-positive limit is stored as 0, which turns trimming off.
        this.maxBytes = maxBytes <= 0 ? 0 : maxBytes;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.delegate != null) {
            this.delegate.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        if (this.delegate != null) {
            this.delegate.beforeTextChanged(cs, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // Only insertions (count > 0) are checked; deletions and pure replacements that shrink the
        // text pass straight to the delegate.
        if (cs != null && count > 0) {
            try {
                if (this.maxBytes > 0) {
                    String newStr;
                    int keptCount = count;
                    // Drop inserted characters from the end until the text fits under the byte limit.
                    while (true) {
                        // Keeps the first keptCount inserted characters plus everything after the
                        // insertion. Example: "abcdefgh" with "xyz" pasted at 8 and maxBytes 10
                        // gives 11 bytes, then 10, then 9 bytes as "abcdefghx".
                        newStr = cs.toString().substring(0, start + keptCount) + cs.toString().substring(start + count);
                        // Strict less-than: the accepted text must be at least one byte under
                        // maxBytes.
                        if (newStr.getBytes("utf-8").length < this.maxBytes) {
                            break;
                        }
                        keptCount--;
                        // When even dropping the whole insertion does not fit, the loop ends with
                        // newStr holding the text without any inserted characters.
                        if (keptCount < 0) {
                            break;
                        }
                    }
                    if (!newStr.equals(cs.toString())) {
                        // setText fires this watcher again for the replacement text before the
                        // caret is moved.
                        this.editText.setText(newStr);
                        this.editText.setSelection(keptCount + start);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The delegate receives the original change arguments even when the text was just
        // replaced.
        if (this.delegate != null) {
            this.delegate.onTextChanged(cs, start, before, count);
        }
    }
}

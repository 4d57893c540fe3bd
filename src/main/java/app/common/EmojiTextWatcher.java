package app.common;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * A {@link TextWatcher} which applies emoji spans to the text of an {@link EditText}.
 */
@KeepName
@ClassMarker
final class EmojiTextWatcher implements TextWatcher {

    /**
     * Init callback that holds its {@link EditText} only through a weak reference, so the
     * view can still be garbage collected while the callback is registered.
     */
    @KeepName
    public static class WeakEditTextInitCallback extends androidx.emoji2.text.d.g {
        /**
         * get() returns null once the EditText is collected; reprocess then does nothing.
         */
        public final WeakReference<EditText> mEditTextRef;

        public WeakEditTextInitCallback(final EditText editText) {
            mEditTextRef = new WeakReference<>(editText);
        }

        @Override
        public final void b() {
            // Passes 1 because reprocess ignores every other strategy value.
            reprocess(mEditTextRef.get(), 1);
        }
    }

    /**
     * When false, onTextChanged leaves the text untouched.
     */
    public boolean mEnabled;

    public final EditText mEditText;
    public final boolean mUseDefaultConfig;

    public androidx.emoji2.text.d.g mInitCallback;

    public EmojiTextWatcher(EditText editText, boolean useDefaultConfig) {
        mEditText = editText;
        mUseDefaultConfig = useDefaultConfig;
        mEnabled = true;
    }

    /**
     * Processes the whole current text of the given {@code editText} again and restores
     * its selection afterwards.
     *
     * @param editText The EditText to be reprocessed; ignored when null or not attached.
     * @param emojiReplaceStrategy Only the value 1 triggers reprocessing.
     */
    public static void reprocess(final EditText editText, final int emojiReplaceStrategy) {
        if (emojiReplaceStrategy != 1) {
            return;
        }

        if (editText == null || !editText.isAttachedToWindow()) {
            return;
        }

        final Editable editable = editText.getEditableText();
        // The selection is read before processing and restored afterwards. A negative end means it
        // is unset, and only non-negative ends are restored.
        final int selectionStart = Selection.getSelectionStart(editable);
        final int selectionEnd = Selection.getSelectionEnd(editable);

        final androidx.emoji2.text.d emojiCompat = androidx.emoji2.text.d.a();
        // A null editable is processed over the empty range 0 to 0.
        emojiCompat.h(editable, 0, editable == null ? 0 : editable.length());

        if (selectionStart >= 0 && selectionEnd >= 0) {
            Selection.setSelection(editable, selectionStart, selectionEnd);
        } else if (selectionStart >= 0) {
            Selection.setSelection(editable, selectionStart);
        } else if (selectionEnd >= 0) {
            Selection.setSelection(editable, selectionEnd);
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
        // Do nothing
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {
        // Skips all processing in the layout editor preview.
        if (mEditText.isInEditMode()) {
            return;
        }

        if (!mEnabled
                || (!mUseDefaultConfig && androidx.emoji2.text.d.k == null)) {
            return;
        }

        // Runs only when the change did not shrink the text, such as typing or pasting, never a
        // pure deletion.
        if (before <= count && s instanceof Spannable) {
            // State 1 processes the inserted range now; states 0 and 3 wait for the init callback.
            final int emojiReplaceStrategy = androidx.emoji2.text.d.a().b();
            switch (emojiReplaceStrategy) {
                case 1:
                    final Spannable spannable = (Spannable) s;
                    androidx.emoji2.text.d.a().h(
                            spannable, start, start + count);
                    return;
                case 0:
                case 3:
                    final androidx.emoji2.text.d emojiCompat = androidx.emoji2.text.d.a();
                    // Created once per watcher and reused on later changes.
                    if (mInitCallback == null) {
                        mInitCallback = new WeakEditTextInitCallback(mEditText);
                    }
                    emojiCompat.i(mInitCallback);
            }
        }
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // Do nothing
    }
}

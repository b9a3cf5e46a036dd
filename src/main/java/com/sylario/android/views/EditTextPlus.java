/*
 * An EditText that applies a font named in XML, reports when the user starts and stops typing, and
 * reports key events and deletions sent by the keyboard. Each text change reports typing and
 * restarts a two-second timer on the view's Handler; the timer firing or a loss of focus reports
 * that typing stopped. The view is its own focus listener, so a listener given to
 * setOnFocusChangeListener is kept and called from onFocusChange rather than replacing it.
 * Keyboard input passes through a wrapping input connection that notifies the key-send listener
 * before forwarding.
 */
package com.sylario.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.sylario.android.views.typeface.TypefaceCache;
import com.sylario.android.views.typeface.TypefaceCacheHolder;

public class EditTextPlus extends EditText implements TextWatcher, View.OnFocusChangeListener {

    //Callbacks
    private OnTypingChangedListener typingListener;
    private OnFocusChangeListener focusListener;
    private OnKeySendEventListener keySendListener;

    /**
     * Bound to the looper of the thread that builds the view, so typingRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept so setCustomFont can reapply the XML font later; it is null when the attribute is
     * missing or the view was built in code.
     */
    private String fontFilename;

    /**
     * Constructor
     * @param Context
     */
    public EditTextPlus(Context context) {
        // No text watcher or focus listener is registered here, so typing callbacks and focus
        // forwarding work only for views built with attributes.
        super(context);

    }
    /**
     * Constructor
     * @param Context
     * @param AttributeSet
     */
    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFontAttributes(context,attrs);
        addTextChangedListener(this);
        // Calls super so the view itself becomes the real focus listener; the overridden setter
        // would only store it.
        super.setOnFocusChangeListener(this);
    }
    /**
     * Constructor
     * @param Context
     * @param AttributeSet
     * @param int
     */
    public EditTextPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFontAttributes(context, attrs);
        addTextChangedListener(this);
        super.setOnFocusChangeListener(this);
    }

    /**
     * Set OnTypingChangedListener
     * @param TypingChangedListener
     */
    public void setOnTypingChangedListener(OnTypingChangedListener l){
        typingListener = l;
    }

    /**
     * Set OnFocusChangeListener.
     * @param OnFocusChangeListener
     */
    @Override
    public void setOnFocusChangeListener(android.view.View.OnFocusChangeListener l){
        // Does not register l with the view; onFocusChange, registered in the attribute
        // constructors, forwards each focus change to it.
        focusListener = l;
    }

    /**
     * Handles Detection of FocusChange
     * @param View 	v (view)
     * @param boolean focus
     */
    @Override
    public void onFocusChange(View v, boolean focus) {
        if(focusListener != null) focusListener.onFocusChange(v, focus);
        if(!focus){ //loses focus = not typing
            if(typingListener != null) {
                // Cancels the pending idle timer so typing-stopped is not reported a second time.
                handler.removeCallbacks(typingRunnable);
                typingListener.onTypingChanged(this, false);
            }
        }
    }

    /**
     * Loads the font attributes from the XML wrapper.
     */
    private void loadFontAttributes(Context context, AttributeSet attrs){
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableIds.FontStyleable.Font);
        fontFilename = styledAttrs.getString(StyleableIds.FontStyleable.Font_fontFilename);
        loadFont(context, fontFilename);
        styledAttrs.recycle();
    }
    /**
     * Force Custom Font Load
     * @param Context context
     */
    public void setCustomFont(Context context){
        if(fontFilename != null && fontFilename.length() > 0){
            loadFont(context, fontFilename);
        }
    }
    /**
     * Apply Custom Font
     * @param Context context
     * @param String fontFilename
     */
    public boolean loadFont(Context context, String fontFilename){
        // Same cache-then-asset lookup as ButtonPlus.loadFont: returns true only when a typeface
        // was set, and swallows any exception.
        boolean found = false;
        try {
            TypefaceCache cache = TypefaceCacheHolder.getInstance();
            Typeface tf = cache.getTypeface(fontFilename);
            if(tf == null && fontFilename != null && fontFilename.length() > 0){
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFilename);
                cache.putTypeface(fontFilename, tf);
            }
            if(tf != null){
                setTypeface(tf);
                found = true;
            }
        }catch(Exception ignored){
        }
        return found;
    }

    /**
     * Detect TextChange.
     * @param Editable
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Example: edits at 0 ms and 1500 ms each report typing true; the second cancels the first
        // timer, so false is reported once, at about 3500 ms.
        if(typingListener != null) {
            typingListener.onTypingChanged(this, true);
            handler.removeCallbacks(typingRunnable);
            handler.postDelayed(typingRunnable, 2000);
        }
    }
    /**
     * Callback
     * @param CharSequence
     * @param int
     * @param int
     * @param int
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    /**
     * Callback
     * @param CharSequence
     * @param int
     * @param int
     * @param int
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runnable procedure to be called when text view is not being text changed.
     */
    private Runnable typingRunnable = new Runnable() {
        public void run() {
            if(typingListener != null) typingListener.onTypingChanged(EditTextPlus.this, false);
        }
    };


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The superclass result is returned as null when it is null; otherwise a fresh connection
        // from the superclass is wrapped, so every keyboard event passes the listener hooks.
        return super.onCreateInputConnection(outAttrs) == null ? null : new SendKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Mutable wrapper that lets keySendListener see raw key events and text deletions before they
     * reach the real connection.
     */
    private class SendKeyInputConnection extends InputConnectionWrapper {

        public SendKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // The listener's return value is not used; the event is forwarded in every case.
            if (keySendListener != null) {
                keySendListener.onSendKeyEvent(event);
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Deletions sent this way bypass sendKeyEvent, so the listener is told here too, with
            // the counts before and after the cursor.
            if (keySendListener != null) {
                keySendListener.onDeleteSurroundingText(beforeLength, afterLength);
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Sets a key send event listener.
     * @param l
     */
    public void setOnKeySendEventListener(OnKeySendEventListener l) {
        this.keySendListener = l;
    }

    /**
     * Callback
     */
    public interface OnTypingChangedListener{
        /**
         * typing is true on each text change, and false after two idle seconds or on loss of
         * focus.
         */
        public void onTypingChanged(EditText v, boolean typing);
    }

    public interface OnKeySendEventListener {
        boolean onDeleteSurroundingText(int beforeLength, int afterLength);
        boolean onSendKeyEvent(KeyEvent event);
    }


}

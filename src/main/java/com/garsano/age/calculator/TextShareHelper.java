/*
 * Keeps a text and a context; share() wraps the text in a plain-text ACTION_SEND and starts it
 * through the system chooser from that context.
 */
package com.garsano.age.calculator;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a piece of plain text through the system chooser.
 */
class TextShareHelper {
    private final String text;
    private final Context context;

    TextShareHelper(String text, Context context) {
        this.text = text;
        this.context = context;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}

// Stand-in for the skydoves ColorPickerView library's dialog builder: an AlertDialog with palette
// swatches, a preview, and optional alpha and brightness bars.
package com.skydoves.colorpickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public class ColorPickerDialog {

    /**
     * Ten fixed swatches stand in for the library's palette view, where the user picks a colour
     * from a colour wheel image.
     */
    private static final int[] PALETTE = {
        Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
        Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
    };

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private String preferenceName;
        /**
         * Both bars stay off unless attached, while the library's builder attaches its alpha and
         * brightness bars by default.
         */
        private boolean alphaBar;
        private boolean brightnessBar;
        // base is the picked swatch; alpha (0-255) and brightness (0-100 percent) adjust it
        private int base = Color.WHITE;
        private int alpha = 255;
        private int brightness = 100;
        private View preview;

        public Builder(Context context, int theme) {
            this.context = context;
            this.builder = new AlertDialog.Builder(context, theme);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setPreferenceName(String preferenceName) {
            this.preferenceName = preferenceName;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs.contains(preferenceName)) {
                int saved = prefs.getInt(preferenceName, Color.WHITE);
                base = saved | 0xFF000000;
                alpha = Color.alpha(saved);
                brightness = 100;
            }
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final ColorEnvelopeListener listener) {
            builder.setPositiveButton(text, (dialog, which) -> {
                int color = currentColor();
                if (preferenceName != null) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putInt(preferenceName, color).apply();
                }
                if (listener != null) {
                    listener.onColorSelected(new ColorEnvelope(color), true);
                }
            });
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder attachAlphaSlideBar(boolean enabled) {
            alphaBar = enabled;
            return this;
        }

        public Builder attachBrightnessSlideBar(boolean enabled) {
            brightnessBar = enabled;
            return this;
        }

        public AlertDialog show() {
            builder.setView(buildView());
            AlertDialog dialog = builder.create();
            dialog.show();
            return dialog;
        }

        private int currentColor() {
            float f = brightness / 100f;
            int r = Math.round(Color.red(base) * f);
            int g = Math.round(Color.green(base) * f);
            int b = Math.round(Color.blue(base) * f);
            return Color.argb(alpha, r, g, b);
        }

        private void refreshPreview() {
            if (preview != null) {
                preview.setBackgroundColor(currentColor());
            }
        }

        private int dp(int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }

        private View buildView() {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(dp(16), dp(8), dp(16), dp(8));

            LinearLayout row = null;
            for (int i = 0; i < PALETTE.length; i++) {
                if (i % 5 == 0) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    root.addView(row, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                final int swatchColor = PALETTE[i];
                View swatch = new View(context);
                swatch.setBackgroundColor(swatchColor);
                swatch.setClickable(true);
                swatch.setOnClickListener(v -> {
                    base = swatchColor;
                    refreshPreview();
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1f);
                lp.setMargins(dp(4), dp(4), dp(4), dp(4));
                row.addView(swatch, lp);
            }

            preview = new View(context);
            LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
            previewParams.setMargins(dp(4), dp(8), dp(4), dp(8));
            root.addView(preview, previewParams);
            refreshPreview();

            if (alphaBar) {
                root.addView(makeBar(255, alpha, value -> alpha = value));
            }
            if (brightnessBar) {
                root.addView(makeBar(100, brightness, value -> brightness = value));
            }
            return root;
        }

        private interface IntSetter {
            void set(int value);
        }

        private SeekBar makeBar(int max, int start, final IntSetter setter) {
            SeekBar bar = new SeekBar(context);
            bar.setMax(max);
            bar.setProgress(start);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    setter.set(progress);
                    refreshPreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            return bar;
        }
    }
}

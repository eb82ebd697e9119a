/*
 * Dialog with a transparent window background showing a spinning progress wheel, an optional image
 * and an optional message. The int argument is passed to Dialog as its theme. The spinner starts
 * in the constructor, so it runs from creation, and the image and message are filled in afterward
 * through the setters.
 */
package aero.developer.aca.foo.custom_progress_dialog;

import aero.developer.aca.foo.imageloading.ImageCache;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mia.R;

public class CustomProgressDialog extends Dialog {

    private final TextView textView;
    private final ImageView imageView;

    public CustomProgressDialog(Context context, int isNight) {
        super(context, isNight);
        setContentView(R.layout.custom_dialog_view_layout);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.pw_spinner);
        progressWheel.startSpinning();
        imageView = (ImageView) findViewById(R.id.progress_dialog_image_view);

        textView = (TextView) findViewById(R.id.progress_dialog_text);
    }

    public void setImageUrl(String url) {
        // A null url leaves the image view untouched. Any "http:" in the url is replaced with
        // "https:" before loading through ImageCache.
        if (url != null) {
            ImageCache.loadImage(imageView, url.replace("http:", "https:"));
        }
    }

    public void setMessage(String message) {
        // The text view is made visible on every call, including for an empty message.
        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
    }

    public void setMessageTextSize(int size) {
        // Size is in scaled pixels, so it follows the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}

/*
 * Holds a single text view and sets its text on bind, for rows that show one plain string.
 */
package aero.developer.aca.foo.adapters2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

public class TextItemViewHolder extends RecyclerView.ViewHolder {
    private TextView textView;

    public TextItemViewHolder(View view) {
        super(view);
        textView = view.findViewById(R.id.text_item);
    }

    public void bind(String text) {
        textView.setText(text);
    }
}

/*
 * Shows each Duain as one card whose children are built at bind time rather than taken from the
 * layout. onBindViewHolder clears the recycled card, sets its background from the item's colour
 * and calls addDua for each of the five numbered duas. addDua adds one text view per non-empty
 * part through addText, in the order title, text, translation, reference, fazeelat.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hl.deeniyat.prayertimes.R;

import java.util.List;

import entity.Duain;

/** The duain cards: each card in its colour, with its duas' title, text, translation, reference and virtue. */
public class DuainAdapter extends RecyclerView.Adapter<DuainAdapter.ViewHolder> {
    private final Context context;
    private final List<Duain> duainList;

    public DuainAdapter(Context context, List<Duain> duainList) {
        this.context = context;
        this.duainList = duainList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item_duain layout's root must be a LinearLayout, as the cast requires; it is the
        // card the holder keeps.
        return new ViewHolder((LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_duain, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Duain duain = duainList.get(position);
        LinearLayout card = holder.card;
        // Holders are reused, so the views added for a previous item are removed first.
        card.removeAllViews();
        if (!TextUtils.isEmpty(duain.getColor())) {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException on anything else.
            card.setBackgroundColor(Color.parseColor(duain.getColor()));
        } else {
            // Reset so that a recycled card does not keep the previous item's colour.
            card.setBackgroundColor(Color.TRANSPARENT);
        }
        addDua(card, duain.getDuaTitle1(), duain.getDua1(), duain.getDuaTranslation1(), duain.getDuaReference1(), duain.getDuaFazeelat1());
        addDua(card, duain.getDuaTitle2(), duain.getDua2(), duain.getDuaTranslation2(), duain.getDuaReference2(), duain.getDuaFazeelat2());
        addDua(card, duain.getDuaTitle3(), duain.getDua3(), duain.getDuaTranslation3(), duain.getDuaReference3(), duain.getDuaFazeelat3());
        addDua(card, duain.getDuaTitle4(), duain.getDua4(), duain.getDuaTranslation4(), duain.getDuaReference4(), duain.getDuaFazeelat4());
        addDua(card, duain.getDuaTitle5(), duain.getDua5(), duain.getDuaTranslation5(), duain.getDuaReference5(), duain.getDuaFazeelat5());
    }

    private void addDua(LinearLayout card, String title, String dua, String translation, String reference, String fazeelat) {
        // A dua with no text is skipped as a whole, title included.
        if (TextUtils.isEmpty(dua)) {
            return;
        }
        addText(card, title, Typeface.BOLD);
        addText(card, dua, Typeface.NORMAL);
        addText(card, translation, Typeface.NORMAL);
        addText(card, reference, Typeface.ITALIC);
        addText(card, fazeelat, Typeface.NORMAL);
    }

    private void addText(LinearLayout card, String text, int style) {
        // Empty or null parts add no view, so the card holds only the parts that exist.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(text);
        // A null family keeps the default typeface in the given style.
        view.setTypeface(null, style);
        card.addView(view);
    }

    @Override
    public int getItemCount() {
        return duainList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout card;

        ViewHolder(LinearLayout card) {
            super(card);
            this.card = card;
        }
    }
}

/*
 * Binds a list of note rows to item_note views. onBindViewHolder asks rowTexts(position) for three
 * strings and sets them on the title, time and text views in that order, so a subclass changes a
 * row's content only by overriding rowTexts. Each ViewHolder passes taps and long-presses, with
 * its adapter position, to the listener given to setOnRecyclerViewListener, when one is set.
 */
package com.mimetix.noteasklite.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimetix.noteasklite.Activity.DateNoteActivity.NoteDateItemArray;
import com.mimetix.noteasklite.R;

import java.util.List;

/**
 * Shows each note of a date as title, time and text. A row's tap and long-press reach the
 * OnRecyclerViewListener.
 */
public class NoteDateItemAdapter extends RecyclerView.Adapter<NoteDateItemAdapter.ViewHolder> {

    public interface OnRecyclerViewListener {
        void onItemClick(View v, int position);

        boolean onItemLongClick(View v, int position);
    }

    private final Context context;
    /**
     * The element type is left open so that subclasses can hold other row classes. The rowTexts
     * that runs casts every element, so the list must hold the type that method expects.
     */
    protected final List<?> list;
    private OnRecyclerViewListener listener;

    public NoteDateItemAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * The title, the time line and the text of the row at position.
     */
    protected String[] rowTexts(int position) {
        // Any other element type throws ClassCastException here, which is why NoteGroupItemAdapter
        // overrides this method for its own rows.
        NoteDateItemArray note = (NoteDateItemArray) list.get(position);
        return new String[]{note.title, note.time, note.detail};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_note, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Index 0 goes to the title view, 1 to the time view and 2 to the text view; overrides
        // must keep this order and length.
        String[] texts = rowTexts(position);
        holder.title.setText(texts[0]);
        holder.time.setText(texts[1]);
        holder.text.setText(texts[2]);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView title, time, text;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.note_title);
            time = itemView.findViewById(R.id.note_time);
            text = itemView.findViewById(R.id.note_text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is passed on as it is. While the row is being removed or before
            // layout it is RecyclerView.NO_POSITION (-1), and the listener receives that value.
            if (listener != null) listener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener this returns false, so the long-press is not consumed and the
            // view's default long-press handling still runs.
            return listener != null && listener.onItemLongClick(v, getAdapterPosition());
        }
    }
}

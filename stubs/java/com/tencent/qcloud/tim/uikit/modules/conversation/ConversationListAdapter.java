// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): the conversation list's rows (title, last message, unread count).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {
    private ConversationProvider provider;
    ConversationListLayout.OnItemClickListener itemClickListener;
    int topTextSize = 16, bottomTextSize = 12, dateTextSize = 10;
    /**
     * No row draws an avatar, so roundIcon is stored but never read, whereas TUIKit's own list
     * shows each conversation's icon and rounds it when this is on.
     */
    boolean roundIcon, unreadDotDisabled;

    public void setDataProvider(ConversationProvider provider) {
        this.provider = provider;
        provider.attachAdapter(this);
        notifyDataSetChanged();
    }

    public ConversationInfo getItem(int position) { return provider.getDataSource().get(position); }

    @Override public int getItemCount() { return provider == null ? 0 : provider.getDataSource().size(); }

    @NonNull @Override public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override public void onBindViewHolder(@NonNull Holder holder, int position) {
        ConversationInfo info = getItem(position);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize);
        holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
        holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
        holder.title.setText(info.getTitle());
        holder.message.setText(info.getLastMessage());
        holder.time.setText(info.getLastMessageTime() == 0 ? ""
                : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(info.getLastMessageTime() * 1000)));
        holder.unread.setText(String.valueOf(info.getUnRead()));
        holder.unread.setVisibility(info.getUnRead() > 0 && !unreadDotDisabled ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (itemClickListener != null && p != RecyclerView.NO_POSITION) itemClickListener.onItemClick(v, p, getItem(p));
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title, message, time, unread;

        Holder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(24, 16, 24, 16);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(parent.getContext());
            title.setTextColor(Color.BLACK);
            message = new TextView(parent.getContext());
            message.setTextColor(Color.DKGRAY);
            texts.addView(title);
            texts.addView(message);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            time = new TextView(parent.getContext());
            time.setTextColor(Color.GRAY);
            row.addView(time);
            unread = new TextView(parent.getContext());
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(8, 0, 8, 0);
            row.addView(unread);
        }
    }
}

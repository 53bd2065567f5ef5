// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): the list of a chat's messages (one text row each: "sender: text").
// A long press on a row reports its position counting a header row at 0 (so row i is i + 1), as the kit does.
// showItemPopMenu offers 复制 (copy the text) and 删除 (delete the message).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    /** Deletes a message from its conversation (set by the chat layout). */
    public interface OnDeleteListener { void onDelete(MessageInfo info); }

    private final List<MessageInfo> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnDeleteListener deleteListener;

    public MessageLayout(Context context) { this(context, null); }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setPadding(24, 12, 24, 12);
                row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(row) {};
            }

            @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                MessageInfo info = items.get(position);
                ((TextView) holder.itemView).setText(info.getFromUser() + ": " + info.getExtra());
                holder.itemView.setOnLongClickListener(v -> {
                    int p = holder.getAdapterPosition();
                    if (itemClickListener != null && p != NO_POSITION) itemClickListener.onMessageLongClick(v, p + 1, items.get(p));
                    return true;
                });
            }

            @Override public int getItemCount() { return items.size(); }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) { itemClickListener = listener; }

    public OnItemClickListener getOnItemClickListener() { return itemClickListener; }

    public void setOnDeleteListener(OnDeleteListener listener) { deleteListener = listener; }

    /** Shows the messages, oldest first, and scrolls to the last. */
    public void setMessages(List<MessageInfo> messages) {
        items.clear();
        items.addAll(messages);
        getAdapter().notifyDataSetChanged();
        if (!items.isEmpty()) scrollToPosition(items.size() - 1);
    }

    public List<MessageInfo> getMessages() { return new ArrayList<>(items); }

    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add(0, 1, 0, "复制");
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("message", messageInfo.getExtra()));
            } else if (deleteListener != null) {
                deleteListener.onDelete(messageInfo);
            }
            return true;
        });
        menu.show();
    }
}

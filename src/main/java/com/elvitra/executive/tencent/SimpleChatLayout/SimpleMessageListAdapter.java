/*
 * Renders each SimpleMessageVO as one plain TextView built in code; Sound items show their
 * duration and get a click listener, Text items show their text and have the listener cleared. A
 * single MediaPlayer field serves all rows, so at most one clip plays, and a tap on any voice row
 * while one is playing only stops it. setData keeps the given list by reference.
 */
package com.elvitra.executive.tencent.SimpleChatLayout;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.executive.tencent.SimpleChatLayout.model.SimpleMessageVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 简易聊天的消息列表：文字显示原文，语音显示时长，点一下播放（再点停止）。
 * left 为 true 时消息靠左（查看别人的留言），否则靠右（自己录入的）。
 */
public class SimpleMessageListAdapter extends RecyclerView.Adapter<SimpleMessageListAdapter.Holder> {

    private final Context context;
    private List<SimpleMessageVO> data = new ArrayList<>();
    /**
     * Read at bind time, so changing it only takes effect on the next rebind.
     */
    public boolean left;
    private MediaPlayer player;

    public SimpleMessageListAdapter(Context context) {
        this.context = context;
    }

    public List<SimpleMessageVO> getData() {
        return data;
    }

    public void setData(List<SimpleMessageVO> data) {
        this.data = data == null ? new ArrayList<SimpleMessageVO>() : data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        // 8 dp converted to pixels with the screen density, e.g. 16 px at density 2.0.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(14);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final SimpleMessageVO item = data.get(position);
        TextView tv = holder.text;
        tv.setGravity(left ? Gravity.START : Gravity.END);
        if ("Sound".equals(item.getType())) {
            String d = item.getDuration();
            // The duration is shown only when present: "12" adds 12 and a seconds mark, while null
            // or empty leaves the label bare.
            tv.setText("▶ 语音" + (d == null || d.isEmpty() ? "" : " " + d + "″"));
            tv.setTextColor(Color.parseColor("#3384FE"));
            tv.setOnClickListener(v -> play(item.getPath()));
        } else {
            tv.setText(item.getText());
            // Colour and listener are reset on every bind because row views are recycled between
            // voice and text items.
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void play(String path) {
        if (player != null) {
            player.release();
            player = null;
            return;
        }
        if (path == null || path.isEmpty()) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                // Finished playback releases the player and clears the field, so the next tap
                // plays again rather than stopping.
                mp.release();
                player = null;
            });
            player.prepareAsync();
            player.setOnPreparedListener(MediaPlayer::start);
        } catch (Exception e) {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}

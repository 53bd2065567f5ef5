/*
 * Builds its whole UI in code: a RecyclerView showing dataList through SimpleMessageListAdapter,
 * and below it a row with the text field and two buttons. Sending text and finishing a recording
 * both append a SimpleMessageVO through add, which also notifies the adapter, so getDataList
 * returns the live list in entry order. The recorder field doubles as the recording state:
 * non-null means a recording is running. Without setActivity, the view's own context supplies the
 * cache directory and toasts.
 */
package com.elvitra.executive.tencent.SimpleChatLayout;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.executive.tencent.SimpleChatLayout.model.SimpleMessageVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 简易聊天输入：输入文字点“发送”，或点“录音”开始、再点一次结束，录下一段语音；
 * 录入的消息按顺序列在上方（getDataList）。disableAudio(true) 时只能输入文字。
 */
public class SimpleChatLayout extends LinearLayout {

    /**
     * Shared with the adapter by reference through setData, so entries added here show without
     * copying; getDataList hands out this same list.
     */
    private final List<SimpleMessageVO> dataList = new ArrayList<>();
    private final SimpleMessageListAdapter adapter;
    private final EditText input;
    private final Button send;
    private final Button record;
    private Activity activity;
    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;

    public SimpleChatLayout(Context context) {
        this(context, null);
    }

    public SimpleChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SimpleMessageListAdapter(context);
        adapter.setData(dataList);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setHint("请输入描述");
        row.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        send = new Button(context);
        send.setText("发送");
        row.addView(send, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        record = new Button(context);
        record.setText("录音");
        row.addView(record, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        send.setOnClickListener(v -> {
            // Whitespace is trimmed, so input of only spaces sends nothing and leaves the field as
            // it is.
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            SimpleMessageVO vo = new SimpleMessageVO();
            vo.setType("Text");
            vo.setText(text);
            add(vo);
            input.setText("");
        });
        record.setOnClickListener(v -> {
            if (recorder == null) {
                startRecord();
            } else {
                stopRecord();
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void disableAudio(boolean disable) {
        record.setVisibility(disable ? GONE : VISIBLE);
    }

    public List<SimpleMessageVO> getDataList() {
        return dataList;
    }

    private void add(SimpleMessageVO vo) {
        dataList.add(vo);
        adapter.notifyItemInserted(dataList.size() - 1);
    }

    private void startRecord() {
        Context ctx = activity != null ? activity : getContext();
        try {
            // Each recording gets its own cache file named by the current millisecond time, so
            // earlier recordings are not overwritten.
            recordFile = new File(ctx.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, format, encoder, output file, then
            // prepare and start; any step that throws lands in the catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            record.setText("结束");
        } catch (Exception e) {
            // A failed setup releases the half-built recorder and resets it to null, so the button
            // stays idle and the next press retries.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            Toast.makeText(ctx, "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecord() {
        boolean stopped = true;
        try {
            // stop throws when no valid audio was captured, for example when it is called right
            // after start; the flag then discards the file instead of adding a message.
            recorder.stop();
        } catch (Exception ignored) {
            stopped = false;
        }
        // The recorder is released and cleared whether or not stop succeeded, so the layout always
        // returns to idle.
        recorder.release();
        recorder = null;
        record.setText("录音");
        if (!stopped) {
            recordFile.delete();
            return;
        }
        // Whole seconds, rounded down with a floor of one: 2,700 ms gives 2, and 400 ms gives 1
        // rather than 0.
        long seconds = Math.max(1, (System.currentTimeMillis() - recordStart) / 1000);
        SimpleMessageVO vo = new SimpleMessageVO();
        vo.setType("Sound");
        vo.setPath(recordFile.getAbsolutePath());
        vo.setDuration(String.valueOf(seconds));
        add(vo);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recording still running when the view leaves the window is stopped and released
        // without adding a message.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored) {
            }
            recorder.release();
            recorder = null;
            record.setText("录音");
        }
    }
}

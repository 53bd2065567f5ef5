/*
 * Holds one operation instruction's pictures, video, remark, voice key, video URL and a video
 * flag, and can pass between Android components as a Parcelable.
 */
package com.elvitra.executive.modules.task.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * <p>类说明：操作说明</p>
 *
 */
public class TaskExplainVO implements Parcelable {

    private ArrayList<String> pictures;
    private String video;
    private String remark;
    private String videoUrl;
    private String voiceFrequencyKey;
    /**
     * A public field that is read and written directly; it has no accessor.
     */
    public boolean isVideo;
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo() {
        return video;
    }

    public void setVoiceFrequencyKey(String voiceFrequencyKey){
        this.voiceFrequencyKey = voiceFrequencyKey;
    }
    public String getVoiceFrequencyKey(){
        return voiceFrequencyKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in TaskExplainVO(Parcel): pictures, video,
        // remark, voiceFrequencyKey. Any field added here must be added there at the same
        // position.
        dest.writeStringList(this.pictures);
        dest.writeString(this.video);
        dest.writeString(this.remark);
        dest.writeString(this.voiceFrequencyKey);
    }

    public TaskExplainVO() {
    }

    protected TaskExplainVO(Parcel in) {
        // A null pictures list written with writeStringList comes back as null.
        this.pictures = in.createStringArrayList();
        this.video = in.readString();
        this.remark = in.readString();
        this.voiceFrequencyKey = in.readString();
    }

    /**
     * Parcel uses this to rebuild instances; newArray returns an array of nulls of the given size.
     */
    public static final Creator<TaskExplainVO> CREATOR = new Creator<TaskExplainVO>() {
        @Override
        public TaskExplainVO createFromParcel(Parcel source) {
            return new TaskExplainVO(source);
        }

        @Override
        public TaskExplainVO[] newArray(int size) {
            return new TaskExplainVO[size];
        }
    };
}

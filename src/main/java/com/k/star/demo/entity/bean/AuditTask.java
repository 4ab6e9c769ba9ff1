/*
 * Holds a worker's submission as plain fields and writes it to a Parcel. The Parcel constructor
 * reads the fields back in exactly the order writeToParcel writes them. Android uses CREATOR to
 * rebuild an instance from a Bundle.
 */
package com.k.star.demo.entity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One worker's submission of a published task; Parcelable because it is passed in a Bundle.
 * status: 0 not done, 1 to review, 2 passed, 3 refused.
 */
public class AuditTask implements Parcelable {
    public String taskId;
    public String taskName;
    public String userId;
    public String createTime;
    public String taskDictId;
    public int status;
    public List<String> imgUrl;

    public AuditTask() {
    }

    /**
     * Reads must match writeToParcel one for one. A field added in one place but not at the same
     * position in the other shifts every read after it.
     */
    protected AuditTask(Parcel in) {
        taskId = in.readString();
        taskName = in.readString();
        userId = in.readString();
        createTime = in.readString();
        taskDictId = in.readString();
        status = in.readInt();
        // createStringArrayList gives null when writeStringList was given a null list, so a null
        // imgUrl survives the round trip.
        imgUrl = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(taskName);
        dest.writeString(userId);
        dest.writeString(createTime);
        dest.writeString(taskDictId);
        dest.writeInt(status);
        dest.writeStringList(imgUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuditTask> CREATOR = new Creator<AuditTask>() {
        @Override
        public AuditTask createFromParcel(Parcel source) {
            return new AuditTask(source);
        }

        @Override
        public AuditTask[] newArray(int size) {
            return new AuditTask[size];
        }
    };
}

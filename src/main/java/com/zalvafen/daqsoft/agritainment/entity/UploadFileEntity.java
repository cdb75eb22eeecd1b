package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * A progress message of a board upload: isResult is 0 while it runs, progress goes from 0 to 100,
 * success tells the outcome.
 */
public class UploadFileEntity implements Serializable {
    private int isResult = 0;
    private int progress = 0;
    private boolean success = false;

    public int getIsResult() {
        return isResult;
    }

    public void setIsResult(int isResult) {
        this.isResult = isResult;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

// Stand-in for the unserved com.tea.fileselectlibrary file picker library: only the members this app calls.
package com.tea.fileselectlibrary;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Builds the request for FileSelectorActivity and reads the chosen paths back from its result. */
public class FileSelector {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MAX_NUM = "maxNum";
    static final String EXTRA_MAX_SIZE = "maxFileSize";
    static final String EXTRA_FILTER = "fileFilter";
    static final String EXTRA_RESULT = "selectorList";

    private final Activity activity;
    private String title = "选择文件";
    private int maxNum = 1;
    private boolean multiMode;
    private long maxFileSize = Long.MAX_VALUE;
    private String[] fileFilter;

    private FileSelector(Activity activity) {
        this.activity = activity;
    }

    public static FileSelector create(Activity activity) {
        return new FileSelector(activity);
    }

    /** The picker always lists files; the app passes false and nothing else depends on it. */
    public FileSelector isChooseFile(boolean chooseFile) {
        return this;
    }

    public FileSelector setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public FileSelector setTitle(String title) {
        this.title = title;
        return this;
    }

    public FileSelector setMutilyMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public FileSelector setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    public FileSelector setFileFilter(String[] extensions) {
        this.fileFilter = extensions;
        return this;
    }

    public void startForResult(int requestCode) {
        Intent intent = new Intent(activity, FileSelectorActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MAX_NUM, multiMode ? Math.max(1, maxNum) : 1);
        intent.putExtra(EXTRA_MAX_SIZE, maxFileSize);
        intent.putExtra(EXTRA_FILTER, fileFilter);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<String> obtainSelectorList(Intent data) {
        List<String> list = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT);
        return list == null ? new ArrayList<String>() : list;
    }
}

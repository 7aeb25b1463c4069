// Stand-in for the unserved com.tea.fileselectlibrary file picker library: its picker screen.
package com.tea.fileselectlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists the storage's files that match the filter and size; up to maxNum can be ticked. */
public class FileSelectorActivity extends Activity {
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int maxNum = in.getIntExtra(FileSelector.EXTRA_MAX_NUM, 1);
        long maxSize = in.getLongExtra(FileSelector.EXTRA_MAX_SIZE, Long.MAX_VALUE);
        String[] filter = in.getStringArrayExtra(FileSelector.EXTRA_FILTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(in.getStringExtra(FileSelector.EXTRA_TITLE));
        title.setTextSize(18);
        root.addView(title);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), filter, maxSize, files);
        for (File f : files) {
            CheckBox box = new CheckBox(this);
            box.setText(f.getName() + "\n" + f.getParent());
            String path = f.getAbsolutePath();
            box.setOnCheckedChangeListener((b, checked) -> {
                if (!checked) {
                    selected.remove(path);
                } else if (selected.size() >= maxNum) {
                    b.setChecked(false);
                    Toast.makeText(this, "最多选择" + maxNum + "个文件", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
            });
            list.addView(box);
        }
        if (files.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到文件");
            list.addView(empty);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (selected.isEmpty()) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(FileSelector.EXTRA_RESULT, selected));
            }
            finish();
        });
        root.addView(ok);
        setContentView(root);
    }

    /** Adds, recursively and sorted by name, the files under dir that pass the filter; hidden folders are skipped. */
    private static void collect(File dir, String[] filter, long maxSize, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    collect(f, filter, maxSize, out);
                }
            } else if (f.length() <= maxSize && matches(f.getName(), filter)) {
                out.add(f);
            }
        }
    }

    private static boolean matches(String name, String[] filter) {
        if (filter == null || filter.length == 0) {
            return true;
        }
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        for (String e : filter) {
            if (ext.equalsIgnoreCase(e)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Recognises the text in an image file. It reads the whole file, Base64-encodes it into a form
 * together with the given type, posts the form to the OCR service and joins the recognised lines
 * with newlines. The reply is parsed by type: "SX" expects the OrcDataYD shape with errorCode "0",
 * and any other type expects the OrcData shape with words_result. A failed parse or missing lines
 * throw, so callers get either text or an exception. The call blocks on the network.
 */
package com.dorvazo.kl_utils.utils.ocr;

import android.text.TextUtils;
import android.util.Base64;

import com.dorvazo.kl_txt_check.utils.NetHelp;
import com.dorvazo.kl_utils.utils.GsonUtil;
import com.dorvazo.kl_utils.utils.ocr.bean.OcrItem;
import com.dorvazo.kl_utils.utils.ocr.bean.OcrItemYd;
import com.dorvazo.kl_utils.utils.ocr.bean.OrcData;
import com.dorvazo.kl_utils.utils.ocr.bean.OrcDataYD;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 图片文字识别：YS 印刷文字，SX 手写文字
 */
public class OcrExec {

    private static final String OCR_URL = "http://ocr.example:8001/ocr";

    public static String exec(String path, String type) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // Reads until read returns -1 at the end of the file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // NO_WRAP keeps the Base64 text on one line, with no newline breaks inside the form value.
        String image = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        FormBody body = new FormBody.Builder().add("type", type).add("image", image).build();
        String result = NetHelp.post(OCR_URL, body);
        List<String> lines = new ArrayList<>();
        if ("SX".equals(type)) {
            OrcDataYD data = GsonUtil.stringToBean(result, OrcDataYD.class);
            if (data == null || !"0".equals(data.getErrorCode()) || data.getLines() == null) {
                throw new Exception("文字识别失败");
            }
            for (OcrItemYd item : data.getLines()) {
                lines.add(item.getText());
            }
        } else {
            OrcData data = GsonUtil.stringToBean(result, OrcData.class);
            if (data == null || data.getWords_result() == null) {
                throw new Exception("文字识别失败");
            }
            for (OcrItem item : data.getWords_result()) {
                lines.add(item.getWords());
            }
        }
        // Example: the lines "ab" and "cd" give "ab\ncd", and an empty line list gives an empty
        // string.
        return TextUtils.join("\n", lines);
    }
}

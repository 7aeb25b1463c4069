// Stand-in for the OCR service (POST http://ocr.example:8001/ocr): hands the picture on to Debian's
// tesseract (tesseract-ocr, tesseract-ocr-chi-sim) and answers in the printed (YS) or handwriting (SX) shape.
package stubserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Ocr {

    private static final String CJK_PUNCT = "[\\u3001-\\u303f\\uff01-\\uff0f\\uff1a-\\uff1f“”‘’…—]";
    private static final String SPACES_IN_CJK = "(?<=\\p{IsHan})[ \\t]+(?=(\\p{IsHan}|" + CJK_PUNCT + "))"
            + "|(?<=" + CJK_PUNCT + ")[ \\t]+(?=\\p{IsHan})";

    /** Answers the OCR request: type "YS" (printed) or "SX" (handwriting), image the picture's bytes in Base64. */
    public static Object answer(String type, String image) {
        boolean sx = "SX".equals(type);
        Map<String, Object> result = new LinkedHashMap<>();
        try {
            List<String> lines = recognize(Base64.getDecoder().decode(image == null ? "" : image.trim()));
            List<Map<String, String>> items = new ArrayList<>();
            for (String line : lines) {
                Map<String, String> item = new LinkedHashMap<>();
                if (sx) {
                    item.put("text", line);
                    item.put("boundingBox", "");
                } else {
                    item.put("words", line);
                }
                items.add(item);
            }
            if (sx) {
                result.put("errorCode", "0");
                result.put("lines", items);
            } else {
                result.put("words_result_num", items.size());
                result.put("words_result", items);
            }
        } catch (Exception e) {
            result.clear();
            if (sx) {
                result.put("errorCode", "1");
                result.put("lines", null);
            } else {
                result.put("error_code", 1);
                result.put("error_msg", "识别失败：" + e.getMessage());
            }
        }
        return result;
    }

    /** Runs tesseract on the picture and returns its non-blank lines, spaces between CJK characters removed. */
    static List<String> recognize(byte[] picture) throws Exception {
        if (picture.length == 0) {
            throw new IllegalArgumentException("图片为空");
        }
        Path file = Files.createTempFile("ocr", ".img");
        try {
            Files.write(file, picture);
            Process process = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", "chi_sim")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out;
            try (InputStream in = process.getInputStream()) {
                out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (process.waitFor() != 0) {
                throw new IllegalStateException("tesseract 退出码 " + process.exitValue());
            }
            List<String> lines = new ArrayList<>();
            for (String line : out.split("\\R")) {
                line = line.replaceAll(SPACES_IN_CJK, "").trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            return lines;
        } finally {
            Files.deleteIfExists(file);
        }
    }
}

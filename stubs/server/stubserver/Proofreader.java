// Stand-in for the proofreading server's checker (POST http://txtcheck.example:8001/txt/check):
// checks the jxPassword and finds errors in the text with a few small rules, as the README lists them.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Proofreader {

    /** One alert as the app reads it; end is the inclusive index of the last char of sourceText. */
    public static class Alert {
        int start;
        int end;
        String sourceText;
        String replaceText;
        int alertType;
        String alertMessage;

        Alert(int start, String sourceText, String replaceText, int alertType, String alertMessage) {
            this.start = start;
            this.end = start + sourceText.length() - 1;
            this.sourceText = sourceText;
            this.replaceText = replaceText;
            this.alertType = alertType;
            this.alertMessage = alertMessage;
        }
    }

    private static final Map<String, String> MISSPELLINGS = new LinkedHashMap<>();
    static {
        MISSPELLINGS.put("再接再励", "再接再厉");
        MISSPELLINGS.put("按装", "安装");
        MISSPELLINGS.put("既使", "即使");
        MISSPELLINGS.put("迫不急待", "迫不及待");
        MISSPELLINGS.put("一愁莫展", "一筹莫展");
        MISSPELLINGS.put("谈笑风声", "谈笑风生");
        MISSPELLINGS.put("默守成规", "墨守成规");
        MISSPELLINGS.put("甘败下风", "甘拜下风");
        MISSPELLINGS.put("穿流不息", "川流不息");
        MISSPELLINGS.put("水笼头", "水龙头");
    }
    private static final String EN_PUNCT = ",;:?!.";
    private static final String CN_PUNCT = "，；：？！。";
    private static final String FUNCTION_CHARS = "的了是在和就也都";
    private static final String[] COLLOQUIAL = {"啥", "咋", "搞定", "忽悠"};

    /** jxPassword must be the password's digits: odd ones put at the front, even ones appended. */
    public static boolean checkPassword(String password, String jxPassword) {
        if (password == null || jxPassword == null) {
            return false;
        }
        StringBuilder expected = new StringBuilder();
        for (char c : password.toCharArray()) {
            if (c >= '0' && c <= '9') {
                if ((c - '0') % 2 == 0) {
                    expected.append(c);
                } else {
                    expected.insert(0, c);
                }
            }
        }
        return expected.toString().equals(jxPassword);
    }

    public static List<Alert> check(String text) {
        List<Alert> alerts = new ArrayList<>();
        boolean[] claimed = new boolean[text.length()];
        int n = text.length();
        // type 4: misspellings
        for (Map.Entry<String, String> e : MISSPELLINGS.entrySet()) {
            for (int i = text.indexOf(e.getKey()); i >= 0; i = text.indexOf(e.getKey(), i + 1)) {
                add(alerts, claimed, new Alert(i, e.getKey(), e.getValue(), 4, "错别字：建议改为“" + e.getValue() + "”"));
            }
        }
        // type 4: English punctuation between two CJK characters
        for (int i = 1; i + 1 < n; i++) {
            int p = EN_PUNCT.indexOf(text.charAt(i));
            if (p >= 0 && isHan(text.charAt(i - 1)) && isHan(text.charAt(i + 1))) {
                add(alerts, claimed, new Alert(i, text.substring(i, i + 1), CN_PUNCT.substring(p, p + 1), 4, "中文中使用了英文标点符号"));
            }
        }
        // type 3: a word written twice in a row
        for (int i = 0; i < n; i++) {
            for (int len = 4; len >= 1; len--) {
                if (i + 2 * len > n || !allHan(text, i, i + 2 * len)) {
                    continue;
                }
                String word = text.substring(i, i + len);
                if ((len > 1 || FUNCTION_CHARS.contains(word)) && word.equals(text.substring(i + len, i + 2 * len))) {
                    add(alerts, claimed, new Alert(i + len, word, "", 3, "词语重复，建议删除"));
                    i += 2 * len - 1;
                    break;
                }
            }
        }
        // type 2: missing full stop at the end
        int last = n - 1;
        while (last >= 0 && Character.isWhitespace(text.charAt(last))) {
            last--;
        }
        if (last >= 0 && isHan(text.charAt(last))) {
            add(alerts, claimed, new Alert(last, text.substring(last, last + 1), "。", 2, "句末缺少标点符号"));
        }
        // type 1: a closing quote with no opening quote before it in the same sentence
        int sentenceStart = -1;
        boolean open = false;
        boolean ended = true;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if (ended && c != '”' && "。！？!?".indexOf(c) < 0) {
                ended = false;
                sentenceStart = -1;
                open = false;
            }
            if (sentenceStart < 0 && !Character.isWhitespace(c)) {
                sentenceStart = i;
            }
            if (c == '“') {
                open = true;
            } else if (c == '”') {
                if (!open && sentenceStart < i) {
                    add(alerts, claimed, new Alert(sentenceStart, text.substring(sentenceStart, sentenceStart + 1), "“", 1, "缺少前引号，请检查标点符号"));
                }
                open = false;
            } else if ("。！？!?\n".indexOf(c) >= 0) {
                ended = true;
            }
        }
        // type 16: colloquial words, a hint with no fix
        for (String word : COLLOQUIAL) {
            for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) {
                add(alerts, claimed, new Alert(i, word, null, 16, "提示：口语化表达，请人工确认"));
            }
        }
        alerts.sort(Comparator.comparingInt(a -> a.start));
        return alerts;
    }

    /** Adds the alert unless one of its positions is already claimed by another alert. */
    private static void add(List<Alert> alerts, boolean[] claimed, Alert alert) {
        for (int i = alert.start; i <= alert.end; i++) {
            if (claimed[i]) {
                return;
            }
        }
        for (int i = alert.start; i <= alert.end; i++) {
            claimed[i] = true;
        }
        alerts.add(alert);
    }

    private static boolean allHan(String text, int from, int to) {
        for (int i = from; i < to; i++) {
            if (!isHan(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}

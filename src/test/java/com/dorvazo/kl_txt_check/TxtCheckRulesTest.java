/*
 * Calls TxtCheckUtils.txtCheck directly, without any screen, on one sentence that triggers six
 * alert kinds. It checks each alert's span and replacement, that passing "1" leaves only the
 * non-punctuation alerts, and that an empty text is refused with code -1, a message and no items.
 */
package com.dorvazo.kl_txt_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvazo.kl_utils.bean.wucuobi.TxtCheckItem;
import com.dorvazo.kl_utils.bean.wucuobi.TxtResult;
import com.dorvazo.kl_utils.utils.text.TxtCheckUtils;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class TxtCheckRulesTest extends AppTestBase {

    /** Each kind of alert by its message's first two characters: "pos old→new". */
    static Map<String, String> fixes(TxtResult result) {
        Map<String, String> out = new HashMap<>();
        for (TxtCheckItem item : result.getTxtCheckItems()) {
            out.put(item.getAltMsg().substring(0, 2),
                    item.getPos()[0] + "-" + item.getPos()[1] + " " + item.getOldCopy() + "→" + item.getNewWord());
        }
        return out;
    }

    @Test
    public void eachAlertTypeMapsToItsFix() {
        // In this text the typo runs from index 4 to 8, after the four characters "他说：要", and the
        // second "我们" sits at 12 to 14. A result code of 10000 marks a successful check.
        TxtResult result = TxtCheckUtils.txtCheck("他说：要再接再励。”我们我们今天,去公园搞定了", "0");
        assertEquals(10000, result.getCode());
        Map<String, String> fixes = fixes(result);
        assertEquals("0-1 他→“他", fixes.get("缺少"));
        assertEquals("4-8 再接再励→再接再厉", fixes.get("错别"));
        assertEquals("12-14 我们→", fixes.get("词语"));
        assertEquals("16-17 ,→，", fixes.get("中文"));
        assertEquals("20-22 搞定→", fixes.get("提示"));
        assertEquals("22-23 了→了。", fixes.get("句末"));
        assertEquals(6, fixes.size());
    }

    @Test
    public void ignoringPunctuationDropsTheSymbolAlerts() {
        // With "1" the missing-quote, Chinese-comma and sentence-end alerts are gone, leaving the
        // hint, word and typo alerts shown in sorted order.
        Map<String, String> fixes = fixes(TxtCheckUtils.txtCheck("他说：要再接再励。”我们我们今天,去公园搞定了", "1"));
        assertEquals("[提示, 词语, 错别]", new java.util.TreeSet<>(fixes.keySet()).toString());
    }

    @Test
    public void emptyTextIsRefusedWithoutTheServer() {
        TxtResult result = TxtCheckUtils.txtCheck("", "0");
        assertEquals(-1, result.getCode());
        assertEquals("内容为空", result.getMsg());
        assertNull(result.getTxtCheckItems());
    }
}

/*
 * Maps text to pinyin initials one character at a time. ASCII passes through, EXTRA overrides
 * chosen characters, and everything else is encoded in GB2312 and looked up in the CODES ranges. A
 * character none of these place is kept as is.
 */
package com.brameria.hnrecovery.widget.pinnedsection;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母
 * 每个汉字换成它拼音的首字母(小写), 其它字符(数字、字母、符号)原样保留,
 * 例如 "北京市" -> "bjs", "13800000000" -> "13800000000"
 */
public class CharacterParser {

    /**
     * Used to get a character's two-byte GB2312 code.
     */
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * GB2312 一级汉字按拼音排列, 这里是每个首字母第一个汉字的区位码, 最后一个是一级汉字的结尾
     */
    private static final int[] CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
            49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689,
            54481, 55290};
    /**
     * LETTERS[i] answers codes from CODES[i] up to but not including CODES[i+1]. It lacks i, u and
     * v because no Mandarin syllable starts with them.
     */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    /**
     * 先查这里: 城市名里常见的二级汉字(二级汉字按部首排列, 查不了上面的表), 以及城市名里读音与表中不同的多音字
     */
    private static final String EXTRA = "亳b衢q泸l漯l濮p儋d邯h莆p淄z菏h郴c忻x滁c重c";

    /**
     * 没有名字(null 或空)时返回 "#", 调用方取第一个字符分组, 它排在 "#" 组
     */
    public String getSpelling(String chs) {
        StringBuilder builder = new StringBuilder();
        if (chs == null || chs.isEmpty()) {
            return "#";
        }
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // Characters below 0x80 are copied unchanged. Output letters are lowercase.
            builder.append(c < 0x80 ? c : getFirstLetter(c));
        }
        return builder.toString();
    }

    /**
     * 一个汉字拼音的首字母, 找不到时返回它自己
     */
    private char getFirstLetter(char c) {
        int index = EXTRA.indexOf(c);
        // EXTRA alternates character and letter, so only even positions are keys. Odd positions
        // are answers and are never matched as keys.
        if (index >= 0 && index % 2 == 0) {
            return EXTRA.charAt(index + 1);
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // Only two-byte encodings are looked up; any other encoding falls through and the
        // character is returned unchanged.
        if (bytes.length == 2) {
            // Masks each byte to unsigned and joins them as high*256 + low.
            int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            for (int i = 0; i < LETTERS.length(); i++) {
                // A code below the first entry, or at or above the last, matches no range and
                // falls through. For example, a code between CODES[2] and CODES[3] gives 'c'.
                if (code >= CODES[i] && code < CODES[i + 1]) {
                    return LETTERS.charAt(i);
                }
            }
        }
        return c;
    }
}

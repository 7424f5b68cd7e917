package io.github.solvero.aicompute;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * StringSimilarity — Các con số đo độ giống nhau giữa 2 chuỗi.
 *
 * Cách dùng:
 *   StringSimilarity.SimilarityReport r = StringSimilarity.compare("kitten", "sitting");
 *   System.out.println(r);
 */
public class StringSimilarity {

    // ══════════════════════════════════════
    //  SỐ 1: LEVENSHTEIN SIMILARITY
    //  1 − d / max(|s1|, |s2|)
    //  d = số phép chèn, xóa, thay tối thiểu
    // ══════════════════════════════════════

    public static double levenshteinSimilarity(String s1, String s2) {
        int maxLen = Math.max(s1.length(), s2.length());
        if (maxLen == 0) return 1.0; // 2 chuỗi rỗng: giống hệt
        // Two rows of the edit-distance table: prev = row i-1, curr = row i
        int[] prev = new int[s2.length() + 1];
        int[] curr = new int[s2.length() + 1];
        for (int j = 0; j <= s2.length(); j++) prev[j] = j;
        for (int i = 1; i <= s1.length(); i++) {
            curr[0] = i;
            for (int j = 1; j <= s2.length(); j++) {
                int cost = s1.charAt(i - 1) == s2.charAt(j - 1) ? 0 : 1;
                curr[j] = Math.min(Math.min(curr[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
            }
            int[] t = prev; prev = curr; curr = t;
        }
        return 1.0 - (double) prev[s2.length()] / maxLen;
    }

    // ══════════════════════════════════════
    //  SỐ 2: COSINE SIMILARITY
    //  Mỗi chuỗi → vector đếm số lần xuất hiện của từng ký tự
    //  0.0 = không chung ký tự nào, 1.0 = cùng tỉ lệ ký tự
    // ══════════════════════════════════════

    public static double cosineSimilarity(String s1, String s2) {
        // One dimension for each character that occurs in either string
        Map<Character, Integer> index = new LinkedHashMap<>();
        for (char c : (s1 + s2).toCharArray()) index.putIfAbsent(c, index.size());
        double[] v1 = new double[index.size()];
        double[] v2 = new double[index.size()];
        for (char c : s1.toCharArray()) v1[index.get(c)]++;
        for (char c : s2.toCharArray()) v2[index.get(c)]++;
        return VectorMath.cosineSimilarity(v1, v2);
    }

    // ══════════════════════════════════════
    //  SỐ 3: JARO-WINKLER SIMILARITY
    //  Jaro = (m/|s1| + m/|s2| + (m − t)/m) / 3
    //  JW   = Jaro + l * 0.1 * (1 − Jaro), l = tiền tố chung (tối đa 4)
    // ══════════════════════════════════════

    public static double jaroWinklerSimilarity(String s1, String s2) {
        if (s1.equals(s2)) return 1.0;
        int len1 = s1.length(), len2 = s2.length();
        if (len1 == 0 || len2 == 0) return 0.0;
        // Characters match only within this many positions of each other
        int window = Math.max(len1, len2) / 2 - 1;
        boolean[] matched1 = new boolean[len1];
        boolean[] matched2 = new boolean[len2];
        int m = 0;
        for (int i = 0; i < len1; i++) {
            int end = Math.min(i + window + 1, len2);
            for (int j = Math.max(0, i - window); j < end; j++) {
                if (!matched2[j] && s1.charAt(i) == s2.charAt(j)) {
                    matched1[i] = matched2[j] = true;
                    m++;
                    break;
                }
            }
        }
        if (m == 0) return 0.0;
        // Matched characters out of order, taken in pairs: t = half of them
        int outOfOrder = 0;
        for (int i = 0, j = 0; i < len1; i++) {
            if (!matched1[i]) continue;
            while (!matched2[j]) j++;
            if (s1.charAt(i) != s2.charAt(j)) outOfOrder++;
            j++;
        }
        double t = outOfOrder / 2.0;
        double jaro = ((double) m / len1 + (double) m / len2 + (m - t) / m) / 3.0;
        int prefix = 0;
        while (prefix < Math.min(4, Math.min(len1, len2)) && s1.charAt(prefix) == s2.charAt(prefix)) {
            prefix++;
        }
        return jaro + prefix * 0.1 * (1.0 - jaro);
    }

    // ══════════════════════════════════════
    //  TỔNG HỢP → SimilarityReport
    // ══════════════════════════════════════

    public static SimilarityReport compare(String s1, String s2) {
        SimilarityReport r = new SimilarityReport();
        r.levenshteinSimilarity = levenshteinSimilarity(s1, s2);
        r.cosineSimilarity      = cosineSimilarity(s1, s2);
        r.jaroWinklerSimilarity = jaroWinklerSimilarity(s1, s2);
        return r;
    }

    // ══════════════════════════════════════
    //  SimilarityReport
    // ══════════════════════════════════════

    public static class SimilarityReport {
        public double levenshteinSimilarity;  // 0.0-1.0, 1.0 = giống hệt
        public double cosineSimilarity;       // 0.0-1.0, 1.0 = cùng tỉ lệ ký tự
        public double jaroWinklerSimilarity;  // 0.0-1.0, 1.0 = giống hệt

        @Override
        public String toString() {
            return String.format(
                "=== So sánh chuỗi ===\n" +
                "  Levenshtein Sim    : %.4f\n" +
                "  Cosine Similarity  : %.4f\n" +
                "  Jaro-Winkler Sim   : %.4f\n",
                levenshteinSimilarity, cosineSimilarity, jaroWinklerSimilarity
            );
        }
    }
}

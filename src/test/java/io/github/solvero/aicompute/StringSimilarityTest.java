/*
 * Checks each string measure of AIComputeUtils against hand-computed values, including
 * empty-string edge cases.
 */
package io.github.solvero.aicompute;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StringSimilarityTest {

    private static final double EPS = 1e-4;

    @Test
    public void compareStringsReportsAllThreeFigures() {
        StringSimilarity.SimilarityReport r = AIComputeUtils.compareStrings("Python", "Python3");
        // "Python3" is one insertion away from "Python", and the longer length is 7.
        assertEquals(1 - 1.0 / 7, r.levenshteinSimilarity, EPS);
        // Six shared characters counted once each give a dot product of 6. The norms are √6 and
        // √7.
        assertEquals(6 / Math.sqrt(42), r.cosineSimilarity, EPS);
        // m = 6 and t = 0 give Jaro (1 + 6/7 + 1)/3 ≈ 0.9524. A prefix of 4 adds 0.4 × 0.0476,
        // giving 0.9714.
        assertEquals(0.9714, r.jaroWinklerSimilarity, EPS);
        String text = r.toString();
        assertTrue(text.startsWith("=== So sánh chuỗi ===\n"));
        assertTrue(text.contains(String.format("%.4f", r.cosineSimilarity)));
    }

    @Test
    public void levenshteinSimilarity() {
        assertEquals(1 - 3.0 / 7, AIComputeUtils.stringSimilarity("kitten", "sitting"), EPS);
        assertEquals(1.0, AIComputeUtils.stringSimilarity("", ""), 0);
        assertEquals(0.0, AIComputeUtils.stringSimilarity("", "abc"), 0);
    }

    @Test
    public void cosineSimilarityCountsCharacters() {
        // Anagrams have identical character counts, so their vectors are parallel.
        assertEquals(1.0, AIComputeUtils.stringCosineSimilarity("listen", "silent"), EPS);
        assertEquals(0.0, AIComputeUtils.stringCosineSimilarity("abc", "xyz"), 0);
        assertEquals(0.0, AIComputeUtils.stringCosineSimilarity("", "abc"), 0);
    }

    @Test
    public void jaroWinkler() {
        // The H/T swap counts twice, so t = 1 and Jaro ≈ 0.9444. The prefix "MAR" lifts it to
        // 0.9611.
        assertEquals(0.9611, AIComputeUtils.jaroWinkler("MARTHA", "MARHTA"), EPS);
        // Only D, I, O and N match within a window of 3, and the prefix is 2: (0.8 + 0.5 + 1)/3 +
        // 0.2 × (1 − 0.7667) ≈ 0.8133.
        assertEquals(0.8133, AIComputeUtils.jaroWinkler("DIXON", "DICKSONX"), EPS);
        assertEquals(1.0, AIComputeUtils.jaroWinkler("", ""), 0);
        assertEquals(0.0, AIComputeUtils.jaroWinkler("", "abc"), 0);
    }
}

/*
 * Checks the vector functions of AIComputeUtils on small vectors whose results can be worked by
 * hand. These cover angle cases for cosine, a 3-4-5 distance, min-max scaling, softmax, and
 * rejection of mismatched lengths.
 */
package io.github.solvero.aicompute;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class VectorMathTest {

    private static final double EPS = 1e-9;

    @Test
    public void cosineSimilarityFollowsTheAngle() {
        assertEquals(1.0, AIComputeUtils.cosineSimilarity(new double[]{1, 2, 3}, new double[]{2, 4, 6}), EPS);
        assertEquals(0.0, AIComputeUtils.cosineSimilarity(new double[]{1, 0}, new double[]{0, 1}), EPS);
        assertEquals(-1.0, AIComputeUtils.cosineSimilarity(new double[]{1, 0}, new double[]{-3, 0}), EPS);
        // A zero vector has no direction, so exactly 0.0 is expected rather than NaN.
        assertEquals(0.0, AIComputeUtils.cosineSimilarity(new double[]{0, 0}, new double[]{1, 1}), 0);
    }

    @Test
    public void euclideanDistance() {
        // The differences are 3 and 4, so the distance is √25 = 5.
        assertEquals(5.0, AIComputeUtils.euclideanDistance(new double[]{1, 1}, new double[]{4, 5}), EPS);
    }

    @Test
    public void normalizeMapsMinToZeroAndMaxToOne() {
        double[] v = {2, 4, 6};
        // The minimum 2 and range 4 send 4 to (4 − 2)/4 = 0.5.
        assertArrayEquals(new double[]{0, 0.5, 1}, AIComputeUtils.normalize(v), EPS);
        // The input must be left unchanged, since the result is a new array.
        assertArrayEquals(new double[]{2, 4, 6}, v, 0);
        assertArrayEquals(new double[]{0, 0}, AIComputeUtils.normalize(new double[]{3, 3}), 0);
    }

    @Test
    public void softmaxGivesProbabilities() {
        double e = Math.E, sum = 1 + e + e * e;
        assertArrayEquals(new double[]{1 / sum, e / sum, e * e / sum},
                AIComputeUtils.softmax(new double[]{1, 2, 3}), EPS);
        // Unshifted, exp(1000) overflows to infinity. After subtracting the max each term is
        // exp(0) = 1, giving 0.5 each.
        assertArrayEquals(new double[]{0.5, 0.5}, AIComputeUtils.softmax(new double[]{1000, 1000}), EPS);
    }

    @Test
    public void vectorsOfDifferentLengthsAreRefused() {
        double[] a = {1, 2}, b = {1, 2, 3};
        assertThrows(IllegalArgumentException.class, () -> AIComputeUtils.cosineSimilarity(a, b));
        assertThrows(IllegalArgumentException.class, () -> AIComputeUtils.euclideanDistance(a, b));
    }
}

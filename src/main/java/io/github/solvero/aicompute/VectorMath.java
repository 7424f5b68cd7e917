package io.github.solvero.aicompute;

/**
 * VectorMath — Các phép toán trên vector số thực.
 *
 * Cách dùng:
 *   VectorMath.cosineSimilarity(v1, v2)
 *   VectorMath.softmax(v)
 */
public class VectorMath {

    // ══════════════════════════════════════
    //  SO SÁNH 2 VECTOR
    // ══════════════════════════════════════

    /** Cosine similarity: (A·B) / (||A|| * ||B||), từ -1.0 đến 1.0. Vector 0 cho 0.0. */
    public static double cosineSimilarity(double[] v1, double[] v2) {
        requireSameLength(v1, v2);
        double dot = 0, norm1 = 0, norm2 = 0;
        for (int i = 0; i < v1.length; i++) {
            dot   += v1[i] * v2[i];
            norm1 += v1[i] * v1[i];
            norm2 += v2[i] * v2[i];
        }
        // A zero vector has no direction: 0.0 instead of 0/0 = NaN
        if (norm1 == 0 || norm2 == 0) return 0.0;
        return dot / Math.sqrt(norm1 * norm2);
    }

    /** Khoảng cách Euclid: √Σ(v1ᵢ − v2ᵢ)², 0.0 = giống hệt. */
    public static double euclideanDistance(double[] v1, double[] v2) {
        requireSameLength(v1, v2);
        double sum = 0;
        for (int i = 0; i < v1.length; i++) {
            double d = v1[i] - v2[i];
            sum += d * d;
        }
        return Math.sqrt(sum);
    }

    // ══════════════════════════════════════
    //  BIẾN ĐỔI 1 VECTOR
    // ══════════════════════════════════════

    /** Min-Max normalization về [0.0, 1.0], trả về mảng mới. Vector hằng cho toàn 0. */
    public static double[] normalize(double[] v) {
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (double x : v) {
            min = Math.min(min, x);
            max = Math.max(max, x);
        }
        double range = max - min;
        double[] out = new double[v.length];
        // A constant vector has range 0: leave the zeros instead of dividing by 0
        if (range == 0) return out;
        for (int i = 0; i < v.length; i++) {
            out[i] = (v[i] - min) / range;
        }
        return out;
    }

    /** Softmax: e^vᵢ / Σ e^vⱼ, tổng = 1.0. */
    public static double[] softmax(double[] v) {
        double max = Double.NEGATIVE_INFINITY;
        for (double x : v) max = Math.max(max, x);
        // Shifting by the max leaves the result unchanged and keeps exp from overflowing
        double[] out = new double[v.length];
        double sum = 0;
        for (int i = 0; i < v.length; i++) {
            out[i] = Math.exp(v[i] - max);
            sum += out[i];
        }
        for (int i = 0; i < v.length; i++) {
            out[i] /= sum;
        }
        return out;
    }

    // ══════════════════════════════════════
    //  THỐNG KÊ
    // ══════════════════════════════════════

    /** Trung bình cộng. */
    public static double mean(double[] v) {
        double sum = 0;
        for (double x : v) sum += x;
        return sum / v.length;
    }

    /** Độ lệch chuẩn tổng thể (chia cho n, như hiệp phương sai trong ImageSimilarity.ssim). */
    public static double std(double[] v) {
        double mu = mean(v);
        double sum = 0;
        for (double x : v) sum += (x - mu) * (x - mu);
        return Math.sqrt(sum / v.length);
    }

    // ══════════════════════════════════════
    //  HELPERS
    // ══════════════════════════════════════

    // Elements are paired by index, so both vectors must have the same length
    private static void requireSameLength(double[] v1, double[] v2) {
        if (v1.length != v2.length) {
            throw new IllegalArgumentException(
                "Hai vector khác độ dài: " + v1.length + " và " + v2.length);
        }
    }
}

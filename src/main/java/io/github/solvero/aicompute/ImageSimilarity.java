package io.github.solvero.aicompute;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * ImageSimilarity — "Các con số và cách tính độ giống nhau giữa 2 bức ảnh"
 *
 * Quy trình:
 *   1. Ảnh → resize về 64x64 → grayscale ma trận số
 *   2. Ma trận → flatten thành vector 1 chiều
 *   3. Vector → So sánh bằng Cosine, MSE, PSNR, Hash, SSIM
 *
 * Cách dùng:
 *   ImageSimilarity.SimilarityReport r = ImageSimilarity.compare("a.png", "b.png");
 *   System.out.println(r);
 */
public class ImageSimilarity {

    private static final int DEFAULT_SIZE = 64;

    // ══════════════════════════════════════
    //  SỐ 1: COSINE SIMILARITY
    //  cos(θ) = (A·B) / (||A|| * ||B||)
    //  Ảnh grayscale 64x64 → flatten thành vector
    // ══════════════════════════════════════

    public static double cosineSimilarity(BufferedImage img1, BufferedImage img2) {
        double[] v1 = getVector(img1);
        double[] v2 = getVector(img2);
        return VectorMath.cosineSimilarity(v1, v2);
    }

    // ══════════════════════════════════════
    //  SỐ 2: MSE (Mean Squared Error)
    //  MSE = (1/n) * Σ (pixel1_i - pixel2_i)²
    //  = 0 là giống hệt, càng lớn càng khác
    // ══════════════════════════════════════

    public static double mse(BufferedImage img1, BufferedImage img2) {
        double[] v1 = getVector(img1);
        double[] v2 = getVector(img2);
        double sum = 0;
        // Loops over v1's length and indexes v2 the same way. Both vectors come from getVector
        // with the same size and grayscale flag, which keeps the lengths matched.
        for (int i = 0; i < v1.length; i++) {
            double d = v1[i] - v2[i];
            sum += d * d;
        }
        return sum / v1.length;
    }

    // ══════════════════════════════════════
    //  SỐ 3: PSNR (Peak Signal-to-Noise Ratio)
    //  PSNR = 10 * log10(1.0 / MSE)  [dB]
    //  > 30dB = tốt, > 40dB = rất tốt, ∞ = giống hệt
    // ══════════════════════════════════════

    public static double psnr(BufferedImage img1, BufferedImage img2) {
        double mseVal = mse(img1, img2);
        // Returns early for identical vectors instead of evaluating 1.0/0. Example: MSE 0.001
        // gives 10·log10(1000) = 30 dB. The 1.0 numerator is the peak value, so this dB scale only
        // holds for pixel values in [0,1].
        if (mseVal == 0) return Double.POSITIVE_INFINITY; // Giống hệt: PSNR vô cùng lớn
        return 10.0 * Math.log10(1.0 / mseVal);
    }

    // ══════════════════════════════════════
    //  SỐ 4: HISTOGRAM SIMILARITY
    //  Đếm số pixel ở mỗi mức 0-255 (256 bin)
    //  So sánh phân bố màu sắc, bất kể vị trí pixel
    // ══════════════════════════════════════

    public static double histogramSimilarity(BufferedImage img1, BufferedImage img2) {
        double[] h1 = histogram(img1);
        double[] h2 = histogram(img2);
        // Bhattacharyya coefficient: Σ sqrt(h1_i * h2_i) / sqrt(Σh1_i * Σh2_i)
        // Vì cả 2 đã normalize nên chỉ cần sqrt tích
        double coeff = 0;
        for (int i = 0; i < 256; i++) {
            // Both histograms already sum to 1.0, so the denominator sqrt(Σh1·Σh2) equals 1 and is
            // dropped. If the two distributions share no non-zero bin, every product is 0 and the
            // result is 0.
            coeff += Math.sqrt(h1[i] * h2[i]);
        }
        return coeff; // 1.0 = giống hệt, 0.0 = không overlap
    }

    // ══════════════════════════════════════
    //  SỐ 5: AVERAGE HASH DISTANCE
    //  aHash: mỗi pixel so với trung bình → 1 hoặc 0
    //  Hamming distance = số bit khác nhau giữa 2 hash
    //  0 = giống hệt, 64 = hoàn toàn đảo ngược
    // ══════════════════════════════════════

    public static int aHashDistance(BufferedImage img1, BufferedImage img2) {
        return ImageUtils.hashDistance(ImageUtils.averageHash(img1), ImageUtils.averageHash(img2));
    }

    // ══════════════════════════════════════
    //  SỐ 6: DIFFERENCE HASH DISTANCE
    //  dHash: so sánh các pixel kề nhau → 1 hoặc 0
    // ══════════════════════════════════════

    public static int dHashDistance(BufferedImage img1, BufferedImage img2) {
        return ImageUtils.hashDistance(ImageUtils.differenceHash(img1), ImageUtils.differenceHash(img2));
    }

    // ══════════════════════════════════════
    //  SỐ 7: STRUCTURAL SIMILARITY INDEX (SSIM)
    //  Công thức:
    //  SSIM(x,y) = [(2μxμy + C1)(2σxy + C2)] / [(μx²+μy²+C1)(σx²+σy²+C2)]
    //
    //  Với: μ = trung bình toàn ảnh, σ = độ lệch chuẩn, σxy = hiệp phương sai
    //       C1 = (0.01*1.0)² = 0.0001, C2 = (0.03*1.0)² = 0.0009
    //  1.0 = giống hệt, dưới 0 = rất khác (tương quan âm)
    // ══════════════════════════════════════

    public static double ssim(BufferedImage img1, BufferedImage img2) {
        double[] v1 = getVector(img1);
        double[] v2 = getVector(img2);
        double mu1 = VectorMath.mean(v1);
        double mu2 = VectorMath.mean(v2);
        double sig1 = VectorMath.std(v1);
        double sig2 = VectorMath.std(v2);
        // Hiệp phương sai σxy
        double sig12 = 0;
        for (int i = 0; i < v1.length; i++) {
            sig12 += (v1[i] - mu1) * (v2[i] - mu2);
        }
        // This is population covariance, dividing by n. All statistics here are global over the
        // whole image.
        sig12 /= v1.length;
        double C1 = 0.0001; // (0.01 * 1.0)²  — với ảnh normalized [0,1]
        double C2 = 0.0009; // (0.03 * 1.0)²
        // C1 and C2 keep the denominator above zero. For two flat images both σ are 0, so the
        // second factor becomes C2 = 0.0009. For two black images both μ are 0, so the first
        // factor becomes C1 = 0.0001.
        return ((2*mu1*mu2 + C1) * (2*sig12 + C2)) /
               ((mu1*mu1 + mu2*mu2 + C1) * (sig1*sig1 + sig2*sig2 + C2));
    }

    // ══════════════════════════════════════
    //  TỔNG HỢP → SimilarityReport
    // ══════════════════════════════════════

    public static SimilarityReport compare(BufferedImage img1, BufferedImage img2) {
        SimilarityReport r = new SimilarityReport();
        r.cosineSimilarity    = cosineSimilarity(img1, img2);
        // psnr calls mse again, and every metric resizes both images on its own. One compare
        // therefore repeats identical resizes, but the results are unaffected.
        r.mse                 = mse(img1, img2);
        r.psnr                = psnr(img1, img2);
        r.histogramSimilarity = histogramSimilarity(img1, img2);
        r.aHashDistance       = aHashDistance(img1, img2);
        r.dHashDistance       = dHashDistance(img1, img2);
        r.ssim                = ssim(img1, img2);
        return r;
    }

    public static SimilarityReport compare(String path1, String path2) throws IOException {
        BufferedImage img1 = ImageUtils.loadImage(path1);
        BufferedImage img2 = ImageUtils.loadImage(path2);
        return compare(img1, img2);
    }

    // ══════════════════════════════════════
    //  HELPERS
    // ══════════════════════════════════════

    private static double[] getVector(BufferedImage img) {
        // Every vector metric goes through this fixed 64×64 grayscale step, so images of any size
        // are compared on equal-length vectors.
        BufferedImage resized = ImageUtils.resize(img, DEFAULT_SIZE, DEFAULT_SIZE);
        return ImageUtils.toDoubleArray(resized, true); // grayscale vector
    }

    // Histogram 256 bin, normalize về probability distribution
    private static double[] histogram(BufferedImage img) {
        BufferedImage r = ImageUtils.resize(img, DEFAULT_SIZE, DEFAULT_SIZE);
        int[] pixels = ImageUtils.toIntArray(r);
        double[] hist = new double[256];
        for (int p : pixels) {
            // Each pixel value is used directly as a bin index, so toIntArray must yield values in
            // 0–255. Anything outside that range throws ArrayIndexOutOfBoundsException.
            hist[p] += 1;
        }
        // Normalize về tổng = 1.0 (probability distribution)
        for (int i = 0; i < 256; i++) {
            // After this loop each bin is a fraction of the 64×64 = 4096 pixels, so the bins sum
            // to 1.0. Example: 1024 pixels at one level give 0.25. Changing DEFAULT_SIZE changes
            // this pixel count.
            hist[i] /= pixels.length;
        }
        return hist;
    }

    // ══════════════════════════════════════
    //  SimilarityReport
    // ══════════════════════════════════════

    public static class SimilarityReport {
        public double cosineSimilarity;      // 1.0 = giống hệt
        public double mse;                   // 0.0+, 0.0 = giống hệt
        public double psnr;                  // dB, Infinity = giống hệt
        public double histogramSimilarity;   // 0.0-1.0, 1.0 = giống hệt
        public int    aHashDistance;         // 0-64, 0 = giống hệt
        public int    dHashDistance;         // 0-64, 0 = giống hệt
        public double ssim;                  // 1.0 = giống hệt

        /** Đánh giá tổng hợp trả về String dễ đọc */
        public String verdict() {
            // A negative SSIM is clamped to 0, so an anti-correlated score cannot pull the average
            // below what the other two give. Cosine and histogram are used as they are. Example:
            // cosine 0.98, histogram 0.97 and SSIM 0.91 give avg 0.953; with aHashDistance 4 that
            // returns the first verdict.
            double avg = (cosineSimilarity + histogramSimilarity + Math.max(0, ssim)) / 3.0;
            // The checks run strictest first and return on the first match. Reordering them would
            // let a looser band catch near-identical images. The 60% band and the fallback ignore
            // aHashDistance.
            if (avg >= 0.95 && aHashDistance <= 5)  return "Rất giống nhau (>95%)";
            if (avg >= 0.80 && aHashDistance <= 15) return "Khá giống nhau (80-95%)";
            if (avg >= 0.60)                         return "Hơi giống nhau (60-80%)";
            return "Khác nhau (<60%)";
        }

        @Override
        public String toString() {
            return String.format(
                "=== So sánh ảnh ===\n" +
                "  Cosine Similarity  : %.4f\n" +
                "  MSE                : %.6f\n" +
                "  PSNR               : %.2f dB\n" +
                "  Histogram Sim      : %.4f\n" +
                "  aHash Distance     : %d / 64\n" +
                "  dHash Distance     : %d / 64\n" +
                "  SSIM               : %.4f\n" +
                "  Kết luận           : %s\n",
                cosineSimilarity, mse, psnr, histogramSimilarity,
                aHashDistance, dHashDistance, ssim, verdict()
            );
        }
    }
}

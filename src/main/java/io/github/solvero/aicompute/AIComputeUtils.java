package io.github.solvero.aicompute;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * AIComputeUtils — Điểm khởi đầu nhanh.
 *
 * Cách dùng:
 *   AIComputeUtils.compareStrings("hello", "hello world")
 *   AIComputeUtils.compareImages("img1.png", "img2.png")
 *   AIComputeUtils.imageToVector("photo.jpg", true)
 *   AIComputeUtils.cosineSimilarity(vec1, vec2)
 */
public class AIComputeUtils {

    // ══════════════════════════════════════
    //  STRING — Tiện ích nhanh
    // ══════════════════════════════════════

    /**
     * So sánh 2 chuỗi. Trả về đủ các số liệu.
     *
     * <pre>
     * StringSimilarity.SimilarityReport r = AIComputeUtils.compareStrings("Python", "Python3");
     * System.out.println(r);
     * </pre>
     */
    public static StringSimilarity.SimilarityReport compareStrings(String s1, String s2) {
        return StringSimilarity.compare(s1, s2);
    }

    /** Levenshtein similarity (0.0–1.0). 1.0 = giống hệt. */
    public static double stringSimilarity(String s1, String s2) {
        return StringSimilarity.levenshteinSimilarity(s1, s2);
    }

    /** Cosine similarity giữa 2 chuỗi (0.0–1.0). */
    public static double stringCosineSimilarity(String s1, String s2) {
        return StringSimilarity.cosineSimilarity(s1, s2);
    }

    /** Jaro-Winkler similarity (0.0–1.0). Tốt cho tên riêng. */
    public static double jaroWinkler(String s1, String s2) {
        return StringSimilarity.jaroWinklerSimilarity(s1, s2);
    }

    // ══════════════════════════════════════
    //  IMAGE — Tiện ích nhanh
    // ══════════════════════════════════════

    /**
     * Chuyển ảnh thành vector số thực.
     * Kích thước mặc định: 64×64 pixels.
     *
     * @param imagePath đường dẫn file ảnh
     * @param grayscale true = grayscale, false = RGB
     */
    public static double[] imageToVector(String imagePath, boolean grayscale)
            throws IOException {
        BufferedImage img     = ImageUtils.loadImage(imagePath);
        // Fixed 64×64 whatever the source size, so vectors from different images come out the same
        // length and can go straight into cosineSimilarity or euclideanDistance, which pair
        // elements by index.
        BufferedImage resized = ImageUtils.resize(img, 64, 64);
        return ImageUtils.toDoubleArray(resized, grayscale);
    }

    /**
     * Chuyển ảnh thành chuỗi số.
     */
    public static String imageToNumberString(String imagePath, boolean grayscale)
            throws IOException {
        // Goes through imageToVector, so the text holds the 64×64 resized pixels, not the original
        // image.
        double[] vector = imageToVector(imagePath, grayscale);
        return ImageUtils.arrayToString(vector);
    }

    /**
     * Tạo fingerprint ảnh dạng text (average hash).
     * Dùng để so sánh ảnh nhanh qua chuỗi.
     */
    public static String imageAverageHash(String imagePath) throws IOException {
        // The hash is taken from the image exactly as loaded. No 64×64 resize happens at this
        // level, unlike imageToVector.
        return ImageUtils.averageHash(ImageUtils.loadImage(imagePath));
    }

    /** Difference hash — tốt cho kiểm tra ảnh có bị chỉnh sửa không. */
    public static String imageDifferenceHash(String imagePath) throws IOException {
        return ImageUtils.differenceHash(ImageUtils.loadImage(imagePath));
    }

    // ══════════════════════════════════════
    //  IMAGE SIMILARITY — Tiện ích nhanh
    // ══════════════════════════════════════

    /**
     * Đánh giá độ giống nhau giữa 2 ảnh.
     *
     * <pre>
     * ImageSimilarity.SimilarityReport r = AIComputeUtils.compareImages("a.png", "b.png");
     * System.out.println(r.verdict());   // "Rất giống nhau (>95%)"
     * System.out.printf("Cosine   : %.4f%n", r.cosineSimilarity);
     * System.out.printf("PSNR     : %.2f dB%n", r.psnr);
     * System.out.printf("SSIM     : %.4f%n", r.ssim);
     * System.out.printf("Hash dist: %d/64%n", r.aHashDistance);
     * </pre>
     */
    public static ImageSimilarity.SimilarityReport compareImages(String path1, String path2)
            throws IOException {
        return ImageSimilarity.compare(path1, path2);
    }

    /** Chỉ lấy cosine similarity giữa 2 ảnh. */
    public static double imageSimilarity(String path1, String path2) throws IOException {
        // Both files are loaded before any comparison. If the first path fails, its IOException is
        // thrown and the second file is never read.
        BufferedImage img1 = ImageUtils.loadImage(path1);
        BufferedImage img2 = ImageUtils.loadImage(path2);
        // The images are passed as loaded; ImageSimilarity resizes both to 64×64 grayscale itself,
        // so images of different sizes can be compared. The grayscale choice is fixed there and
        // cannot be changed from here.
        return ImageSimilarity.cosineSimilarity(img1, img2);
    }

    /** Chỉ lấy SSIM giữa 2 ảnh. */
    public static double imageSSIM(String path1, String path2) throws IOException {
        BufferedImage img1 = ImageUtils.loadImage(path1);
        BufferedImage img2 = ImageUtils.loadImage(path2);
        // SSIM here is computed once over the whole 64×64 image, not per window. It can fall below
        // 0 for negatively correlated images.
        return ImageSimilarity.ssim(img1, img2);
    }

    /** Chỉ lấy aHash distance (0 = giống nhau, 64 = khác nhau hoàn toàn). */
    public static int imageHashDistance(String path1, String path2) throws IOException {
        BufferedImage img1 = ImageUtils.loadImage(path1);
        BufferedImage img2 = ImageUtils.loadImage(path2);
        return ImageSimilarity.aHashDistance(img1, img2);
    }

    // ══════════════════════════════════════
    //  VECTOR MATH — Tiện ích nhanh
    // ══════════════════════════════════════

    /** Cosine Similarity giữa 2 vector (-1.0 đến 1.0, giống nhau = 1.0). */
    public static double cosineSimilarity(double[] v1, double[] v2) {
        return VectorMath.cosineSimilarity(v1, v2);
    }

    /** Euclidean distance giữa 2 vector (0.0 = giống hệt). */
    public static double euclideanDistance(double[] v1, double[] v2) {
        return VectorMath.euclideanDistance(v1, v2);
    }

    /** Min-Max normalization: đưa tất cả giá trị về [0.0, 1.0]. */
    public static double[] normalize(double[] v) {
        return VectorMath.normalize(v);
    }

    /** Softmax: biến vector thành xác suất tổng = 1.0. */
    public static double[] softmax(double[] v) {
        return VectorMath.softmax(v);
    }
}

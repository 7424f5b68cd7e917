package io.github.solvero.aicompute;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * ImageUtils — Đọc ảnh, đổi kích thước, chuyển ảnh thành số và hash.
 *
 * Cách dùng:
 *   BufferedImage img = ImageUtils.loadImage("photo.jpg");
 *   double[] v = ImageUtils.toDoubleArray(ImageUtils.resize(img, 64, 64), true);
 *   String hash = ImageUtils.averageHash(img);
 */
public class ImageUtils {

    // ══════════════════════════════════════
    //  ĐỌC VÀ ĐỔI KÍCH THƯỚC
    // ══════════════════════════════════════

    /** Đọc file ảnh (PNG, JPEG, BMP, GIF). Ném IOException có tên file nếu không đọc được. */
    public static BufferedImage loadImage(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException("Không tìm thấy file ảnh: " + path);
        }
        BufferedImage img = ImageIO.read(file);
        // ImageIO.read returns null when no reader knows the format
        if (img == null) throw new IOException("Không đọc được ảnh: " + path);
        return img;
    }

    /** Co giãn toàn bộ ảnh về width×height (bilinear), trả về ảnh RGB mới. */
    public static BufferedImage resize(BufferedImage img, int width, int height) {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, width, height, null);
        g.dispose();
        return out;
    }

    // ══════════════════════════════════════
    //  ẢNH → SỐ
    // ══════════════════════════════════════

    /**
     * Ảnh → vector, từng hàng một, giá trị trong [0, 1].
     *
     * @param grayscale true = 1 giá trị/pixel (độ sáng), false = 3 giá trị/pixel (R, G, B)
     */
    public static double[] toDoubleArray(BufferedImage img, boolean grayscale) {
        int w = img.getWidth(), h = img.getHeight();
        double[] out = new double[w * h * (grayscale ? 1 : 3)];
        int k = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                if (grayscale) {
                    out[k++] = luminance(rgb) / 255.0;
                } else {
                    out[k++] = ((rgb >> 16) & 0xFF) / 255.0;
                    out[k++] = ((rgb >> 8) & 0xFF) / 255.0;
                    out[k++] = (rgb & 0xFF) / 255.0;
                }
            }
        }
        return out;
    }

    /** Ảnh → độ sáng mỗi pixel, số nguyên 0–255, từng hàng một. */
    public static int[] toIntArray(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = (int) Math.round(luminance(img.getRGB(x, y)));
            }
        }
        return out;
    }

    /** Mảng số → chuỗi, các số cách nhau bởi dấu phẩy. */
    public static String arrayToString(double[] values) {
        return Arrays.stream(values).mapToObj(Double::toString).collect(Collectors.joining(","));
    }

    // ══════════════════════════════════════
    //  HASH ẢNH (64 bit dạng chuỗi '0'/'1')
    // ══════════════════════════════════════

    /** aHash: ảnh 8×8 grayscale, '1' nếu pixel sáng hơn trung bình, ngược lại '0'. */
    public static String averageHash(BufferedImage img) {
        double[] pixels = toDoubleArray(resize(img, 8, 8), true);
        double mean = VectorMath.mean(pixels);
        StringBuilder sb = new StringBuilder(64);
        for (double p : pixels) sb.append(p > mean ? '1' : '0');
        return sb.toString();
    }

    /** dHash: ảnh 9×8 grayscale, '1' nếu pixel sáng hơn pixel bên phải, ngược lại '0'. */
    public static String differenceHash(BufferedImage img) {
        double[] pixels = toDoubleArray(resize(img, 9, 8), true);
        StringBuilder sb = new StringBuilder(64);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                sb.append(pixels[y * 9 + x] > pixels[y * 9 + x + 1] ? '1' : '0');
            }
        }
        return sb.toString();
    }

    /** Hamming distance: số vị trí khác nhau giữa 2 hash (0 = giống hệt). */
    public static int hashDistance(String h1, String h2) {
        if (h1.length() != h2.length()) {
            throw new IllegalArgumentException(
                "Hai hash khác độ dài: " + h1.length() + " và " + h2.length());
        }
        int distance = 0;
        for (int i = 0; i < h1.length(); i++) {
            if (h1.charAt(i) != h2.charAt(i)) distance++;
        }
        return distance;
    }

    // ══════════════════════════════════════
    //  HELPERS
    // ══════════════════════════════════════

    // Luma weights 0.299 R + 0.587 G + 0.114 B, from 0 to 255
    private static double luminance(int rgb) {
        return 0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF);
    }
}

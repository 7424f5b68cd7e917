/*
 * Builds gray horizontal-gradient images in a temporary folder before each test and checks the
 * image functions of AIComputeUtils against values that follow from a gradient. Checks cover
 * vector length and range, number strings, hashes, similarity reports against the image itself and
 * its inverse, scale changes and unreadable files. The three files use different formats, so PNG,
 * BMP and JPEG reading are all exercised.
 */
package io.github.solvero.aicompute;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Comparisons between images use the file paths stored by writeImages, so every test gets freshly
 * written files.
 */
public class ImageSimilarityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String gradient, inverse, bigGradient;

    @Before
    public void writeImages() throws IOException {
        gradient    = write("gradient.png", 128, 96, false, "png");
        inverse     = write("inverse.bmp", 128, 96, true, "bmp");
        bigGradient = write("big.jpg", 300, 200, false, "jpg");
    }

    // Horizontal gradient, black on the left to white on the right (or the other way round)
    private String write(String name, int w, int h, boolean inverted, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Integer division maps column 0 to 0 and the last column to 255. For w = 128,
                // column 127 gives 127*255/127 = 255.
                int v = x * 255 / (w - 1);
                if (inverted) v = 255 - v;
                // Equal red, green and blue make a gray pixel whose brightness is v.
                img.setRGB(x, y, v << 16 | v << 8 | v);
            }
        }
        File file = new File(folder.getRoot(), name);
        ImageIO.write(img, format, file);
        return file.getPath();
    }

    @Test
    public void imageToVectorGivesValuesInZeroToOne() throws IOException {
        double[] gray = AIComputeUtils.imageToVector(gradient, true);
        // The expected length is 64×64 whatever the source size. Row-major order puts the first
        // row's leftmost pixel at index 0 and its rightmost at 63.
        assertEquals(64 * 64, gray.length);
        // The 0.02 tolerance allows for interpolation blending neighbouring columns.
        assertEquals(0.0, gray[0], 0.02);
        assertEquals(1.0, gray[63], 0.02);
        assertEquals(64 * 64 * 3, AIComputeUtils.imageToVector(gradient, false).length);
    }

    @Test
    public void imageToNumberStringListsTheVector() throws IOException {
        String[] numbers = AIComputeUtils.imageToNumberString(gradient, true).split(",");
        double[] vector = AIComputeUtils.imageToVector(gradient, true);
        assertEquals(vector.length, numbers.length);
        // The tolerance is 0 because Double.toString output parses back to the same double.
        assertEquals(vector[100], Double.parseDouble(numbers[100]), 0);
    }

    @Test
    public void hashesOfAGradient() throws IOException {
        // On an 8×8 gradient the left four columns of each row are below the mean and the right
        // four are above it. That gives "00001111" for each of the 8 rows.
        assertEquals("00001111".repeat(8), AIComputeUtils.imageAverageHash(gradient));
        // Each pixel is darker than its right neighbour, and brighter in the inverse
        assertEquals("0".repeat(64), AIComputeUtils.imageDifferenceHash(gradient));
        assertEquals("1".repeat(64), AIComputeUtils.imageDifferenceHash(inverse));
    }

    @Test
    public void compareImagesOfAnImageWithItself() throws IOException {
        ImageSimilarity.SimilarityReport r = AIComputeUtils.compareImages(gradient, gradient);
        assertEquals(1.0, r.cosineSimilarity, 1e-9);
        assertEquals(0.0, r.mse, 0);
        // A mean squared error of 0 is expected to give an infinite PSNR.
        assertEquals(Double.POSITIVE_INFINITY, r.psnr, 0);
        assertEquals(1.0, r.histogramSimilarity, 1e-9);
        assertEquals(0, r.aHashDistance);
        assertEquals(0, r.dHashDistance);
        assertEquals(1.0, r.ssim, 1e-9);
        assertEquals("Rất giống nhau (>95%)", r.verdict());
        assertTrue(r.toString().contains("Kết luận           : Rất giống nhau (>95%)"));
    }

    @Test
    public void compareImagesOfAnImageWithItsInverse() throws IOException {
        ImageSimilarity.SimilarityReport r = AIComputeUtils.compareImages(gradient, inverse);
        assertTrue(r.ssim < 0);
        // The inverse hash is "11110000" per row, so every bit differs from the gradient's
        // "00001111".
        assertEquals(64, r.aHashDistance);
        assertEquals("Khác nhau (<60%)", r.verdict());
    }

    @Test
    public void theSamePictureAtTwoSizesIsAlike() throws IOException {
        // The large copy is lossy JPEG at another size, so only thresholds are asserted, not exact
        // values.
        assertTrue(AIComputeUtils.imageSimilarity(gradient, bigGradient) > 0.99);
        assertTrue(AIComputeUtils.imageSSIM(gradient, bigGradient) > 0.95);
        assertTrue(AIComputeUtils.imageHashDistance(gradient, bigGradient) <= 5);
    }

    @Test
    public void unreadableFilesThrowIOExceptionNamingThem() throws IOException {
        String missing = new File(folder.getRoot(), "missing.png").getPath();
        IOException e = assertThrows(IOException.class, () -> AIComputeUtils.imageSimilarity(missing, gradient));
        assertTrue(e.getMessage().contains(missing));
        // The file has an image extension but text content, so reading it must fail with the path
        // in the message.
        File text = folder.newFile("text.png");
        Files.writeString(text.toPath(), "no image");
        e = assertThrows(IOException.class, () -> AIComputeUtils.imageAverageHash(text.getPath()));
        assertTrue(e.getMessage().contains(text.getPath()));
    }
}

import io.github.solvero.aicompute.AIComputeUtils;

/** Ví dụ: java -cp target/classes examples/Example.java IMAGE1 IMAGE2 TEXT1 TEXT2 */
public class Example {
    public static void main(String[] args) throws Exception {
        System.out.println(AIComputeUtils.compareStrings(args[2], args[3]));
        System.out.println(AIComputeUtils.compareImages(args[0], args[1]));
    }
}

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Build step: Jetifier's own processor, with its default mapping, rewrites libraries built against the old
 * support library (classes, layouts, manifest) to androidx. Arguments: pairs of input and output files.
 */
public class Jetify {
    @SuppressWarnings("deprecation")
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        // Arguments must come in input/output pairs; an odd count makes args[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
                .transform2(files, true, false);
    }
}

/*
 * main lists the .xml files in the layout folder, parses each namespace-aware, gathers every
 * element that carries an android:id with collect(), and writes one Java source per layout into
 * the package's folder under the output folder. type() turns a tag into a class name, camel()
 * turns file and id names into class and field names, and source() assembles the class text.
 * Fields keep the order in which collect() meets their views, which also sets the order of the
 * constructor's parameters.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step: makes a view binding class for each layout, as the Android build's view binding does:
 * the class is named after the file, with one field per view that has an id (snake_case to camelCase),
 * inflate(...), bind(View) and getRoot().
 * Arguments: layout folder, output source folder, binding package, R class.
 */
public class ViewBindingGenerator {
    /**
     * Bare tags that belong to android.view rather than android.widget.
     */
    private static final Set<String> VIEW_PACKAGE = Set.of("View", "ViewStub", "SurfaceView", "TextureView");

    public static void main(String[] args) throws Exception {
        // listFiles gives null when the path is not a folder, and the loop below then throws.
        File[] layouts = new File(args[0]).listFiles((dir, name) -> name.endsWith(".xml"));
        // Dots of the package become folders: a.b.c is written under a/b/c in the output folder.
        File out = new File(args[1], args[2].replace('.', '/'));
        out.mkdirs();
        for (File layout : layouts) {
            String layoutName = layout.getName().replace(".xml", "");
            // activity_main.xml gives layout activity_main and class ActivityMainBinding.
            String className = camel(layoutName, true) + "Binding";
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness getAttributeNS could not find android:id by its URI.
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(layout).getDocumentElement();
            List<String[]> views = new ArrayList<>();
            collect(root, views);
            Files.writeString(new File(out, className + ".java").toPath(),
                    source(args[2], args[3], className, layoutName, type(root), views, root));
        }
    }

    private static void collect(Element element, List<String[]> views) {
        // An element with no id gives an empty string, which matches neither prefix, so it is
        // skipped.
        String id = element.getAttributeNS("http://schemas.android.com/apk/res/android", "id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            // The part after the slash: @+id/rotate_bar gives rotate_bar.
            views.add(new String[]{type(element), id.substring(id.indexOf('/') + 1)});
        }
        // Depth first, parent before children, so views come in the layout's document order, the
        // root included.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                collect((Element) child, views);
            }
        }
    }

    private static String type(Element element) {
        String tag = element.getTagName();
        // A tag with a dot is already a full class name, such as a custom or library view.
        if (tag.contains(".")) {
            return tag;
        }
        if (tag.equals("WebView")) {
            return "android.webkit.WebView";
        }
        // ImageView gives android.widget.ImageView and View gives android.view.View.
        return (VIEW_PACKAGE.contains(tag) ? "android.view." : "android.widget.") + tag;
    }

    private static String camel(String name, boolean upper) {
        StringBuilder result = new StringBuilder();
        // Underscores split words and empty parts from doubled or edge underscores are dropped;
        // only each part's first letter is raised, and the first part keeps its case when upper is
        // false: rotate_bar gives rotateBar, or RotateBar.
        for (String part : name.split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            result.append(result.length() == 0 && !upper ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return result.toString();
    }

    private static String source(String pkg, String r, String className, String layout, String rootType,
                                 List<String[]> views, Element root) {
        StringBuilder fields = new StringBuilder();
        StringBuilder finds = new StringBuilder();
        StringBuilder params = new StringBuilder();
        StringBuilder assigns = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (String[] view : views) {
            String field = camel(view[1], false);
            fields.append("    public final ").append(view[0]).append(' ').append(field).append(";\n");
            finds.append("        ").append(view[0]).append(' ').append(field).append(" = ");
            // A view with the root's type and id is the root itself, so it is cast from rootView
            // instead of looked up.
            if (view[0].equals(rootType) && root.getAttributeNS("http://schemas.android.com/apk/res/android", "id").endsWith("/" + view[1])) {
                finds.append('(').append(rootType).append(") rootView;\n");
            } else {
                // Other views are found by their R id; a missing one makes bind() throw
                // NullPointerException naming the id.
                finds.append("rootView.findViewById(").append(r).append(".id.").append(view[1]).append(");\n")
                        .append("        if (").append(field).append(" == null) throw new NullPointerException(\"Missing required view with ID: ")
                        .append(view[1]).append("\");\n");
            }
            // Parameters, assignments and call arguments are built in the same pass, so their
            // orders match the fields.
            params.append(", ").append(view[0]).append(' ').append(field);
            assigns.append("        this.").append(field).append(" = ").append(field).append(";\n");
            names.append(", ").append(field);
        }
        // inflate(inflater) inflates with no parent; the three-argument form never attaches while
        // inflating, adds the root to parent itself when attachToParent is true, and then bind()
        // finds every view and hands them to the private constructor.
        return "// Generated from layout/" + layout + ".xml by tools/ViewBindingGenerator.java.\n"
                + "package " + pkg + ";\n\n"
                + "public final class " + className + " implements androidx.viewbinding.ViewBinding {\n"
                + "    private final " + rootType + " rootView;\n" + fields
                + "\n    private " + className + "(" + rootType + " rootView" + params + ") {\n"
                + "        this.rootView = rootView;\n" + assigns + "    }\n\n"
                + "    @Override\n    public " + rootType + " getRoot() {\n        return rootView;\n    }\n\n"
                + "    public static " + className + " inflate(android.view.LayoutInflater inflater) {\n"
                + "        return inflate(inflater, null, false);\n    }\n\n"
                + "    public static " + className + " inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n"
                + "        android.view.View root = inflater.inflate(" + r + ".layout." + layout + ", parent, false);\n"
                + "        if (attachToParent) parent.addView(root);\n        return bind(root);\n    }\n\n"
                + "    public static " + className + " bind(android.view.View rootView) {\n" + finds
                + "        return new " + className + "((" + rootType + ") rootView" + names + ");\n    }\n}\n";
    }
}

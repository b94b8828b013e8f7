/*
 * Rewrites compiled classes in place so that names of old support-library classes point at their
 * AndroidX replacements. main walks the directory given as the first argument, collects every
 * .class file, runs each file's bytes through rewrite and writes the result back over the file.
 * rewrite copies the class header and walks the constant pool entry by entry, sending only UTF-8
 * entries through map. Everything after the pool is copied byte for byte. map applies each MAP
 * pair as a plain substring replacement, in both slash and dot form.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * What the Android build's Jetifier does for a library built on the old support library: points
 * the class files under the given directory at the AndroidX classes that replaced the support
 * classes they name (material-dialogs 0.9.6.0, whose folder and file choosers the TV settings use).
 * Only UTF-8 entries of the constant pool change, so the rest of each file is copied as it is.
 * Run with: java scripts/Jetify.java DIR
 */
public class Jetify {
    /**
     * Each pair is an old prefix and its new one. A prefix also matches longer names, so the
     * AppCompat entry rewrites every AppCompat widget class. Every new prefix begins with
     * androidx/, which no old prefix contains, so a later pair never matches a value that has
     * already been rewritten.
     */
    private static final String[][] MAP = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
            {"android/support/v4/app/DialogFragment", "androidx/fragment/app/DialogFragment"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"android/support/v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"},
            {"android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
            {"android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"},
            {"android/support/v4/view/GravityCompat", "androidx/core/view/GravityCompat"},
            {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
            {"android/support/v7/widget/AppCompat", "androidx/appcompat/widget/AppCompat"},
            {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
            {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        List<Path> classes;
        // The walk is collected into a list and closed before any file is written, so no file is
        // rewritten while the directory is still being walked.
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : classes) {
            Files.write(file, rewrite(Files.readAllBytes(file)));
        }
    }

    static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(bytes.length + 1024);
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices run from 1 to count - 1, as the class file format counts them.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF use the class file's two-byte length and modified UTF-8, so
                // a rewritten entry gets its new length written. Example:
                // Landroid/support/v4/app/Fragment; becomes Landroidx/fragment/app/Fragment;.
                case 1: out.writeUTF(map(in.readUTF())); break;
                // Long and double entries take two pool slots, so the index skips one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // An unlisted tag ends the run with an IOException; files written before it stay
                // rewritten.
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        // Fields, methods and attributes refer to the pool only by index, so they can be copied
        // unchanged.
        in.transferTo(out);
        return buffer.toByteArray();
    }

    static String map(String value) {
        for (String[] pair : MAP) {
            value = value.replace(pair[0], pair[1]).replace(pair[0].replace('/', '.'), pair[1].replace('/', '.'));
        }
        return value;
    }
}

package viewmodels;

import androidx.lifecycle.ViewModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.AppUtils;

/** The pages of the books a reader shows, read once from their files. */
public class ViewerViewModel extends ViewModel {
    private final Map<String, List<String>> books = new HashMap<>();

    /** A book's file in the storage folder: its pages are separated by form feeds. */
    public static File bookFile(String fileCode) {
        return new File(AppUtils.getStorageDir(), "unicode_files/" + fileCode + ".txt");
    }

    /** The book's pages; none when its file cannot be read. */
    public List<String> getPages(String fileCode) {
        List<String> pages = books.get(fileCode);
        if (pages == null) {
            try {
                pages = Arrays.asList(new String(Files.readAllBytes(bookFile(fileCode).toPath()), StandardCharsets.UTF_8).split("\f"));
            } catch (IOException e) {
                pages = Collections.emptyList();
            }
            books.put(fileCode, pages);
        }
        return pages;
    }
}

// Stand-in for the file chooser dialog library (package filechooser): an AlertDialog listing
// folders and matching files, walking into folders and reporting the tapped file.
package filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileChooserDialog {

    @FunctionalInterface
    public interface ChosenListener {
        void onChoosePath(String path, File file);
    }

    private Context context;
    private boolean dirOnly;
    private boolean allowHidden;
    private String[] extensions = new String[0];
    private File currentDir;
    private int titleRes;
    private int okRes;
    private int cancelRes;
    private ChosenListener chosenListener;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;
    private final List<File> entries = new ArrayList<>();

    public FileChooserDialog() {
    }

    public FileChooserDialog withContext(Context context) {
        this.context = context;
        return this;
    }

    public FileChooserDialog withFilter(boolean dirOnly, boolean allowHidden, String... extensions) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        this.extensions = extensions == null ? new String[0] : extensions;
        return this;
    }

    public FileChooserDialog withStartPath(String path) {
        this.currentDir = path == null ? null : new File(path);
        return this;
    }

    public FileChooserDialog withStringResources(int titleRes, int okRes, int cancelRes) {
        this.titleRes = titleRes;
        this.okRes = okRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public FileChooserDialog withChosenListener(ChosenListener listener) {
        this.chosenListener = listener;
        return this;
    }

    public FileChooserDialog build() {
        if (currentDir == null) {
            currentDir = new File("/");
        }
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        // The click listener given here is replaced below, so taps on folders do not close the dialog.
        builder.setAdapter(adapter, (d, which) -> { });
        if (cancelRes != 0) {
            builder.setNegativeButton(cancelRes, (d, which) -> d.dismiss());
        }
        if (dirOnly && okRes != 0) {
            builder.setPositiveButton(okRes, (d, which) -> choose(currentDir));
        }
        dialog = builder.create();
        ListView list = dialog.getListView();
        list.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(position));
        refresh();
        return this;
    }

    public FileChooserDialog show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
        return this;
    }

    private void onEntryClicked(int position) {
        if (position < 0 || position >= entries.size()) {
            return;
        }
        File file = entries.get(position);
        if (position == 0) {
            // ".." entry; stays put at the root.
            if (file != null) {
                currentDir = file;
                refresh();
            }
        } else if (file.isDirectory()) {
            currentDir = file;
            refresh();
        } else {
            dialog.dismiss();
            choose(file);
        }
    }

    private void choose(File file) {
        if (chosenListener != null) {
            chosenListener.onChoosePath(file.getAbsolutePath(), file);
        }
    }

    private void refresh() {
        entries.clear();
        List<String> names = new ArrayList<>();
        entries.add(currentDir.getAbsoluteFile().getParentFile());
        names.add("..");

        File[] children = currentDir.listFiles();
        if (children == null) {
            children = new File[0];
        }
        Arrays.sort(children, Comparator.comparing(f -> f.getName().toLowerCase(Locale.ROOT)));
        for (File child : children) {
            if (child.isDirectory() && isVisible(child)) {
                entries.add(child);
                names.add(child.getName());
            }
        }
        if (!dirOnly) {
            for (File child : children) {
                if (child.isFile() && isVisible(child) && matchesExtension(child)) {
                    entries.add(child);
                    names.add(child.getName());
                }
            }
        }
        adapter.clear();
        adapter.addAll(names);
    }

    private boolean isVisible(File file) {
        return allowHidden || !(file.isHidden() || file.getName().startsWith("."));
    }

    private boolean matchesExtension(File file) {
        if (extensions.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : extensions) {
            if (ext != null && name.endsWith("." + ext.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}

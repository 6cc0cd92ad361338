/*
 * Starts MainActivity under Robolectric and prints the toolbar title, and then either the
 * placeholder text or one line per visible PDF row with name, size and date. It asserts nothing,
 * so it only shows what the Home screen would display.
 */
package rallelin.copycatscanshare;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app the way its launcher icon does, with Robolectric as the host, and prints what the
 * Home screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        View placeholder = activity.findViewById(R.id.no_files_placeholder);
        if (placeholder.getVisibility() == View.VISIBLE) {
            TextView text = activity.findViewById(R.id.no_files_placeholder_text);
            System.out.println("Placeholder: " + text.getText());
        } else {
            RecyclerView list = activity.findViewById(R.id.pdf_list);
            // Measuring and laying the list out at 1080 by 1920 makes the RecyclerView create its
            // row views; without a layout getChildCount stays 0 and no rows would print.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println("Row: " + ((TextView) row.findViewById(R.id.pdf_name)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.pdf_size)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.pdf_dateModified)).getText());
            }
        }
    }
}

package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.qualevel.android.premioleya.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void opensOnBiography() throws Exception {
        SherlockFragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        assertEquals(activity.getString(R.string.title_activity_biografia_fragment), title.getText().toString());
        final TextView intro = (TextView) activity.findViewById(R.id.introducao);
        Backend.waitFor(() -> intro.getText().length() > 0);
    }
}

/*
 * Robolectric tests of the public comments on one colour's detail screen, kept in the Firebase
 * database under comments/Lada/BLUE NEPTUNE. openDetails walks from the home list to Lada's Vesta
 * and that colour. post() fills and confirms the comment dialog, stored() reads back what the
 * server holds, and swipeAndTapDelete() drags a row left and taps what it reveals. Each test sets
 * whether the product is owned and whether a named user is signed in, and tearDown clears both
 * along with the server data.
 */
package ru.pridezo.autocolor.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pridezo.autocolor.AppRobot.listTexts;
import static ru.pridezo.autocolor.AppRobot.putOnMainMenu;
import static ru.pridezo.autocolor.AppRobot.tapRow;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.adapter.MainSectionAdapter;
import app.autocolor.core.billing.BillingHelper;
import ru.pridezo.autocolor.AppRobot;
import ru.pridezo.autocolor.R;

/** Public comments on the server: post, load newest first, delete by swipe; refused when signed out or unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicCommentsTest {

    private AppRobot robot;
    private ColorDetailsFragment details;

    @After
    public void tearDown() {
        BillingHelper.clearOwnedForTest();
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference("").removeValue();
    }

    private void openDetails(boolean owned) {
        putOnMainMenu("Lada");
        // With the product owned, a first app is started and sent to More, whose inventory query
        // stores the unlocked brands and the ads flag. The robot started next opens the detail
        // screen with that stored state.
        if (owned) {
            BillingHelper.markOwnedForTest(MoreFragment.ALL);
            new AppRobot().start().tap(R.id.nav_more);
        }
        robot = new AppRobot().start();
        RecyclerView home = ((MainFragment) robot.current()).recyclerView;
        AppRobot.layout(home);
        // Lada is the only brand on the menu, so position 0 of the home list holds its models.
        tapRow(((MainSectionAdapter.MainSectionViewHolder) home.findViewHolderForAdapterPosition(0)).mainRecyclerView, "Vesta");
        tapRow(((ColorListFragment) robot.current()).recyclerView, "BLUE NEPTUNE");
        details = (ColorDetailsFragment) robot.activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_bottom_container);
    }

    private void post(String text) {
        // The comment dialog must appear even where posting is refused, since the signed-out and
        // unpaid tests call this too. The idle after the click lets the dialog fragment be added
        // before it is looked up by its tag.
        details.getView().findViewById(R.id.actionComment).performClick();
        AppRobot.idle();
        DialogFragment dialog = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("comment");
        ((EditText) dialog.getDialog().findViewById(R.id.editTextComments)).setText(text);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
    }

    private List<Map<?, ?>> stored() {
        List<Map<?, ?>> result = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("comments/Lada/BLUE NEPTUNE").addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) result.add((Map<?, ?>) child.getValue());
            }
            public void onCancelled(com.google.firebase.database.DatabaseError error) { }
        });
        // The listener fires only once the looper runs, so the idle comes before the list is
        // returned. A cancelled read leaves the list empty.
        AppRobot.idle();
        return result;
    }

    /** Swipes a comment to the left, then taps the button it reveals. */
    private void swipeAndTapDelete(int position) {
        RecyclerView list = details.commentRecyclerView;
        AppRobot.layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        float width = row.getWidth();
        long t = SystemClock.uptimeMillis();
        // Worked example for a 1000-pixel row: the finger goes down at x 990. Ten moves, 16 ms
        // apart, step 90 pixels left each, down to x 90, and the up event lands there at 176 ms, a
        // drag of 900 pixels to the left.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, width - 10 - i * width * 0.09f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, width * 0.1f - 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));

        t = SystemClock.uptimeMillis();
        // The second touch is a tap 50 pixels from the row's right edge, where the control
        // revealed by the left swipe is hit.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, width - 50, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Loads a comment of somebody else's, then swipes it and taps delete: refused. */
    private void othersCommentIsNotDeleted(int storedAfter) {
        // The foreign comment has another uid and a timestamp of 5. It is pushed straight to the
        // server, and the show-comments button then loads the list.
        FirebaseDatabase.getInstance().getReference("comments/Lada/BLUE NEPTUNE").push().setValue(
                Map.of("coment", "Not mine", "name", "Boris", "uid", "uid-boris", "commentTimeStamp", Map.of("timeStamp", 5L)));
        details.showCommentsButton.performClick();
        AppRobot.idle();
        swipeAndTapDelete(0);
        assertEquals("Failed!", ShadowToast.getTextOfLatestToast());
        assertEquals(storedAfter, stored().size());
    }

    private void confirm() {
        DialogFragment question = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("missiles");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
    }

    @Test
    public void aNamedPayingUserPostsLoadsNewestFirstAndDeletesOwnCommentsBySwipe() {
        openDetails(true);
        FirebaseAuth.getInstance().signInNamedUserForTest("uid-anna", "Anna", "anna@example.com");
        assertEquals(View.VISIBLE, details.showCommentsButton.getVisibility());

        post("Matches my car");
        post("Looks darker outside");
        List<Map<?, ?>> stored = stored();
        assertEquals(2, stored.size());
        assertEquals("Anna", stored.get(0).get("name"));
        assertEquals("uid-anna", stored.get(0).get("uid"));
        assertTrue(((Map<?, ?>) stored.get(0).get("commentTimeStamp")).get("timeStamp") instanceof Long);
        // Each stored comment carries a name, a uid and a Long timestamp under commentTimeStamp,
        // and neither of the two has a photoUrl.
        assertEquals(Long.valueOf(0), Long.valueOf(stored.stream().filter(c -> c.get("photoUrl") != null).count()));

        assertEquals(View.GONE, details.showCommentsButton.getVisibility());
        List<String> shown = listTexts(details.commentRecyclerView);
        // After posting, the show-comments button is gone and the list shows the newer comment
        // above the older one.
        assertTrue(shown.indexOf("Looks darker outside") < shown.indexOf("Matches my car"));

        // The count of 3 is Anna's two comments plus the foreign one, none of them removed by the
        // refused delete.
        othersCommentIsNotDeleted(3);

        swipeAndTapDelete(1);
        confirm();
        assertEquals(2, stored().size());
        assertFalse(listTexts(details.commentRecyclerView).contains("Looks darker outside"));
    }

    @Test
    public void signedOutNothingIsPostedOrDeleted() {
        openDetails(true);
        post("Nobody signed in");
        // Signed out, the post is refused with this toast and nothing reaches the server. The
        // delete of the foreign comment then fails as well, leaving 1.
        assertEquals("Autorization failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());

        othersCommentIsNotDeleted(1);
    }

    @Test
    public void unpaidNothingIsPostedAndNoCommentsAreOffered() {
        openDetails(false);
        FirebaseAuth.getInstance().signInNamedUserForTest("uid-anna", "Anna", "anna@example.com");
        // Unpaid, even a signed-in user gets no show-comments button and cannot post.
        assertEquals(View.GONE, details.showCommentsButton.getVisibility());
        post("Unpaid");
        assertTrue(stored().isEmpty());
    }
}

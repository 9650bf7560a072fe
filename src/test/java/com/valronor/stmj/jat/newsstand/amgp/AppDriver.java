/*
 * Drives a Robolectric run of the app through a stack of activity controllers, with the intents
 * that started them kept alongside in the same order. launch pushes the first activity; each step
 * of runUntil idles the main looper, then either follows one newly started intent by pushing it
 * or, when the top activity is finishing, pops it and resumes the one below. current always holds
 * the top activity's instance, and textsOnScreen and screenshot read that screen, so launch must
 * come first.
 */
package com.valronor.stmj.jat.newsstand.amgp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a launcher would: resolves the MAIN/LAUNCHER activity through the package
 * manager, starts it, and follows every activity the app starts in turn (and, when one finishes, goes
 * back to the one below it), letting the main looper and the app's background threads run.
 */
public class AppDriver {

    /**
     * controllers and starts grow and shrink together: starts at index i is the intent that built
     * the controller at index i, and the last of each is on top.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<Intent> starts = new ArrayList<>();
    /**
     * Intents taken from the application but not yet started, oldest first.
     */
    private final List<Intent> pending = new ArrayList<>();
    /**
     * The top controller's activity; null until launch.
     */
    private Activity current;

    /** Starts the activity the launcher would start. */
    public Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("No launcher activity in the manifest");
        }
        // When several activities match, the first one returned is started.
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(launcher);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!controllers.isEmpty()) {
            // Only the top activity is paused, as when a new screen opens over it; it is not
            // stopped.
            controllers.get(controllers.size() - 1).pause();
        }
        // setup() takes the new activity through create, start, resume and visible before the
        // driver goes on.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        starts.add(intent);
        current = controller.get();
        return current;
    }

    /**
     * As the platform does when the current activity finishes: it is destroyed, and the one below
     * it gets the result it asked for (if it started the finished one for a result) and is resumed.
     */
    private void returnToCaller() {
        // Needs at least two controllers; runUntil calls this only when there are more than one,
        // so a controller below always exists.
        ActivityController<? extends Activity> finished = controllers.remove(controllers.size() - 1);
        // The finished activity's own start intent tells receiveResult which request of the one
        // below is being answered.
        Intent request = starts.remove(starts.size() - 1);
        Activity done = finished.get();
        // The finished activity is destroyed before the one below gets its result or resumes.
        finished.pause().stop().destroy();
        ActivityController<? extends Activity> below = controllers.get(controllers.size() - 1);
        current = below.get();
        // When the activity below is itself finishing, it gets neither result nor resume; on a
        // later step it is popped in turn, since it is then current and finishing.
        if (!current.isFinishing()) {
            try {
                shadowOf(current).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (NullPointerException notStartedForResult) {
                // started with startActivity: no result to deliver
            }
            below.resume();
        }
    }

    /**
     * Lets the app run for up to the given time: idles the main looper in steps of simulated time,
     * gives background threads real time, and follows each activity the current one starts. The
     * time is given in both, so that a loaded machine, where few steps fit in real time, still
     * lets the main looper run that long.
     */
    public Activity runUntil(Predicate<Activity> done, long seconds) throws Exception {
        // The loop ends only when both clocks have run out: real time up to the deadline, and
        // simulated time of at least the given seconds. For 60 seconds that is at least 300 steps
        // of 200 ms, unless done holds first.
        long deadline = System.currentTimeMillis() + seconds * 1000;
        for (long simulated = 0; System.currentTimeMillis() < deadline || simulated < seconds * 1000; simulated += 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Starts recorded on the application come first; the current activity's own starts are
            // read only when none of those is pending.
            Intent next = nextStarted();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            // An intent without a component is not followed and is dropped; in one step a start
            // wins over a finish, which is then handled on a later step.
            if (next != null && next.getComponent() != null) {
                start(next);
            } else if (current != null && current.isFinishing() && controllers.size() > 1) {
                returnToCaller();
            }
            // done is tested after every step, including right after a start or a return, and sees
            // the new top activity.
            if (current != null && done.test(current)) {
                return current;
            }
            // Real time for the app's background threads between steps.
            Thread.sleep(20);
        }
        // On timeout the current activity is returned without any failure; callers check their
        // condition themselves.
        return current;
    }

    /**
     * The oldest start not yet followed. Robolectric hands out the newest first; a screen that
     * starts several at once (startActivities) wants them stacked in order, the last on top.
     */
    private Intent nextStarted() {
        List<Intent> newestFirst = new ArrayList<>();
        // Drains the application's list of started intents, which comes newest first.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            newestFirst.add(i);
        }
        // Each batch is added to the end of pending in reverse. Example: a screen starts A and B
        // together, the shadow hands out B then A, pending becomes A, B, so A starts on this step
        // and B on the next, over A.
        for (int i = newestFirst.size() - 1; i >= 0; i--) {
            pending.add(newestFirst.get(i));
        }
        // One intent per step; the rest wait in pending.
        return pending.isEmpty() ? null : pending.remove(0);
    }

    public Activity current() {
        return current;
    }

    /** The texts of every shown TextView of the current screen, top to bottom. */
    public List<String> textsOnScreen() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Clears the animation of every view in the tree, depth first; screenshot calls it between its
     * two draws.
     */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                endAnimations(group.getChildAt(i));
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE skips its whole subtree, so text under a hidden parent is
        // never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; any subclass of TextView, such as a Button, counts too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are visited depth first, in child order.
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the current window into a PNG file. A drawing outside the window's own frames keeps
     * the time of its last frame, so the window is drawn once to start the animations that begin
     * on the first frame (list items flying in), these are ended as a screen would end them, and
     * the window is drawn again.
     */
    public void screenshot(File file) throws IOException {
        View decor = current.getWindow().getDecorView();
        // The window must already be laid out, since the bitmap takes the decor view's current
        // width and height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        endAnimations(decor);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG compression is lossless, so the quality argument has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

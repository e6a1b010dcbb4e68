/*
 * Stands in for the phone (Android, the host), with Robolectric as its Android. main() starts the
 * server stand-ins on loopback, then run() (inside Robolectric, started through JUnit; surefire does
 * not run this class) opens the app's launcher activity and plays the user's part from standard
 * input, one action a line:
 *   tap X Y                                   touch down and up at pixel X,Y (the screenshot's pixels)
 *   text WORDS                                type WORDS into the focused text field (the keyboard's commit)
 *   key back|menu|volume_up|volume_down       press and release a key
 *   wait MS                                   let MS milliseconds pass
 *   shot FILE.png                             save a screenshot of the screen (all the app's windows)
 *   start CLASS [--es|--ei|--el NAME VALUE]...   start an activity of the app with string/int/long extras (as am start)
 *   link URL                                  tap a link to URL in the page on top (a WebView)
 *   quit                                      end (so does the end of the input)
 * Time runs as on a phone: while the app waits, the main looper's clock follows real time in small
 * steps, so the app's threads, timers and delayed messages run, and a window that changed is drawn at
 * the next frame (16 ms). Printed on standard output: the app's log, each new toast, and each intent
 * for another app. An activity of the app that the app starts is created and shown on top; when it
 * finishes, the one below comes back. The app's data is kept in target/phone-data from one start to the
 * next, and the stand-ins' accounts in target/stand-in-accounts.
 * Robolectric's WebView loads nothing, so the phone plays its browser: a page the app loads in a
 * WebView is fetched over HTTP (through the proxy setting), added to the WebView's history, printed
 * as text with its links, and reported to the WebViewClient (onPageFinished).
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    /** Real milliseconds between two turns of the main looper while the app waits. */
    private static final long STEP = 10;
    private static final String END = new String("end of input");
    /** Where the phone keeps the app's data between starts; without it a start is the first after installing. */
    private static final Path STORAGE = Paths.get("target", "phone-data");
    /** Where the start keeps the stand-ins' accounts between starts (tests start without). */
    private static final Path ACCOUNTS = Paths.get("target", "stand-in-accounts");
    private static final Pattern ACTION = Pattern.compile("tap\\s+\\d+(\\.\\d+)?\\s+\\d+(\\.\\d+)?|text\\s.+"
            + "|key\\s+(back|menu|volume_up|volume_down)|wait\\s+\\d+|shot\\s+\\S+"
            + "|start\\s+\\S+(\\s+--e[sil]\\s+\\S+\\s+\\S+)*|link\\s+\\S+");

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        StandIns standIns = new StandIns(Integer.getInteger("http.proxyPort"));
        try {
            standIns.accounts.load(ACCOUNTS);
        } catch (IOException | ClassNotFoundException e) {
            System.out.println("(" + ACCOUNTS + " not read, the stand-ins start without accounts: " + e + ")");
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                standIns.accounts.save(ACCOUNTS);
            } catch (IOException e) {
                System.out.println("(" + ACCOUNTS + " not written: " + e + ")");
            }
        }));
        Result result = new JUnitCore().run(Phone.class);
        for (Failure f : result.getFailures()) {
            System.out.println("the app stopped: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The servers' stand-ins, on loopback: a later stand-in is started here. The web server's listens
     * on the port the app's HTTP proxy setting names (0: any free port, which a test then names).
     */
    public static final class StandIns implements Closeable {
        public final stubs.Accounts accounts = new stubs.Accounts();
        public final stubs.server.LogonServer logon;
        public final stubs.server.GameServer game;
        public final stubs.web.WebServer web;

        public StandIns(int webPort) throws IOException {
            logon = new stubs.server.LogonServer(stubs.server.LogonServer.PORT, accounts);
            game = stubs.server.GameServer.start(accounts);
            web = new stubs.web.WebServer(accounts);
            web.start(webPort);
        }

        @Override
        public void close() throws IOException {
            logon.close();
            game.close();
            web.stop();
        }
    }

    /** An activity on the screen, top first in {@link #shown}. */
    private static final class Shown {
        final ActivityController<? extends Activity> controller;
        boolean started = true, resumed = true;

        Shown(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final Deque<Shown> shown = new ArrayDeque<>();
    /** The intents for other apps, oldest first. */
    private final List<Intent> elsewhere = new ArrayList<>();
    private int toasts;
    /** Real time at the first frame, and how far the main looper's clock has followed it (ms). */
    private long t0, clock;
    /** The screen the frames are drawn on, the time of the last frame, and the windows drawn so far. */
    private Canvas screen;
    private long frameAt = -16;
    private final java.util.Set<View> drawn = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * For a test, inside Robolectric, with the stand-ins running: the phone after a fresh install,
     * with the app's launcher activity opened, at its first frame (time 0).
     */
    public static Phone open() throws InterruptedException {
        Phone p = new Phone();
        p.setUp();
        p.launch();
        return p;
    }

    /** Plays actions as on standard input, letting each one's time pass. */
    public void play(String... lines) throws IOException, InterruptedException {
        for (String line : lines) {
            System.out.println("> " + line);
            pass(act(line));
        }
    }

    /** Lets MS milliseconds pass in real time, as the app waits. */
    public void pass(long ms) throws InterruptedException {
        long until = tick() + ms;
        for (long now; (now = tick()) < until; ) Thread.sleep(Math.min(STEP, until - now));
    }

    /** Lets time pass until DONE holds or MS milliseconds are over; answers DONE. */
    public boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long until = tick() + ms;
        while (!done.getAsBoolean()) {
            if (tick() >= until) return false;
            Thread.sleep(STEP);
        }
        return true;
    }

    /** The intents the app sent to other apps so far (each printed as it came), oldest first. */
    public List<Intent> elsewhere() {
        return elsewhere;
    }

    /**
     * For a test's end: the user leaves the app and the phone ends it, so its activities end (paused,
     * stopped, destroyed) and stop what they run, which would otherwise go on into the next test.
     */
    public void close() {
        while (!shown.isEmpty()) finish(shown.pop());
        looper.idle();
    }

    /** The activity on top, or null when none is left. */
    public Activity top() {
        return shown.isEmpty() ? null : shown.peek().activity();
    }

    /** The main looper's clock catches up with real time; then what the app asked is followed. Answers now. */
    private long tick() {
        long now = (System.nanoTime() - t0) / 1_000_000;
        looper.idleFor(Duration.ofMillis(now - clock));
        clock = now;
        follow();
        frame(now);
        return now;
    }

    /**
     * A frame, as a phone draws one every 16 ms: each window on the screen that is new or has changed
     * (invalidated) since its last frame is drawn. Robolectric lays windows out but draws none, and the
     * app's views do work in onDraw that the user's next touch relies on.
     */
    private void frame(long now) {
        if (now - frameAt < 16) return;
        frameAt = now;
        if (screen == null) {
            Point size = new Point();
            app.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(size);
            screen = new Canvas(Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888));
        }
        for (View root : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            if (!onScreen(root) || (drawn.contains(root) && !root.isDirty())) continue;
            drawn.add(root);
            root.draw(screen);
        }
    }

    /** Whether a window is on the screen: shown, laid out, and not an activity's window that is not started. */
    private boolean onScreen(View root) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        boolean covered = lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                && shown.stream().noneMatch(s -> s.started && s.activity().getWindow().getDecorView() == root);
        return !covered && root.getVisibility() == View.VISIBLE && root.getWidth() > 0;
    }

    /** Opens the launcher activity and runs the main looper up to its first frame: time 0. */
    private void launch() {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        View decor = top().getWindow().getDecorView();
        while (!decor.isLaidOut()) looper.runOneTask();
        // the clock runs from the first frame on (Robolectric's slow first start does not count)
        t0 = System.nanoTime();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ShadowLog.setCaptureLogsEnabled(false);
        ShadowLog.setLoggable("LifecycleMonitor", Log.ASSERT); // the test runner's own, not the phone's
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // as on a phone, an exception nobody catches ends the app
            System.out.println("FATAL EXCEPTION in thread " + t.getName());
            e.printStackTrace(System.out);
            System.exit(1);
        });
        if (Files.isDirectory(STORAGE)) copy(STORAGE, app.getDataDir().toPath());
        setUp();
        BlockingQueue<String> actions = readActions();
        launch();
        // an action given at once comes at time 0, on the first frame, before the app goes on
        for (long now = 0, until = 0; !shown.isEmpty() && !ShadowProcess.wasKilled(Process.myPid()); now = tick()) {
            if (now < until) {
                Thread.sleep(Math.min(STEP, until - now));
                continue;
            }
            String line = actions.poll(STEP, TimeUnit.MILLISECONDS);
            if (line == null || line.isBlank()) continue;
            if (line == END || line.trim().equals("quit")) break;
            line = line.trim();
            System.out.println("> " + line);
            if (ACTION.matcher(line).matches()) {
                until = now + act(line);
                save();
            } else {
                System.out.println("? tap X Y, text WORDS, key back|menu|volume_up|volume_down, wait MS, shot FILE.png,"
                        + " start CLASS [--es|--ei|--el NAME VALUE]..., link URL, quit");
            }
        }
        save();
        if (ShadowProcess.wasKilled(Process.myPid())) System.out.println("(the app killed its process)");
        else if (shown.isEmpty()) System.out.println("(the app has no activity left)");
    }

    /**
     * What a phone has and Robolectric lacks: a Wi-Fi connection (this machine's), a brightness setting, a media
     * player, media and ring volumes at half, an SD card.
     */
    private void setUp() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        // plays nothing aloud: any sound is taken as a minute long, ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AudioManager am = app.getSystemService(AudioManager.class);
        for (int stream : new int[] {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING}) {
            am.setStreamVolume(stream, am.getStreamMaxVolume(stream) / 2, 0);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Keeps the app's data (preferences, databases, files) for the next start. */
    private void save() throws IOException {
        if (Files.isDirectory(STORAGE)) {
            try (Stream<Path> old = Files.walk(STORAGE)) {
                for (Path f : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
            }
        }
        copy(app.getDataDir().toPath(), STORAGE);
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> all = Files.walk(from)) {
            for (Path f : (Iterable<Path>) all::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Lines of standard input, then END. */
    private static BlockingQueue<String> readActions() {
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        Thread t = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) q.add(line);
            } catch (IOException e) {
                System.out.println("standard input: " + e);
            }
            q.add(END);
        }, "Phone input");
        t.setDaemon(true);
        t.start();
        return q;
    }

    /** Does one action; answers the milliseconds to let pass before the next. */
    private long act(String line) throws IOException {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "tap": {
                float x = Float.parseFloat(w[1]), y = Float.parseFloat(w[2]);
                long t = SystemClock.uptimeMillis();
                inject(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // SystemClock moves only when tick() lets the main looper's clock catch up, so
                // this up event carries the same time as the down event. The tap therefore lasts
                // no time at all, unlike a finger on a phone.
                inject(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                return 0;
            }
            case "text":
                type(line.substring(4).trim());
                return 0;
            case "key": {
                int code;
                switch (w[1]) {
                    case "back": code = KeyEvent.KEYCODE_BACK; break;
                    case "menu": code = KeyEvent.KEYCODE_MENU; break;
                    case "volume_up": code = KeyEvent.KEYCODE_VOLUME_UP; break;
                    case "volume_down": code = KeyEvent.KEYCODE_VOLUME_DOWN; break;
                    default: throw new IllegalArgumentException(w[1]);
                }
                long t = SystemClock.uptimeMillis();
                inject(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
                inject(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
                return 0;
            }
            case "wait":
                return Long.parseLong(w[1]);
            case "shot":
                shot(w[1]);
                return 0;
            case "start": {
                Intent i = new Intent().setClassName(app, w[1]);
                for (int k = 2; k + 2 < w.length; k += 3) {
                    if (w[k].equals("--ei")) i.putExtra(w[k + 1], Integer.parseInt(w[k + 2]));
                    else if (w[k].equals("--el")) i.putExtra(w[k + 1], Long.parseLong(w[k + 2]));
                    else i.putExtra(w[k + 1], w[k + 2]);
                }
                start(i);
                follow();
                return 0;
            }
            case "link": {
                WebView v = webView();
                if (v == null) System.out.println("(no page on top)");
                else if (shadowOf(v).getWebViewClient() == null
                        || !shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, w[1])) v.loadUrl(w[1]);
                looper.idle();
                follow();
                return 0;
            }
            default:
                throw new IllegalArgumentException(w[0]);
        }
    }

    /** Delivers an event to the window it belongs to, as the phone's input does, then lets the app answer it. */
    private void inject(InputEvent e) {
        if (e instanceof MotionEvent) ((MotionEvent) e).setSource(InputDevice.SOURCE_TOUCHSCREEN);
        ShadowUiAutomation.injectInputEvent(e);
        looper.idle();
        follow();
    }

    /** Commits text to the focused text field of the topmost window that has one, as the keyboard does. */
    private void type(String text) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View f = roots.get(i).findFocus();
            if (f != null && f.onCheckIsTextEditor()) {
                InputConnection ic = f.onCreateInputConnection(new EditorInfo());
                // The text is committed in one piece through the field's own InputConnection, with
                // no key events. No soft keyboard window opens, so the layout never shrinks for
                // one as it can on a phone.
                ic.commitText(text, 1);
                looper.idle();
                return;
            }
        }
        System.out.println("(no text field has the focus)");
    }

    /**
     * Saves the screen as a PNG: the windows of the shown activities (popups and dialogs too), bottom
     * first, drawn with native graphics; a dialog dims what is under it.
     */
    private void shot(String file) throws IOException {
        // Only the app's windows are drawn, so the PNG has no status bar or navigation bar, unlike
        // a screenshot on a phone. Where no window draws, the pixels stay transparent.
        Bitmap b = draw(null);
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + file + ": " + b.getWidth() + "x" + b.getHeight() + ")");
    }

    /** The texts the screen shows (drawn by the shown windows, as in a screenshot), in drawing order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        draw(texts);
        return texts;
    }

    /** Draws the screen into a new bitmap; TEXTS, when given, gets each text drawn. */
    private Bitmap draw(List<String> texts) {
        Point size = new Point();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(size);
        Bitmap b = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas c = texts == null ? new Canvas(b) : new Canvas(b) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, android.graphics.Paint paint) {
                texts.add(text.subSequence(start, end).toString());
                super.drawText(text, start, end, x, y, paint);
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, android.graphics.Paint paint) {
                texts.add(new String(text, index, count));
                super.drawText(text, index, count, x, y, paint);
            }

            @Override
            public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y,
                    boolean isRtl, android.graphics.Paint paint) {
                texts.add(text.subSequence(start, end).toString());
                super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
            }

            @Override
            public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y,
                    boolean isRtl, android.graphics.Paint paint) {
                texts.add(new String(text, index, count));
                super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
            }
        };
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        roots.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (!onScreen(root)) continue;
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb(lp.dimAmount, 0, 0, 0));
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            c.save();
            c.translate(at[0], at[1]);
            root.draw(c);
            c.restore();
        }
        return b;
    }

    /** What the app asked of the phone since the last look: toasts, activities to start, finished activities. */
    private void follow() {
        List<Toast> all = shadowOf(app).getShownToasts();
        while (toasts < all.size()) {
            Toast t = all.get(toasts++);
            Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            if (text == null && t.getView() != null) text = texts(t.getView());
            System.out.println("toast: " + text);
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) start(i);
        boolean gone = false;
        for (Iterator<Shown> it = shown.iterator(); it.hasNext(); ) {
            Shown s = it.next();
            if (s.activity().isFinishing()) {
                // Each finishing activity is paused, stopped and destroyed before the one below
                // comes back at 679. Android resumes the activity below first and only afterwards
                // stops and destroys the finished one, so code that relies on that order sees it
                // differently here.
                finish(s);
                it.remove();
                gone = true;
            }
        }
        if (gone && !shown.isEmpty()) show(shown.peek());
        browse();
    }

    /** The WebView of the activity on top, or null. */
    private WebView webView() {
        if (shown.isEmpty()) return null;
        Deque<View> views = new ArrayDeque<>(List.of(shown.peek().activity().getWindow().getDecorView()));
        for (View v; (v = views.poll()) != null; ) {
            if (v instanceof WebView) return (WebView) v;
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) views.add(g.getChildAt(i));
            }
        }
        return null;
    }

    private WebView browsed;
    private String browsedUrl;

    /** Plays the browser for a page the app has just loaded in the WebView on top (see the class comment). */
    private void browse() {
        WebView v = webView();
        String url = v == null ? null : shadowOf(v).getLastLoadedUrl();
        if (url == null || v == browsed && url.equals(browsedUrl)) return;
        browsed = v;
        browsedUrl = url;
        // A URL that does not start with http is only noted, and nothing is shown for it. For a
        // page that is fetched, no script, style sheet or image is loaded or run, unlike in
        // Android's WebView.
        if (!url.startsWith("http")) return;
        shadowOf(v).pushEntryToHistory(url);
        String page;
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            int status = c.getResponseCode();
            try (java.io.InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            System.out.println("webview: " + url + " -> " + status);
        } catch (IOException e) {
            System.out.println("webview: " + url + " -> " + e);
            return;
        }
        String text = page.replaceAll("(?s)<head>.*?</head>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        System.out.println("page: " + text);
        java.util.regex.Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        while (m.find()) System.out.println("link: " + m.group(1).replace("&amp;", "&"));
        // Only onPageFinished reaches the client, and it does so even for a status of 400 or more.
        // Android's WebView calls onPageStarted first and also reports such a status to
        // onReceivedHttpError; neither happens here.
        if (shadowOf(v).getWebViewClient() != null) shadowOf(v).getWebViewClient().onPageFinished(v, url);
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Starts an activity of the app on top, or hands the intent to the instance that takes it
     * (singleTask anywhere, singleTop on top); an intent for another app is printed.
     */
    private void start(Intent intent) {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        ActivityInfo ai = ri == null ? null : ri.activityInfo;
        // An intent that resolves to no activity at all is also printed and kept in elsewhere. On
        // a phone, startActivity throws ActivityNotFoundException for such an intent.
        if (ai == null || !ai.packageName.equals(app.getPackageName())) {
            elsewhere.add(intent);
            System.out.println("intent for another app: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(ai.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the manifest names " + ai.name + ", which is not built", e);
        }
        Shown top = shown.peek();
        for (Shown s : shown) {
            // singleInstance is treated like singleTask, within the one stack of shown activities,
            // whereas Android keeps such an activity alone in a task of its own. The intent's
            // other flags, such as FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK, play no part
            // here, while Android honours them.
            boolean takes = ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || s == top && (ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
            if (s.activity().getClass() == cls && takes) {
                while (shown.peek() != s) finish(shown.pop());
                if (s.resumed) s.controller.pause();
                s.resumed = false;
                s.controller.newIntent(intent);
                show(s);
                return;
            }
        }
        System.out.println("(start " + cls.getName() + ")");
        if (top != null && top.resumed) {
            top.controller.pause();
            top.resumed = false;
        }
        Shown s = new Shown(Robolectric.buildActivity(cls, intent));
        shown.push(s);
        s.controller.create().start().postCreate(null).resume();
        // its window is added as on a phone: laid out and drawn at the next frame, as time passes, not here
        Activity a = s.activity();
        a.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(Activity.class, a, "mDecor", a.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "makeVisible");
        if (top != null && !translucent(s.activity())) {
            top.controller.stop();
            top.started = false;
        }
    }

    private static boolean translucent(Activity a) {
        TypedArray t = a.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        boolean b = t.getBoolean(0, false);
        t.recycle();
        return b;
    }

    /** Brings a covered activity back. */
    private static void show(Shown s) {
        if (!s.started) s.controller.restart();
        if (!s.resumed) s.controller.resume();
        s.started = s.resumed = true;
    }

    private static void finish(Shown s) {
        System.out.println("(finish " + s.activity().getClass().getName() + ")");
        if (s.resumed) s.controller.pause();
        if (s.started) s.controller.stop();
        s.controller.destroy();
    }
}
